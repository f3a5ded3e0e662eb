/*
 * Tells EMF from WMF by the first four bytes of a stream, reads the header with the matching
 * record parser, and renders the metafile into a new Bitmap. render sizes the bitmap and creates
 * the matching canvas. It then configures the canvas from the header frame, reads records until a
 * stop condition, and plays every collected record back onto the canvas. render relies on the
 * parser and frame set by the constructor.
 */
package com.lanrobex.metafile;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.lanrobex.emf.base.FrameInfo;
import com.lanrobex.emf.base.Record;
import com.lanrobex.emf.base.RecordReaderBase;
import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.base.StateRecord;
import com.lanrobex.emf.records.EmfCanvas;
import com.lanrobex.emf.records.RecordParser;
import com.lanrobex.emf.stream.ImageInfo;
import com.lanrobex.wmf.WmfCanvas;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class MetafileDecoder {
	protected ImageInfo renderConfig;
	protected RecordReaderBase reader;
	/**
	 * Every record read by render, kept in reading order for playback.
	 */
	protected ArrayList records = new ArrayList();
	FrameInfo frame;
	protected RenderTarget canvas;
	private boolean isWmf;
	private boolean noPlaceableHeader;

	public MetafileDecoder(InputStream stream) {
		frame = null;
		noPlaceableHeader = false;
		if (stream == null) {
			throw new IllegalArgumentException();
		}
		stream = new BufferedInputStream(stream, 8192);
		try {
			// The first four bytes tell EMF from placeable or standard WMF
			long byte0 = stream.read();
			long byte1 = stream.read();
			long byte2 = stream.read();
			long byte3 = stream.read();
			if (byte0 == 1L && byte1 == 0L && byte2 == 0L && byte3 == 0L) {
				isWmf = false;
			} else if (byte0 == 215L && byte1 == 205L && byte2 == 198L && byte3 == 154L) {
				isWmf = true;
			} else if (byte0 == 1L && byte1 == 0L && byte2 == 9L && byte3 == 0L) {
				isWmf = true;
				noPlaceableHeader = true;
			} else {
				throw new IllegalArgumentException("File not EMF or WMF!");
			}
			// The parser receives the stream already past the four bytes read here; the WMF parser
			// is told whether a placeable header came first.
			if (isWmf) {
				reader = new com.lanrobex.wmf.RecordParser(stream);
				((com.lanrobex.wmf.RecordParser) reader).setNoPlaceableHeader(noPlaceableHeader);
			} else {
				reader = new RecordParser(stream);
			}
			frame = reader.readHeader();
		} catch (IOException ioexception) {
			// Read failures are rethrown unchecked, so the constructor throws only
			// IllegalArgumentException.
			throw new IllegalArgumentException("Cannot read from stream", ioexception);
		}
	}

	private Bitmap.Config configOrDefault() {
		return renderConfig != null ? renderConfig.getBitmapConfig() : Bitmap.Config.ARGB_4444;
	}

	private Rect getFrameBounds() {
		return frame.getBounds();
	}

	/**
	 * A width or height of zero or less makes both come from the frame bounds. The bitmap format
	 * comes from config, or ARGB_4444 when config is null.
	 */
	public final Bitmap render(int width, int height, ImageInfo config) {
		renderConfig = config;
		int recordIndex = 0;
		Bitmap bitmp;
		Bitmap.Config mode;
		if (width > 0 && height > 0) {
			mode = configOrDefault();
		} else {
			width = getFrameBounds().width();
			height = getFrameBounds().height();
			mode = configOrDefault();
		}
		bitmp = Bitmap.createBitmap(width, height, mode);
		RenderTarget cnv;
		System.currentTimeMillis();
		if (!isWmf) {
			cnv = new EmfCanvas(reader, renderConfig);
		} else {
			cnv = new WmfCanvas(reader, renderConfig);
		}
		canvas = cnv;
		// A frame without positive width makes the canvas map from device bounds. Bounds, index
		// and this flag are set before setBitmap because GdiCanvas.setBitmap reads the frame
		// bounds and applies the mapping.
		if (frame.getBounds().width() <= 0) {
			canvas.useDeviceBounds();
		}
		canvas.setFrameBounds(frame.getBounds());
		canvas.setIndex(frame.getIndex());
		canvas.setBitmap(bitmp);
		try {
			Record record = reader.readRecord();
			while (true) {
				records.add(record);
				// Reading stops at a StateRecord, which is kept, at a null record, which is not
				// added, or on cancellation. Cancellation is checked only when recordIndex is a
				// multiple of 30, such as 0, 30 or 60. Records read before a stop are still drawn.
				if (!(record instanceof StateRecord)
						&& (recordIndex % 30 != 0 || renderConfig == null || !renderConfig.isCancelled())) {
					recordIndex++;
					record = reader.readRecord();
					if (record != null) {
						continue;
					}
				}
				// Reading has stopped: play back every collected record
				for (Record item : (ArrayList<Record>) records) {
					System.currentTimeMillis();
					item.draw(canvas);
					System.currentTimeMillis();
				}
				break;
			}
		} catch (IOException ioexception) {
			// An IOException while reading skips playback entirely, so the bitmap is returned as
			// created.
			ioexception.getMessage();
		}
		System.currentTimeMillis();
		return bitmp;
	}
}
