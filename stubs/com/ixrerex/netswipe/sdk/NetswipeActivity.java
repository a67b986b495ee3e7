/*
 * Stand-in for the card-scan SDK's scan screen (outside code, not in the checkout). It hosts the
 * SDK part's card pipeline (package evrario): the camera preview, whose frames CardScanController
 * reads and judges, and CardInfoView with what is read. Once the card is accepted the screen
 * vibrates and plays the sound the app set, and a small form asks for what the camera can't read
 * (the CVV) and confirms the holder's name; the card goes back in NetswipeSDK's result contract.
 * Back, a camera that can't be opened or an OCR engine that can't load answer RESULT_CANCELED.
 * Manual entry is not offered.
 */
package com.ixrerex.netswipe.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputType;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrerex.netswipe.sdk.enums.CreditCardType;

import java.util.ArrayList;

import evrario.CameraConfig;
import evrario.CameraController;
import evrario.CardInfoView;
import evrario.CardScanController;
import evrario.CardScanner;
import evrario.NetswipeSession;
import evrario.OcrErrorType;
import evrario.OrientationMode;
import evrario.PanelView;

public class NetswipeActivity extends Activity implements CardScanner, View.OnClickListener, MediaPlayer.OnCompletionListener {

	/** By OcrErrorType ordinal: what a refused field tells the user. */
	private static final String[] STATUS_TEXTS = { null, null, "Card number not valid", "Card type not supported",
			"Expiry date not valid", "Card expired" };

	private CameraController cameraController;
	private CardScanController scanController;
	private TextView statusText;
	private PanelView form;
	private EditText nameField;
	private EditText cvvField;
	private boolean nameRequired;
	private boolean cvvRequired;
	private volatile String scanReference;
	private Intent result;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent options = getIntent();
		nameRequired = options.getBooleanExtra(NetswipeSDK.OPTION_NAME_REQUIRED, false);
		cvvRequired = options.getBooleanExtra(NetswipeSDK.OPTION_CVV_REQUIRED, false);
		RelativeLayout root = new RelativeLayout(this);
		TextureView preview = new TextureView(this);
		root.addView(preview, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		CardInfoView cardInfoView = new CardInfoView(this);
		root.addView(cardInfoView);
		statusText = new TextView(this);
		statusText.setTextColor(Color.WHITE);
		root.addView(statusText, bottom());
		form = new PanelView(this);
		form.setBackgroundColor(Color.WHITE);
		form.setVisibility(View.GONE);
		nameField = field(NetswipeSDK.EXTRA_CARD_HOLDER_NAME, "Card holder name", InputType.TYPE_CLASS_TEXT, nameRequired);
		cvvField = field(NetswipeSDK.EXTRA_CVV, "CVV", InputType.TYPE_CLASS_NUMBER, cvvRequired);
		Button done = new Button(this);
		done.setText("Done");
		done.setOnClickListener(this);
		form.addView(done);
		root.addView(form, bottom());
		setContentView(root);

		String[] credentials = options.getStringArrayExtra(NetswipeSDK.OPTION_CREDENTIALS);
		NetswipeSession session = new NetswipeSession(this, credentials[0], credentials[1],
				options.getStringExtra(NetswipeSDK.OPTION_DATA_CENTER));
		CameraConfig config = new CameraConfig(this, OrientationMode.NONE);
		scanController = new CardScanController(this, session, config, this, cardInfoView,
				(ArrayList<CreditCardType>) options.getSerializableExtra(NetswipeSDK.OPTION_CARD_TYPES),
				options.getBooleanExtra(NetswipeSDK.OPTION_EXPIRY_REQUIRED, false), nameRequired);
		cameraController = new CameraController(preview, scanController, config, false);
	}

	private static RelativeLayout.LayoutParams bottom() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		return params;
	}

	/** A form field, tagged with the result extra it fills; shown only when required. */
	private EditText field(String tag, String hint, int inputType, boolean required) {
		EditText field = new EditText(this);
		field.setTag(tag);
		field.setHint(hint);
		field.setInputType(inputType);
		field.setVisibility(required ? View.VISIBLE : View.GONE);
		form.addView(field);
		return field;
	}

	@Override
	protected void onResume() {
		super.onResume();
		scanController.resume();
		cameraController.startPreview();
	}

	@Override
	protected void onPause() {
		scanController.pause();
		cameraController.release();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		scanController.destroy();
		super.onDestroy();
	}

	@Override
	public void resume(String scanReference) {
		this.scanReference = scanReference;
	}

	@Override
	public void onCardScanned(String number, CreditCardType type, int expiryMonth, int expiryYear, String holderName) {
		cameraController.setPaused(true);
		Intent options = getIntent();
		if (options.getBooleanExtra(NetswipeSDK.OPTION_VIBRATION, false)) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
		}
		int sound = options.getIntExtra(NetswipeSDK.OPTION_SOUND, 0);
		MediaPlayer player = sound == 0 ? null : MediaPlayer.create(this, sound);
		if (player != null) {
			player.setOnCompletionListener(this);
			player.start();
		}
		result = new Intent().putExtra(NetswipeSDK.EXTRA_CARD_TYPE, type.name())
				.putExtra(NetswipeSDK.EXTRA_CARD_NUMBER, number)
				.putExtra(NetswipeSDK.EXTRA_EXPIRY_MONTH, expiryMonth)
				.putExtra(NetswipeSDK.EXTRA_EXPIRY_YEAR, expiryYear)
				.putExtra(NetswipeSDK.EXTRA_SCAN_REFERENCE, scanReference);
		nameField.setText(holderName);
		statusText.setVisibility(View.GONE);
		form.setVisibility(View.VISIBLE);
		if (!nameRequired && !cvvRequired) {
			onClick(null);
		}
	}

	/** Done on the form: the CVV must be 3 or 4 digits and the name not blank. */
	@Override
	public void onClick(View view) {
		String cvv = cvvField.getText().toString();
		String name = nameField.getText().toString().trim();
		if (cvvRequired && !cvv.matches("[0-9]{3,4}")) {
			cvvField.setError("3 or 4 digits");
		} else if (nameRequired && name.isEmpty()) {
			nameField.setError("Enter the name on the card");
		} else {
			if (nameRequired) {
				scanController.confirmCardHolderName(name);
				result.putExtra(NetswipeSDK.EXTRA_CARD_HOLDER_NAME, name);
			}
			if (cvvRequired) {
				result.putExtra(NetswipeSDK.EXTRA_CVV, cvv);
			}
			setResult(RESULT_OK, result);
			finish();
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		player.release();
	}

	@Override
	public void onScanStatus(OcrErrorType status) {
		if (status == OcrErrorType.OCR_LOADING_FAILED) {
			finish();
		} else {
			statusText.setText(STATUS_TEXTS[status.ordinal()]);
		}
	}

	@Override
	public void onCameraError(Throwable error) {
		finish();
	}
}
