package de.prinotor.commons.core.annotation;

import java.lang.annotation.Documented;

/**
 * Names the document and section that the annotated element implements.
 */
@Documented
public @interface Specification {
	String document();

	String section() default "";
}
