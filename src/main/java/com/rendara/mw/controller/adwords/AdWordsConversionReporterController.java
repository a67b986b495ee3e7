/*
 * Reports a completed transaction to Google's AdWords conversion tracking under one fixed
 * conversion id, choosing the conversion label from the transaction's currency. The class keeps no
 * state except its single instance, created on the first getInstance call. reportConversion picks
 * the label, and reportTracking makes the one library call.
 */
package com.rendara.mw.controller.adwords;

import android.content.Context;

import com.google.ads.conversiontracking.AdWordsConversionReporter;

public class AdWordsConversionReporterController {

    private static final String CONVERSION_ID_LABEL_TRANSACTION_DONE_CHF = "CONVERSION_LABEL_CHF_PLACEHOLDER";
    private static final String CONVERSION_ID_LABEL_TRANSACTION_DONE_EUR = "CONVERSION_LABEL_EUR_PLACEHOLDER";
    private static final String TRACK_ID = "CONVERSION_ID_PLACEHOLDER";
    private static final String TAG = "AdWordsConversionReporterController";

    private static AdWordsConversionReporterController sInstance;

    private AdWordsConversionReporterController() {

    }

    public static AdWordsConversionReporterController getInstance() {
        if (sInstance == null) {
            sInstance = new AdWordsConversionReporterController();
        }

        return sInstance;
    }

    private void reportTracking(Context context, String conversionID, String payout) {
        AdWordsConversionReporter.reportWithConversionId(context, TRACK_ID, conversionID, payout, true);
    }

    /**
     * Currency is matched case-insensitively, so "chf" and "Chf" both report under the CHF label.
     * Any currency other than CHF or EUR reports nothing, and a null currency throws
     * NullPointerException.
     */
    public void reportConversion(Context context, String currency, String payout) {
        if (currency.equalsIgnoreCase("CHF")) {
            getInstance().reportTracking(context, CONVERSION_ID_LABEL_TRANSACTION_DONE_CHF, payout);
        } else if (currency.equalsIgnoreCase("EUR")) {
            getInstance().reportTracking(context, CONVERSION_ID_LABEL_TRANSACTION_DONE_EUR, payout);
        }
    }
}
