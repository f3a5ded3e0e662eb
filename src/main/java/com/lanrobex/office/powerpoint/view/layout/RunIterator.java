/*
 * Wraps a ListIterator of layout nodes and keeps a running text offset: moving forward adds each
 * node's length and moving back subtracts it. getOffset gives the start of the node returned last.
 * LayoutCellBase.iteratorAt creates it with the start offset of the first node it will return.
 */
package com.lanrobex.office.powerpoint.view.layout;

import com.lanrobex.office.powerpoint.view.table.LayoutIterator;
import com.lanrobex.office.powerpoint.view.table.LayoutNode;

import java.util.ListIterator;

/**
 * Walks the lines of a laid-out block, knowing the text offset of each line.
 */
public final class RunIterator implements LayoutIterator {

	private final ListIterator<LayoutNode> runs;
	/**
	 * The text position just past the nodes passed so far going forward; lastOffset is the start
	 * of the node returned last.
	 */
	private int offset;
	private int lastOffset;

	public RunIterator(ListIterator<LayoutNode> runs, int offset) {
		this.runs = runs;
		this.offset = offset;
		this.lastOffset = offset;
	}

	/**
	 * @return the text offset of the line the last {@link #nextRun()} gave.
	 */
	public final int getOffset() {
		return lastOffset;
	}

	public final LayoutNode nextRun() {
		return next();
	}

	public final void addRun(LayoutNode run) {
		add(run);
	}

	@Override
	public final boolean hasNext() {
		return runs.hasNext();
	}

	@Override
	public final LayoutNode next() {
		LayoutNode run = runs.next();
		// For example, starting at offset 10, a node of length 5 gives lastOffset 10 and offset
		// 15.
		lastOffset = offset;
		offset += run.getLength();
		return run;
	}

	@Override
	public final boolean hasPrevious() {
		return runs.hasPrevious();
	}

	@Override
	public final LayoutNode previous() {
		LayoutNode run = runs.previous();
		// Going back, both offsets end at the start of the returned node, so a following next()
		// returns that node again at the same offset.
		offset -= run.getLength();
		lastOffset = offset;
		return run;
	}

	@Override
	public final int nextIndex() {
		return runs.nextIndex();
	}

	@Override
	public final int previousIndex() {
		return runs.previousIndex();
	}

	@Override
	public final void remove() {
		// Resets offset to the start of the removed node. Right after next(), that undoes the
		// length it added, so the nodes after it keep their offsets.
		runs.remove();
		offset = lastOffset;
	}

	@Override
	public final void set(Object run) {
		runs.set((LayoutNode) run);
	}

	@Override
	public final void add(Object run) {
		runs.add((LayoutNode) run);
		// The node goes in before the cursor, so offset moves past it while lastOffset stays
		// unchanged.
		offset += ((LayoutNode) run).getLength();
	}

	/**
	 * Lengths are summed when asked for, so a changed line needs nothing more.
	 */
	@Override
	public final void update(int width) {
	}
}
