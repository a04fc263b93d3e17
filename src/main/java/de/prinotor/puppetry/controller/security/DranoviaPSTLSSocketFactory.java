/*
 * Builds one TLSv1.2 SSLContext in the constructor from the key managers of getKeyManagers and the
 * single given trust manager. It keeps that context's socket factory as the delegate and forwards
 * every cipher-suite query and createSocket overload to it unchanged. The context is fixed once
 * built, so a changed key store, alias or trust manager needs a new factory.
 */
package de.prinotor.puppetry.controller.security;

import de.prinotor.commons.crypt.AliasKeyManager;
import de.prinotor.commons.crypt.store.ManagedKeyStore;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;

import lombok.SneakyThrows;

/**
 * TLSv1.2 socket factory of the connector: its key entry is chosen by alias from the key store,
 * the peer is checked by the given trust manager.
 */
public class DranoviaPSTLSSocketFactory extends SSLSocketFactory
{
	private final SSLSocketFactory delegate;

	public DranoviaPSTLSSocketFactory(ManagedKeyStore keyStore, String alias, TrustManager trustManager)
			throws KeyManagementException, NoSuchAlgorithmException
	{
		// Fixes the protocol, so the cipher suites reported below are those of this TLSv1.2
		// context.
		final SSLContext context = SSLContext.getInstance("TLSv1.2");
		// The null third argument makes the context use its default SecureRandom; the trust
		// manager array holds only the given manager, so it alone decides on the peer.
		context.init(getKeyManagers(keyStore, alias), new TrustManager[] { trustManager }, null);
		this.delegate = context.getSocketFactory();
	}

	/**
	 * The key managers over the key store, each choosing the key entry of the alias (see
	 * {@link AliasKeyManager}).
	 */
	@SneakyThrows
	public static KeyManager[] getKeyManagers(ManagedKeyStore keyStore, String alias)
	{
		final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// The key store's password is also the one used to recover its keys; failures here and in
		// getInstance leave the method unchecked through SneakyThrows.
		kmf.init(keyStore.getKeyStore(), keyStore.getPassword());
		final KeyManager[] keyManagers = kmf.getKeyManagers();
		for (int i = 0; i < keyManagers.length; i++)
		{
			// Only X509 key managers get the alias wrapper; any other kind stays in the array, at
			// its index, as the factory returned it.
			if (keyManagers[i] instanceof X509KeyManager)
			{
				keyManagers[i] = new AliasKeyManager((X509KeyManager) keyManagers[i], alias);
			}
		}
		return keyManagers;
	}

	@Override
	public String[] getDefaultCipherSuites()
	{
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites()
	{
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket() throws IOException
	{
		return delegate.createSocket();
	}

	/**
	 * Layers TLS over the already connected socket s; with autoClose true, closing the TLS socket
	 * closes s too.
	 */
	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
	{
		return delegate.createSocket(s, host, port, autoClose);
	}

	@Override
	public Socket createSocket(Socket s, InputStream consumed, boolean autoClose) throws IOException
	{
		return delegate.createSocket(s, consumed, autoClose);
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException
	{
		return delegate.createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException
	{
		return delegate.createSocket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException
	{
		return delegate.createSocket(host, port);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
	{
		return delegate.createSocket(address, port, localAddress, localPort);
	}
}
