/*
 * Works out the screen orientation for a camera activity and controls the orientation the activity
 * requests. The constructor classifies the device as tablet or not and derives its natural
 * orientation from the current rotation and configuration. It then reads the activity's manifest
 * orientation, maps it to a concrete requested value, applies that value and caches the current
 * ScreenOrientation. isPortrait, isLandscape, isInverted and lockOrientation all use the cached
 * value, so callers must call refreshOrientation after a rotation to keep it current. In NATIVE
 * mode lockOrientation pins the current orientation; restoreOrientation returns to the mapped
 * manifest value.
 */
package evrario;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

public class CameraConfig {

	/**
	 * The orientation policy. NONE makes the constructor request a fixed orientation, and only
	 * NATIVE lets lockOrientation act.
	 */
	private OrientationMode mode;	
	private boolean tablet;
	private int naturalOrientation;
	/**
	 * Cached result of computeOrientation; only the constructor and refreshOrientation update it.
	 */
	private ScreenOrientation currentOrientation;
	
	private Activity activity;
	
	/**
	 * Holds the requested orientation the constructor derives from the manifest, not the raw
	 * manifest value; restoreOrientation applies it.
	 */
	private int manifestOrientation;

	private boolean locked;

	/** Set by CameraController: the open camera is a front camera, so its frames are mirrored. */
	boolean mirrored;
	
