/*
 * Holds slide-show settings: four flags from attributes, and the show type, slide range, custom
 * show, pen colour and extensions from child elements. readAttributes overwrites a flag only when
 * its attribute is present. newChild creates, records and returns the handler for each known child
 * so the caller can fill it.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.drawingml.elements.Color;

import org.xml.sax.Attributes;

public final class ShowProperties extends ElementHandler2 {
    /**
     * These defaults apply when an attribute is absent: loop and showNarration start false, and
     * showAnimation and useTimings start true.
     */
    public boolean loop = false;
    public boolean showNarration = false;
    public boolean showAnimation = true;
    public boolean useTimings = true;

    public EmptyElement presentShow;
    public ShowInfoBrowse browseShow;
    public ShowInfoKiosk kioskShow;
    public EmptyElement allSlidesShow;
    public IndexRange slideRangeShow;
    public CustomShowId customShow;
    public Color penColor;
    public ExtensionList extensionList;

    @Override
    public void readAttributes(final Attributes attributes) {
        // Every flag follows the same rule. "true" in any case, or "1", sets true; any other
        // present value sets false; a missing attribute keeps the default. For example,
        // showAnimation="0" turns animations off, while an absent showAnimation leaves it true.
        String temp = attributes.getValue("loop");
        if (temp != null) {
            loop = Boolean.parseBoolean(temp) || "1".equals(temp);
        }
        temp = attributes.getValue("showNarration");
        if (temp != null) {
            showNarration = Boolean.parseBoolean(temp) || "1".equals(temp);
        }
        temp = attributes.getValue("showAnimation");
        if (temp != null) {
            showAnimation = Boolean.parseBoolean(temp) || "1".equals(temp);
        }
        temp = attributes.getValue("useTimings");
        if (temp != null) {
            useTimings = Boolean.parseBoolean(temp) || "1".equals(temp);
        }
    }

    @Override
    public ElementHandler2 newChild(final String qName) {
        // presentShow, browseShow and kioskShow are separate fields, as are allSlidesShow,
        // slideRangeShow and customShow. The code sets whichever children appear and leaves the
        // rest null, so a reader must test each field.
        if ("present".equals(qName)) {
            presentShow = new EmptyElement();
            return presentShow;
        } else if ("browse".equals(qName)) {
            browseShow = new ShowInfoBrowse();
            return browseShow;
        } else if ("kiosk".equals(qName)) {
            kioskShow = new ShowInfoKiosk();
            return kioskShow;
        } else if ("sldAll".equals(qName)) {
            allSlidesShow = new EmptyElement();
            return allSlidesShow;
        } else if ("sldRg".equals(qName)) {
            slideRangeShow = new IndexRange();
            return slideRangeShow;
        } else if ("custShow".equals(qName)) {
            customShow = new CustomShowId();
            return customShow;
        } else if ("penClr".equals(qName)) {
            penColor = new Color();
            return penColor;
        } else if ("extLst".equals(qName)) {
            extensionList = new ExtensionList();
            return extensionList;
        }
        // Unknown child names end the read with an unchecked exception that names the child.
        throw new RuntimeException("Element 'CT_ShowProperties' sholdn't have child element '"
                + qName + "'!");
    }
}
