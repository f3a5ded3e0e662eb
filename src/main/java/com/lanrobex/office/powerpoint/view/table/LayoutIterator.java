/*
 * List iterator over layout nodes that also takes an int size-change notice through update.
 */
package com.lanrobex.office.powerpoint.view.table;

import java.util.ListIterator;

public interface LayoutIterator extends ListIterator {

    void update(int paramInt);
}
