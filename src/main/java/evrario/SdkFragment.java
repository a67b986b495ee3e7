/*
 * Base fragment for the SDK screens: when attached it casts the host activity to SdkHost, failing
 * at once with an error that names the activity, and it offers a title setter that works only with
 * the support action bar.
 */
package evrario;

import android.app.Activity;
import android.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

public class SdkFragment extends Fragment {

	/**
	 * Set in onAttach, so it is available from onCreate onward.
	 */
	protected SdkHost callback;

    @Override
    public void onAttach( Activity activity ) {
        super.onAttach(activity);

        try {
			// This cast is the only check; subclasses rely on callback being non-null once the
			// fragment is attached.
			callback = (SdkHost) activity;
        } catch ( ClassCastException e ) {
            // Rethrown with the activity named, keeping the original stack trace.
            ClassCastException e2 = new ClassCastException( activity.toString() + " must implement SdkHost" );
            e2.setStackTrace( e.getStackTrace() );
            throw e2;
        }
    }

	/**
	 * Does nothing if the host is not an ActionBarActivity or has no support action bar.
	 */
	protected void setTitle(String text) {
		if (getActivity() instanceof ActionBarActivity) {
			ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();

			if (actionBar != null) {
				actionBar.setTitle(text);
			}
		}
	}
}
