package evrario;

import android.app.AlertDialog;
import android.graphics.Color;

import com.ixrerex.mobile.sdk.environment.Environment;

/**
 * Builds and shows the error dialog for a cancel reason and must run on the UI thread. Cancel is
 * always offered, and retry only when the reason is retryable. The fragment is then marked as
 * showing an error.
 */
class ErrorDialogRunnable implements Runnable {
	final CameraFragment fragment;
	final CancelReason error;

	ErrorDialogRunnable( CameraFragment fragment, CancelReason reason ) {
		this.fragment = fragment;
		this.error = reason;
	}

	@Override
	public void run() {
		// Lollipop and later use the light device-default theme, and older versions use the
		// default builder.
		AlertDialog.Builder builder = Environment.isLollipop() ? new AlertDialog.Builder( fragment.getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT ) : new AlertDialog.Builder( fragment.getActivity() );

		builder.setMessage( error.getMessage( fragment.getActivity() ) );
		builder.setTitle( LocaleStrings.getString( fragment.getActivity(), "dialog_title_error" ) );
		builder.setNegativeButton(LocaleStrings.getString(fragment.getActivity(), "button_cancel"), fragment.createCancelListener(error));

		if ( error.isRetryable() ) {
			builder.setPositiveButton( LocaleStrings.getString( fragment.getActivity(), "button_retry" ), fragment.createRetryListener() );
		}

		// The back key or an outside tap cannot dismiss the dialog, so only a button closes it,
		// and both buttons clear errorShown.
		builder.setCancelable( false );

		AlertDialog dialog = builder.show();
		dialog.getButton( AlertDialog.BUTTON_NEGATIVE ).setTextColor(Color.parseColor("#666666"));
		dialog.getButton( AlertDialog.BUTTON_POSITIVE ).setTextColor(Color.parseColor("#FF97BE0D"));

		// Set after show, so isErrorState reports an error until a button clears it.
		fragment.errorShown =  true;
	}
}
