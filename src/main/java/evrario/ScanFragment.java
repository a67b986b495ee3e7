/*
 * Camera scan screen for one side of a document. newInstance packs mode, side and save flag into
 * arguments, and onCreateView builds the layout, a header with a downscaled country flag and the
 * finish receiver, which onDestroyView unregisters. Scanner callbacks drive the flow:
 * onDocumentData stores or merges data and sets resultPending, processFrame opens the extraction
 * panel, and onFinish either returns the result to the caller or keeps the image and closes.
 * Fields such as helpVisible, pendingAction and the shared views are read and changed by the
 * listener and runnable classes that run the help and extraction animations.
 */
package evrario;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ixrerex.mobile.sdk.environment.Environment;
import com.ixrerex.netverify.sdk.NetverifyDocumentData;
import com.ixrerex.netverify.sdk.NetverifySDK;
import com.ixrerex.netverify.sdk.core.ModelTemplate;
import com.ixrerex.netverify.sdk.core.vo.Country;
import com.ixrerex.netverify.sdk.core.vo.DocumentType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class ScanFragment extends CameraFragment {
  /**
   * Used for slides and colour changes; the help overlay fade uses its own 200 ms.
   */
  private static final int ANIMATION_DURATION_MILLIS = 400;

  /**
   * Read from the "Side" argument in onCreateView and null before that.
   */
  CardSide side = null;

  CountryHeaderView header;

  ScrollView scrollView;

  /**
   * Target state of the help overlay; animateHelpOverlay and HelpAnimatorListener treat it as the
   * state being animated toward.
   */
  boolean helpVisible = false;

  /**
   * Set once document data is accepted. From then on onResume resends the data instead of
   * scanning, and handleError shows every error.
   */
  boolean resultPending = false;

  Runnable pendingAction = null;

  private BroadcastReceiver dataReceiver;

  private RelativeLayout overlayLayout;

  /**
   * What callers asked for; the actual bottom bar visibility also depends on orientation and the
   * model's bottomBarEnabled flag.
   */
  private boolean bottomBarRequested;
  /**
   * Scan modes seen so far, starting with the initial one. The list is sent with the data request
   * and checked for the PDF417 plus CSSN merge.
   */
  ArrayList<DocumentScanMode> modes;
  RelativeLayout extractionPanel;

  public ScanFragment() {
    dataReceiver = new DataFinishedReceiver(this);
  }

  public static Fragment newInstanceForDocument(DocumentType doc, CardSide side, boolean save) {
    DocumentScanMode mode;
    // The document's own mode applies only on its scan side; a FACE side uses face scanning, and
    // any other side falls back to PICTURE_LINEFIND.
    if (doc.getDocumentScanSide() == side)
      mode = doc.getDocumentScanMode();
    else if (CardSide.FACE == side)
      mode = DocumentScanMode.FACE;
    else
      mode = DocumentScanMode.PICTURE_LINEFIND;

    return newInstance(mode, side, save);
  }

  public static Fragment newInstance(DocumentScanMode mode, CardSide side, boolean save) {
    Fragment fragment = new ScanFragment();
    Bundle args = new Bundle();
    args.putSerializable("Mode", mode);
    args.putSerializable("Side", side);
    args.putBoolean("SaveImage", save);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    RelativeLayout layout = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);
    ModelTemplate model = callback.getModel();
    Activity activity = getActivity();
    // The overlay is looked up only after this setup call, so it must run first.
    ResourceIds.setupScanLayout(activity, layout, model.selectedDocumentType.getId(), scanMode, scanMode == DocumentScanMode.FACE);
    modes = new ArrayList<DocumentScanMode>();
    modes.add(scanMode);
    overlayView = (PreviewView) layout.findViewById(ResourceIds.ID_SCAN_OVERLAY);
    side = (CardSide) getArguments().getSerializable("Side");
    header = (CountryHeaderView) layout.findViewById(ResourceIds.ID_COUNTRY_HEADER);
    scrollView = (ScrollView) layout.findViewById(ResourceIds.ID_HELP_SCROLL_VIEW);
    overlayLayout = (RelativeLayout) layout.findViewById(ResourceIds.ID_HELP_LAYOUT);
    extractionPanel = (RelativeLayout) layout.findViewById(ResourceIds.ID_EXTRACTION_PANEL);

    final Button fallbackButton = (Button) layout.findViewById(ResourceIds.ID_FALLBACK_BUTTON);
    // The fallback button is shown only when the document type offers a fallback scan and this
    // fragment scans its main side.
    if (model.selectedDocumentType.hasFallbackScan() && side == model.selectedDocumentType.getDocumentScanSide()) {
      fallbackButton.setVisibility(View.VISIBLE);
      fallbackButton.setOnClickListener(new FallbackClickListener(this));
    }

    header.setHelpButtonClickListener(new HelpClickListener(this));

    Country selectedCountry = model.getCountries().get(model.selectedCountryIndex);
    BitmapFactory.Options options = new BitmapFactory.Options();
    // The first decode only measures the flag, so a sample size can be chosen before the real
    // decode.
    options.inJustDecodeBounds = true;
    BitmapDecoder.decodeFlag(selectedCountry.getIsoCode(), options);
    float imageSize = DensityUtils.dpToPx(getActivity(), 40.0F);
    // This aims the width at about 40 dp. For example, a 300 px flag with 40 dp equal to 120 px
    // gives ceil(2.5) = 3, and the decoder may round that down to a power of two.
    int sampleSize = (int) Math.ceil(options.outWidth / imageSize);
    // A value of 1 or less keeps the default full-size decode.
    if (sampleSize > 1)
      options.inSampleSize = sampleSize;
    options.inJustDecodeBounds = false;
    Bitmap flag = BitmapDecoder.decodeFlag(selectedCountry.getIsoCode(), options);

    header.setLeftImage(flag);

    IntentFilter filter = new IntentFilter();
    filter.addAction("com.ixrerex.netverify.sdk.ACTION_SEND_DATA_FINISHED");
    // The receiver is registered here and unregistered in onDestroyView, so it lives only as long
    // as the view.
    ControllerBroadcaster.getInstance(getActivity()).registerReceiver(dataReceiver, filter);

    // These are raised after the scan layout is set up so they stay drawn above it.
    if (frontSwitch != null) {
      frontSwitch.bringToFront();
    }
    if (backSwitch != null) {
      backSwitch.bringToFront();
    }
    if (flashImage != null) {
      flashImage.bringToFront();
    }

    return layout;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (getActivity() instanceof ActionBarActivity) {
      String title;
      if (scanProcessor != null) {
        title = scanProcessor.getTitle();
      } else {
        title = LocaleStrings.getString(getActivity(), "actionbar_title_scan");
      }
      setTitle(title);
    }
    // When orientation is locked, the help layout keeps what onCreateView gave it.
    if (!deviceSensor.isOrientationLocked()) {
      boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
      updateLayoutForOrientation(portrait);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    updateInstructionText();
  }

  @Override
  public void onResume() {
    super.onResume();
    // An accepted result is re-sent with every mode seen, and an interrupted extraction call is
    // resumed. Only otherwise, and outside an error state, does scanning restart.
    if (resultPending) {
      callback.getModel().requestManager.sendData(modes, startTime);
    } else if (callback.getModel().callState == CallState.EXTRACT_DATA_CALL_PENDING && scanProcessor instanceof PendingCall) {
      ((PendingCall) scanProcessor).resumeCall();
    } else if( !isErrorState() ){
      resumeScanning();
    }
  }

  @Override
  public void onPause() {
    if (header != null) {
      header.setActive(false);
    }
    super.onPause();
  }

  @Override
  public void onDestroyView() {
    ControllerBroadcaster.getInstance(getActivity()).unregisterReceiver(dataReceiver);
    super.onDestroyView();
  }

  public void setHelpButtonVisible(boolean show) {
    // The back switch appears only when requested and either the controller does not exist yet or
    // the device has more than one camera.
    show = show && (cameraController == null || cameraController.hasMultipleCameras());
    if (backSwitch != null) {
      backSwitch.setVisibility(show ? View.VISIBLE : View.GONE);
      backSwitch.setEnabled(show);
    }
  }

  public void setAuxButtonVisible(boolean show) {
    // Not offered for face, PDF417 and barcode scanning
    boolean visible = show && scanMode != DocumentScanMode.FACE && scanMode != DocumentScanMode.PDF417
        && scanMode != DocumentScanMode.STANDALONE_BARCODE && cameraController.isFlashAvailable();
    if (frontSwitch != null) {
      frontSwitch.setVisibility(visible ? View.VISIBLE : View.GONE);
      // Enabled follows show alone, without the mode and flash checks that govern visibility.
      frontSwitch.setEnabled(show);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
    // When orientation is locked, none of the portrait-dependent views are relaid out.
    if (!deviceSensor.isOrientationLocked()) {
      updateLayoutForOrientation(portrait);
      ResourceIds.layoutExtractionPanel(getActivity(), extractionPanel, portrait);
      updateBottomBarVisibility(!portrait);
      overlayView.setPortrait(portrait);
    }
  }

  private void updateLayoutForOrientation(boolean isPortrait) {
    // Assumes scanProcessor is already set; the scroll view is relaid out by the processor for the
    // given orientation.
    scanProcessor.layoutHelp(getActivity(), scrollView, isPortrait);
  }

  @Override
  protected void setActionBarVisible(boolean visible) {
    header.setActionBarVisible(visible);
    super.setActionBarVisible(visible);
  }

  final void updateInstructionText() {
    ModelTemplate model = callback.getModel();
    // The info text is markup for this document type and side, rendered through Html.fromHtml.
    header.setText(Html.fromHtml(scanProcessor.getInfoText(model.selectedDocumentType.getId(), side)));

    if (overlayView instanceof OverlayTextView) {
      // Any side other than FRONT gets the back-side text.
      String text = LocaleStrings.getString(getActivity(), side == CardSide.FRONT ? "use_front_side_of_card" : "use_back_side_of_card");
      ((OverlayTextView) overlayView).setOverlayText(text);
    }
  }

  @Override
  public boolean handleError(CancelReason reason) {
    // Once a result is pending, every error is shown. Before that, a failed initiate or
    // start-attempt request is retried silently and any other reason is shown. Showing also pauses
    // the camera, and the method returns true in every case.
    boolean doShowError = resultPending;
    if (!resultPending) {
      switch (reason) {
        case REQUEST_INITIATE_FAILED: {
          callback.getModel().requestManager.reinitiate();
          doShowError = false;
          break;
        }
        case REQUEST_START_ATTEMPT_FAILED: {
          callback.getModel().requestManager.requestStartAttempt();
          doShowError = false;
          break;
        }
        default: {
          doShowError = true;
          break;
        }
      }
    }
    if (doShowError) {
      super.handleError(reason);
      cameraController.setPaused(true);
    }
    return true;
  }

  final void animateHelpOverlay() {
    // Opening slides the scroll view from a preview height minus the header height above the view
    // down to 0, and closing reverses that. For example, a 1000 px preview with a 150 px header
    // starts at -850.
    final float currentTranslation = helpVisible ? -previewContainer.getHeight() + header.getCurrentHeight() : 0;
    final float newTranslation = helpVisible ? 0 : -previewContainer.getHeight() + header.getCurrentHeight();
    ObjectAnimator translate = ObjectAnimator.ofFloat(scrollView, "translationY", new float[] {
        currentTranslation, newTranslation });
    translate.setDuration(ANIMATION_DURATION_MILLIS);
    translate.setInterpolator(new AccelerateDecelerateInterpolator());

    final float currentAlpha = helpVisible ? 0 : 1;
    // The help layout fades out when help opens and fades back in when it closes.
    final float newAlpha = !helpVisible ? 0 : 1;
    ObjectAnimator fade = ObjectAnimator.ofFloat(overlayLayout, "alpha", new float[] { currentAlpha, newAlpha });
    fade.setDuration(200);
    fade.setInterpolator(new AccelerateDecelerateInterpolator());

    // The backdrop darkens from 0x9A to 0xE6 alpha when opening and lightens back when closing.
    final int currentColor = helpVisible ? 0x9A000000 : 0xE6000000;
    final int newColor = helpVisible ? 0xE6000000 : 0x9A000000;
    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor, newColor);
    colorAnimation.setDuration(ANIMATION_DURATION_MILLIS);
    colorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
    colorAnimation.addUpdateListener(new ColorUpdateListener(this));

    AnimatorSet set = new AnimatorSet();
    set.addListener(new HelpAnimatorListener(this));
    // Opening runs the slide and tint first and then the fade; closing fades first and then
    // slides.
    if (helpVisible)
      set.play(translate).with(colorAnimation).before(fade);
    else
      set.play(translate).with(colorAnimation).after(fade);
    set.start();
  }

  @Override
  protected DialogInterface.OnClickListener createRetryListener() {
    return new DialogClickListener(this);
  }

  @Override
  public void onFinish() {
    ModelTemplate model = callback.getModel();
    // Without continueAfterScan, the scan reference and document data go back to the caller and
    // the SDK ends.
    if (!model.continueAfterScan) {
      Intent intent = new Intent();
      intent.putExtra("scanReference", model.scanReference);
      intent.putExtra("scanData", model.documentData);
      callback.finishSDK(intent, NetverifySDK.RESULT_OK_CODE);
    } else {
      // Otherwise this side's image is stored at its side index and only this fragment closes.
      callback.getModel().scanImages[side.getIndex()] = imageData;
      callback.closeFragment();
    }
  }

  @Override
  public void showBitmap(Bitmap image, boolean recycle) {
    // Files are written only when saving was requested and are named by the current millisecond.
    // The front side also gets a JPEG copy (".jpg"), stored as frontImagePath. A path is recorded
    // only for a file that was written.
    if (saveImage) {
      File file = new File(Environment.getDataDirectory(getActivity()), String.format("tmp_%d", System.currentTimeMillis()));
      try {
        ImageProcessor.saveBitmap(image, file, Bitmap.CompressFormat.WEBP, 70);
        imageData.setImagePath(file.getAbsolutePath());
      } catch (IOException e) {
        e.printStackTrace();
      }

      if (side == CardSide.FRONT) {
        file = new File(Environment.getDataDirectory(getActivity()), String.format("tmp_%d.jpg", System.currentTimeMillis()));
        try {
          ImageProcessor.saveBitmap(image, file, Bitmap.CompressFormat.JPEG, 80);
          callback.getModel().frontImagePath = file.getAbsolutePath();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    if (recycle) {
      // The bitmap is recycled only after both optional files are written, and only when the
      // caller allows it.
      image.recycle();
    }
  }

  @Override
  public void processFrame(byte[] data, int width, int height, Runnable runnable) {
    // Scanning stops and orientation is freed before the extraction panel is posted, which runs
    // later on the view's queue.
    orientationListener.enable();
    deviceSensor.restoreOrientation();
    scanProcessor.stop();
    post(new ExtractionRunnable(this, runnable, data, width, height));
  }

  void fadeOut(View view, int duration) {
    // Durations under 50 ms jump straight to the end value. Passing null to setListener drops any
    // listener left from an earlier animation on the view.
    if (duration < 50)
      view.setAlpha(0);
    else
      view.animate().alpha(0).setDuration(duration).setListener(null);
  }

  final void fadeIn(View view, int duration) {
    if(duration < 50)
      view.setAlpha(1);
    else
      view.animate().alpha(1).setDuration(duration).setListener(null);
  }

  private void updateBottomBarVisibility(boolean isPortrait) {
    boolean visible = bottomBarRequested;
    // Callers pass whether the device is landscape, and true hides the bar unless orientation is
    // locked.
    if (isPortrait && !deviceSensor.isOrientationLocked()) {
      visible = false;
    }
    // The model's flag can only hide the bar, never force it on.
    if (!callback.getModel().bottomBarEnabled) {
      visible = false;
    }
    if (flashImage != null) {
      flashImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  public void setBottomBarRequested(boolean enabled) {
    bottomBarRequested = enabled;
    // The stored request is applied at once against the current landscape state.
    updateBottomBarVisibility(deviceSensor.isLandscape());
  }

  final void animateExtractionPanel(final boolean in) {
    // Sliding in moves from the same offset the help overlay uses down to 0 while the tint
    // darkens, and sliding out reverses both.
    final float currentTranslation = in ? -previewContainer.getHeight() + header.getCurrentHeight() : 0;
    final float newTranslation = !in ? -previewContainer.getHeight() + header.getCurrentHeight() : 0;
    ObjectAnimator translate = ObjectAnimator.ofFloat(extractionPanel, "translationY", new float[] {
        currentTranslation, newTranslation });
    translate.setDuration(ANIMATION_DURATION_MILLIS);
    translate.setInterpolator(new AccelerateDecelerateInterpolator());

    final int currentColor = in ? 0x9A000000 : 0xE6000000;
    final int newColor = in ? 0xE6000000 : 0x9A000000;
    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor, newColor);
    colorAnimation.setDuration(ANIMATION_DURATION_MILLIS);
    colorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
    colorAnimation.addUpdateListener(new PanelColorListener(this));

    AnimatorSet set = new AnimatorSet();
    // Only the slide-out gets an end listener; sliding in has none.
    if (!in) {
      set.addListener(new PanelAnimatorListener(this));
    }
    set.play(translate).with(colorAnimation);
    set.start();
  }

  @Override
  public void setProgress(boolean show) {
    // Posted so callers on any thread change the progress view through the view's queue.
    post(new ToggleRunnable(this, show));
  }

  @Override
  public void onState(DocumentScanMode scanMode) {
    super.onState(scanMode);
    // Keeps the earlier modes, so PDF417 and CSSN results can be merged.
    modes.add(scanMode);
  }

  @Override
  public void onDocumentData(NetverifyDocumentData data) {
    String street = data.getStreet();
    String city = data.getCity();
    ModelTemplate model = callback.getModel();
    Country selectedCountry = model.getCountries().get(model.selectedCountryIndex);
    // For a USA PDF417 scan whose street or city is null or empty, the data is stored and
    // AddressMissingRunnable is posted, but resultPending stays false.
    if (!model.continueAfterScan && selectedCountry.getIsoCode().equals("USA") && scanMode == DocumentScanMode.PDF417
        && (null == street || 0 == street.length() || null == city || 0 == city.length())) {
      super.onDocumentData(data);
      post(new AddressMissingRunnable(this));
    } else {
      // The merge applies only to USA documents that do not continue after the scan, and only once
      // both modes appear in modes.
      if (!model.continueAfterScan && selectedCountry.getIsoCode().equals("USA") && modes.contains(DocumentScanMode.PDF417)
          && modes.contains(DocumentScanMode.CSSN)) {
        // Only the address fields are taken over into the existing document data
        model.documentData.setCity(data.getCity());
        model.documentData.setStreet(data.getStreet());
        model.documentData.setPostalCode(data.getPostalCode());
        model.documentData.setState(data.getState());
      } else {
        super.onDocumentData(data);
      }
      // From here onResume resends instead of rescanning, and handleError shows every error.
      resultPending = true;
      deviceSensor.restoreOrientation();

      // Orientation is freed before DataProcessedRunnable runs on the view's queue.
      post(new DataProcessedRunnable(this));
    }
  }

  public CountryHeaderView getHeader() {
    return header;
  }

}
