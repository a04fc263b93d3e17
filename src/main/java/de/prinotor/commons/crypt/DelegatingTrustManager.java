package de.prinotor.commons.crypt;

import javax.net.ssl.X509TrustManager;

/**
 * TrustManagerExtender: extends an existing trust manager, which it holds as its delegate.
 */
public abstract class DelegatingTrustManager implements X509TrustManager
{

    private X509TrustManager delegate;

    /**
     * Creates a new TrustManagerExtender with no delegate.<br>
     * The delegate can be set with {@link #setDelegate(X509TrustManager)}.
     */
    public DelegatingTrustManager()
    {
        this(null);
    }

    /**
     * Creates a new TrustManagerExtender with a specific delegate.
     * 
     * @param delegate the delegate
     */
    public DelegatingTrustManager(X509TrustManager delegate)
    {
        this.delegate = delegate;
    }

    /**
     * Returns the delegate.
     */
    protected X509TrustManager getDelegate()
    {
        return this.delegate;
    }

    /**
     * Sets the delegate.
     * 
     * @param delegate the delegate
     */
    public void setDelegate(X509TrustManager delegate)
    {
        this.delegate = delegate;
    }

}
