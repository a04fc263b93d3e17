/*
 * Pairs a copy of a Terminal with its CardValidationResult and adds a connected flag. One
 * constructor copies from a plain Terminal and leaves connected null. The other takes the same
 * values from a RuntimeTerminal's terminal config and reads connected from its runtime config.
 */
package de.prinotor.puppetry.rest.validation;

import de.prinotor.puppetry.domain.config.Terminal;
import de.prinotor.puppetry.domain.runtime.RuntimeTerminal;
import de.prinotor.puppetry.domain.validation.CardValidationResult;

public class TerminalWithValidationResults extends Terminal {


    CardValidationResult validationResult;

    /**
     * Set only by the RuntimeTerminal constructor or the setter; otherwise null.
     */
    private Boolean connected;

    /**
     * Copies the identifiers, addresses, name, slot count, the local, physical and protected
     * flags, and the smcKT value.
     */
    public TerminalWithValidationResults(Terminal terminal, CardValidationResult validationResult) {
        this.validationResult = validationResult;
        this.id = terminal.getId();
        this.setCtId(terminal.getCtId());
        this.setIpv4Address(terminal.getIpv4Address());
        this.setIpv6Address(terminal.getIpv6Address());
        this.setLocal(terminal.isLocal());
        this.setMacAddress(terminal.getMacAddress());
        this.setName(terminal.getName());
        this.setNumberOfSlots(terminal.getNumberOfSlots());
        this.setPhysical(terminal.isPhysical());
        this.setSmcKT(terminal.getSmcKT());
        this.setProtected(terminal.isProtected());
    }


    /**
     * Requires terminal.getTerminalConfig() and terminal.getRuntimeConfig() to be non-null, since
     * both are dereferenced without checks.
     */
    public TerminalWithValidationResults(RuntimeTerminal terminal, CardValidationResult validationResult){
        this.validationResult = validationResult;
        Terminal terminalConfig = terminal.getTerminalConfig();
        this.id=terminalConfig.getId();
        this.setCtId(terminalConfig.getCtId());
        this.setIpv4Address(terminalConfig.getIpv4Address());
        this.setIpv6Address(terminalConfig.getIpv6Address());
        this.setLocal(terminalConfig.isLocal());
        this.setMacAddress(terminalConfig.getMacAddress());
        this.setName(terminalConfig.getName());
        this.setNumberOfSlots(terminalConfig.getNumberOfSlots());
        this.setPhysical(terminalConfig.isPhysical());
        this.setSmcKT(terminalConfig.getSmcKT());
        this.setProtected(terminalConfig.isProtected());

        // The runtime config's flag is assigned to the Boolean field, so a terminal built here
        // always has a non-null connected value.
        this.setConnected(terminal.getRuntimeConfig().isConnected());
    }

    public CardValidationResult getValidationResult() {
        return validationResult;
    }

    public void setValidationResult(CardValidationResult validationResult) {
        this.validationResult = validationResult;
    }

    public Boolean getConnected() {
        return connected;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }
}
