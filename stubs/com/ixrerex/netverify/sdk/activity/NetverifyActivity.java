/*
 * Stand-in for the ID-scan SDK's host screen (outside code, not in the checkout). It holds the ModelTemplate and its
 * CallController, shows each screen as a fragment, hears the controller's broadcasts (ControllerBroadcastReceiver),
 * shows errors and finishes with the result NetverifySDK describes. It initiates the backend session on start; with
 * a barcode format it shows only the barcode screen. A line-find scan gives pictures, no data: the host goes on after
 * it (continueAfterScan) to the document's other side (passports have one), kept as a picture, then to VERIFY.
 */
package com.ixrerex.netverify.sdk.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.widget.FrameLayout;

import com.ixrerex.netverify.sdk.NetverifySDK;
import com.ixrerex.netverify.sdk.core.ModelTemplate;
import com.ixrerex.netverify.sdk.enums.NVDocumentType;

import java.util.ArrayList;

import evrario.ActivityCallback;
import evrario.BarcodeFragment;
import evrario.CancelDialogListener;
import evrario.CancelReason;
import evrario.CardSide;
import evrario.ControllerBroadcastReceiver;
import evrario.ControllerBroadcaster;
import evrario.CountryFragment;
import evrario.DocumentScanMode;
import evrario.DocumentTypeFragment;
import evrario.ExitDialogListener;
import evrario.LoadingFragment;
import evrario.LocaleStrings;
import evrario.ScanFragment;
import evrario.Screen;
import evrario.ScreenName;
import evrario.SdkHost;

public class NetverifyActivity extends ActionBarActivity implements SdkHost {
	public static final String EXTRA_CREDENTIALS = "credentials";
	public static final String EXTRA_BARCODE_FORMAT = "barcodeFormat";
	public static final int CONTAINER = 0x0e002001;
	/** The document id of VERIFY's data call. */
	private static final int VERIFY_ID = 1;

