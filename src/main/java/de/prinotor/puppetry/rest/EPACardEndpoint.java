/*
 * Serves the ePA resources under /epa/: two lookup tables that pair each response-pattern and each
 * record-account-state constant with its message, ordered by numeric code, and a warnings check.
 * The check adds the ePA validator's findings to the card checks inherited from EhcEndpoint. The
 * application is fixed to EPA through getApplication.
 */
package de.prinotor.puppetry.rest;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.card.epa.EpaRecordAccountState;
import de.prinotor.puppetry.domain.config.card.epa.EpaResponsePattern;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.domain.validation.epa.EpaValidator;
import de.prinotor.puppetry.rest.validation.EHCWithValidationResults;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * The eGKs of the ePA application with their ePA data: response pattern, record account state,
 * authorization types, expiration date and home community.
 */
@Path("/epa/")
public class EPACardEndpoint extends EhcEndpoint
{
    public EPACardEndpoint(PuppetryController puppetryController)
    {
        super(puppetryController);
    }

    @GET
    @Path("antwortverhalten")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<EpaResponsePattern, String> getAntwortverhalten()
    {
        // Keys are compared by their code, so the map iterates in ascending code order. Two
        // constants with the same code would count as one key and keep only the later message.
        Map<EpaResponsePattern, String> antwortverhalten = new TreeMap<>(Comparator.comparingInt(EpaResponsePattern::getCode));
        for (EpaResponsePattern value : EpaResponsePattern.values())
        {
            antwortverhalten.put(value, value.getMessage());
        }
        return antwortverhalten;
    }

    @GET
    @Path("record-account-state")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<EpaRecordAccountState, String> getRecordAccountStates()
    {
        Map<EpaRecordAccountState, String> states = new TreeMap<>(Comparator.comparingInt(EpaRecordAccountState::getCode));
        for (EpaRecordAccountState value : EpaRecordAccountState.values())
        {
            states.put(value, value.getMessage());
        }
        return states;
    }

    @Override
    @POST
    @Path("warnings")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public CardValidationResult validateEHC(final EHCWithValidationResults ehc)
    {
        // The base class's card checks run first, then a new EpaValidator checks the ePA part of
        // the card, and mergeValidationResult receives both results.
        return mergeValidationResult(super.validateEHC(ehc), new EpaValidator().validate(ehc.getEpa()));
    }

    @Override
    Application getApplication()
    {
        return Application.EPA;
    }
}
