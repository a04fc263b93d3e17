package de.prinotor.commons.crypt.keystore;

import de.prinotor.commons.crypt.keystore.builder.KeyStoreDataStep;

import java.security.KeyStore;

/**
 * A loaded key store together with the password it is protected with.
 */
public final class KeyStoreContainer
{
   private final KeyStore keyStore;
   private final char[] password;

   public KeyStoreContainer(final KeyStore keyStore, final char[] password)
   {
      this.keyStore = keyStore;
      this.password = password;
   }

   /**
    * Starts a builder: {@code builder().fromBytes(data).next().withPassword(password)}.
    */
   public static Builder builder()
   {
      return new Builder();
   }

   public KeyStore getKeyStore()
   {
      return keyStore;
   }

   public char[] getPassword()
   {
      return password;
   }

   public static final class Builder
   {
      private Builder()
      {
      }

      /**
       * The key store data, JKS or PKCS#12.
       */
      public KeyStoreDataStep fromBytes(final byte[] data)
      {
         return new KeyStoreDataStep(data);
      }
   }
}
