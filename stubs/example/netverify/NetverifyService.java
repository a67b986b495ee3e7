/*
 * Stand-in for the ID-scan SDK's backend (https://localhost/netverify/, the default of the setting
 * evrario.netverify.baseUrl), which can't be had. It serves these paths on StandInServer and
 * answers from what it receives, keeping the scan references in memory:
 * - Every call but templates needs "Authorization: Basic base64(token:secret)" with a non-blank
 *   token and secret, else 401.
 * - POST initiate: a new scan reference, and the countries with their document types (OFFERS).
 * - PUT {scanReference} {"country", "idType"}: the attempt is accepted ({}) for an offered country
 *   and type, else refused ({"httpStatus": "403", "message"}); an unknown reference gives 404.
 * - GET templates/{country}/{idType}: the template of an offered type read by template matching
 *   (thirdPartyOcr): the document's outline in tenths of a millimetre; 404 for others.
 * - POST {scanReference}/data {"documentId", "scanModes", "documentData"?, "frontImage"?} and
 *   POST {scanReference}/extract {"documentId", "image"}: after an accepted attempt, the document
 *   data: the data received, the attempt's issuingCountry and idType, and the size ("WxH") of the
 *   image received (frontImageSize, imageSize), read from the JPEG; 409 without an attempt.
 */
package example.netverify;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import example.airtime.StandInServer;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Routes each request by path segments and method in a fixed order: template lookups are answered
 * before the credential check, then initiate, then the scan reference must be known before any PUT
 * or data call is matched. The handler is synchronized, so only one request at a time touches the
 * attempts map, and a reference stays in memory for the life of the instance.
 */
public class NetverifyService implements HttpHandler {

	public static final String BASE = "/netverify/";

	/** Country, then its document types: idType, scanMode, scanSide, thirdPartyOcr, fallbackScan. */
	private static final String[][][] OFFERS = {
			{ { "AUT" }, { "PASSPORT", "PICTURE_LINEFIND", "FRONT", "true", "false" },
					{ "IDENTITY_CARD", "PICTURE_LINEFIND", "FRONT", "false", "false" } },
			{ { "USA" }, { "DRIVER_LICENSE", "PDF417", "BACK", "false", "true" } } };
	private static NetverifyService instance;

	/** Scan reference to its accepted attempt (country, idType), or to null before one. */
	private final Map<String, String[]> attempts = new HashMap<>();

	/** Serves BASE on the shared stand-in server; once per class loader. */
	public static synchronized void start() throws IOException {
		if (instance == null) {
			instance = new NetverifyService();
			StandInServer.context(BASE, instance);
		}
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring(BASE.length()).split("/");
		String method = exchange.getRequestMethod();
		String credentials = exchange.getRequestHeaders().getFirst("Authorization");
		String text = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
		JsonObject request = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
		JsonObject answer = new JsonObject();
		if (path.length == 3 && path[0].equals("templates") && method.equals("GET")) {
			String[] offered = offered(path[1], path[2]);
			if (offered != null && Boolean.parseBoolean(offered[3])) {
				// ID-3 for passports, ID-1 for cards
				send(exchange, 200, path[2].equals("PASSPORT") ? "1250x880" : "856x540");
			} else {
				send(exchange, 404, "No template");
			}
		} else if (!validCredentials(credentials)) {
			send(exchange, 401, "Basic credentials token:secret needed");
		} else if (path.length == 1 && path[0].equals("initiate") && method.equals("POST")) {
			String reference = UUID.randomUUID().toString();
			attempts.put(reference, null);
			answer.addProperty("scanReference", reference);
			JsonArray countries = new JsonArray();
			for (String[][] offer : OFFERS) {
				JsonObject country = new JsonObject();
				country.addProperty("isoCode", offer[0][0]);
				JsonArray types = new JsonArray();
				for (int i = 1; i < offer.length; i++) {
					JsonObject type = new JsonObject();
					type.addProperty("idType", offer[i][0]);
					type.addProperty("scanMode", offer[i][1]);
					type.addProperty("scanSide", offer[i][2]);
					type.addProperty("thirdPartyOcr", Boolean.parseBoolean(offer[i][3]));
					type.addProperty("fallbackScan", Boolean.parseBoolean(offer[i][4]));
					types.add(type);
				}
				country.add("documentTypes", types);
				countries.add(country);
			}
			answer.add("countries", countries);
			send(exchange, 200, answer.toString());
		} else if (!attempts.containsKey(path[0])) {
			send(exchange, 404, "Unknown scan reference");
		} else if (path.length == 1 && method.equals("PUT")) {
			String country = request.has("country") ? request.get("country").getAsString() : "";
			String idType = request.has("idType") ? request.get("idType").getAsString() : "";
			if (offered(country, idType) != null) {
				attempts.put(path[0], new String[] { country, idType });
			} else {
				answer.addProperty("httpStatus", "403");
				answer.addProperty("message", idType + " of " + country + " is not offered");
			}
			send(exchange, 200, answer.toString());
		} else if (path.length == 2 && (path[1].equals("data") || path[1].equals("extract")) && method.equals("POST")) {
			String[] attempt = attempts.get(path[0]);
			if (attempt == null) {
				send(exchange, 409, "No attempt started");
				return;
			}
			JsonObject data = request.has("documentData") ? request.getAsJsonObject("documentData") : new JsonObject();
			data.addProperty("issuingCountry", attempt[0]);
			data.addProperty("idType", attempt[1]);
			for (String image : new String[] { "frontImage", "image" }) {
				if (request.has(image)) {
					BufferedImage picture = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(request.get(image).getAsString())));
					data.addProperty(image + "Size", picture == null ? "unreadable" : picture.getWidth() + "x" + picture.getHeight());
				}
			}
			answer.add("documentData", data);
			send(exchange, 200, answer.toString());
		} else {
			send(exchange, 404, "No such call");
		}
	}

	/**
	 * Any Basic header with a non-blank token and secret passes here, unlike the real service,
	 * which checks the pair against an account; a payload that is not valid Base64 counts as
	 * missing credentials, not as an error.
	 */
	private static boolean validCredentials(String header) {
		if (header == null || !header.startsWith("Basic ")) {
			return false;
		}
		try {
			String[] pair = new String(Base64.getDecoder().decode(header.substring(6)), UTF_8).split(":", 2);
			return pair.length == 2 && !pair[0].isBlank() && !pair[1].isBlank();
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/** The offered document type of the country, or null. */
	private static String[] offered(String country, String idType) {
		for (String[][] offer : OFFERS) {
			for (int i = 1; offer[0][0].equals(country) && i < offer.length; i++) {
				if (offer[i][0].equals(idType)) {
					return offer[i];
				}
			}
		}
		return null;
	}

	private static void send(HttpExchange exchange, int code, String text) throws IOException {
		StandInServer.send(exchange, code, text.startsWith("{") ? "application/json;charset=UTF-8" : "text/plain", text);
	}
}
