/*
 * Turns a metafile byte stream into a page header and a sequence of record objects. readHeader
 * builds a PageHeader once from the current stream position and caches it, and the
 * setNoPlaceableHeader flag set beforehand decides whether the leading header fields are read.
 * Each readRecord call then reads a size in 16-bit words and a type code, and picks the record
 * class registered for that code. That record parses its payload from this same reader, and
 * seekToRecordEnd is then called with the payload's start offset. Both methods consume one stream
 * in order, so readHeader is called before the first readRecord.
 */
package com.lanrobex.wmf;

import com.lanrobex.emf.base.FrameInfo;
import com.lanrobex.emf.base.Record;
import com.lanrobex.emf.base.RecordHeader;
import com.lanrobex.emf.base.RecordReaderBase;
import com.lanrobex.emf.base.RenderableRecord;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.wmf.constants.RecordType;
import com.lanrobex.emf.wmf.records.AnimatePaletteRecord;
import com.lanrobex.emf.wmf.records.ArcRecord;
import com.lanrobex.emf.wmf.records.BitBltRecord;
import com.lanrobex.emf.wmf.records.ChordRecord;
import com.lanrobex.emf.wmf.records.CreateBrushIndirectRecord;
import com.lanrobex.emf.wmf.records.CreateFontIndirectRecord;
import com.lanrobex.emf.wmf.records.CreatePaletteRecord;
import com.lanrobex.emf.wmf.records.CreatePatternBrushRecord;
import com.lanrobex.emf.wmf.records.CreatePenIndirectRecord;
import com.lanrobex.emf.wmf.records.CreateRegionRecord;
import com.lanrobex.emf.wmf.records.DeleteObjectRecord;
import com.lanrobex.emf.wmf.records.DibCreatePatternBrushRecord;
import com.lanrobex.emf.wmf.records.EllipseRecord;
import com.lanrobex.emf.wmf.records.EofRecord;
import com.lanrobex.emf.wmf.records.EscapeRecord;
import com.lanrobex.emf.wmf.records.ExcludeClipRectRecord;
import com.lanrobex.emf.wmf.records.ExtFloodFillRecord;
import com.lanrobex.emf.wmf.records.ExtTextOutRecord;
import com.lanrobex.emf.wmf.records.FillRegionRecord;
import com.lanrobex.emf.wmf.records.FrameRegionRecord;
import com.lanrobex.emf.wmf.records.IntersectClipRectRecord;
import com.lanrobex.emf.wmf.records.InvertRegionRecord;
import com.lanrobex.emf.wmf.records.LineToRecord;
import com.lanrobex.emf.wmf.records.MoveToRecord;
import com.lanrobex.emf.wmf.records.OffsetClipRgnRecord;
import com.lanrobex.emf.wmf.records.OffsetViewportOrgRecord;
import com.lanrobex.emf.wmf.records.OffsetWindowOrgRecord;
import com.lanrobex.emf.wmf.records.PaintRegionRecord;
import com.lanrobex.emf.wmf.records.PatBltRecord;
import com.lanrobex.emf.wmf.records.PieRecord;
import com.lanrobex.emf.wmf.records.PolyPolygonRecord;
import com.lanrobex.emf.wmf.records.PolygonRecord;
import com.lanrobex.emf.wmf.records.PolylineRecord;
import com.lanrobex.emf.wmf.records.RectangleRecord;
import com.lanrobex.emf.wmf.records.ResizePaletteRecord;
import com.lanrobex.emf.wmf.records.RestoreDcRecord;
import com.lanrobex.emf.wmf.records.RoundRectRecord;
import com.lanrobex.emf.wmf.records.SaveDcRecord;
import com.lanrobex.emf.wmf.records.ScaleViewportExtRecord;
import com.lanrobex.emf.wmf.records.ScaleWindowExtRecord;
import com.lanrobex.emf.wmf.records.SelectClipRegionRecord;
import com.lanrobex.emf.wmf.records.SelectObjectRecord;
import com.lanrobex.emf.wmf.records.SelectPaletteRecord;
import com.lanrobex.emf.wmf.records.SetBkColorRecord;
import com.lanrobex.emf.wmf.records.SetBkModeRecord;
import com.lanrobex.emf.wmf.records.SetMapModeRecord;
import com.lanrobex.emf.wmf.records.SetMapperFlagsRecord;
import com.lanrobex.emf.wmf.records.SetPixelRecord;
import com.lanrobex.emf.wmf.records.SetPolyFillModeRecord;
import com.lanrobex.emf.wmf.records.SetRop2Record;
import com.lanrobex.emf.wmf.records.SetTextAlignRecord;
import com.lanrobex.emf.wmf.records.SetTextCharExtraRecord;
import com.lanrobex.emf.wmf.records.SetTextColorRecord;
import com.lanrobex.emf.wmf.records.SetTextJustificationRecord;
import com.lanrobex.emf.wmf.records.SetViewportExtRecord;
import com.lanrobex.emf.wmf.records.SetViewportOrgRecord;
import com.lanrobex.emf.wmf.records.SetWindowExtRecord;
import com.lanrobex.emf.wmf.records.SetWindowOrgRecord;
import com.lanrobex.emf.wmf.records.StretchDibRecord;
import com.lanrobex.emf.wmf.records.TextOutRecord;
import com.lanrobex.emf.wmf.records.UnsupportedRecord;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the page header and the records from a metafile stream.
 * 
 */

