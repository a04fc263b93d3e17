/*
 * Reads and replaces the user profile held by the controller's `UserProfileManager` over GET and
 * PUT on `/profile/`. Runtime failures during an update are logged and returned as a 500
 * plain-text message.
 */
package de.prinotor.puppetry.rest;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.UserProfileManager;
import de.prinotor.puppetry.domain.config.UserProfile;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/profile/")
public class ProfileEndpoint {

    private static final Logger LOG = LoggerFactory.getLogger(ProfileEndpoint.class);
    private final UserProfileManager controller;

    public ProfileEndpoint(final PuppetryController puppetryController) {
        // The manager is fetched once; both endpoints use this same instance.
        this.controller = puppetryController.getUserProfileManager();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public UserProfile getUserProfile() {
        return controller.getUserProfile();
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public UserProfile setUserProfile(final UserProfile userProfile) {
        try {
            // Returns whatever profile the manager reports after the update; any
            // `RuntimeException` becomes a 500 carrying its message.
            return controller.updateUserProfile(userProfile);
        } catch (final RuntimeException e) {
            final String message = "Unable to update profile. Reason: " + e.getMessage();
            LOG.error(message, e);
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(message).type(MediaType.TEXT_PLAIN).build());
        }
    }
}
