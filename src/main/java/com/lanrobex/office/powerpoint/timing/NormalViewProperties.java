package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * Normal-view settings. Each attribute keeps its field default when absent, and both bar states
 * default to "restored".
 */
public final class NormalViewProperties extends ElementHandler2 {
    public boolean showOutlineIcons = true;
    public boolean snapVertSplitter = false;
    public String vertBarState = "restored";
    public String horzBarState = "restored";
    public boolean preferSingleView = false;
    public NormalViewPortion restoredLeft;
    public NormalViewPortion restoredTop;
    public ExtensionList extensionList;

    @Override
    public final void readAttributes(Attributes attributes) {
        String value = attributes.getValue("showOutlineIcons");
        if (value != null) {
            // Each boolean attribute is true only for "true" in any case or "1".
            this.showOutlineIcons = Boolean.parseBoolean(value) || "1".equals(value);
        }
        value = attributes.getValue("snapVertSplitter");
        if (value != null) {
            this.snapVertSplitter = Boolean.parseBoolean(value) || "1".equals(value);
        }
        value = attributes.getValue("vertBarState");
        if (value != null) {
            this.vertBarState = new String(value);
        }
        value = attributes.getValue("horzBarState");
        if (value != null) {
            this.horzBarState = new String(value);
        }
        value = attributes.getValue("preferSingleView");
        if (value != null) {
            this.preferSingleView = Boolean.parseBoolean(value) || "1".equals(value);
        }
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        ElementHandler2 child;
        // restoredLeft and restoredTop use the same portion type but fill separate fields. A
        // repeat overwrites the earlier one.
        if ("restoredLeft".equals(uri)) {
            this.restoredLeft = new NormalViewPortion();
            child = this.restoredLeft;
        } else if ("restoredTop".equals(uri)) {
            this.restoredTop = new NormalViewPortion();
            child = this.restoredTop;
        } else if ("extLst".equals(uri)) {
            this.extensionList = new ExtensionList();
            child = this.extensionList;
        } else {
            // Any other child stops the parse.
            throw new RuntimeException("Element 'CT_NormalViewProperties' sholdn't have child element '" + uri + "'!");
        }
        return child;
    }
}
