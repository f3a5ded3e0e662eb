/*
 * Holds a text body's characters and two run lists, paragraph and span, that map offsets to
 * property sets, plus body-level character and paragraph defaults and an inverted flag that
 * TextElementFactory fills in after construction. Position, length and property lookups accept
 * only the span and paragraph kinds and throw IllegalArgumentException for any other.
 */
package com.lanrobex.office.powerpoint.elementprops;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.style.ParagraphDefaults;
import com.lanrobex.office.powerpoint.style.ColorRef;
import com.lanrobex.office.powerpoint.style.TextBodyPropertySet;
import com.lanrobex.office.powerpoint.types.PropertyKind;
import com.lanrobex.office.powerpoint.text.piecetable.AppendableText;
import com.lanrobex.office.powerpoint.text.piecetable.TextTree;
import com.lanrobex.office.powerpoint.sortedlist.IndexedList;
import com.lanrobex.office.powerpoint.sortedlist.SortedBlockList;
import com.lanrobex.office.powerpoint.ids.SequenceId;


public class TextElementContext extends TextElementBase implements StyledText {

	/**
	 * Protected rather than private so the factory in this package can assign them after
	 * construction.
	 */
	protected boolean inverted;
	protected TextBodyPropertySet charProps;
	protected ParagraphDefaults paraProps;
	protected AppendableText textSource;
	protected IndexedList paragraphList;
	protected IndexedList spanList;

	public TextElementContext(PPTContext context, SequenceId inId, String inName) {
		super(context, inId, inName);
		charProps = new TextBodyPropertySet();
		paraProps = new ParagraphDefaults();
		textSource = new TextTree(inId.toString(), true);
		paragraphList = new SortedBlockList();
		spanList = new SortedBlockList();
	}

	@Override
	public final int getPosition(int offset, PropertyKind inType) {
		IndexedList subject;
		switch(inType){
		case SpanProperties:
			subject = this.spanList;
			break;
		case ParagraphProperties:
			subject = this.paragraphList;
			break;
		default:
			throw new IllegalArgumentException("Such ElementPropertiesType:"+inType+"isn't supported.");
		}
		// The run start is one past previousKey, e.g. a previous key of 4 gives start 5.
		return subject.previousKey(offset) + 1;
	}

	@Override
	final public int getSpanLength(int inIndex, PropertyKind inType) {
		// Both kinds use the same rule: the key found from inIndex plus one is the run's exclusive
		// end, or the text length when the key is negative; e.g. inIndex 0 with key 3 gives length
		// 4.
		IndexedList subject;
		int unindexed;
		switch(inType){
		case SpanProperties:
			subject = spanList;
			unindexed = subject.keyAt(inIndex);
			if (unindexed < 0)
				unindexed = textSource.length();
			else
				unindexed += 1;
			return unindexed - inIndex;
		case ParagraphProperties:
			subject = paragraphList;
			unindexed= subject.keyAt(inIndex);
			if (unindexed < 0)
				unindexed = textSource.length();
			else
				unindexed += 1;
			return unindexed - inIndex;
		default:
			throw new IllegalArgumentException("Such ElementPropertiesType:"+inType+"isn't supported.");
		}
	}

	@Override
	public final CharSequence getText(int i0, int i1) {
		return textSource.subSequence(i0, i1);
	}

	public final boolean isInverted() {
		return inverted;
	}

	public final TextBodyPropertySet getCharProps() {
		return charProps;
	}

	@Override
	public final ColorRef getProperties(int offset, PropertyKind inType) {
		IndexedList subject;
		switch(inType){
		case SpanProperties:
			subject = spanList;
			break;
		case ParagraphProperties:
			subject = paragraphList;
			break;
		default:
			throw new IllegalArgumentException("Such ElementPropertiesType:"+inType+"isn't supported.");
		}
		// The stored entry is cast to ColorRef; unsupported kinds have already thrown.
		return (ColorRef) subject.get(offset);
	}

	public final int getTextLength() {
		// The same length getSpanLength uses as the end of the last run.
		return textSource.length();
	}

	public final ParagraphDefaults getParaProps() {
		return paraProps;
	}

	public final IndexedList getParagraphList() {
		return paragraphList;
	}

	public final IndexedList getSpanList() {
		return spanList;
	}

	public final AppendableText getTextSource() {
		return textSource;
	}

}
