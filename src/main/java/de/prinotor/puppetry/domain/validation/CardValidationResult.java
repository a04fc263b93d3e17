package de.prinotor.puppetry.domain.validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents the result of an config validation containing general and field related warnings
 */
public class CardValidationResult {

	/**
	 * Warnings without a field; addWarning with a null field also lands here.
	 */
	private final List<Warning> warnings = new ArrayList<>();
	private final Map<String, List<Warning>> fieldWarnings = new HashMap<>();

	public void addWarning(Warning warning) {
		warnings.add(warning);
	}

	public void addWarning(String field, Warning warning) {
		if (field == null) {
			addWarning(warning);
		} else {
			// Field lists are created only together with their first warning, so every map key
			// holds at least one warning. hasWarnings relies on this when it counts keys.
			if (!fieldWarnings.containsKey(field)) {
				fieldWarnings.put(field, new ArrayList<>());
			}
			fieldWarnings.get(field).add(warning);
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Warning> getWarnings() {
		return warnings;
	}

	public Map<String, List<Warning>> getFieldWarnings() {
		return fieldWarnings;
	}

	public boolean hasWarnings() {
		return warnings.size() + fieldWarnings.size() > 0;
	}

	/**
	 * One line per warning: general warnings first, then each field warning prefixed with its
	 * field name, e.g. "versID: Das Element muss vorhanden sein.". A warning without a message
	 * shows its id.
	 */
	public String generateWarningsAsString() {
		List<String> lines = new ArrayList<>();
		for (Warning warning : warnings) {
			lines.add(warning.toString());
		}
		for (Map.Entry<String, List<Warning>> entry : fieldWarnings.entrySet()) {
			for (Warning warning : entry.getValue()) {
				lines.add(entry.getKey() + ": " + warning);
			}
		}
		return String.join("\n", lines);
	}
}
