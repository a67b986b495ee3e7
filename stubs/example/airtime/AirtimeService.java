/*
 * Stand-in for the airtime web service (https://airtime.example/airtime-services/v1.0/, can't be
 * had) and for the card issuer's 3-D Secure (ACS) page. It answers the app's five POST requests
 * from what they carry, keeping sessions and payments in memory:
 * - version/getMobileRechargeVersion: the system property airtime.version, read on each request,
 *   else the versionName of src/main/AndroidManifest.xml (read at start, from the working directory).
 * - topup/getTopupProducts: the number's dialling prefix gives country and operator (COUNTRIES,
 *   OPERATORS); each face value is priced in the Currency header's currency (EUR or CHF) through
 *   RATES, plus a service fee; each call opens a session with a new tokenKey and sessionKey.
 * - payment/processPayment: the card fields are decrypted with the session's sessionKey as
 *   AESUtils encrypts them. A card is refused (body.status "4") when its number fails the Luhn
 *   check, its expiry month is past, its CVV is not 3 digits (4 for Amex) or the holder's name is
 *   blank. An accepted card whose number ends in an odd digit needs 3-D Secure (status "1"); one
 *   ending in an even digit is paid at once (status "3").
 * - payment/checkPaymentStatus: the payment by transactionID, or the latest one for productToken.
 * - topup/sendTopup (paymentType "3"): a paid, unused payment is topped up once; again gives
 *   messageCode 161100. When the destination number or product differs from what was paid for,
 *   the top-up can't be delivered and the payment is refunded (status "6"). In-app purchases
 *   (paymentType "0") can't be verified here and are refused.
 * - ACS page: POST /acs/auth (MD, PaReq, TermUrl) shows a form; /acs/confirm (MD, TermUrl,
 *   result Y or N) marks the payment paid or refused and redirects to TermUrl?MD=..&mdStatus=Y|N.
 * Every answer has status ("0" = success), a numeric messageCode and messageInfo; failures use
 * codes of 5000 and above, so the app shows their text.
 */
package example.airtime;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static example.airtime.StandInServer.send;
import static java.nio.charset.StandardCharsets.UTF_8;

public class AirtimeService implements HttpHandler {

	public static final String BASE = "/airtime-services/v1.0/";
	public static final String ACS = "/acs/";
	public static final String ACS_URL = "https://" + StandInServer.HOST + ACS + "auth";

	/** ISO code, name, dialling code, currency, digits after the dialling code. */
	private static final String[][] COUNTRIES = {
			{ "CH", "Switzerland", "41", "CHF", "9" },
			{ "PH", "Philippines", "63", "PHP", "10" },
			{ "KE", "Kenya", "254", "KES", "9" },
			{ "NG", "Nigeria", "234", "NGN", "10" } };
	/** Country, operator id, name, national prefixes, face values (local currency), percent kept as tax. */
	private static final String[][] OPERATORS = {
			{ "CH", "411", "Swisscom", "79", "10 20 50", "0" },
			{ "CH", "412", "Sunrise", "76", "10 20 50", "0" },
			{ "CH", "413", "Salt", "78", "10 20 40", "0" },
			{ "PH", "631", "Globe", "915 916 917", "100 300 500", "12" },
			{ "PH", "632", "Smart", "918 919 920", "100 300 500", "12" },
			{ "KE", "2541", "Safaricom", "70 71 72", "100 250 500 1000", "0" },
			{ "KE", "2542", "Airtel Kenya", "73 78", "100 250 500", "0" },
			{ "NG", "2341", "MTN Nigeria", "803 806", "500 1000 2000", "0" },
			{ "NG", "2342", "Airtel Nigeria", "802 808", "500 1000 2000", "0" } };
	/** Units of each currency per euro. */
	private static final Map<String, BigDecimal> RATES = Map.of("EUR", new BigDecimal("1"),
			"CHF", new BigDecimal("0.94"), "PHP", new BigDecimal("63.50"), "KES", new BigDecimal("140"),
			"NGN", new BigDecimal("1650"));
	private static final Set<String> PAYING_CURRENCIES = Set.of("EUR", "CHF");
	/** Service fee: 10% of the wholesale price, at least 0.50. */
	private static final BigDecimal FEE_RATE = new BigDecimal("0.10");
	private static final BigDecimal MIN_FEE = new BigDecimal("0.50");

