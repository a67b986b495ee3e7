package eu.branebex.labs.android.d3s;

/**
 * Listener for monitoring the authorization process inside of the 3DS view.
 */
public interface D3SSViewAuthorizationListener
{

    /**
     * Callback method on authorization start.
     */
    public void onAuthorizationStarted(D3SView view);

    /**
     * Callback method, that is invoked when web page loading progress changes in the internal WebView.
     *
     * @param newProgress percentage of current web page loading progress
     */
    public void onAuthorizationWebPageLoadingProgressChanged(int newProgress);

    /**
     * Callback method, that is invoked to notify the parent activity, that authorization process has been
     * completed.
     *
     * @param status - authorization status
     * @param desc   - response details text
     */
    public void onAuthorizationCompleted(String status, String desc);
}
