package de.prinotor.puppetry.domain.validation.amts;

import de.prinotor.puppetry.domain.validation.CardValidationResult;

/**
 * Base for the AMTS validators. Every validate call on an instance adds its warnings to the one
 * validationResult of that instance, so an independent result needs a new validator.
 */
public abstract class AbstractAmtsValidator<T> {

    protected CardValidationResult validationResult = new CardValidationResult();

    public abstract CardValidationResult validate(T t);
}
