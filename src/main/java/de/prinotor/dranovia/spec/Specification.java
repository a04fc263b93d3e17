package de.prinotor.dranovia.spec;

/**
 * Specification documents the code refers to.
 */
public enum Specification {
	gemSpec_Kon,
}
