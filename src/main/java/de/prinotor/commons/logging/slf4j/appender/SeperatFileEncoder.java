package de.prinotor.commons.logging.slf4j.appender;

import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Context;
import ch.qos.logback.core.FileAppender;

import java.io.File;

/**
 * Writes the events of one context into one file, formatted with the pattern of the given encoder.
 * It has an encoder of its own; the file is opened by {@link #start()}. The file is written in
 * blocks, unless an immediate flush is set on the own encoder before the start.
 */
public class SeperatFileEncoder {

    private final PatternLayoutEncoder encoder;
    private final FileAppender<ILoggingEvent> file = new FileAppender<>();

    public SeperatFileEncoder(File filePath, Context context, PatternLayoutEncoder encoder, boolean append) {
        this.encoder = new PatternLayoutEncoder();
        this.encoder.setContext(context);
        this.encoder.setPattern(encoder.getPattern());
        this.encoder.setCharset(encoder.getCharset());
        this.encoder.setParent(file);

        file.setContext(context);
        file.setFile(filePath.getPath());
        file.setAppend(append);
        file.setImmediateFlush(false);
        file.setEncoder(this.encoder);
    }

    /**
     * Creates the file (and its folders) if missing.
     */
    public void start() {
        encoder.start();
        file.start();
    }

    public void encode(ILoggingEvent event) {
        file.doAppend(event);
    }

    public void stop() {
        file.stop();
        encoder.stop();
    }
}
