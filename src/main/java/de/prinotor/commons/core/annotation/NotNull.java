package de.prinotor.commons.core.annotation;

import java.lang.annotation.Documented;

/**
 * The annotated value must not be {@code null}.
 */
@Documented
public @interface NotNull {
}
