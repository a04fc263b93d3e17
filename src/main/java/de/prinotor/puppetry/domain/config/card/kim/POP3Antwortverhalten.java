/*
 * Lists the reply behaviours a POP3 account can be set to. Each pairs the server reply line, as
 * the message, with a German display label, and ERFOLGREICH uses the same text for both.
 */
package de.prinotor.puppetry.domain.config.card.kim;

public enum POP3Antwortverhalten {

    /**
     * The two connection-to-FD constants share the reply "-ERR (Temporary authentication
     * failure)", so the message alone does not identify a constant; use the label or the constant
     * itself.
     */
    ERFOLGREICH("Erfolgreich", "Erfolgreich"), FALSCHE_AUTHENTISIERUNG("-ERR (Security features not supported)", "Nicht unterstützter Authentifizierungsmechanismus"), BENUTZERNAME_NICHT_VOLLSTAENDIG(
            "-ERR (Invalid command arguments)", "Benutzername nicht vollständig"), VERBINDUNGSAUFBAU_ZU_FD_NICHT_MOEGLICH("-ERR (Temporary authentication failure)", "Verbidnung zum Fachdienst nicht möglich"), VERBINDUNGSAUFBAU_ZU_FD_NACH_TIMEOUT_NICHT_MOEGLICH(
            "-ERR (Temporary authentication failure)", "Timeout beim Verbindungsaufbau zum Fachdienst"), AUTHENTISIERUNG_SCHLAEGT_FEHL("-ERR (Authentication credentials invalid)",
                    "Authentifizierung schlägt fehl"), TIMEOUT_BEI_DER_VERBINDUNG_ZUM_MTA("-ERR timeout", "Timeout bei der Verarbeitung");

    private String message;
    private String label;

    private POP3Antwortverhalten(final String message, final String label) {
        this.message = message;
        this.label = label;
    }

    public String getMessage() {
        return this.message;
    }

    public String getLabel() {
        return this.label;
    }
}
