/*
 * A single feature switch; isEnabled always returns false.
 */
package evrario;

public class FeatureFlags {

	public static boolean isEnabled() {
        return false;
    }
	
}
