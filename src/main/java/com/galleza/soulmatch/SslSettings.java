/*
 * Holds an SSL socket factory in a public, mutable nested config.
 */
package com.galleza.soulmatch;

import javax.net.ssl.SSLSocketFactory;

public class SslSettings {

    public static class SslConfig {

        public SSLSocketFactory sslSocketFactory;

    }
}
