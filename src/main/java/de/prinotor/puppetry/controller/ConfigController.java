/*
 * Manages the client and client-system entries of a PuppetryConfig, and mirrors client additions
 * and removals into a RuntimeConnector. Each client is found by its id, needs a label no other
 * client has, and needs a principal/client-system/workplace triple no other client has. It names
 * its client system through a clientSystemId string. Adding, updating and removing clients keep
 * client systems in step: a missing system is created on demand, one that no client names any more
 * is dropped, and cleanupClientSystems reconciles the whole set. Argument checks use commons-lang
 * Validate and raise IllegalArgumentException, while protection and reference violations raise
 * ConfigurationException.
 */
package de.prinotor.puppetry.controller;

import de.prinotor.commons.licence.LicenceException;
import de.prinotor.puppetry.controller.validation.ClientSystemValidator;
import de.prinotor.puppetry.controller.validation.ClientValidator;
import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.ClientSystem;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.auth.AuthenticationData;
import de.prinotor.puppetry.domain.resolver.Reference;
import de.prinotor.puppetry.domain.resolver.ReferenceResolver;
import de.prinotor.puppetry.domain.runtime.RuntimeClient;
import de.prinotor.puppetry.domain.runtime.RuntimeConnector;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no client data of its own beyond the resolver list; every method reads and mutates the
 * config and runtime connector objects passed to the constructor.
 */
public class ConfigController {
    private static final Logger logger = LoggerFactory.getLogger(ConfigController.class);

    private final PuppetryConfig config;
    private final RuntimeConnector runtimeConnector;

    /**
     * Resolvers consulted by collectReferences, in registration order; while the list is empty no
     * client counts as referenced.
     */
    private final List<ReferenceResolver<Client>> resolvers = new ArrayList<>();


    public ConfigController(PuppetryConfig config, RuntimeConnector runtimeConnector) {
        this.config = config;
        this.runtimeConnector = runtimeConnector;
    }

    /**
     * Registers a resolver once; contains relies on the resolver's equals, so an equal resolver
     * added again is ignored.
     */
    public void addReferenceResolver(ReferenceResolver<Client> referenceResolver) {
        if (!resolvers.contains(referenceResolver)) {
            resolvers.add(referenceResolver);
        }
    }

    /**
     * Builds a new Client with default values that avoid existing entries; it is not added to the
     * config. The principal id is the first of "Mandant", "Mandant 2", "Mandant 3"... that no
     * client uses as its label, and the workplace id is the first "Arbeitsplatz n" that no client
     * uses as its workplace id.
     */
    public Client createClient() {
        Client client = new Client();

        int i = 0;
        String label;
        String value;
        do {
            value = "Mandant";
            // Pre-increment makes the first pass (i = 1) yield the bare "Mandant", and only later
            // passes get a suffix; e.g. with labels "Mandant" and "Mandant 2" taken, the third
            // pass returns "Mandant 3".
            if (++i > 1) {
                value += " " + i;
            }
            label = value;
        } while (labelExists(label));

        client.setPrincipalId(value);
        // The client system id is a fixed value; addClient creates a client system with that id if
        // none exists yet.
        client.setClientSystemId("Client-System");

        i = 0;
        String workplace;
        do {
            // Unlike the principal loop, every candidate carries a number, so the first one is
            // "Arbeitsplatz 1".
            workplace = "Arbeitsplatz " + ++i;
        } while (workplaceIdExists(workplace));
        client.setWorkplaceId(workplace);

        return client;
    }

    /**
     * True when at least one configured client has exactly this label; a stored client with a null
     * label simply does not match.
     */
    private boolean labelExists(String label) {
        long matches = config.getClients().stream()
                .filter(client -> label.equals(client.getLabel()))
                .count();

        return matches > 0;
    }

    /**
     * True when any configured client already uses this string as its workplace id.
     */
    private boolean workplaceIdExists(String label) {
        long matches = config.getClients().stream()
                .filter(client -> label.equals(client.getWorkplaceId()))
                .count();

        return matches > 0;
    }

