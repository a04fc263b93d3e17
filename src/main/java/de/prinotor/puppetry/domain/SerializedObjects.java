package de.prinotor.puppetry.domain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The encoded form in which the card data sets that the XML configuration does not hold as
 * elements (NFD, DPE, medication plan, consent) are saved: the Base64 form of the serialized
 * object, which their getters decode again.
 */
public final class SerializedObjects {

    private static final Logger LOG = LoggerFactory.getLogger(SerializedObjects.class);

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

    /**
     * The object of an encoded form; null for none and for a form that does not decode (logged).
     */
    @SuppressWarnings("unchecked")
    public static <T> T decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(encoded)))) {
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            LOG.error("Cannot decode a saved data set", e);
            return null;
        }
    }
}
