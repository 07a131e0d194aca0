/*
 * Provides a shared SSLContext and a hostname verifier for HTTPS clients. The context is built
 * once in the static initializer with xtm, which passes every certificate check to the platform's
 * default X509TrustManager. DO_NOT_VERIFY passes hostname checks to HttpsURLConnection's default
 * verifier.
 */
package com.wellara.core.network.utils;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLFactory {

    /**
     * Stays null if the static initializer fails, since both caught exceptions are only printed.
     */
    public static SSLContext sslContext;


    /**
     * Looks up the platform trust manager on every call instead of keeping one, so a failed lookup
     * surfaces as CertificateException from the check methods.
     */
    public static X509TrustManager xtm = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            platformTrustManager().checkClientTrusted(x509Certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            platformTrustManager().checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns an empty array when no platform manager can be obtained, because this method
            // cannot throw CertificateException.
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }
    };

    // Certificates are checked against the system's trusted CAs.
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore selects the default trust store; the first
            // X509TrustManager in the returned list is used.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached only when the factory returns no X509 trust manager.
        throw new CertificateException("No X509TrustManager available");
    }


    static {
        try {
            sslContext = SSLContext.getInstance("SSL");
            // No key managers are passed, so no client certificate is offered; trust decisions go
            // through xtm.
            sslContext.init(null, new TrustManager[]{xtm}, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }


    /**
     * The result is whatever the default HttpsURLConnection hostname verifier decides for this
     * host and session.
     */
    public static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

}
