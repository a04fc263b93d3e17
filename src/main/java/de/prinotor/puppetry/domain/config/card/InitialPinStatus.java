package de.prinotor.puppetry.domain.config.card;

/**
 * Status a PIN of a card starts with when the card is plugged. enabled tells whether the PIN is
 * switched on (for the MR-PINs of the eGK the MR-PIN flag).
 */
public class InitialPinStatus {

	private final PINRef pinRef;
	private final PINStatus pinStatus;
	private final boolean enabled;

	public InitialPinStatus(PINRef pinRef, PINStatus pinStatus, boolean enabled) {
		this.pinRef = pinRef;
		this.pinStatus = pinStatus;
		this.enabled = enabled;
	}

	public PINRef getPinRef() {
		return pinRef;
	}

	public PINStatus getPinStatus() {
		return pinStatus;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
