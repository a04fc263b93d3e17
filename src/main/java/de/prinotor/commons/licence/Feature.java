/*
 * Value object for one feature code of a licence. The constructor requires a non-empty code.
 * Equality and hash code depend only on that code, so a HashSet such as the one in Licence holds
 * each code at most once.
 */
package de.prinotor.commons.licence;

import de.prinotor.commons.validation.Preconditions;

public class Feature {
	private final String featureCode;

	public Feature(final String featureCode) {
		Preconditions.ARGUMENT.notEmpty(featureCode,
				"Parameter FeatureCode is missing!");

		this.featureCode = featureCode;
	}

	public String getCode() {
		return this.featureCode;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((this.featureCode == null) ? 0 : this.featureCode.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing exact classes means an instance of a subclass never equals a plain Feature,
		// even with the same code.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Feature other = (Feature) obj;
		if (this.featureCode == null) {
			if (other.featureCode != null) {
				return false;
			}
		} else if (!this.featureCode.equals(other.featureCode)) {
			return false;
		}
		return true;
	}

}
