/*
 * Stand-in for the ID-scan SDK's country (outside code, not in the checkout), read from the backend's initiate
 * answer: {"isoCode": ISO-3 code, "documentTypes": [DocumentType, ...]}. A document type's template comes from
 * GET {base}templates/{isoCode}/{idType} and is kept in the file getTemplateFile names.
 */
package com.ixrerex.netverify.sdk.core.vo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ixrerex.mobile.sdk.environment.Environment;
import com.ixrerex.netverify.sdk.enums.NVDocumentType;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import evrario.CallController;
import evrario.TrustedHttpClient;

public class Country {
	private final String isoCode;
	private final List<DocumentType> documentTypes = new ArrayList<DocumentType>();

	public Country(JSONObject json) throws JSONException {
		isoCode = json.getString("isoCode");
		JSONArray types = json.getJSONArray("documentTypes");
		for (int i = 0; i < types.length(); i++) {
			documentTypes.add(new DocumentType(types.getJSONObject(i)));
		}
	}

	public String getIsoCode() {
		return isoCode;
	}

	public List<DocumentType> getDocumentTypes() {
		return documentTypes;
	}

	public DocumentType getDocumentType(NVDocumentType id) {
		for (DocumentType documentType : documentTypes) {
			if (documentType.getId() == id) {
				return documentType;
			}
		}
		return null;
	}

	public File getTemplateFile(Context context, DocumentType documentType) {
		return new File(new File(Environment.getDataDirectory(context), "templates"), isoCode + "_" + documentType.getId().name());
	}

	/** A template matcher scan needs a document with third-party OCR and its downloaded template. */
	public boolean isTemplateMatcherAvailable(Context context, DocumentType documentType) {
		return documentType != null && documentType.isThirdPartyOcrDefined() && getTemplateFile(context, documentType).isFile();
	}

	/** Blocking; a failed download leaves no template. */
	public void downloadTemplate(Activity activity, DocumentType documentType) {
		if (documentType == null) {
			return;
		}
		File file = getTemplateFile(activity, documentType);
		try {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
			HttpConnectionParams.setSoTimeout(params, 15 * 1000);
			HttpResponse response = new TrustedHttpClient(params, "ExampleVerify Android SDK JMSDK 1.4.1 (38)")
					.execute(new HttpGet(CallController.getBaseUrl() + "templates/" + isoCode + "/" + documentType.getId().name()));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					response.getEntity().writeTo(out);
				} finally {
					out.close();
				}
			}
		} catch (Exception e) {
			Log.e("Country", "template download failed", e);
			file.delete();
		}
	}
}
