package de.prinotor.puppetry.domain.config.card.nfd.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Emergency data set (NFD) as the program shows and edits it. Serializable, because the data set
 * is also held in serialized form. Of the data set the program reads the insured person, which
 * the NFDM validation checks; other JSON properties sent for it are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Notfalldaten implements Serializable {

  private static final long serialVersionUID = 1L;

  private Versicherter versicherter;

  public Versicherter getVersicherter() {
    return versicherter;
  }

  public void setVersicherter(Versicherter versicherter) {
    this.versicherter = versicherter;
  }
}
