/*
 * Doubly linked node that holds a value and links to both of its neighbours.
 */
package com.lanrobex.office.powerpoint.ids;

/**
 * A node of a {@link LinkedNodeList}: its value and its neighbours.
 */
final class Node {

	Node prev;
	Node next;
	Object value;

	/**
	 * @param kind
	 *            unused marker of the node's kind
	 */
	Node(byte kind) {
	}
}
