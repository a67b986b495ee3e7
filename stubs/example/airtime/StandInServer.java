/*
 * Stand-in for the hosts behind the app's fixed URLs (https://airtime.example/...), which can't be
 * had: one HTTPS server on this machine's loopback port 443, started once per class loader, with a
 * self-signed certificate for airtime.example made by keytool when it starts. The stand-in
 * backends add their paths to it with context(). The app reaches it when airtime.example is mapped
 * to the loopback address (e.g. -Djdk.net.hosts.file).
 */
package example.airtime;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

	public static final String HOST = "airtime.example";
	public static final int PORT = 443;

	private static HttpsServer server;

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

	/** A key pair and self-signed certificate for HOST, made by the JDK's keytool in a temp keystore. */
	private static SSLContext sslContext() throws IOException {
		Path dir = Files.createTempDirectory("stand-in-tls");
		Path store = dir.resolve("stand-in.p12");
		String password = UUID.randomUUID().toString();
		String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
		Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", HOST, "-keyalg", "RSA",
				"-keysize", "2048", "-validity", "365", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
				"-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", password,
				"-keypass", password).redirectErrorStream(true).start();
		String output = new String(readAll(process.getInputStream()));
		try {
			if (process.waitFor() != 0) {
				throw new IOException("keytool failed: " + output);
			}
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(store)) {
				keyStore.load(in, password.toCharArray());
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keyStore, password.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers.getKeyManagers(), null, null);
			return context;
		} catch (InterruptedException | GeneralSecurityException e) {
			throw new IOException(e);
		} finally {
			Files.deleteIfExists(store);
			Files.deleteIfExists(dir);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