    /**
     * Returns the client whose principal, client-system and workplace ids equal the context's
     * mandant, client-system and workplace ids, or empty when none match. A null context fails
     * validation with IllegalArgumentException.
     */
    public Optional<Client> findClient(ContextType context) {
        logger.trace("findClient({})...", context);
        Optional<Client> result = Optional.empty();
        try {
            Validate.notNull(context, "Context must not be null");

            // findFirst respects the source's encounter order even on a parallel stream, so if
            // several clients matched, the earliest one would be returned.
            result = config.getClients().parallelStream()
                    .filter(client ->
                            client.getPrincipalId().equals(context.getMandantId()) &&
                                    client.getClientSystemId().equals(context.getClientSystemId()) &&
                                    client.getWorkplaceId().equals(context.getWorkplaceId()))
                    .findFirst();

        } finally {
            // Logging in finally traces the call even when validation throws; the logged result is
            // then still empty.
            logger.trace("findClient({})... Done[{}]", context, result);
        }

        return result;
    }

    /**
     * Returns a fresh list of the configured clients, so callers can add or remove entries without
     * touching the config; the Client objects are shared, and edits to them change the config.
     */
    public List<Client> getClients() {
        logger.trace("getClients()...");
        List<Client> result = null;
        try {
            result = config.getClients()
                    .stream()
                    .collect(Collectors.toList());

        } finally {
            logger.trace("getClients()... Done[{}]", result);
        }

        return result;
    }

    /**
     * Same snapshot approach for the clients held by the runtime connector.
     */
    public List<RuntimeClient> getRuntimeClients() {
        logger.trace("getRuntimeClients()...");
        List<RuntimeClient> result = null;
        try {
            result = runtimeConnector.getClients()
                    .stream()
                    .collect(Collectors.toList());

        } finally {
            logger.trace("getRuntimeClients()... Done[{}]", result);
        }

        return result;
    }

    /**
     * Returns every configured client whose client system id equals the argument;
     * isClientSystemUsed relies on this to decide whether a client system may be dropped.
     */
    public List<Client> getClientsByClientSystem(String clientSystem) {
        logger.trace("getClientsByClientSystem({})...", clientSystem);
        List<Client> result = null;
        try {
            Validate.notNull(clientSystem, "ClientSystemId must not be null");

            result = config.getClients()
                    .parallelStream()
                    .filter(client -> clientSystem.equals(client.getClientSystemId()))
                    .collect(Collectors.toList());

        } finally {
            logger.trace("getClientsByClientSystem({})... Done[{}]", clientSystem, result);
        }

        return result;
    }

    /**
     * Validates a new client and stores it in the config and the runtime connector, creating its
     * client system if none with that id exists. The label and all three ids must be non-empty;
     * otherwise Validate throws before anything changes.
     */
    public Client addClient(Client client) {
        logger.debug("addClient({})...", client);
        Client result = null;
        try {
            Validate.notNull(client, "Client must not be null");
            Validate.notEmpty(client.getLabel(), "Client's label must not be null");
            Validate.notEmpty(client.getPrincipalId(), "Client's principal id must not be null");
            Validate.notEmpty(client.getClientSystemId(), "Client's client system id must not be null");
            Validate.notEmpty(client.getWorkplaceId(), "Client's workplace id must not be null");
            // A client that already carries an id is rejected; ids are what getClient,
            // updateClient and removeClient look clients up by.
            Validate.isTrue(client.getId() == null || client.getId().isEmpty());

            // Labels must be unique across clients: e.g. adding a second client labelled "Mandant"
            // fails here even if its ids differ.
            Validate.isTrue(
                    config.getClients().parallelStream()
                            .filter(c -> client.getLabel().equals(c.getLabel()))
                            .count() == 0,
                    String.format("Client with label %s already exists", client.getLabel()));

            // The principal/client-system/workplace triple is the key findClient matches on, so it
            // must be unique too.
            Validate.isTrue(
                    config.getClients().parallelStream()
                            .filter(c -> client.getPrincipalId().equals(c.getPrincipalId()) &&
                                    client.getClientSystemId().equals(c.getClientSystemId()) &&
                                    client.getWorkplaceId().equals(c.getWorkplaceId()))
                            .count() == 0,
                    String.format("Client identified by %s/%s/%s already exists", client.getPrincipalId(), client.getClientSystemId(), client.getWorkplaceId()));

            // The returned value comes from createPersistentClient, while the config and runtime
            // connector receive the client that was passed in.
            result = Client.createPersistentClient(client);
            config.addClient(client);
            // Update runtime config
            runtimeConnector.addClient(client);

            // addClientSystem rejects a clientSystemId that already exists, so the existence check
            // has to come first.
            if (!existsClientSystem(client.getClientSystemId())) {
                ClientSystem clientSystem = ClientSystem.createPersistentClientSystem();
                clientSystem.setClientSystemId(client.getClientSystemId());
                addClientSystem(clientSystem);
            }

        } finally {
            logger.debug("addClient({})... Done [{}]", client, result);
        }

        return result;
    }

