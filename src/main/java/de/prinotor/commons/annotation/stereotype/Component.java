package de.prinotor.commons.annotation.stereotype;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a type as a part of an application (a building block with its own task).
 */
@Documented
@Target(ElementType.TYPE)
public @interface Component {
}
