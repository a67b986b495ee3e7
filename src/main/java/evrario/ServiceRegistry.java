/*
 * Static registry of named CameraInitializer services, guarded by one lock.
 */
package evrario;

import android.content.Context;

import java.util.HashMap;

public class ServiceRegistry {
	private static HashMap<String, CameraInitializer> services;
	private static final Object lock = new Object();

	/**
	 * Stops initialize from running more than once until reset clears it.
	 */
	private static boolean initialized = false;

	public static CameraInitializer getService(Context context, String serviceName) {
		synchronized (lock) {
			CameraInitializer service = services.get(serviceName);
			// A service that reports unavailable is initialized here only when a context is given;
			// with a null context it is returned as is.
			if (!service.isAvailable() && context != null) {
				service.initialize(context);
			}
			return service;
		}
	}

	/**
	 * Passes the context to every registered service; it does nothing before initialize has
	 * created the map.
	 */
	public static void setContext(Context context) {
		if (services != null) {
			synchronized (lock) {
				for (CameraInitializer service : services.values()) {
					service.initialize(context);
				}
			}
		}
	}

	public static void initialize() {
		if (!initialized) {
			// The flag is set before the lock is taken.
			initialized = true;
			synchronized (lock) {
				if (services != null) {
					services.clear();
				}
				services = new HashMap<String, CameraInitializer>();
				// Registers four services under fixed keys, with the Netswipe session keyed by its
				// own SERVICE_NAME constant.
				services.put(NetswipeSession.SERVICE_NAME, new NetswipeSession(null, "", "", null));
				services.put("TemplateDatabaseService", new OcrEngineWrapper());
				services.put("ImageDumpService", new ImageDumpService());
				services.put("BenchmarkService", new BenchmarkService());
			}
		}
	}

	public static void reset() {
		synchronized (lock) {
			initialized = false;
			if (services != null) {
				services.clear();
				// Rebuilding happens only when a map already exists; the inner initialize call can
				// take the same lock again because Java monitors are reentrant.
				initialize();
			}
		}
	}
}
