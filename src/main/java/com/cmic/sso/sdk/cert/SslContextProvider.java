/*
 * Builds an SSLContext that trusts one X.509 certificate, decoded from a Base64 string set
 * statically through setCertificateData. The constructor loads the certificate first, puts it in
 * an empty in-memory key store, and initialises a TrustManagerFactory and the SSLContext from that
 * store. Any failure in either step puts isNeedToGetCert = true into the caller's Bundle instead
 * of throwing. If the failure comes before the context is assigned, getSslContext returns null.
 * setCertificateData must therefore be called before construction.
 */
package com.cmic.sso.sdk.cert;

import android.os.Bundle;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SslContextProvider {

    private static String certificateData = "";
    private Bundle bundle;
    private SSLContext sslContext;
    private X509Certificate certificate;

    /**
     * 加载证书
     */
    private void loadCertificate() {
        if (certificate == null) {
            InputStream cert = null;
            try {
                // The static string is decoded with Base64.DEFAULT and parsed as a single X.509
                // certificate.
                cert = new ByteArrayInputStream(Base64.decode(certificateData.getBytes(), Base64.DEFAULT));
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                certificate = (X509Certificate) factory.generateCertificate(cert);
            } catch (Exception e) {
                // Any parse or decode failure only sets the flag and leaves certificate null, so
                // the constructor still goes on to build the key store.
                bundle.putBoolean("isNeedToGetCert", true);
                e.printStackTrace();
            } finally {
                if (cert != null) {
                    try {
                        cert.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public SslContextProvider(Bundle bundle) {
        this.bundle = bundle;
        loadCertificate();
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty key store; setCertificateEntry needs the
            // store to be loaded first.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("cert", certificate);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        } catch (KeyStoreException | KeyManagementException | IOException | NoSuchAlgorithmException | CertificateException e) {
            bundle.putBoolean("isNeedToGetCert", true);
            e.printStackTrace();
        }
    }

    public SSLContext getSslContext() {
        return sslContext;
    }

    /**
     * Because the field is static, the value applies to every SslContextProvider constructed after
     * this call.
     */
    public static void setCertificateData(String certificateData) {
        SslContextProvider.certificateData = certificateData;
    }
}
