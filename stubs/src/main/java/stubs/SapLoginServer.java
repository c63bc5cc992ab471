package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for an SAP system's web GUI login page, on the JDK's own HTTP server, listening on the
 * loopback address. A POST of the login form (sap-system-login=onLogin) to any path answers a
 * redirect to a session page when sap-client, sap-user and sap-password match one of the accounts
 * it was started with, and the login page again (200) otherwise. Over https it serves a
 * self-signed certificate that it makes at start with the JDK's keytool, in a PKCS12 store (password
 * "stand-in") kept at the path that the system property sap.store names, else in a temporary file.
 * A client that is to trust the stand-in takes that store as its trust store.
 *
 * Start: java -cp stubs/target/classes stubs.SapLoginServer PORT http|https CLIENT:USER:PASSWORD...
 */
public class SapLoginServer {

	private static final String STORE_PASSWORD = "stand-in";
	private final Set<String> accounts;
	private final HttpServer server;

	public SapLoginServer(int port, boolean https, String... accounts) throws Exception {
		this.accounts = new HashSet<String>(Arrays.asList(accounts));
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
		if (https) {
			HttpsServer httpsServer = HttpsServer.create(address, 0);
			httpsServer.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
			server = httpsServer;
		} else {
			server = HttpServer.create(address, 0);
		}
		server.createContext("/", this::answer);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : read(exchange.getRequestBody()).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String path = exchange.getRequestURI().getPath();
		if ("POST".equals(exchange.getRequestMethod()) && "onLogin".equals(form.get("sap-system-login"))
				&& accounts.contains(form.get("sap-client") + ":" + form.get("sap-user") + ":" + form.get("sap-password"))) {
			exchange.getResponseHeaders().set("Location", path + "?sap-contextid=" + UUID.randomUUID());
			exchange.sendResponseHeaders(302, -1);
		} else {
			byte[] page = ("<html><body><form method=\"post\" action=\"" + path + "\">"
					+ "<input name=\"sap-client\"><input name=\"sap-user\"><input type=\"password\" name=\"sap-password\">"
					+ "<button name=\"sap-system-login\" value=\"onLogin\">Log On</button></form></body></html>").getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
		}
		exchange.close();
	}

	private static String read(InputStream in) {
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}

	private static SSLContext selfSigned() throws Exception {
		String kept = System.getProperty("sap.store");
		File store = kept != null ? new File(kept) : File.createTempFile("sap-login", ".p12");
		store.delete();
		if (kept == null) {
			store.deleteOnExit();
		}
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "sap", "-keyalg", "RSA", "-dname", "CN=localhost",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", STORE_PASSWORD).start();
		if (process.waitFor() != 0) {
			throw new IOException("keytool could not make the certificate: " + read(process.getErrorStream()));
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(store);
		keyStore.load(in, STORE_PASSWORD.toCharArray());
		in.close();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, STORE_PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	public static void main(String[] args) throws Exception {
		new SapLoginServer(Integer.parseInt(args[0]), "https".equalsIgnoreCase(args[1]), Arrays.copyOfRange(args, 2, args.length));
		System.out.println("SAP login stand-in on " + args[1] + "://127.0.0.1:" + args[0]);
	}
}
