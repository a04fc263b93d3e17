/*
 * Serves six read-only GET lookups, one per QES answer enum, each mapping every constant to its
 * display text so a client can offer the answers a card may be set to give. The card operations
 * themselves come from HealthCardConfigEndpoint. Subclasses fix the path prefix and the
 * application, so under QesCardEndpoint's /qes/ the first map is at /qes/sign-document-values.
 * Each call builds a fresh map, and the class holds no state of its own.
 */
package de.prinotor.puppetry.rest;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.card.qes.DecryptDocument;
import de.prinotor.puppetry.domain.config.card.qes.EncryptDocument;
import de.prinotor.puppetry.domain.config.card.qes.ExternalAuthenticate;
import de.prinotor.puppetry.domain.config.card.qes.ReadCardCertificate;
import de.prinotor.puppetry.domain.config.card.qes.SignDocument;
import de.prinotor.puppetry.domain.config.card.qes.VerifyCertificate;

import java.util.EnumMap;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * The SMC-B endpoints of the applications whose cards answer the signature, encryption and
 * certificate operations as their QES data says (KIM, QES): the card operations of
 * HealthCardConfigEndpoint and the answers a card can be set to give.
 */
public abstract class QesAnswerEndpoint
extends HealthCardConfigEndpoint
{
  /**
   * Only passes the controller on; none of the answer maps below use it.
   */
  public QesAnswerEndpoint(final PuppetryController controller)
  {
    super(controller);
  }

  @GET
  @Path("sign-document-values")
  @Produces(MediaType.APPLICATION_JSON)
  public Map<SignDocument, String> getSignDocumentValues()
  {
    // EnumMap keeps its keys in the enum's declaration order, so the JSON lists the answers in
    // that order rather than hash order. The loop puts every constant, so the map has exactly
    // SignDocument.values().length entries.
    final Map<SignDocument, String> values = new EnumMap<>(SignDocument.class);
    for (final SignDocument d : SignDocument.values()) {
      values.put(d, d.getValue());
    }

    return values;
  }

  /**
   * Same pattern as the sign map, relative to the subclass path.
   */
  @GET
  @Path("decrypt-document-values")
  @Produces(MediaType.APPLICATION_JSON)
  public Map<DecryptDocument, String> getDecryptDocumentValues()
  {
    final Map<DecryptDocument, String> values = new EnumMap<>(DecryptDocument.class);
    for (final DecryptDocument d : DecryptDocument.values()) {
      values.put(d, d.getValue());
    }

    return values;
  }

  @GET
  @Path("encrypt-document-values")
  @Produces(MediaType.APPLICATION_JSON)
  public Map<EncryptDocument, String> getEncryptDocumentValues()
  {
    final Map<EncryptDocument, String> values = new EnumMap<>(EncryptDocument.class);
    for (final EncryptDocument d : EncryptDocument.values()) {
      values.put(d, d.getValue());
    }

    return values;
  }

  @GET
  @Path("external-authenticate-values")
  @Produces(MediaType.APPLICATION_JSON)
  public Map<ExternalAuthenticate, String> getExternalAuthenticateValues()
  {
    final Map<ExternalAuthenticate, String> values = new EnumMap<>(ExternalAuthenticate.class);
    for (final ExternalAuthenticate d : ExternalAuthenticate.values()) {
      // Unlike the other five maps, this one takes each constant's description, not a getValue()
      // text.
      values.put(d, d.getDescription());
    }

    return values;
  }

  @GET
  @Path("read-card-certificate-values")
  @Produces(MediaType.APPLICATION_JSON)
  public Map<ReadCardCertificate, String> getReadCardCertificateValues()
  {
    final Map<ReadCardCertificate, String> values = new EnumMap<>(ReadCardCertificate.class);
    for (final ReadCardCertificate d : ReadCardCertificate.values()) {
      values.put(d, d.getValue());
    }

    return values;
  }

  @GET
  @Path("verify-certificate-values")
  @Produces(MediaType.APPLICATION_JSON)
  public Map<VerifyCertificate, String> getVerifyCertificateValues()
  {
    final Map<VerifyCertificate, String> values = new EnumMap<>(VerifyCertificate.class);
    for (final VerifyCertificate d : VerifyCertificate.values()) {
      values.put(d, d.getValue());
    }

    // Nothing here filters constants; a constant added to the enum shows up in the answer without
    // further change.
    return values;
  }
}
