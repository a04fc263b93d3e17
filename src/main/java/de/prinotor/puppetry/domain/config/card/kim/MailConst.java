/*
 * Holds two string keys naming the sender and recipient suffixes.
 */
package de.prinotor.puppetry.domain.config.card.kim;

public class MailConst {

    public static final String MAIL_FROM_SUFFIX = "X_MAIL_FROM_SUFFIX";
    public static final String MAIL_TO_SUFFIX = "X_MAIL_TO_SUFFIX";

}
