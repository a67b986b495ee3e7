/*
 * Adds a white hint text to the PreviewView overlay; setOverlayText stores the text and redraws,
 * and a null text draws nothing.
 */
package evrario;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Camera overlay with a hint text (which card side to show) centred under the hole.
 */
public class OverlayTextView extends PreviewView {
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String overlayText;

	public OverlayTextView(Context context) {
		super(context);
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// 16 sp through scaledDensity, so the user's font-size setting applies.
		textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOverlayText(String text) {
		overlayText = text;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (overlayText != null) {
			// hole is valid here only because super.onDraw has just computed it. The text is
			// centred in the space below the hole: ascent is negative, so subtracting half of
			// ascent plus descent moves the baseline down by half the text height.
			float below = (getHeight() - hole.bottom) / 2 - (textPaint.ascent() + textPaint.descent()) / 2;
			canvas.drawText(overlayText, getWidth() / 2f, hole.bottom + below, textPaint);
		}
	}
}
