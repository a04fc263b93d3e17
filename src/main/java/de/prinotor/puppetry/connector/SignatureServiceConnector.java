/*
 * Serves the signature web service, which signs and verifies documents against cards known to the
 * controller's runtime registry and issues and cancels job numbers. Each operation follows one
 * frame: build a CallContext, call entering, validate the context, do the work, then markFinished,
 * or on failure setError and throw a signature fault, with exiting in finally. signDocument hands
 * performSignature to a thread pool and blocks on its future, which it keeps under the job number
 * so stopSignature can cancel it. Job numbers come from a shared counter, and signing reserves
 * each one in a bounded queue of recently used numbers so that repeats are rejected.
 */
package de.prinotor.puppetry.connector;

import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.ContextValidator;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.report.Verifier;
import de.prinotor.puppetry.controller.signature.HbaSignatureHandler;
import de.prinotor.puppetry.controller.signature.SignatureEntry;
import de.prinotor.puppetry.controller.signature.SignatureFormat;
import de.prinotor.puppetry.controller.signature.SignatureService;
import de.prinotor.puppetry.controller.signature.TvMode;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.ServiceEndpointVersionInfo;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.card.PINRef;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.config.card.qes.QesData;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.nfd.validation.AbstractSignRequestHandler;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.conn.signatureservice.v7.DocumentType;
import de.dranovia.ws.conn.signatureservice.v7.GetJobNumber;
import de.dranovia.ws.conn.signatureservice.v7.GetJobNumberResponse;
import de.dranovia.ws.conn.signatureservice.v7.SignDocument;
import de.dranovia.ws.conn.signatureservice.v7.SignDocumentResponse;
import de.dranovia.ws.conn.signatureservice.v7.SignRequest;
import de.dranovia.ws.conn.signatureservice.v7.SignResponse;
import de.dranovia.ws.conn.signatureservice.v7.StopSignature;
import de.dranovia.ws.conn.signatureservice.v7.StopSignatureResponse;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocument;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocumentResponse;
import de.dranovia.ws.conn.signatureservice.wsdl.v7_4.FaultMessage;
import de.dranovia.ws.conn.signatureservice.wsdl.v7_4.SignatureServicePortType;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.jws.WebService;

import lombok.SneakyThrows;

import oasis.names.tc.dss._1_0.core.schema.ExtendedSignatureObject;
import oasis.names.tc.dss_x._1_0.profiles.signaturepolicy.schema_.SignaturePolicyDetailsType;

import org.apache.commons.collections4.queue.CircularFifoQueue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static de.prinotor.puppetry.controller.ErrorResponses.addError;
import static de.prinotor.puppetry.controller.ErrorResponses.normalizeStatus;
import static de.prinotor.puppetry.controller.ErrorResponses.okStatus;
import static de.prinotor.puppetry.controller.ErrorResponses.signatureFault;
import static de.prinotor.puppetry.domain.config.connection.ConError.E1021_CERTIFICATE_NOT_VALID_TIME;
import static de.prinotor.puppetry.domain.config.connection.ConError.E4003_NO_USERID_IN_CONTEXT;
import static de.prinotor.puppetry.domain.config.connection.ConError.E4047_CARD_HANDLE_INVALID;
import static de.prinotor.puppetry.domain.config.connection.ConError.E4085_ACCESS_NOT_ALLOWED;
import static de.prinotor.puppetry.domain.config.connection.ConError.E4126_CARD_TYPE_NOT_ALLOWED_FOR_SIGNATURE;
import static de.prinotor.puppetry.domain.config.connection.ConError.E4243;
import static de.prinotor.puppetry.domain.config.connection.ConError.W1039_NO_OCSP_CHECK;
import static org.apache.commons.lang.StringUtils.isEmpty;

/**
 * The endpoint interface names the v7_4 port type, which matches the 7.4.0 reported by getVersion.
 */
@WebService(endpointInterface = "de.dranovia.ws.conn.signatureservice.wsdl.v7_4.SignatureServicePortType")
public class SignatureServiceConnector extends AbstractServiceEndpoint implements ServiceEndpointVersionInfo, SignatureServicePortType {

    private final static Logger logger = LoggerFactory.getLogger(SignatureServiceConnector.class);

