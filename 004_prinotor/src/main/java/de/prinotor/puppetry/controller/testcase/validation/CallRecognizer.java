/*
 * Validates a test-case step by polling the controller's live log until a fitting service call
 * appears or the timeout runs out. validate reads the step parameters (TYPE, START, TIMEOUT,
 * VALIDATE_SUCCESS, METHOD and the indexed path/value keys). It packs the XPath assertions into a
 * ParameterHolder and then dispatches on the log entry type. Request and response checks go
 * through validateCall, which polls every 100 ms, skips calls it has already judged and hands each
 * finished call to checkCallContext. checkCallContext tests plain assertions against the call's
 * XML payload, and Base64 assertions against a document decoded from one node of that payload.
 * Directory-service checks only look for any CALL_SDS entry after START.
 */
package de.prinotor.puppetry.controller.testcase.validation;

import de.prinotor.commons.check.Checks;
import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.puppetry.controller.CallArgumentResolver;
import de.prinotor.puppetry.controller.ServiceCall;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;
import de.prinotor.puppetry.domain.livelog.LogEntryType;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.text.StrBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CallRecognizer extends TestCaseStepValidator {

	private static final Logger LOG = LoggerFactory.getLogger( CallRecognizer.class );

	public static final String PARAM_METHOD = "METHOD";

	/**
	 * METHOD value that makes validate return null at once, without looking at the live log.
	 */
	public static final String PARAM_METHOD_ANY = "ANY";

	public static final String PARAM_TYPE = "TYPE";

	public static final String PARAM_TIMEOUT = "TIMEOUT";

	public static final String PARAM_VALIDATE_SUCCESS = "VALIDATE_SUCCESS";

	/**
	 * Prefix, not a full key: VALIDATE_PARAM_PATH1 holds an XPath whose expected text is read from
	 * VALIDATE_PARAM_VALUE1, the suffix after the prefix pairing the two keys.
	 */
	public static final String PARAM_VALIDATE_PARAM_PATH = "VALIDATE_PARAM_PATH";

	public static final String PARAM_VALIDATE_PARAM_VALUE = "VALIDATE_PARAM_VALUE";

	public static final String PARAM_VALIDATE_PARAM_BASE64_DOCUMENT = "VALIDATE_PARAM_BASE64_DOCUMENT";

	/**
	 * Also a prefix; the suffix after it is the index that pairs the key with a key built from
	 * PARAM_VALIDATE_PARAM_BASE64_VALUE.
	 */
	public static final String PARAM_VALIDATE_PARAM_BASE64_PATH = "VALIDATE_PARAM_BASE64_PATH_";

	public static final String PARAM_VALIDATE_PARAM_BASE64_VALUE = "VALIDATE_PARAM_BASE64_VALUE_";

	/**
	 * Milliseconds to wait when TIMEOUT is missing or not all digits; at the 100 ms polling step
	 * this is 200 polls.
	 */
	private static final int DEFAULT_TIMEOUT = 20000;

	private static final boolean DEFAULT_VALIDATE_SUCCESS = false;

	@Override
	public ValidationResult validate() {
		String typeString = getParameterAsString( PARAM_TYPE );
		Checks.ARGUMENT.require( typeString, "Parameter TYPE is required!" );

		int timeout = DEFAULT_TIMEOUT;
		String timeoutString = getParameterAsString( PARAM_TIMEOUT );
		// isNumeric accepts digits only, so a value such as "-5" or "2.5" keeps the 20000 default.
		if ( StringUtils.isNotEmpty( timeoutString ) && StringUtils.isNumeric( timeoutString ) ) {
			timeout = Integer.parseInt( timeoutString );
		}

		boolean validateSuccess = DEFAULT_VALIDATE_SUCCESS;
		String validateSuccessString = getParameterAsString( PARAM_VALIDATE_SUCCESS );
		// Any non-empty value other than "true", case ignored, parses to false.
		if ( StringUtils.isNotEmpty( validateSuccessString ) ) {
			validateSuccess = Boolean.parseBoolean( validateSuccessString );
		}

		ParameterHolder parameterHolder = new ParameterHolder();
		// Without matching keys these lists stay empty, and an empty list makes its check pass for
		// every call.
		parameterHolder.setParameterToBeValidated( getXMLAssertionsToBeValidated( PARAM_VALIDATE_PARAM_PATH, PARAM_VALIDATE_PARAM_VALUE ) );
		List<XMLAssertion> base64Parameter = getXMLAssertionsToBeValidated( PARAM_VALIDATE_PARAM_BASE64_PATH, PARAM_VALIDATE_PARAM_BASE64_VALUE );
		parameterHolder.setBase64Path( getParameterAsString( PARAM_VALIDATE_PARAM_BASE64_DOCUMENT ) );
		parameterHolder.setBase64Parameter( base64Parameter );

		LogEntryType type;
		try {
			// valueOf is case sensitive and throws on an unknown name; that is turned into a
			// failed result instead of an exception.
			type = LogEntryType.valueOf( typeString );
		}catch( IllegalArgumentException e ) {
			LOG.error( Formatter.format( "Unable to resolve LogEntryType for parameter '{}'.", typeString ) );
			return new ValidationResult( false, Formatter.format( "Der Testfall enthält den ungültigen Wert '{}' für den Parameter '{}'.", typeString, PARAM_TYPE  ));
		}

		// START is read only after TYPE has been resolved; calls logged before this date are not
		// considered.
		Date date = getParameterAsDate( "START" );
		Checks.ARGUMENT.require( date, "Parameter START is required!" );

		switch( type ){
			case CALL_REQUEST:
				//intentionally combined cases
			case CALL_RESPONSE:
				String method = getParameterAsString( PARAM_METHOD );
				// ANY ends the step with null instead of a result; a missing METHOD stays null and
				// is passed on, and the messages then speak of an arbitrary method.
				if(PARAM_METHOD_ANY.equals( method )) {
					return null;
				}
				return validateCall( method, date, timeout, validateSuccess, parameterHolder );
			case CALL_SDS:
				return validateCallSds( date, timeout );
			default:
				if( LOG.isErrorEnabled() ) {
					LOG.error( Formatter.format( "LogEntryType '{}' is not supported by the validatior.", typeString ) );
				}

				return new ValidationResult( false, Formatter.format( "Der Testfall enthält den nicht unterstützten Wert '{}' für Parameter '{}'.", typeString, PARAM_TYPE  ));
		}
	}

	/**
	 * Builds one XMLAssertion for every parameter key starting with prefixPath: the key's value is
	 * the path, and prefixValue plus the rest of the key names the expected value. E.g.
	 * VALIDATE_PARAM_PATH2=//Foo with VALIDATE_PARAM_VALUE2=x gives an assertion named
	 * VALIDATE_PARAM_PATH2 expecting x at //Foo. The list follows the key set's iteration order,
	 * and a missing value key gives a null expected value.
	 */
	private List<XMLAssertion> getXMLAssertionsToBeValidated( String prefixPath, String prefixValue ) {
		List<XMLAssertion> parameters = new ArrayList<>();
		Set<String> keys = getParameters().keySet();
		for( String key : keys ) {
			if(key.startsWith( prefixPath )){
				String index = key.substring( prefixPath.length() );
				String path = getParameterAsString( key );
				String value = getParameterAsString( prefixValue + index );
				XMLAssertion xmlAssertion = new XMLAssertion().setName( key ).setExpectedValue( value ).setPath( path );
				parameters.add( xmlAssertion );
			}
		}
		return parameters;
	}

	/**
	 * Waits for a call to the directory service.
	 *
	 * @param date    Only calls after this point in time are considered.
	 * @param timeout The maximum amount of time to wait.
	 *
	 * @return The result.
	 */
	private ValidationResult validateCallSds( Date date, int timeout ) {
		LOG.debug( "Expecting call to SDS within {}ms.", timeout );
		// Only the slept time is counted, so the time spent in each live-log query adds to the
		// real wait.
		int passedTime = 0;
		do {
			// Any CALL_SDS entry after date is enough; its content is not examined.
			Collection<ServiceCall> call = getController().getLiveLog().findCallsByType( LogEntryType.CALL_SDS, date );
			if (!call.isEmpty()){
				LOG.info( "Recognized call to SDS within {}ms.", timeout );
				return new ValidationResult( true, "Der Dienstverzeichnisdienst wurde wie erwartet durch das Primärsystem aufgerufen." );
			}

			try{
				Thread.sleep( 100 );
				passedTime += 100;
			}catch( InterruptedException e ){
				LOG.debug( "Sleeping thread as been interrupted.", e );
				Thread.currentThread().interrupt();
				// stop waiting, further sleeps would fail immediately
				break;
			}
		}while( passedTime < timeout );


		if(LOG.isErrorEnabled()){
			LOG.error( Formatter.format( "Unable to recognized call to SDS within {}ms.", timeout ) );
		}

		// Integer division: a 2500 ms timeout is reported as 2 seconds.
		return new ValidationResult( false, "Der Dienstverzeichnisdienst wurde nicht innerhalb des erwarteten Zeitintervalls von " + timeout/1000 + " Sekunden durch das Primärsystem aufgerufen." );
	}

	/**
	 * A call whose payload is still null, or whose result is null while validateSuccess is set, is
	 * skipped without being remembered, so a later poll sees it again once it has finished. A
	 * finished call is recorded and, if it failed or its parameters did not match, counted as
	 * invalid. The first matching call returns success.
	 */
	private ValidationResult validateCall( String method, Date date, int timeout, boolean validateSuccess, ParameterHolder parameterHolder ) {
		if( LOG.isDebugEnabled() ) {
			LOG.debug( "Expecting call to method {} after {} within {}ms.", method == null ? "an arbitrary method" : method, date, timeout );
		}

		int passedTime = 0;

		// to recognize multiple calls to the same method with different parameters
		int invalidCalls = 0;
		// Ids of calls already judged; removing them from each fresh query keeps a rejected call
		// from being counted twice.
		List<Long> validatedCalls = new ArrayList<>();

		ValidationResult result;

		do {
			Collection<ServiceCall> calls = getController().getLiveLog().findCallsByMethod( method, date );
			calls.removeIf( serviceCall -> validatedCalls.contains( serviceCall.getId() ) );

			if( !calls.isEmpty() ) {
				for( ServiceCall call : calls ) {
					String methodName = call.getMethod().getName();

					if( call.getPayload() == null ) {
						LOG.trace( "Still processing method '{}'. Therefore no further parameter validation can be performed. Wait till method is processed.", call.getMethod() );
						continue;
					}
					if( validateSuccess ) {
						if( call.getResult() == null ) {
							continue;
						}
					}
					//make sure the same method will not be recognized again by adding its id to the already validation calls list.
					validatedCalls.add( call.getId() );

					// With validateSuccess a failed call is rejected without looking at its
					// parameters; without it, success is never checked.
					if(validateSuccess && !call.isSuccessful()){
						LOG.info( "Recognized call to interface method '{}' within {}ms. But call was not successful.", methodName, timeout );
						invalidCalls++;
					}else{
						// checkCallContext returns null for a call whose parameters do not match,
						// which leads to the invalid count below.
						if((result = checkCallContext( method, timeout, parameterHolder, call, methodName )) != null){
							return result;
						}
						invalidCalls++;
					}
				}
			}

			// The loop sleeps even after a poll that rejected calls, so the next query can pick up
			// calls logged meanwhile.
			try {
				Thread.sleep( 100 );
				passedTime += 100;
			} catch (InterruptedException e) {
				LOG.debug("Sleeping thread as been interrupted.", e);
				Thread.currentThread().interrupt();
				// stop waiting, further sleeps would fail immediately
				break;
			}
		} while( passedTime < timeout );

		return returnTimeout( method, timeout, invalidCalls );
	}

	/**
	 * With a method name, the message says whether it was seen with other parameters: invalidCalls
	 * 2 and timeout 20000 give "... letzten 20 Sekunden wurde die Methode 2 mal mit anderen
	 * Parametern aufgerufen". A null method gets a generic message.
	 */
	protected ValidationResult returnTimeout( String method, int timeout, int invalidCalls ) {
		if( LOG.isErrorEnabled() ) {
			LOG.error( Formatter.format( "Unable to recognize call to arbitrary method within {}ms.", timeout ) );
		}

		// provide hint to the user in case the right method was called with different parameters
		if ( method != null ) {
			StrBuilder message = new StrBuilder();
			message.append( "Erwartet wird ein Aufruf der Methode '" + method + "' durch das Primärsystem. " );
			message.append( "Innerhalb der letzten "	+ timeout/1000 + " Sekunden wurde die Methode " );
			message.append( (invalidCalls > 0 ? invalidCalls + " mal mit anderen Parametern aufgerufen (s. Live-Protokoll)." : "keinmal aufgerufen."));
			return new ValidationResult( false, message.toString() );
		}

		return new ValidationResult( false, "Das Primärsystem hat innerhalb der letzten " + timeout/1000 + " Sekunden keine Methode der Konnektor-Schnittstelle aufgerufen." );

	}

	/**
	 * Both checks run on every call. A success result names the expected method or, for a null
	 * method, the one seen; a mismatch in either list gives null so that the caller keeps polling.
	 */
	protected ValidationResult checkCallContext( String method, int timeout, ParameterHolder parameterHolder, ServiceCall call, String methodName ) {
		boolean parameterValid = parameterAreValid( parameterHolder, call );
		boolean base64ParameterValid = base64parameterAreValid( parameterHolder, call );

		if( parameterValid && base64ParameterValid ) {
			LOG.info( "Recognized call to interface method '{}' within {}ms.", methodName, timeout );

			if( method != null ) {
				return new ValidationResult( true, "Die Methode '" + method + "' wurde wie erwartet durch das Primärsystem aufgerufen." );
			}

			return new ValidationResult( true, "Das Primärsystem hat eine beliebige Methode (in diesem Fall '" + methodName + "') der Konnektor-Schnittstelle aufgerufen." );
		}else if (base64ParameterValid){
			LOG.debug( "Recognized call to interface method '{}' but without valid parameters [{}].", methodName, parameterHolder.getParameterToBeValidated() );
			return null;
		}else{
			LOG.debug( "Recognized call to interface method '{}' but without valid base64 parameters [{}].", methodName, parameterHolder.getBase64Parameter() );
			return null;
		}
	}

	/**
	 * Überprüft ob die Parameter im Call die Pfadangaben aus XMLAssertion erfüllen.
	 *
	 * @param call
	 *            Aufruf an einen Dienst oder ein Fachmodul, der geprüft werden soll.
	 *
	 * @return true, wenn alle Parameter im Call mit XMLAssertion übereinstimmen.
	 *         Mindestens ein Parameter hat einen falschen Wert -> false.
	 */
	public boolean parameterAreValid( ParameterHolder parameterHolder, ServiceCall call ) {
		List<XMLAssertion> parameters = parameterHolder.getParameterToBeValidated();
		if( parameters.isEmpty() ) {
			return true;
		}
		// Plain paths are evaluated against the call's own payload, with the call arguments as
		// fallback.
		return parameterAreValid( parameters, call.getArguments(), call.getPayload() );
	}


	/**
	 * Überprüft ob die Base64-kodierten Parameter im Call die Pfadangaben aus XMLAssertion erfüllen.
	 *
	 * @param call
	 *            Aufruf an einen Dienst oder ein Fachmodul, der geprüft werden soll.
	 *
	 * @return true, wenn alle Parameter im Call mit XMLAssertion übereinstimmen.
	 *         Mindestens ein Parameter hat einen falschen Wert -> false.
	 */
	public boolean base64parameterAreValid( ParameterHolder parameterHolder, ServiceCall call ) {
		// Takes the text of the node at the Base64 path in the payload, decodes it and runs the
		// Base64 assertions against the decoded text as a separate XML document. Any exception
		// thrown on the way yields false.
		List<XMLAssertion> base64Parameter = parameterHolder.getBase64Parameter();
		if( base64Parameter.isEmpty() ) {
			return true;
		}
		try {
			if (call.getPayload() == null){
				LOG.trace( "Still processing method '{}'. Therefore no further parameter validation can be performed. Wait till method is processed.", call.getMethod() );
				return false;
			}else {
				String base64Path = parameterHolder.getBase64Path();
				String base64Content = getBase64ForPath( base64Path, call.getPayload() );
				if( base64Content == null ) {
					LOG.error( "Es konnte kein Content zu dem XPath '{}' ermittelt werden", base64Path );
					return false;
				}
				// isBase64 only checks that each byte is in the Base64 alphabet or whitespace.
				if( !Base64.isBase64( base64Content.getBytes() ) ) {
					LOG.error( "Der Content '{}' zu dem XPath '{}' ist kein gültiges Base64-Format", base64Content, base64Path );
					return false;
				}
				byte[] binary = Base64.decodeBase64( base64Content.getBytes() );
				// The decoded bytes are turned into text as ISO-8859-15 before being parsed again.
				String payload = new String( binary, "ISO-8859-15" );

				return parameterAreValid( base64Parameter, call.getArguments(), payload );
			}
		}catch( Exception e ) {
			LOG.error( "ERROR in Base64-Validation", e );
			return false;
		}
	}

	/**
	 * Returns the text content of the first node that path selects, including the text of all its
	 * descendants, or null when no node matches.
	 */
	private static String getBase64ForPath( String path, String payload ) throws XPathExpressionException {
		Document xml = parseXML( payload );

		XPath xPath = XPathFactory.newInstance().newXPath();
		Node node = (Node)xPath.evaluate( path, xml, XPathConstants.NODE );

		String result = null;
		if( node != null ) {
			result = node.getTextContent();
		}
		return result;
	}

	/**
	 * Parses a fixed SOAP envelope and logs the text of its ReadOnlineReceipt element, using the
	 * same two-step lookup as parameterAreValid: first check that a node exists, then read its
	 * string value.
	 */
	public static void main( String[] args ) {
		String payload = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Header/><S:Body><ns5:ReadVSD xmlns:ns5=\"http://ws.dranovia.de/conn/vsds/VSDService/v5.2\" xmlns=\"http://ws.dranovia.de/tel/error/v2.0\" xmlns:ns2=\"http://ws.dranovia.de/conn/ConnectorCommon/v5.0\" xmlns:ns3=\"urn:oasis:names:tc:dss:1.0:core:schema\" xmlns:ns4=\"http://www.w3.org/2000/09/xmldsig#\" xmlns:ns6=\"http://ws.dranovia.de/conn/ConnectorContext/v2.0\" xmlns:ns7=\"urn:oasis:names:tc:SAML:1.0:assertion\"><ns5:EhcHandle>c83af962-9e0f-4e55-a35f-0f1e0715f0d7</ns5:EhcHandle><ns5:HpcHandle>41e2dc59-e706-474c-a90b-18c6ded68ed3</ns5:HpcHandle><ns5:PerformOnlineCheck>true</ns5:PerformOnlineCheck><ns5:ReadOnlineReceipt>true</ns5:ReadOnlineReceipt><ns6:Context><ns2:MandantId>Mandant1</ns2:MandantId><ns2:ClientSystemId>ClientID1</ns2:ClientSystemId><ns2:WorkplaceId>Workplace1</ns2:WorkplaceId></ns6:Context></ns5:ReadVSD></S:Body></S:Envelope>";
		Document xml = parseXML( payload );

		XPath xPath = XPathFactory.newInstance().newXPath();
		// local-name() matches the element whatever its namespace prefix, so no namespace context
		// has to be set on the XPath.
		String path = "//*[local-name()='ReadOnlineReceipt']";

		String param = null;
		if( xml != null ) {
			try {
				if( (Node)xPath.evaluate( path, xml, XPathConstants.NODE ) != null ) {
					param = xPath.evaluate( path, xml );
				}
			}catch( XPathExpressionException e ) {
				LOG.warn( "Could not find parameter value for xPath [{}]", path, e );
			}
		}
		LOG.info( "Komisch: {}",param );
	}

	/**
	 * Prüft, ob die Parameter im Call die Pfadangaben aus XMLAssertion erfüllen.
	 *
	 * @param assertions
	 *            Liste aus Pfadangaben für die Parameter.
	 *
	 * @param arguments
	 *            Alle Parameter, die im Call übergeben wurden. Diese dienen der Fallback-Auflösung.
	 * @param payload
	 * 			  XML-String, in welchem per XPath gesucht wird
	 *
	 * @return true, wenn alle Parameter im Call mit XMLAssertion übereinstimmen.
	 *         Mindestens ein Parameter hat einen falschen Wert -> false.
	 */
	private boolean parameterAreValid( List<XMLAssertion> assertions, Object[] arguments, String payload ) {
		Document xml = parseXML( payload );

		XPath xPath = XPathFactory.newInstance().newXPath();
		boolean valid = true;
		for( XMLAssertion xmlAssertion : assertions ) {
			String path = xmlAssertion.getPath();
			String expectedValue = xmlAssertion.getExpectedValue();
			String value = null;

			try {
				// The node test separates a missing node from a node with empty text, because the
				// string value of an empty node set is also an empty string.
				if( (Node)xPath.evaluate( path, xml, XPathConstants.NODE ) != null ) {
					value = xPath.evaluate( path, xml );
				}
			}catch( XPathExpressionException e ) {
				LOG.warn( "Could not find parameter value for xPath [{}]", path, e );
			}

			// Fallback: Wert aus den Aufrufargumenten ermitteln
			if (value == null){
				try{
					// The fallback resolves the path against the arguments and compares the
					// result's toString form with the expected string.
					value = CallArgumentResolver.resolve( path, arguments ).toString();
				}catch( IllegalArgumentException e ) {
					LOG.warn( "Could not find parameter value for path [{}]", path, e );
					valid = false;
				}
			}

			// The comparison is exact and case sensitive; a null expected value never matches,
			// since equals(null) is false.
			if( value == null || !value.equals( expectedValue ) ) {
				String message =  new StrBuilder()
						.append( "Das Parameter '" )
						.append( path )
						.append( "' hat den Wert '" )
						.append( value )
						.append( "' erwartet wurde '" )
						.append( expectedValue )
						.append( "'" )
						.toString();

				LOG.debug( message );
				appendErrorToLivelog( message );
				valid = false;
			}
		}
		return valid;
	}

	/**
	 * Puts the mismatch message into the live log, next to the calls it concerns.
	 */
	protected void appendErrorToLivelog( String errorMessage ) {
		getController().getLiveLog().appendError( errorMessage );
	}

	/**
	 * @param payload Ein XML-String
	 *
	 * @return Das geparste XML-Document oder null, wenn es nicht geparst werden konnte
	 */
	private static Document parseXML( String payload ) {
		if( payload == null ) {
			return null;
		}
		try {
			StringReader sr = new StringReader( payload );
			InputSource is = new InputSource( sr );
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// no DTDs and external entities
			dbf.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
			dbf.setXIncludeAware( false );
			dbf.setExpandEntityReferences( false );
			DocumentBuilder db = dbf.newDocumentBuilder();
			return db.parse( is );
		}catch( ParserConfigurationException | SAXException | IOException e ) {
			// A parse failure is logged together with the whole payload and reported as null.
			LOG.error( "Could not parse XML [{}]", payload, e );
			return null;
		}
	}
}
