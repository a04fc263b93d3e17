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
    public String chooseClientAlias(String[] s, Principal[] princ, Socket socket)
    {
        
        for (int i=0; i<s.length; i++){
            String[] aliases = delegate.getClientAliases(s[i], princ);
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
        String retval = delegate.chooseClientAlias(s, princ, null);
        LOG.warn("Zertifikatsalias '{}' wird verwendet", retval);
        return retval;
    }
    
    @Override
    public X509Certificate[] getCertificateChain(String s)
    {
        LOG.info("Zertifikatskette für Zertifikatsalias: '{}' angefordert", alias);
        return delegate.getCertificateChain(s);
    }

    @Override
    public String[] getClientAliases(String s, Principal[] princ)
    {
        String[] retvals = delegate.getClientAliases(s, princ);
        
        String tmp = "";
        if (retvals != null){
            for (int i=0; i<retvals.length; i++){
                tmp += retvals[i]+" ";
            }
        }
        
        LOG.debug("Client aliases angefordert: "+tmp);
        return retvals;
    }

    @Override
    public PrivateKey getPrivateKey(String s)
    {
        LOG.info("Key für Zertifikatsalias: '{}' angefordert", alias);
        return delegate.getPrivateKey(s);
    }

    @Override
    public String[] getServerAliases(String s, Principal[] principals)
    {
        LOG.info("Server Key für Zertifikatsalias: '{}' angefordert", alias);
        return delegate.getServerAliases(s, principals);
    }

    @Override
    public String chooseServerAlias(String s, Principal[] principals, Socket socket)
    {
        LOG.info("Server Key für Zertifikatsalias: '{}' angefordert", alias);
        String[] aliases = delegate.getServerAliases(s, principals);
        if (aliases != null){
            for (int j=0; j < aliases.length; j++){
                if (aliases[j].equals(alias)){
                    return alias;
                }
            }
        }
        return delegate.chooseServerAlias(s, principals, socket);
    }
    
    /**
     * A server on an SSLEngine (the connector's Jetty) chooses its key here, as a socket server
     * does in chooseServerAlias.
     */
    @Override
    public String chooseEngineServerAlias(String s, Principal[] principals, SSLEngine engine)
    {
        return chooseServerAlias(s, principals, null);
    }

    public void setAlias(String alias)
    {
        this.alias = alias;
    }
}
