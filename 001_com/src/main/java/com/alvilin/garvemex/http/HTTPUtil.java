/*
 * Checks a username and password by posting a login form to a remote web server and turning the
 * HTTP outcome into a message key. validateAccount builds the form fields and request headers,
 * fills in a default scheme and path, and hands them to doPost. doPost sends the request with
 * 5-second timeouts and reduces the outcome to 0, 1 or 2: a redirect counts as a successful login,
 * an exception as an unreachable server, and any other status as rejected credentials. empty is a
 * general null-or-blank test that other classes also use.
 */
package com.alvilin.garvemex.http;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;

public class HTTPUtil {
	public static String validateAccount(String serverLocation,
			String serverPort, String serverClient, String username,
			String password, String protocol, String path) {
		// Protocol.registerProtocol writes to a static registry, so each call replaces the https
		// handler for every HttpClient in the JVM.
		Protocol myhttps = new Protocol("https",
				new SSLProtocolSocketFactory(), 443); // A self-signed server
														// must be in the trust store

		Protocol.registerProtocol("https", myhttps);

		// These are the form fields of the POST body; only the client, user and password vary, and
		// the rest are fixed values the login form expects.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sap-client", serverClient);
		params.put("sap-password", password);
		params.put("sap-user", username);
		params.put("sap-accessibility", "");
		params.put("sap-language", "EN");
		params.put("sap-system-login", "onLogin");
		params.put("sap-system-login-basic_auth", "");
		params.put("sap-system-login-cookie_disabled", "");
		params.put("sap-system-login-oninputprocessing", "onLogin");
		params.put("sap-urlscheme", "");

		Map<String, String> header = new HashMap<String, String>();
		header.put("Accept",
				"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		header.put("Accept-Encoding", "gzip, deflate");
		header.put("Accept-Language", "en-US,en;q=0.5");
		header.put("Host", serverLocation + ":" + serverPort);
		header.put("User-Agent",
				"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:19.0) Gecko/20100101 Firefox/19.0");
		// A null, empty or whitespace-only protocol falls back to http; any other value, such as
		// "HTTPS" in main, is used in the URL as given.
		if (empty(protocol)) {
			protocol = "http";
		}
		if (empty(path)) {
			path = "/sap/bc/gui/sap/its/webgui";
		}
		// doPost gets null as the raw body, so only the form fields are sent.
		int result = doPost(protocol + "://" + serverLocation + ":"
				+ serverPort + path, params, header, null);

		// Null means success; otherwise the caller gets a message key to resolve.
		if (result == 0) {
			return null;
		} else if (result == 1) {// The SAP server is not accessed on
			return "ServerMSG.NOTACCESSABLE";
		} else {// The user name or the password is incorrect. Verify the data
				// and enter it again
			return "ServerMSG.NAMEPASSWORDWRONG";
		}
	}

	/**
	 * Manual check that reads the server and port from system properties, with fallbacks, and
	 * prints null or a message key.
	 */
	public static void main(String[] args) {
		System.out
				.println(validateAccount(System.getProperty("sap.server", "203.0.113.10"),
						System.getProperty("sap.port", "8410"), "800", "demo_user",
						"<password>", "HTTPS", "/sap/bc/webdynpro/sap/wdr_ovs_test"));
	}

	/**
	 * Returns true for null, for a string that is blank after trim, and for Boolean.FALSE; any
	 * other object, including the number 0, counts as non-empty.
	 */
	public static boolean empty(Object value) {
		if (value == null) {
			return true;
		}

		if (value instanceof String) {
			return "".equals(value.toString().trim());
		} else if (value instanceof Boolean) {
			return !(Boolean) value;
		}

		return false;
	}

	/**
	 * body may be null or empty, but header must not be null, because it is iterated without a
	 * check.
	 */
	public static int doPost(String url, Map<String, String> body,
			Map<String, String> header, String bodyStr) {
		HttpClient httpClient = new HttpClient();
		PostMethod postMethod = new PostMethod(url);
		// Each map entry becomes one form pair; HashMap order is unspecified, so the order of
		// fields in the body is not fixed.
		if (body != null && !body.isEmpty()) {
			NameValuePair[] ele = new NameValuePair[body.size()];
			int i = 0;
			for (Map.Entry<String, String> e : body.entrySet()) {
				ele[i] = new NameValuePair();
				ele[i].setName(e.getKey());
				ele[i].setValue(e.getValue());
				i++;
			}
			postMethod.setRequestBody(ele);
		}
		// A non-null bodyStr is set after the form pairs and so replaces them as the request body.
		if (bodyStr != null) {
			postMethod.setRequestBody(bodyStr);
		}
		for (Map.Entry<String, String> e : header.entrySet()) {
			postMethod.setRequestHeader(e.getKey(), e.getValue());
		}
		int statusCode = 0;

		// Both the connect timeout and the read timeout are 5000 ms; a timeout surfaces as an
		// exception and yields 1.
		try {
			httpClient.setConnectionTimeout(5000);
			httpClient.setTimeout(5000);
			statusCode = httpClient.executeMethod(postMethod);
		} catch (Exception e) {
			e.printStackTrace();
			postMethod.releaseConnection();
			return 1;// The SAP server is not accessed on
		}

		// Only 301 and 302 count as success, so even a 200 returns 2; the connection is released
		// on every return path.
		if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY
				|| statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
			postMethod.releaseConnection();
			return 0;// ok
		} else {
			postMethod.releaseConnection();
			return 2; // The user name or the password is incorrect. Verify
						// the data and enter it again
		}
	}

}
