package de.prinotor.puppetry.controller.cetp;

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
        out.write(slice(tlv, 0, 4));
        out.flush();
        out.write(slice(tlv, 4, 4));
        out.flush();

        // The first 8 bytes were written above as two separate fields.
        int start = 8;
        int s = 1000;

        while (tlv.length > start) {
            // The last chunk takes the remainder, e.g. 2508 bytes are written as 4, 4, 1000, 1000,
            // 500.
            out.write(slice(tlv, start, tlv.length - start > s ? s : tlv.length - start));
            out.flush();
            start += s;
        }
    }
}
