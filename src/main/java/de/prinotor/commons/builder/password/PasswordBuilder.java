package de.prinotor.commons.builder.password;

/**
 * Builder step that completes the build with the password.
 *
 * @param <T> the type built
 */
public interface PasswordBuilder<T>
{
   T build(char[] password);
}
