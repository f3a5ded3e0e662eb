/*
 * Two getters: the laid-out node and the room left after it.
 */
package com.lanrobex.office.powerpoint.view.table;

/**
 * The outcome of laying out a block: the block, and the room left after it.
 */
public interface LayoutResult {

	LayoutNode getNode();

	int getRemaining();
}
