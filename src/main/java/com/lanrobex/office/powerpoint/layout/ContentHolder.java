package com.lanrobex.office.powerpoint.layout;

import com.lanrobex.office.powerpoint.elementprops.Element2;

/**
 * Base for layouters that work on one element; the element is held until replaced by another
 * setSource call.
 */
public abstract class ContentHolder {
    protected Element2 content;

    protected final Element2 getContent() {
        return this.content;
    }

    public final void setSource(Element2 element2) {
        this.content = element2;
    }
}
