/*
 * Builds a slide master from its children (common data, colour map, layout id list, transition,
 * timing, header/footer, text styles and extensions) and from its preserve flag. newChild creates,
 * stores and returns each child handler. readAttributes reads only preserve.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.drawingml.elements.ColorMapping;

import org.xml.sax.Attributes;

public final class SlideMaster extends ElementHandler2 {
    public CommonSlideData commonSlideData;
    public ColorMapping colorMap;
    public SlideLayoutIdList slideLayoutIdList;
    public SlideTransition transition;
    public SlideTiming timing;
    public HeaderFooter headerFooter;
    public SlideMasterTextStyles textStyles;
    public ExtensionListModify extensionList;

    /**
     * preserve stays false unless the attribute is "true" in any case or "1".
     */
    public boolean preserve = false;

    @Override
    public void readAttributes(final Attributes attributes) {
        String temp = attributes.getValue("preserve");
        if (temp != null) {
            preserve = Boolean.parseBoolean(temp) || "1".equals(temp);
        }
    }

    @Override
    public ElementHandler2 newChild(final String qName) {
        // A repeated child replaces the earlier handler. The individual layout entries are held in
        // the SlideLayoutIdList's own list, not here.
        if ("cSld".equals(qName)) {
            commonSlideData = new CommonSlideData();
            return commonSlideData;
        } else if ("clrMap".equals(qName)) {
            colorMap = new ColorMapping();
            return colorMap;
        } else if ("sldLayoutIdLst".equals(qName)) {
            slideLayoutIdList = new SlideLayoutIdList();
            return slideLayoutIdList;
        } else if ("transition".equals(qName)) {
            transition = new SlideTransition();
            return transition;
        } else if ("timing".equals(qName)) {
            timing = new SlideTiming();
            return timing;
        } else if ("hf".equals(qName)) {
            headerFooter = new HeaderFooter();
            return headerFooter;
        } else if ("txStyles".equals(qName)) {
            textStyles = new SlideMasterTextStyles();
            return textStyles;
        } else if ("extLst".equals(qName)) {
            extensionList = new ExtensionListModify();
            return extensionList;
        }
        // Unknown child names abort the read.
        throw new RuntimeException("Element 'CT_SlideMaster' sholdn't have child element '"
                + qName + "'!");
    }
}
