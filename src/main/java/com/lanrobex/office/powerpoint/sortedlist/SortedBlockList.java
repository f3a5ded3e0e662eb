/*
 * Maps non-negative int positions to non-null Serializable values, stored as a BranchBlock root
 * over LeafBlocks whose keys are relative to the preceding slot. keyAt, previousKey and get locate
 * the slot with root.search, convert the position with relativeOffset, and then search the leaf;
 * insert delegates to the root, which splits full leaves. The size field counts inserts below the
 * last key, and PositionIterator compares it to detect changes. writeExternal and readExternal use
 * the same layout: for each slot, its key, its leaf's count, then each relative key with its
 * value.
 */
package com.lanrobex.office.powerpoint.sortedlist;

import com.shared.util.check.Checks;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * A list of (int, Serializable) pairs. Larger number of elements can be added
 * efficiently by calling insert().
 */
public final class SortedBlockList implements IndexedList, Externalizable {
	/**
	 * Top-level block holding the leaf blocks.
	 */
	protected BranchBlock root = new com.lanrobex.office.powerpoint.sortedlist.BranchBlock();

	// Modification counter checked by iterators.
	protected int size;

	@Override
	public int keyAt(int i) {
		Checks.checkArgument(i >= 0, "position");
		int searchId = root.search(i);
		if (searchId < root.size()) {
			Block element = (LeafBlock) Checks
					.checkNotNull(root.getValue(searchId));
			int searchResult = element.search(root.relativeOffset(searchId, i));
			Checks.checkIndex(searchResult, element.size());
			// Returns the smallest stored key not below i, converted back to an absolute position.
			return root.absoluteOffset(searchId, element.getKey(searchResult));
		}

		/*
		 * Position outside the list.
		 */
		return -1;
	}

	/**
	 * Stores a un-empty element at position or replaces the existing.
	 */
	@Override
	public void insert(Object element, int position) {
		Serializable element2 = (Serializable) element;
		Checks.checkNotNull(element2);
		Checks.checkArgument(position >= 0, "position");
		// root.lastKey() starts at Integer.MIN_VALUE, so the first insert is never counted. Only
		// positions below the current last key bump size, so plain appends keep open iterators
		// valid.
		if (position < root.lastKey()) {
			// Not append.
			size++;

		}
		root.insert(element2, position);
	}

	@Override
	public ElementIterator iteratorFrom(int position) {
		Checks.checkArgument(position >= 0);
		return new PositionIterator(this, position);
	}

	@Override
	public int previousKey(int i) {
		Checks.checkArgument(i >= 0, "position");
		// Finds the largest key below i, first by looking inside the leaf that would hold i.
		int searchIdx = root.search(i);
		if (searchIdx < root.size()) {
			Block block = (LeafBlock) Checks.checkNotNull(root
					.getValue(searchIdx));
			int elementIdx = block.search(root.relativeOffset(searchIdx, i));
			Checks.checkIndex(elementIdx, block.size());
			if (elementIdx > 0) {
				return root
						.absoluteOffset(searchIdx, block.getKey(elementIdx-1));
			}
		}
		// Reached when i falls before the first entry of its leaf or past all slots. The previous
		// slot's key is the largest absolute key in that slot's leaf.
		if (searchIdx > 0
				&& ((LeafBlock) root.getValue(searchIdx - 1))
						.size() > 0) {
			return root.getKey(searchIdx - 1);
		}
		/*
		 * Position outside the list.
		 */
		return -1;
	}

	@Override
	public Object get(int i) {
		Checks.checkArgument(i >= 0,"position");
		int searchIdx = root.search(i);
		if (searchIdx < root.size()) {
			Block block = (LeafBlock) root.getValue(searchIdx);
			return block.getValueOrNull(root.relativeOffset(searchIdx, i));
		}
		return null;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		int rootSize = in.readInt();
		// The stored slot count sizes the new root, so append never runs past its arrays. The
		// local variable and the field refer to the same new branch.
		Block root = this.root = new com.lanrobex.office.powerpoint.sortedlist.BranchBlock(
				rootSize);
		for (int i = 0; i < rootSize; i++) {
			final int key = in.readInt();
			int leafSize = in.readInt();
			Block leaf = new com.lanrobex.office.powerpoint.sortedlist.LeafBlock(
					leafSize);
			for (int j = 0; j < leafSize; j++) {
				final int key3 = in.readInt();
				final Serializable obj = (Serializable) in.readObject();
				leaf.append(key3, obj);
			}
			// Slots are appended in the stored order, which is ascending because writeExternal
			// writes them that way.
			root.append(key, leaf);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		// Lists the whole key array of the first leaf only, including capacity slots past its
		// count.
		int[] keys = ((Block) root.values[0])
				.keys;
		for (int i = 0; i < keys.length; i++) {
			sb.append("index ");
			sb.append(i);
			sb.append(" = ");
			sb.append(keys[i]);
			sb.append("\n");
		}
		return sb.toString();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		int rootSize = root.size();
		out.writeInt(rootSize);
		for (int i = 0; i < rootSize; i++) {
			int key = root.getKey(i);
			// Slot keys are written as absolute values and leaf keys as relative ones, exactly as
			// stored, so readExternal rebuilds the same offsets.
			out.writeInt(key);
			Block leaf = ((LeafBlock) root.getValue(i));
			int leafSize = leaf.size();
			out.writeInt(leafSize);
			for (int j = 0; j < leafSize; j++) {
				final int key3 = leaf.getKey(j);
				out.writeInt(key3);
				final Object obj = leaf.getValue(j);
				out.writeObject(obj);
			}
		}
	}
}
