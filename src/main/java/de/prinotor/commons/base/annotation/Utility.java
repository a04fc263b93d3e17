package de.prinotor.commons.base.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a type that only holds static members.
 */
@Documented
@Target(ElementType.TYPE)
public @interface Utility {
}
