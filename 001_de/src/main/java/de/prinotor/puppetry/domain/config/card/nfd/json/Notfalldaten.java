package de.prinotor.puppetry.domain.config.card.nfd.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Emergency data set (NFD) as the program shows and edits it. Serializable, because the data set
 * is also held in serialized form. No part of the data set is read by the program yet, so it has
 * no fields; JSON properties sent for it are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Notfalldaten implements Serializable {

  private static final long serialVersionUID = 1L;
}
