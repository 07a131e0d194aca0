/*
 * Installs SocketFactoryProvider's factory on an HTTPS connection only when it is an
 * SSLSocketFactory. Otherwise the connection keeps its own factory.
 */
package com.galleza.soulmatch;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

final class SslSocketHelper {

    public static void applySslSocketFactory(HttpsURLConnection http) {
        SocketFactory socketFactory = SocketFactoryProvider.getInstance();
        if (socketFactory instanceof SSLSocketFactory) {
            http.setSSLSocketFactory((SSLSocketFactory) socketFactory);
        }
    }
}
