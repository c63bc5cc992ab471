package org.apache.commons.httpclient.contrib.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * Stand-in for commons-httpclient's contrib class, which no registry serves: SSL sockets that
 * accept a server's self-signed certificate while it is valid, and check any other chain as the
 * JDK does.
 */
public class EasySSLProtocolSocketFactory implements SecureProtocolSocketFactory {

	private static SSLSocketFactory factory() throws IOException {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			final X509TrustManager standard = (X509TrustManager) tmf.getTrustManagers()[0];
			X509TrustManager easy = new X509TrustManager() {
				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					if (chain.length == 1) {
						chain[0].checkValidity();
					} else {
						standard.checkServerTrusted(chain, authType);
					}
				}

				public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					standard.checkClientTrusted(chain, authType);
				}

				public X509Certificate[] getAcceptedIssuers() {
					return standard.getAcceptedIssuers();
				}
			};
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { easy }, null);
			return context.getSocketFactory();
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams params) throws IOException {
		Socket socket = factory().createSocket();
		socket.bind(new InetSocketAddress(localAddress, localPort));
		socket.connect(new InetSocketAddress(host, port), params.getConnectionTimeout());
		return socket;
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
		return factory().createSocket(host, port, localAddress, localPort);
	}

	public Socket createSocket(String host, int port) throws IOException {
		return factory().createSocket(host, port);
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return factory().createSocket(socket, host, port, autoClose);
	}
}
