/*
 * Extends the SMTP server so each accepted socket is handled by the extended handler, with a fresh
 * command registry, the shared SMTP manager and the controller. The server socket is plain, or
 * comes from SecureSocketFactory when the setup is secure. It is bound with address reuse enabled
 * and closed again if binding fails, before the bind error is rethrown.
 */
package com.icegreen.greenmail.smtp;

import com.icegreen.greenmail.Managers;
import com.icegreen.greenmail.server.ProtocolHandler;
import com.icegreen.greenmail.util.ServerSetup;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.mail.SecureSocketFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import lombok.SneakyThrows;

/**
 * Smtp-Server-Implementierung mit einem Puppetry-Controller, um darüber Zugriff auf den Server und ggf weiterführende
 * mögliche Daten zu erhalten.
 */
public class MySmtpServer extends SmtpServer {

    private final PuppetryController controller;

    /**
     * Constructor MySmtpServer.
     *
     * @param serverSetup Parameter server setup.
     * @param managers    Parameter managers.
     * @param controller  Parameter controller.
     */
    public MySmtpServer(ServerSetup serverSetup, Managers managers, PuppetryController controller) {
        super(serverSetup, managers);
        this.controller = controller;
    }

    @Override
    protected ProtocolHandler createProtocolHandler(Socket socket) {
        // Called once for each accepted socket, so every connection gets its own registry and
        // command objects.
        return new MySmtpHandler(new MySmtpCommandRegistry(), this.managers.getSmtpManager(), socket, controller);
    }

    public Managers getManagers() {
        return managers;
    }

    @Override
    @SneakyThrows
    protected ServerSocket openServerSocket() {
        ServerSocket serverSocket;
        if (setup.isSecure()) {
            SecureSocketFactory ssf = SecureSocketFactory.getDefault();
            serverSocket = ssf.createServerSocket();
        } else {
            serverSocket = new ServerSocket();
        }
        // Must be set before bind to take effect, letting a restart rebind a port whose old
        // connections are still in TIME_WAIT.
        serverSocket.setReuseAddress(true);

        try {
            serverSocket.bind(new InetSocketAddress(bindTo, setup.getPort()));
        } catch (IOException ioException) {
            // Closing the unbound socket releases it; a failure to close is only traced, so the
            // bind error is the one that propagates.
            try {
                serverSocket.close();
            } catch (IOException e) {
                log.trace("Ignoring attempt to close connection", e);
            }
            throw ioException;
        }
        return serverSocket;
    }
}
