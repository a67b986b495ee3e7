/*
 * Draws the scan overlay from the view's current size. computeHole gives the hole's size, the hole
 * is centred, everything around it is dimmed, and each hole edge is drawn green when found and
 * white otherwise. onEdgesDetected and the setters only store state and request a redraw, which
 * postInvalidate allows from any thread.
 */
package evrario;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Camera overlay: darkens the preview around the capture hole and outlines the hole. Edges the
 * card-edge detector found are drawn highlighted; on a front camera the preview is mirrored, so
 * left and right swap.
 */
public class PreviewView extends View implements ScanListener {
	private static final int DIM = 0x9A000000;
	private static final int LINE = 0xCCFFFFFF;
	private static final int FOUND = 0xFF4CAF50;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Top, bottom, left and right in screen terms, after the front-camera swap.
	 */
	private final boolean[] edges = new boolean[4];
	private boolean frontCam;
	private boolean portrait;
	/**
	 * Recomputed in every onDraw; subclasses read it when they draw below the hole.
	 */
	protected final RectF hole = new RectF();

	public PreviewView(Context context) {
		super(context);
		paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
		// Starts from the configuration's orientation; setPortrait can change it later.
		portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public void setIsFrontCam(boolean frontCam) {
		this.frontCam = frontCam;
		postInvalidate();
	}

	public void setPortrait(boolean portrait) {
		this.portrait = portrait;
		postInvalidate();
	}

	@Override
	public void onEdgesDetected(boolean top, boolean bottom, boolean left, boolean right) {
		edges[0] = top;
		edges[1] = bottom;
		edges[2] = frontCam ? right : left;
		edges[3] = frontCam ? left : right;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		ScreenGeometry.Size size = ScreenGeometry.computeHole(width, height, portrait);
		// A 1080x1920 view with a 900x570 hole places the hole from 90,675 to 990,1245.
		hole.set((width - size.width) / 2f, (height - size.height) / 2f, (width + size.width) / 2f, (height + size.height) / 2f);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(DIM);
		// Four rectangles cover the strips above, below, left and right of the hole and leave the
		// hole itself clear.
		canvas.drawRect(0, 0, width, hole.top, paint);
		canvas.drawRect(0, hole.bottom, width, height, paint);
		canvas.drawRect(0, hole.top, hole.left, hole.bottom, paint);
		canvas.drawRect(hole.right, hole.top, width, hole.bottom, paint);
		// Stroke style, so the edges draw as lines with the stroke width set in the constructor.
		paint.setStyle(Paint.Style.STROKE);
		drawEdge(canvas, edges[0], hole.left, hole.top, hole.right, hole.top);
		drawEdge(canvas, edges[1], hole.left, hole.bottom, hole.right, hole.bottom);
		drawEdge(canvas, edges[2], hole.left, hole.top, hole.left, hole.bottom);
		drawEdge(canvas, edges[3], hole.right, hole.top, hole.right, hole.bottom);
	}

	private void drawEdge(Canvas canvas, boolean found, float x0, float y0, float x1, float y1) {
		paint.setColor(found ? FOUND : LINE);
		canvas.drawLine(x0, y0, x1, y1, paint);
	}
}
