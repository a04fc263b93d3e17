/*
 * Validates a terminal. It checks for a non-empty ctId that is unique across all clients'
 * terminals, non-empty name, IPv4, IPv6 and MAC address, and a slot count within range.
 */
package de.prinotor.puppetry.controller.validation;

import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.Terminal;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.domain.validation.Warning;
import de.prinotor.puppetry.domain.validation.WarningId;

public class TerminalValidator extends BaseValidator {

	public TerminalValidator(PuppetryConfig config) {
		super(config);
	}

	public CardValidationResult validate(final Terminal terminal) {
		final CardValidationResult result = new CardValidationResult();
		// If a ctId is present, it should be unique
		checkNotEmpty(terminal.getCtId(), "ctId", result);
		checkCtIdUnique(terminal, result);

		checkNotEmpty(terminal.getName(), "name", result);
		checkNotEmpty(terminal.getIpv4Address(), "ipv4Address", result);
		checkNotEmpty(terminal.getIpv6Address(), "ipv6Address", result);
		checkNotEmpty(terminal.getMacAddress(), "macAddress", result);
		// Both bounds are inclusive: 0 and 5 slots pass, while 6 or -1 add INVALID on
		// "numberOfSlots".
		checkRange(terminal.getNumberOfSlots(), 0, 5, "numberOfSlots", result);
		return result;
	}

	/**
	 * Inclusive range check: a value equal to minValue or maxValue is accepted, and only values
	 * strictly outside add INVALID under the given name.
	 */
	protected void checkRange(final int value, final int minValue, final int maxValue, final String name, final CardValidationResult result) {
		if (value < minValue || value > maxValue) {
			result.addWarning(name, new Warning(WarningId.INVALID));
		}
	}
}
