/*
 * Returns the licence for one fixed product key as JSON, wrapped in KOPSLicence. Any failure
 * becomes a 500 response whose plain-text body gives the reason.
 */
package de.prinotor.puppetry.rest;

import de.prinotor.commons.licence.Licence;
import de.prinotor.commons.licence.LicenceException;
import de.prinotor.commons.licence.LicenceManager;
import de.prinotor.puppetry.domain.licence.KOPSLicence;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/licence/")
public class LicenceEndpoint
{
  private static final Logger LOG =
    LoggerFactory.getLogger(LicenceEndpoint.class);

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public KOPSLicence getLicence()
  {
    try {
      // The licence manager is a shared singleton, and the product key is hard-coded.
      final Licence licence =
        LicenceManager.getInstance().getLicence("de.prinotor.kops.v3.1");
      return new KOPSLicence(licence);
    } catch (RuntimeException | LicenceException e) {
      final String msg = "Unable to get licence. Reason: " + e.getMessage();
      LOG.error(msg, e);
      // The same message is logged and sent back as a plain-text body.
      throw new WebApplicationException(Response
                                          .status(
                                            Response.Status.INTERNAL_SERVER_ERROR)
                                          .entity(msg)
                                          .type(MediaType.TEXT_PLAIN)
                                          .build());
    }
  }
}