	private static AirtimeService instance;
	private final SecureRandom random = new SecureRandom();
	private final String manifestVersion;
	private final Map<String, Session> sessions = new HashMap<>();
	/** By transactionID, oldest first. */
	private final Map<String, Payment> payments = new LinkedHashMap<>();
	private final Map<String, Payment> byMd = new HashMap<>();

	private static final class Session {
		String tokenKey, sessionKey, msisdn, currency;
		String[] country, operator;
		final Map<String, JsonObject> options = new LinkedHashMap<>();
	}

	private static final class Payment {
		String transactionID, productId, amount, currency, paymentMethod, cardNumberMasked, paymentType, md, status;
		Session session;
		boolean used;
		JsonObject topup;
	}

	private AirtimeService(String manifestVersion) {
		this.manifestVersion = manifestVersion;
	}

	/** Starts the shared HTTPS server if needed and serves BASE and ACS on it; once per class loader. */
	public static synchronized AirtimeService start() throws IOException {
		if (instance == null) {
			Path manifest = Path.of("src", "main", "AndroidManifest.xml");
			String version = null;
			if (Files.exists(manifest)) {
				Matcher m = Pattern.compile("android:versionName=\"([^\"]*)\"").matcher(Files.readString(manifest));
				version = m.find() ? m.group(1) : null;
			}
			if (version == null && System.getProperty("airtime.version") == null) {
				throw new IOException("No airtime.version and no versionName in " + manifest.toAbsolutePath());
			}
			AirtimeService service = new AirtimeService(version);
			StandInServer.context(BASE, service);
			StandInServer.context(ACS, service::acs);
			instance = service;
		}
		return instance;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Airtime stand-in on https://" + StandInServer.HOST + BASE + " (version "
				+ System.getProperty("airtime.version", instance.manifestVersion) + "), 3-D Secure page " + ACS_URL);
		Thread.currentThread().join();
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			send(exchange, 405, "text/plain", "POST only");
			return;
		}
		String name = exchange.getRequestURI().getPath().substring(BASE.length());
		String paymentType = exchange.getRequestHeaders().getFirst("paymentType");
		JsonObject answer;
		try {
			String text = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
			JsonObject request = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
			switch (name) {
			case "version/getMobileRechargeVersion":
				answer = answer("0", "0", "OK");
				answer.addProperty("version", System.getProperty("airtime.version", manifestVersion));
				break;
			case "topup/getTopupProducts":
				answer = topupProducts(string(request, "phoneNumber"), exchange.getRequestHeaders().getFirst("Currency"));
				break;
			case "payment/processPayment":
				answer = processPayment(request, paymentType);
				break;
			case "payment/checkPaymentStatus":
				String id = string(request, "transactionID");
				Payment payment = id.isEmpty() ? latest(string(request, "productToken")) : payments.get(id);
				answer = payment == null ? answer("1", "5007", "No payment was found for this transaction")
						: withBody(answer("0", "0", "OK"), paymentInfo(payment));
				break;
			case "topup/sendTopup":
				answer = sendTopup(request, paymentType);
				break;
			default:
				send(exchange, 404, "text/plain", "No such service: " + name);
				return;
			}
		} catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
			answer = answer("1", "5000", "The request is not a JSON object of texts");
		}
		send(exchange, 200, "application/json;charset=UTF-8", answer.toString());
	}

	private JsonObject topupProducts(String phoneNumber, String currency) {
		if (currency == null || !PAYING_CURRENCIES.contains(currency)) {
			return answer("1", "5001", "Payment in \"" + currency + "\" is not offered; use EUR or CHF");
		}
		String digits = phoneNumber.replace(" ", "");
		if (!digits.matches("\\+?\\d{7,15}")) {
			return answer("1", "5002", "\"" + phoneNumber + "\" is not an international phone number");
		}
		digits = digits.replace("+", "");
		String[] country = null;
		for (String[] row : COUNTRIES) {
			if (digits.startsWith(row[2]) && (country == null || row[2].length() > country[2].length())) {
				country = row;
			}
		}
		if (country == null) {
			return answer("1", "5003", "No operator serves numbers starting +" + digits.substring(0, 3));
		}
		String national = digits.substring(country[2].length());
		if (national.length() != Integer.parseInt(country[4])) {
			return answer("1", "5002", "A number in " + country[1] + " has " + country[4] + " digits after +" + country[2]);
		}
		String[] operator = null;
		for (String[] row : OPERATORS) {
			for (String prefix : row[3].split(" ")) {
				if (row[0].equals(country[0]) && national.startsWith(prefix)) {
					operator = row;
				}
			}
		}
		if (operator == null) {
			return answer("1", "5003", "No operator in " + country[1] + " serves numbers starting +" + country[2] + " "
					+ national.substring(0, 2));
		}
		Session session = new Session();
		session.tokenKey = UUID.randomUUID().toString();
		session.sessionKey = hex(16);
		session.msisdn = "+" + digits;
		session.currency = currency;
		session.country = country;
		session.operator = operator;
		JsonArray options = new JsonArray();
		for (String value : operator[4].split(" ")) {
			BigDecimal local = new BigDecimal(value);
			BigDecimal wholesale = local.multiply(RATES.get(currency)).divide(RATES.get(country[3]), 2, RoundingMode.HALF_UP);
			BigDecimal fee = wholesale.multiply(FEE_RATE).max(MIN_FEE).setScale(2, RoundingMode.HALF_UP);
			JsonObject option = new JsonObject();
			option.addProperty("product", value);
			option.addProperty("serviceFee", fee.toPlainString());
			option.addProperty("wholesalePrice", wholesale.toPlainString());
			option.addProperty("retailPrice", wholesale.add(fee).toPlainString());
			option.addProperty("localAmountReceived", local.multiply(new BigDecimal(100 - Integer.parseInt(operator[5])))
					.movePointLeft(2).stripTrailingZeros().toPlainString());
			option.addProperty("localValue", value);
			// No Play products: in-app purchases can't be verified here.
			option.add("mobileMarketPrice", JsonNull.INSTANCE);
			option.addProperty("mobileMarketId", "");
			option.addProperty("id", operator[1] + "-" + value);
			session.options.put(operator[1] + "-" + value, option);
			options.add(option);
		}
		sessions.put(session.tokenKey, session);
		JsonObject body = new JsonObject();
		body.addProperty("tokenKey", session.tokenKey);
		body.addProperty("destinationMsisdn", session.msisdn);
		body.addProperty("country", country[1]);
		body.addProperty("countryId", country[0]);
		body.addProperty("destinationCurrency", country[3]);
		body.addProperty("operator", operator[2]);
		body.addProperty("operatorId", operator[1]);
		body.addProperty("originatingCurrency", currency);
		body.addProperty("sessionKey", session.sessionKey);
		body.add("operationOptions", options);
		return withBody(answer("0", "0", "OK"), body);
	}

	private JsonObject processPayment(JsonObject request, String paymentType) {
		Session session = sessions.get(string(request, "productToken"));
		if (session == null) {
			return answer("1", "5004", "This offer has expired; please choose the product again");
		}
		JsonObject option = session.options.get(string(request, "productId"));
		if (option == null || !session.currency.equals(string(request, "currency"))
				|| !string(request, "amount").matches("\\d+(\\.\\d+)?")
				|| new BigDecimal(string(request, "amount")).compareTo(option.get("retailPrice").getAsBigDecimal()) != 0) {
			return answer("1", "5005", "The amount does not match the chosen product");
		}
		String number, cvv, expiry, holder;
		try {
			number = decrypt(string(request, "cardNumber"), session.sessionKey);
			cvv = decrypt(string(request, "cvv"), session.sessionKey);
			expiry = decrypt(string(request, "expiryDate"), session.sessionKey);
			holder = decrypt(string(request, "cardHolderName"), session.sessionKey);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return answer("1", "5006", "The card details could not be read");
		}
		String refusal = refusal(number, cvv, expiry, holder);
		Payment payment = new Payment();
		payment.transactionID = "P" + hex(8);
		payment.session = session;
		payment.productId = string(request, "productId");
		payment.amount = option.get("retailPrice").getAsString();
		payment.currency = session.currency;
		payment.paymentMethod = number.startsWith("4") ? "Visa" : number.matches("5[1-5].*|2[2-7].*") ? "MasterCard"
				: number.matches("3[47].*") ? "Amex" : "Card";
		payment.cardNumberMasked = number.length() > 4 ? "*".repeat(number.length() - 4) + number.substring(number.length() - 4) : "****";
		payment.paymentType = paymentType;
		if (refusal != null) {
			payment.status = "4";
		} else if ((number.charAt(number.length() - 1) - '0') % 2 == 1) {
			payment.status = "1";
			payment.md = hex(16);
			byMd.put(payment.md, payment);
		} else {
			payment.status = "3";
		}
		payments.put(payment.transactionID, payment);
		return withBody(answer("0", "0", refusal != null ? refusal : "OK"), paymentInfo(payment));
	}

	/** Why the card is refused, or null when it is accepted. expiry is "MM/YY". */
	private static String refusal(String number, String cvv, String expiry, String holder) {
		if (!number.matches("\\d{12,19}") || !luhn(number)) {
			return "The card number is not valid";
		}
		Matcher m = Pattern.compile("(0[1-9]|1[0-2])/(\\d\\d)").matcher(expiry);
		if (!m.matches()) {
			return "The expiry date is not valid";
		}
		if (YearMonth.of(2000 + Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1))).isBefore(YearMonth.now())) {
			return "The card has expired";
		}
		if (!cvv.matches(number.matches("3[47].*") ? "\\d{4}" : "\\d{3}")) {
			return "The security code is not valid";
		}
		return holder.isBlank() ? "The card holder's name is missing" : null;
	}

	private static boolean luhn(String number) {
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int digit = number.charAt(number.length() - 1 - i) - '0';
			sum += i % 2 == 0 ? digit : digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
		}
		return sum % 10 == 0;
	}

	private JsonObject sendTopup(JsonObject request, String paymentType) {
		if (!"3".equals(paymentType)) {
			return answer("1", "5008", "0".equals(paymentType) ? "In-app purchases can't be verified; please pay by card"
					: "Payment type " + paymentType + " is not accepted");
		}
		Payment payment = payments.get(string(request, "transactionID"));
		if (payment == null || !"3".equals(payment.status) && !"6".equals(payment.status)) {
			return answer("1", "5009", "This transaction has not been paid");
		}
		if (payment.used) {
			return withBody(answer("1", "161100", "This payment has already been used for a top-up"), payment.topup);
		}
		Session session = payment.session;
		if ("6".equals(payment.status) || !payment.productId.equals(string(request, "productId"))
				|| !session.msisdn.equals("+" + string(request, "destinationMsisdn").replaceAll("\\D", ""))) {
			payment.status = "6";
			return withBody(answer("1", "5010", "The top-up could not be delivered as requested; the payment has been refunded"),
					topupBody(payment, payment.transactionID, string(request, "senderMsisdn"), "0"));
		}
		payment.used = true;
		payment.topup = topupBody(payment, "T" + hex(8), string(request, "senderMsisdn"),
				session.options.get(payment.productId).get("product").getAsString());
		return withBody(answer("0", "0", "OK"), payment.topup);
	}

	private static JsonObject topupBody(Payment payment, String transactionID, String sender, String productSent) {
		Session session = payment.session;
		JsonObject body = new JsonObject();
		body.addProperty("transactionID", transactionID);
		body.addProperty("msisdn", sender);
		body.addProperty("destinationMsisdn", session.msisdn);
		body.addProperty("country", session.country[1]);
		body.addProperty("countryId", session.country[0]);
		body.addProperty("operator", session.operator[2]);
		body.addProperty("originatingCurrency", payment.currency);
		body.addProperty("destinationCurrency", session.country[3]);
		body.add("productRequested", session.options.get(payment.productId).get("product"));
		body.addProperty("actualProductSent", productSent);
		body.addProperty("retailPrice", payment.amount);
		body.add("paymentInfo", paymentInfo(payment));
		return body;
	}

	private static JsonObject paymentInfo(Payment payment) {
		JsonObject body = new JsonObject();
		body.addProperty("status", payment.status);
		body.addProperty("transactionID", payment.transactionID);
		body.addProperty("amount", payment.amount);
		body.addProperty("currency", payment.currency);
		body.addProperty("paymentMethod", payment.paymentMethod);
		body.addProperty("cardNumberMasked", payment.cardNumberMasked);
		body.addProperty("paymentType", payment.paymentType);
		// The app cuts this at the last "?" (ACS URL) and the last "=" (MD).
		body.add("secure3D", "1".equals(payment.status) ? new JsonPrimitive(
				Base64.getEncoder().encodeToString((ACS_URL + "?MD=" + payment.md).getBytes(UTF_8))) : JsonNull.INSTANCE);
		body.addProperty("usedForTopup", String.valueOf(payment.used));
		return body;
	}

	private Payment latest(String tokenKey) {
		Payment found = null;
		for (Payment payment : payments.values()) {
			if (payment.session.tokenKey.equals(tokenKey)) {
				found = payment;
			}
		}
		return found;
	}

	/** The ACS page: "auth" shows the form for an MD; "confirm" records the answer and returns to TermUrl. */
	private synchronized void acs(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			String[] parts = pair.split("=", 2);
			if (parts.length == 2) {
				form.put(URLDecoder.decode(parts[0], UTF_8), URLDecoder.decode(parts[1], UTF_8));
			}
		}
		String md = form.getOrDefault("MD", "");
		String termUrl = form.getOrDefault("TermUrl", "");
		// The payment is found by MD alone, and the PaReq sent with the form is never read,
		// whereas a 3-D Secure 1.0 ACS takes the purchase details from the PaReq it is given.
		Payment payment = byMd.get(md);
		String page = exchange.getRequestURI().getPath().substring(ACS.length());
		if ("auth".equals(page) && payment != null && "1".equals(payment.status)) {
			// The page only offers Confirm and Cancel buttons, whereas an issuer's 3-D Secure page
			// asks the card holder to prove who they are, such as with a password or one-time
			// code, before it answers.
			send(exchange, 200, "text/html;charset=UTF-8", "<!DOCTYPE html><html><head><meta name=\"viewport\" "
					+ "content=\"width=device-width\"><title>3-D Secure</title></head><body><h3>3-D Secure</h3>"
					+ "<p>Confirm the payment of " + payment.amount + " " + payment.currency + " with card "
					+ payment.cardNumberMasked + ".</p><form method=\"post\" action=\"" + ACS + "confirm\">"
					+ "<input type=\"hidden\" name=\"MD\" value=\"" + escape(md) + "\">"
					+ "<input type=\"hidden\" name=\"TermUrl\" value=\"" + escape(termUrl) + "\">"
					+ "<button type=\"submit\" name=\"result\" value=\"Y\">Confirm</button> "
					+ "<button type=\"submit\" name=\"result\" value=\"N\">Cancel</button></form></body></html>");
		} else if ("confirm".equals(page)) {
			String error = null;
			if (payment == null || !"1".equals(payment.status)) {
				error = "No authentication is pending for this MD";
			} else if ("N".equals(form.get("result"))) {
				payment.status = "4";
				error = "Authentication cancelled by the card holder";
			} else {
				payment.status = "3";
			}
			if (termUrl.isEmpty()) {
				send(exchange, 200, "text/html;charset=UTF-8", "<p>" + (error == null ? "Authenticated." : escape(error)) + "</p>");
				return;
			}
			// A 3-D Secure 1.0 ACS returns to TermUrl by having the browser POST a form carrying
			// PaRes and MD; this stub instead sends a 302 redirect with MD and mdStatus in the
			// query and never produces a PaRes.
			exchange.getResponseHeaders().set("Location", termUrl + (termUrl.contains("?") ? "&" : "?") + "MD="
					+ URLEncoder.encode(md, UTF_8) + "&mdStatus=" + (error == null ? "Y"
					: "N&mdErrorMessage=" + URLEncoder.encode(error, UTF_8)));
			send(exchange, 302, "text/plain", "");
		} else {
			send(exchange, 404, "text/html;charset=UTF-8", "<p>No authentication is pending for this MD.</p>");
		}
	}

	/** Mirrors AESUtils: key = first 16 bytes of SHA-256(key text), AES/ECB/PKCS5Padding, Base64. */
	private static String decrypt(String text, String key) throws GeneralSecurityException {
		byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8)), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), UTF_8);
	}

	private static JsonObject answer(String status, String messageCode, String messageInfo) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", status);
		answer.addProperty("messageCode", messageCode);
		answer.addProperty("messageInfo", messageInfo);
		return answer;
	}

	private static JsonObject withBody(JsonObject answer, JsonObject body) {
		answer.add("body", body);
		return answer;
	}

	private static String string(JsonObject object, String key) {
		JsonElement element = object.get(key);
		return element == null || element.isJsonNull() ? "" : element.getAsString();
	}

	private String hex(int bytes) {
		byte[] data = new byte[bytes];
		random.nextBytes(data);
		StringBuilder text = new StringBuilder();
		for (byte b : data) {
			text.append(String.format("%02x", b));
		}
		return text.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
