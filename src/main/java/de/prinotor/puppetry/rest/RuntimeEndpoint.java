package de.prinotor.puppetry.rest;

import de.prinotor.puppetry.controller.ConfigLocator;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.Terminal;
import de.prinotor.puppetry.domain.runtime.RuntimeClient;
import de.prinotor.puppetry.domain.runtime.RuntimeTerminal;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.rest.model.RuntimeClientData;
import de.prinotor.puppetry.rest.model.RuntimeTerminalData;
import de.prinotor.puppetry.rest.validation.ClientWithValidationResults;
import de.prinotor.puppetry.rest.validation.TerminalWithValidationResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.configuration.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JAX-RS Endpoint for {@link RuntimeClient}
 */
@Path(value = "/runtime/client")
public class RuntimeEndpoint {

    private static final Logger LOG = LoggerFactory.getLogger(RuntimeEndpoint.class);

    /** PuppetryController */
    private final PuppetryController controller;

    /**
     * Constructor
     * @param controller PuppetryController
     */
    public RuntimeEndpoint(PuppetryController controller) {

        this.controller = controller;
    }

    /**
     * Read runtime clients from runtime config
     * @return {@link RuntimeClientData}
     */
    @GET
    @Produces(value = MediaType.APPLICATION_JSON)
    public List<RuntimeClientData> getRuntimeClients() {

        // Builds one summary row per runtime client. The list is empty when the runtime controller
        // holds no clients.
        List<RuntimeClientData> clients = new ArrayList<>();

        for (RuntimeClient runtimeClient : this.controller.getRuntimeRegistry().getClients()) {
            RuntimeClientData clientData = new RuntimeClientData();
            clientData.setId(runtimeClient.getClientConfig().getId());
            clientData.setLabel(runtimeClient.getClientConfig().getLabel());
            clientData.setProtectedClientSystem(runtimeClient.getClientConfig().isProtected());
            // Full validation runs for every client on each call, and only its warning flag is
            // kept in the row.
            clientData.setHasWarnings(this.validateRuntimeClient(runtimeClient.getClientConfig()).hasWarnings());
            clientData.setPrincipalId(runtimeClient.getClientConfig().getPrincipalId());
            clientData.setClientSystemId(runtimeClient.getClientConfig().getClientSystemId());
            clientData.setWorkplaceId(runtimeClient.getClientConfig().getWorkplaceId());
            // A null terminal list counts as zero terminals. A null service hook list on the next
            // line is counted the same way.
            clientData.setTerminal(runtimeClient.getClientConfig().getTerminals() != null ? runtimeClient.getClientConfig().getTerminals().size() : 0);
            clientData.setServiceHook(runtimeClient.getRuntimeConfig().getServiceHooks() != null ? runtimeClient.getRuntimeConfig().getServiceHooks().size() : 0);
            clientData.setActive(runtimeClient.getRuntimeConfig().isActive());
            clients.add(clientData);
        }

        return clients;
    }

