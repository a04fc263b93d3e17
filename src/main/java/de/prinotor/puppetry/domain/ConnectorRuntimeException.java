/*
 * Unchecked exception that hands its message and the causing exception straight to
 * RuntimeException.
 */
package de.prinotor.puppetry.domain;

public class ConnectorRuntimeException extends RuntimeException
{

	private static final long serialVersionUID = -7430682188773214051L;

	public ConnectorRuntimeException(String message, Exception e)
	{
		super(message, e);
	}

}
