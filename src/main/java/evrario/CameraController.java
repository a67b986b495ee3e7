/*
 * open chooses the camera, preview size, rotation and frame buffer. startPreview calls open only
 * when no camera is held and starts the preview once; release undoes both, so the next
 * startPreview reopens. The single buffer paces the frames: the camera fills it, the listener
 * receives it, and nothing more arrives until requestPreviewFrame queues it again. setPaused stops
 * the preview but keeps the camera open, while switchCamera and a surface size change release and
 * reopen. The focusing flag keeps focus requests from overlapping, and an attached ImageFlipper
 * shows their progress.
 */
package evrario;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.TextureView;

import com.ixrerex.mobile.sdk.camera.ImageData;

import java.io.IOException;
import java.util.List;

/**
 * Drives an android.hardware.Camera: opens the back (or front) camera, shows its preview in the
 * TextureView and hands every NV21 preview frame to the listener through one callback buffer,
 * which requestPreviewFrame gives back to the camera. Once a camera previews, the listener gets
 * onCameraStarted, then on the UI thread updateControls and onCameraReady with the geometry.
 */
public class CameraController implements Camera.PreviewCallback, Camera.AutoFocusCallback, TextureView.SurfaceTextureListener {

	/** Largest preview width used. */
	private static final int MAX_PREVIEW_WIDTH = 1280;

	/** The frame size, turned to the screen (see ScreenGeometry). */
	public ScreenGeometry.Size previewSize;

	Camera camera;
	private final TextureView textureView;
	private final CameraListener listener;
	private final CameraConfig config;
	private boolean frontCamera;
	private int rotation;
	private byte[] buffer;
	private boolean previewing;
	private boolean paused;
	private boolean autoFocus;
	private boolean focusing;
	private ImageFlipper imageFlipper;

	public CameraController(TextureView textureView, CameraListener listener, CameraConfig config, boolean frontCamera) {
		this.textureView = textureView;
		this.listener = listener;
		this.config = config;
		this.frontCamera = frontCamera;
		textureView.setSurfaceTextureListener(this);
	}

	/**
	 * Opens the camera if needed and (re)starts its preview; failures go to the listener's onError.
	 */
	public void startPreview() {
		paused = false;
		// A failed open has already released the camera and reported the error.
		if (camera == null && !open()) {
			return;
		}
		if (!previewing) {
			try {
				// With no texture yet, the preview starts without a surface, and
				// onSurfaceTextureAvailable attaches one later.
				if (textureView.isAvailable()) {
					camera.setPreviewTexture(textureView.getSurfaceTexture());
				}
				camera.setPreviewCallbackWithBuffer(this);
				camera.addCallbackBuffer(buffer);
				camera.startPreview();
			} catch (Exception e) {
				reportError(e);
				return;
			}
			previewing = true;
			listener.onCameraStarted();
			// Posted to the UI thread; the camera check drops the update if release ran before the
			// post executes.
			textureView.post(new Runnable() {
				@Override
				public void run() {
					if (camera != null) {
						listener.updateControls(true);
						updateGeometry();
					}
				}
			});
		}
	}

