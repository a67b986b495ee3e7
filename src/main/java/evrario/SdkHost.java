/*
 * Contract that fragments call back into. It supplies the shared model, shows screens by fragment
 * or screen name, closes fragments, checks orientation, cancels or finishes the SDK, and registers
 * an ActivityCallback.
 */
package evrario;

import android.app.Fragment;
import android.content.Intent;

import com.ixrerex.netverify.sdk.core.ModelTemplate;

public interface SdkHost {
    public abstract void checkOrientation();

    public abstract void cancelSDK(CancelReason reason);

    public abstract void finishSDK(Intent resultData, int resultCode);

    public abstract ModelTemplate getModel();

    public abstract void closeFragment();

    public abstract void showFragment(Fragment fragment);

    public abstract void showFragment(ScreenName screen);

    public abstract void registerActivityCallback(ActivityCallback callback);
}
