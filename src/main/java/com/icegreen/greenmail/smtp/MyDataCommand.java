/*
 * Handles the SMTP DATA command. It first checks that MAIL and RCPT came before it, then answers
 * 354 and reads the raw message bytes straight from the socket up to the CRLF.CRLF marker. It
 * picks a charset from the first usable text/plain Content-Type line and briefly swaps the
 * connection's reader for one over those bytes, so the dot-terminated reader decodes them in that
 * charset. After that the socket reader is put back and the wrapped MimeMessage is rebuilt from
 * the stored content. The manager's checkData and send then decide the final reply, and each reply
 * goes through sendResponse so the command context records it.
 */
package com.icegreen.greenmail.smtp;

import com.icegreen.greenmail.foedus.util.StreamUtils;
import com.icegreen.greenmail.mail.MovingMessage;
import com.icegreen.greenmail.util.EncodingUtil;
import com.icegreen.greenmail.util.GreenMailUtil;

import de.prinotor.puppetry.controller.mail.SignatureMailUtils;
import de.prinotor.puppetry.domain.config.card.kim.SMTPAntwortverhalten;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.ParseException;

import lombok.SneakyThrows;
import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data Command wird nur innerhalb einer E-Mail verwendet, um dieses zu parsen.
 */
public class MyDataCommand extends AbstractSmtpCommand {

    private static final Logger LOGGER = LoggerFactory.getLogger(MyDataCommand.class);

    /**
     * The byte sequence CR LF . CR LF that ends the DATA section; copySocketDataBytes compares the
     * last five bytes received against it.
     */
    private static final byte[] DATA_TERMINATION_DOT = {0x0D, 0x0A, 0x2E, 0x0D, 0x0A};

    @Override
    public void execute(SmtpConnection conn, SmtpState state, SmtpManager manager, String commandString) throws IOException {
        // Opened before any check so the 503 rejections are recorded too; the finally block
        // finishes it on every path.
        startCommandContext(state, commandString);
        try {
            MovingMessage message = state.getMessage();
            // A missing return path (no MAIL FROM) is reported before missing recipients.
            if (null == message.getReturnPath()) {
                sendResponse(conn, "503 MAIL command required");
                return;
            } else if (message.getToAddresses().isEmpty()) {
                sendResponse(conn, "503 RCPT command(s) required");
                return;
            }

            sendResponse(conn, "354 Start mail input; end with <CRLF>.<CRLF>");
            // Generate an SMTP-compliant Return-path Header
            StringBuilder returnPath = new StringBuilder();
            returnPath.append("Return-Path: <").append(message.getReturnPath()).append(">\r\n");
            returnPath.append("Received: from ").append(conn.getClientAddress()).append(" (HELO ").append(
                    conn.getHeloName()).append(
                    "); ").append(new Date()).append("\r\n");

            // Saved before setIn replaces it, so the socket-backed reader can be restored once the
            // message has been read.
            BufferedReader socketReader = conn.getReader();
            if (conn instanceof MySmtpConnection) {
                // Only the extended connection exposes its socket and a reader setter; any other
                // connection reads the message through its normal reader.
                byte[] bytes = copySocketDataBytes((MySmtpConnection) conn);

                Charset charset = findMailTextCharset(bytes);

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes), charset));

