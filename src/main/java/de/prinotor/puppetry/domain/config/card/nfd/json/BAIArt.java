/*
 * Enum whose constants Jackson writes to JSON as their value strings, via @JsonValue on the field.
 */
package de.prinotor.puppetry.domain.config.card.nfd.json;

import com.fasterxml.jackson.annotation.JsonValue;

public enum BAIArt {

  EMPTY(""),
  Arzt("Arzt"),
  Institution("Institution");

  @JsonValue
  private String value;

  BAIArt(String value) {
    this.value = value;
  }

  public String getValue() {
    return this.value;
  }
}
