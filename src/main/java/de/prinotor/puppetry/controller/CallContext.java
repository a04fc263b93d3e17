/*
 * Holds the data of one connector call (method, caller context, optional alias, card handles, raw
 * arguments, timing, response, error and ids) and binds it to the creating thread. Every
 * constructor draws a process-wide sequential call id and stores the new instance in a
 * ThreadLocal, so code further down the same thread reaches it through getCurrent without passing
 * it along. Callers later mark completion with setFinished or markFinished and render log text
 * through describeRequest, formatResult or formatResponse, which share the argument formatting in
 * appendArguments.
 */
package de.prinotor.puppetry.controller;

import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.xml.ws.Holder;

/**
 * Data of a single connector call. A newly created call context is bound to
 * the creating thread and can be obtained via {@link #getCurrent()}.
 */
public class CallContext {

	/**
	 * A thread keeps its binding until clearCurrent runs or another context replaces it. On pooled
	 * threads, a context therefore carries over into the next task unless cleared.
	 */
	private static final ThreadLocal<CallContext> current = new ThreadLocal<>();

	/**
	 * Shared by all instances and incremented only under the class lock, so ids are unique and
	 * increasing within the process, starting at 1.
	 */
	private static long idCounter = 0L;

	private final long callId;
	private final ConMethod method;
	private final ContextType context;
	private final Optional<String> alias;
	private final List<String> cardHandles;
	private final Object[] arguments;
	private final Date startTime;
	private Object response;
	private Throwable error;
	private boolean finished;
	private Date endTime;
	private String displayName;
	private String description;
	private UUID responseId;


	public CallContext(ConMethod method, ContextType context, Object ... arguments) {
		finished = false;
		// The class lock makes the read, increment and write of the static counter atomic across
		// threads.
		synchronized (CallContext.class) { this.callId = ++idCounter; }
		this.method = method;
		this.context = context;
		this.alias = Optional.empty();
		this.cardHandles = Collections.emptyList();
		// The varargs array is kept as passed, not copied.
		this.arguments = arguments;
		this.startTime = new Date();
		setCurrent(this);
	}

	public CallContext(ConMethod method, ContextType context, Optional<String> alias, Optional<String> cardHandle, Object ... arguments) {
		finished = false;
		synchronized (CallContext.class) { this.callId = ++idCounter; }
		this.method = method;
		this.context = context;
		this.alias = alias;
		// A present handle becomes a one-element list; an empty Optional becomes an empty list.
		this.cardHandles = cardHandle.map(h -> Arrays.asList(h)).orElse(Collections.emptyList());
		this.arguments = arguments;
		this.startTime = new Date();
		setCurrent(this);
	}

	public CallContext(ConMethod method, ContextType context, Optional<String> alias, List<String> cardHandles, Object ... arguments) {
		finished = false;
		synchronized (CallContext.class) { this.callId = ++idCounter; }
		this.method = method;
		this.context = context;
		this.alias = alias;
		// An unmodifiable view over the caller's list, so later changes to that list still show
		// through.
		this.cardHandles = Collections.unmodifiableList(cardHandles);
		this.arguments = arguments;
		this.startTime = new Date();
		setCurrent(this);
	}

	public CallContext(ConMethod method, ContextType context, List<String> cardHandles, Object ... arguments) {
		finished = false;
		synchronized (CallContext.class) { this.callId = ++idCounter; }
		this.method = method;
		this.context = context;
		this.alias = Optional.empty();
		this.cardHandles = Collections.unmodifiableList(cardHandles);
		this.arguments = arguments;
		this.startTime = new Date();
		setCurrent(this);
	}

	/**
	 * Used for entries that are not connector methods. Method and context stay null, so
	 * describeRequest prints null as the method and CallJournal's context filters never match this
	 * call.
	 */
	public CallContext(String displayName, String description) {
		finished=false;
		synchronized (CallContext.class) { this.callId = ++idCounter; }
		this.method = null;
		this.context = null;
		this.alias = Optional.empty();
		this.cardHandles = Collections.emptyList();
		this.arguments = new Object[]{};
		this.startTime = new Date();
		this.displayName = displayName;
		this.description = description;
		setCurrent(this);
	}


	/**
	 * Binds this call context to the current thread.
	 */
	public void activate() {
		setCurrent(this);
	}

	public static CallContext getCurrent() {
		return current.get();
	}

	private static void setCurrent(CallContext callContext) {
		current.set(callContext);
	}

	/**
	 * Removes the association of the calling thread to a call context.
	 */
	public static void clearCurrent() {
		current.remove();
	}

	public long getCallId() {
		return callId;
	}

	public ConMethod getMethod() {
		return method;
	}

	public ContextType getContext() {
		return context;
	}

	public Optional<String> getAlias() {
		return alias;
	}

	public List<String> getCardHandles() {
		return cardHandles;
	}

	public Object[] getArguments() {
		return arguments;
	}

	public Object getResponse() {
		return response;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	/**
	 * Stamps the end time on every call, also when passing false, and so replaces a time set by an
	 * earlier summary.
	 */
	public void setFinished(boolean finished) {
		this.finished = finished;
		endTime       = new Date();
	}


	public String describeRequest(boolean withParams) {
		StringBuilder sb = new StringBuilder();
		sb.append(method);
		sb.append("(");
		appendArguments(withParams, sb);
		sb.append(")...");
		return sb.toString();
	}

	public String formatResult(boolean isSuccess, boolean withParams) {
		return buildSummary(isSuccess, true, null, withParams);
	}

	public String formatResponse(boolean isSuccess, Object response, boolean withParams) {
		return buildSummary(isSuccess, false, response, withParams);
	}

	/**
	 * The end time is set here only if neither setFinished nor an earlier summary set it, so the
	 * duration is fixed by the first of these. Example: a start at 1000 ms and an end at 1250 ms
	 * give [Duration: 250 ms]. The given response is stored on every call, so formatResult leaves
	 * the stored response null.
	 */
	private String buildSummary(boolean isSuccess, boolean withoutResponse, Object response, boolean withParams) {
		if(endTime == null) {
			endTime = new Date();
		}
		this.response = response;

		StringBuilder sb = new StringBuilder();
		sb.append(method);
		sb.append("(");
		appendArguments(withParams, sb);
		sb.append(")... ");
		sb.append(isSuccess ? "SUCCESS" : "ERROR");
		sb.append("[Duration: ").append(endTime.getTime() - startTime.getTime()).append(" ms]");
		if(withParams) {
			// With withoutResponse the text shows void instead of the response; without withParams
			// no response part is written at all.
			sb.append("[Response: ").append(withoutResponse ? "void" : response).append("]");
		}
		return sb.toString();
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Unlike setFinished, leaves the end time untouched.
	 */
	public void markFinished() {
		finished = true;
	}

	public void setError(Throwable error) {
		this.error = error;
	}

	public Throwable getError() {
		return error;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setResponseId(UUID responseId) {
		this.responseId = responseId;
	}

	public UUID getResponseId() {
		return responseId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Holder arguments, used for in/out parameters, are printed by their current value rather than
	 * as the holder object. Example: arguments "a" and a Holder with 5 give a, 5; with withParams
	 * false the whole argument list becomes two dots.
	 */
	private void appendArguments(boolean withParams, StringBuilder sb) {
		if(withParams) {
			for(int i = 0; i < arguments.length; i++) {
				if(i > 0) {
					sb.append(", ");
				}
				Object arg = arguments[i];
				if(arg instanceof Holder) {
					sb.append(((Holder)arg).value);
				} else {
					sb.append(arg);
				}

			}
		} else {
			sb.append("..");
		}
	}
}
