/*
 * Digest that collects all input and alternates its output. The first doFinal copies the collected
 * bytes unchanged; the next hashes them with the wrapped digest, and so on.
 */
package de.prinotor.puppetry.controller.signature;

import java.io.ByteArrayOutputStream;

import org.bouncycastle.crypto.Digest;

/**
 * Puffert die Eingabedaten. Die erste Ausgabe liefert die Daten unverändert,
 * die darauffolgende den Hash über die Daten.
 */
public class BufferingDigest
    implements Digest
{
    private final ByteArrayOutputStream bOut = new ByteArrayOutputStream();
    private final Digest delegate;

    /**
     * Flipped after every doFinal; reset leaves it alone, so the two modes keep alternating across
     * resets.
     */
    private boolean firstOutput = true;

    public BufferingDigest(Digest delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public int doFinal(byte[] out, int outOff)
    {
        byte[] resBuf = bOut.toByteArray();
        if (firstOutput)
        {
            // The output array must hold resBuf.length bytes from outOff, not just getDigestSize.
            System.arraycopy(resBuf, 0, out, outOff, resBuf.length);
        }
        else
        {
            delegate.update(resBuf, 0, resBuf.length);
            delegate.doFinal(out, outOff);
        }
        reset();
        firstOutput = !firstOutput;
        return resBuf.length;
    }

    @Override
    public String getAlgorithmName()
    {
        return "NULL";
    }

    public int getBlockSize()
    {
        return 0;
    }

    @Override
    public int getDigestSize()
    {
        // Equals the wrapped digest's size even in pass-through mode.
        return delegate.getDigestSize();
    }

    @Override
    public void reset()
    {
        bOut.reset();
        delegate.reset();
    }

    @Override
    public void update(byte in)
    {
        bOut.write(in);
    }

    @Override
    public void update(byte[] in, int inOff, int len)
    {
        bOut.write(in, inOff, len);
    }
}
