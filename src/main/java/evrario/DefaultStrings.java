/*
 * Fills the inherited strings map with the English text for each key, which serves as the default
 * set of texts; resourcePrefix is handed to LocalizedStrings.
 */
package evrario;

/**
 * The English texts.
 */
public class DefaultStrings extends LocalizedStrings {

	public DefaultStrings() {
		// Stored for LocalizedStrings; how it is combined with a key is decided there.
		resourcePrefix = "netverify_";
		// Action bar titles follow "actionbar_title_" plus the screen; CountryFragment, for
		// example, uses "actionbar_title_country".
		strings.put("actionbar_title_barcode", "Scan barcode");
		strings.put("actionbar_title_country", "Issuing country");
		strings.put("actionbar_title_countrylist", "Choose country");
		strings.put("actionbar_title_documenttype", "Choose document");
		strings.put("actionbar_title_loading", "Loading");
		strings.put("actionbar_title_scan", "Scan document");
		strings.put("actionbar_title_scan_face", "Take a picture of your face");
		strings.put("button_cancel", "Cancel");
		strings.put("button_continue", "Continue");
		strings.put("button_extract", "Use picture");
		strings.put("button_fallback", "Take a picture instead");
		strings.put("button_retry", "Retry");
		// Shown in the country row while no country is selected.
		strings.put("country_choose", "Choose a country");
		strings.put("dialog_title_error", "Error");
		strings.put("document_type_passport", "Passport");
		strings.put("document_type_identity_card", "Identity card");
		strings.put("document_type_driver_license", "Driver's license");
		strings.put("infobar_camera_view_face", "Place your face inside the frame");
		strings.put("infobar_extraction_in_progress", "Reading your document...");
		// Infobar keys combine side, document and scan mode, such as front, idcard and
		// templatematcher, so the scan screen's side and mode must match a key that exists here.
		strings.put("infobar_camera_view_front_passport", "Scan the page of your passport with the photo");
		strings.put("infobar_camera_view_back_passport", "Scan the back page of your passport");
		// These texts contain HTML <b> tags, so they show bold only when displayed as HTML; plain
		// text shows the tags.
		strings.put("infobar_camera_view_front_idcard_templatematcher", "Scan the <b>front</b> of your identity card");
		strings.put("infobar_camera_view_back_idcard_templatematcher", "Scan the <b>back</b> of your identity card");
		strings.put("infobar_camera_view_front_driverlicense_templatematcher", "Scan the <b>front</b> of your driver's license");
		strings.put("infobar_camera_view_back_driverlicense_templatematcher", "Scan the <b>back</b> of your driver's license");
		strings.put("use_front_side_of_card", "Use the front side of the card");
		strings.put("use_back_side_of_card", "Use the back side of the card");
		// The error keys must match CancelReason: "error_" plus the lower-case constant name.
		// OCR_LOADING_FAILED reads "error_ocr_loading_failed", so a new CancelReason constant
		// needs a key here.
		strings.put("error_ocr_loading_failed", "The scanner could not be loaded.");
		strings.put("error_no_camera_connection", "The camera could not be opened.");
		strings.put("error_request_initiate_failed", "The server could not be reached.");
		strings.put("error_request_start_attempt_failed", "The verification could not be started.");
		strings.put("error_request_send_data_failed", "The data could not be sent.");
		strings.put("error_start_attempt_refused", "This document is not accepted.");
		strings.put("error_authorization_failed", "The credentials were refused.");
		strings.put("error_user_cancelled", "Cancelled.");
	}
}
