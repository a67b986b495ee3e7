/*
 * Stand-in for the card-scan SDK's backend (can't be had), served by StandInServer under PATH, where
 * NetswipeSession's default base URL points. Every request is a POST with Basic credentials
 * (token:secret, neither empty), else 405 or 401. Scans are kept in memory:
 * - PATH: opens a scan for these credentials and answers {"scanReference": a new id}.
 * - PATH/<scanReference>/: {"changedCardHolderName": name} records the holder's name the user
 *   confirmed for the scan; 404 when the scan is unknown or was opened with other credentials,
 *   400 without a name.
 */
package example.netswipe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import example.airtime.StandInServer;

import static java.nio.charset.StandardCharsets.UTF_8;

public class NetswipeService implements HttpHandler {

	public static final String PATH = "/netswipe";

	private static NetswipeService instance;
	/** Credentials that opened each scan, by scan reference. */
	private final Map<String, String> scans = new HashMap<>();
	private final Map<String, String> names = new HashMap<>();

	/** Serves PATH on the shared HTTPS server, starting it if needed; once per class loader. */
	public static synchronized NetswipeService start() throws IOException {
		if (instance == null) {
			NetswipeService service = new NetswipeService();
			StandInServer.context(PATH, service);
			instance = service;
		}
		return instance;
	}

	/** The name last confirmed for the scan, or null. */
	public synchronized String cardHolderName(String scanReference) {
		return names.get(scanReference);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String credentials = credentials(exchange.getRequestHeaders().getFirst("Authorization"));
		String rest = exchange.getRequestURI().getPath().substring(PATH.length());
		if (!"POST".equals(exchange.getRequestMethod())) {
			send(exchange, 405, "POST only");
		} else if (credentials == null) {
			send(exchange, 401, "Basic credentials needed");
		} else if (rest.isEmpty() || rest.equals("/")) {
			String scanReference = UUID.randomUUID().toString();
			scans.put(scanReference, credentials);
			JsonObject answer = new JsonObject();
			answer.addProperty("scanReference", scanReference);
			send(exchange, 200, answer.toString());
		} else {
			String scanReference = rest.length() > 1 ? rest.substring(1, rest.length() - 1) : "";
			JsonElement name = body(exchange.getRequestBody()).get("changedCardHolderName");
			if (!rest.startsWith("/") || !rest.endsWith("/") || !credentials.equals(scans.get(scanReference))) {
				send(exchange, 404, "No such scan");
			} else if (name == null || !name.isJsonPrimitive()) {
				send(exchange, 400, "changedCardHolderName needed");
			} else {
				names.put(scanReference, name.getAsString());
				send(exchange, 200, "{}");
			}
		}
	}

	/** token:secret from a Basic Authorization header, or null when either part is missing. */
	private static String credentials(String header) {
		if (header == null || !header.startsWith("Basic ")) {
			return null;
		}
		try {
			String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), UTF_8);
			int colon = credentials.indexOf(':');
			return colon > 0 && colon < credentials.length() - 1 ? credentials : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static JsonObject body(InputStream in) throws IOException {
		try {
			JsonElement body = JsonParser.parseString(new String(in.readAllBytes(), UTF_8));
			return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
		} catch (JsonParseException e) {
			return new JsonObject();
		}
	}

	private static void send(HttpExchange exchange, int code, String text) throws IOException {
		StandInServer.send(exchange, code, "application/json", text);
	}
}
