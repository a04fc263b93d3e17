package de.prinotor.commons.logging.slf4j.appender;

import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import de.prinotor.commons.logging.slf4j.marker.ContextMarker;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Marker;

/**
 * Logback appender that writes the events of each logging context into a file of its own. An
 * event marked with a {@link ContextMarker} belongs to the context of the marker's id and goes to
 * "&lt;file&gt;-&lt;id&gt;.log" beside the configured file (e.g. logs/base/puppetry-base-tc1.log);
 * all other events go to the configured file. One file is open at a time: it is opened by the
 * first event of its context and closed when an event of another context comes.
 * <p>
 * Configured with the properties file, append (default true) and encoder (a pattern).
 */
public class SeperatingContextFileAppender extends AppenderBase<ILoggingEvent> {

    private static final String DEFAULT_CONTEXT = "";

    /**
     * The encoder of the configuration; each file gets an encoder with its pattern.
     */
    protected PatternLayoutEncoder defaultEncoder;
    protected boolean append = true;
    /**
     * The encoder of the file that is open, or null.
     */
    protected SeperatFileEncoder encoder;

    private String file;
    private String contextName;
    /**
     * The files opened so far; only the first opening of a file may truncate it.
     */
    protected final Set<File> openedFiles = new HashSet<>();

    public void setFile(String file) {
        this.file = file;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }

    public void setEncoder(PatternLayoutEncoder encoder) {
        this.defaultEncoder = encoder;
    }

    @Override
    public void start() {
        if (file == null || defaultEncoder == null) {
            addError("No file or encoder set for the appender named [" + name + "].");
            return;
        }
        super.start();
    }

    @Override
    protected void append(ILoggingEvent event) {
        String eventContext = contextOf(event.getMarker());
        if (encoder == null || !eventContext.equals(contextName)) {
            if (encoder != null) {
                encoder.stop();
            }
            contextName = eventContext;
            setEncoder(eventContext, fileOf(eventContext)).start();
        }
        encoder.encode(event);
    }

    /**
     * Opens the file of the context: makes the encoder of the file the current one and returns it.
     */
    protected SeperatFileEncoder setEncoder(String name, File filepath) {
        boolean appendToFile = this.append || !openedFiles.add(filepath);
        this.encoder = new SeperatFileEncoder(filepath, this.context, this.defaultEncoder, appendToFile);
        return this.encoder;
    }

    @Override
    public void stop() {
        if (encoder != null) {
            encoder.stop();
            encoder = null;
        }
        super.stop();
    }

    private File fileOf(String context) {
        if (DEFAULT_CONTEXT.equals(context)) {
            return new File(file);
        }
        int extension = file.lastIndexOf('.') > file.lastIndexOf('/') ? file.lastIndexOf('.') : file.length();
        return new File(file.substring(0, extension) + "-" + context + file.substring(extension));
    }

    /**
     * The id of the first context marker among the marker and its references.
     */
    private static String contextOf(Marker marker) {
        if (marker == null) {
            return DEFAULT_CONTEXT;
        }
        if (marker instanceof ContextMarker) {
            return ((ContextMarker) marker).getId();
        }
        for (Iterator<Marker> references = marker.iterator(); references.hasNext(); ) {
            String context = contextOf(references.next());
            if (!DEFAULT_CONTEXT.equals(context)) {
                return context;
            }
        }
        return DEFAULT_CONTEXT;
    }
}
