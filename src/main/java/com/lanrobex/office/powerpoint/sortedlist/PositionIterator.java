/*
 * Walks the values of a SortedBlockList in key order using a cursor made of a slot index into the
 * root branch and an element index inside that slot's leaf. The constructor places the cursor at
 * the first entry whose key is not below the given position. next returns that entry and advances,
 * rolling over into the next leaf at a leaf's end; previous steps back the same way. Every move
 * compares the list's size counter with the value saved at creation. The iterator is read-only:
 * add, set, remove and the index queries all throw UnsupportedOperationException.
 */
package com.lanrobex.office.powerpoint.sortedlist;

import com.shared.util.check.Checks;
import java.io.Serializable;
import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

/**
 * An iterator which can be used to move back and forth in a single block's
 * list block tree.
 */
public final class PositionIterator implements ElementIterator {
	private int blockIndex;

	private int elementIndex;

	final SortedBlockList owner;

	private int modCount;

	private void checkModCount() {
		// owner.size grows only on inserts below the list's last key, so appends at the end leave
		// an open iterator valid.
		if (modCount != owner.size) {
			throw new ConcurrentModificationException();
		}
	}

	public PositionIterator(SortedBlockList owner, int position) {
		super();
		this.owner = owner;
		modCount = owner.size;
		blockIndex = owner.root.search(position);
		// A position beyond the last slot's key leaves blockIndex equal to root.size(), so hasNext
		// returns false at once.
		if (blockIndex < owner.root.size()) {
			Block element = (LeafBlock) owner.root
					.getValue(blockIndex);
			int searchResult = element.search(owner.root.relativeOffset(
					blockIndex, position));
			/*
			 * Should not happen.
			 */
			Checks
					.checkIndex(searchResult, element.size());
			elementIndex = searchResult;
		}

	}

	@Override
	public void add(Object arg0) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasNext() {
		checkModCount();
		return blockIndex < owner.root.size();
	}

	@Override
	public boolean hasPrevious() {
		checkModCount();
		// && binds tighter than ||, so this means elementIndex > 0, or else blockIndex > 0
		// together with a non-empty first leaf.
		return (elementIndex > 0) || (blockIndex > 0)
				&& ((LeafBlock) owner.root.getValue(0)).size() > 0;
	}

	@Override
	public Object next() {
		checkModCount();
		Checks.checkIndex(blockIndex, owner.root.size());
		Block block = (LeafBlock) owner.root
				.getValue(blockIndex);
		Serializable result = block.getValue(elementIndex);
		// Passing a leaf's last element moves the cursor to element 0 of the next slot. At the
		// final leaf this leaves blockIndex at root.size(), which ends the iteration.
		if (++elementIndex == block.size()) {
			blockIndex++;
			elementIndex = 0;
		}
		return result;
	}

	@Override
	public int nextIndex() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object previous() {
		checkModCount();
		Block element;
		// previous leaves the cursor on the element it returns, so a following next returns that
		// same element.
		if (elementIndex > 0) {
			elementIndex--;
			element = (LeafBlock) owner.root.getValue(blockIndex);
		} else {
			if (blockIndex <= 0) {
				throw new NoSuchElementException();
			}
			blockIndex--;
			element = (LeafBlock) owner.root.getValue(blockIndex);
			if (element.size() > 0) {
				elementIndex = element.size() - 1;
			} else {
				// An empty leaf before the cursor ends a backward walk with a plain
				// RuntimeException.
				throw new RuntimeException();
			}
		}
		return element.getValue(elementIndex);
	}

	@Override
	public int previousIndex() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void set(Object arg0) {
		throw new UnsupportedOperationException();
	}

}
