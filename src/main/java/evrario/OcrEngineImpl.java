/*
 * Answers template questions from files on disk. load marks the engine ready when it has a
 * context, the support checks look up the Country's template file for a document type, and
 * readLines returns that file line by line. Nothing is cached; every call looks at the file again.
 */
package evrario;

import android.content.Context;

import com.ixrerex.netverify.sdk.core.vo.Country;
import com.ixrerex.netverify.sdk.core.vo.DocumentType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The template database behind "TemplateDatabaseService": a document type is supported once its
 * template, downloaded by Country.downloadTemplate, is on disk, and its lines are the template's.
 */
class OcrEngineImpl implements ThirdPartyOcrEngine {
    private final Context context;
    private boolean ready;

    OcrEngineImpl(Context context) {
        this.context = context;
    }

    @Override
    public void load() {
        // Ready only when a context exists, and load must run first: before it, isSupported is
        // always false.
        ready = context != null;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean isSupported(Country country, DocumentType doctype) {
        // isFile is false for a missing path and for a directory.
        return ready && country.getTemplateFile(context, doctype).isFile();
    }

    /**
     * Supported, and the template has content.
     */
    @Override
    public boolean isTemplateSupported(Country country, DocumentType doctype) {
        return isSupported(country, doctype) && country.getTemplateFile(context, doctype).length() > 0;
    }

    @Override
    public List<String> readLines(Country country, DocumentType doctype) throws ReadLinesException {
        File file = country.getTemplateFile(context, doctype);
        List<String> lines = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    lines.add(line);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // A missing or unreadable file ends up here, reported with the country's ISO code and
            // the document type's id.
            throw new ReadLinesException("No template for " + country.getIsoCode() + " " + doctype.getId() + ": " + e.getMessage());
        }
        return lines;
    }
}
