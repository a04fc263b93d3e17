/*
 * Exposes log data over HTTP in two groups: file downloads from the `./logs` directory tree, and
 * queries on the in-memory call journal. For the file downloads, each request passes the type name
 * through `LogType.isKnownType`, then `LogType.parse`, then `getLogFolder`. Unknown types, missing
 * folders or missing files end as 404 plain-text responses. Read or zip failures end as 500. The
 * live-interface endpoints delegate to the `CallJournal` taken from the controller at
 * construction. Lookups by identifier go through `getCallContext`. Missing calls become 404, and
 * journal `IllegalArgumentException`s on parameter queries also become 404.
 */
package de.prinotor.puppetry.rest;

import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.CallJournal;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.livelog.LogEntry;
import de.prinotor.puppetry.rest.util.FolderZipper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/log/")
public class LogEndpoint {

    private static final Logger LOG = LoggerFactory.getLogger(LogEndpoint.class);
    /**
     * Taken once in the constructor; every live-interface endpoint reads or mutates this same
     * journal.
     */
    private final CallJournal callController;

    public LogEndpoint(final PuppetryController controller) {
        this.callController = controller.getCallJournal();
    }

    @GET
    @Path("typ")
    @Produces(MediaType.APPLICATION_JSON)
    public List<String> getTypes() {
        // Lowercase constant names in declaration order, e.g. "vzd" rather than its folder
        // "ldap/vzd".
        return LogType.allTypes();
    }

