/*
 * Stand-in for the AdWords conversion-tracking library (an ad service, not rebuilt): it records
 * each conversion it is given, in memory, and sends nothing.
 */
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdWordsConversionReporter {

	/** Each report as {conversionId, label, value, repeatable}, oldest first. */
	public static final List<String[]> reported = new ArrayList<>();

	public static void reportWithConversionId(Context context, String conversionId, String label, String value,
			boolean repeatable) {
		reported.add(new String[] { conversionId, label, value, String.valueOf(repeatable) });
	}
}
