package com.lanrobex.office.powerpoint.layout;

import com.lanrobex.office.powerpoint.elementprops.StyledText;

/**
 * Base for layouters that work on one element; the element is held until replaced by another
 * setSource call.
 */
public abstract class ContentHolder {
    protected StyledText content;

    protected final StyledText getContent() {
        return this.content;
    }

    public final void setSource(StyledText content) {
        this.content = content;
    }
}
