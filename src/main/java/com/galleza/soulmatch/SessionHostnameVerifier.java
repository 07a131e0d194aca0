package com.galleza.soulmatch;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Every check goes to the platform default verifier captured at class load. Later changes to the
 * default are not seen.
 */
final class SessionHostnameVerifier implements HostnameVerifier {
    // Captured at class load so that installing this verifier as the default does not recurse.
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return DEFAULT_VERIFIER.verify(hostname, session);
    }
}
