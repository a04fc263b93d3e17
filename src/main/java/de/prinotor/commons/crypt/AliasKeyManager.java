package de.prinotor.commons.crypt;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;
import javax.net.ssl.X509KeyManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom X509KeyManager that wraps a real X509KeyManager, exposing a specific 
 * certificate chain instead of a system default chain.
 */
public class AliasKeyManager extends X509ExtendedKeyManager
{

    private final static Logger LOG = LoggerFactory.getLogger(AliasKeyManager.class);
    private X509KeyManager delegate;
    private String alias;

    public AliasKeyManager(X509KeyManager baseKm, String aliasName)
    {
        delegate = baseKm;
        alias = aliasName;
    }

    @Override
    public String chooseClientAlias(String[] keyTypes, Principal[] princ, Socket socket)
    {
        
        // Key types are tried in the order given; for keyTypes {"RSA","EC"} with the alias listed
        // only under EC, RSA finds no match, then EC returns the alias.
        for (int i=0; i<keyTypes.length; i++){
            String[] aliases = delegate.getClientAliases(keyTypes[i], princ);
            if (aliases != null){
                for (int j=0; j < aliases.length; j++){
                    if (aliases[j].equals(alias)){
                        LOG.info("Verwende Zertifikatsalias: '{}'", alias);
                        return alias;
                    }
                }
            }
        }
        LOG.warn("Zertifikatsalias: '{}' nicht gefunden", alias);
        // Reached only when no key type lists the preferred alias; the delegate then picks, and
        // its choice is returned even if null.
        String retval = delegate.chooseClientAlias(keyTypes, princ, null);
        LOG.warn("Zertifikatsalias '{}' wird verwendet", retval);
        return retval;
    }
    
    @Override
    public X509Certificate[] getCertificateChain(String requestedAlias)
    {
        // The chain is looked up by requestedAlias, while the log shows the configured alias, so
        // the two can differ.
        LOG.info("Zertifikatskette für Zertifikatsalias: '{}' angefordert", alias);
        return delegate.getCertificateChain(requestedAlias);
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] princ)
    {
        String[] retvals = delegate.getClientAliases(keyType, princ);
        
        // A space-separated list built only for the debug line; a null result from the delegate
        // logs an empty list and is still returned as null.
        String aliasList = "";
        if (retvals != null){
            for (int i=0; i<retvals.length; i++){
                aliasList += retvals[i]+" ";
            }
        }
        
        LOG.debug("Client aliases angefordert: "+aliasList);
        return retvals;
    }

    @Override
    public PrivateKey getPrivateKey(String requestedAlias)
    {
        LOG.info("Key für Zertifikatsalias: '{}' angefordert", alias);
        return delegate.getPrivateKey(requestedAlias);
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] principals)
    {
        LOG.info("Server Key für Zertifikatsalias: '{}' angefordert", alias);
        return delegate.getServerAliases(keyType, principals);
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] principals, Socket socket)
    {
        LOG.info("Server Key für Zertifikatsalias: '{}' angefordert", alias);
        // Only one key type is checked here; the alias must appear among the delegate's server
        // aliases for it to be chosen.
        String[] aliases = delegate.getServerAliases(keyType, principals);
        if (aliases != null){
            for (int j=0; j < aliases.length; j++){
                if (aliases[j].equals(alias)){
                    return alias;
                }
            }
        }
        // Fallback keeps the caller's socket, unlike the client path, which passes null.
        return delegate.chooseServerAlias(keyType, principals, socket);
    }
    
    /**
     * A server on an SSLEngine (the connector's Jetty) chooses its key here, as a socket server
     * does in chooseServerAlias.
     */
    @Override
    public String chooseEngineServerAlias(String keyType, Principal[] principals, SSLEngine engine)
    {
        // The engine is not passed on, so a fallback to the delegate's chooseServerAlias sees a
        // null socket.
        return chooseServerAlias(keyType, principals, null);
    }

    /**
     * Takes effect for choose calls made after this one; aliases returned earlier are unchanged.
     */
    public void setAlias(String alias)
    {
        this.alias = alias;
    }
}
