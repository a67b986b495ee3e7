/*
 * Switches the scan screen to its extraction panel for one captured frame. It hides the camera
 * switches and the header, blocks the bottom bar, wires the extract and cancel buttons, slides the
 * panel in and shows a preview of the frame. The callback it holds is posted or skipped later by
 * ExtractionClickListener, and the cancel button gets its own listener.
 */
package evrario;

import android.view.View;
import android.widget.Button;

class ExtractionRunnable implements Runnable {
  final ScanFragment fragment;
  final Runnable callback;
  final byte[] imageData;
  final int imageWidth;
  final int imageHeight;

  ExtractionRunnable(ScanFragment fragment, Runnable callback, byte[] imageData, int imageWidth, int imageHeight) {
    this.fragment = fragment;
    this.callback = callback;
    this.imageData = imageData;
    this.imageWidth = imageWidth;
    this.imageHeight = imageHeight;
  }

  @Override
  public void run() {
    fragment.extractionPanel.setVisibility(View.VISIBLE);
    fragment.setBottomBarRequested(false);
    // Marks the fragment as being in an error state while the panel is up, which keeps onResume
    // from restarting scanning.
    fragment.errorShown = true;
    fragment.fadeOut(fragment.backSwitch, 100);
    fragment.fadeOut(fragment.frontSwitch, 100);
    PreviewImageView previewImage = (PreviewImageView) fragment.extractionPanel.findViewById(ResourceIds.ID_EXTRACTION_PREVIEW_IMAGE);
    Button extractNow = (Button) fragment.extractionPanel.findViewById(ResourceIds.ID_EXTRACT_BUTTON);
    // Buttons are looked up in the panel and may be absent, so each listener is attached only when
    // its view is found.
    if (extractNow != null) {
      extractNow.setOnClickListener(new ExtractionClickListener(this));

    }

    final Button cancelButton = (Button) fragment.extractionPanel.findViewById(ResourceIds.ID_CANCEL_BUTTON);
    if (cancelButton != null) {
      cancelButton.setOnClickListener(new ExtractionCancelClickListener(fragment));
    }

    fragment.header.setVisibility(View.GONE);
    fragment.animateExtractionPanel(true);

    // The preview is built from the raw frame with its width and height only when both the preview
    // view and the frame bytes exist.
    if (previewImage != null && imageData != null) {
      previewImage.setImageBitmap(ImageProcessor.createPreviewBitmap(imageData, imageWidth, imageHeight, 20, 0xe6000000));
    }

  }
}
