package de.prinotor.puppetry.controller;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLSocketFactory;

/**
 * Provides the TLS socket factory for the connector's outgoing connections (e.g. the CETP event
 * delivery); the {@link TlsContextFactory} builds it from the connector's key material.
 */
public interface SslFactoryProvider {

    SSLSocketFactory createSocketFactory() throws IOException, GeneralSecurityException;
}
