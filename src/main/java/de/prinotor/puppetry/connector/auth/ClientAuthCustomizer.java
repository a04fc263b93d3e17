/*
 * Extends Jetty's secure request customizer so that, after the usual TLS attributes are set, a
 * request is rejected with 403 unless its certificate chain is present and the first certificate
 * is trusted by at least one client the TLS context factory finds.
 */
package de.prinotor.puppetry.connector.auth;

import de.prinotor.commons.crypt.cert.CertificateConverter;
import de.prinotor.puppetry.controller.TlsContextFactory;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;

import lombok.SneakyThrows;

import org.eclipse.jetty.http.BadMessageException;
import org.eclipse.jetty.http.HttpStatus;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.SecureRequestCustomizer;

/**
 * The secure request customizer of a connector with client authentication: a request is served
 * only when an active client trusts the certificate its client system presented.
 */
public class ClientAuthCustomizer extends SecureRequestCustomizer {

    private final TlsContextFactory securityConfiguration;

    public ClientAuthCustomizer(final TlsContextFactory securityConfiguration) {
        this.securityConfiguration = securityConfiguration;
    }

    @Override
    @SneakyThrows
    protected void customize(final SSLEngine sslEngine, final Request request) {
        super.customize(sslEngine, request);
        // super.customize sets this chain attribute, so it must run first. chain[0] is the peer's
        // own certificate.
        final X509Certificate[] chain = (X509Certificate[]) request.getAttribute("javax.servlet.request.X509Certificate");
        if (chain == null || chain.length == 0 || securityConfiguration.findClientsTrusting(CertificateConverter.from(chain[0])).isEmpty()) {
            throw new BadMessageException(HttpStatus.FORBIDDEN_403, "Client-Zertifikat nicht vertrauenswürdig");
        }
    }
}
