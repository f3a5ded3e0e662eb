package com.lanrobex.office.powerpoint.sortedlist;

import java.io.Serializable;

/**
 * A list whose elements is accessed by an integer
 * 
 */
public interface IndexedList extends Serializable {
    /**
     * Returns the key at or after position, or -1 when there is none.
     */
    int keyAt(int position);

    void insert(Object element, int position);

    ElementIterator iteratorFrom(int position);

    int previousKey(int position);

    /**
     * 获取下标为position的元素
     */
    Object get(int position);
}
