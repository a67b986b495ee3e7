/*
 * Drives OCR for camera frames. The constructor demands a callback, loads the JNI library and
 * starts an OcrLoaderThread. Frames enter through startScan, which starts a ScanThread, and
 * startOcr, which starts an OcrThread. Each start is refused while its busy flag is set, or unless
 * the callback reports ScanState.SCAN. startOcr can also crop, rotate and scale the frame to RGB
 * through cutRotateScale for deliverProcessedFrame. The package-visible fields (flags, resultJson,
 * misreadCount, cardValid, lastResultTime) are shared with ResultAcceptor, which reads and updates
 * them while results arrive.
 */
package evrario;

import android.content.Context;

import com.ixrerex.mobile.sdk.environment.Environment;
import com.ixrerex.ocr.impl.smartEngines.swig.OcrEngine;
import com.ixrerex.ocr.impl.smartEngines.swig.OcrEngineSession;
import com.ixrerex.ocr.impl.smartEngines.swig.OcrEngineSettings;
import com.ixrerex.ocr.impl.smartEngines.swig.YuvUtils;

import java.io.File;

public class OcrController
{
	OcrEngine engine;
	OcrEngineSession session;
	OcrEngineSettings settings;
	ResultAcceptor resultAcceptor;
	OcrCallback callback ;
	Context context;
	private boolean ready;
	/**
	 * These dimensions are static, so every instance shares them. ResultAcceptor.scalePoint reads
	 * them, and startOcr can replace them with a high-resolution frame's size.
	 */
	static int previewWidth = 320;
	static int previewHeight = 240;
	private OcrLoaderThread initThread;
	private ScanThread scanThread;
	private OcrThread ocrThread;
	boolean ocrBusy;
	private boolean highResEnabled;
	boolean processingEnabled;
	int misreadCount;
	CameraConfig orientation;
	boolean scanning;
	private byte[] processedFrame;
	ScreenGeometry frameConfig;
	final Object lock;
	JsonMap resultJson;
	long lastResultTime;
	boolean expiryEnabled;
	boolean nameEnabled;
	boolean ukSortCodeEnabled;
	boolean cardValid;
	boolean paused;
	byte[] lastFrame;
	StringBuilder debugLog;

	/**
	 * A null callback throws NullPointerException after the fields get their defaults, but before
	 * context, orientation and callback are stored.
	 */
	public OcrController(Context context, CameraConfig orientation, OcrCallback callback) {
		this.engine = null;
		this.session = null;
		this.settings = null;
		this.lock = new Object();
		this.resultAcceptor = null;
		this.callback = null;
		this.initThread = null;
		this.ocrThread = null;
		this.scanThread = null;
		this.scanning = false;
		this.ocrBusy = false;
		this.cardValid = false;
		this.context = null;
		this.expiryEnabled = true;
		this.paused = false;
		this.resultJson = new JsonMap();
		if(callback == null) {
			throw new NullPointerException("OcrCallback must be set!");
		}
		this.context = context;
		this.orientation = orientation;
		this.callback = callback;
		// The JNI library is loaded before the loader thread starts.
		Environment.loadJniInterfaceLib(context);
		this.startInitThread();
	}

	public void stopThreads() {
		// Only interrupts the threads; it neither waits for them nor clears the references, so
		// each thread must react to the interrupt itself.
		synchronized(this) {
			if(this.scanThread != null) {
				this.scanThread.interrupt();
			}

			if(this.initThread != null) {
				this.initThread.interrupt();
			}

			if(this.ocrThread != null) {
				this.ocrThread.interrupt();
			}
		}
	}

	public void setDebugLog(StringBuilder debugLog) {
		this.debugLog = debugLog;
	}

	public void setFrameConfig(ScreenGeometry frameConfig) {
		this.frameConfig = frameConfig;
	}

	public synchronized void clearOcrBusy() {
		this.ocrBusy = false;
	}

