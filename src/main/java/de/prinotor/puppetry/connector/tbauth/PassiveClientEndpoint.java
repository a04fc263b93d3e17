package de.prinotor.puppetry.connector.tbauth;

import de.prinotor.puppetry.controller.ConfigLocator;
import de.prinotor.puppetry.controller.ErrorResponses;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.token.TokenResponseBuilder;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * The passive client of TBAuth on the connector port (WS-Federation passive requestor): a browser
 * sent here with wa=wsignin1.0 gets the sign-in template with the configured sign-in assertion as
 * wresult, or with the SOAP fault of the connector error when it cannot be read; wa=wsignout1.0
 * ends nothing, the connector keeps no sign-in session. Other actions are refused with 400.
 */
@Path("/passiveclientservice")
public class PassiveClientEndpoint {

	private final PuppetryController controller;

	public PassiveClientEndpoint(PuppetryController controller) {
		this.controller = controller;
	}

	@GET
	@Produces(MediaType.TEXT_HTML)
	public String handle(@QueryParam("wa") String wa, @QueryParam("wreply") @DefaultValue("") String wreply,
			@QueryParam("wctx") @DefaultValue("") String wctx, @QueryParam("wtrealm") @DefaultValue("") String wtrealm) {
		if ("wsignout1.0".equals(wa)) {
			return "";
		}
		if (!"wsignin1.0".equals(wa)) {
			throw new WebApplicationException(Response.Status.BAD_REQUEST);
		}
		TokenResponseBuilder builder = new TokenResponseBuilder(ConfigLocator.getInstance(), controller.getConfiguration().getTbAuthConfiguration());
		try {
			return builder.buildTemplate(wa, wreply, wctx, wtrealm);
		} catch (Exception e) {
			return builder.buildFaultPage(wa, wreply, wctx, wtrealm, ErrorResponses.soapFault(ErrorResponses.toConError(e)).getFault());
		}
	}
}
