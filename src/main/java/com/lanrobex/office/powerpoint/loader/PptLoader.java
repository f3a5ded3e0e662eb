/*
 * Loads a binary ppt file: createModel supplies the slide-loading task, parse drives a
 * PptDocumentParser over the file given at construction, and rollback calls the parser's static
 * reset.
 */
package com.lanrobex.office.powerpoint.loader;

import com.lanrobex.office.TempFileManager;
import com.lanrobex.office.powerpoint.io.file.StreamException;
import com.lanrobex.office.powerpoint.runtime.document.DocumentConstants;
import com.lanrobex.office.powerpoint.runtime.document.PptDocumentParser;
import com.lanrobex.office.powerpoint.task.CancellableTask;
import com.lanrobex.office.powerpoint.task.DocumentSlideLoader;

import java.io.File;
import java.io.IOException;

public class PptLoader extends Loader {
	private File file;

	public PptLoader(File file) {
		this.file = file;
	}

	@Override
	public final CancellableTask createModel() {
		return new DocumentSlideLoader();
	}

	@Override
	public final void parse(ParseTarget target, TempFileManager tempFileManager) throws StreamException, IOException {
		new DocumentConstants();
		File documentFile = this.file;
		PptDocumentParser documentParser = new PptDocumentParser();
		// The parser writes into the target, reports progress through this loader and takes
		// temporary files from the manager, so all three are set before parse is called.
		documentParser.setPersistStore(target);
		documentParser.setProgressMonitor(this);
		documentParser.setTempFileManager(tempFileManager);
		documentParser.parse(documentFile);
	}

	@Override
	public final void rollback() {
		PptDocumentParser.reset();
	}
}
