/*
 * Serves REST resources under /tbauth/ that read and update the TB-Auth settings held in the
 * PuppetryController configuration, and that list assertion XML files found on disk.
 * saveConfiguration copies request values onto the controller's configuration and then persists it
 * through the controller. loadConfiguration returns the controller's current settings as JSON.
 * listTokens merges the entries that loadAllTokenFiles builds from two privilege sub folders of
 * the config directory.
 */
package de.prinotor.puppetry.rest;

import de.prinotor.puppetry.controller.ConfigLocator;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.TBAuthConfiguration;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.configuration.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JAX-RS Endpoint for {@link TBAuthConfiguration}
 */
@Path(value = "/tbauth/")
public class TBAuthConfigEndpoint {

    private static final Logger LOG = LoggerFactory.getLogger(TBAuthConfigEndpoint.class);

    /** PuppetryController */
    private final PuppetryController controller;

    /**
     * Constructor
     * @param controller PuppetryController
     */
    public TBAuthConfigEndpoint(PuppetryController controller) {

        this.controller = controller;
    }

    /**
     * Save tb-auth-config and persist it.
     */
    @PUT
    @Path(value = "configuration")
    @Consumes(value = MediaType.APPLICATION_JSON)
    public void saveConfiguration(TBAuthConfiguration tbAuthConfiguration) {

        // Only the five identity-assertion fields of the request body are copied; any other field
        // it carries is ignored. Values set before a failing save stay in memory, because nothing
        // here restores them.
        try {

            // update changes from tb-auth-configuration
            this.controller.getConfiguration().getTbAuthConfiguration().setIssueIdentityAssertion(tbAuthConfiguration.getIssueIdentityAssertion());
            this.controller.getConfiguration().getTbAuthConfiguration().setRenewIdentityAssertion(tbAuthConfiguration.getRenewIdentityAssertion());
            this.controller.getConfiguration().getTbAuthConfiguration().setCancelIdentityAssertion(tbAuthConfiguration.getCancelIdentityAssertion());
            this.controller.getConfiguration().getTbAuthConfiguration().setSignInIdentityAssertion(tbAuthConfiguration.getSignInIdentityAssertion());
            this.controller.getConfiguration().getTbAuthConfiguration().setSignTokenIdentityAssertion(tbAuthConfiguration.getSignTokenIdentityAssertion());

            // Persisting runs after all five setters, so the saved configuration already holds the
            // new values.
            this.controller.saveConfiguration();

        } catch (RuntimeException | ConfigurationException e) {

            String message = "Unable to load TB-Auth configuration. Reason: " + e.getMessage();
            LOG.error(message, e);
            // Runtime failures and persistence failures both reach the caller as a 500 whose
            // plain-text body is the message.
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                    .entity(message).type(MediaType.TEXT_PLAIN).build());

        }
    }

    /**
     * Load tb-auth-config.
     */
    @GET
    @Path(value = "configuration")
    @Produces(value = MediaType.APPLICATION_JSON)
    public TBAuthConfiguration loadConfiguration() {
        // No exception mapping is done here, so an exception raised while reading the
        // configuration is not turned into a response by this method.
        return this.controller.getConfiguration().getTbAuthConfiguration();
    }

    /**
     * List tb-auth-tokens
     * @return Map of tb-auth-assertions:
     *      - Key: [user|dranovia]/[tbauth folder]/assertions/[assertion.xml]
     *      - Value: [assertion] (user | dranovia)
     */
    @GET
    @Path(value = "listTokens")
    @Produces(value = MediaType.APPLICATION_JSON)
    public Map<String, String> listTokens() {

        Map<String, String> tokens = new HashMap<>();
        // Keys start with the privilege folder, so dranovia and user entries never collide and the
        // putAll order does not matter.
        tokens.putAll(this.loadAllTokenFiles("dranovia"));
        tokens.putAll(this.loadAllTokenFiles("user"));

        return tokens;
    }

    /**
     * Read assertion tokens
     * @param privilege config sub folder (user or dranovia)
     * @return Map of tb-auth-assertions:
     *      - Key: [user|dranovia]/[tbauth folder]/assertions/[assertion.xml]
     *      - Value: [assertion] (user | dranovia)
     */
    private Map<String, String> loadAllTokenFiles(String privilege) {

        Map<String, String> tokens = new HashMap<>();

        // The folder resolves to <config dir>/<privilege>/<TBAUTH folder name>/assertions.
        // File.list() returns null when the folder is missing or not a directory, and then the map
        // stays empty.
        File folder = new File(ConfigLocator.getInstance().getConfigDirectory(), privilege + File.separator + Application.TBAUTH.getFoldername() + File.separator + "assertions");
        if (folder.list() != null) {
            for (String fileName : folder.list()) {
                // The pattern is case sensitive: "a.xml" matches, but "a.XML" is skipped.
                if (fileName.matches("^.*\\.xml$")) {
                    // replace removes every ".xml" in the name, not only the suffix, so
                    // "a.xml.xml" gives the label "a".
                    String label = fileName.replace(".xml", "");
                    // Keys always use "/" whatever the platform's separator is. For example,
                    // "a.xml" under user gives the key "user/<folder>/assertions/a.xml" and the
                    // value "a (user)".
                    tokens.put(privilege + "/" + Application.TBAUTH.getFoldername() + "/assertions/" + fileName, label + " (" + privilege + ")");
                }
            }
        }

        return tokens;
    }
}
