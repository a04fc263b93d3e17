package com.icegreen.greenmail.smtp;

import de.prinotor.puppetry.controller.MailExchange;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementierung des SMTP-States zur Speicherung von weiterführenden Daten.
 */
public class MySmtpState extends SmtpState {

    private final Map<String, String> additionalHeaders;
    private final MailExchange mailSessionContext;

    /**
     * Constructor MySmtpState.
     *
     * @param mailSessionContext Parameter mail session context.
     */
    public MySmtpState(MailExchange mailSessionContext) {
        this.additionalHeaders = new HashMap<>();
        this.mailSessionContext = mailSessionContext;
    }

    /**
     * Methode get additional headers.
     *
     * @return Map<String, String> return value.
     */
    public Map<String, String> getAdditionalHeaders() {
        return additionalHeaders;
    }

    /**
     * Methode add additional headers.
     *
     * @param key   Parameter key.
     * @param value Parameter value.
     */
    public void addAdditionalHeaders(String key, String value) {
        this.additionalHeaders.put(key, value);
    }

    /**
     * Methode get mail session context.
     *
     * @return MailExchange return value.
     */
    public MailExchange getMailSessionContext() {
        return mailSessionContext;
    }
}
