/*
 * REST endpoint for AMTS cards that serves option lists and validates a submitted card. Validation
 * first runs the inherited card checks. It then decodes the medication plan and the consent data
 * when only their encoded form is present, validates each one and merges the three results.
 * Decoding writes the objects back into the submitted card, so later steps see the decoded values.
 */
package de.prinotor.puppetry.rest;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.amts.AMTSSperrstatus;
import de.prinotor.puppetry.domain.config.card.amts.AmtsAntwortverhalten;
import de.prinotor.puppetry.domain.config.card.amts.json.MP;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.domain.validation.amts.EinwilligungValidator;
import de.prinotor.puppetry.domain.validation.amts.MpValidator;
import de.prinotor.puppetry.rest.validation.EHCWithValidationResults;
import de.dranovia.ws.fa.amtss.amts_einwilligung_document.v1.Einwilligung;

import java.io.IOException;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/amts/")
public class AMTSCardEndpoint extends EhcEndpoint
{
    private static final Logger LOG = LoggerFactory.getLogger(AMTSCardEndpoint.class);

    public AMTSCardEndpoint(PuppetryController puppetryController)
    {
        super(puppetryController);
    }

    @GET
    @Path("antwortverhalten")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<AmtsAntwortverhalten, String> getAntwortverhalten()
    {
        // Map that sorts by the code of the AmtsAntwortverhalten
        Comparator<AmtsAntwortverhalten> comparator = Comparator.comparingInt(AmtsAntwortverhalten::getCode);
        // Keys are compared by code alone, so the map holds one entry per distinct code and the
        // JSON lists them in ascending code order.
        Map<AmtsAntwortverhalten, String> antwortverhalten = new TreeMap<>(comparator);

        for (AmtsAntwortverhalten value : AmtsAntwortverhalten.values())
        {
            antwortverhalten.put(value, value.getMessage());
        }

        return antwortverhalten;
    }

    @GET
    @Path("sperrstatus")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<AMTSSperrstatus, String> getSperrstatus()
    {
        // Without a comparator the TreeMap uses the enum's natural order, which is its declaration
        // order.
        Map<AMTSSperrstatus, String> sperrstatus = new TreeMap<>();
        for (AMTSSperrstatus value : AMTSSperrstatus.values())
        {
            sperrstatus.put(value, value.getMessage());
        }
        return sperrstatus;
    }

    @Override
    @POST
    @Path("warnings")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public CardValidationResult validateEHC(final EHCWithValidationResults ehc)
    {
        // The three results are computed on their own and then combined, and each helper decodes
        // its own part of the card before validating it.
        final CardValidationResult emsResult = super.validateEHC(ehc);
        final CardValidationResult epaResult = validateMP(ehc);
        final CardValidationResult rundrufResult = validateEinwilligung(ehc);

        return mergeValidationResult(emsResult, epaResult, rundrufResult);
    }

    @GET
    @Path("allergie-quelle-options")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, String> getAllergieQuelleOptions() {
        // Keys equal their values and sort by String.compareTo, so "Eigenangabe" (starting with
        // 'E', 0x45) comes before "ärztlich diagnostiziert" ('ä', 0xE4).
        Map<String, String> results = new TreeMap<>();

        String ärztlich = "ärztlich diagnostiziert";
        results.put(ärztlich, ärztlich);

        String eigenangabe = "Eigenangabe";
        results.put(eigenangabe, eigenangabe);

        return results;
    }

    private CardValidationResult validateEinwilligung(final EHC ehc) {
        // Decodes the consent only when no object is set yet. A failed decode, including a
        // NullPointerException, puts an empty Einwilligung in its place so validation still runs
        // on an object.
        if (ehc.getAmts().getEinwilligung() == null)
        {
            try {
                ehc.getAmts().setEinwilligung((Einwilligung) stringToObject(ehc.getAmts().getEncodedEinwilligung()));
            }
            catch (IOException | ClassNotFoundException | NullPointerException e)
            {
                LOG.error("Unable to decode Einwilligung Data. Create empty Einwilligung-Object. Reason: " + e.getMessage(), e);
                ehc.getAmts().setEinwilligung(new Einwilligung());
            }
        }
        return new EinwilligungValidator().validate(ehc.getAmts().getEinwilligung());
    }

    private CardValidationResult validateMP(final EHC ehc)
    {
        // Uses the same decode-or-fallback scheme as the consent: an empty MP replaces data that
        // cannot be decoded, and the decoded or empty object stays on the card.
        if (ehc.getAmts().getData() == null)
        {
            try {
                ehc.getAmts().setData((MP) stringToObject(ehc.getAmts().getEncodedData()));
            }
            catch (IOException | ClassNotFoundException | NullPointerException e)
            {
                LOG.error("Unable to decode MP Data. Create empty MP-Object. Reason: " + e.getMessage(), e);
                ehc.getAmts().setData(new MP());
            }
        }

        return new MpValidator().validate(ehc.getAmts().getData());
    }

    @Override
    Application getApplication()
    {
        return Application.EMP_AMTS;
    }
}