    @GET
    @Path("{type}")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getLogFile(@PathParam("type") final String logType) {
        // Exact, case-sensitive match against the lowercase names, so "Soap" is rejected here with
        // 404 before `parse` could reach `valueOf`.
        if (!LogType.isKnownType(logType)) {
            final String message = Formatter.format("Log file for type [{}] does not exists!", logType);
            LOG.error(message);
            throw new WebApplicationException(Response.status(Response.Status.NOT_FOUND).entity(message).type(MediaType.TEXT_PLAIN).build());
        }

        final String type = LogType.parse(logType).getType();
        // Throws 404 itself when the directory is absent, so the file check below only runs inside
        // an existing folder.
        final File folder = getLogFolder(type);
        // Built from the type name, not the folder path: VZD resolves to
        // `./logs/ldap/vzd/puppetry-vzd.log`.
        final var file = new File(folder, "puppetry-" + type + ".log");
        if (!file.exists()) {
            final String message = Formatter.format("Log file for type [{}] does not exists!", type);
            LOG.error(message);
            throw new WebApplicationException(Response.status(Response.Status.NOT_FOUND).entity(message).type(MediaType.TEXT_PLAIN).build());
        }

        try {
            // The whole file is read into memory as the body; an `IOException` or runtime failure
            // while reading becomes a 500 with the reason text.
            final Response.ResponseBuilder response = Response.ok(Files.readAllBytes(file.toPath()));
            // Makes clients save the download under the log's own file name.
            response.header("Content-Disposition", "attachment; filename=" + file.getName());
            return response.build();
        } catch (final RuntimeException | IOException e) {
            final String message = "Unable to get logfiles. Reason: " + e.getMessage();
            LOG.error(message, e);
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(message).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @GET
    @Path("{type}/folder")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getZippedLogFolder(@PathParam("type") final String logType) {
        if (!LogType.isKnownType(logType)) {
            final String message = Formatter.format("Log file for type [{}] does not exists!", logType);
            LOG.error(message);
            throw new WebApplicationException(Response.status(Response.Status.NOT_FOUND).entity(message).type(MediaType.TEXT_PLAIN).build());
        }

        final String type = LogType.parse(logType).getType();
        final File folder = getLogFolder(type);
        try {
            final Response.ResponseBuilder response = Response.ok(FolderZipper.zip(folder));
            // `getName` is only the last path segment, so VZD downloads as `puppetry-vzd.zip` and
            // INTERFACE as `puppetry-interface.zip`.
            response.header("Content-Disposition", "attachment; filename=puppetry-" + folder.getName() + ".zip");
            return response.build();
        } catch (final RuntimeException | IOException e) {
            final String message = "Unable to get logfiles. Reason: " + e.getMessage();
            LOG.error(message, e);
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(message).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @GET
    @Path("interface/live")
    @Produces(MediaType.APPLICATION_JSON)
    public Collection<LogEntry> getLiveInterfaceLog() {
        return callController.getEntries();
    }

    @GET
    @Path("interface/live/{id}/request")
    @Produces(MediaType.APPLICATION_XML)
    public String getLiveInterfaceLogRequest(@PathParam("id") final String id) {
        try {
            final Optional<CallContext> callOptional = getCallContext(id);
            // The 404 is thrown inside the try, so the first catch below logs it before it
            // propagates.
            if (!callOptional.isPresent()) {
                throw new WebApplicationException(Response.Status.NOT_FOUND);
            }

            // The body of this request endpoint is the call's display name.
            return callOptional.get().getDisplayName();
        } catch (final WebApplicationException e) {
            final String message = "Unable to get SOAP request for id" + id + ". Reason: " + e.getMessage();
            LOG.error(message, e);
            throw e;
        } catch (final RuntimeException e) {
            final String message = "Unable to get SOAP request for id" + id + ". Reason: " + e.getMessage();
            LOG.error(message, e);
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(message).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @GET
    @Path("interface/live/{id}/response")
    @Produces(MediaType.APPLICATION_XML)
    public String getLiveInterfaceLogResponse(@PathParam("id") final String id) {
        try {
            final Optional<CallContext> callOptional = getCallContext(id);
            if (!callOptional.isPresent()) {
                throw new WebApplicationException(Response.Status.NOT_FOUND);
            }

            // The body of this response endpoint is the call's description; errors are handled as
            // in the request variant.
            return callOptional.get().getDescription();
        } catch (final WebApplicationException e) {
            final String message = "Unable to get SOAP response for id" + id + ". Reason: " + e.getMessage();
            LOG.error(message, e);
            throw e;
        } catch (final RuntimeException e) {
            final String message = "Unable to get SOAP response for id" + id + ". Reason: " + e.getMessage();
            LOG.error(message, e);
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(message).type(MediaType.TEXT_PLAIN).build());
        }
    }

    // Numeric identifiers are looked up as rid, all others as id
    private Optional<CallContext> getCallContext(final String identifier) {
        try {
            // "-7" parses and is looked up as a rid, while "12345678901234567890" overflows
            // `long`, throws `NumberFormatException` and is looked up as an id.
            final long rId = Long.parseLong(identifier);
            return callController.findCallByRid(rId);
        } catch (final NumberFormatException e) {
            return callController.findCallById(identifier);
        }
    }

    @GET
    @Path("interface/live/count")
    @Produces(MediaType.APPLICATION_JSON)
    public int getLiveInterfaceLogCount() {
        return callController.getCalls().size();
    }

    @GET
    @Path("interface/live/{mandant}/{clientsystem}/{workplace}/count")
    @Produces(MediaType.APPLICATION_JSON)
    public int getLiveInterfaceLogMethodCount(@PathParam("mandant") final String mandant,
                                              @PathParam("clientsystem") final String clientsystem,
                                              @PathParam("workplace") final String workplace) {

        // All three path segments must match; the result is 0 when no call fits.
        return callController.findCallsByContext(mandant, clientsystem, workplace).size();
    }

    @GET
    @Path("interface/live/{mandant}/{clientsystem}/{workplace}/{method}/count")
    @Produces(MediaType.APPLICATION_JSON)
    public int getLiveInterfaceLogMethodMethodCount(@PathParam("mandant") final String mandant,
                                                    @PathParam("clientsystem") final String clientsystem,
                                                    @PathParam("workplace") final String workplace,
                                                    @PathParam("method") final String method) {

        // Same as the context count, but additionally narrowed to the given method name.
        return callController.findCallsByContextAndMethod(mandant, clientsystem, workplace, method).size();
    }

    @GET
    @Path("interface/live/{mandant}/{clientsystem}/{workplace}/{method}/request/{expression}")
    @Produces(MediaType.APPLICATION_JSON)
    public Object getLiveInterfaceLogMethodRequestParam(@PathParam("mandant") final String mandant,
                                                        @PathParam("clientsystem") final String clientsystem,
                                                        @PathParam("workplace") final String workplace,
                                                        @PathParam("method") final String method,
                                                        @PathParam("expression") final String expression) {

        try {
            // Only `IllegalArgumentException` is mapped, to 404 with the journal's message as
            // body; other runtime failures are not caught here.
            return callController.getRequestValue(mandant, clientsystem, workplace, method, expression);
        } catch (final IllegalArgumentException e) {
            LOG.error("Unable to retrieve request parameter. Reason: " + e.getMessage(), e);
            throw new WebApplicationException(Response.status(Response.Status.NOT_FOUND).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @GET
    @Path("interface/live/{mandant}/{clientsystem}/{workplace}/{method}/response/{expression}")
    @Produces(MediaType.APPLICATION_JSON)
    public Object getLiveInterfaceLogMethodResponseParam(@PathParam("mandant") final String mandant,
                                                         @PathParam("clientsystem") final String clientsystem,
                                                         @PathParam("workplace") final String workplace,
                                                         @PathParam("method") final String method,
                                                         @PathParam("expression") final String expression) {

        try {
            return callController.getResponseValue(mandant, clientsystem, workplace, method, expression);
        } catch (final IllegalArgumentException e) {
            LOG.error("Unable to retrieve response parameter. Reason: " + e.getMessage(), e);
            throw new WebApplicationException(Response.status(Response.Status.NOT_FOUND).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @DELETE
    @Path("interface/live")
    @Produces(MediaType.APPLICATION_JSON)
    public boolean deleteLiveInterfaceLogMethods() {
        // The boolean returned is whatever the journal's `clear` reports.
        return callController.clear();
    }

    @DELETE
    @Path("interface/live/{mandant}/{clientsystem}/{workplace}")
    @Produces(MediaType.APPLICATION_JSON)
    public boolean deleteLiveInterfaceLogMethodsFromCallContext(@PathParam("mandant") final String mandant,
                                                                @PathParam("clientsystem") final String clientsystem,
                                                                @PathParam("workplace") final String workplace) {
        return callController.removeCalls(mandant, clientsystem, workplace);
    }

    private File getLogFolder(final String typeName) {
        // Repeats the caller's check so this helper rejects unknown names on its own before
        // `parse` is reached.
        if (!LogType.isKnownType(typeName)) {
            final String message = Formatter.format("Log type [{}] does not exists!", typeName);
            LOG.error(message);
            throw new WebApplicationException(Response.status(Response.Status.NOT_FOUND).entity(message).type(MediaType.TEXT_PLAIN).build());
        }

        final LogType type = LogType.parse(typeName);
        // Relative to the process working directory, e.g. INTERFACE gives `./logs/interface`.
        final File folder = new File("./" + "logs/" + type.folder);
        // A regular file at that path is treated like a missing folder.
        if (!folder.exists() || !folder.isDirectory()) {
            final String message = Formatter.format("Log folder for type [{}] does not exists!", type.name());
            LOG.error(message);
            throw new WebApplicationException(Response.status(Response.Status.NOT_FOUND).entity(message).type(MediaType.TEXT_PLAIN).build());
        }

        return folder;
    }

    /**
     * The lowercased constant name is the public type id used in URLs and file names; `folder` is
     * the subdirectory below `./logs`.
     */
    private enum LogType {
        BASE("base"),
        SOAP("soap"),
        INTERFACE("interface"),
        VZD("ldap/vzd"),
        KIM("kim");

        private final String folder;

        LogType(final String folder) {
            this.folder = folder;
        }

        public String getType() {
            return name().toLowerCase();
        }

        public static List<String> allTypes() {
            // A new immutable list is built on every call, in declaration order.
            return List.of(BASE.getType(),
                    SOAP.getType(),
                    INTERFACE.getType(),
                    VZD.getType(),
                    KIM.getType());
        }

        public static boolean isKnownType(final String type) {
            // Case-sensitive lookup in the list, so only the lowercase spellings are known.
            return allTypes().contains(type);
        }

        public static LogType parse(final String type) {
            // Inverse of `getType`; `valueOf` throws `IllegalArgumentException` for unknown names,
            // which is why callers check `isKnownType` first.
            return valueOf(type.toUpperCase());
        }
    }
}