    /**
     * Read and incremented only while holding the lock on jobNumberFormat in getJobNumber.
     */
    private int jobCounter = 0;
    /**
     * Pads to three digits, so 7 becomes "007". The same object also serves as the lock that
     * guards jobCounter.
     */
    private final DecimalFormat jobNumberFormat = new DecimalFormat("000");
    /**
     * Holds the last 999 reserved numbers. Once it is full, each add evicts the oldest entry, so a
     * number is accepted again after 999 newer reservations.
     */
    private final CircularFifoQueue<String> usedJobNumbers = new CircularFifoQueue<>(999);

    /**
     * Ausführung für asynchrone Signaturen
     */
    private final ExecutorService executor =  Executors.newCachedThreadPool();
    /**
     * Maps a job number to the future of its running signDocument call, for lookup by
     * stopSignature. The entry is removed when the call ends, whatever its outcome.
     */
    private final Map<String, Future<?>> pendingSignatures = Collections.synchronizedMap(new HashMap<>());

    public SignatureServiceConnector(PuppetryController controller) {
        super(controller);
    }

    @Override
    public String getName() {
        return "SignatureService";
    }

    @Override
    public String getAbstract() {
        return "Der Signaturdienst bietet Clientsystemen und Fachmodulen eine Schnittstelle zum Signieren von Dokumenten und Prüfen von Dokumentensignaturen und zum Signieren von Binärstrings zum Zweck der externen Authentisierung.";
    }

    @Override
    public Version getVersion() {
        return new Version(7, 4, 0);
    }

    @Override
    @SneakyThrows
    public VerifyDocumentResponse verifyDocument(VerifyDocument document) {
        // Built before the try so that finally can pass it to exiting even when entering or
        // validation fails.
        CallContext callContext = new CallContext(ConMethod.VERIFY_DOCUMENT, document.getContext(), document);
        // Stays null unless verify returns, so exiting receives null on any failure.
        VerifyDocumentResponse response = null;
        try {
            entering(callContext);
            validateContext(document.getContext(), null, ConMethod.VERIFY_DOCUMENT);

            DocumentType documentType = document.getDocument();
            ExtendedSignatureObject signatureObject = document.getSignatureObject();
            SignatureFormat format = SignatureFormat.of(documentType, signatureObject);
            Verifier verifier = SignatureService.createVerifier(getController(), format);

            SignatureService service;
            // A signature the verifier judges qualified goes to HbaSignatureHandler; every other
            // signature goes to SignatureEntry.
            if(verifier.isQualified(documentType, signatureObject)) {
                service = new HbaSignatureHandler(getController());
            } else {
                service = new SignatureEntry(getController());
            }
            response = service.verify(document, verifier);

            // Warnung, dass offline keine OCSP-Prüfung erfolgt
            if(!getController().getRuntimeRegistry().getConnectorConfig().isOnline()) {
                // The offline warning is added before normalizing, so the normalized status
                // reflects it.
                response.setStatus(addError(response.getStatus(), W1039_NO_OCSP_CHECK));
            }
            // Status normalisieren
            response.setStatus(normalizeStatus(response.getStatus()));

            callContext.markFinished();
        } catch(RuntimeException | ConnectorException e) {
            callContext.setError(e);
            throw signatureFault(this, e);
        } finally {
            exiting(callContext, response);
        }

        return response;
    }

    @Override
    @SneakyThrows
    public SignDocumentResponse signDocument(SignDocument document) {
        final String jobNumber = document.getJobNumber();

        CallContext callContext = new CallContext(ConMethod.SIGN_DOCUMENT, document.getContext(), document);
        // performSignature runs on a pool thread while this thread blocks on get. The client still
        // gets a synchronous reply, but the work can now be interrupted through the future.
        Future future = executor.submit(() -> performSignature(document, callContext, jobNumber));

        try {
            // If two calls share a job number, the later put replaces the earlier future in the
            // map.
            pendingSignatures.put(jobNumber, future);
            return (SignDocumentResponse) future.get();
        } catch(InterruptedException | CancellationException e) {
            logger.warn("Abbruch der Signatur mit der Jobnummer {}", jobNumber);
            return new SignDocumentResponse();
        } catch(ExecutionException e) {
            logger.debug("Fehler beim asynchronen Verarbeiten der Signatur", e);
            // performSignature already converts its failures into FaultMessage, which is rethrown
            // unchanged; any other cause is wrapped into a new fault.
            throw e.getCause() instanceof FaultMessage ? (FaultMessage) e.getCause() : signatureFault(this, e);
        } finally {
            // The two-argument remove drops the entry only while it still maps to this future, so
            // a later call that reused the number keeps its own entry.
            pendingSignatures.remove(jobNumber, future);
        }
    }

