/*
 * Implements the overlay as a custom view whose state lives in two fields that the setters change
 * and onDraw reads. Both setters ask for a redraw with postInvalidate, so they can be called from
 * a thread other than the UI thread, such as a frame worker.
 */
package evrario;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

/**
 * Detection feedback in the top right corner: a dot that is green while the scanner sees what it
 * wants and grey otherwise, and a red ring for two seconds after a warning.
 */
public class ScanOverlayView extends View implements ScanOverlay {
	private static final long WARNING_MILLIS = 2000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean indicator;
	/**
	 * Uptime in milliseconds until which the ring is drawn; 0 means no warning has been shown yet.
	 */
	private long warningUntil;

	public ScanOverlayView(Context context) {
		super(context);
	}

	@Override
	public void setIndicator(boolean on) {
		indicator = on;
		postInvalidate();
	}

	@Override
	public void showWarning() {
		warningUntil = SystemClock.uptimeMillis() + WARNING_MILLIS;
		postInvalidate();
		// A second redraw once the two seconds are up erases the ring, since nothing else would
		// invalidate the view when the warning expires.
		postInvalidateDelayed(WARNING_MILLIS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Sizes follow screen density: at density 2 the dot has a radius of 16 px, and its centre
		// sits 48 px from the top and right edges.
		float radius = 8 * getResources().getDisplayMetrics().density;
		float x = getWidth() - 3 * radius;
		float y = 3 * radius;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(indicator ? 0xFF4CAF50 : 0x99FFFFFF);
		canvas.drawCircle(x, y, radius, paint);
		if (SystemClock.uptimeMillis() < warningUntil) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(radius / 3);
			paint.setColor(0xFFF44336);
			canvas.drawCircle(x, y, 1.6f * radius, paint);
		}
	}
}
