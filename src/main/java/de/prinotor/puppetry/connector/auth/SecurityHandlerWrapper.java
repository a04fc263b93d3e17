package de.prinotor.puppetry.connector.auth;

import java.io.IOException;

import org.eclipse.jetty.security.Authenticator;
import org.eclipse.jetty.security.RoleInfo;
import org.eclipse.jetty.security.SecurityHandler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.UserIdentity;

/**
 * A security handler that lets every request through its authenticator, on every path, and
 * admits whoever the authenticator accepts.
 */
public class SecurityHandlerWrapper extends SecurityHandler {

    public SecurityHandlerWrapper(final Authenticator authenticator) {
        setAuthenticator(authenticator);
        // a realm gives the handler its identity service when no login service is configured
        setRealmName(authenticator.getAuthMethod());
    }

    @Override
    protected RoleInfo prepareConstraintInfo(final String pathInContext, final Request request) {
        return new RoleInfo();
    }

    @Override
    protected boolean checkUserDataPermissions(final String pathInContext, final Request request, final Response response,
            final RoleInfo constraintInfo) throws IOException {
        return true;
    }

    @Override
    protected boolean isAuthMandatory(final Request baseRequest, final Response baseResponse, final Object constraintInfo) {
        return true;
    }

    @Override
    protected boolean checkWebResourcePermissions(final String pathInContext, final Request request, final Response response,
            final Object constraintInfo, final UserIdentity userIdentity) throws IOException {
        return true;
    }
}
