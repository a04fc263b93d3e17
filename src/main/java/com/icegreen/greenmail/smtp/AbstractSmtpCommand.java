package com.icegreen.greenmail.smtp;

import com.icegreen.greenmail.smtp.commands.SmtpCommand;

import de.prinotor.puppetry.controller.CommandContext;
import de.prinotor.puppetry.controller.MailExchange;

/**
 * Hilfs-Klasse für Smtp-Commands, welche alle das context-Object benötigen.
 */
public abstract class AbstractSmtpCommand extends SmtpCommand {

    private static final String COMMAND_DATA_SEPARATOR = ":";

    private CommandContext commandContext;

    /**
     * Methode start Command Context.
     *
     * @param smtpState   Parameter smtp state.
     * @param commandLine Parameter command line.
     */
    protected void startCommandContext(SmtpState smtpState, String commandLine) {
        MailExchange mailSessionContext = ((MySmtpState) smtpState).getMailSessionContext();

        String[] split = commandLine.split(COMMAND_DATA_SEPARATOR, 2);
        String commandName = split[0];
        this.commandContext = new CommandContext(commandName.trim());
        mailSessionContext.addEntry(commandContext);

        // Wenn Command Daten enthält, diese speichern
        if (split.length > 1) {
            String arguments = split[1];
            commandContext.setArguments(arguments);
        }
    }

    /**
     * Methode send Response.
     * <p>
     * Antwort wird hier im Context mitgespeichert.
     *
     * @param connection Parameter connection.
     * @param response   Parameter response.
     */
    protected void sendResponse(SmtpConnection connection, String response) {
        connection.send(response);

        commandContext.recordOutput(response);
    }

    /**
     * Methode finish command context.
     */
    protected void finishCommandContext() {
        this.commandContext.finish();
    }

}
