package de.prinotor.puppetry.domain.runtime;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.prinotor.puppetry.domain.config.card.Card;
import de.prinotor.puppetry.domain.config.card.CardType;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.InitialPinStatus;
import de.prinotor.puppetry.domain.config.card.PINRef;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.config.card.epa.EpaRecordAccountState;

import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A configured card plugged into a slot of a card terminal. It carries what the simulated card
 * holds while it is plugged: a card handle, the state of each PIN (status, switched on, retry
 * counter), the AMTS consent and medication plan written to it and the ePA account state. The PIN
 * states start from the card's initial PIN status list, the account state from its ePA
 * configuration.
 */
public class PluggedCard {

    /**
     * Retry counter of a PIN that has not been entered wrongly.
     */
    private static final int MAX_PIN_RETRIES = 3;

    private static final EnumSet<CardType> EHC_TYPES = EnumSet.of(CardType.EHC, CardType.EHC_G21, CardType.EHC_G1P);
    private static final EnumSet<CardType> SMCB_TYPES = EnumSet.of(CardType.SMCB, CardType.SMCB_G21);
    /**
     * HBA of generation 2 and later ("HBAx").
     */
    private static final EnumSet<CardType> HBAX_TYPES = EnumSet.of(CardType.HBAX, CardType.HBA_G21);
    /**
     * Every HBA, including the pre-generation-2 cards.
     */
    private static final EnumSet<CardType> HBA_TYPES = EnumSet.of(CardType.HBAX, CardType.HBA_G21,
            CardType.HBA_VK_QSIG, CardType.HBA_VK_ZOD);

    private Card card;
    private String ctId;
    private final int slotId;
    private final String cardHandle;
    private final Date insertTime;

    private final Map<PINRef, PinState> pinStates = new HashMap<>();
    private byte[] consentData;
    private byte[] mpData;
    private byte[] nfdData;
    private byte[] dpeData;
    private EpaRecordAccountState recordAccountState;

    PluggedCard(Card card, String ctId, int slotId) {
        this.card = card;
        this.ctId = ctId;
        this.slotId = slotId;
        this.cardHandle = UUID.randomUUID().toString();
        this.insertTime = new Date();

        List<InitialPinStatus> initialPinStatusList = card.getInitialPinStatusList();
        if (initialPinStatusList != null) {
            for (InitialPinStatus initial : initialPinStatusList) {
                pinStates.put(initial.getPinRef(), new PinState(initial.getPinStatus(), initial.isEnabled()));
            }
        }
        if (card instanceof EHC && ((EHC) card).getEpa() != null) {
            this.recordAccountState = ((EHC) card).getEpa().getRecordAccountState();
        }
    }

    public Card getCard() {
        return card;
    }

    /**
     * The configuration of the card was changed while it is plugged.
     */
    void setCard(Card card) {
        this.card = card;
    }

    public String getCardHandle() {
        return cardHandle;
    }

    public String getCtId() {
        return ctId;
    }

    void setCtId(String ctId) {
        this.ctId = ctId;
    }

    public int getSlotId() {
        return slotId;
    }

    public Date getInsertTime() {
        return insertTime;
    }

    private CardType getCardType() {
        return card != null ? card.getCardType() : null;
    }

    /**
     * Every eGK generation, including G1+. The KVK is not an eGK.
     */
    public boolean isEHC() {
        return EHC_TYPES.contains(getCardType());
    }

    public boolean isKVK() {
        return getCardType() == CardType.KVK;
    }

    public boolean isSMCB() {
        return SMCB_TYPES.contains(getCardType());
    }

    public boolean isHBA() {
        return HBA_TYPES.contains(getCardType());
    }

    public boolean isHBAX() {
        return HBAX_TYPES.contains(getCardType());
    }

    /**
     * A card of type UNKNOWN stands for a card the connector cannot identify.
     */
    public boolean isKnown() {
        return getCardType() != null && getCardType() != CardType.UNKNOWN;
    }

    /**
     * The card as eGK configuration (also for a KVK, which is configured as EHC), or null.
     */
    @JsonIgnore
    public EHC getEHC() {
        return card instanceof EHC ? (EHC) card : null;
    }

