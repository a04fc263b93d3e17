package de.prinotor.puppetry.connector.intercept;

import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.testcase.validation.SchematronValidator;
import de.prinotor.puppetry.domain.config.Interception;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.config.hook.Header;
import de.prinotor.puppetry.domain.config.hook.ServiceHook;
import de.prinotor.puppetry.domain.log.LoggingMarker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritePendingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletResponse;

import net.sf.saxon.s9api.SaxonApiException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.jetty.server.HttpChannel;
import org.eclipse.jetty.server.HttpOutput;
import org.eclipse.jetty.util.BufferUtil;
import org.eclipse.jetty.util.Callback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Buffers the response body of hooked service methods and replaces it on the last write. Other
 * responses pass through unchanged. The first write decides: MIGHT_MANIPULATE moves to
 * NO_MANIPULATION, or through COMMITTING to MANIPULATE.
 */
public class SoapResponseInterceptor implements HttpOutput.Interceptor {

    private static final Logger logger = LoggerFactory.getLogger(SoapResponseInterceptor.class);

    /**
     * Group 1 is the opening tag, 4 its text and 5 the closing tag. Without DOTALL the whole
     * element must sit on one line.
     */
    private static final Pattern relatesToPattern = Pattern.compile("(<(.*:)?RelatesTo(.*)>)(.*)(<\\/RelatesTo>)");
    private static final String XOP_CONTENT_TYPE = "application/xop+xml";

    private final HttpOutput.Interceptor nextInterceptor;
    private final PuppetryController context;
    private final AtomicReference<ManipulationState> state = new AtomicReference<>(ManipulationState.MIGHT_MANIPULATE);
    private final HttpChannel channel;
    // some soap messages might be larger than one page, so collect the request till we found the terminator
    private final ByteArrayOutputStream aggregated;

    private Interception interception;
    private String interceptionData;
    private ConMethod serviceMethod;
    private CallContext messageContext;

    public SoapResponseInterceptor(PuppetryController context, HttpChannel channel, HttpOutput.Interceptor nextInterceptor) {
        this.context = context;
        this.channel = channel;
        this.nextInterceptor = nextInterceptor;
        this.aggregated = new ByteArrayOutputStream();
    }

    @Override
    public HttpOutput.Interceptor getNextInterceptor() {
        return nextInterceptor;
    }

    /**
     * The content is copied into a heap array anyway, so direct buffers give no gain.
     */
    public boolean isOptimizedForDirectBuffers() {
        return false;
    }

    @Override
    public void write(ByteBuffer buffer, boolean lastWrite, Callback callback) {
        switch (state.get()) {
            case MIGHT_MANIPULATE:
                handleFirstWrite(buffer, lastWrite, callback);
                break;
            // A write arriving while the first write is still switching state fails instead of
            // interleaving with it.
            case COMMITTING:
                callback.failed(new WritePendingException());
                break;
            case MANIPULATE:
                aggregateAndWrite(buffer, lastWrite, callback);
                break;
            case NO_MANIPULATION:
                nextInterceptor.write(buffer, lastWrite, callback);
                return;
            default:
                callback.failed(new IllegalStateException("state=" + state.get()));
                break;
        }
    }

    /**
     * The decision uses the CallContext bound to the current thread. It is cleared here so a later
     * request on this thread does not see it.
     */
    private void handleFirstWrite(ByteBuffer buffer, boolean lastWrite, Callback callback) {
        messageContext = CallContext.getCurrent();

        // clear the call context bound to the current thread
        CallContext.clearCurrent();

        if (messageContext != null && messageContext.getContext() != null && messageContext.getMethod() != null) {
            Optional<ServiceHook> serviceHookO = context.getServiceHookController().findHook(messageContext.getContext(), messageContext.getMethod());

            if (serviceHookO.isPresent()) {
                ServiceHook serviceHook = serviceHookO.get();
                // A hook applies only when it is active and has at least one response source.
                if (serviceHook.isActive() && (serviceHook.getInterception() != null ||
                        serviceHook.getServiceResponse() != null ||
                        serviceHook.getMimefile() != null)) {
                    serviceMethod = serviceHook.getServiceMethod();

                    applyHook(serviceHook);

                    if (interception == null) {
                        disableManipulation();
                        nextInterceptor.write(buffer, lastWrite, callback);
                        return;
                    }

                    // response interception was requested
                    if (state.compareAndSet(ManipulationState.MIGHT_MANIPULATE, ManipulationState.COMMITTING)) {
                        // the content length is unknown until the manipulated content is built
                        channel.getResponse().setContentLength(-1);

                        // we should be the only thread in here, though in theory concurrency problems could occur
                        state.set(ManipulationState.MANIPULATE);

                        // here we go
                        aggregateAndWrite(buffer, lastWrite, callback);
                    } else {
                        // Another write already left MIGHT_MANIPULATE, so this one must not start
                        // a second manipulation.
                        callback.failed(new WritePendingException());
                    }
                    return;
                }
            }
        }

        // Null context, no hook, inactive hook or no response source: every later write passes
        // straight through.
        logger.debug("No response manipulation for this method [{}]", messageContext != null ? messageContext.getMethod() : "?");
        disableManipulation();
        nextInterceptor.write(buffer, lastWrite, callback);
    }