    /**
     * Each call checks the client with a new ClientValidator over the current config and changes
     * nothing.
     */
    public CardValidationResult validateClient(Client client) {
        ClientValidator clientValidator = new ClientValidator(config);
        return clientValidator.validate(client);
    }

    /**
     * Copies the label and the three ids from the argument onto the stored client with the same
     * id, then returns that stored instance. The id must exist, and the new label and triple must
     * stay unique among the other clients. The runtime connector is not touched.
     */
    public Client updateClient(Client client) throws LicenceException {
        logger.debug("updateClient({})...", client);
        Client result = null;
        try {
            Validate.notNull(client, "Client must not be null");
            Validate.notEmpty(client.getId(), "Client's id must not be null");
            Validate.notEmpty(client.getLabel(), "Client's label must not be null");
            Validate.notEmpty(client.getPrincipalId(), "Client's principal id must not be null");
            Validate.notEmpty(client.getClientSystemId(), "Client's client system id must not be null");
            Validate.notEmpty(client.getWorkplaceId(), "Client's workplace id must not be null");

            // Finds the stored client by id; the setters below modify this instance, not the
            // argument.
            result = config.getClients().parallelStream()
                    .filter(c -> client.getId().equals(c.getId()))
                    .findFirst()
                    .orElse(null);

            Validate.isTrue(result != null,
                    String.format("Client with id %s does not exist", client.getId()));

            // Excluding the client's own id lets an update keep its current label, e.g. saving
            // client X with label "A" while X already has "A".
            Validate.isTrue(
                    config.getClients().parallelStream()
                            .filter(c -> !client.getId().equals(c.getId()) && client.getLabel().equals(c.getLabel()))
                            .count() == 0,
                    String.format("Client with label %s already exists", client.getLabel())
            );

            Validate.isTrue(
                    config.getClients().parallelStream()
                            .filter(c -> !client.getId().equals(c.getId()) &&
                                    client.getPrincipalId().equals(c.getPrincipalId()) &&
                                    client.getClientSystemId().equals(c.getClientSystemId()) &&
                                    client.getWorkplaceId().equals(c.getWorkplaceId()))
                            .count() == 0,
                    String.format("Client identified by %s/%s/%s already exists", client.getPrincipalId(), client.getClientSystemId(), client.getWorkplaceId())
            );

            // The old client system id is read before the setters overwrite it, so that system can
            // be cleaned up afterwards.
            String clientSystem = result.getClientSystemId();
            result.setLabel(client.getLabel());
            result.setPrincipalId(client.getPrincipalId());
            result.setClientSystemId(client.getClientSystemId());
            result.setWorkplaceId(client.getWorkplaceId());

            if (clientSystem != client.getClientSystemId()) {
                // The client's new client system is created if no client system with that id
                // exists yet.
                if (!existsClientSystem(client.getClientSystemId())) {
                    ClientSystem clientSystem2 = ClientSystem.createPersistentClientSystem();
                    clientSystem2.setClientSystemId(client.getClientSystemId());
                    addClientSystem(clientSystem2);
                }
                // Runs after the setters, so the updated client no longer counts as a user of its
                // old client system; e.g. moving the only client of "CS1" to "CS2" creates "CS2"
                // if needed and then removes "CS1".
                if (!isClientSystemUsed(clientSystem)) {
                    Optional<ClientSystem> unusedClientSystem = getClientSystemByName(clientSystem);
                    if (unusedClientSystem.isPresent()) {
                        removeClientSystem(unusedClientSystem.get());
                    }
                }
            }

        } finally {
            logger.debug("updateClient({})... Done [{}]", client, result);
        }

        return result;
    }

    /**
     * Replaces the truststore file name and bytes on the client system's authentication data; a
     * protected client system is refused with a checked ConfigurationException before anything
     * changes.
     */
    public void setTruststore(ClientSystem clientSystem, String filename, byte[] data) throws ConfigurationException {
        AuthenticationData authenticationData = clientSystem.getAuthenticationData();
        if (clientSystem.isProtected()) {
            throw new ConfigurationException("Changing truststore of protected client is forbidden.");
        }

        authenticationData.setTruststoreName(filename);
        authenticationData.setTruststore(data);
    }

