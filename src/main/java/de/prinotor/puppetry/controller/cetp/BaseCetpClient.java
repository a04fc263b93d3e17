/*
 * CetpClient base adding slice, which the chunking clients use to cut a message into pieces.
 */
package de.prinotor.puppetry.controller.cetp;

import de.prinotor.commons.check.Preconditions;
import de.prinotor.commons.core.annotation.NotNull;
import de.prinotor.dranovia.cetp.client.CetpClient;

import java.net.URI;

import javax.net.SocketFactory;

public abstract class BaseCetpClient extends CetpClient {

    public BaseCetpClient(URI serverAddress, SocketFactory socketFactory, int chunkSize) {
        super(serverAddress, socketFactory, chunkSize);
    }

    protected byte[] slice(@NotNull byte[] arr, int start, int length) {

        Preconditions.Argument.checkNotNull(arr);

        // Returns a fresh array holding the range, e.g. slice({1,2,3,4,5}, 1, 3) gives {2,3,4};
        // length 0 skips the copy, and a range past the end makes arraycopy throw.
        byte[] result = new byte[length];
        if (length > 0) {
            System.arraycopy(arr, start, result, 0, length);
        }

        return result;
    }
}
