package de.prinotor.puppetry.controller.signature.check;

import de.prinotor.puppetry.controller.signature.CheckScope;
import de.prinotor.puppetry.controller.signature.CheckState;

/**
 * One check of a signature verification: what was checked, on which scope, its state and an
 * optional message.
 */
public class SignatureCheckResult {

    private final String name;
    private final CheckScope scope;
    private final CheckState state;
    private final String message;

    public SignatureCheckResult(String name, CheckScope scope, CheckState state, String message) {
        this.name = name;
        this.scope = scope;
        this.state = state;
        this.message = message;
    }

    public CheckScope getScope() {
        return scope;
    }

    public CheckState getState() {
        return state;
    }
}