    /**
     * The card as HBA or SMC-B configuration (both are configured as SMCB), or null.
     */
    @JsonIgnore
    public SMCB getHBAOrSMCB() {
        return card instanceof SMCB ? (SMCB) card : null;
    }

    @JsonIgnore
    public SMCB getHBA() {
        return isHBA() ? getHBAOrSMCB() : null;
    }

    @JsonIgnore
    public SMCB getSMCB() {
        return isSMCB() ? getHBAOrSMCB() : null;
    }

    /**
     * PIN.SMC for an SMC-B, PIN.CH of the HBA for other cards configured as SMCB, PIN.CH of the eGK
     * otherwise; the same first PIN the card's initial PIN status list names.
     */
    public PINRef getBasicPINRef() {
        if (card instanceof SMCB) {
            return isSMCB() ? PINRef.SMC_BASIC : PINRef.HBA_BASIC;
        }
        return PINRef.EHC_BASIC;
    }

    /**
     * Null for a PIN the card does not have.
     */
    public synchronized PINStatus getPinStatus(PINRef pinRef) {
        PinState state = pinStates.get(pinRef);
        return state != null ? state.status : null;
    }

    public synchronized void setPinStatus(PINRef pinRef, PINStatus pinStatus) {
        PinState state = pinStates.get(pinRef);
        if (state == null) {
            pinStates.put(pinRef, new PinState(pinStatus, true));
        } else {
            state.status = pinStatus;
        }
    }

    /**
     * False for a PIN the card does not have.
     */
    public synchronized boolean isPinEnabled(PINRef pinRef) {
        PinState state = pinStates.get(pinRef);
        return state != null && state.enabled;
    }

    /**
     * Switches a PIN on or off (EnablePin, DisablePin); its status stays as it is.
     */
    public synchronized void setPinEnabled(PINRef pinRef, boolean enabled) {
        PinState state = pinStates.get(pinRef);
        if (state == null) {
            state = new PinState(null, enabled);
            pinStates.put(pinRef, state);
        } else {
            state.enabled = enabled;
        }
    }

    public synchronized int getPinRetryCounter(PINRef pinRef) {
        PinState state = pinStates.get(pinRef);
        return state != null ? state.retryCounter : MAX_PIN_RETRIES;
    }

    /**
     * Counts one wrong entry and returns the retries left; the counter stops at 0. A PIN the card
     * does not have has no retries.
     */
    public synchronized int decreasePinRetryCounter(PINRef pinRef) {
        PinState state = pinStates.get(pinRef);
        if (state == null) {
            return 0;
        }
        if (state.retryCounter > 0) {
            state.retryCounter--;
        }
        return state.retryCounter;
    }

    public synchronized void resetPinRetryCounter(PINRef pinRef) {
        PinState state = pinStates.get(pinRef);
        if (state != null) {
            state.retryCounter = MAX_PIN_RETRIES;
        }
    }

    /**
     * AMTS consent (Einwilligung) stored on the eGK, or null.
     */
    public byte[] getConsentData() {
        return consentData;
    }

    public void setConsentData(byte[] consentData) {
        this.consentData = consentData;
    }

    /**
     * Medication plan stored on the eGK, or null.
     */
    public byte[] getMpData() {
        return mpData;
    }

    public void setMpData(byte[] mpData) {
        this.mpData = mpData;
    }

    /**
     * Emergency data set (NFD) stored on the eGK, or null.
     */
    public byte[] getNfdData() {
        return nfdData;
    }

    public void setNfdData(byte[] nfdData) {
        this.nfdData = nfdData;
    }

    /**
     * Personal declarations (DPE) stored on the eGK, or null.
     */
    public byte[] getDpeData() {
        return dpeData;
    }

    public void setDpeData(byte[] dpeData) {
        this.dpeData = dpeData;
    }

    /**
     * State of the insurant's ePA account; null for a card without ePA configuration.
     */
    public EpaRecordAccountState getRecordAccountState() {
        return recordAccountState;
    }

    public void setRecordAccountState(EpaRecordAccountState recordAccountState) {
        this.recordAccountState = recordAccountState;
    }

    private static final class PinState {

        private PINStatus status;
        private boolean enabled;
        private int retryCounter = MAX_PIN_RETRIES;

        private PinState(PINStatus status, boolean enabled) {
            this.status = status;
            this.enabled = enabled;
        }
    }
}