	public synchronized void deliverProcessedFrame() {
		// Under the same monitor as startOcr, so it sees the latest processedFrame. That frame is
		// null if processing was never enabled or the last conversion failed.
		this.callback.onPreviewFrame(this.processedFrame, previewWidth, previewHeight);
	}

	public JsonMap getResultJson() {
		return this.resultJson;
	}

	/**
	 * Crops the hole region out of a YUV preview frame, rotates it and scales it into an RGB
	 * buffer of width*height*3 bytes. Landscape example: with preview 640x480, view height 960 and
	 * hole height 720, maskOffY = (960-720)/2 * (480/960) = 60, maskHeight = 360, maskWidth =
	 * 360/0.75 = 480 and maskOffX = (640-480)/2 = 80.
	 */
	final byte[] cutRotateScale(byte[] frame, byte[] result, int width, int height) {
		int frameWidth;
		int frameHeight;
		int maskOffX;
		int maskOffY;
		int maskWidth;
		int maskHeight;
		if(this.orientation.isPortrait()) {
			frameWidth = this.frameConfig.previewSize.height;
			frameHeight = this.frameConfig.previewSize.width;
			// The difference is halved in integer arithmetic before the float cast, so an odd
			// difference loses its half pixel.
			maskOffY = ((int)(((float)((this.frameConfig.viewSize.width - this.frameConfig.holeSize.width) / 2)) * (((float)this.frameConfig.previewSize.width) / this.frameConfig.viewSize.width)));
			maskHeight = this.frameConfig.previewSize.width - maskOffY * 2;
			// The 0.75 factor keeps the crop at a 3:4 width-to-height ratio in portrait, while the
			// landscape branch divides by 0.75 to get 4:3.
			maskWidth = ((int)(((float)maskHeight) * 0.75f));
			maskOffX = (this.frameConfig.previewSize.height - maskWidth) / 2;
		}
		else {
			frameWidth = this.frameConfig.previewSize.width;
			frameHeight = this.frameConfig.previewSize.height;
			maskOffY = ((int)(((float)((this.frameConfig.viewSize.height - this.frameConfig.holeSize.height) / 2)) * (((float)this.frameConfig.previewSize.height) / this.frameConfig.viewSize.height)));
			maskHeight = this.frameConfig.previewSize.height - maskOffY * 2;
			maskWidth = ((int)(((float)maskHeight) / 0.75f));
			maskOffX = (this.frameConfig.previewSize.width - maskWidth) / 2;
		}

		// Converts degrees to quarter turns 0..3. For the front camera 90 and 270 swap: rotation
		// 270 gives 3, and (3+2)%4 gives 1.
		int rotateDirection = this.frameConfig.rotation / 90;
		if(this.frameConfig.frontCamera && (rotateDirection == 1 || rotateDirection == 3)) {
			rotateDirection = (rotateDirection + 2) % 4;
		}

		// startOcr always passes null here, so each processed frame gets a freshly allocated
		// buffer.
		if(result == null) {
			result = new byte[width * height * 3];//RGB
		}

		int yuvCutRotateScale2rgb = YuvUtils.yuvCutRotateScale2rgb(frame, frameWidth, frameHeight, maskOffX, maskOffY, maskWidth, maskHeight, result, width, height, rotateDirection);
		byte[] rgbResult = result;
		// A non-zero status from YuvUtils makes the method return null instead of a partly filled
		// buffer.
		if(yuvCutRotateScale2rgb != 0) {
			rgbResult = null;
		}

		// With debug logging on, it writes the input YUV, the parameters and the status, and
		// writes the RGB output only when the status is 0.
		if(DebugLog.isEnabled()) {
			File dir = DebugLog.getOutputDir(this.context, "");
			DebugLog.writeBytes(frame, dir, "linefind.yuv");

			// store the input/output variables in a text file
			StringBuilder debugLog = new StringBuilder();
			DebugLog.appendValue(debugLog, "yuvWidth = ", frameWidth);
			DebugLog.appendValue(debugLog, "yuvHeight = ", frameHeight);
			DebugLog.appendValue(debugLog, "holeLeft = ", maskOffX);
			DebugLog.appendValue(debugLog, "holeTop = ", maskOffY);
			DebugLog.appendValue(debugLog, "holeWidth = ", maskWidth);
			DebugLog.appendValue(debugLog, "holeHeight = ", maskHeight);
			DebugLog.appendValue(debugLog, "outWidth = ", width);
			DebugLog.appendValue(debugLog, "outHeight = ", height);
			DebugLog.appendValue(debugLog, "imageRotation = ", rotateDirection);
			debugLog.append("status = YuvUtils.yuvCutRotateScale2rgb(yuv, yuvWidth, yuvHeight, holeLeft, holeTop, holeWidth, holeHeight, out, outWidth, outHeight, imageRotation)");
			debugLog.append("\r\n").append("\r\n");
			debugLog.append("Result:").append("\r\n");
			DebugLog.appendValue(debugLog, "status: ", yuvCutRotateScale2rgb);
			DebugLog.writeText(debugLog.toString(), dir, "linefind_specs.txt");

			// store the rgb output bitmap
			if(yuvCutRotateScale2rgb == 0) {
				DebugLog.writeBytes(rgbResult, dir, "linefind.rgb");
			}
		}

		return rgbResult;
	}

