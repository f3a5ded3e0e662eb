package com.lanrobex.office.powerpoint.view;

/**
 * A value with an optional parent; a missing value is looked up along the parent chain.
 */
public final class ValueChain {
    private ValueChain parent;
    private Object value;

    public ValueChain(Object value) {
        super();
        this.value = value;
    }

    /**
     * Returns the first non-null value from this node up through its parents, or null if none has
     * one. A parent cycle with all values null never ends.
     */
    @SuppressWarnings("unchecked")
    public final <T> T getValue() {
        ValueChain iterator = this;
        do {
            if (iterator.value != null) {
                return (T) iterator.value;
            }
            iterator = iterator.parent;
        } while (iterator != null);
        return null;
    }

    public final void setParent(ValueChain parent) {
        this.parent = parent;
    }

}
