package de.prinotor.puppetry.domain;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.Base64;

/**
 * The encoded form in which the card data sets that the XML configuration does not hold as
 * elements (NFD, DPE, medication plan, consent) are saved: the Base64 form of the serialized
 * object, which the card endpoints decode again.
 */
public final class SerializedObjects {

    private SerializedObjects() {
    }

    public static String encode(Serializable object) {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }
}
