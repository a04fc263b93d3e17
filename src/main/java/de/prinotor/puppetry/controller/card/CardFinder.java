/*
 * Finds the one plugged card a request works against and reads the QES data of a card. findCard
 * asks the connector for cards of four SMCB and HBA types under the context's mandant and client
 * system. If a handle is given, it keeps only the card with that handle, and it accepts the result
 * only when exactly one card remains.
 */
package de.prinotor.puppetry.controller.card;

import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.card.CardType;
import de.prinotor.puppetry.domain.config.card.qes.QesData;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.domain.runtime.RuntimeConnector;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ermittelt eine gesteckte Karte auf Basis übergebener
 * Informationen. 
 * 
 */
public class CardFinder {
  private static final Logger logger = LoggerFactory.getLogger(CardFinder.class);

  private CardFinder() {}
  
  @SneakyThrows
  public static PluggedCard findCard(ContextType context, RuntimeConnector connector, Optional<String> optCardHandle) {
    logger.debug("search for HBA and SMCB cards in context");
    List<CardType> cardTypes = new ArrayList<CardType>();
    cardTypes.add(CardType.SMCB);
    cardTypes.add(CardType.SMCB_G21);
    cardTypes.add(CardType.HBA_G21);
    cardTypes.add(CardType.HBAX);
    List<PluggedCard> foundCards = connector.findCards(context.getMandantId(), context.getClientSystemId(), 
        Optional.empty(), Optional.empty(), Optional.empty(), cardTypes);
    	    
    // With a handle, only cards whose handle equals it remain; without one, every found card
    // counts, so one SMCB plus one HBA plugged and no handle ends in E4021 below.
    List<PluggedCard> cardsForSigning = 
        optCardHandle.isPresent() 
            ? foundCards.stream()
              .filter(card -> card.getCardHandle().equals(optCardHandle.get()))
              .collect(Collectors.toList())
            : foundCards;
    logger.debug("Gefundene SMCB- und HBA-Karten: {}", cardsForSigning.size());
    
    if (cardsForSigning.isEmpty()) {
      throw new ConnectorException(ConError.E4008_CARD_NOT_PLUGGED, 
          "Es wurde keine HBA oder SMCB gefunden, anhand der das simulierte Antwortverhalten abgebildet werden kann.");
    }
    if (cardsForSigning.size() > 1) {
      throw new ConnectorException(ConError.E4021_INVALID_CONTEXT_PARAMATER, 
          "Es wurden mehrere gesteckte HBAs oder SMCBs gefunden, daher kann kein Antwortverhalten abgebildet werden. Bitte nur eine HBA oder SMCB stecken!");
    }
    return cardsForSigning.get(0);
  }
  
  /**
   * Returns the HBA's QES data for an HBA, else the SMCB's, and null when the card is neither; the
   * HBA check wins if both flags hold.
   */
  public static QesData extractQesData(PluggedCard card) {
    QesData qesData = null;
    if (card.isHBA()) {
      qesData = card.getHBA().getQesData();
    } else if (card.isSMCB()) {
      qesData = card.getSMCB().getQesData();
    }
    return qesData;
  }
}
