/*
 * Gender codes for JSON; @JsonValue makes Jackson serialize each constant as its value, not its
 * name.
 */
package de.prinotor.puppetry.domain.config.card.nfd.json;

import com.fasterxml.jackson.annotation.JsonValue;

public enum Gender {

  EMPTY(""),
  M("M"),
  W("W"),
  X("X");

  @JsonValue
  private String value;

  Gender(String value) {
    this.value = value;
  }

  public String getValue() {
    return this.value;
  }
}
