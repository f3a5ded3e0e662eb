/*
 * Doubly linked list of elements between two sentinel nodes, reached through LinkedNodeIterator
 * cursors. The sentinels are created on first use and dropped by clear; after that, the next add
 * or iterator request builds new ones. The size field is shared with the iterator, which changes
 * it on add and remove. splitOff recounts both lists after moving a run of nodes. Indexed access,
 * search, bulk and array operations throw UnsupportedOperationException.
 */
package com.lanrobex.office.powerpoint.ids;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class LinkedNodeList implements List {
	Node head;
	Node tail;
	/**
	 * Element count, excluding sentinels; kept in step by add, clear, iterator add and remove, and
	 * splitOff.
	 */
	int size;

	// Head and tail are empty sentinel nodes around the elements.
	private final void initSentinels() {
		if (this.head == null) {
			this.head = new Node((byte)0);
			this.tail = new Node((byte)0);
			this.head.next = this.tail;
			this.tail.prev = this.head;
		}
	}

	private final void recount() {
	    Node head = this.head;
		if (head != null) {
			this.size = 0;
			// Stops at the tail sentinel, whose next link is null.
			for (Node node = head.next; node.next != null; node = node.next) {
				this.size += 1;
			}
		} else {
			this.size = 0;
		}
	}

	// Moves the elements from the iterator's position to the end into a new list.
	public final LinkedNodeList splitOff(ListIterator iterator) {
		LinkedNodeList rest = new LinkedNodeList();
		// The iterator must be a LinkedNodeIterator on this list; any other ListIterator fails the
		// cast with ClassCastException.
		LinkedNodeIterator cursor = (LinkedNodeIterator) iterator;
		Node first = cursor.next;
		Node end = this.tail;
		// A cursor already at the end leaves nothing to move, so an empty list without sentinels
		// is returned.
		if (first != end) {
			// The cursor is parked at this list's end and its last-returned node is cleared, since
			// that node may now belong to rest.
			cursor.next = end;
			cursor
					.lastReturned = null;
			rest.initSentinels();
			// Example: with a, b, c, d and the cursor before c, rest gets c and d, and this list
			// ends at b.
			Node lastKept = first.prev;
			rest.head.next = first;
			first.prev = rest.head;
			rest.tail.prev = this.tail.prev;
			this.tail.prev.next = rest.tail;
			this.tail.prev = lastKept;
			lastKept.next = this.tail;
			// Both sizes are recounted by walking the nodes, which takes time linear in the list
			// length.
			recount();
			rest.recount();
		}
		return rest;
	}

	public final ListIterator tailIterator() {
		initSentinels();
		// Starts at the end, so previous() walks backwards from the last element.
		return new LinkedNodeIterator(this, this.tail);
	}

	@Override
	public final void add(int index, Object element) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean add(Object element) {
		initSentinels();
		// Null is refused here; iterators treat a node with a null value as removed.
		if (element == null) {
			throw new IllegalArgumentException();
		}
		Node node = new Node((byte) 0);
		node.value = element;
		// Splices the node between the last element (or the head sentinel) and the tail sentinel.
		node.prev = this.tail.prev;
		this.tail.prev.next = node;
		node.next = this.tail;
		this.tail.prev = node;
		this.size += 1;
		return true;
	}

	@Override
	public final boolean addAll(int index, Collection collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean addAll(Collection collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void clear() {
		Node node = this.head;
		if (node == null)
			return;
		// Walks from head to tail nulling each node's links and value, so iterators still holding
		// these nodes fail checkModified.
		while (true) {
			Node following = node.next;
			node.prev = null;
			node.next = null;
			node.value = null;
			if (following == null)
				break;
			node = following;
		}
		this.tail = null;
		this.head = null;
		this.size = 0;
	}

	@Override
	public final boolean contains(Object element) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean containsAll(Collection collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object get(int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final int indexOf(Object element) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean isEmpty() {
		return this.size == 0;
	}

	@Override
	public final Iterator iterator() {
		return listIterator();
	}

	@Override
	public final int lastIndexOf(Object element) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final ListIterator listIterator() {
		initSentinels();
		return new LinkedNodeIterator(this, this.head.next);
	}

	@Override
	public final ListIterator listIterator(int index) {
		if ((index < 0) || (index > this.size)) {
			throw new IndexOutOfBoundsException();
		}
		ListIterator iterator;
		// Starts from the nearer end: with size 5, index 1 steps forward once from the head, index
		// 3 steps back twice from the tail, and index 5 takes no steps.
		if (index < this.size >> 1) {
			iterator = listIterator();
			for (int i = 0; i < index; i++) {
				iterator.next();
			}
		} else {
			iterator = tailIterator();
			for (int i = index; i < this.size; i++) {
				iterator.previous();
			}
		}
		return iterator;
	}

	@Override
	public final Object remove(int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean remove(Object element) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean removeAll(Collection collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean retainAll(Collection collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object set(int index, Object element) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final int size() {
		return this.size;
	}

	@Override
	public final List subList(int fromIndex, int toIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object[] toArray() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object[] toArray(Object[] array) {
		throw new UnsupportedOperationException();
	}
}
