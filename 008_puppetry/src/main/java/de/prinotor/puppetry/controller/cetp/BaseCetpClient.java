package de.prinotor.puppetry.controller.cetp;

import de.prinotor.commons.lang.annotation.NotNull;
import de.prinotor.commons.validation.Check;
import de.prinotor.dranovia.cetp.client.EventClientBase;

import java.net.URI;

import javax.net.SocketFactory;

/**
 * Shared base for the chunking clients; adds a copy helper for writing parts of a message.
 */
public abstract class BaseCetpClient extends EventClientBase {

    public BaseCetpClient(URI serverAddress, SocketFactory socketFactory, int chunkSize) {
        super(serverAddress, socketFactory, chunkSize);
    }

    /**
     * Returns a new array holding length bytes from start. Length 0 yields an empty array without
     * copying, and a null array fails the check.
     */
    protected byte[] slice(@NotNull byte[] arr, int start, int length) {

        Check.NOT_NULL.validate(arr);

        byte[] result = new byte[length];
        if (length > 0) {
            System.arraycopy(arr, start, result, 0, length);
        }

        return result;
    }
}
