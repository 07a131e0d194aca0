/*
 * Creates SSL sockets from a TLSv1.2 SSLContext and narrows each one before returning it: only
 * TLSv1.2 is enabled, and any enabled cipher suite whose name contains a listed substring is
 * removed. getInstance hands out one shared factory, created under a lock. Each createSocket
 * overload delegates to the context's own socket factory and then runs configureSocket.
 */
package com.galleza.soulmatch;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

final class TlsSocketFactory extends SSLSocketFactory {
  private static final Object lock = new Object();
  private static SocketFactory sharedFactory;
  private final SSLContext sslContext;

  private TlsSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
    this.sslContext = SSLContext.getInstance("TLSv1.2");
    // Null arguments make the context use the default key managers, trust managers and random
    // source.
    this.sslContext.init(null, null, null);
  }

  /**
   * If building the context fails, the platform default factory is returned and nothing is stored,
   * so the next call tries again.
   */
  public static SocketFactory getInstance() {
    synchronized(lock) {
      try {
        if(sharedFactory == null) {
          sharedFactory = new TlsSocketFactory();
        }

        return sharedFactory;
      } catch (KeyManagementException | NoSuchAlgorithmException e) {
        AppLog.error("TLSSocketFactory", "Failed to new TLSSocketFactory instance");
        return SSLSocketFactory.getDefault();
      }
    }
  }

  @Override
  public Socket createSocket(Socket socket, String address, int port, boolean autoClose) throws IOException {
    Socket socketFactory = this.sslContext.getSocketFactory().createSocket(socket, address, port, autoClose);
    this.configureSocket(socketFactory);
    return socketFactory;
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return new String[0];
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return new String[0];
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    Socket socket = this.sslContext.getSocketFactory().createSocket(host, port);
    this.configureSocket(socket);
    return socket;
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
    Socket socket = this.sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
    this.configureSocket(socket);
    return socket;
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    Socket socket = this.sslContext.getSocketFactory().createSocket(host, port);
    this.configureSocket(socket);
    return socket;
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    Socket socket = this.sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
    this.configureSocket(socket);
    return socket;
  }

  private void configureSocket(Socket socket) {
    // Sockets that are not SSLSocket are returned unchanged.
    if(socket instanceof SSLSocket) {
      SSLSocket sslSocket = (SSLSocket)socket;
      this.enableTlsProtocols(sslSocket);
      filterCipherSuites(sslSocket);
    }
  }

  private void enableTlsProtocols(SSLSocket socket) {
    // Replaces the enabled list, so no version other than TLSv1.2 can be negotiated on these
    // sockets.
    socket.setEnabledProtocols(new String[]{"TLSv1.2"});
  }

  // Drops enabled cipher suites that use weak algorithms
  public static void filterCipherSuites(SSLSocket sslSocket) {
    // A null or empty list leaves the socket as it is.
    String[] enabledCipherSuites = sslSocket.getEnabledCipherSuites();
    if(enabledCipherSuites != null && enabledCipherSuites.length != 0) {
      List filteredCipherSuites = new ArrayList();
      String[] suites = enabledCipherSuites;
      int count = enabledCipherSuites.length;

      for(int index = 0; index < count; ++index) {
        String cipherSuite = suites[index];
        // Matching is by case-sensitive substring, so TLS_RSA_WITH_3DES_EDE_CBC_SHA is dropped for
        // DES, while a name with ECDHE stays because it holds DHE, not DES.
        if(!cipherSuite.contains("RC2") && !cipherSuite.contains("RC4") && !cipherSuite.contains("DES") && !cipherSuite.contains("MD2") && !cipherSuite.contains("MD4") && !cipherSuite.contains("MD5") && !cipherSuite.contains("ANON") && !cipherSuite.contains("NULL") && !cipherSuite.contains("SKIPJACK") && !cipherSuite.contains("SHA1") && !cipherSuite.contains("TEA") && !cipherSuite.contains("SHA0") && !cipherSuite.contains("RIPEMD") && !cipherSuite.contains("TLS_EMPTY_RENEGOTIATION_INFO_SCSV")) {
          filteredCipherSuites.add(cipherSuite);
        }
      }

      // If every suite matches, the socket is given an empty suite list.
      sslSocket.setEnabledCipherSuites((String[])filteredCipherSuites.toArray(new String[filteredCipherSuites.size()]));
    }

  }
}