public final class RecordParser extends RecordReaderBase
{

	/**
	 * This must be set before the first readHeader call, because the header is read only once.
	 */
	private boolean ignoreHeader = false;

	private Placeholder filler = new Placeholder();

	/**
	 * Null until readHeader first runs; afterwards every readHeader call returns this same object.
	 */
	private PageHeader header = null;

	/**
	 * Hands the stream and byte-order flag to the base reader, whose read methods this parser and
	 * each record it creates then use.
	 */
	public RecordParser(InputStream is, boolean littleEndian)
	{
		super(is, littleEndian);
	}

	/**
	 * Passes true for littleEndian, the byte order used when none is given.
	 */
	public RecordParser(InputStream is)
	{
		this(is, true);
	}

	/**
	 * Reads the header lazily: the first call builds a PageHeader from this reader, and later
	 * calls return the cached instance without touching the stream.
	 */
	@Override
	public FrameInfo readHeader() throws IOException
	{
		if (header == null)
		{
			// PageHeader reads through this parser, so the stream position moves past the header
			// bytes before any readRecord call.
			header = new PageHeader(this, ignoreHeader);
		}
		return header;
	}

	/**
	 * Passing true makes PageHeader skip its leading fields, so bounds become an empty rectangle
	 * and getIndex returns 0; once a header is cached the flag no longer changes anything.
	 */
	public void setNoPlaceableHeader(boolean ignoreHeader)
	{
		this.ignoreHeader = ignoreHeader;
	}

