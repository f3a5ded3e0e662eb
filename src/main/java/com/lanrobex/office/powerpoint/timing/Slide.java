/*
 * Gathers a slide's common data, colour map override, transition, timing, extensions and
 * alternate-content blocks, plus three display flags. readAttributes reads the flags. newChild
 * builds and returns one handler per child, storing it in a field or, for AlternateContent,
 * appending it to a list.
 */
package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.AlternateContent;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.drawingml.elements.ColorMappingOverride;

import org.xml.sax.Attributes;

public final class Slide extends ElementHandler2 {

    public CommonSlideData commonSlideData;
    public ColorMappingOverride colorMapOverride;
    public SlideTransition transition;
    public SlideTiming timing;
    /**
     * Raw List: every AlternateContent child is appended in document order, so repeats are kept.
     * The single-valued fields, by contrast, keep only the last child of their name.
     */
    public List alternateContents = new ArrayList();
    public ExtensionListModify extensionList;

    /**
     * All three flags default to true, so a slide counts as shown, with master shapes and
     * placeholder animations, unless an attribute says otherwise.
     */
    public boolean showMasterShapes = true;
    public boolean showMasterPhAnim = true;
    public boolean show = true;

    @Override
    public void readAttributes(final Attributes attributes) {
        // The XML name is showMasterSp. The value maps to true only for "true" in any case or for
        // "1", so showMasterSp="0" sets false.
        String temp = attributes.getValue("showMasterSp");
        if (temp != null) {
            showMasterShapes = Boolean.parseBoolean(temp) || "1".equals(temp);
        }
        temp = attributes.getValue("showMasterPhAnim");
        if (temp != null) {
            showMasterPhAnim = Boolean.parseBoolean(temp) || "1".equals(temp);
        }
        temp = attributes.getValue("show");
        if (temp != null) {
            show = Boolean.parseBoolean(temp) || "1".equals(temp);
        }
    }

    @Override
    public ElementHandler2 newChild(final String qName) {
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
        } else if ("extLst".equals(qName)) {
            extensionList = new ExtensionListModify();
            return extensionList;
        } else if ("AlternateContent".equals(qName)) {
            AlternateContent alternateContent = new AlternateContent();
            alternateContents.add(alternateContent);
            return alternateContent;
        }
        // Any child name not listed above aborts the read.
        throw new RuntimeException(
                "Element 'CT_Slide' sholdn't have child element '" + qName + "'!");
    }
}
