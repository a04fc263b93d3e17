package de.prinotor.commons.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a type whose behaviour is covered by validation against its specification.
 */
@Documented
@Target(ElementType.TYPE)
public @interface Validated {
}
