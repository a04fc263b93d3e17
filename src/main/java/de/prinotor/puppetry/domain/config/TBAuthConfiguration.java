/*
 * Holds the path of the assertion file to answer with for each of the five TBAuth operations:
 * issue, renew, cancel, sign-in and sign-token. Field access makes JAXB read and write the private
 * fields directly, so each XML element is named after its field and the accessors play no part in
 * binding. An instance is filled in one of two ways: JAXB creates it with the no-argument
 * constructor and sets the fields, or the five-argument constructor sets all paths at once.
 */
package de.prinotor.puppetry.domain.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The identity assertions the TBAuth service answers with, one per operation, each a file path
 * relative to the config directory (e.g. "user/TBAuth/assertions/token.xml").
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class TBAuthConfiguration {

  private String issueIdentityAssertion;
  private String renewIdentityAssertion;
  private String cancelIdentityAssertion;
  private String signInIdentityAssertion;
  private String signTokenIdentityAssertion;

  /**
   * JAXB needs this to create the object when reading; every path stays null until it is set,
   * including when its element is absent from the XML.
   */
  public TBAuthConfiguration() {}

  /**
   * The arguments go in the order issue, renew, cancel, sign-in, sign-token; because all five are
   * Strings, a swapped pair still compiles and pairs a path with the wrong operation.
   */
  public TBAuthConfiguration(String issueIdentityAssertion, String renewIdentityAssertion,
      String cancelIdentityAssertion, String signInIdentityAssertion, String signTokenIdentityAssertion) {
    this.issueIdentityAssertion = issueIdentityAssertion;
    this.renewIdentityAssertion = renewIdentityAssertion;
    this.cancelIdentityAssertion = cancelIdentityAssertion;
    this.signInIdentityAssertion = signInIdentityAssertion;
    this.signTokenIdentityAssertion = signTokenIdentityAssertion;
  }

  public String getIssueIdentityAssertion() {
    return issueIdentityAssertion;
  }

  public void setIssueIdentityAssertion(String issueIdentityAssertion) {
    this.issueIdentityAssertion = issueIdentityAssertion;
  }

  public String getRenewIdentityAssertion() {
    return renewIdentityAssertion;
  }

  public void setRenewIdentityAssertion(String renewIdentityAssertion) {
    this.renewIdentityAssertion = renewIdentityAssertion;
  }

  public String getCancelIdentityAssertion() {
    return cancelIdentityAssertion;
  }

  public void setCancelIdentityAssertion(String cancelIdentityAssertion) {
    this.cancelIdentityAssertion = cancelIdentityAssertion;
  }

  public String getSignInIdentityAssertion() {
    return signInIdentityAssertion;
  }

  public void setSignInIdentityAssertion(String signInIdentityAssertion) {
    this.signInIdentityAssertion = signInIdentityAssertion;
  }

  public String getSignTokenIdentityAssertion() {
    return signTokenIdentityAssertion;
  }

  public void setSignTokenIdentityAssertion(String signTokenIdentityAssertion) {
    this.signTokenIdentityAssertion = signTokenIdentityAssertion;
  }
}
