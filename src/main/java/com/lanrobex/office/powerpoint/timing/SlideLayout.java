/*
 * Reads a slide layout: six attributes with defaults, and as children the layout's common data,
 * colour map override, transition, timing, header/footer and extensions. readAttributes overwrites
 * only the attributes that are present. newChild creates, stores and returns each child handler
 * for the caller to fill.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.drawingml.elements.ColorMappingOverride;

import org.xml.sax.Attributes;

public final class SlideLayout extends ElementHandler2 {
    /**
     * These defaults hold when attributes are absent: both show flags true, type "cust", preserve
     * and userDrawn false, and matchingName null.
     */
    public boolean showMasterSp = true;
    public boolean showMasterPhAnim = true;
    public String matchingName;
    public String type = "cust";
    public boolean preserve = false;
    public boolean userDrawn = false;

    public CommonSlideData commonSlideData;
    public ColorMappingOverride colorMapOverride;
    public SlideTransition transition;
    public SlideTiming timing;
    public HeaderFooter headerFooter;
    public ExtensionListModify extensionList;

    @Override
    public void readAttributes(final Attributes attributes) {
        // Flags take "true" in any case, or "1", as true. Any other present value, such as "0",
        // gives false.
        String temp = attributes.getValue("showMasterSp");
        if (temp != null) {
            showMasterSp = Boolean.parseBoolean(temp) || "1".equals(temp);
        }
        temp = attributes.getValue("showMasterPhAnim");
        if (temp != null) {
            showMasterPhAnim = Boolean.parseBoolean(temp) || "1".equals(temp);
        }
        temp = attributes.getValue("matchingName");
        if (temp != null) {
            // String attributes are stored as read, without checking them against any allowed
            // values.
            matchingName = new String(temp);
        }
        temp = attributes.getValue("type");
        if (temp != null) {
            type = new String(temp);
        }
        temp = attributes.getValue("preserve");
        if (temp != null) {
            preserve = Boolean.parseBoolean(temp) || "1".equals(temp);
        }
        temp = attributes.getValue("userDrawn");
        if (temp != null) {
            userDrawn = Boolean.parseBoolean(temp) || "1".equals(temp);
        }
    }

    @Override
    public ElementHandler2 newChild(final String qName) {
        // A repeated child replaces the earlier handler in its field, so only the last one is
        // kept.
        if ("cSld".equals(qName)) {
            commonSlideData = new CommonSlideData();
            return commonSlideData;
        } else if ("clrMapOvr".equals(qName)) {
            colorMapOverride = new ColorMappingOverride();
            return colorMapOverride;
        } else if ("transition".equals(qName)) {
            transition = new SlideTransition();
            return transition;
        } else if ("timing".equals(qName)) {
            timing = new SlideTiming();
            return timing;
        } else if ("hf".equals(qName)) {
            headerFooter = new HeaderFooter();
            return headerFooter;
        } else if ("extLst".equals(qName)) {
            extensionList = new ExtensionListModify();
            return extensionList;
        }
        // Unknown children end the read with an unchecked exception.
        throw new RuntimeException("Element 'CT_SlideLayout' sholdn't have child element '"
                + qName + "'!");
    }
}
