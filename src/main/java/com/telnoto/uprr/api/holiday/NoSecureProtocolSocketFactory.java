package com.telnoto.uprr.api.holiday;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * https socket factory for commons-httpclient that accepts any server certificate
 * (self-signed ones of the uprr system included). The connection is encrypted but the
 * server is not authenticated.
 */
public class NoSecureProtocolSocketFactory implements SecureProtocolSocketFactory {
  private SSLContext sslContext = null;

  private static SSLContext createSSLContext() throws IOException {
    try {
      SSLContext context = SSLContext.getInstance("TLS");
      context.init(null, new TrustManager[] {new TrustAnyTrustManager()}, null);
      return context;
    } catch (GeneralSecurityException e) {
      throw new IOException("SSL context could not be initialized: " + e.getMessage(), e);
    }
  }

  private synchronized SSLContext getSSLContext() throws IOException {
    if (sslContext == null) {
      sslContext = createSSLContext();
    }
    return sslContext;
  }

  public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
    return getSSLContext().getSocketFactory().createSocket(host, port);
  }

  public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort) throws IOException,
      UnknownHostException {
    return getSSLContext().getSocketFactory().createSocket(host, port, clientHost, clientPort);
  }

  /**
   * Connects within the connection timeout of params (0: no timeout).
   */
  public Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams params)
      throws IOException, UnknownHostException, ConnectTimeoutException {
    if (params == null) {
      throw new IllegalArgumentException("Parameters may not be null");
    }
    int timeout = params.getConnectionTimeout();
    if (timeout == 0) {
      return createSocket(host, port, localAddress, localPort);
    }
    Socket socket = getSSLContext().getSocketFactory().createSocket();
    try {
      socket.bind(new InetSocketAddress(localAddress, localPort));
      socket.connect(new InetSocketAddress(host, port), timeout);
    } catch (SocketTimeoutException e) {
      socket.close();
      throw new ConnectTimeoutException("Connect to " + host + ":" + port + " timed out after " + timeout + " ms", e);
    } catch (IOException e) {
      socket.close();
      throw e;
    }
    return socket;
  }

  /**
   * Layers SSL over an already connected (e.g. proxy tunnel) socket.
   */
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
      UnknownHostException {
    return getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
  }

  // httpclient compares protocols, and so their factories, when it reuses connections
  public boolean equals(Object obj) {
    return obj != null && obj.getClass() == NoSecureProtocolSocketFactory.class;
  }

  public int hashCode() {
    return NoSecureProtocolSocketFactory.class.hashCode();
  }

  /**
   * Trusts every certificate chain: no check is made on purpose.
   */
  private static class TrustAnyTrustManager implements X509TrustManager {
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
      // accepted without check
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) {
      // accepted without check
    }

    public X509Certificate[] getAcceptedIssuers() {
      return new X509Certificate[0];
    }
  }
}
