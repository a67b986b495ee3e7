/*
 * Gathers stateless helpers plus one piece of shared state, the cached country list.
 * getListCountry reads the countries asset and replaces that cache on every call, while
 * checkValidPhone only reads it, so a country list must be loaded before a phone can be checked
 * against a country. Both asset readers go through readAsset. The request headers draw on
 * generateActionKey, generateUserKey and the device and location holders. The field checks mark
 * every failing EditText instead of stopping at the first.
 */
package com.rendara.mw.infrastructure;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.rendara.mw.R;
import com.rendara.mw.model.Country;
import com.rendara.mw.model.State;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared by the screens: preferences, dialogs, network state, request keys and
 * device data for the headers, the country and state lists (assets countries.json and
 * states_&lt;ISO2&gt;.json) and field checks.
 */
public final class Utils {
	private static final String TAG = "Utils";
	/**
	 * The country list last read by getListCountry; checkValidPhone looks dial codes up in it.
	 */
	private static ArrayList<Country> countries = new ArrayList<Country>();

	/**
	 * Reads the app's default shared preferences, the same file savePreferenceWithKey writes; a
	 * missing key gives defaultValue.
	 */
	public static String getSavedPreferenceWithKey(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}

	public static void savePreferenceWithKey(Context context, String key, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(key, value);
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a following read already sees the value.
		editor.apply();
	}

	/**
	 * A new random key for each request.
	 */
	public static String generateActionKey() {
		// A version 4 UUID in text form, 36 characters of hex digits and hyphens; generateUserKey
		// hashes exactly this text.
		return UUID.randomUUID().toString();
	}

	/**
	 * SHA-256 of the UTF-8 actionKey as lower-case hex. The app holds no secret to key it with.
	 */
	public static String generateUserKey(String actionKey) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(actionKey.getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps the leading zero and prints a negative byte unsigned: 10 gives "0a",
				// -1 gives "ff", so the 32-byte digest always yields 64 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getLocaleDefault(Context context) {
		// Locale.toString joins language and country with an underscore, e.g. "en_US"; a locale
		// without a country gives only "en".
		return Locale.getDefault().toString();
	}

	public static String getTokenDevice(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static DeviceFingerPrint createDeviceFingerPrintModel(Context context) {
		DeviceFingerPrint deviceFingerPrint = new DeviceFingerPrint();
		deviceFingerPrint.model = Build.MODEL;
		deviceFingerPrint.manufacturer = Build.MANUFACTURER;
		deviceFingerPrint.osVersion = Build.VERSION.RELEASE;
		return deviceFingerPrint;
	}

	/**
	 * The last known position when the app may read it, else 0/0.
	 */
	public static LocationCoordinates createLocationCoordinates(Context context) {
		LocationCoordinates coordinates = new LocationCoordinates();
		// getLastKnownLocation throws a SecurityException without a location permission, hence the
		// check before it.
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// The passive provider only reuses a fix already obtained on the device and requests
			// none; with none, null leaves both fields at 0.0.
			Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
			if (location != null) {
				coordinates.latitude = location.getLatitude();
				coordinates.longitude = location.getLongitude();
			}
		}
		return coordinates;
	}

	public static void showMessageDialog(Context context, String message) {
		// A dialog window needs an Activity context; the OK button has no listener and only
		// dismisses.
		new AlertDialog.Builder(context)
				.setTitle(R.string.text_title_message)
				.setMessage(message)
				.setPositiveButton(R.string.text_ok, null)
				.show();
	}

	public static void showNetworkConnectedIsFail(Context context) {
		showMessageDialog(context, context.getString(R.string.text_network_connection_fail));
	}

	public static boolean isConnectedToInternet(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null with no default network, e.g. in airplane mode; isConnected
		// is false while a network is still connecting.
		return networkInfo != null && networkInfo.isConnected();
	}

	public static void hideSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Reads assets/countries.json: [{"code":"CH","label":"Switzerland","value":"+41"}, ...].
	 * An unreadable file gives the rows read so far.
	 */
	public static ArrayList<Country> getListCountry(Context context) {
		ArrayList<Country> list = new ArrayList<Country>();
		try {
			JSONArray jsonArray = new JSONArray(readAsset(context, "countries.json"));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Country country = new Country();
				country.setCode(jsonObject.getString("code"));
				country.setLabel(jsonObject.getString("label"));
				country.setValue(jsonObject.getString("value"));
				list.add(country);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		// The cache takes whatever was read, even an empty list, so a failed read also empties
		// what checkValidPhone looks up.
		countries = list;
		return list;
	}

	/**
	 * "CH" gives "+41".
	 */
	public static String getCountryCodeValueFromCountryCode(String countryCode, Context context)
			throws GenericException {
		// Rereads the asset on each call, which also refreshes the cache; matching ignores case,
		// so "ch" finds "CH", and null or an unknown code reaches the throw.
		for (Country country : getListCountry(context)) {
			if (country.getCode().equalsIgnoreCase(countryCode)) {
				return country.getValue();
			}
		}
		throw new GenericException("Unknown country " + countryCode);
	}

	/**
	 * Reads assets/states_&lt;ISO2&gt;.json: [{"name":"California","code":"CA"}, ...]. Only US and
	 * MX have a file; any other country throws.
	 */
	public static ArrayList<State> getAllStateForCountry(Context context, String countryCode)
			throws GenericException {
		ArrayList<State> list = new ArrayList<State>();
		try {
			// The code goes into the asset name as given, and asset names are case-sensitive, so
			// "US" finds states_US.json while "us" throws.
			JSONArray jsonArray = new JSONArray(readAsset(context, "states_" + countryCode + ".json"));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				State state = new State();
				state.setName(jsonObject.getString("name"));
				state.setCode(jsonObject.getString("code"));
				list.add(state);
			}
		} catch (IOException e) {
			// Unlike getListCountry, any failure is thrown, so the caller gets all the states or
			// none.
			throw new GenericException(e);
		} catch (JSONException e) {
			throw new GenericException(e);
		}
		return list;
	}

