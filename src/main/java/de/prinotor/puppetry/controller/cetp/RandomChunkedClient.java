/*
 * CetpClient that writes each message as flushed pieces of random size;
 * CetpClientBehaviour.RANDOM_CHUNKED builds it.
 */
package de.prinotor.puppetry.controller.cetp;

import java.io.OutputStream;
import java.net.URI;
import java.util.Random;

import javax.net.SocketFactory;

import lombok.SneakyThrows;

public class RandomChunkedClient extends BaseCetpClient {

    public RandomChunkedClient(URI serverAddress, SocketFactory socketFactory, int chunkSize) {

        super(serverAddress, socketFactory, chunkSize);
    }

    /**
     * Writes the message in chunks of random size between 10 and 100 bytes.
     */
    @Override
    @SneakyThrows
    protected synchronized void write(byte[] tlv) {

        OutputStream out = ensureSocket().getOutputStream();

        int start = 0;
        int s = 0;
        int min = 10;
        int max = 100;
        Random random = new Random();

        while (tlv.length > start) {
            // nextInt(91) + 10 gives 10 to 100 inclusive, and the last piece is cut to what
            // remains. For example, 150 bytes with draws 60, 70 and 45 go out as 60, 70 and 20.
            s = random.nextInt((max - min) + 1) + min;
            out.write(slice(tlv, start, tlv.length - start > s ? s : tlv.length - start));
            out.flush();
            start += s;
        }
    }
}
