package de.prinotor.commons.lang.annotation;

import java.lang.annotation.Documented;

/**
 * The annotated value may be {@code null}.
 */
@Documented
public @interface Nullable {
}
