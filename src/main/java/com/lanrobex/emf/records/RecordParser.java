/*
 * Turns an EMF stream into Record objects one at a time. readHeader parses the leading FileHeader
 * once and caches it. Each readRecord call then reads an 8-byte type and size prefix and picks an
 * empty record class from the type. It lets that record parse its own body through this reader,
 * then skips whatever the record left unread, so the next call starts on a record boundary. Types
 * without a case become UndefinedRecord, and RecordReaderBase's position counter drives the final
 * skip.
 */
package com.lanrobex.emf.records;

import com.lanrobex.emf.base.FrameInfo;
import com.lanrobex.emf.base.Record;
import com.lanrobex.emf.base.RecordHeader;
import com.lanrobex.emf.base.RecordReaderBase;
import com.lanrobex.emf.base.RenderableRecord;
import com.lanrobex.emf.records.gdi.RecordTypeLookup;
import com.lanrobex.emf.records.types.PolyBezierRecord;
import com.lanrobex.emf.records.types.PolygonRecord;
import com.lanrobex.emf.records.types.PolylineRecord;
import com.lanrobex.emf.records.types.PolyBezierToRecord;
import com.lanrobex.emf.records.types.PolylineToRecord;
import com.lanrobex.emf.records.types.PolyPolylineRecord;
import com.lanrobex.emf.records.types.PolyPolygonRecord;
import com.lanrobex.emf.records.types.SetWindowExtExRecord;
import com.lanrobex.emf.records.types.SetWindowOrgExRecord;
import com.lanrobex.emf.records.types.SetViewportExtExRecord;
import com.lanrobex.emf.records.types.SetViewportOrgExRecord;
import com.lanrobex.emf.records.types.EofRecord;
import com.lanrobex.emf.records.types.MapModeRecord;
import com.lanrobex.emf.records.types.BkModeRecord;
import com.lanrobex.emf.records.types.PolyFillModeRecord;
import com.lanrobex.emf.records.types.SetRop2Record;
import com.lanrobex.emf.records.types.SetTextAlignRecord;
import com.lanrobex.emf.records.types.SetTextColorRecord;
import com.lanrobex.emf.records.types.SetBkColorRecord;
import com.lanrobex.emf.records.types.OffsetClipRgnRecord;
import com.lanrobex.emf.records.types.MoveToRecord;
import com.lanrobex.emf.records.types.SetMetaRgnRecord;
import com.lanrobex.emf.records.types.ExcludeClipRectRecord;
import com.lanrobex.emf.records.types.IntersectClipRectRecord;
import com.lanrobex.emf.records.types.SaveDcRecord;
import com.lanrobex.emf.records.types.RestoreDcRecord;
import com.lanrobex.emf.records.types.SetWorldTransformRecord;
import com.lanrobex.emf.records.types.ModifyWorldTransformRecord;
import com.lanrobex.emf.records.types.SelectObjectRecord;
import com.lanrobex.emf.records.types.CreatePenRecord;
import com.lanrobex.emf.records.types.CreateBrushIndirectRecord;
import com.lanrobex.emf.records.types.DeleteObjectRecord;
import com.lanrobex.emf.records.types.AngleArcRecord;
import com.lanrobex.emf.records.types.EllipseRecord;
import com.lanrobex.emf.records.types.RectRecord;
import com.lanrobex.emf.records.types.RoundRectRecord;
import com.lanrobex.emf.records.types.ArcRecord;
import com.lanrobex.emf.records.types.ChordRecord;
import com.lanrobex.emf.records.types.PieRecord;
import com.lanrobex.emf.records.types.LineToRecord;
import com.lanrobex.emf.records.types.ArcToRecord;
import com.lanrobex.emf.records.types.PolyDrawRecord;
import com.lanrobex.emf.records.types.SetArcDirectionRecord;
import com.lanrobex.emf.records.types.BeginPathRecord;
import com.lanrobex.emf.records.types.EndPathRecord;
import com.lanrobex.emf.records.types.CloseFigureRecord;
import com.lanrobex.emf.records.types.FillPathRecord;
import com.lanrobex.emf.records.types.StrokeAndFillPathRecord;
import com.lanrobex.emf.records.types.StrokePathRecord;
import com.lanrobex.emf.records.types.SelectClipPathRecord;
import com.lanrobex.emf.records.types.CommentRecord;
import com.lanrobex.emf.records.types.ExtSelectClipRgnRecord;
import com.lanrobex.emf.records.types.BitBltRecord;
import com.lanrobex.emf.records.types.PolyBezier16Record;
import com.lanrobex.emf.records.types.Polygon16Record;
import com.lanrobex.emf.records.types.Polyline16Record;
import com.lanrobex.emf.records.types.PolyBezierTo16Record;
import com.lanrobex.emf.records.types.PolylineTo16Record;
import com.lanrobex.emf.records.types.PolyPolyline16Record;
import com.lanrobex.emf.records.types.PolyPolygon16Record;
import com.lanrobex.emf.records.types.PolyDraw16Record;
import com.lanrobex.emf.records.types.CreateDibPatternBrushPtRecord;
import com.lanrobex.emf.records.types.ExtCreatePenRecord;
import com.lanrobex.emf.records.types.ExtCreateFontIndirectWRecord;
import com.lanrobex.emf.records.types.ExtTextOutARecord;
import com.lanrobex.emf.records.types.ExtTextOutWRecord;
import com.lanrobex.emf.records.types.StretchDibitsRecord;

