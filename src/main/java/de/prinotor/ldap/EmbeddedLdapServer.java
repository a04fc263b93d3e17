/*
 * Builds, starts and stops an embedded in-memory LDAP directory. It serves a schema merged from
 * LDIF files, with one plain and one TLS listener, and sends its access log to AccessLogHandler.
 * start must run before getServer returns anything. Failures while starting are logged and not
 * thrown, so the server field can stay null. When the failure comes after construction, the server
 * exists but is not listening. stop does nothing when no server was built.
 */
package de.prinotor.ldap;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.AddRequest;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.OperationType;
import com.unboundid.ldap.sdk.schema.Schema;
import com.unboundid.ldif.LDIFException;
import com.unboundid.util.ssl.SSLUtil;
import com.unboundid.util.ssl.TrustAllTrustManager;

import de.prinotor.puppetry.controller.CallJournal;
import de.prinotor.puppetry.controller.TlsContextFactory;
import de.prinotor.puppetry.domain.config.auth.AuthenticationData;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmbeddedLdapServer {

    private static final Logger LOG = LoggerFactory.getLogger(EmbeddedLdapServer.class);

    private final String baseDn;
    private final int sslPort;
    private final int ldapPort;
    /**
     * Null until start builds the server, and still null if start fails before construction.
     */
    private InMemoryDirectoryServer server;

    public EmbeddedLdapServer(String baseDn, int sslPort, int ldapPort) {
        this.baseDn = baseDn;
        this.sslPort = sslPort;
        this.ldapPort = ldapPort;
    }

    public void start(CallJournal journal, TlsContextFactory factory) {
        try {
            InMemoryDirectoryServerConfig serverConfig = new InMemoryDirectoryServerConfig(baseDn);

            // The paths are relative, so they resolve against the process's working directory, and
            // the conf/ldap files must be reachable from there when start runs.
            Schema schema = Schema.mergeSchemas(
                    Schema.getSchema("./conf/ldap/00-core.ldif"),
                    Schema.getSchema("./conf/ldap/01-pwpolicy.ldif"),
                    Schema.getSchema("./conf/ldap/02-config.ldif"),
                    Schema.getSchema("./conf/ldap/03-changelog.ldif"),
                    Schema.getSchema("./conf/ldap/03-pwpolicyextension.ldif"),
                    Schema.getSchema("./conf/ldap/03-rfc2713.ldif"),
                    Schema.getSchema("./conf/ldap/03-rfc2714.ldif"),
                    Schema.getSchema("./conf/ldap/03-rfc2739.ldif"),
                    Schema.getSchema("./conf/ldap/03-rfc2926.ldif"),
                    Schema.getSchema("./conf/ldap/03-rfc3112.ldif"),
                    Schema.getSchema("./conf/ldap/03-rfc3712.ldif"),
                    Schema.getSchema("./conf/ldap/03-uddiv3.ldif"),
                    Schema.getSchema("./conf/ldap/04-rfc2307bis.ldif"),
                    Schema.getSchema("./conf/ldap/05-rfc4876.ldif"),
                    Schema.getSchema("./conf/ldap/05-samba.ldif"),
                    Schema.getSchema("./conf/ldap/05-solaris.ldif"),
                    Schema.getSchema("./conf/ldap/06-compat.ldif"),
                    Schema.getSchema("./conf/ldap/99-user.ldif"),
                    Schema.getSchema("./conf/ldap/99-vzdSchema-SearchView.ldif")
            );
            serverConfig.setSchema(schema);

            // The keystore from the factory is unlocked with the shared store password. Only the
            // first key manager the default-algorithm factory returns is used for the LDAPS
            // listener.
            KeyStore keyStore = factory.loadLdapKeystore();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, AuthenticationData.STORE_PASS);
            KeyManager keyManager = kmf.getKeyManagers()[0];

            // The server side presents the keystore's key and accepts any client certificate. The
            // client-side factory, which the listener config takes as its client socket factory,
            // trusts any server certificate.
            SSLUtil serverSSLUtil = new SSLUtil(keyManager, new TrustAllTrustManager());
            SSLUtil clientSSLUtil = new SSLUtil(new TrustAllTrustManager());

            // Two listeners are registered: plain LDAP on ldapPort and LDAPS on sslPort. The null
            // address lets the LDAPS listener bind to all local addresses.
            serverConfig.setListenerConfigs(
                    InMemoryListenerConfig.createLDAPConfig(
                            "LDAP",
                            ldapPort),
                    InMemoryListenerConfig.createLDAPSConfig("LDAPS",
                            null,
                            sslPort,
                            serverSSLUtil.createSSLServerSocketFactory(),
                            clientSSLUtil.createSSLSocketFactory())
            );
            serverConfig.setAccessLogHandler(new AccessLogHandler(journal));

            // Client requests are limited to bind, search, abandon and unbind, so external clients
            // only read the directory.
            serverConfig.setAllowedOperationTypes(
                    OperationType.BIND,
                    OperationType.SEARCH,
                    OperationType.ABANDON,
                    OperationType.UNBIND);
            serverConfig.setAuthenticationRequiredOperationTypes(OperationType.DELETE);

            // The config is final once the server is built, so every setting above must come
            // before this line.
            server = new InMemoryDirectoryServer(serverConfig);

            // The base entry is created as the root of the naming context so that child entries
            // have a parent to be added under.
            server.add(new AddRequest(baseDn, new Attribute("objectClass", "domain")));

            // Listening starts last, so clients never reach a server that lacks its schema or base
            // entry.
            server.startListening();
        } catch (LDAPException | LDIFException | IOException | GeneralSecurityException e) {
            // The exception is swallowed, and callers learn of a failed start only through this
            // log entry or a null or unstarted server.
            LOG.error("Fehler beim Starten des LDAP", e);
        }
    }

    /**
     * shutDown(true) also closes open client connections. The null check covers stop being called
     * before start, or after a failed start.
     */
    public void stop() {
        if (server != null) {
            server.shutDown(true);
        }
    }

    /**
     * Returns null before start, or when start failed before the server was built.
     */
    public InMemoryDirectoryServer getServer() {
        return server;
    }

}
