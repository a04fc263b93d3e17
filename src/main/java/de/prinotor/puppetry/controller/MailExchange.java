/*
 * Records one mail protocol session: the protocol it used, when it began and finished, the command
 * contexts seen during it and, optionally, the resulting MIME message. ExchangeRegistry reads
 * isFinished and getFinished to pick out completed exchanges.
 */
package de.prinotor.puppetry.controller;

import de.prinotor.puppetry.domain.mail.MailServerProtocol;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.mail.internet.MimeMessage;

public class MailExchange {

    /**
     * Shared by all instances: the first exchange created gets id 2001, the next 2002, and so on.
     */
    private static long lastId = 2000;

    public void finish() {
        // Calling this again overwrites the timestamp with the later time.
        this.finished = new Date();
    }

    public boolean isFinished() {
        return finished != null;
    }

    private final long id;
    private final MailServerProtocol protocol;
    private final Date created;
    private Date finished;
    private final List<CommandContext> entries;

    private MimeMessage message;

    public MailExchange(MailServerProtocol protocol) {
        this.protocol = protocol;
        this.id = ++lastId;
        this.created = new Date();
        this.entries = new ArrayList<>();
        this.message = null;
    }

    public void addEntry(CommandContext entry) {
        entries.add(entry);
    }

    public Date getCreated() {
        // Returns a copy, so callers cannot change the stored time; getFinished does the same.
        return new Date(created.getTime());
    }

    public Date getFinished() {
        return finished == null ? null : new Date(finished.getTime());
    }

    public List<CommandContext> findEntriesByType(String type) {
        // Returns a new list in insertion order, which is empty when no entry has that type.
        return entries.stream().filter(e -> e.getType().equals(type)).collect(Collectors.toList());
    }

    public MailServerProtocol getProtocol() {
        return protocol;
    }

    public long getId() {
        return id;
    }

    public MimeMessage getMessage() {
        return message;
    }

    public void setMessage(MimeMessage message) {
        this.message = message;
    }
}
