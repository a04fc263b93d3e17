package de.prinotor.puppetry.domain.helper.mail;

/**
 * Unchecked, like InvalidUsernameException: a mail user that exists but may not use the command.
 * MyMailCommand answers it with SMTPAntwortverhalten.FALSCHE_AUTHENTISIERUNG.
 */
public class MailUserException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
