/*
 * A text block that holds its lines in a list and works out its length, height and width from them
 * on every call, caching nothing. iteratorAt finds the line holding a text offset and returns a
 * RunIterator that starts there with the right offset.
 */
package com.lanrobex.office.powerpoint.view.table;

import com.lanrobex.office.powerpoint.view.layout.RunIterator;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * A laid-out block of text (a text box or a table cell): its lines in order. Its length is the
 * text the lines cover, its height their heights together, its width the widest line.
 */
public class LayoutCellBase extends LayoutNode {

	/**
	 * An empty list gives a length, height and width of 0.
	 */
	private final List<LayoutNode> runs = new ArrayList<LayoutNode>();

	@Override
	public int getLength() {
		int length = 0;
		for (LayoutNode run : runs) {
			length += run.getLength();
		}
		return length;
	}

	@Override
	public int getHeight() {
		int height = 0;
		for (LayoutNode run : runs) {
			height += run.getHeight();
		}
		return height;
	}

	@Override
	public int getWidth() {
		int width = 0;
		for (LayoutNode run : runs) {
			width = Math.max(width, run.getWidth());
		}
		return width;
	}

	/**
	 * @return an iterator over the lines, before the first line that ends after the offset.
	 */
	@Override
	public RunIterator iteratorAt(int offset) {
		int index = 0;
		int start = 0;
		// Skips the lines that end at or before the offset. For example, lines of length 4 and 6
		// with offset 4 skip the first and start at index 1 with start 4. An offset past all the
		// text gives an iterator at the end.
		while (index < runs.size() && start + runs.get(index).getLength() <= offset) {
			start += runs.get(index).getLength();
			index++;
		}
		return new RunIterator(runs.listIterator(index), start);
	}

	/**
	 * Makes the result of laying out part of this block again; a block keeps no partial
	 * results, so it makes one for all of it.
	 */
	protected LayoutResult createLayout(ListIterator layoutIterator, LayoutKey key, ListIterator nodeIterator,
			int remaining, int width) {
		// The result records this whole block as its node, together with the given iterators, key,
		// remaining room and width.
		return new LayoutResultImpl(this, layoutIterator, key, nodeIterator, remaining, width);
	}
}
