package com.lanrobex.office.powerpoint.sortedlist;

import java.util.ListIterator;

/**
 * A iterator designed for IndexedList.
 */
public interface ElementIterator extends ListIterator {
}
