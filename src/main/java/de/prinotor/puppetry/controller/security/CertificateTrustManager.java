package de.prinotor.puppetry.controller.security;

import de.prinotor.commons.crypt.cert.CertificateConverter;
import de.prinotor.puppetry.controller.CallJournal;
import de.prinotor.puppetry.controller.TlsContextFactory;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts the certificates the connector's configuration trusts: a client system's certificate
 * when an active client's authentication data (or the defaults) holds it in its truststore, a
 * server's certificate (e.g. a client system's CETP listener) when the default authentication
 * data or an active client's data trusts it (see {@link TlsContextFactory#isTrustedCertificate}).
 * A refused certificate is written to the call journal.
 */
public class CertificateTrustManager implements X509TrustManager
{
	private final TlsContextFactory factory;
	private final CallJournal callJournal;

	public CertificateTrustManager(TlsContextFactory factory, CallJournal callJournal)
	{
		this.factory = factory;
		this.callJournal = callJournal;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		if (factory.findClientsTrusting(convert(chain)).isEmpty())
		{
			refuse("Client-Zertifikat", chain);
		}
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		final CertificateConverter certificate = convert(chain);
		if (!TlsContextFactory.containsTrustedCertificate(certificate, factory.getDefaultAuthenticationData())
				&& factory.findClientsTrusting(certificate).isEmpty())
		{
			refuse("Server-Zertifikat", chain);
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		return new X509Certificate[0];
	}

	private static CertificateConverter convert(X509Certificate[] chain) throws CertificateException
	{
		if (chain == null || chain.length == 0)
		{
			throw new CertificateException("Kein Zertifikat vorgelegt");
		}
		try
		{
			return CertificateConverter.from(chain[0]);
		}
		catch (IOException e)
		{
			throw new CertificateException(e.getMessage(), e);
		}
	}

	private void refuse(String kind, X509Certificate[] chain) throws CertificateException
	{
		final String msg = kind + " nicht vertrauenswürdig: " + chain[0].getSubjectX500Principal().getName();
		callJournal.logErrorMessage(msg);
		throw new CertificateException(msg);
	}
}
