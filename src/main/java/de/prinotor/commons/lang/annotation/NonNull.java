package de.prinotor.commons.lang.annotation;

import java.lang.annotation.Documented;

/**
 * The annotated value must not be {@code null}.
 */
@Documented
public @interface NonNull {
}
