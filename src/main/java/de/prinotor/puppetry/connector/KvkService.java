/*
 * SOAP endpoint that reads the insurance data of a KVK card and returns it as a byte array built
 * by KvkDataBuilder. The call goes through entering, context validation, a card lookup limited to
 * the caller's mandant, client system and workplace, a card type check and a short delay before
 * the data is built. Each failure is mapped to a specific ConError, recorded on the call and
 * rethrown as a KVK fault, while exiting logs the result as hex or null.
 */
package de.prinotor.puppetry.connector;

import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.ContextValidator;
import de.prinotor.puppetry.controller.ErrorResponses;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.ServiceEndpointVersionInfo;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.ehc.VSDMData;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.soap.kvk.KvkDataBuilder;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.conn.vsds.kvkservice.v4.KVKServicePortType;

import java.util.Optional;

import javax.jws.WebService;

import lombok.SneakyThrows;

import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This SOAP endpoint handles requests for the KVKService.<br/>
 * <br/>
 * 
 */
@WebService(endpointInterface = "de.dranovia.ws.conn.vsds.kvkservice.v4.KVKServicePortType")
public class KvkService extends AbstractServiceEndpoint implements ServiceEndpointVersionInfo, KVKServicePortType {

	private static final Logger log = LoggerFactory.getLogger(KvkService.class);

	public KvkService(PuppetryController controller) {
		super(controller);
	}

	@Override
	public String getName() {
		return "KVKService";
	}

	@Override
	public String getAbstract() {
		return "Lesen der Versichertenstammdaten von der KVK.";
	}

	@Override
	public Version getVersion() {
		return new Version(4, 0, 0);
	}

	/**
	 * Appends the major and minor version to a fixed base, so version 4.0.0 gives the base
	 * followed by "KvkService/v4.0". The revision is left out.
	 */
	@Override
	public String getTargetNamespace(Version version) {
		StringBuilder namespace = new StringBuilder();
		namespace.append("http://ws.dranovia.de/conn/vsds/");
		namespace.append("KvkService");
		namespace.append("/v");
		namespace.append(version.getMajor());
		namespace.append(".");
		namespace.append(version.getMinor());
		return namespace.toString();
	}

	@Override
	@SneakyThrows
	public byte[] readKVK(String kvkHandle, ContextType context) {
		CallContext call = new CallContext(ConMethod.READ_KVK, context, Optional.empty(),
				Optional.ofNullable(kvkHandle), kvkHandle, context);

		byte[] result = null;

		try {
			entering(call);

			validateContext(context, kvkHandle, ConMethod.READ_KVK);

			// The lookup is scoped to the context's ids, so a handle that exists but is not
			// visible to this caller also gives E4047.
			PluggedCard pluggedCard = getController().getRuntimeRegistry()
					.findCard(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(),
							kvkHandle, Optional.empty())
					.orElseThrow(() -> new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID));

			// Any non-KVK card is rejected with E4209, and the card type's external name is
			// inserted into the error text.
			if (!pluggedCard.isKVK()) {
				throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID,
						Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(),
								pluggedCard.getCard().getCardType().external()));
			}

			EHC card = pluggedCard.getEHC();

			// short delay before the card data is read
			Thread.sleep(200);

			VSDMData cardData = card.getData();

			// A KVK with no configured data fails with E3020 before any building starts.
			if (cardData == null) {
				throw new ConnectorException(ConError.E3020_READ_KVK_ERROR);
			}

			// Only a RuntimeException from the builder becomes E3021; that ConnectorException is
			// then caught by the outer catch like any other failure.
			try {
				KvkDataBuilder kvkCard = new KvkDataBuilder(cardData, card.getCertExpirationDate());

				result = kvkCard.build();
			} catch (RuntimeException e) {
				log.error("Could not create KVK data", e);

				throw new ConnectorException(ConError.E3021_READ_KVK_VALUE_ERROR);
			}

			call.markFinished();
		} catch (RuntimeException | ConnectorException | InterruptedException e) {
			call.setError(e);
			throw ErrorResponses.kvkFault(this, e);
		} finally {
			// The byte result is logged as hex; on failure result is still null, so null is
			// logged.
			exiting(call, result != null ? Hex.toHexString(result) : null);
		}

		return result;
	}

	/**
	 * Passes the user id and the card handle as optionals and leaves the other optional checks
	 * empty, with the context ids always required.
	 */
	@Override
	protected void validateContext(ContextType context, String cardHandle, ConMethod method) {
		new ContextValidator(getController()).validate(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), Optional.ofNullable(context.getUserId()),
				Optional.empty(), Optional.ofNullable(cardHandle), Optional.empty(), Optional.empty(), method);
	}

}
