/*
 * Names the two mail protocols, POP3 and SMTP, as plain constants.
 */
package de.prinotor.puppetry.domain.mail;

public enum MailServerProtocol {
    POP3, SMTP
}