    /**
     * SneakyThrows lets the checked ConfigurationException escape without a throws clause;
     * otherwise both truststore fields are set to null.
     */
    @SneakyThrows
    public void removeTruststore(ClientSystem clientSystem) {
        AuthenticationData authenticationData = clientSystem.getAuthenticationData();
        if (clientSystem.isProtected()) {
            throw new ConfigurationException("Removing truststore for protected client is forbidden.");
        }

        authenticationData.setTruststoreName(null);
        authenticationData.setTruststore(null);
    }

    /**
     * Sets the active flag on the runtime client whose client config id matches. Only the runtime
     * connector's state changes, not the stored configuration, and an empty or unknown id fails
     * with IllegalArgumentException.
     */
    public RuntimeClient changeClientState(String clientId, boolean state) {
        logger.trace("changeClientState({}, {})...", clientId, state);
        RuntimeClient result = null;
        try {
            Validate.notEmpty(clientId, "Client's id must not be null");

            result = runtimeConnector.getClients().parallelStream()
                    .filter(client ->
                            clientId.equals(client.getClientConfig().getId()))
                    .findFirst()
                    .orElse(null);

            Validate.isTrue(result != null,
                    String.format("Client with id %s does not exist", clientId));

            // Update runtime config
            result.getRuntimeConfig().setActive(state);

        } finally {
            logger.trace("changeClientState({}, {})... Done [{}]", clientId, state, result);
        }

        return result;
    }

    /**
     * Changes only the label of the client with the given id and returns that client. The
     * duplicate check skips the client itself, so renaming to its current label succeeds. Because
     * the duplicate check runs before the existence check, an unknown id combined with a taken
     * label reports the duplicate message.
     */
    public Client renameClient(String clientId, String newName) {
        logger.debug("renameClient({}, {})...", clientId, newName);
        Client result = null;
        try {

            Validate.notEmpty(clientId, "Client's id must not be null");
            Validate.notEmpty(newName, "Client's new label must not be null");

            Optional<Client> duplicate = config.getClients().parallelStream()
                    .filter(client ->
                            !clientId.equals(client.getId()) && newName.equals(client.getLabel()))
                    .findFirst();
            Validate.isTrue(!duplicate.isPresent(), String.format("Client with new label %s already exists", newName));

            result = config.getClients().parallelStream()
                    .filter(client -> clientId.equals(client.getId()))
                    .findFirst()
                    .orElse(null);

            Validate.isTrue(result != null, String.format("Client with id %s does not exist", clientId));
            result.setLabel(newName);

        } finally {
            logger.debug("renameClient({}, {})... Done [{}]", clientId, newName, result);
        }

        return result;

    }

    /**
     * Refuses protected clients and clients a registered resolver finds references to. Otherwise
     * it removes the client from the configuration, then from the runtime connector, then drops
     * its client system if that is now unused.
     */
    @SneakyThrows
    public void removeClient(String id) {
        logger.debug("removeClient({})...", id);
        try {
            Validate.notEmpty(id, "Client's id must not be null");

            // Looks the client up by id; an unknown id fails before the protection and reference
            // checks.
            Optional<Client> client = config.getClients().parallelStream()
                    .filter(c -> id.equals(c.getId()))
                    .findFirst();
            Validate.isTrue(client.isPresent(), String.format("Client with id %s does not exist", id));
            Client c = client.get();
            
            // Protection is checked before references, so a protected client is refused even when
            // no resolver reports it.
            if (c.isProtected()) {
                throw new ConfigurationException("Removing protected client is forbidden.");
            }

            // A single reference from any resolver blocks removal; with no resolvers registered
            // the list is empty and removal proceeds.
            if (collectReferences(c).size() > 0) {
                throw new ConfigurationException("Removing referenced client is forbitten.");
            }

            config.removeClient(c);
            runtimeConnector.removeClient(c.getId());

            // Must follow config.removeClient, because isClientSystemUsed counts the clients still
            // in the config; checked any earlier, the removed client would keep its own system in
            // use.
            if (!isClientSystemUsed(c.getClientSystemId())) {
                Optional<ClientSystem> unusedClientSystem = getClientSystemByName(c.getClientSystemId());
                if (unusedClientSystem.isPresent()) {
                    removeClientSystem(unusedClientSystem.get());
                }
            }

        } finally {
            logger.debug("removeClient({})... Done [void]", id);
        }
    }

