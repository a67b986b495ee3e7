/*
 * An ImageView that scales the picture to fit inside it and lets its bounds follow the picture's
 * aspect ratio.
 */
package evrario;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows the captured frame in the extraction panel, whole and centred.
 */
public class PreviewImageView extends ImageView {

	public PreviewImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		setAdjustViewBounds(true);
	}
}
