package de.prinotor.commons.crypt.keystore;

import de.prinotor.commons.crypt.keystore.builder.type.KeyStoreType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Optional;

/**
 * Read access to the entries of a loaded key store:
 * {@code builder().data(bytes).type(KeyStoreType.PKCS12).password(password)}.
 */
public final class KeyStoreAccessor
{
   private final KeyStore keyStore;
   private final char[] password;

   public KeyStoreAccessor(final KeyStore keyStore, final char[] password)
   {
      this.keyStore = keyStore;
      this.password = password;
   }

   public static Builder builder()
   {
      return new Builder();
   }

   /**
    * The entry of the alias; certificate and key are empty where the alias has none. Throws
    * IllegalArgumentException when the entry cannot be read.
    */
   public KeyStoreEntry getEntry(final String alias)
   {
      try
      {
         final Certificate certificate = keyStore.getCertificate(alias);
         final Key key = keyStore.isKeyEntry(alias) ? keyStore.getKey(alias, password) : null;
         return new KeyStoreEntry(alias,
               certificate instanceof X509Certificate ? (X509Certificate) certificate : null,
               key instanceof PrivateKey ? (PrivateKey) key : null);
      }
      catch (GeneralSecurityException e)
      {
         throw new IllegalArgumentException("Could not read key store entry [" + alias + "]: " + e.getMessage(), e);
      }
   }

   /**
    * The first entry, in alias order of the key store, that holds a private key.
    */
   public Optional<KeyStoreEntry> findPrivateKeyEntry()
   {
      for (String alias : aliases())
      {
         final KeyStoreEntry entry = getEntry(alias);
         if (entry.getPrivateKey().isPresent())
         {
            return Optional.of(entry);
         }
      }
      return Optional.empty();
   }

   /**
    * The first entry, in alias order of the key store, that holds a certificate.
    */
   public Optional<KeyStoreEntry> findAnyEntry()
   {
      for (String alias : aliases())
      {
         final KeyStoreEntry entry = getEntry(alias);
         if (entry.getCertificate().isPresent())
         {
            return Optional.of(entry);
         }
      }
      return Optional.empty();
   }

   /**
    * The first entry in alias order of the key store, whatever it holds.
    */
   public Optional<KeyStoreEntry> findFirstEntry()
   {
      for (String alias : aliases())
      {
         return Optional.of(getEntry(alias));
      }
      return Optional.empty();
   }

   private Iterable<String> aliases()
   {
      try
      {
         return Collections.list(keyStore.aliases());
      }
      catch (GeneralSecurityException e)
      {
         throw new IllegalArgumentException("Could not read key store: " + e.getMessage(), e);
      }
   }

   public static final class Builder
   {
      private byte[] data;
      private KeyStoreType type = KeyStoreType.PKCS12;

      private Builder()
      {
      }

      public Builder data(final byte[] data)
      {
         this.data = data;
         return this;
      }

      public Builder type(final KeyStoreType type)
      {
         this.type = type;
         return this;
      }

      /**
       * Loads the data with the password; throws IllegalArgumentException when it cannot be loaded.
       */
      public KeyStoreAccessor password(final char[] password)
      {
         try
         {
            final KeyStore keyStore = KeyStore.getInstance(type.name());
            keyStore.load(new ByteArrayInputStream(data), password);
            return new KeyStoreAccessor(keyStore, password);
         }
         catch (IOException | GeneralSecurityException e)
         {
            throw new IllegalArgumentException("Could not load key store: " + e.getMessage(), e);
         }
      }
   }
}
