/*
 * Builds the array of trust managers used for TLS, either from a SunX509 TrustManagerFactory set
 * up from a truststore location, type and password, or as one TrustAnyTrustManager or
 * CheckingTrustManager chosen by a flag. The array is made once per instance and shared:
 * getTrustManagers returns it directly, and addExtender edits it in place, putting a
 * DelegatingTrustManager wherever an X509TrustManager stood and making the replaced manager its
 * delegate.
 */
package de.prinotor.commons.crypt;

import de.prinotor.commons.crypt.keystore.KeyManagerConfigurer;
import de.prinotor.commons.crypt.keystore.KeyStoreSource;
import de.prinotor.commons.crypt.keystore.config.types.KeyStoreType;
import de.prinotor.commons.crypt.trust.managers.CheckingTrustManager;
import de.prinotor.commons.crypt.trust.managers.TrustAnyTrustManager;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Trusted certificate provider.
 * 
 */
public class TrustManagerProvider
{
    private static Logger LOG = LoggerFactory.getLogger(TrustManagerProvider.class);

    /**
     * Algorithm name passed to TrustManagerFactory.getInstance; if no installed provider offers
     * it, getInstance throws NoSuchAlgorithmException.
     */
    public static final String ALGORITHM = "SunX509";
    private final TrustManager[] trustManagers;
    private TrustManagerFactory factory;

    /**
     * Creates the provider and sets the truststore location, its type and the truststore password.
     * 
     * @param keystoreLocation the truststore location
     * @param trustStoreType the name of the truststore type
     * @param trustStorePassword the truststore password
     */
    @SneakyThrows
    public TrustManagerProvider(final String keystoreLocation, final String trustStoreType,
            final String trustStorePassword)
    {
        try
        {
            factory = TrustManagerFactory.getInstance(ALGORITHM);
            // KeyStoreType.valueOf turns the type name into a constant, and the factory must be
            // initialised here before getTrustManagers is called on it below.
            KeyManagerConfigurer.init(factory, KeyStoreSource.builder().location(keystoreLocation)
                    .type(KeyStoreType.valueOf(trustStoreType)).password(trustStorePassword));
        }
        catch (final NoSuchAlgorithmException | KeyStoreException e)
        {
            LOG.error("Can't init TrustMgmtFactory: ", e);
            // @SneakyThrows lets this checked exception leave the constructor undeclared after it
            // is logged, so no instance is created.
            throw e;
        }
        trustManagers = factory.getTrustManagers();
    }

    /**
     * Creates the provider. Needs no validation data from the caller.
     */
    public TrustManagerProvider(final boolean trustAny)
    {
        // This path creates no factory, so the field stays null and the array holds exactly one
        // manager.
        if (trustAny)
        {
            trustManagers = new TrustManager[] { new TrustAnyTrustManager() };
        }
        else
        {
            trustManagers = new TrustManager[] { new CheckingTrustManager() };
        }
    }

    public TrustManager[] getTrustManagers()
    {
        return trustManagers;
    }

    /**
     * Entries are replaced inside the same array that getTrustManagers returns, so an array a
     * caller fetched earlier also shows the extender afterwards.
     */
    public void addExtender(final DelegatingTrustManager extender)
    {
        for (int i = 0; i < trustManagers.length; i++)
        {
            if (trustManagers[i] instanceof X509TrustManager)
            {
                LOG.debug("Add TrustManagerExtender");
                extender.setDelegate((X509TrustManager) trustManagers[i]);
                trustManagers[i] = extender;
            }
        }
    }

}
