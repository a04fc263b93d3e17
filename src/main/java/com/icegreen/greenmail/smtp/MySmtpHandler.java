/*
 * Runs one SMTP connection. It registers a new SMTP exchange with the controller, installs the
 * extended connection and a state tied to that exchange, sends the greeting, and handles commands
 * until quitting is set. The finally block finishes the exchange and clears any pending message on
 * every exit.
 */
package com.icegreen.greenmail.smtp;

import com.icegreen.greenmail.smtp.commands.SmtpCommandRegistry;

import de.prinotor.puppetry.controller.MailExchange;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.mail.MailServerProtocol;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Custom SMTP-Handler zur Injizierung von weitergeleiteten Daten an den {@link PuppetryController}.
 */
public class MySmtpHandler extends SmtpHandler {

    private final PuppetryController controller;

    /**
     * Constructor MySmtpHandler.
     *
     * @param commandRegistry Parameter command registry.
     * @param manager         Parameter manager.
     * @param socket          Parameter socket.
     * @param controller      Parameter controller.
     */
    public MySmtpHandler(SmtpCommandRegistry commandRegistry, SmtpManager manager, Socket socket, PuppetryController controller) {
        super(commandRegistry, manager, socket);
        this.controller = controller;
    }

    @Override
    public void run() {
        // Created and registered before the connection is built, so it is still finished in
        // finally if the connection constructor throws.
        MailExchange mailExchange = new MailExchange(MailServerProtocol.SMTP);
        controller.getExchangeRegistry().register(mailExchange);

        try {
            this.conn = new MySmtpConnection(this, socket);
            // The commands cast this state back in startCommandContext to reach the exchange.
            this.state = new MySmtpState(mailExchange);

            this.quitting = false;
            sendGreetings();
            while (!quitting) {
                handleCommand();
            }
        } catch (SocketTimeoutException e) {
            log.debug(e.getMessage(), e);
            conn.send("421 Service shutting down and closing transmission channel");
            return;
        } catch (IOException e) {
            // An IOException after quitting was set counts as a normal close; before that it is
            // logged and rethrown unchecked.
            if (!quitting) {
                log.error("Unexpected error handling connection, quitting=", e);
                throw new IllegalStateException(e);
            } else {
                return;
            }
        } finally {
            mailExchange.finish();

            // state is still null if the connection constructor threw.
            if (null != this.state) this.state.clearMessage();
        }
    }
}
