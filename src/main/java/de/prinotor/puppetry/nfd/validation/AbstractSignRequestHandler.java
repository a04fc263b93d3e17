package de.prinotor.puppetry.nfd.validation;

import de.dranovia.ws.conn.signatureservice.v7.SignRequest;

/**
 * The rules a signature policy sets for a sign request. SignatureServiceConnector applies the
 * handler of the policy a request is to be signed under before it signs.
 */
public abstract class AbstractSignRequestHandler {

    /**
     * Checks the request against the policy's rules; a violation throws the ConnectorException of
     * the rule.
     */
    public abstract void validate(SignRequest request);

    public void apply(SignRequest request) {
        validate(request);
    }

    /**
     * The signature policy of emergency data sets (NFD), as the NFDM signature policy names it.
     */
    public static final String NFD_POLICY_IDENTIFIER = "urn:gematik:fa:sak:nfd:r1:v1";

    /**
     * The handler of the policy, or null for a policy (or none) that sets no rules here.
     */
    public static AbstractSignRequestHandler forPolicyIdentifier(String policyIdentifier) {
        return NFD_POLICY_IDENTIFIER.equals(policyIdentifier) ? new NfdSignatureValidator() : null;
    }
}
