package evrario;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrerex.mobile.sdk.camera.ImageData;
import com.ixrerex.mobile.sdk.environment.Environment;
import com.ixrerex.netverify.sdk.NetverifyDocumentData;
import com.ixrerex.netverify.sdk.core.ModelTemplate;
import com.ixrerex.ocr.impl.smartEngines.swig.ImageCheck;
import com.ixrerex.ocr.impl.smartEngines.swig.OcrException;

/**
 * Base fragment for camera scanning. onCreateView reads the scan mode and save flag from the
 * arguments and builds the layout and camera controller. onViewCreated creates the ScanController,
 * which is started only when the camera reports ready with its screen geometry. Preview frames
 * reach the scanner only while the controller is not processing, and another frame is requested
 * after each one. Errors pause the camera and post a dialog, and post drops any task while the
 * fragment is not resumed. The listener and runnable helper classes read and write the protected
 * fields directly.
 */
public abstract class CameraFragment extends SdkFragment implements ScanCallback, ActivityCallback, CameraListener {

    protected CameraController cameraController;

    protected CameraConfig deviceSensor;
    protected ScreenGeometry geometry;
    protected ScanController scanProcessor = null;
    /**
     * Set only in onCameraReady, so resumeScanning re-enables the orientation listener only after
     * the camera has been ready at least once.
     */
    protected boolean orientationEnabled = false;
    protected PreviewView overlayView;
    protected OrientationEventListener orientationListener;
    protected boolean saveImage = false;
    /**
     * Handed to the camera controller in storeFrame, then read back there for the frame's
     * orientation and size.
     */
    protected ImageData imageData = null;
    protected int startTime = 0;

    protected ImageFlipper switchAnimator;
    protected ImageSlideshowView backSwitch;
    protected ImageView flashImage;
    protected ImageSlideshowView frontSwitch;
    protected DocumentScanMode scanMode = null;
    protected RelativeLayout previewContainer;
    /**
     * Set by ErrorDialogRunnable after the dialog shows, cleared by the retry and cancel
     * listeners, and read by isErrorState.
     */
    protected boolean errorShown;

    @Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
        // Registers this fragment with the host, so the host can reach it through the
        // ActivityCallback interface.
        callback.registerActivityCallback(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        ModelTemplate model = callback.getModel();
		// A missing argument bundle makes this line throw. The value stored under "Mode" must be a
		// DocumentScanMode.
		scanMode = (DocumentScanMode) getArguments().getSerializable("Mode");
		saveImage = getArguments().getBoolean("SaveImage", false);

		final Activity activity = getActivity();
		RelativeLayout root = ResourceIds.createLayout(activity, scanMode, model.layoutConfig);

		previewContainer = (RelativeLayout) root.findViewById(ResourceIds.PREVIEW_CONTAINER);
		TextureView preview = (TextureView) root.findViewById(ResourceIds.CAMERA_PREVIEW);

		frontSwitch = (ImageSlideshowView) root.findViewById(ResourceIds.CAMERA_SWITCH);
		frontSwitch.setOnImageSwitchedListener(new CameraSwitchListener(this));

		backSwitch = (ImageSlideshowView) root.findViewById(ResourceIds.FOCUS_SWITCH);
		backSwitch.setOnImageSwitchedListener(new ImageSwitchStartListener(this));

		switchAnimator = new ImageFlipper(backSwitch);
		flashImage = (ImageView) root.findViewById(ResourceIds.FLASH_IMAGE);

		deviceSensor = new CameraConfig(getActivity(), OrientationMode.NATIVE);

        // The last argument is true only in FACE mode.
        cameraController = new CameraController(preview, this, deviceSensor, scanMode == DocumentScanMode.FACE);
        
		imageData = new ImageData();

		// Runs here, before onViewCreated creates the scanner and before any frame reaches
		// storeFrame.
		Environment.loadJniInterfaceLib(activity);

		return root;
	}

    @Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// Wall-clock milliseconds cast to int keep only the low 32 bits.
		startTime = (int) System.currentTimeMillis();

		// The listener is created disabled. It is enabled in onCameraReady, and again in
		// resumeScanning once orientationEnabled is set.
		orientationListener = new ScreenOrientationListener(this, getActivity(), SensorManager.SENSOR_DELAY_GAME);