    /**
     * Empties the service hook list of every runtime client in place and skips clients whose list
     * is null; only runtime state changes.
     */
    public void clearServiceHooks() {
        logger.trace("clearServiceHooks()...");
        try {
            for (RuntimeClient client : runtimeConnector.getClients()) {
                List<?> hooks = client.getRuntimeConfig().getServiceHooks();
                if (hooks != null) {
                    hooks.clear();
                }
            }
        } finally {
            logger.trace("clearServiceHooks()... Done [void]");
        }
    }

    /**
     * Concatenates the results of all resolvers in registration order; the result is empty when no
     * resolver is registered.
     */
    private List<Reference<Client>> collectReferences(Client referencedClient) {
        List<Reference<Client>> referencingElements = new ArrayList<>();
        for (ReferenceResolver<Client> resolver : resolvers) {
            referencingElements.addAll(resolver.resolve(referencedClient));
        }
        return referencingElements;
    }

    /**
     * Returns the references to an existing client. getClient throws IllegalArgumentException for
     * an empty or unknown id, and the logged result then stays the empty list.
     */
    public List<Reference<Client>> resolveClientReferences(String clientId) {
        logger.debug("resolveClientReferences({})...", clientId);
        List<Reference<Client>> result = new ArrayList<>();
        try {
            Client client = getClient(clientId);
            for (Reference<Client> reference : collectReferences(client)) {
                result.add(reference);
            }

        } finally {
            logger.debug("resolveClientReferences({})... Done [{}]", clientId, result);
        }

        return result;
    }

    /**
     * Returns the configured client with this id or throws IllegalArgumentException; unlike
     * findClient it never yields an empty result.
     */
    public Client getClient(String clientId) {
        logger.trace("getClient({})...", clientId);
        Client result = null;
        try {
            Validate.notEmpty(clientId, "Client's id must not be null");

            result = config.getClients().parallelStream()
                    .filter(client -> clientId.equals(client.getId()))
                    .findFirst()
                    .orElse(null);

            Validate.isTrue(result != null, String.format("Client with id %s does not exist", clientId));

        } finally {
            logger.trace("getClient({})... Done[{}]", clientId, result);
        }

        return result;
    }

    /**
     * Runtime counterpart of getClient, matching on each runtime client's config id.
     */
    public RuntimeClient getRuntimeClient(String clientId) {
        logger.trace("getRuntimeClient({})...", clientId);
        RuntimeClient result = null;
        try {
            Validate.notEmpty(clientId, "Client's id must not be null");

            result = runtimeConnector.getClients().parallelStream()
                    .filter(client -> clientId.equals(client.getClientConfig().getId()))
                    .findFirst()
                    .orElse(null);

            Validate.isTrue(result != null, String.format("Client with id %s does not exist", clientId));

        } finally {
            logger.trace("getRuntimeClient({})... Done[{}]", clientId, result);
        }

        return result;
    }

    /**
     * Reconciles client systems with clients: a missing client system is created for each client,
     * and every existing system that no client names is removed. The name set is taken before the
     * loop, so systems created here are never removal candidates. E.g. with systems {A, B} and
     * clients on A and C, C is created, A is struck from the set, and B is removed.
     */
    public void cleanupClientSystems() {
        Set<String> clientSystemNames = config.getClientSystems().parallelStream()
                .map(ClientSystem::getClientSystemId)
                .collect(Collectors.toSet());

        for (Client client : getClients()) {
            String clientSystemName = client.getClientSystemId();

            Optional<ClientSystem> configClientSystem = getClientSystemByName(clientSystemName);
            if (!configClientSystem.isPresent()) {
                ClientSystem clientSystem = ClientSystem.createPersistentClientSystem();
                clientSystem.setClientSystemId(clientSystemName);
                addClientSystem(clientSystem);
            }
            clientSystemNames.remove(clientSystemName);
        }

        for (String clientSystemName : clientSystemNames) {
            Optional<ClientSystem> unusedClientSystem = getClientSystemByName(clientSystemName);
            if (unusedClientSystem.isPresent()) {
                removeClientSystem(unusedClientSystem.get());
            }
        }
    }

