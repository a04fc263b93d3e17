package de.prinotor.puppetry.controller;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One command of a mail protocol session (e.g. "MAIL FROM", "RCPT TO", "DATA", "PASS", "RETR"):
 * its arguments, every line the server answered, in the order sent, and when it was finished.
 */
public class CommandContext {

    private final String type;
    private final List<String> responses;
    private String arguments;
    private Date finished;

    public CommandContext(String type) {
        this.type = type;
        this.responses = new ArrayList<>();
    }

    public String getType() {
        return type;
    }

    /**
     * The text after the command name, e.g. "&lt;bob@example.org&gt;" of "RCPT TO:&lt;bob@example.org&gt;".
     */
    public String getValue() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public void recordOutput(String response) {
        responses.add(response);
    }

    public List<String> getResponses() {
        return responses;
    }

    public void finish() {
        this.finished = new Date();
    }
}