    /**
     * Precedence: an explicit interception wins. Otherwise the schematron response file is tried,
     * then the static service response for non-XOP requests, then the mime file for XOP requests.
     */
    private void applyHook(ServiceHook serviceHook) {
        boolean isXOP = isXopRequest();

        if (serviceHook.getInterception() != null) {
            interception = serviceHook.getInterception();
            // in case of an interception there might be data given as is
            if (serviceHook.getInterceptionData() != null) {
                // we cannot just set the interception data here, we have to merge it with the performed request because
                // it might hold implementation specific request data we cannot set in the user-defined response.
                interceptionData = serviceHook.getInterceptionData();
            } else {
                interceptionData = null;
            }
        }
        // check if response file is evaluated
        else {
            String responseFile;
            if ((responseFile = evaluateResponseFile(serviceHook)) != null) {
                applyResponseFile(serviceHook, responseFile);

                // we have applied some data from a response, so we need to set the
                // interceptor to change
                useUserDefinedResponse();
            }
            // some static data was directly added as placed in the service response tag
            else if (!isXOP && serviceHook.getServiceResponse() != null) {
                interceptionData = serviceHook.getServiceResponse();
                useUserDefinedResponse();
            } else if (isXOP && serviceHook.getMimefile() != null) {
                applyMimeFile(serviceHook, serviceHook.getMimefile());
                useUserDefinedResponse();
            }
            // else response is still null and no further processing will be done
        }
    }

    private void applyResponseFile(ServiceHook serviceHook, String responseFile) {
        if (isXopRequest()) {
            // The evaluated response file is a base path; the suffix is chosen by request type,
            // e.g. "resp" reads "resp.xop" or "resp.xml".
            applyMimeFile(serviceHook, responseFile + ".xop");
        } else {
            try {
                interceptionData = FileUtils.readFileToString(new File(responseFile + ".xml"), Charset.defaultCharset());
            } catch (IOException e1) {
                logger.error(e1.getMessage(), e1);
                // On a read error the error text itself becomes the response body.
                interceptionData = "Fehler in der SOAPManipulation";
            }
        }
    }

