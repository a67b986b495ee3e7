/*
 * Processes one RGB crop on a worker thread through its OcrController owner. The crop's size goes
 * to the result acceptor, the session runs under the owner's lock, and a ready result is
 * delivered.
 */
package evrario;

import com.ixrerex.ocr.impl.smartEngines.swig.OcrException;

/**
 * Runs the OCR session on one RGB crop; the result acceptor learns the crop's size first, so it
 * can scale the engine's points to the preview.
 */
class OcrThread extends Thread {
	final OcrController owner;
	private final byte[] pixels;
	private final int width;
	private final int height;

	OcrThread(OcrController owner, byte[] pixels, int width, int height) {
		this.owner = owner;
		this.pixels = pixels;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run() {
		try {
			owner.resultAcceptor.setSourceWidth(width);
			owner.resultAcceptor.setSourceHeight(height);
			synchronized (owner.lock) {
				owner.session.processImage(pixels, width, height, owner.settings);
			}
			if (owner.isProcessingReady()) {
				owner.deliverProcessedFrame();
			}
		} catch (OcrException e) {
			Logger.logError("OcrThread", e);
		} finally {
			// Runs whether processing returned, threw an OcrException or threw anything else.
			owner.clearOcrBusy();
		}
	}
}