	private final Object lock = new Object();
	private final Handler handler = new Handler();
	private ModelTemplate model;
	private ControllerBroadcastReceiver receiver;
	private ActivityCallback activityCallback;
	/** The modes of the sides scanned, for VERIFY's data call. */
	private final ArrayList<DocumentScanMode> scanModes = new ArrayList<DocumentScanMode>();
	private final BroadcastReceiver dataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("com.ixrerex.netverify.sdk.DATA_DOCUMENT_ID", 0) == VERIFY_ID) {
				finishSDK(new Intent().putExtra(NetverifySDK.EXTRA_SCAN_REFERENCE, model.scanReference)
						.putExtra(NetverifySDK.EXTRA_SCAN_DATA, model.documentData), NetverifySDK.RESULT_OK_CODE);
			}
		}
	};

	public static ModelTemplate getModel(NetverifyActivity activity) {
		return activity.model;
	}

	public static Object getLock(NetverifyActivity activity) {
		return activity.lock;
	}

	public static Handler getHandler(NetverifyActivity activity) {
		return activity.handler;
	}

	/** The backend session is ready: the loading screen moves on (unless it did so itself). */
	public static void onControllerLoaded(NetverifyActivity activity) {
		if (activity.getFragmentManager().findFragmentById(CONTAINER) instanceof LoadingFragment) {
			activity.showFragment(ScreenName.COUNTRY);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(CONTAINER);
		setContentView(container);

		String[] credentials = getIntent().getStringArrayExtra(EXTRA_CREDENTIALS);
		model = new ModelTemplate(this, credentials[0], credentials[1]);
		receiver = new ControllerBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter("com.ixrerex.netverify.sdk.ACTION_CONTROLLER_LOADED");
		filter.addAction("com.ixrerex.netverify.sdk.ACTION_SHOW_ERROR");
		ControllerBroadcaster.getInstance(this).registerReceiver(receiver, filter);
		ControllerBroadcaster.getInstance(this).registerReceiver(dataReceiver, new IntentFilter("com.ixrerex.netverify.sdk.ACTION_SEND_DATA_FINISHED"));

		model.barcodeFormat = (Enum<?>) getIntent().getSerializableExtra(EXTRA_BARCODE_FORMAT);
		if (model.barcodeFormat != null) {
			showFragment(BarcodeFragment.newInstance());
		} else {
			showFragment(ScreenName.LOADING);
			model.requestManager.reinitiate();
		}
	}

	@Override
	protected void onDestroy() {
		ControllerBroadcaster.getInstance(this).unregisterReceiver(receiver);
		ControllerBroadcaster.getInstance(this).unregisterReceiver(dataReceiver);
		model.requestManager.cancel();
		super.onDestroy();
	}

	/** Back goes to the previous screen; on the first screen it cancels. */
	@Override
	public void onBackPressed() {
		if (getFragmentManager().getBackStackEntryCount() == 0) {
			cancelSDK(CancelReason.USER_CANCELLED);
		} else {
			getFragmentManager().popBackStack();
		}
	}

	/** The list screens follow the device; the camera screen locks and unlocks the orientation itself. */
	@Override
	public void checkOrientation() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	@Override
	public void cancelSDK(CancelReason reason) {
		finishSDK(getCancelIntent(reason), NetverifySDK.RESULT_CANCEL_CODE);
	}

	@Override
	public void finishSDK(Intent resultData, int resultCode) {
		model.requestManager.cancel();
		setResult(resultCode, resultData);
		finish();
	}

	public Intent getCancelIntent(CancelReason reason) {
		Intent intent = new Intent();
		intent.putExtra(NetverifySDK.EXTRA_ERROR_CODE, reason.name());
		intent.putExtra(NetverifySDK.EXTRA_ERROR_MESSAGE, reason.getMessage(this));
		return intent;
	}

	@Override
	public ModelTemplate getModel() {
		return model;
	}

	/** A scanned side closes with continueAfterScan: the other side follows the first, VERIFY the last. */
	@Override
	public void closeFragment() {
		Fragment closed = getFragmentManager().findFragmentById(CONTAINER);
		getFragmentManager().popBackStack();
		if (closed instanceof ScanFragment && model.continueAfterScan) {
			CardSide side = (CardSide) closed.getArguments().getSerializable("Side");
			boolean first = side == model.selectedDocumentType.getDocumentScanSide();
			if (first) {
				scanModes.clear();
			}
			scanModes.add((DocumentScanMode) closed.getArguments().getSerializable("Mode"));
			if (first && model.selectedDocumentType.getId() != NVDocumentType.PASSPORT) {
				showFragment(ScanFragment.newInstanceForDocument(model.selectedDocumentType, side == CardSide.FRONT ? CardSide.BACK : CardSide.FRONT, true));
			} else {
				showFragment(ScreenName.VERIFY);
			}
		}
	}

	/** Each screen replaces the one shown, on the back stack unless it replaces the loading screen. */
	@Override
	public void showFragment(Fragment fragment) {
		if (fragment instanceof ScanFragment) {
			model.continueAfterScan = fragment.getArguments().getSerializable("Mode") == DocumentScanMode.PICTURE_LINEFIND;
		}
		FragmentTransaction transaction = getFragmentManager().beginTransaction().replace(CONTAINER, fragment);
		Fragment current = getFragmentManager().findFragmentById(CONTAINER);
		if (current != null && !(current instanceof LoadingFragment)) {
			transaction.addToBackStack(null);
		}
		transaction.commitAllowingStateLoss();
	}

	/** VERIFY sends the data (DATA_DOCUMENT_ID VERIFY_ID) and finishes with the backend's answer. */
	@Override
	public void showFragment(ScreenName screen) {
		switch (screen) {
		case LOADING:
			showFragment(LoadingFragment.newInstance());
			break;
		case COUNTRY:
			showFragment(CountryFragment.newInstance());
			break;
		case COUNTRY_LIST:
			showFragment(Screen.newInstance());
			break;
		case DOCUMENT_TYPE:
			showFragment(DocumentTypeFragment.newInstance());
			break;
		case CAMERA:
			showFragment(ScanFragment.newInstanceForDocument(model.selectedDocumentType, model.selectedDocumentType.getDocumentScanSide(), false));
			break;
		case VERIFY:
			model.requestManager.sendData(scanModes, VERIFY_ID);
			break;
		}
	}

	@Override
	public void registerActivityCallback(ActivityCallback callback) {
		activityCallback = callback;
	}

	/** The camera screen, while shown, handles errors itself; otherwise a dialog offers cancel, and retry if it helps. */
	public void handleError(CancelReason reason) {
		if (activityCallback instanceof Fragment && ((Fragment) activityCallback).isResumed() && activityCallback.handleError(reason)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(LocaleStrings.getString(this, "dialog_title_error"));
		builder.setMessage(reason.getMessage(this));
		builder.setCancelable(false);
		builder.setNegativeButton(LocaleStrings.getString(this, "button_cancel"), new CancelDialogListener(this, reason));
		if (reason.isRetryable()) {
			builder.setPositiveButton(LocaleStrings.getString(this, "button_retry"), new ExitDialogListener(this));
		}
		builder.show();
	}
}
