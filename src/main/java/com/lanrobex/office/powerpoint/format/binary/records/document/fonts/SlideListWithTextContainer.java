/*
 * Groups a slide list's children by slide. Each persist atom opens a group, and each text header
 * atom after it starts a FontFace that the following text and style atoms fill in. The groups are
 * stored by persist id and read back through getFaces, while getEntries returns the persist atoms
 * in file order.
 */
package com.lanrobex.office.powerpoint.format.binary.records.document.fonts;

import com.lanrobex.office.powerpoint.format.binary.record.document.slidelist.SlidePersistAtom;
import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import com.lanrobex.office.powerpoint.format.ppt.record.document.outline.FontFace;
import com.lanrobex.office.powerpoint.interactive.TextCharsAtom;
import com.lanrobex.office.powerpoint.interactive.TextHeaderAtom;
import com.lanrobex.office.powerpoint.interactive.StyleTextPropAtom;
import com.lanrobex.office.powerpoint.interactive.TextBytesAtom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A slide list (type 4080; instance 0 slides, 1 masters, 2 notes): a persist atom for each slide,
 * each followed by the text blocks of that slide.
 */
public class SlideListWithTextContainer extends RecordContainer {
	public static final int TYPE = 4080;

	private final SlidePersistAtom[] entries;
	/**
	 * Maps a persist id to that slide's faces. A slide with no text blocks maps to null, which
	 * getFaces turns into an empty array.
	 */
	private final Map<Integer, FontFace[]> faces = new HashMap<Integer, FontFace[]>();

	public SlideListWithTextContainer(byte[] data, int start, int length) {
		readHeader(data, start);
		childRecords = BinaryRecord.createChildRecords(data, start + 8, length - 8);
		List<SlidePersistAtom> list = new ArrayList<SlidePersistAtom>();
		// blocks stays null until the first persist atom, so children before it are skipped. face
		// stays null until a text header, so text atoms before one are skipped.
		List<FontFace> blocks = null;
		FontFace face = null;
		for (int i = 0; i < childRecords.length; i++) {
			BinaryRecord child = childRecords[i];
			if (child instanceof SlidePersistAtom) {
				SlidePersistAtom entry = (SlidePersistAtom) child;
				list.add(entry);
				blocks = new ArrayList<FontFace>();
				// Storing null first makes the id known even if no text follows. A repeated id
				// replaces the earlier slide's faces.
				faces.put(entry.getData().getPersistId(), null);
				face = null;
			} else if (blocks != null && child instanceof TextHeaderAtom) {
				face = new FontFace((TextHeaderAtom) child);
				blocks.add(face);
				// The map gets a fresh array after each new header. That array holds the same
				// FontFace objects, so later calls on face reach the faces already stored.
				// Example: persist 5, header, chars, header, bytes gives faces[5] two faces, the
				// first with the chars and the second with the bytes.
				faces.put(list.get(list.size() - 1).getData().getPersistId(),
						blocks.toArray(new FontFace[blocks.size()]));
			} else if (face != null && child instanceof TextBytesAtom) {
				face.setNameAtom((TextBytesAtom) child);
			} else if (face != null && child instanceof TextCharsAtom) {
				face.setStringAtom((TextCharsAtom) child);
			} else if (face != null && child instanceof StyleTextPropAtom) {
				face.setRuns((StyleTextPropAtom) child);
			}
		}
		entries = list.toArray(new SlidePersistAtom[list.size()]);
	}

	public final SlidePersistAtom[] getEntries() {
		return entries;
	}

	/**
	 * @return the text blocks of the slide with this persist id, in order; empty for none.
	 */
	public final FontFace[] getFaces(int persistId) {
		FontFace[] result = faces.get(persistId);
		// Returns a new empty array on each call for an unknown id.
		return result == null ? new FontFace[0] : result;
	}
}
