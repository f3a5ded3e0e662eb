/*
 * Keeps a record atom's raw body and, when parseRuns is called, splits it into text runs and then
 * style runs that cover a given text size. The constructor only copies bytes, so the getters
 * return null until parseRuns has run.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

import java.util.ArrayList;

public class StyleTextPropAtom extends RecordAtom {
	public static final int TYPE = 4001;
	
	private byte[] rawData;
	private ShapePropertiesBlock[] textRuns;
	private PropertyTableHolder[] styleRuns;
	
	public StyleTextPropAtom(byte[] source, int offset, int length) {
		this.readHeader(source, offset);
		int pos = offset;
		rawData = new byte[this.getLength()];
		System.arraycopy(source, pos+8, rawData, 0, rawData.length);
	}
	
	public final void parseRuns(int totalTextSize) {
		
		int cnt = 0;
		int len = 0;
	
		ArrayList<ShapePropertiesBlock> textRanges = new ArrayList<ShapePropertiesBlock>();
		int cntTotal = 0;
		int po2 = 0;
		int i = totalTextSize;
		while (cnt < rawData.length && cntTotal < i) {
			ShapePropertiesBlock s = new ShapePropertiesBlock();
			len = s.readRecord(rawData, po2);
			po2 += len;
			cnt += len;
			// getIdentifier is the text length this run covers. Runs are read until the covered
			// total reaches totalTextSize or the bytes run out.
			cntTotal += s.getIdentifier();
			textRanges.add(s);
			
			// data left after reaching the text size: allow one more run
			if (cnt < rawData.length && cntTotal == totalTextSize) {
				// With totalTextSize 10 and runs of 4 and 6, the total hits 10 with bytes left
				// over. The limit becomes 11, so one more run is read.
				i = i + 1;
			}
		}
		this.textRuns = textRanges.toArray(new ShapePropertiesBlock[textRanges.size()]);
		
		ArrayList<PropertyTableHolder> styleRanges = new ArrayList<PropertyTableHolder>();
		cntTotal = 0;
		// The limit is reset for the style runs, but cnt and po2 carry on from where the text runs
		// ended.
		i = totalTextSize;
		while (cnt < rawData.length && cntTotal < i) {
			PropertyTableHolder p = new PropertyTableHolder();
			len = p.parse(rawData, po2);
			po2 += len;
			cnt += len;
			// getIntValue is the text length each style run covers, summed the same way as the
			// text runs.
			cntTotal += p.getIntValue(); 
			styleRanges.add(p);
			
			if (cnt < rawData.length && cntTotal == totalTextSize) {
				i = i + 1;
			}
		}
		this.styleRuns = styleRanges.toArray(new PropertyTableHolder[styleRanges.size()]);
	}

	public final ShapePropertiesBlock[] getTextRuns() {
		return textRuns;
	}

	public final PropertyTableHolder[] getStyleRuns() {
		return styleRuns;
	}
}
