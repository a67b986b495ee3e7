/*
 * Writes debug logs and dumps to files under the app's private files directory, in debug/<name>.
 * Only the log methods check isEnabled; the file writers write whenever they are called, so
 * callers decide whether to dump. Write and save failures are logged, not thrown, so debug output
 * never stops the caller.
 */
package evrario;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Debug log and dumps, written under the app's files directory, "debug". FeatureFlags.isEnabled() switches it.
 */
public final class DebugLog {
	private static final String TAG = "DebugLog";

	public static boolean isEnabled() {
		return FeatureFlags.isEnabled();
	}

	public static void log(String message) {
		if (isEnabled()) {
			Log.d(TAG, message);
		}
	}

	public static File getOutputDir(Context context, String name) {
		File dir = new File(new File(context.getFilesDir(), "debug"), name);
		// Parent directories are created as needed. The result of mkdirs is ignored, so a
		// directory that cannot be created shows up later as a logged write failure.
		dir.mkdirs();
		return dir;
	}

	public static File getDumpDirectory(Context context, String scanReference) {
		// A scan reference "abc" gives the directory debug/dump_abc.
		return getOutputDir(context, "dump_" + scanReference);
	}

	public static File getDebugPath(Context context, String name) {
		return getOutputDir(context, name);
	}

	public static void writeBytes(byte[] data, File dir, String fileName) {
		writeBytes(data, dir, fileName, false);
	}

	/**
	 * With append true, bytes are added to the end of an existing file; with false, the file is
	 * overwritten.
	 */
	public static void writeBytes(byte[] data, File dir, String fileName, boolean append) {
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName), append);
			try {
				out.write(data);
			} finally {
				// The finally block closes the stream even when the write throws, and the
				// exception then reaches the catch below.
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "write failed: " + fileName, e);
		}
	}

	public static void writeText(String text, File dir, String fileName) {
		// String.getBytes() uses the platform's default charset, which is UTF-8 on Android.
		writeBytes(text.getBytes(), dir, fileName, false);
	}

	public static void writeText(String text, File dir, String fileName, boolean append) {
		writeBytes(text.getBytes(), dir, fileName, append);
	}

	public static void appendValue(StringBuilder builder, String label, int value) {
		// Lines end with CRLF: label "width: " with value 640 appends "width: 640\r\n".
		builder.append(label).append(value).append("\r\n");
	}

	public static void saveBitmap(Context context, Bitmap bitmap, File dir, String fileName, Bitmap.CompressFormat format, int quality) {
		try {
			ImageProcessor.saveBitmap(bitmap, new File(dir, fileName), format, quality);
		} catch (IOException e) {
			Log.e(TAG, "save failed: " + fileName, e);
		}
	}
}
