package de.prinotor.commons.annotation.marker;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a type that only holds static members and has no instances.
 */
@Documented
@Target(ElementType.TYPE)
public @interface StaticUtility {
}
