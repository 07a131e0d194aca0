/*
 * Builds a process-wide SSLContext and HostnameVerifier in a static initializer, both deferring to
 * the platform defaults. The trust manager looks up the system default X509TrustManager on every
 * call and delegates each check to it. The context is initialized with that manager and a
 * SecureRandom. The verifier delegates to HttpsURLConnection's default verifier.
 */
package com.galleza.soulmatch;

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

public class DefaultSslConfig {
    public static SSLContext sslContext = null;
    public static HostnameVerifier hostnameVerifier = null;

    // Delegates certificate checks to the platform's default trust store
    public static X509TrustManager trustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            systemTrustManager().checkClientTrusted(x509Certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            systemTrustManager().checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return systemTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                // getAcceptedIssuers cannot throw a checked exception, so a failed lookup yields
                // an empty issuer list.
                return new X509Certificate[0];
            }
        }
    };

    /**
     * A new TrustManagerFactory is built on every call; init with a null KeyStore loads the
     * default system trust store, and the first X509 manager found is returned. Security failures
     * are wrapped in CertificateException so they fit the check methods' signatures.
     */
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    static {
        try {
            sslContext = SSLContext.getInstance("SSL");
            X509TrustManager manager = trustManager;
            sslContext.init(null, new TrustManager[]{manager}, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            // If getInstance fails, sslContext stays null; if init fails, it is non-null but
            // uninitialized. Callers must cope with both.
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // The default verifier is fetched on each verify, so a default installed later on
        // HttpsURLConnection is picked up.
        hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        };
    }
}