import java.io.IOException;
import java.io.InputStream;

/**
 * Creates <code>Record</code>s based on the data in this stream.
 * <p>
 * Call {@link #readHeader()} first. Then {@link #readRecord()} as many as
 * needs to be read.
 */
public final class RecordParser extends RecordReaderBase
{

	/**
	 * A mutable static that only the one-argument constructor reads; changing it affects only
	 * parsers created afterwards.
	 */
	public static int defaultVersion = 1;

	/** The file header. */
	private FileHeader header;

	private Placeholder placeholder = new Placeholder();

	/**
	 * Create a <code>RecordParser</code> using an {@link InputStream}.
	 * 
	 * @param in
	 */
	public RecordParser(InputStream in)
	{
		this(in, defaultVersion);
	}

	/**
	 * Create a <code>RecordParser</code> using an {@link InputStream}
	 * and a version number. The version number is not used; the stream
	 * is read as little-endian.
	 * 
	 * @param in
	 * @param version
	 */
	public RecordParser(InputStream in, int version)
	{
		// Delegates with littleEndian fixed to true, so every parser built through the first two
		// constructors reads low byte first.
		this(in, true);

	}

	/**
	 * Create a <code>RecordParser</code> using an {@link InputStream}
	 * and whether the file is little or big-endian.
	 * 
	 * @param in
	 * @param littleEndian
	 */
	public RecordParser(InputStream in, boolean littleEndian)
	{
		super(in, littleEndian);
	}

	/**
	 * Read the file header.
	 * 
	 * @return the header
	 * @throws IOException
	 *             if a read error occurs
	 */
	@Override
	public final FrameInfo readHeader() throws IOException
	{
		// Only the first call reads from the stream. It therefore has to come before any
		// readRecord call, while the stream still sits at the header.
		if (header == null)
			header = new FileHeader(this);

		return header;
	}

