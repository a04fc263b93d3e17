package de.prinotor.commons.crypt.store.builder;

import de.prinotor.commons.builder.password.PasswordBuilder;
import de.prinotor.commons.crypt.store.ManagedKeyStore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * Builds a {@link ManagedKeyStore} from key store data: {@code open(password)} reads JKS or
 * PKCS#12 data, {@code asDefaultType()} and {@code asPkcs12()} fix the type before the password.
 * Data that cannot be loaded gives an IllegalArgumentException.
 */
public final class KeyStoreBuilder
{
   private byte[] data;

   public KeyStoreBuilder fromBytes(final byte[] data)
   {
      this.data = data;
      return this;
   }

   public ManagedKeyStore open(final char[] password)
   {
      // The JKS key store of the platform also reads PKCS#12 data.
      return load("JKS", password);
   }

   public PasswordBuilder<ManagedKeyStore> asDefaultType()
   {
      return password -> load(KeyStore.getDefaultType(), password);
   }

   public PasswordBuilder<ManagedKeyStore> asPkcs12()
   {
      return password -> load("PKCS12", password);
   }

   private ManagedKeyStore load(final String type, final char[] password)
   {
      try
      {
         final KeyStore keyStore = KeyStore.getInstance(type);
         keyStore.load(new ByteArrayInputStream(data), password);
         return new ManagedKeyStore(keyStore, password);
      }
      catch (IOException | GeneralSecurityException e)
      {
         throw new IllegalArgumentException("Could not load key store: " + e.getMessage(), e);
      }
   }
}
