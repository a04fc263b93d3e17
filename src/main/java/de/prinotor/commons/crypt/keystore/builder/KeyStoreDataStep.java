package de.prinotor.commons.crypt.keystore.builder;

import de.prinotor.commons.builder.step.PasswordStep;
import de.prinotor.commons.crypt.keystore.KeyStoreContainer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * Builder step holding the key store data; the next step loads it with its password.
 */
public final class KeyStoreDataStep
{
   private final byte[] data;

   public KeyStoreDataStep(final byte[] data)
   {
      this.data = data;
   }

   /**
    * The returned step loads the data (JKS or PKCS#12) with the given password and throws
    * IllegalArgumentException when the data cannot be loaded.
    */
   public PasswordStep<KeyStoreContainer> next()
   {
      return password -> {
         try
         {
            // The JKS key store of the platform also reads PKCS#12 data.
            final KeyStore keyStore = KeyStore.getInstance("JKS");
            keyStore.load(new ByteArrayInputStream(data), password);
            return new KeyStoreContainer(keyStore, password);
         }
         catch (IOException | GeneralSecurityException e)
         {
            throw new IllegalArgumentException("Could not load key store: " + e.getMessage(), e);
         }
      };
   }
}