	@Override
	public final Record readRecord() throws IOException
	{
		// Unlike readUnsignedByte, readCountedByte returns -1 at end of stream instead of
		// throwing, which is how a clean end between records is detected.
		int b = readCountedByte();
		ParsedRecord record = null;
		// The other three type bytes are ORed in low-to-high order whatever littleEndian says, so
		// bytes 46 00 00 00 give type 70. The size dword includes the 8 prefix bytes, so
		// subtracting 8 leaves the body length: a size of 20 gives 12. A stream that ends partway
		// through the prefix throws EOFException here.
		currentHeader = b == -1 ? null : new RecordHeader(b | (readUnsignedByte() << 8) | (readUnsignedByte() << 16) | (readUnsignedByte() << 24), readDword() - 8L);

		// With no header, no further bytes are read and the method returns null.
		if (currentHeader != null)
		{
			int len = (int)currentHeader.getSize();

			// Taken after the 8 prefix bytes, so start plus the header's size marks the first byte
			// of the next record.
			long start = this.position;

			int type = currentHeader.getType();

			// Each case only constructs an empty record and reads nothing; all parsing happens in
			// parseRecord below, so supporting another type needs one more case and its class.
			switch (new Integer(type))
			{
			case 2:
				record = new PolyBezierRecord();
				break;
			case 3:
				record = new PolygonRecord();
				break;
			case 4:
				record = new PolylineRecord();
				break;
			case 5:
				record = new PolyBezierToRecord();
				break;
			case 6:
				record = new PolylineToRecord();
				break;
			case 7:
				record = new PolyPolylineRecord();
				break;
			case 8:
				record = new PolyPolygonRecord();
				break;
			case 9:
				record = new SetWindowExtExRecord();
				break;
			case 10:
				record = new SetWindowOrgExRecord();
				break;
			case 11:
				record = new SetViewportExtExRecord();
				break;
			case 12:
				record = new SetViewportOrgExRecord();
				break;
			case 14:
				record = new EofRecord();
				break;
			case 17:
				record = new MapModeRecord();
				break;
			case 18:
				record = new BkModeRecord();
				break;
			case 19:
				record = new PolyFillModeRecord();
				break;
			case 20:
				record = new SetRop2Record();
				break;
			case 22:
				record = new SetTextAlignRecord();
				break;
			case 24:
				record = new SetTextColorRecord();
				break;
			case 25:
				record = new SetBkColorRecord();
				break;
			case 26:
				record = new OffsetClipRgnRecord();
				break;
			case 27:
				record = new MoveToRecord();
				break;
			case 28:
				record = new SetMetaRgnRecord();
				break;
			case 29:
				record = new ExcludeClipRectRecord();
				break;
			case 30:
				record = new IntersectClipRectRecord();
				break;
			case 33:
				record = new SaveDcRecord();
				break;
			case 34:
				record = new RestoreDcRecord();
				break;
			case 35:
				record = new SetWorldTransformRecord();
				break;
			case 36:
				record = new ModifyWorldTransformRecord();
				break;
			case 37:
				record = new SelectObjectRecord();
				break;
			case 38:
				record = new CreatePenRecord();
				break;
			case 39:
				record = new CreateBrushIndirectRecord();
				break;
			case 40:
				record = new DeleteObjectRecord();
				break;
			case 41:
				record = new AngleArcRecord();
				break;
			case 42:
				record = new EllipseRecord();
				break;
			case 43:
				record = new RectRecord();
				break;
			case 44:
				record = new RoundRectRecord();
				break;
			case 45:
				record = new ArcRecord();
				break;
			case 46:
				record = new ChordRecord();
				break;
			case 47:
				record = new PieRecord();
				break;
			case 54:
				record = new LineToRecord();
				break;
			case 55:
				record = new ArcToRecord();
				break;
			case 56:
				record = new PolyDrawRecord();
				break;
			case 57:
				record = new SetArcDirectionRecord();
				break;
			case 59:
				record = new BeginPathRecord();
				break;
			case 60:
				record = new EndPathRecord();
				break;
			case 61:
				record = new CloseFigureRecord();
				break;
			case 62:
				record = new FillPathRecord();
				break;
			case 63:
				record = new StrokeAndFillPathRecord();
				break;
			case 64:
				record = new StrokePathRecord();
				break;
			case 67:
				record = new SelectClipPathRecord();
				break;
			case 70:
				record = new CommentRecord();
				break;
			case 75:
				record = new ExtSelectClipRgnRecord();
				break;
			case 76:
				record = new BitBltRecord();
				break;
			case 81:
				record = new StretchDibitsRecord();
				break;
			case 82:
				record = new ExtCreateFontIndirectWRecord();
				break;
			case 83:
				record = new ExtTextOutARecord();
				break;
			case 84:
				record = new ExtTextOutWRecord();
				break;
			case 85:
				record = new PolyBezier16Record();
				break;
			case 86:
				record = new Polygon16Record();
				break;
			case 87:
				record = new Polyline16Record();
				break;
			case 88:
				record = new PolyBezierTo16Record();
				break;
			case 89:
				record = new PolylineTo16Record();
				break;
			case 90:
				record = new PolyPolyline16Record();
				break;
			case 91:
				record = new PolyPolygon16Record();
				break;
			case 92:
				record = new PolyDraw16Record();
				break;
			case 94:
				record = new CreateDibPatternBrushPtRecord();
				break;
			case 95:
				record = new ExtCreatePenRecord();
				break;
			default:
				break;
			}

			// Unknown types fall back to an UndefinedRecord that keeps the raw type, so a header
			// that was read never yields null.
			if (record == null)
				record = new UndefinedRecord(type);

			if (record instanceof RenderableRecord)
			{
				RecordTypeLookup.lookup(this.currentHeader.getType());
			}

			// The record reads its body through this parser, so every byte it consumes advances
			// position. An IOException here propagates before the end-of-record skip runs.
			record.parseRecord(this, len);

			// For a 12-byte body starting at position 108, a record that reads only 8 bytes leaves
			// position at 116; 4 bytes are then skipped, so the next call begins at 120.
			seekToRecordEnd(start, currentHeader);
		}

		// null only when the first prefix byte meets end of stream; otherwise this is a parsed
		// record of some type.
		return record;
	}
}
