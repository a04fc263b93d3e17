/*
 * One captured SOAP message: its XML text, its direction, an optional HTTP status code and a
 * mutable multi-valued header map. Only the status code can change after construction, apart from
 * headers added through addHeader.
 */
package de.prinotor.commons.soap.capture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageRecord {
	private final String message;
	private final boolean inbound;
	private Integer statusCode;
	private final Map<String, List<String>> headers;

	public MessageRecord(final String message, final boolean inbound,
			final Map<String, List<String>> headers) {
		this.message = message;
		this.inbound = inbound;
		// A null map is replaced by an empty mutable one so addHeader always has a target. A given
		// map is kept, not copied, so headers added later are written into the caller's map.
		this.headers = (headers == null ? new HashMap<String, List<String>>() : headers);

	}

	public MessageRecord(final String message, final boolean inbound) {
		this(message, inbound, new HashMap<String, List<String>>());
	}

	/**
	 * Appends to the list for the key and creates that list on first use. Example: calling
	 * addHeader("Accept","x") twice leaves ["x","x"] under "Accept".
	 */
	public void addHeader(final String key, final String value) {
		if (!headers.containsKey(key)) {
			headers.put(key, new ArrayList<String>());
		}
		headers.get(key).add(value);
	}

	public Integer getStatusCode() {
		return this.statusCode;
	}

	public void setStatusCode(final Integer statusCode) {
		this.statusCode = statusCode;
	}

	public Map<String, List<String>> getHeaders() {
		return this.headers;
	}

	public String getMessage() {
		return this.message;
	}

	public boolean isInbound() {
		return this.inbound;
	}

}
