/*
 * Unchecked exception whose message comes from
 * POP3Antwortverhalten.BENUTZERNAME_NICHT_VOLLSTAENDIG. toString yields only that message, without
 * the class name.
 */
package de.prinotor.puppetry.domain.helper.mail;

import de.prinotor.puppetry.domain.config.card.kim.POP3Antwortverhalten;

public class InvalidUsernameException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InvalidUsernameException() {

        super(POP3Antwortverhalten.BENUTZERNAME_NICHT_VOLLSTAENDIG.getMessage());
    }

    @Override
    public String toString() {

        return this.getMessage();
    }
}
