package de.prinotor.commons.annotation.marker;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a type that is created or called by reflection (e.g. named in a configuration file), so it
 * has no callers in the code.
 */
@Documented
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface UsedByReflection {
}
