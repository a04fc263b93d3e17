/*
 * Holds licence data: a required product code and issue date, an optional expiry date, a set of
 * features and a properties object. Its two package-private constructors differ only in how
 * features are supplied, either as Feature objects or as a comma-separated string. Callers query
 * features by code and call checkExperation to throw a LicenceException once the expiry date is
 * past. Collections are exposed as read-only views.
 */
package de.prinotor.commons.licence;

import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.commons.validation.Preconditions;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;

public class Licence {
	private final String productCode;
	private final Date issueDate;
	private final Date expireDate;

	private final Set<Feature> features = new HashSet<>();

	private final Set<Application> applications = new HashSet<>();

	private final Properties properties;

	Licence(final String productCode, final Date issueDate, final Date expireDate,
			final Set<Feature> features, final Properties properties) {
		Preconditions.ARGUMENT.notEmpty(productCode,
				"Parameter productCode is missing!");
		Preconditions.ARGUMENT.notNull(issueDate,
				"Parameter issueDate is missing!");

		this.productCode = productCode;
		this.issueDate = issueDate;
		this.expireDate = expireDate;

		// A null set leaves the licence without features. The entries are copied into this
		// object's own set, so later changes to the caller's set do not affect it.
		if (features != null) {
			this.features.addAll(features);
		}

		this.properties = properties;
	}

	Licence(final String productCode, final Date issueDate, final Date expireDate,
			final String features, final Properties properties) {
		Preconditions.ARGUMENT.notEmpty(productCode,
				"Parameter productCode is missing!");
		Preconditions.ARGUMENT.notNull(issueDate,
				"Parameter issueDate is missing!");

		this.productCode = productCode;
		this.issueDate = issueDate;
		this.expireDate = expireDate;

		// Example: "A,B" yields features A and B. Segments are not trimmed, so "A, B" yields the
		// code " B". An empty middle segment, as in "A,,B", reaches the Feature precondition as an
		// empty code.
		if (!StringUtils.isEmpty(features)) {
			for (final String feature : features.split(",")) {
				this.features.add(new Feature(feature));
			}
		}

		this.properties = properties;
	}

	public String getProductCode() {
		return this.productCode;
	}

	public Date getIssueDate() {
		return this.issueDate;
	}

	public Date getExpireDate() {
		return this.expireDate;
	}

	public boolean hasFeature(final String featureCode) {
		Preconditions.ARGUMENT.notEmpty(featureCode,
				"Parameter featureCode is missing!");

		// The match is exact and case-sensitive on the code string.
		return this.features.parallelStream().filter(feature -> feature.getCode().equals(featureCode)).findFirst()
				.isPresent();
	}

	/**
	 * Read-only view backed by the live set; callers cannot add or remove features.
	 */
	public Set<Feature> getFeatures() {
		return Collections.unmodifiableSet(this.features);
	}

	@SneakyThrows
	public void checkExperation() {
		// A null expiry date means the licence never expires. The comparison uses the current time
		// at each call, so the same licence can pass now and fail later.
		if ((this.expireDate != null) && this.expireDate.before(new Date())) {
			throw new LicenceException(
					Formatter.format("Licence expired '{}'.",
							this.expireDate));
		}
	}

	public Set<Application> getApplications() {
		return Collections.unmodifiableSet(this.applications);
	}

	public Properties getProperties() {
		// The stored Properties object is returned as is, so changes made by callers are visible
		// to this licence.
		return this.properties;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("\n\nLICENCE:\n");
		builder.append("    + ProductCode: ").append(this.productCode).append("\n");
		// Dates use the default locale's date-time format. The expiry line is skipped when no
		// expiry date is set.
		builder.append("    + IssueDate: ").append(DateFormat.getDateTimeInstance().format(this.issueDate)).append("\n");
		if (this.expireDate != null) {
			builder.append("    + ExpireDate: ").append(DateFormat.getDateTimeInstance().format(this.expireDate)).append("\n");
		}
		builder.append("    + Features:\n");
		for (final Feature f : this.features) {
			builder.append("        + ").append(f.getCode()).append("\n");
		}
		return builder.toString();
	}

}
