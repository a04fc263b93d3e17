/*
 * Holds four settings objects for an NFD card entry (response behaviour, NFD details, DPE details
 * and a verification result), exposed through getter and setter pairs so JAXB can bind them as an
 * XML root element. The copy helper builds on clone.
 */
package de.prinotor.puppetry.domain.config.card.nfd;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class NFDM implements Cloneable {

  private NfdmAntwortverhalten antwortverhalten;
  private NFDDetail nfdDetails;
  private DPEDetail dpeDetails;
  private VerificationResult verificationResult;

  public void setNfdDetails(NFDDetail nfdDetails) {
    this.nfdDetails = nfdDetails;
  }

  public NFDDetail getNfdDetails() {
    return nfdDetails;
  }

  public DPEDetail getDpeDetails() {
    return dpeDetails;
  }

  public void setDpeDetails(DPEDetail dpeDetails) {
    this.dpeDetails = dpeDetails;
  }

  public void setAntwortverhalten(NfdmAntwortverhalten antwortverhalten) {
    this.antwortverhalten = antwortverhalten;
  }

  public NfdmAntwortverhalten getAntwortverhalten() {
    return antwortverhalten;
  }

  public void setVerificationResult(VerificationResult verificationResult) { this.verificationResult = verificationResult; }

  public VerificationResult getVerificationResult() { return verificationResult; }

  /**
   * Shallow copy: the NFD and DPE details and the verification result stay shared with the
   * original, so changing them affects both. A null argument throws NullPointerException.
   */
  public static NFDM copy(NFDM nfdm) {
    NFDM copy = (NFDM) nfdm.clone();
    // Leaves the copy pointing at the same antwortverhalten object as the original.
    copy.antwortverhalten = nfdm.antwortverhalten;
    return copy;
  }

  @Override
  public Object clone()  {
    // Object.clone copies each field by reference. Since the class implements Cloneable the
    // checked exception is not expected here, but it must still be caught.
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }
}
