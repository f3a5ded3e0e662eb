/*
 * Keeps int keys in ascending order in an array parallel to a values array, with count giving how
 * many leading slots are in use. search finds a key's slot by binary search over those slots.
 * insertPosition overwrites an equal key, or shifts later entries right through openGap and writes
 * the pair into the freed slot. openGap is the one place that moves entries: it grows both arrays
 * to an even capacity when needed and shrinks the list for a negative gap. append adds at the end
 * without ordering checks, so callers must supply keys in ascending order.
 */
package com.lanrobex.office.powerpoint.sortedlist;

import com.lanrobex.office.powerpoint.ids.BinarySearch;
import java.io.Serializable;

/**
 * A block containing a list of (int, Serializable) and the methods to manipulate key-value
 * pairs.
 * 
 * @see BranchBlock
 * @see SortedBlockList
 */
public abstract class Block implements Serializable {
	/**
	 * Valid until the next modification.
	 */
	protected Object[] values;

	public Block() {
		allocate(2);
	}

	protected Block(int size) {
		size = roundCapacity(size);
		allocate(size);
	}

	private void allocate(int size) {
		// values is declared as Object[] but is allocated as a Serializable[] here and in openGap.
		this.values = new Serializable[size];
		this.keys = new int[size];
		this.count = 0;
	}

	// Rounds the capacity up to an even number.
	private static int roundCapacity(int size) {
		// Example: 3 becomes 4, 4 stays 4, and 0 stays 0.
		return (size - 1 + 2) / 2 * 2;
	}

	protected int count;

	public final int lastKey() {
		final int c = count;
		if (c > 0) {
			// Keys are ascending, so the last used slot holds the largest key.
			return keys[c - 1];
		}
		throw new IllegalStateException("No element.");
	}

	public final int getKey(int index) {
		return keys[index];
	}

	protected final void append(int i, Serializable valueT) {
		// There is no capacity check, so the caller must ensure count is below keys.length;
		// readExternal does this by sizing the block from the stored count.
		keys[count] = i;
		values[count] = valueT;
		count++;
	}

	/**
	 * @return the count
	 */
	public final int size() {
		return count;
	}

	protected int[] keys;

	public final int insertPosition(int position, Serializable valueT) {
		int resultId = search(position);
		int newCount;
		// An equal key is overwritten in place and count stays unchanged; -1 marks that case.
		if (resultId < count && keys[resultId] == position) {
			newCount = -1;
		} else {
			// openGap returns the new count without storing it, so count changes only after the
			// slot has been filled.
			newCount = openGap(resultId,1);
		}
		values[resultId] = valueT;
		keys[resultId] = position;
		if (newCount != -1) {
			count = newCount;
		}
		return resultId;
	}

	public final Serializable getValue(int index) {
		return (Serializable) values[index];
	}

	public final void removeRange(int start, int end) {
		if (start > end) {
			throw new IllegalArgumentException(
					"End index large than start index.");
		}
		if (start < 0) {
			throw new IllegalArgumentException("Start index less than zero.");
		}
		if (end > count) {
			throw new IllegalArgumentException("End index large than count.");
		}
		// A negative gap at end removes the entries from start up to end. For start 2 and end 5 it
		// calls setCount(5, -3), which moves the entries from index 5 down to index 2.
		setCount(end,start - end);
	}

	/**
	 * 返回key是否在list之中。
	 */
	public final boolean containsKey(int key) {
		int search = search(key);
		return (search < count) && (keys[search] == key);
	}

	/** 查找， 如果找到key，则：返回key所在的索引；否则：返回key的插入点对应的索引。 */
	public final int search(int key) {
		if (count > 0) {
			// Only the first count keys are searched, because slots past count can still hold old
			// keys.
			return BinarySearch.lowerBound(keys, key, count);
		}
		return 0;
	}

	/**
	 * 在index位置添加gap个空位；gap为负数时删除index之前的-gap个元素。
	 */
	protected final void setCount(int index,int gap){
			count = openGap(index,gap);
	}

	protected final int openGap(int index,int gap){
		// index may equal count, which means an insert at the end.
		if( index<0 || index> count ){
			throw new IndexOutOfBoundsException("Element count "
					+ count + " but index is " + index);
		}
		int moveCount = count - index;
		int newCount = count + gap;
		// On growth the left part is copied unchanged and the right part is shifted by gap into
		// new arrays. Example: count 4, index 1, gap 1 gives newCount 5 and capacity 6, and
		// entries 1..3 move to 2..4.
		if ( newCount > values.length ) {
			int newCapacity = roundCapacity(newCount);
			int[] newKeys = new int[newCapacity];
			Serializable[] newValues = new Serializable[newCapacity];

			System.arraycopy(values,0,newValues,0,index  );
			System.arraycopy(keys,0,newKeys,0,index  );
			if ( moveCount > 0 ) {
				System.arraycopy(values, index, newValues, index + gap, moveCount );
				System.arraycopy(keys, index, newKeys, index + gap, moveCount);
			}
			values = newValues;
			keys = newKeys;
		}else{
			// System.arraycopy handles overlapping ranges, so both right and left shifts in place
			// are correct.
			if ( moveCount > 0 ) {
				System.arraycopy(values, index, values, index + gap, moveCount );
				System.arraycopy(keys, index, keys, index + gap, moveCount);
			}
		}
		// Runs only for a negative gap. It clears the freed value slots so removed objects are no
		// longer referenced; the keys are left as they are.
		for (int i = newCount; i < count; i++) {
			values[i] = null;
		}
		return newCount;
	}

	/**
	 * 获取key值对应的value。没找到：null；找到：非空值。
	 */
	public final Serializable getValueOrNull(int key) {
		int index = search(key);
		if (index >= count) {
			return null;
		}
		return (Serializable) values[index];
	}
}
