package de.prinotor.puppetry.rest;

import de.prinotor.puppetry.domain.config.Application;

/**
 * Base of the card endpoints: each endpoint serves the cards of one application (null for the
 * plain health cards) and lists, creates and adds only cards of that application.
 */
public abstract class AbstractCardEndpoint {

	/**
	 * The application whose cards this endpoint serves; null for cards of no application.
	 */
	abstract Application getApplication();
}
