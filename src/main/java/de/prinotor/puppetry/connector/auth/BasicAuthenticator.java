/*
 * Implements Jetty HTTP Basic authentication. validateRequest decodes the Authorization header and
 * splits it into user and password, then accepts the request when the controller's TLS context
 * factory finds at least one client for that user whose password matches. An accepted request gets
 * an identity with that user as its only principal and no roles. Any other request is answered at
 * once with 401 and a challenge naming the realm. The realm and the controller are fixed at
 * construction, nothing is prepared per request, and secureResponse always returns true.
 */
package de.prinotor.puppetry.connector.auth;

import de.prinotor.puppetry.controller.PuppetryController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.Base64;

import javax.security.auth.Subject;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.security.Authenticator;
import org.eclipse.jetty.security.DefaultUserIdentity;
import org.eclipse.jetty.security.ServerAuthException;
import org.eclipse.jetty.security.UserAuthentication;
import org.eclipse.jetty.server.Authentication;
import org.eclipse.jetty.util.security.Constraint;

/**
 * HTTP basic authentication of the connector's client systems: the user name is a client's
 * principal (Mandant) id, the password that of its client system, or the default authentication
 * data where the client system has none of its own. A request without valid credentials gets 401
 * with the realm.
 */
public class BasicAuthenticator implements Authenticator {

    private final String realm;
    private final PuppetryController controller;

    public BasicAuthenticator(final String realm, final PuppetryController controller) {
        this.realm = realm;
        this.controller = controller;
    }

    @Override
    public void setConfiguration(final AuthConfiguration configuration) {
        // the client systems' credentials come from the configuration of the controller
    }

    @Override
    public String getAuthMethod() {
        return Constraint.__BASIC_AUTH;
    }

    @Override
    public void prepareRequest(final ServletRequest request) {
        // nothing to prepare
    }

    @Override
    public Authentication validateRequest(final ServletRequest req, final ServletResponse res, final boolean mandatory)
            throws ServerAuthException {
        final String header = ((HttpServletRequest) req).getHeader(HttpHeader.AUTHORIZATION.asString());
        // The scheme is matched case-insensitively over six characters, space included, so "Basic
        // " and "BASIC " both pass. The rest is trimmed, Base64-decoded and read as ISO-8859-1.
        if (header != null && header.regionMatches(true, 0, "basic ", 0, 6)) {
            final String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.ISO_8859_1);
            // Only the first colon splits, so a password may itself contain colons. The colon > 0
            // test rejects an empty user name: ":secret" gives index 0 and ends in 401.
            final int colon = credentials.indexOf(':');
            if (colon > 0) {
                final String user = credentials.substring(0, colon);
                final String password = credentials.substring(colon + 1);
                // String.equals makes the password match exact and case-sensitive.
                if (!controller.getTlsContextFactory().findClientsByPassword(user, password::equals).isEmpty()) {
                    final Principal principal = () -> user;
                    final Subject subject = new Subject();
                    subject.getPrincipals().add(principal);
                    return new UserAuthentication(getAuthMethod(), new DefaultUserIdentity(subject, principal, new String[0]));
                }
            }
        }
        try {
            final HttpServletResponse response = (HttpServletResponse) res;
            response.setHeader(HttpHeader.WWW_AUTHENTICATE.asString(), "basic realm=\"" + realm + "\"");
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            // SEND_CONTINUE tells Jetty that the 401 response is already sent, so the request goes
            // no further.
            return Authentication.SEND_CONTINUE;
        } catch (IOException e) {
            throw new ServerAuthException(e);
        }
    }

    @Override
    public boolean secureResponse(final ServletRequest request, final ServletResponse response, final boolean mandatory,
            final Authentication.User validatedUser) {
        return true;
    }
}
