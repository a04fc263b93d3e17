/*
 * Pairs each read-receipt choice with a German display text that getMessage returns unchanged. The
 * two constants differ only in whether a receipt is requested.
 */
package de.prinotor.puppetry.domain.mail;

/**
 * Whether a mail requests a read receipt (header "Disposition-Notification-To").
 */
public enum MessageDispositionNotification {

    WITHOUT_MESSAGE_DISPOSITION_NOTIFICATION("Ohne Lesebestätigung"),
    WITH_MESSAGE_DISPOSITION_NOTIFICATION("Mit Lesebestätigung");

    private final String message;

    private MessageDispositionNotification(final String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }
}