    @SneakyThrows
    protected SignDocumentResponse performSignature(SignDocument document, CallContext callContext, String jobNumber) {
        SignDocumentResponse response = new SignDocumentResponse();

        try {
            callContext.activate();
            entering(callContext);

            // Prüfung Context und Abhängigkeit CtId-cardHandle
            String cardHandle = document.getCardHandle();
            // Passing the card handle makes the validator check it and receive a true card flag.
            validateContext(document.getContext(), cardHandle, ConMethod.SIGN_DOCUMENT);

            // Prüfung CardHandle und Kartentyp
            PluggedCard card = getController().getRuntimeRegistry().findCardByHandle(cardHandle)
                    .orElseThrow(() -> new ConnectorException(E4047_CARD_HANDLE_INVALID));

            // A card that reports both types is treated as SMC-B for the PIN reference chosen
            // below.
            boolean smcb = card.isSMCB();
            boolean hba = card.isHBA();
            if(!smcb && !hba) {
                throw new ConnectorException(E4126_CARD_TYPE_NOT_ALLOWED_FOR_SIGNATURE);
            }

            // Prüfung User-ID
            if(hba && isEmpty(document.getContext().getUserId())) {
                throw new ConnectorException(E4003_NO_USERID_IN_CONTEXT);
            }

            // Prüfung PIN-Status
            PINRef ref = smcb ? PINRef.SMC_BASIC : PINRef.HBA_QES;
            if(!verifyPIN(card, document.getContext(), ref)) {
                throw new ConnectorException(E4085_ACCESS_NOT_ALLOWED);
            }

            // Prüfung Zertifikatsgültigkeit
            if(card.getCard().getCertExpirationDate().before(new Date())) {
                throw new ConnectorException(E1021_CERTIFICATE_NOT_VALID_TIME);
            }
            // An SMC-B's QES data can carry a configured error for signing. A null anywhere along
            // the chain means no error, and a non-null error is thrown as is.
            if(card.getCard() instanceof SMCB) {
                ConError e = Optional.ofNullable(((SMCB) card.getCard()).getQesData())
                        .map(QesData::getSignDocument)
                        .map(de.prinotor.puppetry.domain.config.card.qes.SignDocument::getConError)
                        .orElse(null);
                if(e != null) {
                    throw new ConnectorException(e);
                }
            }

            // Prüfung JobNumber
            reserveJobNumber(document.getJobNumber());

            // Handler der angegebenen Signaturrichtlinie anwenden
            for(SignRequest request : document.getSignRequest()) {
                // Reached only after reserveJobNumber succeeded, so a request that fails from here
                // on still leaves its number used. The policy identifier is null when there are no
                // optional inputs or no policy, and requests without a matching handler pass
                // through unchanged.
                AbstractSignRequestHandler handler = AbstractSignRequestHandler.forPolicyIdentifier(Optional.ofNullable(request.getOptionalInputs())
                        .map(SignRequest.OptionalInputs::getGenerateUnderSignaturePolicy)
                        .map(SignaturePolicyDetailsType::getSignaturePolicyIdentifier)
                        .orElse(null));
                if(handler != null) {
                    handler.apply(request);
                }
            }

            // A TvMode string that matches no constant makes valueOf throw
            // IllegalArgumentException, which the RuntimeException catch turns into a fault. A
            // missing value defaults to NONE.
            TvMode tvMode = document.getTvMode() != null ? TvMode.valueOf(document.getTvMode()) : TvMode.NONE;

            SignatureService service;
            // Dispatch uses isHBAX, not the isHBA check above, so a card that passed that check
            // but is neither HBAX nor SMC-B is rejected here with E4126.
            if(card.isHBAX()) {
                service = new HbaSignatureHandler(getController());
            } else if(card.isSMCB()) {
                service = new SignatureEntry(getController());
            } else {
                throw new ConnectorException(E4126_CARD_TYPE_NOT_ALLOWED_FOR_SIGNATURE);
            }
            // Erstellen der Signaturen ...
            List<SignResponse> responses = service.sign(document.getContext(), card, document.getSignRequest(), jobNumber);

            // Abschluss der Signatur
            for(SignResponse signResponse : responses) {
                // Results that the handler left without a status are marked OK.
                if(signResponse.getStatus() == null) {
                    signResponse.setStatus(okStatus());
                }
            }

            // The response object exists from the start, so exiting always receives a non-null
            // response, which stays empty when signing fails.
            response.getSignResponse().addAll(responses);
            callContext.markFinished();
        } catch(RuntimeException | ConnectorException e) {
            callContext.setError(e);
            // Thrown on the pool thread, this fault reaches signDocument as the cause of an
            // ExecutionException.
            throw signatureFault(this, e);
        } finally {
            exiting(callContext, response);
        }

        return response;
    }