	public void setExpiryEnabled(boolean expiryEnabled) {
		this.expiryEnabled = expiryEnabled;
	}

	public void setNameEnabled(boolean nameEnabled) {
		this.nameEnabled = nameEnabled;
	}

	public void setUkSortCodeEnabled(boolean ukSortCodeEnabled) {
		this.ukSortCodeEnabled = ukSortCodeEnabled;
	}

	public synchronized void setHighResEnabled(boolean enabled) {
		this.highResEnabled = enabled;
	}

	public synchronized void setProcessingEnabled(boolean enabled) {
 	      this.processingEnabled = enabled;
	}

	public void startInitThread() {
		synchronized(this) {
			this.initThread = new OcrLoaderThread(this);
			this.initThread.start();
		}
	}

	public synchronized void setReady(boolean ready) {
		this.ready = ready;
	}

	public synchronized void startScan(byte[] frame, boolean lastFrame) {
		// The frame is silently dropped while a scan is marked running or the callback reports any
		// state other than SCAN.
		if(!this.scanning && this.callback.getScanState() == ScanState.SCAN) {
			this.scanning = true;
			this.scanThread = new ScanThread(this, frame, lastFrame);
			this.scanThread.start();
		}
	}

	public synchronized void startOcr(byte[] pixels, int w, int h, byte[] outBuffer, boolean lastFrame) {
		// Frames are dropped while OCR is busy, before a session exists, for null pixels, or
		// outside SCAN. ocrBusy stays true until clearOcrBusy is called.
		if(!this.ocrBusy && this.session != null && pixels != null && this.callback.getScanState() == ScanState.SCAN) {
			this.ocrBusy = true;
			// take over the dimensions of a high-resolution frame when enabled
			if(lastFrame && this.highResEnabled && w >= 1000) {
				previewWidth = w;
				previewHeight = h;
			}
			// The OCR thread starts before the conversion below, and that conversion runs on the
			// calling thread while the monitor is held.
			this.ocrThread = new OcrThread(this, pixels, w, h);
			this.ocrThread.start();
			if(this.processingEnabled) {
				// The processed frame is built from outBuffer, not from pixels, at the current
				// preview size.
				this.processedFrame = this.cutRotateScale(outBuffer, null, previewWidth, previewHeight);
			}
		}

	}

	protected synchronized boolean isProcessingReady() {
 	      return this.processingEnabled && this.ready;
	}

	
}
