package de.prinotor.puppetry.domain.validation;

/**
 * Kind of a validation warning.
 */
public enum WarningId {

	EMPTY,
	INVALID,
	INVALID_SCHEMA,
	DUPLICATE,
	DATE_IN_PAST,
	DATE_IN_FUTURE
}
