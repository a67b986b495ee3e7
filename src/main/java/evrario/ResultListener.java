package evrario;

/**
 * Callback that carries only a positive or negative outcome and no data.
 */
public interface ResultListener {

    /**
     * Receive callback with result
     * @param result (positive | negative)
     */
    public void onResult(boolean result);

}
