/*
 * Checks a test-case step by polling the call journal until the system under test makes an
 * expected connector call or an SDS call, or until a timeout runs out. validate reads the step
 * parameters and builds a ParameterHolder from XPath assertions, namespace bindings and a Base64
 * document path. It then dispatches on TYPE to validateCallSds or validateCall. validateCall
 * re-queries the journal every 100 ms and skips calls it has already judged. For each new call it
 * can run a Schematron check, then compares XPath results from the call's XML against expected
 * strings, falling back to ParameterPathResolver on the call arguments. Mismatches are written to
 * the live log and counted for the timeout message.
 */
package de.prinotor.puppetry.controller.testcase.validation;

import de.prinotor.commons.validation.Preconditions;
import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.puppetry.controller.ParameterPathResolver;
import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.TestCaseController;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;
import de.prinotor.puppetry.domain.livelog.LogEntry;
import de.prinotor.puppetry.domain.livelog.LogEntryType;
import de.prinotor.puppetry.domain.runtime.testcase.TestCase;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.text.StrBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CallRecognizer extends TestCaseStepValidator {

    private static final Logger LOG = LoggerFactory.getLogger(CallRecognizer.class);

    private static final String PARAM_METHOD = "METHOD";
    private static final String PARAM_METHOD_ANY = "ANY";

    private static final String PARAM_TYPE = "TYPE";
    private static final String PARAM_TIMEOUT = "TIMEOUT";
    private static final String PARAM_VALIDATE_SCHEME = "VALIDATE_SCHEME";
    private static final String PARAM_VALIDATE_SUCCESS = "VALIDATE_SUCCESS";
    /**
     * Key suffixes pair a prefix with a URI: VALIDATE_PARAM_NAMESPACE_PREFIX_a = soap together
     * with VALIDATE_PARAM_NAMESPACE_URI_a gives one binding for the Saxon XPath compiler.
     */
    private static final String PARAM_VALIDATE_PARAM_NAMESPACE_PREFIX = "VALIDATE_PARAM_NAMESPACE_PREFIX_";
    private static final String PARAM_VALIDATE_PARAM_NAMESPACE_URI = "VALIDATE_PARAM_NAMESPACE_URI_";
    /**
     * No trailing underscore, unlike the Base64 keys: VALIDATE_PARAM_PATH_1 leaves the suffix
     * "_1", so its expected value is read from VALIDATE_PARAM_VALUE_1.
     */
    private static final String PARAM_VALIDATE_PARAM_PATH = "VALIDATE_PARAM_PATH";
    private static final String PARAM_VALIDATE_PARAM_VALUE = "VALIDATE_PARAM_VALUE";
    /**
     * XPath to the element whose text is Base64-encoded XML; the BASE64 path assertions run
     * against that decoded document, not against the call XML itself.
     */
    private static final String PARAM_VALIDATE_PARAM_BASE64_DOCUMENT = "VALIDATE_PARAM_BASE64_DOCUMENT";
    private static final String PARAM_VALIDATE_PARAM_BASE64_PATH = "VALIDATE_PARAM_BASE64_PATH_";
    private static final String PARAM_VALIDATE_PARAM_BASE64_VALUE = "VALIDATE_PARAM_BASE64_VALUE_";

    /**
     * Milliseconds; messages show it in whole seconds after integer division by 1000.
     */
    private static final int DEFAULT_TIMEOUT = 20000;
    private static final boolean DEFAULT_VALIDATE_SUCCESS = false;

    @Override
    public ValidationResult validate() {
        String logEntryTypeString = getParameterAsString(PARAM_TYPE);
        // TYPE is checked before anything else, so it must be present even for an SDS check.
        Preconditions.ARGUMENT.notNull(logEntryTypeString, "Parameter " + PARAM_TYPE + " is required!");

        int timeout = DEFAULT_TIMEOUT;
        String timeoutString = getParameterAsString(PARAM_TIMEOUT);
        // isNumeric is false for null and signed input, so "-5" keeps the 20000 ms default. Empty
        // text and a digit string beyond the int range keep it, too.
        if (StringUtils.isNumeric(timeoutString)) {
            timeout = NumberUtils.toInt(timeoutString, DEFAULT_TIMEOUT);
        }
        boolean validateSuccess = DEFAULT_VALIDATE_SUCCESS;
        String validateSuccessString = getParameterAsString(PARAM_VALIDATE_SUCCESS);
        // Only non-empty text changes the default; Boolean.parseBoolean yields true just for
        // "true" in any letter case, so "yes" or "1" mean false.
        if (StringUtils.isNotEmpty(validateSuccessString)) {
            validateSuccess = Boolean.parseBoolean(validateSuccessString);
        }

        // Parameter zur Validierung zusammensetzen
        ParameterHolder parameterHolder = new ParameterHolder();
        // Assertions are gathered before TYPE is resolved, so they are built but unused for
        // CALL_SDS.
        parameterHolder.setParameterToBeValidated(getXMLAssertionsToBeValidated(PARAM_VALIDATE_PARAM_PATH, PARAM_VALIDATE_PARAM_VALUE));
        List<XMLAssertion> base64Params = getXMLAssertionsToBeValidated(PARAM_VALIDATE_PARAM_BASE64_PATH, PARAM_VALIDATE_PARAM_BASE64_VALUE);
        parameterHolder.setBase64Path(getParameterAsString(PARAM_VALIDATE_PARAM_BASE64_DOCUMENT));
        parameterHolder.setBase64Parameter(base64Params);
        parameterHolder.setNamespaces(getNamespaceMap());

        LogEntryType type;
        try {
            // valueOf needs the exact constant name; "call_request" or a trailing blank lands in
            // the catch and becomes a failing result instead of an exception.
            type = LogEntryType.valueOf(logEntryTypeString);
        } catch (IllegalArgumentException e) {
            LOG.error(Formatter.format("Unable to resolve LogEntryType for parameter '{}'.", logEntryTypeString));
            return new ValidationResult(false, Formatter.format("Der Testfall enthält den ungültigen Wert '{}' für den Parameter '{}'.", logEntryTypeString, PARAM_TYPE));
        }

        // Every journal query in this class receives this date as its time argument.
        Date startDate = getParameterAsDate("RESTART");
        Preconditions.ARGUMENT.notNull(startDate, "Parameter START is required!");

        switch (type) {
            case CALL_REQUEST:
            case CALL_RESPONSE:
                String callRequestMethod = getParameterAsString(PARAM_METHOD);
                // ANY returns null at once without waiting or reading the journal. An absent
                // METHOD instead passes null to validateCall, which then waits for a call to any
                // method and uses the "arbitrary method" texts.
                if (PARAM_METHOD_ANY.equals(callRequestMethod)) {
                    // call to any method is ok
                    return null;
                }
                return validateCall(callRequestMethod, startDate, timeout, validateSuccess, parameterHolder);
            case CALL_SDS:
                return validateCallSds(startDate, timeout);

            default:
                if (LOG.isErrorEnabled()) {
                    LOG.error(Formatter.format("LogEntryType '{}' is not supported by the validatior.", logEntryTypeString));
                }
                return new ValidationResult(false, Formatter.format("Der Testfall enthält den nicht unterstützten Wert '{}' für Parameter '{}'.", logEntryTypeString, PARAM_TYPE));
        }

    }

    /**
     * Adds one assertion per parameter key that starts with the path prefix; the rest of the key
     * is the suffix for the value key. Example: key VALIDATE_PARAM_BASE64_PATH_2 gives suffix "2"
     * and value key VALIDATE_PARAM_BASE64_VALUE_2. A missing value key leaves expectedValue null,
     * and that assertion can never match. List order follows the parameter map's key iteration.
     */
    private List<XMLAssertion> getXMLAssertionsToBeValidated(String parameterPrefixPath, String parameterPrefixValue) {
        List<XMLAssertion> list = new ArrayList<>();
        for (String key : getParameters().keySet()) {
            if (key.startsWith(parameterPrefixPath)) {
                String number = key.substring(parameterPrefixPath.length());
                String path = getParameterAsString(key);
                String expectedValue = getParameterAsString(parameterPrefixValue + number);

                list.add(new XMLAssertion().setName(key).setExpectedValue(expectedValue).setPath(path));
            }
        }
        return list;
    }

    /**
     * Builds prefix-to-URI bindings from suffix-paired keys; two keys carrying the same prefix
     * text keep only the one iterated last, and an unpaired prefix maps to null.
     */
    private Map<String, String> getNamespaceMap() {
        Map<String, String> namespaces = new HashMap<String, String>();
        for (String key : getParameters().keySet()) {
            if (key.startsWith(PARAM_VALIDATE_PARAM_NAMESPACE_PREFIX)) {
                String number = key.substring(PARAM_VALIDATE_PARAM_NAMESPACE_PREFIX.length());
                String prefix = getParameterAsString(key);
                String nameSpaceUrl = getParameterAsString(PARAM_VALIDATE_PARAM_NAMESPACE_URI + number);
                namespaces.put(prefix, nameSpaceUrl);
            }
        }
        return namespaces;
    }

    /**
     * Succeeds as soon as the journal returns any CALL_SDS entry for the date; the entry's content
     * is not inspected.
     */
    private ValidationResult validateCallSds(Date callCheckDate, int timeout) {
        LOG.debug("Expecting call to SDS within {}ms.", timeout);

        // Counts slept time only, not time spent in the journal query, so the real wait can exceed
        // the timeout. With 20000 the journal is queried at wait 0, 100, ..., 19900, which is 200
        // times. A timeout of 0 still queries once because of the do-while.
        int wait = 0; // timeout measure
        do {
            Collection<LogEntry> entries = getController().getCallJournal().findEntries(LogEntryType.CALL_SDS, callCheckDate);
            if (!entries.isEmpty()) {
                LOG.info("Recognized call to SDS within {}ms.", timeout);
                return new ValidationResult(true, "Der Dienstverzeichnisdienst wurde wie erwartet durch das Primärsystem aufgerufen.");
            }

            try {
                Thread.sleep(100l); // intervall
                wait += 100;
            } catch (InterruptedException e) {
                LOG.debug("Sleeping thread as been interrupted.", e);
                // Restores the interrupt flag for the caller and stops polling; the method then
                // reports the timeout failure.
                Thread.currentThread().interrupt();
                break;
            }
        } while (wait < timeout);

        if (LOG.isErrorEnabled()) {
            LOG.error(Formatter.format("Unable to recognized call to SDS within {}ms.", timeout));
        }
        // Integer division: 1500 ms shows as 1 second and 500 ms as 0.
        return new ValidationResult(false, "Der Dienstverzeichnisdienst wurde nicht innerhalb des erwarteten Zeitintervalls von " + timeout / 1000 + " Sekunden durch das Primärsystem aufgerufen.");
    }

    private ValidationResult validateCall(String method, Date callCheckDate, int timeout, boolean validateSuccess, ParameterHolder parameterHolder) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Expecting call to method {} after {} within {}ms.", (method == null ? "an arbitrary method" : method), callCheckDate, timeout);
        }

        // Counts calls that were judged and rejected, either as unsuccessful or for wrong
        // parameters; returnTimeout picks its wording from it.
        int callsWithExpectedMethod = 0; // some statistics

        int wait = 0; // timeout measure
        // save also already checked calls to prevent multiple checks of the same call
        List<Long> checkedCalls = new ArrayList<>();
        do {
            // search livelog for already processed calls
            Collection<CallContext> calls = getController().getCallJournal().findCallsSince(method, callCheckDate);
            // remove already validated calls
            calls.removeIf(call -> (checkedCalls.contains(call.getCallId())));
            if (!calls.isEmpty()) {
                // calls on right time with right method received. let's check parameters
                for (CallContext call : calls) {

                    String processedCallMethod = call.getMethod().getName();
                    // A call without display name is not added to checkedCalls, so it is looked at
                    // again on a later poll once its XML is present.
                    if (call.getDisplayName() == null) {
                        LOG.trace("Still processing method '{}'. Therefore no further parameter validation can be performed. Wait till method is processed.", call.getMethod());
                        continue;
                    }

                    // With VALIDATE_SUCCESS, a call without end time is also retried later; every
                    // other call is recorded here and judged exactly once.
                    if (validateSuccess && call.getEndTime() == null) {
                        continue;
                    } else {
                        checkedCalls.add(call.getCallId());
                    }

                    // A call that has ended but is not finished counts as a mismatch and never
                    // reaches the Schematron or parameter checks.
                    if (validateSuccess && !call.isFinished()) {
                        LOG.info("Recognized call to interface method '{}' within {}ms. But call was not successful.", processedCallMethod, timeout);
                        callsWithExpectedMethod++;

                    } else {
                        ValidationResult validationResult = null;

                        // Read per call. A failing Schematron result skips the parameter checks
                        // and is returned below, ending validation. A null result (schema file
                        // missing) falls through to the parameter checks.
                        String schematronXsl = getParameterAsString(PARAM_VALIDATE_SCHEME);
                        if (null != schematronXsl) {
                            validationResult = checkSchematron(call, schematronXsl);
                        }

                        if (null == validationResult || validationResult.isSuccess()) {
                            validationResult = checkCallContext(method, timeout, parameterHolder, call, processedCallMethod);
                        }

                        // A non-null result is either a success from checkCallContext or a
                        // Schematron failure. Null means this call did not match, and the search
                        // goes on with the next call or poll.
                        if (null != validationResult)
                            return validationResult;
                        else
                            callsWithExpectedMethod++;
                    }
                }
            }

            try {
                Thread.sleep(100l); // intervall
                wait += 100;
            } catch (InterruptedException e) {
                LOG.debug("Sleeping thread as been interrupted.", e);
                Thread.currentThread().interrupt();
                break;
            }
        } while (wait < timeout);

        // Reached after the timeout or an interrupt without any accepted call.
        return returnTimeout(method, timeout, callsWithExpectedMethod);
    }

    /**
     * Returns the Schematron result, or a failure carrying Saxon's message. When the schema file
     * is missing it returns null, so the caller goes on with the parameter checks.
     */
    private ValidationResult checkSchematron(CallContext call, String schematronXsl) {
        //validate against schematron
        ValidationResult validationResult;
        try {
            // The folder is resolved from the active test case's definition under the controller's
            // output root and handed to SchematronValidator as its third argument.
            String output = createOutputFolder();
            String inputXMLString = call.getDisplayName();
            SchematronValidator sv = new SchematronValidator(inputXMLString, schematronXsl, output);
            validationResult = sv.validate();
        } catch (FileNotFoundException e) {
            String error = Formatter.format(
                    "Keine Schema-Datei {} zur Validierung für den Request {} unter {} gefunden werden!",
                    schematronXsl, call.getMethod().getName(), "./conf/schematron/");
            LOG.debug(error, e);
            //weitermachen...
            return null;
        } catch (SaxonApiException e) {
            String error = e.getMessage();
            LOG.debug(error, e);
            return new ValidationResult(false, error);
        }
        return validationResult;
    }

    private String createOutputFolder() {
        TestCaseController tcc = getController().getTestCaseController();
        TestCase testCase = tcc.getActiveTestCase();
        return tcc.resolveFolder(tcc.getOutputRoot(), testCase.getDefinition()).toString();
    }

    /**
     * With a method name the text reports how many calls to it were rejected. Example: timeout
     * 20000 and count 3 give "Innerhalb der letzten 20 Sekunden wurde die Methode 3 mal mit
     * anderen Parametern aufgerufen". The count only tells which of the two endings is used.
     */
    private ValidationResult returnTimeout(String method, int timeout, int callsWithExpectedMethod) {
        if (LOG.isErrorEnabled()) {
            LOG.error(Formatter.format("Unable to recognize call to arbitrary method within {}ms.", timeout));
        }

        if (null != method) {
            StrBuilder message = new StrBuilder();
            message.append("Erwartet wird ein Aufruf der Methode '" + method + "' durch das Primärsystem. ");
            message.append("Innerhalb der letzten " + timeout / 1000 + " Sekunden wurde die Methode ");
            message.append((callsWithExpectedMethod > 0) ? callsWithExpectedMethod + " mal mit anderen Parametern aufgerufen (s. Live-Protokoll)." : "keinmal aufgerufen.");
            return new ValidationResult(false, message.toString());
        }
        return new ValidationResult(false, "Das Primärsystem hat innerhalb der letzten " + timeout / 1000 + " Sekunden keine Methode der Konnektor-Schnittstelle aufgerufen.");
    }

    /**
     * Both checks always run, so the mismatches of each reach the live log even when the other has
     * already failed. Returns a success result or null; null tells validateCall to keep looking.
     */
    private ValidationResult checkCallContext(String method, int timeout, ParameterHolder parameterHolder, CallContext call, String processedCallMethod) {
        boolean parametersValid = parameterAreValid(parameterHolder, call);
        boolean base64ParametersValid = base64parameterAreValid(parameterHolder, call);
        if (parametersValid && base64ParametersValid) {
            // call has been received and has the expected parameters.
            LOG.info("Recognized call to interface method '{}' within {}ms.", processedCallMethod, timeout);
            if (method != null) {
                return new ValidationResult(true, "Die Methode '" + method + "' wurde wie erwartet durch das Primärsystem aufgerufen.");
            }
            return new ValidationResult(true, "Das Primärsystem hat eine beliebige Methode (in diesem Fall '" + processedCallMethod + "') der Konnektor-Schnittstelle aufgerufen.");
        } else if (base64ParametersValid) {
            LOG.debug("Recognized call to interface method '{}' but without valid parameters [{}].", processedCallMethod, parameterHolder.getParameterToBeValidated());
        } else {
            LOG.debug("Recognized call to interface method '{}' but without valid base64 parameters [{}].", processedCallMethod, parameterHolder.getBase64Parameter());
        }
        return null;
    }

    /**
     * An empty assertion list passes without parsing anything. Otherwise a display name that Saxon
     * cannot parse surfaces here as IllegalArgumentException from the overload below.
     */
    boolean parameterAreValid(ParameterHolder parameterHolder, CallContext call) {
        List<XMLAssertion> parameterToBeValidated = parameterHolder.getParameterToBeValidated();
        if (parameterToBeValidated.isEmpty()) return true;
        return parameterAreValid(parameterToBeValidated, call.getArguments(), call.getDisplayName(), parameterHolder);
    }

    /**
     * Takes the text at the Base64 path of the call XML, decodes it and runs the Base64 assertions
     * against the decoded document. Any exception, including a parse failure of the decoded XML,
     * yields false instead of propagating.
     */
    boolean base64parameterAreValid(ParameterHolder parameterHolder, CallContext call) {
        List<XMLAssertion> base64Parameter = parameterHolder.getBase64Parameter();
        if (base64Parameter.isEmpty()) return true;

        try {
            if (call.getDisplayName() == null) {
                LOG.trace("Still processing method '{}'. Therefore no further parameter validation can be performed. Wait till method is processed.", call.getMethod());
                return false;
            }
            String base64Path = parameterHolder.getBase64Path();
            String encodedString = getBase64ForPath(base64Path, call.getDisplayName());

            if (encodedString == null) {
                LOG.error("Es konnte kein Content zu dem XPath '{}' ermittelt werden", base64Path);
                return false;
            } else if (!Base64.isBase64(encodedString.getBytes())) {
                LOG.error("Der Content '{}' zu dem XPath '{}' ist kein gültiges Base64-Format", encodedString, base64Path);
                return false;
            }
            byte[] decodedByteArr = org.apache.commons.codec.binary.Base64.decodeBase64(encodedString.getBytes());
            // The decoded bytes are always read as ISO-8859-15, regardless of the encoding the
            // inner XML declares.
            String decodedString = new String(decodedByteArr, "ISO-8859-15");

            return parameterAreValid(base64Parameter, call.getArguments(), decodedString, parameterHolder);
        } catch (Exception e) {
            LOG.error("ERROR in Base64-Validation", e);
            return false;
        }
    }

    /**
     * Uses the JDK DOM and XPath rather than Saxon, and sets no namespace context, so a prefixed
     * base64Path cannot be resolved. Returns the text content of the first matching node, or null
     * when nothing matches.
     */
    private static String getBase64ForPath(String xPathstring, String userResponse) throws XPathExpressionException {
        Document responseDoc = parseXML(userResponse);
        XPathFactory xPathFactory = XPathFactory.newInstance();
        javax.xml.xpath.XPath xPath = xPathFactory.newXPath();
        Object xPathResponseNode = xPath.evaluate(xPathstring, responseDoc, XPathConstants.NODE);
        return xPathResponseNode != null ? ((Node) xPathResponseNode).getTextContent() : null;
    }

    /**
     * Evaluates every assertion even after a failure, so each mismatch is logged on its own. The
     * string value is compared with equals: "42.0" does not match "42", and surrounding whitespace
     * counts.
     */
    private boolean parameterAreValid(List<XMLAssertion> assertList, Object[] callArguments, String xml, ParameterHolder parameterHolder) {
        // A fresh Saxon processor per invocation; false selects the configuration without licensed
        // features.
        Processor proc = new Processor(false);
        StreamSource source = new StreamSource(new StringReader(xml));
        XdmNode document = null;
        try {
            document = proc.newDocumentBuilder().build(source);
        } catch (SaxonApiException e) {
            throw new IllegalArgumentException("Der Soap-Request ist kein gültiges XML", e);
        }
        boolean valid = true;
        for (XMLAssertion assertion : assertList) {
            String path = assertion.getPath();
            String expectedValue = assertion.getExpectedValue();
            String parameterValue = null;
            try {
                // A new compiler per assertion receives all namespace bindings from the
                // VALIDATE_PARAM_NAMESPACE_* keys.
                XPathCompiler xPath = proc.newXPathCompiler();
                for (Map.Entry<String, String> entry : parameterHolder.getNamespaces().entrySet()) {
                    xPath.declareNamespace(entry.getKey(), entry.getValue());
                }
                XPathSelector selector = xPath.compile(path).load();
                selector.setContextItem(document);
                // evaluateSingle gives the first item, or null for an empty result; an empty node
                // set therefore triggers the fallback below.
                XdmItem value = selector.evaluateSingle();
                if (value != null) {
                    parameterValue = value.getStringValue();
                }
            } catch (SaxonApiException e) {
                LOG.warn("Could not find parameter value for xPath [{}]", path, e);
            }
            // fallback, if the parameter could not be evaluated by xPath
            if (parameterValue == null) {
                try {
                    // The fallback resolves the same path against the call's argument objects and
                    // compares their toString() text.
                    parameterValue = ParameterPathResolver.resolve(path, callArguments).toString();
                } catch (IllegalArgumentException e) {
                    LOG.warn("Could not find parameter value for path [{}]", path, e);
                    valid = false;
                }
            }
            // A null expected value from a missing VALUE key fails here as well.
            if (parameterValue == null || !parameterValue.equals(expectedValue)) {
                String message = new StrBuilder().append("Das Parameter '").append(path).append("' hat den Wert ").append("'").append(parameterValue).append("' erwartet wurde '").append(expectedValue).append("'").toString();
                LOG.debug(message);
                appendErrorToLivelog(message);
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Writes the mismatch text as an error entry into the call journal.
     */
    protected void appendErrorToLivelog(String message) {
        getController().getCallJournal().logErrorMessage(message);
    }

    /**
     * Returns null for null input and, after logging, for any parse or configuration failure.
     * Secure processing makes the parser apply the JAXP processing limits.
     */
    private static Document parseXML(String requestXML) {
        if (requestXML == null) {
            return null;
        }
        try {
            StringReader reader = new StringReader(requestXML);
            InputSource inputSource = new InputSource(reader);
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilderFactory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            return documentBuilder.parse(inputSource);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            LOG.error("Could not parse XML [{}]", requestXML, e);
            return null;
        }
    }
}