		// On phones the action bar is shown only in portrait. Tablets leave it as it is.
		if (!deviceSensor.isTablet()) {
			int orientation = getResources().getConfiguration().orientation;
			setActionBarVisible(orientation == Configuration.ORIENTATION_PORTRAIT);
		}
	}

    @Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {
		super.onViewCreated( view, savedInstanceState );

		// Runs after onCreateView, so deviceSensor and cameraController exist. overlayView is null
		// unless a subclass assigned it in onCreateView.
		scanProcessor = ScanController.create(this, callback.getModel(), deviceSensor, this, overlayView, cameraController, scanMode, scanMode.getScanTypes());

		// The scan overlay is attached only when debug logging is on or in template matcher mode.
		if ( DebugLog.isEnabled() || scanMode == DocumentScanMode.TEMPLATEMATCHER ) {
			ScanOverlayView scanOverlay = (ScanOverlayView) view.findViewById(ResourceIds.SCAN_OVERLAY);

			scanProcessor.setOverlay(scanOverlay);
			if ( scanMode == DocumentScanMode.TEMPLATEMATCHER ) {
				// Relies on ScanController.create returning a TemplateMatcherScanner in template matcher
				// mode; otherwise this cast throws ClassCastException.
				TemplateOverlayView templateOverlay = (TemplateOverlayView) view.findViewById(ResourceIds.TEMPLATE_OVERLAY);
				((TemplateMatcherScanner) scanProcessor).setTemplateOverlay( templateOverlay );
			}
		}
	}

    @Override
	public void onResume() {
		super.onResume();
	}

    /**
     * onResume here does not call this method, so subclasses call it themselves. scanProcessor is
     * null until onViewCreated has run.
     */
    public void resumeScanning() {
        // start preview first
        cameraController.startPreview();

        // then start scan processor
        if ( scanProcessor != null ) {
            scanProcessor.resume();
        }

        // resume listener when orientation is enabled
        if ( orientationEnabled ) {
            orientationListener.enable();
        }
    }

    @Override
	public void onPause() {
        orientationListener.disable();
        // If an error is pending, the camera stays paused through the pause. Otherwise it is
        // unpaused.
        cameraController.setPaused( isErrorState() );
		// Resets the focus switch to its first image, so it starts from that state on the next
		// resume.
		backSwitch.showImage( 0 );

        if ( scanProcessor != null ) {
            scanProcessor.pause();
        }

        super.onPause();
	}

    @Override
	public void onDestroyView() {
		if ( scanProcessor != null ) {
            scanProcessor.destroy();
		}

		// The controller is unpaused before it is released.
		cameraController.setPaused(false);
		cameraController.release();
        super.onDestroyView();
	}

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged( newConfig );

		if ( !deviceSensor.isTablet() ) {
			boolean visible = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
			setActionBarVisible(visible);
		}

		// While the camera is focusing, a configuration change taps the focus switch
		// programmatically, as a user tap would.
		if ( cameraController != null && cameraController.isFocusing() ) {
			backSwitch.performClick();
		}
    }

	/**
	 * Does nothing unless the activity is an ActionBarActivity that has a support action bar.
	 */
	protected void setActionBarVisible(boolean visible) {
		if ( getActivity() instanceof ActionBarActivity ) {
			ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();

			if ( actionBar != null ) {
				if ( visible ) {
					actionBar.show();
				} else {
					actionBar.hide();
				}
			}
		}
	}

    @Override
    public void onPreviewFrame( byte[] data, Camera camera ) {
        // A frame that arrives while the controller is processing is dropped. The next frame is
        // still requested, so the preview callback chain keeps running.
        if ( !cameraController.isProcessing() ) {
            scanProcessor.onFrame( data );
        }

        cameraController.requestPreviewFrame();
    }

    @Override
    public void updateControls(boolean previewStarted) {
    	if ( previewStarted && switchAnimator != null ) {
			cameraController.attachImageFlipper( switchAnimator );
		}

		// The camera switch shows only once the controller is ready, and never in FACE, PDF417 or
		// STANDALONE_BARCODE mode.
		boolean visible = (scanMode != DocumentScanMode.FACE) && (scanMode != DocumentScanMode.PDF417) && (scanMode != DocumentScanMode.STANDALONE_BARCODE) && cameraController.isReady();

		frontSwitch.setVisibility(visible ? View.VISIBLE : View.GONE);
		frontSwitch.setEnabled(visible);

		backSwitch.setVisibility(cameraController.isPreviewVisible() ? View.VISIBLE : View.GONE);
		backSwitch.showImage(0);
	}

	@Override
	public void onError(Throwable throwable) {
		// Every camera error, whatever the throwable, is reported as NO_CAMERA_CONNECTION.
		handleError(CancelReason.NO_CAMERA_CONNECTION);
	}

	@Override
	public void onCameraStarted() {
	}

	@Override
	public void onCameraReady(ScreenGeometry geometry) {
		// The geometry is kept for ImageProcessor in onFrame and handed to the scanner before
		// start, since the scanner starts only here.
		this.geometry = geometry;
		scanProcessor.setGeometry(geometry);

		scanProcessor.start();
		orientationListener.enable();
        orientationEnabled = true;
	}

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean handleError(CancelReason reason) {
    	// The camera is paused before the dialog is posted. If the fragment is not resumed, post
    	// drops the dialog and the camera stays paused. The method always returns true.
    	cameraController.setPaused(true);
		post(new ErrorDialogRunnable(this, reason));
        return true;
    }

    protected DialogInterface.OnClickListener createRetryListener() {
        return new RetryClickListener(this);
    }

	protected DialogInterface.OnClickListener createCancelListener( CancelReason reason ) {
		return new CancelClickListener( this, reason );
    }

	@Override
	public void onFinish() {
		callback.closeFragment();
	}

	@Override
	public void setAutoFocus(final boolean autoFocus, final boolean focusOnStart) {
		post(new PreviewStateRunnable(this, autoFocus, focusOnStart));
	}

	@Override
	public void onFrame( byte[] image ) {
		// A bitmap is built only when saveImage is set. showBitmap does nothing here, so it
		// matters only if a subclass overrides it.
		if ( saveImage ) {
			Bitmap bmp = ImageProcessor.processImage(image, deviceSensor, geometry);
			showBitmap(bmp, true);
		}
	}

	@Override
	public void showBitmap( Bitmap newImg, boolean recycle ) {
	}

	protected final boolean isErrorState() {
		CallState state = callback.getModel().callState;
		// True while a dialog is up, or while the model's call state is one of the five listed
		// call errors.
		return errorShown || state == CallState.ADD_CALL_ERROR || state == CallState.DATA_CALL_ERROR || state == CallState.EXTRACT_DATA_CALL_ERROR || state == CallState.SETTINGS_CALL_ERROR || state == CallState.START_ATTEMPT_CALL_ERROR;
	}

	@Override
	public void processFrame( byte[] data, int width, int height, Runnable callback ) {
        // The frame data and the callback are not used. The scanner is paused and the fragment
        // finishes.
        scanProcessor.pause();
        onFinish();
	}

    @Override
    public void storeFrame( byte[] data ) {
		// Freezes the capture: the controller gets imageData, the preview pauses, and orientation
		// tracking stops and is locked. The switches are then hidden on the UI thread.
		cameraController.setImageData( imageData );
		cameraController.setPaused( true );
		orientationListener.disable();
		deviceSensor.lockOrientation();
		post(new HideViewsRunnable(this));

		// A vibration failure of any kind is swallowed, so it cannot stop the focus check below.
		try {
            Vibrator vibrator = (Vibrator) getActivity().getSystemService( Context.VIBRATOR_SERVICE );
            vibrator.vibrate( 100 );
        } catch ( Exception e ) {
            // no-op
        }

		// in portrait the image dimensions are swapped
        boolean portrait = (imageData.getOrientation() == ScreenOrientation.PORTRAIT || imageData.getOrientation() == ScreenOrientation.INVERTED_PORTRAIT);

        int width;
        int height;
        // Portrait frames swap their sides. For example, a 1280x720 image in portrait gives width
        // 720 and height 1280, and width is also passed as the row stride.
        if ( portrait ) {
            width = imageData.getSize().height;
            height = imageData.getSize().width;
        } else {
            width = imageData.getSize().width;
            height = imageData.getSize().height;
        }

        // test focus
        try {
            int confidence = ImageCheck.computeFocusConfidence(data, width, height, width, 1);
            imageData.setFocusConfidence( confidence );
        } catch (OcrException e) {
            Logger.logErrorMessage("ImageCheck", "computeFocusConfidence failed!", e);
        }
    }

    @Override
	public void setProgress( boolean background ) {
	}

    @Override
	public void onState( DocumentScanMode state ) {
		// Later calls such as updateControls and onDocumentData use the new mode.
		scanMode = state;
	}

	@Override
	public void onDocumentData(NetverifyDocumentData data) {
		ModelTemplate model = callback.getModel();
		// Stores the data together with the mode in use when it was scanned.
		model.documentData = data;
		model.documentDataScanMode = scanMode;
	}

	@Override
	public void showMessage( String msg ) {
	}

	public void post( Runnable task ) {
		// When the fragment is not resumed, the task is dropped rather than queued.
		if ( isResumed() ) {
			getActivity().runOnUiThread(task);
		}
	}
}
