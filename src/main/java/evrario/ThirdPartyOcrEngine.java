/*
 * Callers ask isReady and whether a country and document type are supported, plainly or by
 * template. readLines returns the recognised lines or throws ReadLinesException.
 */
package evrario;

import com.ixrerex.netverify.sdk.core.vo.Country;
import com.ixrerex.netverify.sdk.core.vo.DocumentType;

import java.util.List;

/**
 * Engine contract used by OcrEngineWrapper, which calls load() right after construction.
 */
interface ThirdPartyOcrEngine {
    void load();
    boolean isReady();

    boolean isSupported(Country country, DocumentType doctype);
    boolean isTemplateSupported(Country country, DocumentType doctype);
    List<String> readLines(Country country, DocumentType doctype) throws ReadLinesException;
}
