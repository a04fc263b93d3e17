package de.prinotor.dranovia.spec;

/**
 * Identifiers of the specification requirements the code refers to.
 */
public enum RequirementId {
	TIP1_A_4596,
	TIP1_A_4608,
}
