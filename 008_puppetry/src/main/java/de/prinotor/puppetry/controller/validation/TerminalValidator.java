/*
 * Validates a card terminal. It requires a non-empty ctId, name, IPv4 address, IPv6 address and
 * MAC address, runs the base-class terminal check, and keeps the slot count within a fixed range,
 * all written to one ValidationResult per call.
 */
package de.prinotor.puppetry.controller.validation;

import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.Terminal;
import de.prinotor.puppetry.domain.validation.ValidationResult;
import de.prinotor.puppetry.domain.validation.Warning;
import de.prinotor.puppetry.domain.validation.WarningId;

public class TerminalValidator extends ValidatorBase {

    public TerminalValidator(PuppetryConfig config) {
        super(config);
    }

    public ValidationResult validateTerminal(Terminal terminal) {
        ValidationResult result = new ValidationResult();
        checkNotEmpty(terminal.getCtId(), "ctId", result);
        checkTerminal(terminal, result);
        checkNotEmpty(terminal.getName(), "name", result);
        checkNotEmpty(terminal.getIpv4Address(), "ipv4Address", result);
        checkNotEmpty(terminal.getIpv6Address(), "ipv6Address", result);
        checkNotEmpty(terminal.getMacAddress(), "macAddress", result);
        // The bounds are inclusive: 0 and 5 slots pass, while 6 or -1 add INVALID under
        // "numberOfSlots".
        checkRange(terminal.getNumberOfSlots(), 0, 5, "numberOfSlots", result);
        return result;
    }

    /**
     * A general inclusive range check despite the parameter name; any value, bounds and field name
     * can be passed.
     */
    protected void checkRange(int numberOfSlots, int min, int max, String fieldName, ValidationResult result) {
        if(numberOfSlots<min || numberOfSlots>max) {
            result.addWarning(fieldName, new Warning(WarningId.INVALID));
        }
    }
}