	@Override
	public Record readRecord() throws IOException
	{
		// Stays null when the type read is -1; in that case nothing beyond the size and type is
		// read and null is returned.
		ParsedRecord record = null;
		// bytes of the size and type fields already consumed
		long dataRead = 6;

		// The size field counts 16-bit words, so it is doubled to get bytes; for example a stored
		// 10 gives 20 bytes, leaving 20 - 6 = 14 payload bytes for the record.
		long size = readDword() * 2;
		// The type is read right after the size, so each record is expected to begin with these
		// six bytes.
		int type = readWord();
		// The header is stored in the inherited currentHeader field, and that field is later
		// passed to seekToRecordEnd.
		currentHeader = type == -1 ? null : new RecordHeader(type,
				size - dataRead);

		RecordHeader rh = currentHeader;
		if (null != rh)
		{
			// The payload size is narrowed to int for parseRecord; it already excludes the six
			// bytes read above.
			int rs = (int) rh.getSize();
			int rt = rh.getType();

			// Unboxing turns the Integer back into an int, so this is a plain switch on the type
			// code. The cases are unordered and Java rejects a duplicate label, so a new code must
			// not reuse an existing one.
			switch ((new Integer(rt)))
			{

			// Type 0 yields an EofRecord, which is parsed and returned like any other record; this
			// method itself does not stop reading on it.
			case 0:
				record = new EofRecord();
				break;
			case 247:
				record = new CreatePaletteRecord();
				break;
			case 496:
				record = new DeleteObjectRecord();
				break;
			case 513:
				record = new SetBkColorRecord();
				break;
			case 521:
				record = new SetTextColorRecord();
				break;
			case 522:
				record = new SetTextJustificationRecord();
				break;
			case 523:
				record = new SetWindowOrgRecord();
				break;
			case 524:
				record = new SetWindowExtRecord();
				break;
			case 525:
				record = new SetViewportOrgRecord();
				break;
			case 526:
				record = new SetViewportExtRecord();
				break;
			case 527:
				record = new OffsetWindowOrgRecord();
				break;
			case 531:
				record = new LineToRecord();
				break;
			case 532:
				record = new MoveToRecord();
				break;
			case 544:
				record = new OffsetClipRgnRecord();
				break;
			case 552:
				record = new FillRegionRecord();
				break;
			case 561:
				record = new SetMapperFlagsRecord();
				break;
			case 564:
				record = new SelectPaletteRecord();
				break;
			case 763:
				record = new CreateFontIndirectRecord();
				break;
			case 762:
				record = new CreatePenIndirectRecord();
				break;
			case 1040:
				record = new ScaleWindowExtRecord();
				break;
			case 1042:
				record = new ScaleViewportExtRecord();
				break;
			case 1048:
				record = new EllipseRecord();
				break;
			case 1564:
				record = new RoundRectRecord();
				break;
			case 1051:
				record = new RectangleRecord();
				break;
			case 1065:
				record = new FrameRegionRecord();
				break;
			case 1078:
				record = new AnimatePaletteRecord();
				break;
			case 1313:
				record = new TextOutRecord();
				break;
			case 1574:
				record = new EscapeRecord();
				break;
			case 1791:
				record = new CreateRegionRecord();
				break;
			case 2071:
				record = new ArcRecord();
				break;
			case 2074:
				record = new PieRecord();
				break;
			case 2096:
				record = new ChordRecord();
				break;
			case 2610:
				record = new ExtTextOutRecord();
				break;
			case 3907:
				record = new StretchDibRecord();
				break;
			case 258:
				record = new SetBkModeRecord();
				break;
			case 1045:
				record = new ExcludeClipRectRecord();
				break;
			case 1046:
				record = new IntersectClipRectRecord();
				break;
			case 2338:
				record = new BitBltRecord();
				break;
			case 259:
				record = new SetMapModeRecord();
				break;
			case 262:
				record = new SetPolyFillModeRecord();
				break;
			case 264:
				record = new SetTextCharExtraRecord();
				break;
			case 295:
				record = new RestoreDcRecord();
				break;
			case 298:
				record = new InvertRegionRecord();
				break;
			case 299:
				record = new PaintRegionRecord();
				break;
			case 300:
				record = new SelectClipRegionRecord();
				break;
			case 301:
				record = new SelectObjectRecord();
				break;
			case 302:
				record = new SetTextAlignRecord();
				break;
			case 313:
				record = new ResizePaletteRecord();
				break;
			case 30:
				record = new SaveDcRecord();
				break;
			case 322:
				record = new DibCreatePatternBrushRecord();
				break;
			case 529:
				record = new OffsetViewportOrgRecord();
				break;
			case 1565:
				record = new PatBltRecord();
				break;
			case 260:
				record = new SetRop2Record();
				break;
			case 505:
				record = new CreatePatternBrushRecord();
				break;
			case 764:
				record = new CreateBrushIndirectRecord();
				break;
			case 804:
				record = new PolygonRecord();
				break;
			case 805:
				record = new PolylineRecord();
				break;
			case 1055:
				record = new SetPixelRecord();
				break;
			case 1336:
				record = new PolyPolygonRecord();
				break;
			case 1352:
				record = new ExtFloodFillRecord();
				break;
			// Unlisted codes leave record null and fall through to the UnsupportedRecord below.
			default:
				break;
			}

			if (record == null)
			{
				// Keeps an unknown type from ending parsing. The record receives its code and,
				// like every other record, gets its payload parsed and the seek to the record end.
				record = new UnsupportedRecord(rt);
			}

			// Only records implementing RenderableRecord have their type passed to
			// RecordType.validateType, and this happens before any payload is parsed.
			if (record instanceof RenderableRecord)
				RecordType.validateType(rh.getType());

			// The position is captured before parsing, so the value passed on is the payload start
			// no matter how many bytes parseRecord consumes.
			long offset = position;
			record.parseRecord(this, rs);
			// Receives the offset where the payload started and the header holding its declared
			// size, the two values from which the record's end follows.
			seekToRecordEnd(offset, currentHeader);
		}
		// Null only when the type read was -1; otherwise a record object, unsupported ones
		// included.
		return record;
	}
}
