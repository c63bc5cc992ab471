/*
 * Checks HTTPUtil.validateAccount against SapLoginServer instances on the loopback address. Each
 * test expects null when the login form accepts the account. It expects a message key when the
 * password is refused, the port has no listener, or the https certificate is not in the trust
 * store.
 */
package com.alvilin.garvemex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Test;

import stubs.SapLoginServer;

public class HTTPUtilTest {

	private static String check(SapLoginServer sap, String password, String protocol, String path) {
		return HTTPUtil.validateAccount("127.0.0.1", String.valueOf(sap.getPort()), "800", "demo", password, protocol, path);
	}

	@Test
	public void accountIsCheckedAgainstTheLoginPage() throws Exception {
		// Port 0 lets the system choose a free port, which check reads back through getPort.
		SapLoginServer sap = new SapLoginServer(0, false, "800:demo:secret");
		try {
			assertNull(check(sap, "secret", "http", "/sap/bc/gui/sap/its/webgui"));
			assertEquals("ServerMSG.NAMEPASSWORDWRONG", check(sap, "wrong", "http", "/sap/bc/gui/sap/its/webgui"));
			assertNull("empty protocol and path mean http and the web GUI", check(sap, "secret", "", ""));
		} finally {
			sap.stop();
		}
	}

	@Test
	public void httpsSendsTheAccountOnlyToATrustedServer() throws Exception {
		File trusted = File.createTempFile("trusted-sap", ".p12");
		trusted.deleteOnExit();
		// The first server writes its certificate into the trusted file. Clearing the property
		// before the second makes that server use a temporary store of its own, so both accept the
		// same account but hold different keys.
		System.setProperty("sap.store", trusted.getPath());
		SapLoginServer sap = new SapLoginServer(0, true, "800:demo:secret");
		System.clearProperty("sap.store");
		SapLoginServer impostor = new SapLoginServer(0, true, "800:demo:secret");
		System.setProperty("javax.net.ssl.trustStore", trusted.getPath());
		// This is the password SapLoginServer uses for its PKCS12 store, so the trusted file can
		// be opened as a trust store.
		System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
		try {
			assertNull(check(sap, "secret", "https", "/sap/bc/webdynpro/sap/wdr_ovs_test"));
			assertEquals("ServerMSG.NOTACCESSABLE", check(impostor, "secret", "https", "/sap/bc/webdynpro/sap/wdr_ovs_test"));
		} finally {
			sap.stop();
			impostor.stop();
		}
	}

	@Test
	public void aServerThatCanNotBeReachedIsNotAccessible() throws Exception {
		// Closing the socket right away leaves a port that was free a moment ago and now has no
		// listener.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		assertEquals("ServerMSG.NOTACCESSABLE", HTTPUtil.validateAccount("127.0.0.1", String.valueOf(socket.getLocalPort()), "800", "demo", "secret", "http", null));
	}
}