    /**
     * Returns null when no evaluator is configured or the schematron cannot be loaded, so the
     * caller falls through to the static response or mime file.
     */
    private String evaluateResponseFile(ServiceHook serviceHook) {
        // check if an schematron check is requested
        try {
            if (StringUtils.isEmpty(serviceHook.getResponseFileEvaluator())) {
                return null;
            } else {
                String schematron = serviceHook.getResponseFileEvaluator();
                String tmpFolder = FileUtils.getTempDirectoryPath();
                String displayName = messageContext.getDisplayName();
                SchematronValidator schematronValidator = new SchematronValidator(displayName, schematron, tmpFolder);
                schematronValidator.validate();
                return schematronValidator.getResponseFile();
            }
        } catch (FileNotFoundException | SaxonApiException e) {
            logger.error("Fehler beim Laden des Responses aus Schematrondatei {}", serviceHook.getResponseFileEvaluator());
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * The user-defined body replaces whatever status the service set, so the status is forced to
     * 200.
     */
    private void useUserDefinedResponse() {
        interception = Interception.USER_DEFINED_RESPONSE;
        channel.getResponse().setStatus(HttpServletResponse.SC_OK);
    }

    private boolean isXopRequest() {
        return channel.getRequest().getContentType().toLowerCase().contains(XOP_CONTENT_TYPE);
    }

    private void applyMimeFile(ServiceHook serviceHook, String responseFile) {
        try {
            if (responseFile != null) {
                interceptionData = FileUtils.readFileToString(new File(responseFile), Charset.defaultCharset());
            }
            // Hook headers are added even when no file was given.
            if (serviceHook.getHeaders() != null) {
                for (Header header : serviceHook.getHeaders()) {
                    channel.getResponse().addHeader(header.getName(), header.getValue());
                }
            }

        } catch (IOException e1) {
            logger.error(e1.getMessage(), e1);
            interceptionData = "Fehler in der SOAPManipulation";
        }
    }

    /**
     * Collect all data and when the last content chunk is found, manipulate its content.
     */
    private void aggregateAndWrite(ByteBuffer buffer, boolean lastWrite, Callback callback) {

        // The bytes are copied out and the buffer cleared, so the caller sees it fully consumed.
        int remaining = buffer.remaining();
        byte[] content = new byte[remaining];
        buffer.get(content);
        BufferUtil.clear(buffer);
        try {
            aggregated.write(content);
        } catch (IOException e) {
            throw new IllegalStateException("Could not aggregate data", e);
        }

        logger.debug("content.length [{}]; lastWrite [{}]", content.length, lastWrite);

        // Earlier chunks only accumulate. Nothing reaches the next interceptor until the last
        // write, and then the whole new body goes in one buffer.
        if (lastWrite) {
            // found all data
            byte[] manipulatedContent = manipulate();

            // The buffer is sized to the manipulated body, which may differ from the original
            // length; this is why the content length was reset to -1.
            ByteBuffer manipulated = channel.getByteBufferPool().acquire(manipulatedContent.length, false);
            BufferUtil.fill(manipulated, manipulatedContent, 0, manipulatedContent.length);
            BufferUtil.compact(manipulated);

            // add the finished message to the reports
            UUID randomMessageId = messageContext.getResponseId();
            // Only calls carrying a response id are stored; the stored description is the final
            // body decoded as UTF-8.
            if (randomMessageId != null) {

                messageContext.setDescription(new String(manipulatedContent, StandardCharsets.UTF_8));
                messageContext.markFinished();

                this.context.getCallJournal().put(randomMessageId, messageContext);
            }

            nextInterceptor.write(manipulated, lastWrite, callback);
        } else {
            // in the case of lastWrite == false, we need to inform Jetty that
            // all data was written
            callback.succeeded();
        }
    }

    private byte[] manipulate() {
        logger.debug("manipulate message [{}]", this.interception);

        // TODO: ist das nicht 2 mal umgewandelt die message --> zusammenführen ---> hier wird zuerst das byte array erzeugt und manipulate ist ja auch ein string
        byte[] data = aggregated.toByteArray();

        String mergedData = mergeRelatesTo(data);

        if (logger.isDebugEnabled()) {
            // Logging only; the original bytes are decoded with the platform charset here.
            logger.debug(LoggingMarker.MANIPULATION, "Manipulated-SOAP-Response-Message [{}]: \nORIGINAL-DATA:\n{}\nINTERCEPTION-DATA\n{}", serviceMethod.getName(), new String(data), mergedData);
        }

        return this.interception.manipulate(data, Optional.ofNullable(mergedData));
    }

    /**
     * Copies the content of the RelatesTo tag of the original message into the RelatesTo tag of the interception data.
     * If the original message has no RelatesTo tag, the tag is removed from the interception data.
     *
     * @param requestContent     the original message
     */
    private String mergeRelatesTo(byte[] requestContent) {
        // Without interception data there is nothing to merge; the null becomes an empty Optional
        // below.
        if (interceptionData == null) {
            return null;
        }
        String resultingResponseMessage = interceptionData;

        // if the response file does not contain any RelatesTo tag we skip everything
        Matcher request = relatesToPattern.matcher(interceptionData);
        // E.g. data "<RelatesTo>old</RelatesTo>" and an original body containing
        // "<RelatesTo>urn:1</RelatesTo>" gives "<RelatesTo>urn:1</RelatesTo>". Only the first
        // match on each side is used.
        if (request.find()) {
            String content = new String(requestContent, StandardCharsets.UTF_8);
            Matcher response = relatesToPattern.matcher(content);

            if (response.find()) {
                // if response exists which means the RelatesTo tag is present it will be replaced with one ot of the request
                String relatesToTagInRequest = response.group(4);
                resultingResponseMessage = request.replaceFirst(result -> result.group(1) + relatesToTagInRequest + result.group(5));
            } else {
                // if not, it will be removed
                resultingResponseMessage = request.replaceFirst("");
            }
        }
        return resultingResponseMessage;
    }

    /**
     * Loops because the compareAndSet can lose a race. Any state other than these two means
     * manipulation already began, and passing through would mix the two outputs.
     */
    private void disableManipulation() {
        done:
        while (true) {
            switch (state.get()) {
                case MIGHT_MANIPULATE:
                    if (state.compareAndSet(ManipulationState.MIGHT_MANIPULATE, ManipulationState.NO_MANIPULATION)) {
                        // the state could be changed
                        break done;
                    }
                    break;
                case NO_MANIPULATION:
                    break done;
                default:
                    throw new IllegalStateException(state.get().toString());
            }
        }
    }

    private enum ManipulationState {
        MIGHT_MANIPULATE, NO_MANIPULATION, COMMITTING, MANIPULATE;
    }
}
