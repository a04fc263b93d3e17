/*
 * Keeps the list of ePA access authorizations derived from the controller's health cards. The list
 * is built lazily on first use from every EHC with an activated, unexpired ePA record.
 * addAuthorization then replaces or appends entries in that cached list, and getAuthorizations
 * exposes it read-only.
 */
package de.prinotor.puppetry.controller.epa;

import de.prinotor.puppetry.connector.DateHelper;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.epa.EpaRecordAccountState;
import de.prinotor.puppetry.domain.runtime.GrantedAuthorization;
import de.dranovia.ws.fa.phr.v1.InsurantIdType;
import de.dranovia.ws.fa.phr.v1.RecordIdentifierType;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class GrantedAuthorizationProvider
{
  private static final String INSURANT_ROOT_OID = "1.2.276.0.76.4.8";

  private final PuppetryController controller;

  /**
   * Null until first access; once loaded it is never rebuilt, so later card changes reach it only
   * through addAuthorization.
   */
  private List<GrantedAuthorization> authorizations;

  public GrantedAuthorizationProvider(final PuppetryController pController)
  {
    controller = pController;
  }

  /**
   * Add a granted authorization. For every insuredId only one granted
   * authorization is allowed. If the insuredId already had an granted
   * authorization, it is replaced.
   * 
   * @param pGrantedAuthorization the authorization to add
   */
  public void addAuthorization(final GrantedAuthorization pGrantedAuthorization)
  {
    if(authorizations == null)
    {
      this.authorizations = loadAuthorizations();
    }
    final String insuredId = pGrantedAuthorization.getRecordIdentifierType().getInsurantId().getExtension();
    // Matching is on the insurant id extension only. For example, with entries for A and B, adding
    // a new one for A leaves B followed by the new A.
    authorizations.removeIf(a -> a.getRecordIdentifierType().getInsurantId().getExtension().equals(insuredId));
    authorizations.add(pGrantedAuthorization);
  }

  public List<GrantedAuthorization> getAuthorizations()
  {
    if(authorizations == null)
    {
      this.authorizations = loadAuthorizations();
    }
    // The wrapper is a read-only view, so later additions show through it.
    return Collections.unmodifiableList(authorizations);
  }

  private List<GrantedAuthorization> loadAuthorizations()
  {
    return controller.getCardController().getEhcs().stream()
                               .filter(GrantedAuthorizationProvider::isActiveEpa)
                               .map(GrantedAuthorizationProvider::toAuthorization)
                               .collect(Collectors.toList());
  }

  private static boolean isActiveEpa(final EHC pEHC)
  {
    if(pEHC.getEpa() == null)
    {
      return false;
    }
    if(pEHC.getEpa().getRecordAccountState() != EpaRecordAccountState.ACTIVATED)
    {
      return false;
    }
    final Date expirationDate = pEHC.getEpa().getExpirationDate();
    // A missing expiration date counts as inactive, and the date must lie strictly after the
    // current time.
    return expirationDate != null && expirationDate.after(new Date());
  }

  private static GrantedAuthorization toAuthorization(final EHC pEHC)
  {
    final GrantedAuthorization authorization;
    final RecordIdentifierType recordIdentifier;

    authorization = new GrantedAuthorization();
    recordIdentifier = new RecordIdentifierType();
    recordIdentifier.setHomeCommunityId(pEHC.getEpa().getHomeCommunityId());
    recordIdentifier.setInsurantId(new InsurantIdType());
    // The insurant id uses a fixed root OID with the card's insured id as extension; validTo is
    // the ePA expiration date converted by DateHelper.
    recordIdentifier.getInsurantId().setRoot(INSURANT_ROOT_OID);
    recordIdentifier.getInsurantId().setExtension(pEHC.getData().getInsuredId());
    authorization.setRecordIdentifierType(recordIdentifier);
    authorization.setValidTo((DateHelper.toXmlCalendar(pEHC.getEpa().getExpirationDate(), true)));
    return authorization;
  }
}
