/*
 * Builds one shared SSLContext, X509 trust manager and hostname verifier and exposes them through
 * read-only getters. The trust manager forwards every server and client chain check to the
 * platform's default trust manager. The verifier rejects a null hostname or session and otherwise
 * defers to HttpsURLConnection's default verifier.
 */
package com.galleza.soulmatch

import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * A null hostname or session returns false before the default verifier is consulted.
 */
private val HOSTNAME_VERIFIER = HostnameVerifier { hostname, session ->
    hostname != null && session != null &&
        HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
}

// platform trust store used to check certificate chains
private val DEFAULT_TRUST_MANAGER: X509TrustManager =
    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
        // Passing a null KeyStore makes the factory load the platform's default trust store.
        init(null as KeyStore?)
        // first throws NoSuchElementException if the factory offers no X509TrustManager.
        trustManagers.first { it is X509TrustManager } as X509TrustManager
    }

private val TRUST_MANAGER = object : X509TrustManager {
    override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
        DEFAULT_TRUST_MANAGER.checkServerTrusted(chain, authType)
    }

    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
        DEFAULT_TRUST_MANAGER.checkClientTrusted(chain, authType)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
}
/**
 * Created once when this file's top-level values are initialised, so every caller of sslContext
 * shares this instance.
 */
private val SSL_CONTEXT = SSLContext.getInstance("SSL").apply {
    init(null, arrayOf<TrustManager>(TRUST_MANAGER), SecureRandom())
}

val hostnameVerifier: HostnameVerifier
    get() = HOSTNAME_VERIFIER

val trustManager: X509TrustManager
    get() = TRUST_MANAGER

val sslContext: SSLContext
    get() = SSL_CONTEXT
