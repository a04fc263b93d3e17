/*
 * Lists the SMTP reply behaviours. Each has a German message, the reply line to send, and either a
 * numeric reply code or, for the CMGERR constants, a dotted status string; getMessage appends the
 * code when there is one.
 */
package de.prinotor.puppetry.domain.config.card.kim;

public enum SMTPAntwortverhalten {

    /*@formatter:off*/
    ERFOLGREICH((Integer) null, "Erfolgreich", "250 OK"),
    /**
     * Codes repeat (451 and 501 each appear twice), so a code does not identify one constant.
     */
    KEINE_VERSCHLUESSELUNG_MOEGLICH(451, "Keine Verschlüsselung möglich", "451 Verschlüsselung für keinen Empfänger möglich"),
    FALSCHE_AUTHENTISIERUNG(504, "Falsche Authentisierung", "504 5.7.4 (Security features not supported)"),
    BENUTZERNAME_NICHT_VOLLSTAENDIG(501, "Benutzername nicht vollständig", "501 5.5.4 (Invalid command arguments)"),
    VERBINDUNGSAUFBAU_ZU_FD_NACH_TIMEOUT_NICHT_MOEGLICH(454, "Verbindungsaufbau zu FD nach Timeout nicht möglich", "454 4.7.0 (Temporary authentication failure)"),
    AUTHENTISIERUNG_SCHLAEGT_FEHL(535, "Authentisierung schlägt fehl", "535 5.7.8 (Authentication credentials invalid)"),
    EMAIL_ZU_GROSS_UEBER_25MB(552, "E-Mail zu groß (über 25MB)", "552 E-Mail zu groß"),
    UNGUELTIGES_EMAIL_FORMAT(501, "Ungültiges E-Mail Format", "501 Fehler bei der Prüfung der S/MIME-Nachricht"),
    SIGNATUR_NICHT_MOEGLICH(451, "Signatur nicht möglich", "451 Es konnte keine Signatur erstellt werden"),
    /**
     * The (Integer) cast selects the code constructor, because a bare null would match both
     * constructors and not compile.
     */
    AUSBLEIBEN_DES_QUIT_KOMMANDOS((Integer) null, "Ausbleiben des Quit-Kommandos", ""),
    /**
     * These use the status constructor, so code is null and getMessage adds nothing. They reply
     * "250 OK" like ERFOLGREICH while carrying a status.
     */
    CMGERR_1("5.3.3", "cmgerr_1", "250 OK"),
    CMGERR_2("5.3.2", "cmgerr_2", "250 OK"),
    CMGERR_3("5.3.2", "cmgerr_3", "250 OK"),
    CMGERR_4("5.3.0", "cmgerr_4", "250 OK"),
    CMGERR_5("5.3.0", "cmgerr_5", "250 OK");

    private final String message;
    private final String errorLine;
    private final Integer code;
    private final String status;

    private SMTPAntwortverhalten(final Integer code, final String message, final String errorLine) {
        this.code = code;
        this.message = message;
        this.errorLine = errorLine;
        this.status = null;
    }

    private SMTPAntwortverhalten(final String status, final String message, final String errorLine) {
        this.code = null;
        this.message = message;
        this.errorLine = errorLine;
        this.status = status;
    }

    public String getMessage() {
        String message = this.message;
        // For example, FALSCHE_AUTHENTISIERUNG gives "Falsche Authentisierung (Fehlercode 504)",
        // while ERFOLGREICH and every CMGERR constant return the message unchanged.
        if (this.code != null) {
            message += " (Fehlercode " + this.code + ")";
        }
        return message;
    }

    public String getCommand() {
        return this.errorLine;
    }

    /**
     * Null for every constant built with the code constructor.
     */
    public String getStatus() {
        return this.status;
    }

    /*@formatter:on*/

}
