package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * Publish settings. The notes flag defaults to true and the browser format defaults to "v3v4" when
 * the attributes are absent.
 */
public final class HtmlPublishProperties extends ElementHandler2 {
    public boolean showSpeakerNotes = true;
    public String browserFormat = "v3v4";
    public String title;
    public String relId;
    public EmptyElement allSlides;
    public IndexRange slideRange;
    public CustomShowId customShow;
    public ExtensionList extensionList;

    @Override
    public final void readAttributes(Attributes attributes) {
        String value = attributes.getValue("showSpeakerNotes");
        if (value != null) {
            this.showSpeakerNotes = Boolean.parseBoolean(value) || "1".equals(value);
        }
        value = attributes.getValue("pubBrowser");
        if (value != null) {
            this.browserFormat = new String(value);
        }
        value = attributes.getValue("title");
        if (value != null) {
            this.title = new String(value);
        }
        value = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
        // Unlike the optional attributes above, r:id is not null-checked. If it is missing, new
        // String(null) throws NullPointerException.
        this.relId = new String(value);
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        // The slide selection is stored in separate fields. More than one of them can be filled if
        // several appear.
        ElementHandler2 child;
        if ("sldAll".equals(uri)) {
            this.allSlides = new EmptyElement();
            child = this.allSlides;
        } else if ("sldRg".equals(uri)) {
            this.slideRange = new IndexRange();
            child = this.slideRange;
        } else if ("custShow".equals(uri)) {
            this.customShow = new CustomShowId();
            child = this.customShow;
        } else if ("extLst".equals(uri)) {
            this.extensionList = new ExtensionList();
            child = this.extensionList;
        } else {
            // Unknown children abort parsing.
            throw new RuntimeException("Element 'CT_HtmlPublishProperties' sholdn't have child element '" + uri + "'!");
        }
        return child;
    }
}
