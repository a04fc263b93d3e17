package com.icegreen.greenmail.smtp;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.Socket;

/**
 * Implementierungs-Klasse als Entkopplung für {@link SmtpConnection}.
 */
public class MySmtpConnection extends SmtpConnection {
    /**
     * Constructor MySmtpConnection.
     *
     * @param smtpHandler Parameter smtp handler.
     * @param socket      Parameter socket.
     */
    public MySmtpConnection(SmtpHandler smtpHandler, Socket socket) throws IOException {
        super(smtpHandler, socket);
    }

    /**
     * Methode get socket.
     *
     * @return Socket return value.
     */
    public Socket getSocket() {
        return this.sock;
    }

    /**
     * Methode set in.
     * <p>
     * Setzt eigenen Lesepuffer, um ebenfalls die original Daten lesen zu können.
     *
     * @param bufferedReader Parameter bufferedReader.
     */
    public void setIn(BufferedReader bufferedReader) {
        this.in = bufferedReader;
    }
}
