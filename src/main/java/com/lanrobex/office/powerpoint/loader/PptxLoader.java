/*
 * Loads a pptx file: createModel returns the task that builds the presentation, and parse passes
 * the stored file, the target, this loader and the temp file manager to the package loader.
 */
package com.lanrobex.office.powerpoint.loader;

import com.lanrobex.office.TempFileManager;
import com.lanrobex.office.powerpoint.opc.loader.PresentationLoader;
import com.lanrobex.office.powerpoint.task.CancellableTask;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * {@code Loader} for pptx files.
 */
public class PptxLoader extends Loader {
    private File file;

    public PptxLoader(File file) {
        this.file = file;
    }

    @Override
    public final CancellableTask createModel() {
        return new com.lanrobex.office.powerpoint.task.PresentationLoader();
    }

    @Override
    protected final void parse(ParseTarget target, TempFileManager tempFileManager) throws IOException, ParserConfigurationException, SAXException {
        // This PresentationLoader is the imported one from the opc loader package; createModel
        // names the task class of the same name in full.
        new PresentationLoader().load(file, target, this, tempFileManager);
    }
}