                ((MySmtpConnection) conn).setIn(bufferedReader);
            }

            // Read message data. Stop at <CRLF>.<CRLF> pattern
            Reader data = new StringReader(returnPath.toString());
            // After the swap this is the reader over the buffered bytes, not the socket.
            BufferedReader reader = conn.getReader();
            data = StreamUtils.splice(data, reader);
            // Reads up to the dot line from the generated headers followed by the client's data.
            message.readDotTerminatedContent(new BufferedReader(data));
            // The commands after DATA (QUIT, the next MAIL FROM) are read from the socket again.
            if (conn instanceof MySmtpConnection) {
                ((MySmtpConnection) conn).setIn(socketReader);
            }

            // Runs before checkData and send so both see the rebuilt MimeMessage.
            fixWrappedMessageEncoding(message);

            // A non-null result is the reply text sent instead of accepting the mail, and the
            // message is then dropped.
            String checkDataFailure = manager.checkData(state);
            if (null != checkDataFailure) {
                sendResponse(conn, checkDataFailure);
                state.clearMessage();
                return;
            }
            try {
                manager.send(state);
            } catch (IllegalStateException e) {
                LOGGER.error("Fehler beim Verarbeiten der E-Mail", e);
                sendResponse(conn, SMTPAntwortverhalten.KEINE_VERSCHLUESSELUNG_MOEGLICH.getCommand());
                state.clearMessage();
                return;
            } catch (RuntimeException e) {
                // KimSmtpManager has logged it; the mail is not accepted.
                sendResponse(conn, "451 Requested action aborted: local error in processing");
                state.clearMessage();
                return;
            }
            // Reached only when send returned normally.
            sendResponse(conn, "250 OK");
            state.clearMessage();
        } finally {
            finishCommandContext();
        }
    }

    /**
     * Reads the socket stream in chunks of up to 8192 bytes until the last five bytes received
     * equal the terminator, and returns everything read, terminator included; SneakyThrows lets
     * the IOException for an early end of stream escape without a throws clause.
     */
    @SneakyThrows
    private byte[] copySocketDataBytes(MySmtpConnection conn) {
        InputStream inputStream = conn.getSocket().getInputStream();

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] readBuffer = new byte[1024 * 8];
        int endCheckLength = DATA_TERMINATION_DOT.length;
        byte[] endBuffer = new byte[endCheckLength];
        boolean ende = false;
        // Bis zur Endmarkierung <CRLF>.<CRLF> vom Socket lesen
        while (!ende) {
            // A read may return any number of bytes, so the terminator can be split across reads;
            // endBuffer carries the tail of the earlier reads.
            int len = inputStream.read(readBuffer, 0, readBuffer.length);
            if (len < 0) {
                throw new IOException("Verbindung vor Ende der Daten geschlossen");
            }
            buffer.write(readBuffer, 0, len);

            // Start index of the last five bytes of this chunk, or of all of it if shorter; e.g.
            // len 3 gives 0 and len 100 gives 95.
            int readLen = len - Integer.min(endCheckLength, len);

            byte[] currentEnde = Arrays.copyOfRange(readBuffer, readLen, len);
            endBuffer = buildLastBytes(endBuffer, currentEnde);

            ende = Arrays.equals(endBuffer, DATA_TERMINATION_DOT);
        }

        return buffer.toByteArray();
    }

    /**
     * Appends the new tail to the previous one and keeps only the last five bytes; e.g. previous
     * tail x CR LF . CR plus a one-byte read LF gives CR LF . CR LF.
     */
    private byte[] buildLastBytes(byte[] endBuffer, byte[] currentEnde) {
        // Letzen bytes dazu nehmen
        byte[] byteBuffer = ArrayUtils.addAll(endBuffer, currentEnde);
        if (byteBuffer.length > DATA_TERMINATION_DOT.length) {
            byteBuffer = ArrayUtils.subarray(byteBuffer, byteBuffer.length - DATA_TERMINATION_DOT.length, byteBuffer.length);
        }
        return byteBuffer;
    }

    /**
     * Scans the bytes as US-ASCII lines and returns the charset of the first line starting with
     * 'Content-Type: text/plain' whose charset parameter is present and supported by the JVM. It
     * falls back to US-ASCII when no line matches or a header fails to parse.
     */
    private Charset findMailTextCharset(byte[] bytes) {
        Charset defaultCharset = StandardCharsets.US_ASCII;
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes), StandardCharsets.US_ASCII));


            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Case-sensitive prefix match at line start; e.g. 'Content-Type: text/plain;
                // charset=UTF-8' yields UTF-8.
                if (line.startsWith("Content-Type: text/plain")) {
                    String contentTypeString = line.substring("Content-Type: ".length());
                    ContentType contentType = new ContentType(contentTypeString);
                    String charset = contentType.getParameter("charset");
                    if (charset != null && Charset.isSupported(charset)) return Charset.forName(charset);
                }
            }
        } catch (IOException | ParseException e) {
            log.error(e.getMessage(), e);
        }

        return defaultCharset;
    }

    /**
     * Uses reflection on the private fields 'content' and 'message' to replace the parsed
     * MimeMessage with one rebuilt from the raw content, encoded with the charset
     * SignatureMailUtils reads from the current MimeMessage. getDeclaredField searches only the
     * runtime class, so a subclass lacking these fields lands in the catch and the message is left
     * unchanged.
     */
    private void fixWrappedMessageEncoding(MovingMessage message) {
        try {
            Class<? extends MovingMessage> movingMessageClass = message.getClass();
            Field content = movingMessageClass.getDeclaredField("content");
            content.setAccessible(true);

            MimeMessage mimeMessage = GreenMailUtil.newMimeMessage(
                    EncodingUtil.toStream(content.get(message).toString(),
                            SignatureMailUtils.getCharset(message.getMessage())));

            Field messageField = movingMessageClass.getDeclaredField("message");
            messageField.setAccessible(true);
            messageField.set(message, mimeMessage);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            log.error(e.getMessage(), e);
        }
    }

}
