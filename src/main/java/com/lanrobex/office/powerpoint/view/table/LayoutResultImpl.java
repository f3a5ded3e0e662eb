/*
 * Stores every constructor value in a final field and never changes it. The LayoutResult getters
 * return the node and remaining room as given; LayoutCellBase.createLayout builds one with the
 * block itself as the node.
 */
package com.lanrobex.office.powerpoint.view.table;

import java.util.ListIterator;

/**
 * The outcome of laying out a block, with the iterators and key it was laid out with.
 */
public final class LayoutResultImpl implements LayoutResult {

	private final LayoutNode node;
	private final ListIterator layoutIterator;
	private final LayoutKey key;
	private final ListIterator nodeIterator;
	private final int remaining;
	private final int width;

	public LayoutResultImpl(LayoutNode node, ListIterator layoutIterator, LayoutKey key, ListIterator nodeIterator,
			int remaining, int width) {
		this.node = node;
		this.layoutIterator = layoutIterator;
		this.key = key;
		this.nodeIterator = nodeIterator;
		this.remaining = remaining;
		this.width = width;
	}

	@Override
	public final LayoutNode getNode() {
		return node;
	}

	@Override
	public final int getRemaining() {
		return remaining;
	}
}
