/*
 * List iterator over a LinkedNodeList whose cursor is the node that next() would return; the tail
 * sentinel marks the end. Insertions and removals relink nodes directly and adjust the list's size
 * field. A removed or cleared node has its links nulled, and checkModified detects that in any
 * other iterator still pointing at it.
 */
package com.lanrobex.office.powerpoint.ids;

import java.util.ConcurrentModificationException;
import java.util.ListIterator;
import java.util.NoSuchElementException;

final class LinkedNodeIterator implements ListIterator {
	final LinkedNodeList list;
	Node lastReturned;
	Node next;

	public LinkedNodeIterator(LinkedNodeList list,
			Node next) {
		this.list = list;
		this.next = next;
	}

	// A node unlinked by removal has neither neighbour.
	private void checkModified() {
		// The tail sentinel keeps its prev link, so the end position is not mistaken for a removed
		// node.
		if ((this.next.next == null) && (this.next.prev == null))
			throw new ConcurrentModificationException();
	}

	@Override
	public final void add(Object element) {
		checkModified();
		Node node = new Node((byte) 0);
		node.value = element;
		node.next = this.next;
		// The new node goes before the cursor, so the next call to next() returns the same element
		// it would have returned before.
		node.prev = this.next.prev;
		this.next.prev = node;
		node.prev.next = node;
		// Clearing lastReturned makes a following remove() or set() throw IllegalStateException.
		this.lastReturned = null;
		this.list.size++;
	}

	@Override
	public final boolean hasNext() {
		checkModified();
		return this.next.next != null;
	}

	@Override
	public final boolean hasPrevious() {
		checkModified();
		// True unless the node before the cursor is the head sentinel.
		return this.next.prev.prev != null;
	}

	@Override
	public final Object next() {
		checkModified();
		Node current = this.next;
		Node following = current.next;
		if (following == null)
			throw new NoSuchElementException();
		this.lastReturned = current;
		Object value = current.value;
		this.next = following;
		return value;
	}

	@Override
	public final int nextIndex() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object previous() {
		checkModified();
		Node previousNode = this.next.prev;
		if (previousNode.prev == null) {
			throw new NoSuchElementException();
		}
		// Moving the cursor onto the returned node lets a later next() return it again.
		Node current = this.next = previousNode;
		this.lastReturned = current;
		return current.value;
	}

	@Override
	public final int previousIndex() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void remove() {
		Node removed = this.lastReturned;
		// A null value marks a node already removed, so a second remove() throws.
		if ((removed == null) || (removed.value == null)) {
			throw new IllegalStateException();
		}
		Node following = removed.next;
		// The cursor moves to the follower, which is correct both after next() and after
		// previous().
		this.next = following;
		following.prev = removed.prev;
		removed.prev.next = following;
		removed.prev = null;
		removed.next = null;
		removed.value = null;
		this.lastReturned = null;
		this.list.size--;
	}

	@Override
	public final void set(Object element) {
		checkModified();
		Node node = this.lastReturned;
		if ((node == null) || (node.value == null)) {
			throw new IllegalStateException();
		}
		node.value = element;
	}
}