    /**
     * Removes the system without checking whether it is in use; each caller checks that first,
     * through isClientSystemUsed or the leftover name set.
     */
    private void removeClientSystem(ClientSystem clientSystem) {
        logger.debug("removeClientSystem({})...", clientSystem);
        try {
            Validate.notNull(clientSystem, "ClientSystem must not be null");
            config.removeClientSystem(clientSystem);
        } finally {
            logger.debug("removeClientSystem({})... Done[void]", clientSystem);
        }
    }

    /**
     * Copies the client system id, the override flag and the authentication data onto the stored
     * client system with the same id, then returns the stored instance. For a protected system,
     * changing the override flag, the username or the truststore name, or sending a different
     * non-null password, is refused with ConfigurationException before anything is written.
     */
    @SneakyThrows
    public ClientSystem updateClientSystem(ClientSystem clientSystem) {
        logger.debug("updateClientSystem({})...", clientSystem);
        ClientSystem result = null;
        try {
            Validate.notNull(clientSystem, "ClientSystem must not be null");
            Validate.notEmpty(clientSystem.getId(), "ClientSystem's id must not be null");
            Validate.notEmpty(clientSystem.getClientSystemId(), "Client's client system id must not be null");

            result = getClientSystem(clientSystem.getId());
            // getClientSystem already throws for an unknown id.
            Validate.notNull(result, String.format("ClientSystem with id %s does not exist", clientSystem.getId()));
            if (result.isProtected()) {
                if (clientSystem.isAuthenticationDataOverride() != result.isAuthenticationDataOverride()) {
                    throw new ConfigurationException("Changing the AuthenticationDataOverride attribute of protected client system is forbidden.");
                }
                if (!Objects.equals(clientSystem.getAuthenticationData().getUsername(), result.getAuthenticationData().getUsername())) {
                    throw new ConfigurationException("Changing the AuthenticationData.UserName attribute of protected client system is forbidden.");
                }
                // A null password means "keep the current one", so only a non-null password that
                // differs counts as a change.
                if (clientSystem.getAuthenticationData().getPassword() != null
                        && !Objects.equals(clientSystem.getAuthenticationData().getPassword(), result.getAuthenticationData().getPassword())) {
                    throw new ConfigurationException("Changing the AuthenticationData.Password attribute of protected client system is forbidden.");
                }
                if (!Objects.equals(clientSystem.getAuthenticationData().getTruststoreName(), result.getAuthenticationData().getTruststoreName())) {
                    throw new ConfigurationException("Changing the AuthenticationData.TruststoreName attribute of protected client system is forbidden.");
                }
            }

            result.setClientSystemId(clientSystem.getClientSystemId());
            result.setAuthenticationDataOverride(clientSystem.isAuthenticationDataOverride());
            // Null authentication data in the request leaves the stored data untouched. Otherwise
            // username and truststore name are overwritten even with null, whereas password and
            // truststore bytes are kept when the request holds null.
            AuthenticationData authenticationData = clientSystem.getAuthenticationData();
            if (authenticationData != null) {
                AuthenticationData existingAuthenticationData = result.getAuthenticationData();
                // Creates the authentication data on first use so the copies below have a target.
                if (existingAuthenticationData == null) {
                    existingAuthenticationData = new AuthenticationData();
                    result.setAuthenticationData(existingAuthenticationData);
                }
                existingAuthenticationData.setUsername(authenticationData.getUsername());
                if (authenticationData.getPassword() != null) {
                    existingAuthenticationData.setPassword(authenticationData.getPassword());
                } // else leave password intact
                existingAuthenticationData.setTruststoreName(authenticationData.getTruststoreName());
                if (authenticationData.getTruststore() != null) {
                    existingAuthenticationData.setTruststore(authenticationData.getTruststore());
                } // else leave truststore intact
            }

        } finally {
            logger.debug("updateClientSystem({})... Done [{}]", clientSystem, result);
        }

        return result;
    }

    /**
     * Like validateClient, a new ClientSystemValidator checks against the current config and
     * changes nothing.
     */
    public CardValidationResult validateClientSystem(ClientSystem clientSystem) {
        ClientSystemValidator clientSystemValidator = new ClientSystemValidator(config);
        return clientSystemValidator.validate(clientSystem);
    }

