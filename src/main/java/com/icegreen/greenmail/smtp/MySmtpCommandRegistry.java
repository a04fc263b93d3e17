/*
 * Supplies the command objects for the SMTP handler. MAIL, AUTH, DATA, EHLO/HELO and RCPT map to
 * extended implementations created once per registry, and every other name falls back to the base
 * registry. Because the server builds a new registry for each connection, these command instances
 * belong to a single connection.
 */
package com.icegreen.greenmail.smtp;

import com.icegreen.greenmail.smtp.commands.SmtpCommand;
import com.icegreen.greenmail.smtp.commands.SmtpCommandRegistry;

/**
 * SMTP Command Registry, die für einige Befehle eigene Command-Implementierungen liefert.
 */
public class MySmtpCommandRegistry extends SmtpCommandRegistry {

    private final MyMailCommand mailCommand;
    private final MyAuthCommand authCommand;
    private final MyDataCommand dataCommand;
    private final MyExtendedHeloCommand heloCommand;
    private final MyRcptCommand rcptCommand;

    /**
     * Constructor MySmtpCommandRegistry.
     */
    public MySmtpCommandRegistry() {
        mailCommand = new MyMailCommand();
        authCommand = new MyAuthCommand();
        dataCommand = new MyDataCommand();
        heloCommand = new MyExtendedHeloCommand();
        rcptCommand = new MyRcptCommand();
    }

    @Override
    public SmtpCommand getCommand(String commandName) {
        // Exact, case-sensitive match on the name; a null name throws NullPointerException from
        // the switch.
        switch (commandName) {
            case "MAIL":
                return mailCommand;
            case "AUTH":
                return authCommand;
            case "DATA":
                return dataCommand;
            // Both greetings get the EHLO-style reply with its extension list.
            case "EHLO":
            case "HELO":
                return heloCommand;
            case "RCPT":
                return rcptCommand;
            default:
                return super.getCommand(commandName);
        }
    }
}
