package evrario;

import android.content.Context;

import com.ixrerex.netverify.sdk.core.vo.Country;
import com.ixrerex.netverify.sdk.core.vo.DocumentType;

import java.util.List;

/*
 * This class loads the OCR engine and handles its errors.
 */
public class OcrEngineWrapper implements CameraInitializer {

    /**
     * Null until initialize() runs. Every method except isAvailable dereferences it, so initialize
     * must come first.
     */
    private ThirdPartyOcrEngine engine;

    @Override
    public void initialize(final Context context) {
        // A new engine replaces any previous one, so calling initialize twice loads a second
        // engine.
        engine = new OcrEngineImpl(context);

        engine.load();
    }

    @Override
    public boolean isAvailable() {
        // Reports false before initialize() instead of throwing.
        return engine != null ? engine.isReady() : false;
    }

    /**
     * Provides the information, if the OCR engine supports the specific document.
     *
     * @return true if the document type defines third party OCR and the engine supports it, otherwise false.
     */
    public boolean isSupported(Country country, DocumentType doctype) {

        // Documents without third party OCR are rejected before the engine is asked.
        if(!doctype.isThirdPartyOcrDefined()) {
            return false;
        }

        return engine.isSupported(country, doctype);
    }

    public boolean isTemplateSupported(Country country, DocumentType doctype) {

        if(!doctype.isThirdPartyOcrDefined()) {
            return false;
        }

        return engine.isTemplateSupported(country, doctype);
    }

    /**
     * Failures propagate as ReadLinesException; tryReadLines is the variant that swallows them.
     */
    public List<String> readLines(Country country, DocumentType doctype) throws ReadLinesException {
        return engine.readLines(country, doctype);
    }

    /*
     * Provides the information, if the OCR engine supports the document and can read its lines.
     *
     * @return true if it could be read, otherwise false
     */
    public boolean tryReadLines(Country country, DocumentType doctype) {
        // Unlike isSupported, this does not check isThirdPartyOcrDefined first. The lines read are
        // discarded; only success matters.
        if(engine.isSupported(country, doctype)) {
            try {
                engine.readLines(country, doctype);
                return true;
            } catch (ReadLinesException e) {
                Logger.logError(getClass().getSimpleName(), e);
            }
        }
        return false;
    }
}
