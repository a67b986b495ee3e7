/*
 * A vertical LinearLayout; refresh requests a new layout pass and a redraw together.
 */
package evrario;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Form panel of custom fields; refresh() lays it out again after a selection changed.
 */
public class PanelView extends LinearLayout {

	public PanelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}
}
