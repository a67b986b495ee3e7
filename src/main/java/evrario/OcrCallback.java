package evrario;

import com.ixrerex.ocr.impl.smartEngines.swig.ResultAcceptorInterfaceSettings;

/**
 *
 * Callback interface used by the OCR controller.
 *
 */
public interface OcrCallback {
 
     void onImageAvailable(int type, byte[] data, int width, int height);

    /**
     * Receives the processed RGB frame.
     *
     * @param data The frame data
     * @param width The width of the frame
     * @param height The height of the frame
     */
    void onPreviewFrame(byte[] data, int width, int height);

    void onScaleChanged(float scaleFactor);

    void onMessage(String message);

    void onResultStatus(OcrErrorType result);
    
    void onOcrFlagsChanged(boolean expEnabled, boolean healthCardEnabled);

    void onFrameProcessed(boolean cropped, byte[] outBuffer, int previewWidth, int previewHeight, boolean holeOnly);
    
    /**
     * Checked before starting scan or OCR work; work starts only in ScanState.SCAN.
     */
    ScanState getScanState();
    
	/**
	 * Returning null accepts the field. Any other value marks the result invalid and, unless it is
	 * CARD_NOT_DETECTED, is passed to onResultStatus.
	 */
	OcrErrorType onFieldRecognized(ResultAcceptorInterfaceSettings.FieldName fieldType, StringBuilder text, boolean valid, long passedTime);
    
}
