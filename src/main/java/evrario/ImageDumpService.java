/*
 * Stores the context passed to initialize; isAvailable stays false until initialize receives a
 * non-null context.
 */
package evrario;

import android.content.Context;

/**
 * Debug service that dumps scanned images (see ImageDumpTask); available once it has a context.
 */
public class ImageDumpService implements CameraInitializer {
	Context context;

	@Override
	public void initialize(Context context) {
		this.context = context;
	}

	@Override
	public boolean isAvailable() {
		return context != null;
	}
}
