/*
 * Runs the OCR step for one frame on its own thread, working on a private copy of the frame.
 * Whatever happens, the finally block clears the owner's scanning flag under the owner's lock, and
 * that is what lets the controller start the next thread.
 */
package evrario;

import java.util.Arrays;

/**
 * Card-OCR step of one frame: crop the card hole to OCR_WIDTH x OCR_HEIGHT RGB, report the frame,
 * and start OCR on the crop. The controller takes the next frame afterwards.
 */
class ScanThread extends Thread {
	static final int OCR_WIDTH = 640;
	static final int OCR_HEIGHT = 480;

	final OcrController owner;
	private final byte[] frame;
	private final boolean lastFrame;

	ScanThread(OcrController owner, byte[] frame, boolean lastFrame) {
		this.owner = owner;
		// The camera reuses its buffer for the next frame.
		this.frame = Arrays.copyOf(frame, frame.length);
		this.lastFrame = lastFrame;
	}

	@Override
	public void run() {
		try {
			byte[] pixels = owner.cutRotateScale(frame, null, OCR_WIDTH, OCR_HEIGHT);
			// The frame is reported even when cropping fails, with success false, so the callback
			// sees every frame.
			owner.callback.onFrameProcessed(pixels != null, frame, OcrController.previewWidth, OcrController.previewHeight, true);
			// An interrupt that arrives during cropping skips OCR, but the frame has already been
			// reported.
			if (pixels != null && !isInterrupted()) {
				owner.startOcr(pixels, OCR_WIDTH, OCR_HEIGHT, frame, lastFrame);
			}
		} finally {
			synchronized (owner) {
				owner.scanning = false;
			}
		}
	}
}
