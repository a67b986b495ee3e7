/*
 * Strokes a closed path through the corners and can be fed from any thread. setCorners rebuilds
 * the path under the path's own lock and posts an invalidate. onDraw takes the same lock, so it
 * never draws a half-built path.
 */
package evrario;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

import java.util.List;

/**
 * Outlines the document quadrangle the template matcher found, in view coordinates.
 */
public class TemplateOverlayView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path outline = new Path();
	private boolean shown;

	public TemplateOverlayView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is 3 density-independent pixels, which is 9 pixels at density 3.
		paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
		paint.setColor(0xFF4CAF50);
	}

	/**
	 * Shows the corners in outline order, or nothing when corners is null.
	 */
	public void setCorners(List<PointF> corners) {
		synchronized (outline) {
			outline.reset();
			shown = corners != null;
			if (shown) {
				// The first corner starts the path and each later corner adds a line, so one
				// corner gives a path with no lines.
				outline.moveTo(corners.get(0).x, corners.get(0).y);
				for (int i = 1; i < corners.size(); i++) {
					outline.lineTo(corners.get(i).x, corners.get(i).y);
				}
				outline.close();
			}
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		synchronized (outline) {
			if (shown) {
				canvas.drawPath(outline, paint);
			}
		}
	}
}
