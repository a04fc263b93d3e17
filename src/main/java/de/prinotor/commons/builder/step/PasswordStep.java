package de.prinotor.commons.builder.step;

/**
 * Builder step that takes the password and completes the build.
 *
 * @param <T> the type built
 */
public interface PasswordStep<T>
{
   T withPassword(char[] password);
}
