/*
 * Stand-in for the mobile SDK's environment helper (outside code, not in the checkout). The native engines are Java
 * stand-ins here, so there is no JNI library to load; the engine settings files are empty files in the data
 * directory; the OCR-A font is the platform's monospace font.
 */
package com.ixrerex.mobile.sdk.environment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class Environment {

	public static File getDataDirectory(Context context) {
		File dir = new File(context.getFilesDir(), "netverify");
		dir.mkdirs();
		return dir;
	}

	public static void loadJniInterfaceLib(Context context) {
	}

	public static String getOCREngineSettingsPath(Context context) {
		return settingsFile(context, "ocr_engine.settings");
	}

	public static String getCardDetectionSettingsPath(Context context) {
		return settingsFile(context, "card_detection.settings");
	}

	public static Typeface loadOcraFontTypeface(Context context) {
		return Typeface.MONOSPACE;
	}

	public static boolean isLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/** The file's path, or null if it can't be made. */
	private static String settingsFile(Context context, String name) {
		File file = new File(getDataDirectory(context), name);
		try {
			file.createNewFile();
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.e("Environment", "no settings file " + name, e);
			return null;
		}
	}
}