    /**
     * Get client by clientId
     * @param clientId Client identifier
     * @return {@link ClientWithValidationResults}
     */
    @GET
    @Path("{clientId}")
    @Produces(value = MediaType.APPLICATION_JSON)
    public ClientWithValidationResults getRuntimeClient(@PathParam("clientId") String clientId) {

        // Any RuntimeException becomes a 400 with the message as plain text. This includes an
        // unknown clientId: if getClient returns null, getClientConfig throws
        // NullPointerException. The message of that exception may be null, which gives "Reason:
        // null".
        try {

            // get client
            RuntimeClient client = this.controller.getRuntimeRegistry().getClient(clientId);

            // validate client
            CardValidationResult validationResult = this.validateRuntimeClient(client.getClientConfig());
            return new ClientWithValidationResults(client, validationResult);

        } catch (RuntimeException e) {

            String message = "Unable to get Client. Reason: " + e.getMessage();
            LOG.error(message, e);
            throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST)
                    .entity(message).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Change Client active state
     * @param clientId Client identifier
     * @param active Client's active state
     * @return {@link ClientWithValidationResults}
     */
    @PUT
    @Path(value = "{clientId}/active/{state}")
    @Produces(value = MediaType.APPLICATION_JSON)
    public ClientWithValidationResults changeRuntimeClientState(
            @PathParam("clientId") String clientId,
            @PathParam("state") boolean active) {

        // The order is change, save, validate. If saving fails, the state change already applied
        // in memory stays while the caller receives a 400.
        try {

            // do update client state
            RuntimeClient client = this.controller.getClientController().changeClientState(clientId, active);

            // save config
            this.saveConfig();

            // validate client
            CardValidationResult validationResult = this.validateRuntimeClient(client.getClientConfig());
            return new ClientWithValidationResults(client, validationResult);

        } catch (RuntimeException | ConfigurationException e) {

            String message = "Unable to change Client state. Reason: " + e.getMessage();
            LOG.error(message, e);
            throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST)
                    .entity(message).type(MediaType.TEXT_PLAIN).build());
        }
    }

    // ##### TERMINAL ############################################################################

    /**
     * Get validation results for client
     * @param client Client
     * @return {@link CardValidationResult}
     */
    private CardValidationResult validateRuntimeClient(Client client) {
        return this.controller.getClientController().validateClient(client);
    }

    /**
     * Read Terminals by clientId
     * @param clientId Client identifier
     * @return {@link RuntimeTerminalData}
     */
    @GET
    @Path(value = "{clientId}/terminal")
    @Produces(value = MediaType.APPLICATION_JSON)
    public List<RuntimeTerminalData> getRuntimeTerminals(@PathParam("clientId") String clientId) {

        List<RuntimeTerminalData> terminals = new ArrayList<>();

        // An unknown clientId gives an empty list here instead of an error, because a null client
        // is skipped.
        RuntimeClient runtimeClient = this.controller.getRuntimeRegistry().getClient(clientId);
        if (runtimeClient != null) {
            for (RuntimeTerminal runtimeTerminal : runtimeClient.getTerminals()) {
                terminals.add(this.createRuntimeTerminalDataMap(runtimeTerminal));
            }
        }

        return terminals;
    }

    /**
     * Create {@link RuntimeTerminalData} for runtime terminal
     * @param runtimeTerminal RuntimeTerminal
     * @return {@link RuntimeTerminalData}
     */
    private RuntimeTerminalData createRuntimeTerminalDataMap(RuntimeTerminal runtimeTerminal) {
        // Every terminal is validated while its row is built, so listing terminals costs one
        // validation per terminal.
        return new RuntimeTerminalData(
                runtimeTerminal.getTerminalConfig().getId(),
                runtimeTerminal.getTerminalConfig().getCtId(),
                runtimeTerminal.getTerminalConfig().getName(),
                runtimeTerminal.getTerminalConfig().isProtected(),
                this.validateRuntimeTerminal(runtimeTerminal.getTerminalConfig()).hasWarnings(),
                runtimeTerminal.getCards(),
                runtimeTerminal.getRuntimeConfig().isConnected()
        );
    }

    /**
     * Get {@link TerminalWithValidationResults} for terminal
     * @param clientId Client identifier
     * @param terminalId Terminal identifier
     * @return {@link TerminalWithValidationResults}
     */
    @GET
    @Path(value = "{clientId}/terminal/{terminalId}")
    @Produces(value = MediaType.APPLICATION_JSON)
    public TerminalWithValidationResults getRuntimeTerminal(@PathParam("clientId") String clientId,
                                                       @PathParam("terminalId") String terminalId) {

        // The 500 response built in orElseThrow is itself a RuntimeException. The catch below
        // therefore replaces it with a 400 whose text ends in that exception's message.
        try {

            // get runtime terminal
            Terminal terminal = this.controller.getRuntimeRegistry().findTerminalById(clientId, terminalId)
                    .orElseThrow(() -> new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).build()))
                    .getTerminalConfig();

            // validate terminal
            CardValidationResult validationResult = this.validateRuntimeTerminal(terminal);
            return new TerminalWithValidationResults(terminal, validationResult);

        } catch (RuntimeException e) {

            String message = "Unable to get Terminal. Reason: " + e.getMessage();
            LOG.error(message, e);
            throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST)
                    .entity(message).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Change Terminal connection
     * @param clientId Client identifier
     * @param terminalId Terminal identifier
     * @param connected Terminal's connection state
     * @return {@link TerminalWithValidationResults}
     */
    @PUT
    @Path(value = "{clientId}/terminal/{terminalId}/connection/{state}")
    @Produces(value = MediaType.APPLICATION_JSON)
    public TerminalWithValidationResults changeRuntimeTerminalConnection(
            @PathParam("clientId") String clientId,
            @PathParam("terminalId") String terminalId,
            @PathParam("state") boolean connected) {

        // Same order as the client state change. The connection change stays in memory if saving
        // fails, and the caller gets a 400.
        try {

            // do update terminal connection state
            RuntimeTerminal terminal = this.controller.getTerminalController().changeConnection(clientId, terminalId, connected);

            // save config
            this.saveConfig();

            // validate terminal
            CardValidationResult validationResult = this.validateRuntimeTerminal(terminal.getTerminalConfig());
            return new TerminalWithValidationResults(terminal, validationResult);

        } catch (RuntimeException | ConfigurationException e) {

            String message = "Unable to change Terminal state. Reason: " + e.getMessage();
            LOG.error(message, e);
            throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST)
                    .entity(message).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Get validation results for terminal
     * @param terminal Terminal config
     * @return {@link CardValidationResult}
     */
    private CardValidationResult validateRuntimeTerminal(Terminal terminal) {
        return this.controller.getTerminalController().validateTerminal(terminal);
    }

    /**
     * Insert card (by cardId) into terminal at specific slot.
     * @param clientId Client identifier
     * @param terminalId Terminal identifier
     * @param emdId Slot to place card
     * @param cardId Card identifier
     * @return Map holding the {@link RuntimeTerminalData} under key "terminal", or null
     */
    @PUT
    @Path(value = "{clientId}/terminal/{terminalId}/{slot}/card/{cardId}")
    @Produces(value = MediaType.APPLICATION_JSON)
    public Map<String, Object> insertCard(@PathParam("clientId") String clientId,
                                          @PathParam("terminalId") String terminalId,
                                          @PathParam("slot") int emdId,
                                          @PathParam("cardId") String cardId) {

        // Stays null when insertCard returns null. JAX-RS then answers 204 No Content instead of a
        // JSON body.
        Map<String, Object> data = null;

        try {

            RuntimeTerminal terminal = this.controller.getTerminalController().insertCard(clientId, terminalId, emdId, cardId);
            if (terminal != null) {
                data = new HashMap<>();
                data.put("terminal", createRuntimeTerminalDataMap(terminal));
            }

            // The config is saved even when no terminal came back.
            this.saveConfig();

            return data;

        } catch (RuntimeException | ConfigurationException e) {

            String message = "Unable to insert card into terminal's slot. Reason: " + e.getMessage();
            LOG.error(message, e);
            throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST)
                    .entity(message).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Force inserting card (by cardId) into terminal at specific slot.<br/>
     * Ejects the card from the slot first (failures are ignored), then inserts the card via {@link #insertCard}.
     *
     * @param clientId Client identifier
     * @param terminalId Terminal identifier
     * @param emdId Slot to place card
     * @param cardId Card identifier
     * @return Map holding the {@link RuntimeTerminalData} under key "terminal", or null
     */
    @PUT
    @Path(value = "{clientId}/terminal/{terminalId}/{slot}/card/force/{cardId}")
    @Produces(value = MediaType.APPLICATION_JSON)
    public Map<String, Object> enforceInsertCard(@PathParam("clientId") String clientId,
                                                 @PathParam("terminalId") String terminalId,
                                                 @PathParam("slot") int emdId,
                                                 @PathParam("cardId") String cardId) {

        // first, eject card from slot
        try {

            // Any RuntimeException or ConfigurationException from the eject is only logged at
            // debug level. The insert below therefore always runs and reports its own errors as
            // 400.
            this.controller.getTerminalController().ejectCard(clientId, terminalId, emdId);

        } catch (RuntimeException | ConfigurationException e) {

            LOG.debug("Ignoring card eject failure.", e);
        }

        // finally, insert card into slot
        return this.insertCard(clientId, terminalId, emdId, cardId);
    }

    /**
     * Reset terminal context and save config.
     */
    @PUT
    @Path(value = "resetContext")
    public void resetContext() {

        try {

            // The reset is applied before saving, so a save failure leaves the reset context in
            // memory and answers 400.
            this.controller.getTerminalController().resetContext();

            this.saveConfig();

        } catch (RuntimeException | ConfigurationException e) {

            String message = "Unable to resetContext. Reason: " + e.getMessage();
            LOG.error(message, e);
            throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST)
                    .entity(message).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Remove card from terminal at specific slot.
     * @param clientId Client identifier
     * @param terminalId Terminal identifier
     * @param emdId Slot to remove card from
     * @return Map holding the {@link RuntimeTerminalData} under key "terminal", or null
     */
    @PUT
    @Path(value = "{clientId}/terminal/{terminalId}/{slot}/card")
    @Produces(value = MediaType.APPLICATION_JSON)
    public Map<String, Object> removeCard(@PathParam("clientId") String clientId,
                                          @PathParam("terminalId") String terminalId,
                                          @PathParam("slot") int emdId) {

        // Same contract as insertCard: a null from ejectCard gives a 204 response, but the config
        // is still saved.
        Map<String, Object> data = null;

        try {

            RuntimeTerminal terminal = this.controller.getTerminalController().ejectCard(clientId, terminalId, emdId);
            if (terminal != null) {
                data = new HashMap<>();
                data.put("terminal", createRuntimeTerminalDataMap(terminal));
            }

            this.saveConfig();

            return data;

        } catch (RuntimeException | ConfigurationException e) {

            String message = "Unable to remove card from terminal's slot. Reason: " + e.getMessage();
            LOG.error(message, e);
            throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST)
                    .entity(message).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Save puppetry configuration (runtime-data).
     *
     * @throws ConfigurationException on failure
     */
    public void saveConfig() throws ConfigurationException {

        // This variant is public and rethrows a new ConfigurationException that carries only the
        // message. The original cause and stack trace survive only in the error log below.
        LOG.debug("saveConfig()...");

        boolean success = false;

        try {

            // get config locator
            ConfigLocator configLocator = ConfigLocator.getInstance();

            // save runtime data
            configLocator.save(this.controller.getRuntimeRegistry().getRuntimeData());

            // Set only after save returns, so the finally block logs success=false on any
            // exception, including unchecked ones.
            success = true;

        } catch (ConfigurationException e) {

            String errorMessage = "Unable to save puppetry configuration. Reason: " + e.getMessage();
            LOG.error(errorMessage, e);
            throw new ConfigurationException(errorMessage);

        } finally {

            LOG.debug("saveConfig()... Done [success={}]", success);
        }
    }
}
