/*
 * Waits for the primary system to make an expected call and turns the outcome into a
 * ValidationResult with a German message. validate reads the step parameters, resolves TYPE to a
 * LogEntryType and sends control either to a poll for SDS log entries or to a poll for calls, both
 * on the controller's call monitor. Each poll repeats every 100 ms until a match is found, the
 * summed sleep time reaches the timeout, or the thread is interrupted. In the call poll,
 * candidates can be filtered by a successful response and by expected parameter values. Those
 * values are read by XPath from the SOAP request or, failing that, from the recorded input
 * parameters.
 */
package de.prinotor.puppetry.controller.testcase.validation;

import de.prinotor.commons.validation.Checks;
import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.puppetry.controller.AbstractConnectorService;
import de.prinotor.puppetry.controller.CallTracker;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;
import de.prinotor.puppetry.domain.livelog.LogEntryType;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CallRecognizer extends TestCaseStepValidator {

    private static final Logger LOG = LoggerFactory.getLogger(CallRecognizer.class);

    /**
     * Keys into the step's parameter map. VALIDATE_PARAM_PATH and VALIDATE_PARAM_VALUE are
     * prefixes: a shared suffix after each one pairs a path with its expected value.
     */
    public static String PARAM_METHOD = "METHOD";
    public static String PARAM_METHOD_ANY = "ANY";
    public static String PARAM_TYPE = "TYPE";
    public static String PARAM_TIMEOUT = "TIMEOUT";
    public static String PARAM_VALIDATE_SUCCESS = "VALIDATE_SUCCESS";
    public static String PARAM_START = "START";
    public static String PARAM_VALIDATE_PARAM_PATH = "VALIDATE_PARAM_PATH";
    public static String PARAM_VALIDATE_PARAM_VALUE = "VALIDATE_PARAM_VALUE";

    /**
     * Timeout in milliseconds (20 s), used when TIMEOUT is absent or not a plain digit string.
     */
    private static final int DEFAULT_TIMEOUT = 20000;
    private static final boolean DEFAULT_VALIDATE_SUCCESS = false;

    @Override
    public ValidationResult validate() {
        String type = getParameterAsString(PARAM_TYPE);
        Checks.Argument.notNull(type, "Parameter TYPE is required!");

        int timeout = DEFAULT_TIMEOUT;
        String timeoutAsString = getParameterAsString(PARAM_TIMEOUT);
        // isNumeric accepts only digits, so "-5" or "2s" keep the default. toInt also falls back
        // to the default when the digits overflow an int, e.g. "99999999999".
        if (StringUtils.isNumeric(timeoutAsString)) {
            timeout = NumberUtils.toInt(timeoutAsString, DEFAULT_TIMEOUT);
        }

        boolean validateSuccess = DEFAULT_VALIDATE_SUCCESS;
        String validateSuccessAsString = getParameterAsString(PARAM_VALIDATE_SUCCESS);
        if (StringUtils.isNotEmpty(validateSuccessAsString)) {
            // parseBoolean yields true only for "true" in any letter case. Any other non-empty
            // text turns the check off, and an absent value leaves it off.
            validateSuccess = Boolean.parseBoolean(validateSuccessAsString);
        }

        // Collected before TYPE is resolved, although only the CALL_REQUEST and CALL_RESPONSE
        // branches use it.
        Map<String,String> parameterToBeValidated = getParameterToBeValidated();

        LogEntryType logEntryType;
        try {
            // TYPE must equal a LogEntryType constant name exactly. An unknown name is answered
            // with a failed result instead of an exception, before START is examined.
            logEntryType = LogEntryType.valueOf(type);
        }
        catch (IllegalArgumentException e) {
            LOG.error(Formatter.format("Unable to resolve LogEntryType for parameter '{}'.", type));
            return new ValidationResult(false,
                    Formatter.format("Der Testfall enthält den ungültigen Wert '{}' für den Parameter '{}'.",
                            type, PARAM_TYPE)
            );
        }

        // getParameterAsDate returns null unless the stored value is already a Date, so a START
        // given as text counts as missing.
        Date earliestStart = getParameterAsDate(PARAM_START);
        Checks.Argument.notNull(earliestStart, "Parameter START is required!");

        switch (logEntryType) {
            // The SDS check uses only the start time and the timeout; METHOD, VALIDATE_SUCCESS and
            // the parameter checks do not apply to it.
            case CALL_SDS:
                return validateCallSds(earliestStart, timeout);
            // Request and response types share one path. The type itself is not passed on; only
            // METHOD decides what is searched.
            case CALL_REQUEST:
            case CALL_RESPONSE:
                String method = getParameterAsString(PARAM_METHOD);
                // "ANY" becomes a null method, which findCalls receives as no method filter. A
                // missing METHOD also reaches validateCall as null.
                if (PARAM_METHOD_ANY.equals(method)) {
                    return validateAnyCall(earliestStart, timeout, validateSuccess, parameterToBeValidated);
                }

                return validateCall(method, earliestStart, timeout, validateSuccess, parameterToBeValidated);
            default:
                LOG.error(Formatter.format("LogEntryType '{}' is not supported by the validatior.", type));
                return new ValidationResult(false,
                        Formatter.format("Der Testfall enthält den nicht unterstützten Wert '{}' für Parameter '{}'.",
                                type, PARAM_TYPE)
                );
        }
    }

    /**
     * Pairs each key starting with VALIDATE_PARAM_PATH with the VALIDATE_PARAM_VALUE key that has
     * the same suffix. For example, VALIDATE_PARAM_PATH2 = "/a/b" and VALIDATE_PARAM_VALUE2 = "7"
     * give the entry "/a/b" -> "7". The path is the map key, so two suffixes naming the same path
     * keep only one value. A path without a matching value key maps to null, which never equals an
     * actual value.
     */
    private Map<String,String> getParameterToBeValidated() {
        Map<String,String> parameterToBeValidated = new HashMap<>();
        for(String parameterName : getParameters().keySet()){
            if(parameterName.startsWith(PARAM_VALIDATE_PARAM_PATH)){
                String pathId =  parameterName.substring(PARAM_VALIDATE_PARAM_PATH.length());
                String path = getParameterAsString(parameterName);
                String value = getParameterAsString(PARAM_VALIDATE_PARAM_VALUE + pathId);
                parameterToBeValidated.put(path, value);
            }
        }
        return parameterToBeValidated;
    }

    private ValidationResult validateCallSds(Date earliestStart, int timeout) {
        LOG.debug("Expecting call to SDS within {}ms.", timeout);

        // slept counts only sleep time, not query time. With the default 20000 ms the monitor is
        // polled 200 times, at slept 0 through 19900, and a timeout of 0 still polls once.
        int slept = 0;
        do {

            // recognize call to SDS
            Collection<?> candidates =
                    getController().getCallMonitor().findEntries(LogEntryType.CALL_SDS, earliestStart);

            // recognize result
            if (candidates.size() > 0) {
                // Any entry the monitor returns for CALL_SDS since the start is enough; there are
                // no further checks on it.
                LOG.info("Recognized call to SDS within {}ms.", timeout);
                return new ValidationResult(true,
                        "Der Dienstverzeichnisdienst wurde wie erwartet durch das Primärsystem aufgerufen."
                );
            }

            // sleep some time
            try {
                Thread.sleep(100);
                slept += 100;
            }
            catch (InterruptedException e) {
                LOG.debug("Sleeping thread as been interrupted.");
                // Restores the interrupt flag for the caller, then leaves the loop so the failure
                // result is returned at once.
                Thread.currentThread().interrupt();
                break;
            }

        } while (slept < timeout);

        LOG.error(Formatter.format("Unable to recognized call to SDS within {}ms.", timeout));
        // timeout/1000 is integer division, so 1500 ms is reported as 1 second and anything under
        // 1000 ms as 0.
        return new ValidationResult(false,
                "Der Dienstverzeichnisdienst wurde nicht innerhalb des erwarteten Zeitintervalls von " + timeout / 1000 +
                        " Sekunden durch das Primärsystem aufgerufen."
        );
    }

    /**
     * Passes null as the method through validateCallContext to validateCall, which then names
     * whichever method matched.
     */
    private ValidationResult validateAnyCall(Date earliestStart, int timeout, boolean validateSuccess, Map<String,String> expectedParameters) {
        return validateCallContext(null, earliestStart, timeout, validateSuccess, expectedParameters);
    }

    /**
     * Polls findCalls for the method since earliestStart and returns on the first candidate that
     * passes the success and parameter checks. While VALIDATE_SUCCESS is on, candidates still
     * awaiting a response are skipped, so a later poll can accept them once they are answered.
     */
    private ValidationResult validateCall(String method, Date earliestStart, int timeout, boolean validateSuccess, Map<String,String> expectedParameters) {
        LOG.debug("Expecting call to method {} after {} within {}ms.", (method == null ? "an arbitrary method" : method), earliestStart, timeout);

        // Feeds the failure cause: a positive count says the method was called with other
        // parameters, zero says it was not called at all.
        int numberMethodInvocationWithDifferentParameters = 0;
        int slept = 0;
        do {
            // count only the invocations seen in the latest poll
            numberMethodInvocationWithDifferentParameters = 0;

            // recognize call progress
            Collection<CallTracker> callProgress =
                    getController().getCallMonitor().findCalls(method, earliestStart);

            // recognize method calls as specified
            if (callProgress.size() > 0) {

                // recognize expected method call
                for (CallTracker candidate : callProgress) {

                    // extract method name
                    String candidateMethodName = candidate.getMethod().getName();

                    // validate response state
                    if (validateSuccess && candidate.getResponse() == null) {
                        // call in progress and no response yet (skip for now)
                        continue;
                    }
                    else if (validateSuccess && !candidate.isSuccessful()) {
                        // An unsuccessful call is skipped but not counted as a parameter mismatch,
                        // so it can still end in the "keinmal aufgerufen" message.
                        LOG.info("Recognized call to interface method '{}' within {}ms. But call was not successful.", candidateMethodName, timeout);
                        continue;
                    }

                    // validate parameters
                    if (!expectedParameters.isEmpty()) {
                        // A candidate must match every expected path. The first candidate, in the
                        // monitor's order, that passes all checks decides the result, and its name
                        // appears in the message.
                        if (!parameterAreValid(expectedParameters, candidate.getInputParameters(), candidate.getSoapRequest())) {
                            LOG.debug("Recognized call to interface method '{}' but without valid parameters [{}].", candidateMethodName, expectedParameters);
                            numberMethodInvocationWithDifferentParameters++;
                            continue;
                        }
                    }

                    // call recognized: return success
                    LOG.info("Recognized call to interface method '{}' within {}ms.", candidateMethodName, timeout);
                    // method is null for ANY or a missing METHOD, so the message names the
                    // candidate's method instead.
                    if (method != null) {
                        return new ValidationResult(true,
                                "Die Methode '" + method + "' wurde wie erwartet durch das Primärsystem aufgerufen."
                        );
                    }
                    else {
                        return new ValidationResult(true,
                                "Das Primärsystem hat eine beliebige Methode (in diesem Fall '" + candidateMethodName +
                                        "') der Konnektor-Schnittstelle aufgerufen."
                        );
                    }
                }
            }

            // sleep some time
            try {
                Thread.sleep(100);
                slept += 100;
            }
            catch (InterruptedException e) {
                LOG.debug("Sleeping thread as been interrupted.");
                Thread.currentThread().interrupt();
                break;
            }

        } while (slept < timeout);

        // Reached after the timeout or an interrupt, when every candidate of the last poll was
        // skipped or none existed.
        LOG.error(Formatter.format("Unable to recognize call to arbitrary method within {}ms.", timeout));

        if (method != null) {
            String summary =
                    "Erwartet wird ein Aufruf der Methode '" + method + "'" +
                            (expectedParameters.isEmpty() ? "" : " mit den Parametern " + expectedParameters ) +
                            " durch das Primärsystem. ";

            // For example, timeout 20000 with 3 mismatching calls in the last poll yields
            // "Innerhalb der letzten 20 Sekunden wurde die Methode 3 mal mit anderen Parametern
            // aufgerufen".
            String cause =
                    "Innerhalb der letzten " + timeout/1000 + " Sekunden wurde die Methode " +
                    (numberMethodInvocationWithDifferentParameters > 0 ?
                            numberMethodInvocationWithDifferentParameters + " mal mit anderen Parametern aufgerufen (s. Live-Protokoll)."
                            : "keinmal aufgerufen.");

            return new ValidationResult(false, summary + cause);
        }
        else {
            return new ValidationResult(false,
                    "Das Primärsystem hat innerhalb der letzten " + timeout/1000 +
                            " Sekunden keine Methode der Konnektor-Schnittstelle aufgerufen."
            );
        }
    }

    /**
     * Forwards unchanged to validateCall; the any-method path goes through here.
     */
    private ValidationResult validateCallContext(String method, Date earliestStart, int timeout, boolean validateSuccess, Map<String,String> expectedParameters) {
        return validateCall(method, earliestStart, timeout, validateSuccess, expectedParameters);
    }

    /**
     * Returns true only if every expected path yields a string equal to its expected value. The
     * first mismatch or unresolvable path returns false. The SOAP request is parsed once per call,
     * and each path is first tried as XPath against it.
     */
    private boolean parameterAreValid(Map<String, String> expectedParameters, Object[] actualInputParameters, String soapMessage) {
        Document document = parseSOAPRequest(soapMessage);
        XPath xPath = XPathFactory.newInstance().newXPath();

        for (String path : expectedParameters.keySet()) {
            String expectedValue = expectedParameters.get(path);
            String ist = null;
            if (document != null) {
                try {
                    // Evaluating as NODE first tells a missing node apart from an empty one, since
                    // the string evaluation yields "" for both. A missing node leaves ist null, so
                    // the fallback below runs.
                    Node node = (Node) xPath.evaluate(path, document, XPathConstants.NODE);
                    if (node != null) {
                        ist = xPath.evaluate(path, document);
                    }
                } catch (XPathExpressionException e) {
                    // A path that is not valid XPath is logged and then also falls back to the
                    // input parameters.
                    LOG.warn("Could not find parameter value foor xPath [{}]", path, e);
                }
            }

            if (ist == null) {
                try {
                    // Fallback when there is no parsed document or the XPath found nothing: the
                    // path is resolved against the call's input parameter objects. If that rejects
                    // the path with IllegalArgumentException, the candidate fails.
                    ist = AbstractConnectorService.resolveParameterValue(path, actualInputParameters).toString();
                } catch (IllegalArgumentException e) {
                    LOG.warn("Could not find parameter value foor path [{}]", path, e);
                    return false;
                }
            }

            // The comparison is exact string equality, so "5" differs from " 5" and from "05".
            if (ist == null || !ist.equals(expectedValue)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for a missing request or one that cannot be parsed; the caller then relies on
     * the input parameters alone.
     */
    private Document parseSOAPRequest(String soapMessage) {
        if (soapMessage == null) {
            return null;
        }

        try {
            InputSource is = new InputSource(new StringReader(soapMessage));
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // SOAP requests carry no DTD; rejecting it prevents external entity resolution
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            // Together with the doctype ban above, XInclude and entity expansion are disabled, so
            // parsing reads only the given string.
            dbFactory.setXIncludeAware(false);
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            return dBuilder.parse(is);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            LOG.error("Could not parse SOAP-Request [{}]", soapMessage, e);
            return null;
        }
    }
}
