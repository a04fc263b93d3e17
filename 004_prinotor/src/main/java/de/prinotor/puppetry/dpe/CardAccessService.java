/*
 * Checks that both the health card (ehcHandle) and the professional card (hpcHandle) named in a
 * caller context can be used, and throws a ConnectorException with a card-specific ConError
 * otherwise. verifyCardAccess first runs the access check for each handle through readCard. It
 * then looks both cards up in the controller context's card manager via findPluggedCard, checks
 * the health card's type and checks the basic PIN status of the professional card.
 * getTargetNamespace builds the WSDL namespace from the subclass's getName and the given version.
 */
package de.prinotor.puppetry.dpe;

import de.prinotor.puppetry.cardservice.AbstractConnectorService;
import de.prinotor.puppetry.controller.AccessCheck;
import de.prinotor.puppetry.controller.ControllerContext;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.card.Card;
import de.prinotor.puppetry.domain.config.card.CardType;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import java.util.EnumSet;
import java.util.Optional;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CardAccessService extends AbstractConnectorService {

  /**
   * Card types accepted as a health card; any other type, or a missing type, is rejected with
   * E113.
   */
  private final static EnumSet<CardType> EHC_CARD_TYPES = EnumSet.of(CardType.EHC, CardType.EHC_G21);
  private static final Logger LOGGER = LoggerFactory.getLogger(CardAccessService.class);

  public CardAccessService(ControllerContext controllerContext) {
    super(controllerContext);
  }

  /**
   * Searches by mandant, client system, workplace and handle, with the last criterion left empty;
   * returns an empty Optional when no card matches.
   */
  Optional<PluggedCard> findPluggedCard(ContextType context, String handle) {
    return getControllerContext().getCardManager()
        .findCard(context.getMandantId(),
            context.getClientSystemId(),
            context.getWorkplaceId(),
            handle,
            Optional.empty());
  }

  /**
   * Prueft, dass die notwendigen Karten vorhanden, erreichbar und
   * freigeschaltet sind.
   */
  @SneakyThrows
  public void verifyCardAccess(ContextType ctx, String ehcHandle, String hpcHandle, ConMethod method) {
    // Access failures are rewrapped with the original as cause: E5014 for the health card, E5015
    // for the professional card. The health card is checked first, so if both fail only E5014 is
    // reported.
    try {
      readCard(ctx, ehcHandle, method);
    } catch (ConnectorException e) {
      LOGGER.error("Fehler beim lesen der EHC");
      throw new ConnectorException(ConError.E5014_NO_EGK_ACCESS, e);
    }

    try {
      readCard(ctx, hpcHandle, method);
    } catch (ConnectorException e) {
      LOGGER.error("Fehler beim lesen der HPC");
      throw new ConnectorException(ConError.E5015_NO_SMC_ACCESS, e);
    }

    // A card can pass the access check and still not be found here, which is reported as E5014 as
    // well.
    Optional<PluggedCard> ehcOptional = findPluggedCard(ctx, ehcHandle);
    if (!ehcOptional.isPresent()) {
      throw new ConnectorException(ConError.E5014_NO_EGK_ACCESS);
    }

    if (!ehcOptional.get().isEHC())
      throw new ConnectorException(ConError.E113_READ_VSD_FROM_UNKNOWN_CARD);

    // ehcOptional is known to be present here, so the chain yields null only when the card or its
    // type is null, and null is not in EHC_CARD_TYPES.
    CardType cardType = ehcOptional.map(PluggedCard::getCard).map(Card::getCardType).orElse(null);

    if (!EHC_CARD_TYPES.contains(cardType))
      throw new ConnectorException(ConError.E113_READ_VSD_FROM_UNKNOWN_CARD);

    Optional<PluggedCard> hpcOptional = findPluggedCard(ctx, hpcHandle);
    if (!hpcOptional.isPresent()) {
      throw new ConnectorException(ConError.E5015_NO_SMC_ACCESS);
    }

    // Only the professional card's basic PIN is checked; any status other than NO_ERROR gives
    // E5001.
    PINStatus pinStatus = hpcOptional.get().getPinStatus(hpcOptional.get().getBasicPINRef());
    if (pinStatus != PINStatus.NO_ERROR)
      throw new ConnectorException(ConError.E5001_NOT_ACTIVE);
  }

  /**
   * Delegates to AccessCheck, which throws on denial. A null user id or handle becomes an empty
   * Optional, and the other optional criteria are always empty.
   */
  protected void readCard(ContextType ctx, String cardHandle, ConMethod method) {
    new AccessCheck(getControllerContext())
        .checkAccess(ctx.getMandantId(),
            ctx.getClientSystemId(),
            ctx.getWorkplaceId(),
            Optional.ofNullable(ctx.getUserId()),
            Optional.empty(),
            Optional.ofNullable(cardHandle),
            Optional.empty(),
            Optional.empty(),
            method);
  }

  @Override
  public String getTargetNamespace(Version version) {
    // For example, a subclass named DPEService with version 1.0.0 gets a namespace ending in
    // DPEService/WSDL/v1.0, since the patch number is dropped.
    return "http://ws.dranovia.de/conn/nfds/" + getName() + "/WSDL/v"
        + version.getMajor() + "." +
        version.getMinor();
  }

}