	public CameraConfig(Activity activity, OrientationMode mode) {
		
		this.activity = activity;
		this.mode = mode;
		tablet = isTablet(activity);
		naturalOrientation = computeNaturalOrientation(activity);
		
		if (isMode(OrientationMode.NONE)) {
			// Tablets whose natural orientation is landscape are fixed to landscape, and all other
			// devices to portrait.
			activity.setRequestedOrientation(tablet && getNaturalOrientation() == Configuration.ORIENTATION_LANDSCAPE?
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		currentOrientation = computeOrientation();
		
		
        try {
            // If the activity cannot be found, the value falls back to UNSPECIFIED and is handled
            // like an unspecified manifest entry.
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            manifestOrientation = info.screenOrientation;
        } catch (PackageManager.NameNotFoundException e) {
            manifestOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }

        
		if(manifestOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND || manifestOrientation == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
			manifestOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		} else if(manifestOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED || manifestOrientation == ActivityInfo.SCREEN_ORIENTATION_USER) {
			
			// A missing setting reads as 0, meaning auto-rotate is off. In that case the request
			// is pinned to the display's current rotation, using the same table as
			// computeOrientation. For example, a phone at ROTATION_90 gets
			// SCREEN_ORIENTATION_LANDSCAPE.
			if (android.provider.Settings.System.getInt(this.activity.getContentResolver(),  
	                android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 0) { 
			
                int rotation = 0;
                WindowManager windowManager = (WindowManager)this.activity.getSystemService(Context.WINDOW_SERVICE);
                switch (windowManager.getDefaultDisplay().getRotation()) {
                    case Surface.ROTATION_0:
                        rotation = tablet && naturalOrientation == Configuration.ORIENTATION_LANDSCAPE? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                    case Surface.ROTATION_90:
                        rotation = tablet && naturalOrientation == Configuration.ORIENTATION_LANDSCAPE? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    case Surface.ROTATION_180:
                        rotation = tablet && naturalOrientation == Configuration.ORIENTATION_LANDSCAPE? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                    case Surface.ROTATION_270:
                        rotation = tablet && naturalOrientation == Configuration.ORIENTATION_LANDSCAPE? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                }
                manifestOrientation = rotation;
			} else{
				// With auto-rotate on, tablets may use all four rotations, while other devices get
				// SENSOR.
				if(tablet){		
					manifestOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
				} else{
					manifestOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;			
				}
			
			}
			
		} else if(manifestOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
			manifestOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if(manifestOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
			manifestOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		
		// Applies the mapped value and clears locked; refreshOrientation then recomputes the
		// cached orientation.
		restoreOrientation();
		
		refreshOrientation();
	}
	
	
	
	/**
	 * A device counts as a tablet only when its screen is large enough and its density is one of
	 * the five listed buckets. For example, a 600dp smallest width at 320 dpi (XHIGH) is a tablet,
	 * while the same width at 480 dpi (XXHIGH) is not.
	 */
	@SuppressLint("NewApi")
	private static boolean isTablet(Context context) {
		boolean xlarge;
		boolean tablet = false;		
		
		// API 13 and later use a 600dp smallest-width threshold; older releases rely on the XLARGE
		// screen-layout bucket.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			xlarge = (context.getResources().getConfiguration().smallestScreenWidthDp >= 600);
		} else {
			xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		}
		if (xlarge) {
			DisplayMetrics metrics = new DisplayMetrics();
			// The cast requires the context to be an Activity, which the constructor always
			// passes.
			Activity activity = (Activity)context;
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT 
			|| metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
			|| metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
			|| metrics.densityDpi == DisplayMetrics.DENSITY_TV
			|| metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
				tablet = true;
			}
		}

		return tablet;
	}

	
	private int computeNaturalOrientation(Activity activity) {
		int naturalOrientation = Configuration.ORIENTATION_LANDSCAPE;
		WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		Configuration config = activity.getResources().getConfiguration();
		int rotation = windowManager.getDefaultDisplay().getRotation();
		
		// The natural orientation is landscape when the display is unrotated (0 or 180) yet the
		// configuration is landscape, or rotated (90 or 270) yet portrait. For example, a phone at
		// ROTATION_90 showing landscape yields portrait.
		if (		((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && config.orientation == Configuration.ORIENTATION_LANDSCAPE)
						|| ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT) ) {
			naturalOrientation  = Configuration.ORIENTATION_LANDSCAPE;
			
			
		}
		else {
			naturalOrientation  = Configuration.ORIENTATION_PORTRAIT;
		}
		return naturalOrientation;
	}
	
	
	public int getRotation(){
		WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getRotation();
	}

	
	/**
	 * Reads the live display rotation on each call, unlike getOrientation. Only landscape-natural
	 * tablets use the shifted table: 0 to LANDSCAPE, 90 to INVERTED_PORTRAIT, 180 to
	 * INVERTED_LANDSCAPE, 270 to PORTRAIT. Every other device maps 0 to PORTRAIT, 90 to LANDSCAPE,
	 * 180 to INVERTED_PORTRAIT and 270 to INVERTED_LANDSCAPE.
	 */
	public ScreenOrientation computeOrientation() {
		ScreenOrientation orientation = ScreenOrientation.PORTRAIT;
		WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		switch (windowManager.getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_0:
				orientation =
						tablet && naturalOrientation == Configuration.ORIENTATION_LANDSCAPE?
								ScreenOrientation.LANDSCAPE
								: ScreenOrientation.PORTRAIT;
					break;

				case Surface.ROTATION_90:
					orientation =
							tablet && naturalOrientation == Configuration.ORIENTATION_LANDSCAPE?
							ScreenOrientation.INVERTED_PORTRAIT
							 : ScreenOrientation.LANDSCAPE;
					break;
				case Surface.ROTATION_180:
					orientation =
						tablet && naturalOrientation == Configuration.ORIENTATION_LANDSCAPE?
						ScreenOrientation.INVERTED_LANDSCAPE
						: ScreenOrientation.INVERTED_PORTRAIT;
					break;

				case Surface.ROTATION_270:
						orientation =
								tablet && naturalOrientation == Configuration.ORIENTATION_LANDSCAPE?
								ScreenOrientation.PORTRAIT
								: ScreenOrientation.INVERTED_LANDSCAPE;
					break;
		}
		return orientation;
	}
	

	public boolean isMode(OrientationMode mode) {
			// Throws NullPointerException if the config was built with a null mode.
			return this.mode.equals(mode);
	}

	
	public boolean isTablet() {
		return tablet;
	}
	
	
	public ScreenOrientation getOrientation() {
		// Returns the cached value, which stays stale after a rotation until refreshOrientation
		// runs.
		return currentOrientation;
	}

	
	public void refreshOrientation() {
		currentOrientation = computeOrientation();
	}
	
	
	public boolean isPortrait() {
		return ScreenOrientation.PORTRAIT == currentOrientation || ScreenOrientation.INVERTED_PORTRAIT == currentOrientation;
	}
	
	
	public boolean isLandscape() {
		return ScreenOrientation.LANDSCAPE == currentOrientation || ScreenOrientation.INVERTED_LANDSCAPE == currentOrientation;
	}
	
	
	public boolean isInverted(){
		return ScreenOrientation.INVERTED_PORTRAIT == currentOrientation || ScreenOrientation.INVERTED_LANDSCAPE == currentOrientation;
	}
	

	public void lockOrientation() {
		// Does nothing outside NATIVE mode. On non-tablets INVERTED_PORTRAIT keeps the default
		// plain portrait request.
		if (isMode(OrientationMode.NATIVE)){
			int nativeOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			if (currentOrientation == ScreenOrientation.PORTRAIT){
				nativeOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			} else if (currentOrientation == ScreenOrientation.INVERTED_PORTRAIT){
				if(isTablet()) {
					nativeOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				}
			} else if (currentOrientation == ScreenOrientation.LANDSCAPE){
				nativeOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else if (currentOrientation == ScreenOrientation.INVERTED_LANDSCAPE){
				nativeOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			}
			activity.setRequestedOrientation(nativeOrientation);
			locked = true;
		}
	}
	
	
	public void restoreOrientation() {
		// Runs in every mode, not only NATIVE, and always clears the lock flag.
		activity.setRequestedOrientation(manifestOrientation); 		
		locked = false;
	}

	public boolean isOrientationLocked() {
		return locked;
	}

	public boolean isMirrored() {
		return mirrored;
	}

	public int getNaturalOrientation(){
		return naturalOrientation;
	}

	public boolean isRotationAllowed(){
		// Returns true only when the mapped manifest orientation is a sensor mode; after the
		// constructor's mapping, that means SENSOR or FULL_SENSOR. For example, an UNSPECIFIED
		// manifest with auto-rotate off ends up pinned, so rotation is reported as not allowed.
		int[] availableAutoRotations = new int[]{ActivityInfo.SCREEN_ORIENTATION_SENSOR, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE};                 
		boolean autoRotateEnabled = false;
		for(int availableAutoRotation : availableAutoRotations) {
			if(availableAutoRotation == manifestOrientation) {
				autoRotateEnabled = true;
				break;
			}
		}
		
		return autoRotateEnabled;
	}
}
