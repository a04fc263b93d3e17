/*
 * Serves read-only JSON lookup tables under /insuredcard/ that list enum constants a client can
 * choose from: PN entries with their event and error details, PN labels sorted by group, insurance
 * type labels, and OnlineReceiptChecker names. Each GET handler builds a new map from an enum's
 * values() on every call, so the handlers share no state, and getPnOptionLabel formats the label
 * used by both PN endpoints.
 */
package de.prinotor.puppetry.rest;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.schema.OnlineReceiptChecker;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.card.ehc.InsuranceType;
import de.prinotor.puppetry.domain.config.card.ehc.PN;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/insuredcard/")
public class InsuredCardConfigEndpoint extends EhcEndpoint {

    private static final Logger LOG = LoggerFactory.getLogger(InsuredCardConfigEndpoint.class);

    public InsuredCardConfigEndpoint(PuppetryController controller) {
        super(controller);
    }

    @GET
    @Path("pn")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<PN, Map<String, Object>> getPNs() {
        Map<PN, Map<String, Object>> pns = new HashMap<>();
        for (PN pn : PN.values()) {
            Map<String, Object> pnSpec = new HashMap<>();
            pnSpec.put("id", pn.name());
            pnSpec.put("eventResult", pn.getEventResult());
            // An empty Optional becomes null, so the key is still sent in the JSON with no value.
            pnSpec.put("eventId", pn.getEventID().orElse(null));
            pnSpec.put("errorCode", pn.getErrorCode().orElse(null));
            pnSpec.put("group", pn.getGroup());
            pnSpec.put("label", getPnOptionLabel(pn));
            pns.put(pn, pnSpec);
        }
        return pns;
    }

    /**
     * Builds "eventResult [PN: id / Code: code]", dropping each absent part; with no event id and
     * no error code the result is "eventResult []".
     */
    private String getPnOptionLabel(PN pn) {
        StringBuilder sb = new StringBuilder();
        sb.append(pn.getEventResult());
        sb.append(" [");
        if(pn.getEventID().isPresent()) {
            sb.append("PN: ").append(pn.getEventID().get());
        }
        if(pn.getErrorCode().isPresent()) {
            // The slash is written only when both the event id and the error code are present.
            if(pn.getEventID().isPresent()) {
                sb.append(" / ");
            }
            sb.append("Code: ").append(pn.getErrorCode().get().getCode());
        }
        sb.append("]");
        return sb.toString();
    }

    @GET
    @Path("pn-options")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, Map<PN, String>> getPnOptions() {
        // The outer TreeMap sorts group names alphabetically, and each inner TreeMap sorts PN keys
        // by enum declaration order.
        TreeMap<String, Map<PN, String>> opts = new TreeMap<>();
        for (PN pn : PN.values()) {
            String group = pn.getGroup();
            opts.computeIfAbsent(group, k -> new TreeMap<PN, String>());
            opts.get(group).put(pn, getPnOptionLabel(pn));
        }
        return opts;
    }

    @GET
    @Path("insurancetype")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<InsuranceType, String> getInsuranceType() {
        Map<InsuranceType, String> typeMap = new HashMap<>();
        for (InsuranceType pn : InsuranceType.values()) {
            typeMap.put(pn, pn.getLabel());
        }
        return typeMap;
    }

    @GET
    @Path("schemaversion")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, String> getSchemaVersions() {
        Map<String, String> versions = new HashMap<>();
        for (OnlineReceiptChecker value : OnlineReceiptChecker.values()) {
            // The name is used as both key and value.
            versions.put(value.getName(), value.getName());
        }
        return versions;
    }

    @Override
    Application getApplication() {
        // Ties this endpoint to the VSDM application for the superclass.
        return Application.VSDM;
    }
}
