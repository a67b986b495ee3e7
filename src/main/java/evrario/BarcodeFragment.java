/*
 * Runs the shared camera scanning flow in standalone barcode mode, with image saving off, and
 * returns the result when document data arrives. The scanner delivers the decoded text through
 * showMessage, which stores it in barcode. onDocumentData lets the base class record the data in
 * the model and then calls onFinish. onFinish packs the model's barcode format and the stored text
 * into an Intent and ends the SDK with the OK result code. The text must arrive before the
 * document data, or the barcodeData extra is null.
 */
package evrario;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixrerex.netverify.sdk.NetverifyDocumentData;
import com.ixrerex.netverify.sdk.NetverifySDK;
import com.ixrerex.netverify.sdk.core.ModelTemplate;

/**
 * Camera fragment that scans a standalone barcode and returns its format and data when finished.
 */
public final class BarcodeFragment extends CameraFragment {

	private String barcode;

	/**
	 * The base onCreateView reads both the "Mode" and the "SaveImage" keys from the arguments. A
	 * fragment built without this bundle fails there, because getArguments() returns null.
	 */
	public static BarcodeFragment newInstance() {
		BarcodeFragment fragment = new BarcodeFragment();

		Bundle args = new Bundle();
		args.putSerializable("Mode", DocumentScanMode.STANDALONE_BARCODE);
		args.putBoolean("SaveImage", false);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout root = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);
		ResourceIds.applyTheme(getActivity(), root);

		// The base class never assigns overlayView, so it is set here. onViewCreated runs after
		// this returns and passes overlayView to ScanController.create, so the assignment must
		// happen first.
		overlayView = (PreviewView) root.findViewById(ResourceIds.PREVIEW_OVERLAY);
		DebugLog.log( callback.getModel().barcodeFormat.name() );
		return root;
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated(savedInstanceState);
		setTitle( LocaleStrings.getString(getActivity(), "actionbar_title_barcode") );
	}

    @Override
    public void onResume() {
        super.onResume();
        // The base onResume does not start scanning. Here each resume restarts the preview and the
        // scanner, and re-enables the orientation listener once the camera has been ready.
        resumeScanning();
    }

    @Override
    public void onFinish() {
		ModelTemplate model = callback.getModel();
        Intent data = new Intent();
		data.putExtra("barcodeFormat", model.barcodeFormat);
		data.putExtra("barcodeData", barcode);
		callback.finishSDK(data, NetverifySDK.RESULT_OK_CODE);
    }

	@Override
	public void onDocumentData(NetverifyDocumentData data) {

		super.onDocumentData(data);

		onFinish();
	}

    @Override
    public void showMessage( String msg ) {
        // Nothing is displayed. Each message replaces the stored barcode text, so onFinish reports
        // the last one received.
        barcode = msg;
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged( newConfig );

        // On phones the overlay's portrait mode and the flash icon follow the new orientation, and
        // the icon is hidden in landscape. Tablets keep both unchanged.
        if ( !deviceSensor.isTablet() ) {
            boolean visible = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;

            overlayView.setPortrait( visible );
            flashImage.setVisibility( visible ? View.VISIBLE : View.GONE );
        }
    }
}
