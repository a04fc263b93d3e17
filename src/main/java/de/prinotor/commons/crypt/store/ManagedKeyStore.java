package de.prinotor.commons.crypt.store;

import de.prinotor.commons.crypt.keystore.KeyStoreAccessor;
import de.prinotor.commons.crypt.keystore.KeyStoreEntry;
import de.prinotor.commons.crypt.store.builder.KeyStoreBuilder;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Enumeration;
import java.util.Optional;

/**
 * A loaded key store with its password: {@code builder().fromBytes(bytes).open(password)}.
 * Read failures give an IllegalArgumentException.
 */
public final class ManagedKeyStore
{
   private final KeyStore keyStore;
   private final char[] password;

   public ManagedKeyStore(final KeyStore keyStore, final char[] password)
   {
      this.keyStore = keyStore;
      this.password = password;
   }

   public static KeyStoreBuilder builder()
   {
      return new KeyStoreBuilder();
   }

   public KeyStore getKeyStore()
   {
      return keyStore;
   }

   public char[] getPassword()
   {
      return password;
   }

   public Enumeration<String> aliases()
   {
      try
      {
         return keyStore.aliases();
      }
      catch (GeneralSecurityException e)
      {
         throw new IllegalArgumentException("Could not read key store: " + e.getMessage(), e);
      }
   }

   /**
    * The entry of the alias; certificate and key are empty where the alias has none.
    */
   public KeyStoreEntry getEntry(final String alias)
   {
      return new KeyStoreAccessor(keyStore, password).getEntry(alias);
   }

   /**
    * The first entry in alias order of the key store, whatever it holds.
    */
   public Optional<KeyStoreEntry> firstEntry()
   {
      return new KeyStoreAccessor(keyStore, password).findFirstEntry();
   }
}
