package de.prinotor.puppetry.domain.mail;

/**
 * Whether a mail requests a delivery status notification ("NOTIFY=" in header "X_MAIL_TO_SUFFIX").
 */
public enum DeliveryStatusNotification {

    WITHOUT_DELIVERY_STATUS_NOTIFICATION("Ohne Zustellbestätigung"),
    WITH_DELIVERY_STATUS_NOTIFICATION("Mit Zustellbestätigung");

    private final String message;

    private DeliveryStatusNotification(final String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }
}
