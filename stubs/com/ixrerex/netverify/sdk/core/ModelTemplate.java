/*
 * Stand-in for the ID-scan SDK's central state (outside code, not in the checkout): the settings, the backend's
 * countries and scan reference, the selection and the scan results. controller, requestManager and templateHandler
 * are the one CallController.
 */
package com.ixrerex.netverify.sdk.core;

import android.content.Context;

import com.ixrerex.mobile.sdk.camera.ImageData;
import com.ixrerex.netverify.sdk.NetverifyDocumentData;
import com.ixrerex.netverify.sdk.core.vo.Country;
import com.ixrerex.netverify.sdk.core.vo.DocumentType;
import com.ixrerex.netverify.sdk.enums.NVDocumentType;

import java.util.ArrayList;
import java.util.List;

import evrario.CallController;
import evrario.CallState;
import evrario.CancelReason;
import evrario.ColorStateHolder;
import evrario.DocumentScanMode;
import evrario.ThemeDrawables;

public class ModelTemplate {
	public final Context context;
	/** Theme colours of the list screens and the camera screen. */
	public ColorStateHolder viewSettings;
	public ColorStateHolder layoutConfig;

	public boolean controllerLoaded;
	public boolean countryPreselectionEnabled;
	public String preselectedCountry;
	public NVDocumentType preselectedDocumentType;
	public boolean hasPreselectedDocumentType;
	public int selectedCountryIndex = -1;
	public DocumentType selectedDocumentType;
	public boolean verifyOnly;
	public boolean continueAfterScan;
	public boolean bottomBarEnabled;
	public boolean statusImageVisible;

	public final CallController controller;
	public final CallController requestManager;
	public final CallController templateHandler;
	public CallState callState;
	public CancelReason pendingError;

	public String scanReference;
	public String scanId;
	public NetverifyDocumentData documentData;
	public DocumentScanMode documentDataScanMode;
	/** Per CardSide index (FRONT, BACK, FACE). */
	public ImageData[] scanImages = new ImageData[3];
	public String frontImagePath;
	/** The standalone barcode scan's format. */
	public Enum<?> barcodeFormat;

	private final List<Country> countries = new ArrayList<Country>();

	public ModelTemplate(Context context, String apiToken, String apiSecret) {
		this.context = context;
		viewSettings = ThemeDrawables.resolveColors(context, android.R.attr.textColorPrimary, android.R.attr.colorAccent);
		layoutConfig = viewSettings;
		controller = requestManager = templateHandler = new CallController(this, apiToken, apiSecret);
	}

	public List<Country> getCountries() {
		return countries;
	}

	public Country getSelectedCountry() {
		return countries.get(selectedCountryIndex);
	}
}
