/*
 * Provides an X509ExtendedTrustManager whose seven methods, the plain, Socket and SSLEngine forms
 * of the client and server checks plus getAcceptedIssuers, all throw a RuntimeException with the
 * same message.
 */
package de.prinotor.commons.crypt;

import java.net.Socket;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedTrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StubTrustManager extends X509ExtendedTrustManager
{
   private final static Logger LOG = LoggerFactory.getLogger(StubTrustManager.class);

   @Override
   public void checkClientTrusted(X509Certificate[] x509Certificates, String authType, Socket socket)
   {
      // None of the arguments are read, and because the exception is unchecked it can be thrown
      // past the interface's CertificateException throws clause.
      throw new RuntimeException("Not yet implemete...");
   }

   @Override
   public void checkServerTrusted(X509Certificate[] x509Certificates, String authType, Socket socket)
   {
      throw new RuntimeException("Not yet implemete...");
   }

   @Override
   public X509Certificate[] getAcceptedIssuers()
   {
      // This does not return an array either, so any caller that asks for the accepted issuers
      // gets the exception.
      throw new RuntimeException("Not yet implemete...");
   }

   @Override
   public void checkClientTrusted(X509Certificate[] x509Certificates, String authType)
   {
      throw new RuntimeException("Not yet implemete...");
   }

   @Override
   public void checkServerTrusted(X509Certificate[] x509Certificates, String authType)
   {
      throw new RuntimeException("Not yet implemete...");
   }

   @Override
   public void checkClientTrusted(X509Certificate[] x509Certificates, String authType, SSLEngine sslEngine)
   {
      throw new RuntimeException("Not yet implemete...");
   }

   @Override
   public void checkServerTrusted(X509Certificate[] x509Certificates, String authType, SSLEngine sslEngine)
   {
      throw new RuntimeException("Not yet implemete...");
   }

}
