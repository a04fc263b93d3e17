package de.prinotor.commons.crypt.keystore.builder.type;

/**
 * Key store formats; the name is the type name of {@link java.security.KeyStore#getInstance(String)}.
 */
public enum KeyStoreType
{
   JKS,
   PKCS12
}
