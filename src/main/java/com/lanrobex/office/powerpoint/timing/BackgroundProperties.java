/*
 * Collects a background's fill, effect and extension children, plus its shadeToTitle flag, into
 * public fields while one XML element is read. readAttributes sets the flag from the element's
 * attributes. newChild creates a handler for each recognised child name, stores it in the matching
 * field and returns it so the caller can fill it. Any other child name ends the read with a
 * RuntimeException.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.drawingml.elements.BlipFillProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.EffectContainer;
import com.lanrobex.office.powerpoint.drawingml.elements.EffectList;
import com.lanrobex.office.powerpoint.drawingml.elements.GradientFillProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.GroupFillProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.NoFillProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.PatternFillProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.SolidColorFillProperties;

import org.xml.sax.Attributes;

/**
 * Background properties: fill, effects and the shadeToTitle flag.
 */
public final class BackgroundProperties extends ElementHandler2 {
    public ExtensionList extensionList;
    // shadeToTitle
    // Whether the background shading runs between the title, on top, and the
    // bottom of the page. Assumed to be false if the attribute is not
    // specified.
    public boolean shadeToTitle = false;
    // EG_FillProperties
    public NoFillProperties noFill;
    public SolidColorFillProperties solidFill;
    public GradientFillProperties gradientFill;
    public BlipFillProperties blipFill;
    public PatternFillProperties pattternFill;
    public GroupFillProperties groupFill;

    /**
     * effectList and effectDag hold the two effect forms. Each stays null unless its element
     * appears.
     */
    public EffectList effectList;
    public EffectContainer effectDag;

    @Override
    public void readAttributes(final Attributes attributes) {
        // An absent attribute keeps the default false. A present value gives true only for "true"
        // in any letter case or for "1", so "0" or "yes" gives false.
        String temp = attributes.getValue("shadeToTitle");
        if (temp != null) {
            shadeToTitle = Boolean.parseBoolean(temp) || "1".equals(temp);
        }
    }

    @Override
    public ElementHandler2 newChild(final String qName) {
        // Each branch replaces its field, so two solidFill children leave only the last one
        // stored. The fill fields are set independently, and reading one fill does not clear the
        // others, so a reader has to test each field for null.
        if ("noFill".equals(qName)) {
            noFill = new NoFillProperties();
            return noFill;
        } else if ("solidFill".equals(qName)) {
            solidFill = new SolidColorFillProperties();
            return solidFill;
        } else if ("gradFill".equals(qName)) {
            gradientFill = new GradientFillProperties();
            return gradientFill;
        } else if ("blipFill".equals(qName)) {
            blipFill = new BlipFillProperties();
            return blipFill;
        } else if ("pattFill".equals(qName)) {
            pattternFill = new PatternFillProperties();
            return pattternFill;
        } else if ("grpFill".equals(qName)) {
            groupFill = new GroupFillProperties();
            return groupFill;
        } else if ("effectLst".equals(qName)) {
            effectList = new EffectList();
            return effectList;
        } else if ("effectDag".equals(qName)) {
            effectDag = new EffectContainer();
            return effectDag;
        } else if ("extLst".equals(qName)) {
            extensionList = new ExtensionList();
            return extensionList;
        }
        // Names are matched exactly and case-sensitively. Any other child aborts the read with an
        // unchecked exception that names the child.
        throw new RuntimeException("Element 'CT_BackgroundProperties' sholdn't have child element '"
                + qName + "'!");
    }
}
