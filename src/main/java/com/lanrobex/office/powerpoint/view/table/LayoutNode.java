/*
 * Abstract base for laid-out nodes, giving their length, width, height and an iterator positioned
 * by length; toString prints the concrete class name with its length.
 */
package com.lanrobex.office.powerpoint.view.table;

public abstract class LayoutNode {

    public abstract int getLength();

    public abstract int getHeight();

    public abstract int getWidth();

    public abstract LayoutIterator iteratorAt(int paramInt);

    @Override
    public String toString() {
        StringBuilder lStringBuilder = new StringBuilder();
        return lStringBuilder.append(this.getClass().getSimpleName()).append(": ")
                .append("[length = ").append(this.getLength()).append("]").toString();
    }
}
