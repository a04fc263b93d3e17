/*
 * Immutable description of one parsed option: an optional short name, an optional long name, and
 * the argument strings attached to it. Instances are created only through OptionSpecBuilder, which
 * accumulates names and arguments and copies them on build. Equality and hashing cover all three
 * parts. The builder's static null check also serves OptionSet.
 */
package de.prinotor.commons.cli.spec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.function.Predicate;

public final class OptionSpec {

    /**
     * The char is kept as its int code, so comparisons and toString cast between char and int.
     */
    private final OptionalInt shortName;
    private final Optional<String> longName;
    private final List<String> arguments;

    public final OptionalInt getShortName() {
        return shortName;
    }

    public final boolean matchesShortName(final char shortName) {
        return getShortName().isPresent() && getShortName().getAsInt() == shortName;
    }

    public final Optional<String> getLongName() {
        return longName;
    }

    public final boolean matchesLongName(final String longName) {
        return getLongName().isPresent() && getLongName().get().equals(longName);
    }

    public final List<String> getArguments() {
        return arguments;
    }

    public final boolean hasArguments() {
        return !getArguments().isEmpty();
    }

    /**
     * The asserts run only when assertions are enabled. Copying into an unmodifiable list keeps
     * later addArgument calls on the builder from changing a built spec.
     */
    private OptionSpec(final OptionalInt shortName,
            final Optional<String> longName,
            final List<String> arguments) {
        assert shortName != null : "Optional short name must be valid (i.e., not null)!";
        assert longName != null : "Optional long name must be valid (i.e., not null)!";
        // Each builder constructor sets one name, so a built spec always satisfies this.
        assert shortName.isPresent() || longName.isPresent() : "Either optional short name or optional long name must be present!";
        assert arguments != null : "Given arguments must be valid (i.e., not null array)!";
        assert arguments.stream().noneMatch(Objects::isNull) : "Given arguments must be valid (i.e., no null element)!";

        this.shortName = shortName;
        this.longName = longName;
        this.arguments = Collections.unmodifiableList(new ArrayList<>(arguments));
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof OptionSpec)) {
            return false;
        }
        final OptionSpec other = (OptionSpec) obj;
        // deepEquals on OptionalInt, Optional and List falls back to their own equals, comparing
        // contents.
        return Objects.deepEquals(shortName, other.shortName)
                && Objects.deepEquals(longName, other.longName)
                && Objects.deepEquals(arguments, other.arguments);
    }

    @Override
    public final int hashCode() {
        // Hashes the same three fields that equals compares, keeping the two consistent.
        return Arrays.deepHashCode(new Object[]{
            shortName, longName, arguments
        });
    }

    @Override
    public final String toString() {
        // Example: short 'v', long "verbose" and argument "a" give "OptionSpec (v|verbose): [a]".
        // With only a long name, "OptionSpec (verbose): [a]".
        final StringBuilder sb = new StringBuilder(OptionSpec.class.getSimpleName())
                .append(" (");
        if (shortName.isPresent()) {
            sb.append((char) shortName.getAsInt());
            longName.ifPresent(name -> sb.append("|").append(name));
        } else {
            assert longName.isPresent() : "Because of the absent short name, the long name must be present!";
            sb.append(longName.get());
        }
        assert arguments != null : "Arguments must be valid (i.e., not null array)!";
        assert arguments.stream().noneMatch(Objects::isNull) : "Arguments must be valid (i.e., no null element)!";
        sb.append("): ")
                .append(arguments.toString());
        return sb.toString();
    }

    /**
     * Mutable and reusable: build may be called more than once, and each result gets its own copy
     * of the arguments collected so far.
     */
    public static final class OptionSpecBuilder {

        private OptionalInt shortName;
        private Optional<String> longName;
        private final List<String> arguments;

        // Returns the object if it passes the validator, otherwise throws IllegalArgumentException.
        public static final <T> T requireValid(final Predicate<? super T> validator,
                final T obj) {
            if (!validator.test(obj)) {
                // Thrown without a message, so callers see only the exception type.
                throw new IllegalArgumentException();
            }
            return obj;
        }

        /**
         * Unlike Objects.requireNonNull, this throws IllegalArgumentException rather than
         * NullPointerException.
         */
        public static final <T> T requireNonNull(final T obj) {
            return requireValid(Objects::nonNull, obj);
        }

        public OptionSpecBuilder(final char shortName) {
            this.shortName = OptionalInt.of(shortName);
            this.longName = Optional.empty();
            this.arguments = new ArrayList<>();
        }

        public OptionSpecBuilder(final String longName) {
            this.shortName = OptionalInt.empty();
            this.longName = Optional.of(requireNonNull(longName));
            this.arguments = new ArrayList<>();
        }

        /**
         * Replaces any short name set earlier; the same holds for withLongName.
         */
        public final OptionSpecBuilder withShortName(final char shortName) {
            this.shortName = OptionalInt.of(shortName);
            return this;
        }

        public final OptionSpecBuilder withLongName(final String longName) {
            this.longName = Optional.of(requireNonNull(longName));
            return this;
        }

        public final OptionSpecBuilder addArgument(final String argument) {
            this.arguments.add(requireNonNull(argument));
            return this;
        }

        public final OptionSpec build() {
            return new OptionSpec(shortName, longName, arguments);
        }

    }

}
