/*
 * MainMasterContainer reads its child records after the 8-byte header and sorts them by type. It
 * keeps the slide atom, the drawing, the first colour scheme and every text master style. The
 * styles are kept in file order in a list and are also filed by instance into title, body and
 * other slots.
 */
package com.lanrobex.office.powerpoint.format.binary.records.atoms;

import com.lanrobex.office.powerpoint.format.binary.record.container.DrawingContainer;
import com.lanrobex.office.powerpoint.format.binary.record.container.SlideAtom;
import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import com.lanrobex.office.powerpoint.interactive.TextMasterStyleAtom;

import java.util.ArrayList;
import java.util.List;
/**
 * A slide master (type 1016): its drawing, colour scheme and the text styles of its placeholder kinds.
 */
public class MainMasterContainer extends RecordContainer {
	public static final int TYPE = 1016;

	private SlideAtom slideAtom;
	private DrawingContainer drawing;
	private ColorSchemeAtom colorScheme;

	private TextMasterStyleAtom titleStyle;
	private TextMasterStyleAtom bodyStyle;
	private TextMasterStyleAtom otherStyle;
	/**
	 * Holds every text master style, including instances that have no slot of their own.
	 */
	private final List<TextMasterStyleAtom> textStyles = new ArrayList<TextMasterStyleAtom>();

	public MainMasterContainer(byte[] data, int start, int length) {
		readHeader(data, start);
		// length includes the header, so the children are read from start + 8 over length - 8
		// bytes.
		childRecords = BinaryRecord.createChildRecords(data, start + 8, length - 8);
		for (int i = 0; i < childRecords.length; i++) {
			BinaryRecord child = childRecords[i];
			if (child instanceof SlideAtom) {
				slideAtom = (SlideAtom) child;
			} else if (child instanceof DrawingContainer) {
				drawing = (DrawingContainer) child;
			} else if (child instanceof ColorSchemeAtom) {
				// the first scheme is the one in use, the others are alternatives
				if (colorScheme == null) {
					colorScheme = (ColorSchemeAtom) child;
				}
			} else if (child instanceof TextMasterStyleAtom) {
				// Added before the switch, so styles of instances other than 0, 1 and 4 still
				// reach getTextStyles.
				textStyles.add((TextMasterStyleAtom) child);
				// text master styles by instance: 0 title, 1 body, 4 other
				switch (child.getInstance()) {
				// A second style with the same instance replaces the earlier one in its slot,
				// though both stay in the list.
				case 0:
					titleStyle = (TextMasterStyleAtom) child;
					break;
				case 1:
					bodyStyle = (TextMasterStyleAtom) child;
					break;
				case 4:
					otherStyle = (TextMasterStyleAtom) child;
					break;
				default:
					break;
				}
			}
		}
	}

	public final SlideAtom getSlideAtom() {
		return slideAtom;
	}

	public final DrawingContainer getDrawing() {
		return drawing;
	}

	public final ColorSchemeAtom getColorScheme() {
		return colorScheme;
	}

	/**
	 * @return the text style of title placeholders.
	 */
	public final TextMasterStyleAtom getTitleStyle() {
		return titleStyle;
	}

	/**
	 * @return the text style of body placeholders.
	 */
	public final TextMasterStyleAtom getBodyStyle() {
		return bodyStyle;
	}

	/**
	 * @return the text style of other text.
	 */
	public final TextMasterStyleAtom getOtherStyle() {
		return otherStyle;
	}

	/**
	 * @return the text styles of all placeholder kinds, in file order.
	 */
	public final TextMasterStyleAtom[] getTextStyles() {
		// Each call builds a new array, so changing it does not touch the list.
		return textStyles.toArray(new TextMasterStyleAtom[textStyles.size()]);
	}
}
