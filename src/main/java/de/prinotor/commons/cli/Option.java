/*
 * Declares an option for a command line through an optional one-character short name (0 meaning
 * none), an optional long name (empty meaning none) and a description. The annotation can repeat
 * on types through its Options container. OptionPredicates gathers reusable checks over these
 * values: whether names are present and well-formed, lookups by name, and duplicate detection
 * across a collection.
 */
package de.prinotor.commons.cli;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Collection;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.stream.Collectors;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.PARAMETER})
@Repeatable(Option.Options.class)
public @interface Option {

    // The default 0 is the marker every predicate below uses for "no short name".
    char shortName() default 0;
    String longName() default "";
    String description() default "";
    
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE})
    @interface Options {
        // This container is limited to types, so @Option may be repeated only on a type, not on a
        // method or parameter.
        Option[] value();
    }
    
    enum OptionPredicates {
        ;
        
        public static final Predicate<Option> noShortName = (option) -> option.shortName() == 0;
        public static final Predicate<Option> hasShortName = noShortName.negate();
        /**
         * Letters and digits only: 'v' and '7' pass, '-' fails.
         */
        public static final Predicate<Option> validShortName = (option) -> hasShortName.test(option) && Character.isLetterOrDigit(option.shortName());
        public static final Predicate<Option> invalidShortName = hasShortName.and(validShortName.negate());

        public static final Predicate<Option> noLongName = (option) -> option.longName().isEmpty();
        public static final Predicate<Option> hasLongName = noLongName.negate();
        /**
         * Every character must be a letter or digit, so "verbose" passes but "dry-run" fails.
         */
        public static final Predicate<Option> validLongName = (option) -> hasLongName.test(option) && option.longName().chars().allMatch(Character::isLetterOrDigit);
        public static final Predicate<Option> invalidLongName = hasLongName.and(validLongName.negate());

        public static final Predicate<Option> noDescription = (option) -> option.description().isEmpty();
        public static final Predicate<Option> hasDescription = noDescription.negate();

        /**
         * A name that is present but malformed spoils the whole option, so short 'v' with long
         * "dry-run" fails, and at least one valid name must remain.
         */
        public static final Predicate<Option> hasValidName = (option) -> !invalidShortName.test(option) && !invalidLongName.test(option) && (validShortName.test(option) || validLongName.test(option));
        public static final Predicate<Option> hasNoValidName = hasValidName.negate();

        public static final Predicate<Option> shortNameOnly = validShortName.and(noLongName).and(noDescription);
        public static final Predicate<Option> longNameOnly = validLongName.and(noShortName).and(noDescription);
        public static final Predicate<Option> singleNameOnly = shortNameOnly.or(longNameOnly);
        /**
         * Being the negation of singleNameOnly, this also holds for one valid name plus a
         * description, or for no valid name at all.
         */
        public static final Predicate<Option> hasBothNames = singleNameOnly.negate();

        /**
         * Returns the first match in the collection's iteration order. Passing 0 matches options
         * that have no short name.
         */
        public static final BiFunction<Character, Collection<Option>, Optional<Option>> findByShortName = (shortName, options) -> options.stream()
                .filter((option) -> option.shortName() == shortName)
                .findFirst();

        public static final BiFunction<String, Collection<Option>, Optional<Option>> findByLongName = (longName, options) -> options.stream()
                .filter((option) -> Objects.equals(option.longName(), longName))
                .findFirst();

        /**
         * Compares the distinct count with the size. Every option lacking a short name maps to 0,
         * so two such options already count as a duplicate.
         */
        public static final Predicate<Collection<Option>> hasDuplicateShortNames = (options) -> options.stream()
                .map(Option::shortName)
                .collect(Collectors.toSet())
                .size() < options.size();

        /**
         * Options without a long name all map to "", so two of them count as a duplicate here.
         */
        public static final Predicate<Collection<Option>> hasDuplicateLongNames = (options) -> options.stream()
                .map(Option::longName)
                .collect(Collectors.toSet())
                .size() < options.size();
    }
    
}
