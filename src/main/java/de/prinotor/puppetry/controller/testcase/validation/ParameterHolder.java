/*
 * Carries the assertions that one call check needs: plain XPath assertions, Base64 assertions and
 * the path of the node that holds the Base64 document. The lists start empty, and in
 * CallRecognizer an empty list makes its check pass. The setters store the given list object
 * itself, so the holder shares it with the caller.
 */
package de.prinotor.puppetry.controller.testcase.validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParameterHolder {
	private List<XMLAssertion> parameterToBeValidated = new ArrayList<>();
	private List<XMLAssertion> base64Parameter = new ArrayList<>();
	private String base64Path;
	private Map<String, String> namespaces = new HashMap<>();

	public List<XMLAssertion> getParameterToBeValidated() {
		return parameterToBeValidated;
	}

	public void setParameterToBeValidated( List<XMLAssertion> parameterToBeValidated ) {
		this.parameterToBeValidated = parameterToBeValidated;
	}

	public List<XMLAssertion> getBase64Parameter() {
		return base64Parameter;
	}

	public void setBase64Parameter( List<XMLAssertion> base64Parameter ) {
		this.base64Parameter = base64Parameter;
	}

	public String getBase64Path() {
		return base64Path;
	}

	public void setBase64Path( String base64Path ) {
		this.base64Path = base64Path;
	}

	/**
	 * The namespace URI of each prefix the paths use.
	 */
	public Map<String, String> getNamespaces() {
		return namespaces;
	}

	public void setNamespaces( Map<String, String> namespaces ) {
		this.namespaces = namespaces;
	}

	/**
	 * Adds to whichever list is currently set, including one handed in through setBase64Parameter.
	 */
	public void addBase64Parameter( XMLAssertion xmlAssertion ) {
		this.base64Parameter.add( xmlAssertion );
	}
}
