/*
 * Shared checks for the entity validators. Each check appends warnings keyed by a field path to a
 * CardValidationResult owned by the caller, instead of throwing. The uniqueness checks scan the
 * entities stored in the injected PuppetryConfig: EHCs and SMCBs for ICCSNs, EHCs, SMCBs and
 * clients for labels, and the terminals of every client for ctIds. Each of them skips the entry
 * whose id equals the excluded id, so an entity being re-validated does not collide with itself.
 * Null or empty values are treated as unique or skipped, leaving emptiness to be reported by the
 * separate presence checks.
 */
package de.prinotor.puppetry.controller.validation;

import de.prinotor.dranovia.commons.IccsnChecker;
import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.Terminal;
import de.prinotor.puppetry.domain.config.card.Card;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.domain.validation.Warning;
import de.prinotor.puppetry.domain.validation.WarningId;

import java.util.Date;

/**
 * Base class with utility methods for validators.
 */
public class BaseValidator {

	protected final PuppetryConfig config;

	public BaseValidator(final PuppetryConfig config) {
		this.config = config;
	}

	/**
	 * A null ICCSN is skipped here; absence is reported by checkPresent, and the format rule lives
	 * in IccsnChecker.
	 */
	protected void checkIccsn(String iccsn, CardValidationResult result) {
		if (iccsn != null && !IccsnChecker.isValid(iccsn)) {
			result.addWarning("iccsn", new Warning(WarningId.INVALID));
		}
	}

	protected void checkCardIccsnUnique(final Card card, final CardValidationResult result) {
		if (!isIccsnUniqueExcluding(card.getIccsn(), card.getId())) {
			result.addWarning("iccsn", new Warning(WarningId.DUPLICATE));
		}
	}

	/**
	 * Passing null as the excluded id excludes nothing, because String.equals(null) is false for
	 * every stored id.
	 */
	protected boolean isIccsnUnique(final String iccsn) {
		return isIccsnUniqueExcluding(iccsn, null);
	}

	/**
	 * Both streams only count stored cards with a non-empty ICCSN equal to the given one. The
	 * ICCSN is unique when the sum over EHCs and SMCBs is 0, so EHCs and SMCBs share one ICCSN
	 * namespace.
	 */
	protected boolean isIccsnUniqueExcluding(final String iccsn, final String excludedId) {
		if (iccsn == null || iccsn.isEmpty()) {
			return true;
		}
		return config.getEhcs().stream()
			// Ignore the current object
			.filter(storedEhc -> !storedEhc.getId().equals(excludedId))
			// Only check iccsn if it is present in the object
			.filter(storedEhc -> storedEhc.getIccsn() != null && !storedEhc.getIccsn().isEmpty())
			.filter(storedEhc -> storedEhc.getIccsn().equals(iccsn))
			.count() +
			config.getSmcbs().stream()
			.filter(storedSmcb -> !storedSmcb.getId().equals(excludedId))
			.filter(storedSmcb -> storedSmcb.getIccsn() != null && !storedSmcb.getIccsn().isEmpty())
			.filter(storedSmcb -> storedSmcb.getIccsn().equals(iccsn))
			.count() == 0;
	}

	/**
	 * Labels share one namespace across EHCs, SMCBs and clients. For example, an SMCB labelled
	 * "Front desk" plus a client labelled "Front desk" gives a count of 1 and a DUPLICATE warning
	 * on "label".
	 */
	protected void checkLabelUnique(final String label, final String excludedId, final CardValidationResult result) {
		if (label == null || label.isEmpty()) {
			return;
		}
		// Check all stored EHCs
		long count = config.getEhcs().stream()
			.filter(storedEhc -> !storedEhc.getId().equals(excludedId))
			// Check only those with a label
			.filter(storedEhc -> storedEhc.getLabel() != null && !storedEhc.getLabel().isEmpty())
			.filter(storedEhc -> label.equals(storedEhc.getLabel()))
			.count();

		// Add the count of all stored SMCBs
		count += config.getSmcbs().stream()
			.filter(storedSmcb -> !storedSmcb.getId().equals(excludedId))
			// Check only those with a label
			.filter(storedSmcb -> storedSmcb.getLabel() != null && !storedSmcb.getLabel().isEmpty())
			.filter(storedSmcb -> label.equals(storedSmcb.getLabel()))
			.count();

		// Add the count of all stored Clients
		count += config.getClients().stream()
			.filter(storedClient -> !storedClient.getId().equals(excludedId))
			// Check only those with a label
			.filter(storedClient -> storedClient.getLabel() != null && !storedClient.getLabel().isEmpty())
			.filter(storedClient -> label.equals(storedClient.getLabel()))
			.count();

		if (count > 0) {
			result.addWarning("label", new Warning(WarningId.DUPLICATE));
		}
	}

	protected void checkPresent(final Object object, final String path, final CardValidationResult result) {
		if (object == null) {
			result.addWarning(path, new Warning(WarningId.EMPTY));
		}
	}

	protected void checkNotEmpty(final String value, final String path, final CardValidationResult result) {
		if (value == null || value.isEmpty()) {
			result.addWarning(path, new Warning(WarningId.EMPTY));
		}
	}

	protected void checkBytesNotEmpty(final byte[] value, final String path, final CardValidationResult result) {
		if (value == null || value.length < 1) {
			result.addWarning(path, new Warning(WarningId.EMPTY));
		}
	}

	/**
	 * Compared against the current time at the moment of the call; a null date adds no warning.
	 */
	protected void checkDateNotInPast(final Date date, final String name, final CardValidationResult result) {
		if (date != null && date.before(new Date())) {
			result.addWarning(name, new Warning(WarningId.DATE_IN_PAST));
		}
	}

	protected void checkDateNotInFuture(final Date date, final String name, final CardValidationResult result) {
		if (date != null && date.after(new Date())) {
			result.addWarning(name, new Warning(WarningId.DATE_IN_FUTURE));
		}
	}

	protected void checkCtIdUnique(final Terminal terminal, final CardValidationResult result) {
		if (!isCtIdUnique(terminal.getCtId(), terminal.getId())) {
			result.addWarning("ctId", new Warning(WarningId.DUPLICATE));
		}
	}

	/**
	 * Uniqueness covers the terminals of all clients together, not only the client that owns the
	 * terminal.
	 */
	protected boolean isCtIdUnique(final String ctId, final String excludedId) {
		if (ctId == null || ctId.isEmpty()) {
			return true;
		}
		long count = 0;
		for (final Client client : config.getClients()) {
			count += client.getTerminals().stream()
				// Ignore the terminal that currently gets checked
				.filter(storedTerminal -> !storedTerminal.getId().equals(excludedId))
				// Check only those with a ctId
				.filter(storedTerminal -> storedTerminal.getCtId() != null && !storedTerminal.getCtId().isEmpty())
				.filter(storedTerminal -> storedTerminal.getCtId().equals(ctId))
				.count();
		}
		return count == 0;
	}

	protected void checkTrue(final boolean isTrue, final String name, final CardValidationResult result) {
		if (!isTrue) {
			result.addWarning(name, new Warning(WarningId.INVALID));
		}
	}
}
