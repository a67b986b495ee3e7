/*
 * Stand-in for the hosts behind the app's fixed URLs (https://airtime.example/...), which can't be
 * had, and for the SDK's backend (a setting points the SDK at https://localhost/): one HTTPS
 * server on this machine's loopback port 443, started once per class loader. Its certificate, for
 * airtime.example and localhost, is signed by a stand-in issuer; keytool makes both when it starts
 * and the server sends the chain of two. The stand-in backends add their paths to it with
 * context(). The app reaches it when airtime.example is mapped to the loopback address (e.g.
 * -Djdk.net.hosts.file).
 */
package example.airtime;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer {

	public static final String HOST = "airtime.example";
	public static final int PORT = 443;

	private static HttpsServer server;
	private static PublicKey issuerKey;

	private StandInServer() {
	}

	/** Starts the server on the first call; later calls return the running one. */
	public static synchronized HttpsServer start() throws IOException {
		if (server == null) {
			HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			https.setExecutor(Executors.newCachedThreadPool(runnable -> {
				Thread thread = new Thread(runnable, "stand-in-https");
				thread.setDaemon(true);
				return thread;
			}));
			https.start();
			server = https;
		}
		return server;
	}

	/** Serves path (and everything below it) with handler, starting the server if needed. */
	public static synchronized void context(String path, HttpHandler handler) throws IOException {
		start().createContext(path, handler);
	}

	/** The public key of the issuer that signed the server's certificate (for a client's pin). */
	public static synchronized PublicKey issuerKey() throws IOException {
		start();
		return issuerKey;
	}

	/**
	 * An issuer key pair, and a key pair for the server whose certificate the issuer signs, made by
	 * the JDK's keytool in a temp keystore; the server's key goes into memory with its chain.
	 */
	private static SSLContext sslContext() throws IOException {
		Path dir = Files.createTempDirectory("stand-in-tls");
		Path store = dir.resolve("stand-in.p12");
		Path request = dir.resolve("server.csr");
		Path certificate = dir.resolve("server.pem");
		String password = UUID.randomUUID().toString();
		try {
			keytool(store, password, "-genkeypair", "-alias", "issuer", "-keyalg", "RSA", "-keysize", "2048",
					"-validity", "365", "-dname", "CN=Stand-in issuer", "-ext", "bc:c");
			keytool(store, password, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
					"-validity", "365", "-dname", "CN=" + HOST);
			keytool(store, password, "-certreq", "-alias", "server", "-file", request.toString());
			keytool(store, password, "-gencert", "-alias", "issuer", "-validity", "365", "-infile", request.toString(),
					"-outfile", certificate.toString(), "-ext", "SAN=dns:" + HOST + ",dns:localhost");
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(store)) {
				keyStore.load(in, password.toCharArray());
			}
			Certificate issuer = keyStore.getCertificate("issuer");
			Certificate server;
			try (InputStream in = Files.newInputStream(certificate)) {
				server = CertificateFactory.getInstance("X.509").generateCertificate(in);
			}
			KeyStore serverStore = KeyStore.getInstance("PKCS12");
			serverStore.load(null, null);
			serverStore.setKeyEntry("server", keyStore.getKey("server", password.toCharArray()),
					password.toCharArray(), new Certificate[] { server, issuer });
			issuerKey = issuer.getPublicKey();
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(serverStore, password.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		} finally {
			for (Path file : new Path[] { store, request, certificate, dir }) {
				Files.deleteIfExists(file);
			}
		}
	}

	private static void keytool(Path store, String password, String... args) throws IOException {
		List<String> command = new ArrayList<>(Arrays.asList(
				Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
		command.addAll(Arrays.asList(args));
		command.addAll(Arrays.asList("-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", password,
				"-keypass", password));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		try {
			if (process.waitFor() != 0) {
				throw new IOException("keytool failed: " + output);
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** Answers with text as the body; an empty text sends no body. */
	public static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
