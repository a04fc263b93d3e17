package com.icegreen.greenmail.smtp;

import com.icegreen.greenmail.smtp.commands.AuthCommand;
import com.icegreen.greenmail.smtp.commands.HeloCommand;

/**
 * Adds EHLO to ehlo server
 */
public class MyExtendedHeloCommand extends HeloCommand {
    /**
     * @see SmtpCommand#execute(SmtpConnection, SmtpState, SmtpManager, String)
     */
    @Override
    public void execute(SmtpConnection conn, SmtpState state, SmtpManager manager,
                        String commandString) {
        extractHeloName(conn, commandString);

        // Clear the state/buffers after this.
        state.clearMessage();

        conn.send("250-" + conn.getServerGreetingsName());

        // Send
        //  250 <keyword>
        // for every keyword.  All except the last line need to have
        // a dash:
        conn.send("250-DSN");

        // We support AUTH -- tell client.
        final String authKeyword = "AUTH " + AuthCommand.SUPPORTED_AUTH_MECHANISM;
        conn.send("250 " + authKeyword);
    }

    private void extractHeloName(SmtpConnection conn, String commandString) {
        // We store the helo/ehlo name as received from the user
        //  to avoid confusion in echoed greetings response and
        //  in generated Received header
        String heloName = null;
        if (commandString.length() > 5) {
            heloName = commandString.substring(5);
        }
        conn.setHeloName(heloName);
    }
}
