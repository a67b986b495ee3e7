/*
 * Availability depends only on initialize having been given a non-null context; nothing resets it.
 */
package evrario;

import android.content.Context;

/**
 * Debug service for timings; available once it has a context.
 */
public class BenchmarkService implements CameraInitializer {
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
