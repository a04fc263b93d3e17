package de.prinotor.puppetry.domain.config.card;

import java.util.Objects;

/**
 * An enumeration constant for the possible PIN statuses.
 */
public enum PINStatus {

  TRANSPORT_PIN("Transport-PIN"), LEER_PIN("Leer-PIN"),

  WRONG_TRANSPORT_PIN("Fehler bei der Initialisierung"),

  PASSWORD_DISABLED("Gesperrte PIN"),

  PASSWORD_DISABLED_WRONG_PIN("Gesperrte PIN, fehler beim entsperren"),

  RETRY_COUNTER("Noch nicht freigeschaltete Karte"),

  NO_ERROR("Freigeschaltete Karte"),

  WRONG_PIN("Fehler bei der Freischaltung"),

  LAST_CHANCE("Karte nach zwei Fehleingaben freischalten");

  private String label;

  /**
   * The label is the display text, and byLabel looks constants up by it.
   */
  private PINStatus(String text)
  {
    this.label = text;
  }

  public String getLabel()
  {
    return this.label;
  }

  /**
   * The label belongs to the shared constant, so changing it affects every use and what byLabel
   * accepts.
   */
  public void setLabel(String label)
  {
    this.label = label;
  }

  /**
   * Return the enumeration constant from the static label String
   *
   * @param name the label
   * @return returns the enumeration constant
   */
  public static PINStatus byLabel(String name)
  {
    for (PINStatus state : PINStatus.values()) {
      // Labels must match exactly and are case-sensitive. Objects.equals lets a null name fall
      // through to the exception instead of failing here.
      if (Objects.equals(state.label, name)) { return state; }
    }
    // A null or unknown label throws instead of returning null.
    throw new IllegalArgumentException("Name [" + name + "] is not a valid label for a pin status.");
  }

  /**
   * Alias for {@link #byLabel}
   *
   * @param name the label
   * @return the enumeration constant
   */
  public static PINStatus fromValue(String name)
  {
    return byLabel(name);
  }

}
