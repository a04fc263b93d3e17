/*
 * Wraps the inherited AUTH handling so that each AUTH exchange is recorded as its own entry in the
 * session's mail context. The state passed in must be a MySmtpState, because execute casts it
 * without checking.
 */
package com.icegreen.greenmail.smtp;

import com.icegreen.greenmail.smtp.commands.AuthCommand;

import de.prinotor.puppetry.controller.CommandContext;

import java.io.IOException;

/**
 * AUTH Command (PLAIN, LOGIN) gegen die SMTP-Konten der KIM SMC-Bs, im Mail-Austausch mit
 * aufgezeichnet.
 */
public class MyAuthCommand extends AuthCommand {

    @Override
    public void execute(SmtpConnection conn, SmtpState state, SmtpManager manager, String commandLine) throws IOException {
        // The entry is registered before the parent runs. The finally block closes it even when
        // super.execute throws an IOException.
        CommandContext commandContext = new CommandContext("AUTH");
        ((MySmtpState) state).getMailSessionContext().addEntry(commandContext);
        try {
            super.execute(conn, state, manager, commandLine);
        } finally {
            commandContext.finish();
        }
    }
}
