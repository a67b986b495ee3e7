/*
 * Stand-in for the ID-scan SDK's document type of a country (outside code, not in the checkout), read from the
 * backend's initiate answer: {"idType": NVDocumentType name, "scanMode": DocumentScanMode name (default
 * PICTURE_LINEFIND), "scanSide": CardSide name (default FRONT), "thirdPartyOcr": bool, "fallbackScan": bool}.
 */
package com.ixrerex.netverify.sdk.core.vo;

import android.content.Context;

import com.ixrerex.netverify.sdk.enums.NVDocumentType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import evrario.CardSide;
import evrario.DocumentScanMode;
import evrario.LocalizedStrings;

public class DocumentType implements Comparable<DocumentType> {
	private final NVDocumentType id;
	private DocumentScanMode documentScanMode;
	private final CardSide documentScanSide;
	private final boolean thirdPartyOcrDefined;
	private final boolean fallbackScan;

	public DocumentType(JSONObject json) throws JSONException {
		id = NVDocumentType.valueOf(json.getString("idType"));
		documentScanMode = DocumentScanMode.valueOf(json.optString("scanMode", "PICTURE_LINEFIND"));
		documentScanSide = CardSide.valueOf(json.optString("scanSide", "FRONT"));
		thirdPartyOcrDefined = json.optBoolean("thirdPartyOcr");
		fallbackScan = json.optBoolean("fallbackScan");
	}

	public NVDocumentType getId() {
		return id;
	}

	/** The localized name: string key "document_type_" + the lower-case idType. */
	public String getName(Context context) {
		return LocalizedStrings.getString(context, "document_type_" + id.name().toLowerCase(Locale.US));
	}

	public boolean isThirdPartyOcrDefined() {
		return thirdPartyOcrDefined;
	}

	public DocumentScanMode getDocumentScanMode() {
		return documentScanMode;
	}

	public void setDocumentScanMode(DocumentScanMode documentScanMode) {
		this.documentScanMode = documentScanMode;
	}

	public CardSide getDocumentScanSide() {
		return documentScanSide;
	}

	public boolean hasFallbackScan() {
		return fallbackScan;
	}

	/** In NVDocumentType order: passport, identity card, driver license. */
	@Override
	public int compareTo(DocumentType other) {
		return id.compareTo(other.id);
	}
}