	private boolean open() {
		int count = Camera.getNumberOfCameras();
		int id = -1;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			// Takes the first camera facing the wanted side; if none does, camera 0 is used when
			// any camera exists.
			if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == frontCamera) {
				id = i;
				break;
			}
		}
		if (id < 0 && count > 0) {
			id = 0;
		}
		try {
			if (id < 0) {
				throw new IOException("No camera");
			}
			Camera.getCameraInfo(id, info);
			camera = Camera.open(id);
			// Set from the camera actually opened, so a fallback to camera 0 corrects the
			// requested side.
			frontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
			config.mirrored = frontCamera;
			int degrees = config.getRotation() * 90;
			// Display rotation in degrees. For example, a back camera mounted at 90 on an
			// unrotated screen gives (90 - 0 + 360) % 360 = 90, and a front camera mounted at 270
			// gives (360 - 270) % 360 = 90.
			rotation = frontCamera ? (360 - (info.orientation + degrees) % 360) % 360 : (info.orientation - degrees + 360) % 360;
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size best = null;
			for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
				// Picks the largest area among sizes no wider than MAX_PREVIEW_WIDTH; if none
				// qualifies, the camera's default size stays.
				if (size.width <= MAX_PREVIEW_WIDTH && (best == null || size.width * size.height > best.width * best.height)) {
					best = size;
				}
			}
			if (best != null) {
				parameters.setPreviewSize(best.width, best.height);
			}
			parameters.setPreviewFormat(ImageFormat.NV21);
			camera.setParameters(parameters);
			Camera.Size size = camera.getParameters().getPreviewSize();
			// NV21 uses 12 bits per pixel, so a 1280x720 preview needs 1280*720*12/8 = 1,382,400
			// bytes.
			buffer = new byte[size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8];
			// Width and height swap when the rotation is 90 or 270, so previewSize matches the
			// screen.
			previewSize = rotation % 180 == 0 ? new ScreenGeometry.Size(size.width, size.height) : new ScreenGeometry.Size(size.height, size.width);
			camera.setDisplayOrientation(rotation);
			return true;
		} catch (Exception e) {
			release();
			reportError(e);
			return false;
		}
	}

	/** Tells the listener on the UI thread, when the fragment can show a dialog. */
	private void reportError(final Throwable error) {
		textureView.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(error);
			}
		});
	}

	/**
	 * Hands the listener the geometry for the view's present size.
	 */
	private void updateGeometry() {
		int width = textureView.getWidth();
		int height = textureView.getHeight();
		// Before layout the view reports a size of 0, so the display size stands in.
		if (width == 0 || height == 0) {
			DisplayMetrics metrics = textureView.getResources().getDisplayMetrics();
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
		ScreenGeometry geometry = new ScreenGeometry();
		geometry.previewSize = previewSize;
		geometry.viewSize = new ScreenGeometry.Size(width, height);
		geometry.holeSize = ScreenGeometry.computeHole(width, height, config.isPortrait());
		geometry.rotation = rotation;
		geometry.frontCamera = frontCamera;
		listener.onCameraReady(geometry);
	}

	public void release() {
		if (camera != null) {
			camera.setPreviewCallbackWithBuffer(null);
			if (previewing) {
				camera.stopPreview();
			}
			camera.release();
			camera = null;
		}
		previewing = false;
		focusing = false;
	}

	/**
	 * Paused, the preview stops on its last frame and frames still arriving count as processing.
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		// The camera stays open, so a later startPreview restarts the preview without reopening.
		if (paused && previewing) {
			camera.stopPreview();
			previewing = false;
			focusing = false;
		}
	}

	public boolean isProcessing() {
		return paused;
	}

	public void requestPreviewFrame() {
		if (camera != null && previewing) {
			// Returns the single buffer to the camera; with no preview running it is not queued,
			// and startPreview queues it again.
			camera.addCallbackBuffer(buffer);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The buffer is not returned here; the listener must call requestPreviewFrame to get the
		// next frame.
		if (data != null) {
			listener.onPreviewFrame(data, camera);
		}
	}

	public boolean isReady() {
		return camera != null;
	}

	public boolean isPreviewVisible() {
		return previewing;
	}

	public boolean isFrontCamera() {
		return frontCamera;
	}

	public void switchCamera() {
		release();
		frontCamera = !frontCamera;
		startPreview();
	}

	public boolean hasMultipleCameras() {
		return Camera.getNumberOfCameras() > 1;
	}

	public boolean isFlashAvailable() {
		if (camera == null) {
			return false;
		}
		List<String> modes = camera.getParameters().getSupportedFlashModes();
		return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
	}

	/**
	 * Continuous focus where the camera has it, else single focus runs on requestFocus.
	 */
	public void setAutoFocus(boolean autoFocus) {
		this.autoFocus = autoFocus;
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFocusModes();
		// Continuous focus is chosen only when it is requested and supported. Otherwise auto mode
		// is set when supported, even with autoFocus false, and with neither mode available the
		// focus mode stays as it was.
		if (autoFocus && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		} else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		camera.setParameters(parameters);
	}

	public void requestFocus() {
		// The focusing flag blocks a second autoFocus call while one is running; onAutoFocus
		// clears it.
		if (camera != null && previewing && !focusing) {
			focusing = true;
			if (imageFlipper != null) {
				imageFlipper.showFocusing();
			}
			camera.autoFocus(this);
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		focusing = false;
		if (imageFlipper != null) {
			imageFlipper.showFocused(success);
		}
	}

	public void cancelFocus() {
		if (camera != null && focusing) {
			camera.cancelAutoFocus();
			// Cleared here rather than waiting for onAutoFocus, and the flipper shows focus as
			// failed.
			focusing = false;
			if (imageFlipper != null) {
				imageFlipper.showFocused(false);
			}
		}
	}

	public boolean isFocusing() {
		return focusing;
	}

	public void refocus() {
		cancelFocus();
		if (autoFocus) {
			requestFocus();
		}
	}

	public void attachImageFlipper(ImageFlipper imageFlipper) {
		this.imageFlipper = imageFlipper;
	}

	/**
	 * Records the screen orientation and the frame size (turned to the screen) of the frames.
	 */
	public void setImageData(ImageData imageData) {
		imageData.setOrientation(config.getOrientation());
		imageData.setSize(previewSize);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		if (camera != null) {
			try {
				// The texture is swapped while the preview is stopped, and the preview resumes
				// afterwards if it was running.
				if (previewing) {
					camera.stopPreview();
				}
				camera.setPreviewTexture(surface);
				if (previewing) {
					camera.startPreview();
				}
			} catch (IOException e) {
				reportError(e);
			}
		}
	}

	/**
	 * A turned screen: the camera is opened again for the new display rotation, and the listener
	 * gets the new geometry.
	 */
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		if (camera != null) {
			config.refreshOrientation();
			release();
			startPreview();
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
