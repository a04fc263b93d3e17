/*
 * Serves the certificate web service: it reports certificate expiration dates for plugged cards
 * and for the connector's own gSMC-K, reads card certificates, and verifies a certificate. Each
 * operation follows the same frame. It builds a CallContext, calls entering, validates the caller
 * context, delegates to the runtime registry or the controller's certificate service, then sets an
 * OK status and marks the call finished. Runtime and connector exceptions, plus controller
 * exceptions in the expiration check, are recorded and rethrown as certificate faults, with
 * exiting in finally. checkContext and the overridden validateContext route every check through a
 * new ContextValidator.
 */
package de.prinotor.puppetry.connector;

import de.prinotor.commons.crypt.keystore.KeyStoreEntry;
import de.prinotor.dranovia.connector.event.NotificationType;
import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.ContextValidator;
import de.prinotor.puppetry.controller.ErrorResponses;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.exception.ControllerException;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.ServiceEndpointVersionInfo;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.card.qes.OID;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.domain.runtime.RuntimeClient;
import de.dranovia.ws.conn.certificateservice.v6.CertificateExpirationType;
import de.dranovia.ws.conn.certificateservice.v6.CheckCertificateExpiration;
import de.dranovia.ws.conn.certificateservice.v6.CheckCertificateExpirationResponse;
import de.dranovia.ws.conn.certificateservice.v6.ReadCardCertificate;
import de.dranovia.ws.conn.certificateservice.v6.ReadCardCertificateResponse;
import de.dranovia.ws.conn.certificateservice.v6.VerifyCertificate;
import de.dranovia.ws.conn.certificateservice.v6.VerifyCertificateResponse;
import de.dranovia.ws.conn.certificateservice.wsdl.v6_0.CertificateServicePortType;
import de.dranovia.ws.conn.certificateservicecommon.v2.X509DataInfoListType;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import java.io.IOException;
import java.security.KeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.jws.WebService;
import javax.xml.datatype.XMLGregorianCalendar;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WebService(endpointInterface = "de.dranovia.ws.conn.certificateservice.wsdl.v6_0.CertificateServicePortType")
public class CertificateEndpoint extends AbstractServiceEndpoint implements ServiceEndpointVersionInfo, CertificateServicePortType {
    private static final Logger logger = LoggerFactory.getLogger(CertificateEndpoint.class);

    public CertificateEndpoint(PuppetryController controller) {
        super(controller);
    }

    @Override
    public String getName() {
        return "CertificateService";
    }

    @Override
    public String getAbstract() {
        return "Der Zertifikatsdienst bietet eine Schnittstelle zur Überprüfung der Gültigkeit von Zertifikaten an. Dies geschieht auf Grundlage " +
                "des durch den Vertrauensanker TSL-CA-SignerZertifikat und eine aktuelle, gültige TSL aufgespannten Vertrauensraums sowie unter " +
                "Berücksichtigung von aktuellen Statusinformationen (OCSP, CRL). Die Zertifikatsprüfung wird sowohl für nonQES- als auch für QES-Zertifikate unterstützt.";
    }

    @Override
    public Version getVersion() {
        return new Version(6, 0, 0);
    }


