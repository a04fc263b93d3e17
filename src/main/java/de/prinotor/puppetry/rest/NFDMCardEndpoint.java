/*
 * Serves NFDM card data on top of the shared EHC endpoint: option lists for the UI, and a
 * validation that extends the base EHC checks. Validation first runs the inherited check. It then
 * validates the personal declaration (DPE) and emergency data (NFD) twice each, once under each of
 * two result-key prefixes. The decoded card objects are written back onto the incoming EHC, so the
 * later call in each pair reuses what the earlier one produced. `getApplication` supplies the
 * application constant the base class works with.
 */
package de.prinotor.puppetry.rest;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.ehc.Gender;
import de.prinotor.puppetry.domain.config.card.nfd.NfdmAntwortverhalten;
import de.prinotor.puppetry.domain.config.card.nfd.VerificationResult;
import de.prinotor.puppetry.domain.config.card.nfd.json.BAIArt;
import de.prinotor.puppetry.domain.config.card.nfd.json.DatensatzPersoenlicheErklaerung;
import de.prinotor.puppetry.domain.config.card.nfd.json.Notfalldaten;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.rest.validation.EHCWithValidationResults;
import de.prinotor.puppetry.rest.validation.nfdm.DpeValidator;
import de.prinotor.puppetry.rest.validation.nfdm.NfdValidator;

import java.io.IOException;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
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

@Path("/nfdm/")
public class NFDMCardEndpoint extends EhcEndpoint {

    private static final Logger LOG = LoggerFactory.getLogger(NFDMCardEndpoint.class);

    public NFDMCardEndpoint(final PuppetryController controller) {
        super(controller);
    }

    @GET
    @Path("antwortverhalten")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<NfdmAntwortverhalten, String> getNfdmAntwortverhaltenOptions() {
        // Entries are ordered by numeric code, not declaration order; two constants sharing a code
        // would collapse into one key, because `TreeMap` treats a comparison of 0 as equal keys.
        final var comparator = Comparator.comparingInt(NfdmAntwortverhalten::getCode);
        TreeMap<NfdmAntwortverhalten, String> v = new TreeMap<>(comparator);
        for (NfdmAntwortverhalten antwortverhalten : NfdmAntwortverhalten.values()) {
            v.put(antwortverhalten, antwortverhalten.getMessage());
        }

        return v;
    }

    @GET
    @Path("verification-result-options")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<VerificationResult, String> getNfdmVerificationResultOptions() {
        // Natural enum order, i.e. declaration order; each value is the constant's `toString` in
        // lowercase.
        TreeMap<VerificationResult, String> v = new TreeMap<>();
        for (VerificationResult result : VerificationResult.values()) {
            v.put(result, result.toString().toLowerCase());
        }

        return v;
    }

    @Override
    @POST
    @Path("warnings")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public CardValidationResult validateEHC(final EHCWithValidationResults ehc) {
        final var base = super.validateEHC(ehc);
        // If no decoded DPE was sent, this first call decodes it and stores it on the EHC; the
        // second call with the other key then finds data present and validates the same object.
        final var dpeFileValidation = validateDpe(ehc, "dpe.data");
        final var dpeTildeFileValidation = validateDpe(ehc, "nfdm.dpeDetails.data");
        final var nfdFileValidation = validateNfd(ehc, "nfd.data");
        final var nfdTildeFileValidation = validateNfd(ehc, "nfdm.nfdDetails.data");
        // The two results under the "nfdm." prefixes are passed ahead of the "dpe."/"nfd." ones,
        // after the base result.
        return mergeValidationResult(base,
                dpeTildeFileValidation,
                nfdTildeFileValidation,
                dpeFileValidation,
                nfdFileValidation);
    }

    private CardValidationResult validateDpe(final EHC ehc, final String baseKey) {
        // Decoding from the encoded form happens only when the client did not already send a
        // decoded object.
        if (ehc.getNfdm().getDpeDetails().getData() == null) {
            try {
                ehc.getNfdm().getDpeDetails().setData((DatensatzPersoenlicheErklaerung) stringToObject(ehc.getNfdm().getDpeDetails().getEncodedData()));
            } catch (final IOException | ClassNotFoundException | NullPointerException e) {
                LOG.error("Unable to decode DPE Data. Create empty DPE-Object. Reason: " + e.getMessage(), e);
                ehc.getNfdm().getDpeDetails().setData(new DatensatzPersoenlicheErklaerung());
            }
        }

        final var dpe = ehc.getNfdm().getDpeDetails().getData();
        return new DpeValidator().validate(dpe, baseKey);
    }

    private CardValidationResult validateNfd(final EHC ehc, final String baseKey) {
        if (ehc.getNfdm().getNfdDetails().getData() == null) {
            try {
                ehc.getNfdm().getNfdDetails().setData((Notfalldaten) stringToObject(ehc.getNfdm().getNfdDetails().getEncodedData()));
            } catch (final IOException | ClassNotFoundException | NullPointerException e) {
                // As for DPE: a failed decode leaves an empty `Notfalldaten` on the EHC for both
                // validation passes.
                LOG.error("Unable to decode NFD Data. Create empty NFD-Object. Reason: " + e.getMessage(), e);
                ehc.getNfdm().getNfdDetails().setData(new Notfalldaten());
            }
        }

        final var nfd = ehc.getNfdm().getNfdDetails().getData();
        return new NfdValidator().validate(nfd, baseKey);
    }

    @GET
    @Path("gender-options")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, String> getNfdmGenders() {
        // A `HashMap` gives no ordering, and a duplicate gender id would keep only the last label.
        final Map<String, String> result = new HashMap<>();
        for (Gender g : Gender.values()) {
            result.put(g.getId(), g.getLabel());
        }

        return result;
    }

    @GET
    @Path("bai-art-options")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<BAIArt, String> getBaiArtOptions() {
        // `EnumMap` iterates in the enum's declaration order.
        final var result = new EnumMap<BAIArt, String>(BAIArt.class);
        for (final BAIArt art : BAIArt.values()) {
            result.put(art, art.getValue());
        }

        return result;
    }

    @Override
    Application getApplication() {
        return Application.NFDM;
    }
}
