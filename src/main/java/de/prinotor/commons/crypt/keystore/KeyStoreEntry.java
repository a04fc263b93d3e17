package de.prinotor.commons.crypt.keystore;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Optional;

/**
 * One entry of a key store: its alias, its certificate (if any) and its private key (if any).
 */
public final class KeyStoreEntry
{
   private final String alias;
   private final X509Certificate certificate;
   private final PrivateKey privateKey;

   public KeyStoreEntry(final String alias, final X509Certificate certificate, final PrivateKey privateKey)
   {
      this.alias = alias;
      this.certificate = certificate;
      this.privateKey = privateKey;
   }

   public String getAlias()
   {
      return alias;
   }

   public Optional<X509Certificate> getCertificate()
   {
      return Optional.ofNullable(certificate);
   }

   public Optional<PrivateKey> getPrivateKey()
   {
      return Optional.ofNullable(privateKey);
   }
}
