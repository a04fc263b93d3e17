/*
 * Runs an embedded LDAP directory under the base "dc=data,dc=vzd" on an LDAPS and a plain LDAP
 * port, but only when the connector configuration reports online. The constructor builds and
 * starts the server. start() then loads one directory entry for each SMC-B whose application is
 * KIM, using that card's VZD data. start() and stop() work on the server held in ldapServer, which
 * is set only in the online case.
 */
package de.prinotor.puppetry.controller.ldap;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.LDAPException;

import de.prinotor.ldap.VzdEntryWriter;
import de.prinotor.ldap.EmbeddedLdapServer;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.card.SMCB;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LdapController {

    private static final Logger log = LoggerFactory.getLogger(LdapController.class);

    private final PuppetryController controllers;
    private EmbeddedLdapServer ldapServer;

    public LdapController(final PuppetryController controllers) {
        this.controllers = controllers;
        log.debug("LDAP Controller wird erstellt");
        createServer();
    }

    private void createServer() {
        if (controllers.getConnectorConfigService().getConnector().isOnline()) {
            int ldapsPort = controllers.getConnectorConfigService().getConnector().getLdapsPort();
            int ldapPort = controllers.getConnectorConfigService().getConnector().getLdapPort();
            // The LDAPS port is passed before the plain LDAP port.
            ldapServer = new EmbeddedLdapServer("dc=data,dc=vzd", ldapsPort, ldapPort);
            start();
        }
    }

    public void start() {
        ldapServer.start(controllers.getCallJournal(), controllers.getTlsContextFactory());
        // Runs after the server start, because addVzdData reads the in-memory server from
        // ldapServer and skips loading while that is still null.
        addVzdData();
    }

    public void stop() {
        ldapServer.stop();
    }

    private void addVzdData() {
        InMemoryDirectoryServer inMemoryServer = ldapServer.getServer();
        if (inMemoryServer == null) {
            log.error("LDAP-Server is not online");
            return;
        }
        final List<SMCB> smcbs = controllers.getCardController().getSmcbs();
        // The try wraps the whole loop, so the first LDAPException stops the entries of all later
        // cards from being added.
        try {
            for (SMCB smcb : smcbs) {
                Application application = smcb.getApplication();
                if (Objects.equals(Application.KIM, application)) {
                    VzdEntryWriter.addEntry(smcb.getId(), smcb.getKimData().getVzdData(), inMemoryServer);
                }
            }
        } catch (LDAPException lde) {
            log.error("Error while adding VZD data to LDAP server.", lde);
        }
    }

    public EmbeddedLdapServer getLdapServer() {
        return this.ldapServer;
    }
}
