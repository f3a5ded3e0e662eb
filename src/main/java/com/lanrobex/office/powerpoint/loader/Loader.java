/*
 * Base of the file loaders: a subclass supplies parse and may supply rollback. The final load
 * method runs parse with the context's temporary file manager and turns the outcome into listener
 * calls. Cancellation is cooperative: cancel() sets a flag from any thread, and the parse stops
 * only where it calls checkCancelled. That call throws a CancelledException, which load reports as
 * a cancellation.
 */
package com.lanrobex.office.powerpoint.loader;

import com.lanrobex.office.FileFormat;
import com.lanrobex.office.TempFileManager;
import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.io.file.StreamException;
import com.lanrobex.office.powerpoint.task.CancellableTask;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * A loader is responsible for loading file data.
 */
public abstract class Loader {
	static {
        // Runs when Loader is first initialized, which LoaderFactory forces from its own static
        // block.
        LoaderFactory.registerLoader(FileFormat.PPT.getExtension(),
                PptLoader.class);
        LoaderFactory.registerLoader(FileFormat.PPTX.getExtension(),
                PptxLoader.class);
    }

    /**
     * When this is null, load runs without reporting anything.
     */
    protected LoadListener listener;
    /**
     * Volatile because cancel() is expected from a thread other than the one running load().
     */
    private volatile boolean cancelled ;

    protected Loader() {
        cancelled = false;
    }

    public abstract CancellableTask createModel();

    /**
     * Loads the file's data into the given target, reporting to the listener.
     *
     * @param context
     *            the hosting context, never {@code null}.
     * @param target
     *            the {@code ParseTarget} receiving the parsed data.
     */
    public final void load(PPTContext context, ParseTarget target) {
        // Every path ends in the finally block, so onLoadFinished follows each started, cancelled
        // or failed load.
        try {
            // onLoadStarted is inside the try, so an exception it throws is reported through
            // onLoadFailed and still ends in onLoadFinished.
            if (listener != null) {
                listener.onLoadStarted();
            }
            parse(target, context.getTempFileManager());
        } catch (CancelledException cancelledEx) {
            // A CancelledException without a prior cancel() is reported as a failure rather than a
            // cancellation.
            if (cancelled) {
                if (listener != null) {
                    listener.onLoadCancelled();
                }
            } else {
                if (listener != null) {
                    try {
                        // A CancelledException that reaches onLoadFailed always arrives as the
                        // cause of an IllegalStateException, never on its own.
                        listener.onLoadFailed(new IllegalStateException(cancelledEx));
                    } catch (Exception ignore) {
                    }
                }
            }
        } catch (Exception ex) {
            if (listener != null) {
                try {
                    // A listener that throws here is ignored, so a failing parse never leaves load
                    // through an exception.
                    listener.onLoadFailed(ex);
                } catch (Exception ignored) {
                }
            }
        }  finally {
            // A throwing rollback is ignored, so onLoadFinished is still called.
            try {
                // Rollback runs before onLoadFinished, so listeners see state already reset.
                rollback();
            } catch (Exception ignored) {
            }

            // Reads the field once so a concurrent setListener(null) cannot cause a null call.
            LoadListener currentListener = listener;
            if (currentListener != null) {
                try {
                    currentListener.onLoadFinished();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Sets the load listener.
     */
    public final void setListener(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * Parse the input file to <code>ParseTarget</code>.
     */
    protected abstract void parse(ParseTarget target,
                                  TempFileManager tempFileManager) throws StreamException,
            IOException, ParserConfigurationException, SAXException;

    /**
     * Invoked after loading finished or was interrupted by an exception. No
     * operation by default.
     */
    protected void rollback() {
    }

    /**
     * Cancels the loading procedure.
     */
    public final void cancel() {
        // Only sets the flag; parsing stops at the next checkCancelled call.
        cancelled = true;
    }

    /**
     * Checks cancellation. Throws {@link CancelledException} if cancelled.
     */
    public final void checkCancelled() {
        // cancelled is never cleared. Once cancel() has run, every later checkCancelled throws,
        // both in this load and in any later load on the same loader.
        if (cancelled) {
            throw new CancelledException();
        }
    }
}
