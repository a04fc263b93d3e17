/*
 * Keeps an in-memory journal of one connector's traffic: a size-limited map of log entries and a
 * size-limited map of CallContext objects that can be searched afterwards. The log methods format
 * a message, write it to the logger with a marker and add a LogEntry; the call-related ones also
 * store the call, so the find methods, getRequestValue and getResponseValue can reach its
 * arguments and response later. Every public method is synchronized on the journal, and the get
 * methods hand out copies, so callers can iterate without holding the lock. Calls are keyed by a
 * random UUID or, after put, by a response id.
 */
package de.prinotor.puppetry.controller;

import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.puppetry.domain.config.Params;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.livelog.LogEntry;
import de.prinotor.puppetry.domain.livelog.LogEntryType;
import de.prinotor.puppetry.domain.log.FifoSizeLimitedLinkedHashMap;
import de.prinotor.puppetry.domain.log.LoggingMarker;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.domain.runtime.RuntimeConnector;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallJournal {

	private static final String PAIR_FORMAT = "[{}] {}";
	private static final Logger logger = LoggerFactory.getLogger(CallJournal.class);

	/**
	 * Per method, maps a short element alias to a property path. Request paths start with an array
	 * index because they are resolved against the call's argument array; response paths start at
	 * the response object itself.
	 */
	private static final Map<ConMethod, Map<String, String>> requestPaths = new HashMap<>();
	private static final Map<ConMethod, Map<String, String>> responsePaths = new HashMap<>();

	private static final String RAW_DOCUMENT_KEY = "rawDocument";

	static {
		Map<String, String> signDocumentRequestPaths = new HashMap<>();
		signDocumentRequestPaths.put(RAW_DOCUMENT_KEY, "[0].signRequest.[0].document.base64Data.value");
		CallJournal.requestPaths.put(ConMethod.SIGN_DOCUMENT, signDocumentRequestPaths);

		Map<String, String> signDocumentResponsePaths = new HashMap<>();
		signDocumentResponsePaths.put("rawSignature", "signResponse.[0].signatureObject.base64Signature.value");

		CallJournal.responsePaths.put(ConMethod.SIGN_DOCUMENT, signDocumentResponsePaths);

		Map<String, String> verifyDocumentRequestPaths = new HashMap<>();
		verifyDocumentRequestPaths.put("rawSignature", "[0].signatureObject.base64Signature.value");
		CallJournal.requestPaths.put(ConMethod.VERIFY_DOCUMENT, verifyDocumentRequestPaths);

		Map<String, String> encryptDocumentRequestPaths = new HashMap<>();
		encryptDocumentRequestPaths.put(RAW_DOCUMENT_KEY, "[0].document.base64Data.value");
		CallJournal.requestPaths.put(ConMethod.ENCRYPT_DOCUMENT, encryptDocumentRequestPaths);

		Map<String, String> encryptDocumentResponsePaths = new HashMap<>();
		encryptDocumentResponsePaths.put(RAW_DOCUMENT_KEY, "document.base64Data.value");
		CallJournal.responsePaths.put(ConMethod.ENCRYPT_DOCUMENT, encryptDocumentResponsePaths);

		Map<String, String> decryptDocumentRequestPaths = new HashMap<>();
		decryptDocumentRequestPaths.put(RAW_DOCUMENT_KEY, "[0].document.base64Data.value");
		CallJournal.requestPaths.put(ConMethod.DECRYPT_DOCUMENT, decryptDocumentRequestPaths);

		Map<String, String> decryptDocumentResponsePaths = new HashMap<>();
		decryptDocumentResponsePaths.put(RAW_DOCUMENT_KEY, "document.base64Data.value");
		CallJournal.responsePaths.put(ConMethod.DECRYPT_DOCUMENT, decryptDocumentResponsePaths);
	}

	public CallJournal(RuntimeConnector connector) {
		this.connector = connector;
	}

	/**
	 * Both maps are created with a size limit, 50 for entries and 250 for calls.
	 */
	private final FifoSizeLimitedLinkedHashMap<UUID, LogEntry> entries = new FifoSizeLimitedLinkedHashMap<>(50);
	private final FifoSizeLimitedLinkedHashMap<UUID, CallContext> calls = new FifoSizeLimitedLinkedHashMap<>(250);
	private final RuntimeConnector connector;


	public synchronized Collection<LogEntry> getEntries() {
		// The returned collection is a snapshot, so it does not reflect later changes.
		return Collections.unmodifiableCollection(new ArrayList<>(entries.values()));
	}

	/**
	 * Both conditions are strict, so an entry dated exactly at since is left out. The result is a
	 * HashSet and has no defined order.
	 */
	public synchronized Collection<LogEntry> findEntries(LogEntryType type, Date since) {
		Set<LogEntry> result = new HashSet<>();
		for(LogEntry entry : getEntries()) {
			if(type == entry.getType() && entry.getDate().after(since)) {
				result.add(entry);
			}
		}
		return result;
	}

	/**
	 * Linear scan for the sequential call id, shown as RID in log texts. The result is empty if
	 * the call was never stored or is no longer in the map.
	 */
	public synchronized Optional<CallContext> findCallByRid(long callId) {
		return this.calls.values().parallelStream().filter(c -> callId == c.getCallId()).findFirst();
	}

	/**
	 * The id is the map key: either the random id from storeCall or the response id given through
	 * put. UUID.fromString throws IllegalArgumentException for a malformed string.
	 */
	public synchronized Optional<CallContext> findCallById(String id) {
		return Optional.ofNullable(this.calls.get(UUID.fromString(id)));
	}

	public synchronized Collection<CallContext> getCalls() {
		return Collections.unmodifiableCollection(new ArrayList<>(this.calls.values()));
	}

	public synchronized Collection<CallContext> findCallsByContext(String principal, String clientSystem, String workplace) {
		return filterCalls(principal, clientSystem, workplace, null);
	}

	public synchronized Collection<CallContext> findCallsByContextAndMethod(String principal, String clientSystem, String workplace, String method) {
		return filterCalls(principal, clientSystem, workplace, method);
	}

	public synchronized Collection<CallContext> findCallsSince(String method, Date date) {
		return filterCallsByMethodSince(method, date);
	}

	/**
	 * Card handles the connector cannot resolve are skipped, so the description lists only the
	 * cards it finds. The entry and the stored call both carry the call id, which links the live
	 * log to the call.
	 */
	public synchronized void logCallRequest(CallContext callCtx) {
		ConMethod method = callCtx.getMethod();
		ContextType context = callCtx.getContext();

		List<PluggedCard> cards = new ArrayList<>();
		List<String> cardHandles = callCtx.getCardHandles();
		if(cardHandles != null) {
			for(String handle : cardHandles) {
				Optional<PluggedCard> card = connector.findCardByHandle(handle);
				if(card.isPresent()) {
					cards.add(card.get());
				}
			}
		}

		String contextDesc = buildContextDescription(
				context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(),
				Optional.ofNullable(context.getUserId()), callCtx.getAlias(), cards
		);
		String msg = Formatter.format("Methode [{}->{}] wurde vom Primärsystem aufgerufen mit dem Context: [{}][RID={}].",
				method.getService().getName(), method.getName(), contextDesc, callCtx.getCallId());
		logger.debug(LoggingMarker.CALL, msg);
		addCallEntry(LogEntryType.CALL_REQUEST, callCtx.getCallId(), msg);
		storeCall(callCtx);
	}

	public synchronized void logCallResponse(CallContext callCtx) {
		logResponse(UUID.randomUUID(), callCtx);
	}

	/**
	 * The given uuid becomes both the entry key and the call's responseId, so the log line and the
	 * call can be matched. The call stays under the key it already has; only put moves it.
	 */
	public synchronized void logResponse(UUID uuid, CallContext callCtx) {

		String msg = Formatter.format("Die Primärsystem-Anfrage wurde erfolgreich beantwortet [RID={}].", callCtx.getCallId());
		logger.debug(LoggingMarker.CALL, msg);
		addEntryWithId(uuid, LogEntryType.CALL_RESPONSE, callCtx.getCallId(), msg);
		callCtx.setResponseId(uuid);
		storeCall(callCtx);
	}

	/**
	 * Without a recorded error, the call is logged as the internal error E4001.
	 */
	public synchronized void logCallError(CallContext callCtx) {
		ConError conError;
		Throwable error = callCtx.getError();

		if(error != null) {
			conError = ErrorResponses.toConError(error);
		} else {
			conError = ConError.E4001_INTERNAL;
		}
		logError(callCtx, conError);
	}

	public synchronized void logError(CallContext callCtx, ConError error) {
		String errorText = null;
		Throwable cause = callCtx.getError();
		// The cause's message is used only when it differs from the error's standard text.
		// Example: standard text X and cause message Y log Fehler <code>: Y; a cause message equal
		// to X, or no cause, logs X.
		if(cause != null && !StringUtils.equals(error.getErrorText(), cause.getMessage())) {
			errorText = cause.getMessage();
		}

		String msg;
		if(errorText != null) {
			msg = Formatter.format("Fehler {}: {} [RID={}]", error.getCode(), errorText, callCtx.getCallId());
		} else {
			msg = Formatter.format("Fehler {}: {} [RID={}]", error.getCode(), error.getErrorText(), callCtx.getCallId());
		}

		logger.error(LoggingMarker.CALL, msg);
		// As in logResponse, the new entry id also becomes the call's responseId.
		UUID responseId = UUID.randomUUID();
		addEntryWithId(responseId, LogEntryType.ERROR, callCtx.getCallId(), msg);
		callCtx.setResponseId(responseId);
		storeCall(callCtx);
	}

	/**
	 * Stores the call under the id of its response entry, in place of the key it was stored under,
	 * so the answer sent can be fetched by that id.
	 */
	public synchronized void put(UUID responseId, CallContext callCtx) {
		// Removing through the values view drops whatever key currently maps to this call, so the
		// call is not held twice. A call that was not yet stored is simply added.
		this.calls.values().remove(callCtx);
		this.calls.put(responseId, callCtx);
	}

	public synchronized void logInvalidRequest(CallContext callCtx) {
		String requestMsg = Formatter.format("SOAP Fehler: Aufruf vom Primärsystem mit einer nicht validen Nachricht [RID={}]",
				callCtx.getCallId());
		logger.error(LoggingMarker.CALL, requestMsg);
		String responseMsg = Formatter.format("SOAP Fehler: Die Primärsystem-Anfrage konnte nicht bearbeitet werden [RID={}]",
				callCtx.getCallId());
		logger.error(LoggingMarker.CALL, responseMsg);
		// Writes the request and the response entry in one step, each under its own random id,
		// request first.
		addCallEntry(LogEntryType.CALL_REQUEST, callCtx.getCallId(), requestMsg);
		addCallEntry(LogEntryType.CALL_RESPONSE, callCtx.getCallId(), responseMsg);
		storeCall(callCtx);
	}

	public synchronized void logEvent(String name, String msg) {
		String fullMsg = Formatter.format(PAIR_FORMAT, name, msg);
		logger.debug(LoggingMarker.EVENT, fullMsg);
		addEntry(LogEntryType.EVENT, fullMsg);
	}

	public synchronized void logEventSent(String name, Params params, List<URI> listeners) {
		// Example: empty params give "wird an", otherwise "wird mit <params> an". An empty
		// listener list is shown as keine.
		String paramStr = params.isEmpty() ? " " : " mit " + params.toString() + " ";
		String msg      = Formatter.format("Event [{}] wird{}an Primärsystem(e) [{}] geschickt.", name, paramStr,
				listeners.size() > 0 ? listeners : "keine");
		logger.debug(LoggingMarker.EVENT, msg);
		addEntry(LogEntryType.EVENT, msg);
	}

	public synchronized void logEventSuppressed(String name, Params params) {
		// Empty params give "[name]." directly; otherwise the params text is inserted before the
		// period.
		String paramStr = params.isEmpty() ? "" : " mit " + params.toString() + " ";
		String msg      = Formatter.format("Unterdrückung des Events [{}]{}.", name, paramStr);
		logger.debug(LoggingMarker.EVENT, msg);
		addEntry(LogEntryType.EVENT_SUPPRESSED, msg);
	}

	public synchronized void logServiceDirectoryQuery() {
		String msg = "Der Dienstverzeichnisdienst wurde abgefragt.";
		logger.debug(LoggingMarker.CALL, "Der Dienstverzeichnisdienst wurde abgefragt.");
		addEntry(LogEntryType.CALL_SDS, "Der Dienstverzeichnisdienst wurde abgefragt.");
	}

	public synchronized void logVzd(final String entry) {
		// Adds the entry without writing to the logger.
		addEntry(LogEntryType.VZD, entry);
	}

	public synchronized void logTestcase(String msg) {
		logger.debug(LoggingMarker.CALL, msg);
		addEntry(LogEntryType.TESTCASE, msg);
	}

	public synchronized void logTestcaseEntry(String tcname, String msg) {
		logTestcase(Formatter.format(PAIR_FORMAT, tcname, msg));
	}

	public synchronized void logErrorEntry(String error, String msg) {
		logErrorMessage(Formatter.format(PAIR_FORMAT, error, msg));
	}

	public synchronized void logErrorMessage(String msg) {
		logger.error(LoggingMarker.CALL, msg);
		addEntry(LogEntryType.ERROR, msg);
	}

	private String buildContextDescription(String principal, String clientSystem, String workplace,
	                                       Optional<String> user, Optional<String> ctAlias, List<PluggedCard> cards) {

		StringBuilder desc = new StringBuilder();
		desc.append("MandantId=").append(principal);
		desc.append(", ClientSystemId=").append(clientSystem);
		desc.append(", WorkplaceId=").append(workplace);
		if(user.isPresent()) {
			desc.append(", UserId=").append(user.get());
		}
		if(ctAlias.isPresent()) {
			desc.append(", CtId=").append(ctAlias.get());
		}
		if(cards != null) {
			for(int count = 0; count < cards.size(); count++) {
				PluggedCard card = cards.get(count);
				// Example: two cards give ", CardHandle=h1 (label1), CardHandle1=h2 (label2)"; the
				// first card has no suffix and later ones are numbered from 1.
				desc.append(", CardHandle").append(count > 0 ? count : "").append("=").append(card.getCardHandle())
				    .append(" (")
				    .append(card.getCard().getLabel()).append(")");
			}
		}
		return desc.toString();
	}


	public synchronized boolean clear() {
		this.calls.clear();
		this.entries.clear();
		// Returns true when both maps are empty after clearing.
		return calls.isEmpty() && entries.isEmpty();
	}

	public synchronized boolean removeCalls(String principalId, String clientSystemId, String workplace) {
		// A null argument matches any value, as in filterCalls, so passing all nulls removes every
		// call that has a context.
		return removeCallsByMethod(principalId, clientSystemId, workplace, null);
	}

	public synchronized Object getRequestValue(String principal, String clientSystem, String workplace,
	                                           String method, String element) {
		ConMethod conMethod = ConMethod.byName(method);
		Collection<CallContext> calls =
				findCallsByContextAndMethod(principal, clientSystem, workplace, conMethod.getName());
		if(calls.isEmpty()) {
			throw new IllegalArgumentException(Formatter
					                                  .format("No call found [Principal: {}, ClientSystem: {}, Workplace: {}, Method: {}]",
							                                  principal,
							                                  clientSystem,
							                                  workplace,
							                                  conMethod.getName()
					                                  ));
		}
		String normalizedPath;
		// An alias known for this method is replaced by its stored path; any other element is used
		// as a path unchanged. Example: rawDocument for SIGN_DOCUMENT resolves
		// [0].signRequest.[0].document.base64Data.value against the arguments.
		Map<String, String> methodRequestPaths = CallJournal.requestPaths.get(conMethod);
		if(methodRequestPaths != null && methodRequestPaths.containsKey(element)) {
			normalizedPath = methodRequestPaths.get(element);
		} else {
			normalizedPath = element;
		}
		// Reducing to the second operand keeps the last element in encounter order, which a
		// parallel stream over a list preserves. This picks the last matching call in the map's
		// iteration order, and get cannot fail because the empty case was rejected above.
		CallContext lastCallContext = calls.parallelStream().reduce((a, b) -> b).get();
		return ParameterPathResolver.resolve(normalizedPath, lastCallContext.getArguments());
	}

	public synchronized Object getResponseValue(String principal, String clientSystem, String workplace,
	                                            String method, String element) {
		ConMethod conMethod = ConMethod.byName(method);
		Collection<CallContext> calls =
				findCallsByContextAndMethod(principal, clientSystem, workplace, conMethod.getName());
		if(calls.isEmpty()) {
			throw new IllegalArgumentException(Formatter
					                                  .format("No call found [Principal: {}, ClientSystem: {}, Workplace: {}, Method: {}]",
							                                  principal,
							                                  clientSystem,
							                                  workplace,
							                                  conMethod.getName()
					                                  ));
		}
		String normalizedPath;
		Map<String, String> methodResponsePaths = CallJournal.responsePaths.get(conMethod);
		if(methodResponsePaths != null && methodResponsePaths.containsKey(element)) {
			normalizedPath = methodResponsePaths.get(element);
		} else {
			normalizedPath = element;
		}
		CallContext lastCallContext = calls.parallelStream().reduce((a, b) -> b).get();
		// Resolved against the stored response, which stays null unless formatResponse was called
		// for that call.
		return ParameterPathResolver.resolve(normalizedPath, lastCallContext.getResponse());
	}

	private boolean removeCallsByMethod(String principal, String clientSystem, String workplace, String method) {
		Collection<CallContext> elements = this.filterCalls(principal, clientSystem, workplace, method);
		for(CallContext call : elements) {
			// Removing through the values view deletes the map entry whatever its key. The second
			// loop then reports false if any matched call is still present.
			this.calls.values().remove(call);
		}
		for(CallContext call : elements) {
			if(this.calls.containsValue(call)) {
				return false;
			}
		}
		return true;
	}

	private Collection<CallContext> filterCallsByMethodSince(String method, Date since) {
		Collection<CallContext> result = new ArrayList<>();
		for(CallContext call : getCalls()) {
			// Keeps calls whose method matches by getName or by name(), or any call when method is
			// null. It drops only calls that ended strictly before since, so calls with no end
			// time always pass. Example: with since at t, a call ended at t is kept and one ended
			// at t minus 1 ms is dropped.
			if((method == null || (call.getMethod() != null && method.equals(call.getMethod().getName())) ||
					    (call.getMethod() != null && method.equals(call.getMethod().name())))
					    && !(call.getEndTime() != null && call.getEndTime().compareTo(since) <= -1)) {
				result.add(call);
			}
		}
		return result;
	}

	private Collection<CallContext> filterCalls(String principal, String clientSystem, String workplace,
	                                            String method) {
		Collection<CallContext> result = new ArrayList<>();
		for(CallContext callContext : getCalls()) {
			// A null filter argument matches any value. A call without a context (a request refused
			// before it was read) matches no filter.
			if(callContext.getContext() != null && (principal == null || principal.equals(callContext.getContext().getMandantId())) &&
					   (clientSystem == null || clientSystem.equals(callContext.getContext().getClientSystemId())) &&
					   (workplace == null || workplace.equals(callContext.getContext().getWorkplaceId())) &&
					   (method == null || method.equals(callContext.getMethod().getName()))) {

				result.add(callContext);
			}
		}
		return result;
	}

	private void addCallEntry(LogEntryType type, long callId, String msg) {
		// Entries made here carry the call id; addEntry makes entries without one.
		addEntryWithId(UUID.randomUUID(), type, callId, msg);
	}

	private void addEntryWithId(UUID uuid, LogEntryType type, long callId, String msg) {
		entries.put(uuid, new LogEntry(uuid.toString(), type, callId, new Date(), msg));
	}

	private void addEntry(LogEntryType type, String msg) {
		UUID uuid = UUID.randomUUID();
		entries.put(uuid, new LogEntry(uuid.toString(), type, new Date(), msg));
	}

	private void storeCall(CallContext callCtx) {
		// A call already held under any key is not stored again, so repeated log calls for one
		// call keep a single map entry.
		if(!calls.containsValue(callCtx)) {
			UUID uuid = UUID.randomUUID();
			calls.put(uuid, callCtx);
		}
	}
}