    @Override
    @SneakyThrows
    public CheckCertificateExpirationResponse checkCertificateExpiration(CheckCertificateExpiration parameters) {
        String cardHandle = parameters.getCardHandle();
        ContextType context = parameters.getContext();
        parameters.getCrypt();
        // The call context holds no terminal id; the card handle is optional.
        CallContext callContext = new CallContext(ConMethod.CHECK_CERTIFICATE_EXPIRATION, context, Optional.empty(), Optional.ofNullable(cardHandle), cardHandle,context);

        CheckCertificateExpirationResponse resp = new CheckCertificateExpirationResponse();
        try {
            entering(callContext);

            // The card handle, possibly null, is passed as the second argument and checked
            // together with the caller context.
            validateContext(context, cardHandle, ConMethod.CHECK_CERTIFICATE_EXPIRATION);

            // The first client matching mandant, client system and workplace is used. If none is
            // registered, get(0) throws IndexOutOfBoundsException, which ends as a certificate
            // fault.
            RuntimeClient client = getController().getRuntimeRegistry().findClientByIds(context.getMandantId(),context.getClientSystemId(), Optional.of(context.getWorkplaceId()) ).get(0);


            Optional<PluggedCard> cardOpt; // card
            List<CertificateExpirationType> expirations = resp.getCertificateExpiration();
            // With a handle, only that card is reported and the gSMC-K entry is left out; an
            // unknown handle gives E4047.
            if(cardHandle != null) {
                    // add single card

                    cardOpt = getController().getRuntimeRegistry().findCard(context.getMandantId(), context.getClientSystemId(),context.getWorkplaceId(), cardHandle, Optional.empty());
                    if(!cardOpt.isPresent())
                        throw new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID);

                    addCardExpiration(cardOpt.get(), expirations,client);
            }
            else {
                // add all cards and gSMC-K

                for(PluggedCard card : getController().getRuntimeRegistry().findCards(context.getMandantId(),context.getClientSystemId(),Optional.empty(),Optional.empty(), Optional.empty(), Collections.emptyList()))
                    addCardExpiration(card, expirations,client);

                // Without a handle, every card of the mandant and client system is listed whatever
                // its workplace or terminal, and the gSMC-K entry is appended last.
                addGsmcKExpiration(expirations);
            }



            resp.setStatus(ErrorResponses.okStatus());
            callContext.markFinished();

        } catch (RuntimeException | ConnectorException | ControllerException e) {
            callContext.setError(e);
            throw ErrorResponses.certificateFault(this, e);
        }
        finally {
            exiting(callContext);
        }

