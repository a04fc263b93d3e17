package de.prinotor.commons.crypt;

import de.prinotor.commons.lang.annotation.NonNull;
import de.prinotor.commons.util.Preconditions;

import java.util.Collections;
import java.util.Set;

/**
 * TLS settings: key store, trust store, certificate alias, protocols, cipher suites and TSL validation.
 */
public final class TlsSettings
{
   private final String truststoreLocation;
   private final String truststorePassword;
   private final String keystoreLocation;
   private final String keystorePassword;
   private final String certificateAlias;
   private final Set<String> protocols;
   private final Set<String> cipherSuites;
   private final boolean clientAuthRequired;
   private final boolean tslValidation;
   private final String tslLocation;
   private final String validationProfile;

   /**
    * Creates an instance set. Required parameters are checked for {@code null}.
    * 
    * @param keystoreLocation the keystore location of the needed certificate
    * @param keystorePassword the keystore password
    * @param truststoreLocation the truststore location or {@code null}
    * @param truststorePassword the truststore password or {@code null} if no truststore is set
    * @param certificateAlias the alias of the certificate to use
    * @param protocols the protocols to support in the engine
    * @param cipherSuites the cipher suites to support in the engine
    * @param clientAuthRequired whether client auth is required (only useful on servers)
    * @param tslValidation whether a TSL should be validated
    * @param tslLocation the TSL location
    * @param validationProfile the validation profile for TSL validation
    */
   public TlsSettings(@NonNull String keystoreLocation, @NonNull String keystorePassword,
                      @NonNull String truststoreLocation, @NonNull String truststorePassword,
                      @NonNull String certificateAlias, @NonNull Set<String> protocols,
                      @NonNull Set<String> cipherSuites, @NonNull boolean clientAuthRequired,
                      @NonNull boolean tslValidation, @NonNull String tslLocation,
                      @NonNull String validationProfile)
   {
      this.keystoreLocation = Preconditions.INSTANCE.notNull(keystoreLocation, "Keystore location must not be null!");
      this.keystorePassword = Preconditions.INSTANCE.notNull(keystorePassword, "Keystore password must not be null!");
      this.certificateAlias = Preconditions.INSTANCE.notNull(certificateAlias, "Certificate alias must not be null!");

      // if no truststore is used this is stored as a {@code null} truststore location
      this.truststoreLocation = (truststoreLocation == null || truststoreLocation.isEmpty()) ? null : truststoreLocation;
      this.truststorePassword = (this.truststoreLocation != null) ? //
         Preconditions.INSTANCE.notNull(truststorePassword, "Truststore password must not be null!") : null;

      this.protocols = Preconditions.INSTANCE.notNull(protocols, "Protocols must not be null!");
      this.cipherSuites = Collections.unmodifiableSet((cipherSuites != null) ? cipherSuites : Collections.<String>emptySet());
      this.clientAuthRequired = clientAuthRequired;
      
      this.tslValidation = tslValidation;
      this.tslLocation = (tslValidation) ?
         Preconditions.INSTANCE.notNull(tslLocation, "TSL location must not be null!") : null;
      this.validationProfile = (tslValidation) ?
         Preconditions.INSTANCE.notNull(validationProfile, "Validation profile must not be null!") : null;
   }

   
   public @NonNull Set<String> getCipherSuites()
   {
      return cipherSuites;
   }

   public @NonNull String getKeystoreLocation()
   {
      return keystoreLocation;
   }

   public @NonNull Set<String> getProtocols()
   {
      return protocols;
   }

   public String getTruststoreLocation()
   {
      return truststoreLocation;
   }

   public @NonNull String getKeystorePassword()
   {
      return keystorePassword;
   }
   
   public @NonNull String getCertificateAlias()
   {
      return certificateAlias;
   }

   public String getTruststorePassword()
   {
      return truststorePassword;
   }

   public boolean isClientAuthRequired()
   {
      return clientAuthRequired;
   }
   
   public boolean isTslValidation()
   {
      return tslValidation;
   }
   
   public String getTslLocation()
   {
      return tslLocation;
   }
   
   public String getValidationProfile()
   {
      return validationProfile;
   }
}
