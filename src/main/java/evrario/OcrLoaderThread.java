/*
 * Loads the OCR engine on its own thread and fills the controller's fields in order: result
 * acceptor, engine, settings, then session. Settings are built under the controller's lock, so
 * readers holding that lock see them complete. An OcrException, including one raised for a missing
 * settings path, is printed and reported as a loading failure to the callback if one is set.
 */
package evrario;

import com.ixrerex.mobile.sdk.environment.Environment;
import com.ixrerex.ocr.impl.smartEngines.swig.OcrEngine;
import com.ixrerex.ocr.impl.smartEngines.swig.OcrEngineInternalSettings;
import com.ixrerex.ocr.impl.smartEngines.swig.OcrEngineSettings;
import com.ixrerex.ocr.impl.smartEngines.swig.OcrException;

class OcrLoaderThread extends Thread {

	final OcrController ocrController;

	OcrLoaderThread(OcrController ocrController) {
		this.ocrController = ocrController;
	}

	@Override
	public void run() {
		try {
			String ocrEngineSettingsPath = Environment.getOCREngineSettingsPath(ocrController.context);
			if (ocrEngineSettingsPath == null)
				throw new OcrException("OCR loading failed!");

			OcrEngineInternalSettings settings = OcrEngineInternalSettings.createFromFilesystem(ocrEngineSettingsPath);
			ocrController.resultAcceptor = new ResultAcceptor(ocrController);
			ocrController.engine = new OcrEngine(settings);
			synchronized (ocrController.lock) {
				ocrController.settings = new OcrEngineSettings();
				ocrController.settings.setIntensityThreshold(70);
				ocrController.settings.setFocusThreshold(20);
			}
			// The session is created last, once the acceptor it reports to already exists.
			ocrController.session = ocrController.engine.createSession(ocrController.resultAcceptor);
		} catch (OcrException e) {
			e.printStackTrace();
			if (ocrController.callback != null)
				ocrController.callback.onResultStatus(OcrErrorType.OCR_LOADING_FAILED);
		}
	}
}