	private static String readAsset(Context context, String fileName) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getAssets().open(fileName), "UTF-8"));
		try {
			StringBuilder text = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops the line ends; each line gets a '\n' back, which JSON parsing
				// treats as whitespace.
				text.append(line).append('\n');
			}
			return text.toString();
		} finally {
			reader.close();
		}
	}

	/**
	 * Spaces and "-" are ignored; a leading "+" is optional. With a country (ISO2), the digits must
	 * start with its dial code and be followed by 6 to 14 digits: "+41 791234567" is valid for "CH".
	 * Without one, the number must start with "+" and hold 7 to 15 digits. Throws when the text is
	 * not digits or the country is not in the list.
	 */
	public static boolean checkValidPhone(String phone, String isoCountry) throws GenericException {
		// Strips whitespace and hyphens only: "+41 79-123 45 67" becomes "+41791234567"; dots or
		// brackets remain and fail the digit check below.
		String digits = phone.replaceAll("[\\s-]", "");
		boolean international = digits.startsWith("+");
		if (international) {
			// Only the first "+" is dropped; another one is not a digit and leads to the throw.
			digits = digits.substring(1);
		}
		if (!digits.matches("[0-9]+")) {
			throw new GenericException("Not a phone number: " + phone);
		}
		if (isoCountry == null || isoCountry.length() == 0) {
			// Without a country only the international form passes: "+41791234567" has 11 digits
			// and is valid, "0791234567" lacks the "+" and is not.
			return international && digits.length() >= 7 && digits.length() <= 15;
		}
		for (Country country : countries) {
			if (country.getCode().equalsIgnoreCase(isoCountry)) {
				String dialCode = country.getValue().replace("+", "");
				int nationalLength = digits.length() - dialCode.length();
				// With "CH" and "+41 791234567": dialCode "41", digits "41791234567",
				// nationalLength 11 - 2 = 9, within 6 to 14, so true; "41791234567" without "+"
				// passes as well.
				return digits.startsWith(dialCode) && nationalLength >= 6 && nationalLength <= 14;
			}
		}
		// Reached for any code missing from the cache, including every code while getListCountry
		// has not yet run.
		throw new GenericException("Unknown country " + isoCountry);
	}

	/**
	 * Letters, with spaces, apostrophes, hyphens or dots between them: "Jean-Luc", "O'Neil".
	 */
	public static boolean isValidPartOfFullName(String name) {
		// \p{L} is any Unicode letter; separators may repeat ("Anne  Marie") and one final dot may
		// follow ("Jr."), while an empty text, a digit or a leading separator fails.
		return name.matches("\\p{L}+([ '.-]+\\p{L}+)*\\.?");
	}

	/**
	 * False, with an error on each field, when a field holds other characters than letters,
	 * digits, spaces and . , ' - _
	 */
	public static boolean checkValidateFieldsAccepted(ArrayList<EditText> editTexts) {
		boolean accepted = true;
		for (EditText editText : editTexts) {
			// The pattern allows an empty text, so empty fields pass here and are left to
			// checkEditTextIsEmpty; \p{N} admits any Unicode digit.
			if (!editText.getText().toString().matches("[\\p{L}\\p{N} .,'_-]*")) {
				editText.setError(editText.getContext().getString(R.string.error_edittext_special_character));
				accepted = false;
			}
		}
		return accepted;
	}

	/**
	 * True when every field is filled; an empty (or blank) field gets an error and gives false.
	 */
	public static boolean checkEditTextIsEmpty(ArrayList<EditText> editTexts) {
		boolean filled = true;
		for (EditText editText : editTexts) {
			// trim makes a field of only spaces count as empty; the loop does not stop, so each
			// empty field gets its own error.
			if (editText.getText().toString().trim().length() == 0) {
				editText.setError(editText.getContext().getString(R.string.error_edittext_cannot_be_empty));
				filled = false;
			}
		}
		return filled;
	}

	/**
	 * Only US and MX addresses have a state to pick.
	 */
	public static void checkAndViewSelectStateButton(String countryCode, FrameLayout frameLayout) {
		// Constant-first equals makes a null code hide the button; the match is case-sensitive, so
		// "us" hides it too.
		if ("US".equals(countryCode) || "MX".equals(countryCode)) {
			frameLayout.setVisibility(View.VISIBLE);
		} else {
			frameLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds the fragment, with the arguments when given, unless one with this tag is already there.
	 */
	public static void addFragmentAvoidDuplicate(int containerId, FragmentManager fragmentManager,
			Fragment fragment, String tag, Bundle arguments) {
		// The tag check comes first, so a fragment already in the manager is never given new
		// arguments and is not added twice.
		if (fragmentManager.findFragmentByTag(tag) == null) {
			if (arguments != null) {
				fragment.setArguments(arguments);
			}
			// commit is asynchronous and throws once the activity has saved its state; the
			// fragment goes on no back stack.
			fragmentManager.beginTransaction()
					.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
					.add(containerId, fragment, tag)
					.commit();
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static long getCurrentTimestampInLong() {
		return System.currentTimeMillis();
	}

	/**
	 * Header deviceFingerprint, as JSON.
	 */
	public static class DeviceFingerPrint {
		String model;
		String manufacturer;
		String osVersion;
	}

	/**
	 * Header locationCoordinates, as JSON.
	 */
	public static class LocationCoordinates {
		/**
		 * Both stay 0.0 when createLocationCoordinates finds no permission or no fix.
		 */
		double latitude;
		double longitude;
	}
}
