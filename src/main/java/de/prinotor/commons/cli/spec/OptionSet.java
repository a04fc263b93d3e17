/*
 * Implementors supply only the set of OptionSpec values, and the default methods search it by
 * short name, long name or an Option annotation. The annotation lookup tries the short name first
 * and falls back to the long name. Arguments default to an empty list unless overridden.
 */
package de.prinotor.commons.cli.spec;

import static de.prinotor.commons.cli.spec.OptionSpec.OptionSpecBuilder.requireNonNull;

import de.prinotor.commons.cli.Option;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public interface OptionSet {

    Set<? extends OptionSpec> getOptions();

    default Optional<? extends OptionSpec> findByShortName(final char shortName) {
        return getOptions().stream()
                .filter(opt -> opt.matchesShortName(shortName))
                .findFirst();
    }

    default boolean hasShortName(final char shortName) {
        return findByShortName(shortName).isPresent();
    }

    default Optional<? extends OptionSpec> findByLongName(final String longName) {
        return getOptions().stream()
                .filter(opt -> opt.matchesLongName(requireNonNull(longName)))
                .findFirst();
    }

    default boolean hasLongName(final String longName) {
        return findByLongName(requireNonNull(longName)).isPresent();
    }

    default Optional<? extends OptionSpec> findOption(final Option option) {
        requireNonNull(option);
        // Malformed names are skipped rather than searched. When a valid short name finds nothing,
        // the long name still gets a chance.
        if (Option.OptionPredicates.validShortName.test(option)) {
            final Optional<? extends OptionSpec> byShortName = findByShortName(option.shortName());
            if (byShortName.isPresent()) {
                return byShortName;
            }
        }
        if (Option.OptionPredicates.validLongName.test(option)) {
            return findByLongName(option.longName());
        }
        return Optional.empty();
    }

    default boolean hasOption(final Option option) {
        return findOption(requireNonNull(option)).isPresent();
    }

    default List<String> getArguments() {
        return Collections.emptyList();
    }

}