        return  resp;
    }

    /**
     * The gSMC-K expiration is the notAfter date of the certificate in the first key store entry.
     * A missing entry or certificate raises E4001, which is not caught here and reaches the
     * caller's catch through SneakyThrows. Key, certificate and IO exceptions are only logged, so
     * the list is returned without the gSMC-K entry.
     */
    @SneakyThrows
    private void addGsmcKExpiration(List<CertificateExpirationType> expirations ) {
        try {
            KeyStoreEntry keyStoreEntry = getController().getCryptoProvider().getKeyStore().findFirstEntry().orElseThrow(() -> new ConnectorException(ConError.E4001_INTERNAL,  "No keystore entries found!"));
            X509Certificate x509Certificate = keyStoreEntry.getCertificate().orElseThrow(() -> new ConnectorException(ConError.E4001_INTERNAL,  "No X509Certificate found!"));
            XMLGregorianCalendar expirationDate = DateHelper.toXmlCalendar(x509Certificate.getNotAfter(), true);

            // The gSMC-K is not plugged into any terminal, so terminal id and card handle stay
            // empty. The holder name and holder id are fixed values.
            String ctId = "";
            String cardHandle = "";
            String iccsn = getController().getConnectorIdentity().getIccsn();
            String cardHolderName = "cn=" + "gSMC-K Puppetry";
            String cardHolderId = "10";

            expirations.add(new CertificateExpirationType(ctId, cardHandle, iccsn, cardHolderName, cardHolderId, expirationDate));
        }
        catch (KeyException | InvalidKeySpecException | NoSuchAlgorithmException | KeyStoreException | CertificateException | IOException e) {
            logger.warn("Could not add gSMC-K to expirationList", e);
        }
    }

    /**
     * Adds one card's expiration entry and, for a certificate not yet expired, sends an expiration
     * event for the given client.
     */
    private void addCardExpiration( PluggedCard card, List<CertificateExpirationType> expirations, RuntimeClient client) throws ControllerException {
        String ctId = card.getCtId();
        String cardHandle = card.getCardHandle();
        String iccsn = card.getCard().getIccsn();
        String cardHolderName = card.getCard().getCardHolderName();
        // The holder id is the absolute hash code of the holder name, so equal names give equal
        // ids. For example, a hash code of -12345 becomes "12345".
        String cardHolderId = "" + Math.abs(cardHolderName.hashCode());
        Date expirationDate = card.getCard().getCertExpirationDate();
        XMLGregorianCalendar xcal = DateHelper.toXmlCalendar(expirationDate, true);


        // The CERT_CARD_EXPIRATION event is sent only while the certificate is still valid at call
        // time; its validTo is the expiration as epoch milliseconds. Expired cards are listed
        // without an event.
        if(expirationDate.after(new Date())) {
            String cardType = card.getCard().getCardType().external();
            String validTo = "" + expirationDate.getTime();
            getController().getEventNotifier().send(NotificationType.CERT_CARD_EXPIRATION, Optional.of(client.getClientConfig()),cardType, iccsn, cardHandle, cardHolderName, validTo);
        }


        // Every card gets an entry, whether its certificate is expired or not.
        expirations.add(new CertificateExpirationType(ctId, cardHandle, iccsn, cardHolderName, cardHolderId, xcal));
    }

    @Override
    @SneakyThrows
    public ReadCardCertificateResponse readCardCertificate(ReadCardCertificate parameters) {
        String cardHandle = parameters.getCardHandle();
        ContextType context = parameters.getContext();
        ReadCardCertificate.CertRefList certRefList = parameters.getCertRefList();
        parameters.getCrypt();

        CallContext callContext = new CallContext(ConMethod.READ_CARD_CERTIFICATE, context, Optional.empty(), Optional.ofNullable(cardHandle), cardHandle,context,certRefList);

        ReadCardCertificateResponse resp = new ReadCardCertificateResponse();
        try {
            entering(callContext);

            // Context check without a card handle, so the validator's handle flag is false.
            checkContext(context, ConMethod.READ_CARD_CERTIFICATE);

            X509DataInfoListType result = getController().getCertificateService().readCardCertificate(cardHandle, certRefList);
            // A null result from the certificate service is replaced by an empty list, so the
            // response always carries one.
            if(result == null)
                result = new X509DataInfoListType(new ArrayList<>());

            resp.setX509DataInfoList(result);
            resp.setStatus(ErrorResponses.okStatus());
            callContext.markFinished();
        } catch (RuntimeException | ConnectorException e) {
            callContext.setError(e);
            throw ErrorResponses.certificateFault(this, e);
        }
        finally {
            exiting(callContext);
        }

        return resp;
    }

    @Override
    @SneakyThrows
    public VerifyCertificateResponse verifyCertificate(VerifyCertificate parameters) {
        ContextType context = parameters.getContext();
        byte[] x509Certificate = parameters.getX509Certificate();
        XMLGregorianCalendar xmlTime = parameters.getVerificationTime();

        CallContext callContext = new CallContext(ConMethod.VERIFY_CERTIFICATE, context, x509Certificate, xmlTime);


        VerifyCertificateResponse resp = new VerifyCertificateResponse();
        try {
            entering(callContext);

            checkContext(context, ConMethod.VERIFY_CERTIFICATE);

            // Without a requested verification time, the certificate is checked as of now.
            Date verificationTime = (xmlTime != null ? xmlTime.toGregorianCalendar().getTime() : new Date());

            resp.setRoleList(new VerifyCertificateResponse.RoleList());
            // The role list is set before the call, so a result without OIDs returns an empty role
            // list. The oids list is passed in empty and read afterwards; each OID the service
            // added contributes its profession OID as a role.
            List<OID> oids = new ArrayList<>();
            resp.setVerificationStatus(getController().getCertificateService().verifyCertificate(context, verificationTime, oids));
            for(OID oid : oids) {
                resp.getRoleList().getRole().add(oid.getProfessionOID());
            }

            resp.setStatus(ErrorResponses.okStatus());
            callContext.markFinished();
        } catch (RuntimeException | ConnectorException e) {
            callContext.setError(e);
            throw ErrorResponses.certificateFault(this, e);
        }
        finally {
            exiting(callContext);
        }

        return resp;
    }

    /**
     * Validates the context with no card handle.
     */
    protected void checkContext(ContextType context, ConMethod method) {
        validateContext(context, null, method);
    }

    @Override
    protected void validateContext(ContextType context, String extractedCtId, ConMethod method) {
        ContextValidator cv = new ContextValidator(getController());
        // The second argument fills the card handle position, with the flag true exactly when it
        // is non-null; the terminal id position is always empty.
        cv.validate(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), Optional.ofNullable(context.getUserId()), Optional.empty() , Optional.ofNullable(extractedCtId), Optional.of(extractedCtId != null), Optional.empty(), method);
    }
}
