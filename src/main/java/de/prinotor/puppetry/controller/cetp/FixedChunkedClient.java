/*
 * CetpClient that writes each message as several flushed pieces instead of one block;
 * CetpClientBehaviour.FIX_CHUNKED builds it.
 */
package de.prinotor.puppetry.controller.cetp;

import static de.prinotor.dranovia.cetp.CetpConstants.HEADER_TAG_LENGTH;
import static de.prinotor.dranovia.cetp.CetpConstants.LENGTH_FIELD_SIZE;

import java.io.OutputStream;
import java.net.URI;

import javax.net.SocketFactory;

import lombok.SneakyThrows;

public class FixedChunkedClient extends BaseCetpClient {

    public FixedChunkedClient(URI serverAddress, SocketFactory socketFactory, int chunkSize) {

        super(serverAddress, socketFactory, chunkSize);
    }

    /**
     * Writes the first two 4-byte fields separately, then the rest in chunks of at most 1000 bytes.
     */
    @Override
    @SneakyThrows
    protected synchronized void write(byte[] tlv) {

        OutputStream out = ensureSocket().getOutputStream();
        out.write(slice(tlv, 0, HEADER_TAG_LENGTH));
        out.flush();
        out.write(slice(tlv, HEADER_TAG_LENGTH, LENGTH_FIELD_SIZE));
        out.flush();

        // The payload follows in 1000-byte pieces, a fixed size that ignores the chunkSize given
        // to the constructor. For example, with both fields taken as 4 bytes, a 2508-byte message
        // goes out as 4, 4, 1000, 1000 and 500.
        int start = HEADER_TAG_LENGTH + LENGTH_FIELD_SIZE;
        int s = 1000;

        while (tlv.length > start) {
            out.write(slice(tlv, start, tlv.length - start > s ? s : tlv.length - start));
            out.flush();
            start += s;
        }
    }
}