    /**
     * Jobnummern dürfen nur einmalig verwendet werden. Dazu merkt sich der
     * Konnektor die zuletzt verwendeten 999 Jobnummern.
     *
     * @param jobNumber Jobnummer
     * @throws ConnectorException wenn die Jobnummer bereits verwendet wurde
     */
    @SneakyThrows
    void reserveJobNumber(String jobNumber) {
        // The check and the add sit under one lock, so two concurrent requests with the same
        // number cannot both pass.
        synchronized(usedJobNumbers) {
            if(usedJobNumbers.contains(jobNumber)) {
                throw new ConnectorException(ConError.E4252_JOBNUMBER_ALREADY_USED);
            }
            usedJobNumbers.add(jobNumber);
        }
    }

    @Override
    @SneakyThrows
    public GetJobNumberResponse getJobNumber(GetJobNumber getJobNumber) {
        CallContext callContext = new CallContext(ConMethod.GET_JOB_NUMBER, getJobNumber.getContext(), getJobNumber);
        GetJobNumberResponse response = new GetJobNumberResponse();

        try {
            entering(callContext);
            validateContext(getJobNumber.getContext(), null, ConMethod.GET_JOB_NUMBER);
            String jobNumber;
            // Formatting and incrementing happen together under the lock. For example, counter
            // 1234 yields "PUP-234" and counter 1000 yields "PUP-000". Numbers cycle every 1000
            // calls, one more than the queue remembers, so when each issued number is used once in
            // turn, it has left the queue by the time it is issued again.
            synchronized(jobNumberFormat) {
                jobNumber = "PUP-" + jobNumberFormat.format(jobCounter % 1000);
                jobCounter++;
            }
            response.setJobNumber(jobNumber);
            callContext.markFinished();
        } catch(RuntimeException | ConnectorException e) {
            callContext.setError(e);
            throw signatureFault(this, e);
        } finally {
            exiting(callContext, response);
        }

        return response;
    }

    @Override
    @SneakyThrows
    public StopSignatureResponse stopSignature(StopSignature stopSignature) {
        CallContext callContext = new CallContext(ConMethod.STOP_SIGNATURE, stopSignature.getContext(), stopSignature);
        StopSignatureResponse response = new StopSignatureResponse();

        try {
            entering(callContext);
            validateContext(stopSignature.getContext(), null, ConMethod.STOP_SIGNATURE);

            String jobNumber = stopSignature.getJobNumber();
            // Only signDocument calls still in progress have an entry in the map.
            Future future = pendingSignatures.get(jobNumber);
            // E4243 is also returned for a job that already finished, because its entry
            // was removed when the call ended.
            if(future == null) {
                throw new ConnectorException(E4243);
            }

            // cancel(true) interrupts the worker thread if it is running. The OK status below is
            // set even when cancel returns false because the job had already completed.
            future.cancel(true);

            response.setStatus(okStatus());
            callContext.markFinished();
        } catch(RuntimeException | ConnectorException e) {
            callContext.setError(e);
            throw signatureFault(this, e);
        } finally {
            exiting(callContext, response);
        }

        return response;
    }

    @Override
    protected void validateContext(ContextType context, String cardHandle, ConMethod method) {
        // A null context throws NullPointerException here. Callers invoke this method inside their
        // try, so it becomes a signature fault. The boolean Optional tells the validator whether a
        // card handle was supplied.
        new ContextValidator(getController()).validate(
                context.getMandantId(),
                context.getClientSystemId(),
                context.getWorkplaceId(),
                Optional.ofNullable(context.getUserId()),
                Optional.empty(),
                Optional.ofNullable(cardHandle),
                Optional.of(cardHandle != null),
                Optional.empty(),
                method);
    }

}