    /**
     * Adds a client system only if both its id and its clientSystemId are unique among the
     * configured client systems; a clash throws IllegalArgumentException and nothing is added.
     */
    private void addClientSystem(ClientSystem clientSystem) {
        logger.debug("addClientSystem({})...", clientSystem);
        try {
            Validate.notNull(clientSystem, "ClientSystem must not be null");
            Validate.isTrue(!config.getClientSystems().parallelStream()
                            .filter(cs -> clientSystem.getId().equals(cs.getId()))
                            .findFirst()
                            .isPresent(),
                    "ClientSystem.id has to be unique");
            Validate.isTrue(!config.getClientSystems().parallelStream()
                            .filter(cs -> clientSystem.getClientSystemId().equals(cs.getClientSystemId()))
                            .findFirst()
                            .isPresent(),
                    "ClientSystem.clientSystemId has to be unique");

            config.addClientSystem(clientSystem);

        } finally {
            logger.debug("addClientSystem({})... Done[void]", clientSystem);
        }
    }

    /**
     * True when a client system with this clientSystemId exists; a null name fails validation.
     */
    private boolean existsClientSystem(String clientSystemName) {
        logger.trace("existsClientSystem({})...", clientSystemName);
        boolean result = false;
        try {
            Validate.notNull(clientSystemName, "ClientSystemId must not be null");

            result = getClientSystemByName(clientSystemName).isPresent();

        } finally {
            logger.trace("existsClientSystem({})... Done[{}]", clientSystemName, result);
        }

        return result;
    }

    /**
     * True when at least one configured client names this client system; removeClient,
     * updateClient and cleanup rely on this before dropping a system.
     */
    private boolean isClientSystemUsed(String clientSystemName) {
        logger.debug("isClientSystemUsed({})...", clientSystemName);
        boolean result = false;
        try {
            Validate.notNull(clientSystemName, "ClientSystemId must not be null");

            result = getClientsByClientSystem(clientSystemName).size() > 0;

        } finally {
            logger.debug("isClientSystemUsed({})... Done[{}]", clientSystemName, result);
        }

        return result;
    }

    /**
     * Resolves a client's client system through the client's clientSystemId and throws
     * IllegalArgumentException when no such system is configured.
     */
    public ClientSystem getClientSystem(Client client) {
        logger.trace("getClientSystem({})...", client);
        ClientSystem clientSystem = null;
        try {
            Validate.notNull(client, "Client must not be null");

            clientSystem = getClientSystemByName(client.getClientSystemId())
                    .orElseThrow(
                            () -> new IllegalArgumentException(
                                    String.format("ClientSystem identified by %s not found.", client.getClientSystemId())
                            )
                    );
        } finally {
            logger.trace("getClientSystem({})... Done[{}]", client, clientSystem);
        }
        return clientSystem;
    }

    /**
     * Looks a system up by clientSystemId, the name that clients refer to, not by the client
     * system's own id; returns empty when none matches.
     */
    private Optional<ClientSystem> getClientSystemByName(String clientSystemName) {
        logger.trace("getClientSystemByName({})...", clientSystemName);
        Optional<ClientSystem> cs = Optional.empty();
        try {
            Validate.notNull(clientSystemName, "ClientSystemId must not be null");

            cs = config.getClientSystems().parallelStream()
                    .filter(c -> clientSystemName.equals(c.getClientSystemId()))
                    .findFirst();

        } finally {
            logger.trace("getClientSystemByName({})... Done[{}]", clientSystemName, cs);
        }

        return cs;
    }

    /**
     * Looks a system up by its own id, unlike the Client overload, and throws
     * IllegalArgumentException when absent.
     */
    public ClientSystem getClientSystem(String id) {
        logger.trace("getClientSystem({})...", id);
        ClientSystem cs = null;
        try {
            Validate.notNull(id, "ID must not be null");

            Optional<ClientSystem> opt = config.getClientSystems().parallelStream()
                    .filter(c -> id.equals(c.getId()))
                    .findFirst();
            Validate.isTrue(opt.isPresent(), String.format("ClientSystem with id %s does not exist", id));
            cs = opt.get();

        } finally {
            logger.trace("getClientSystem({})... Done[{}]", id, cs);
        }

        return cs;
    }

    /**
     * Returns a new list of the configured client systems, so changes the caller makes to the list
     * do not reach the config.
     */
    public List<ClientSystem> getClientSystems() {
        logger.trace("getClientSystems()...");
        List<ClientSystem> result = new ArrayList<>();
        try {
            result.addAll(config.getClientSystems());

        } finally {
            logger.trace("getClientSystems()... Done[{}]", result);
        }

        return result;
    }
}
