/*
 * Collects a system color element and its color transforms. readAttributes keeps the required val
 * text, and keeps the optional lastClr as bytes. newChild creates a handler for each transform
 * child, appends it to the list for that child name and returns it. Repeated children with the
 * same name stay in document order within their list, but the order across different names is not
 * recorded. Any child name that is not listed raises a RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Handler for the CT_SystemColor element.
 */
public final class SystemColor extends ElementHandler2 {
    /**
     * Holds the bytes of the lastClr attribute text in the platform default charset, and stays
     * null when the attribute is absent.
     */
    public byte[] lastColor;
    public String value;
    /**
     * Each list below holds the handlers newChild created for one child name, in the order they
     * arrived. For example, two tint children give tints two entries and leave shades empty.
     */
    public List tints = new ArrayList();
    public List shades = new ArrayList();
    public List comps = new ArrayList();
    public List invs = new ArrayList();
    public List grays = new ArrayList();
    public List alphas = new ArrayList();
    public List alphaOffs = new ArrayList();
    public List alphaMods = new ArrayList();
    public List hues = new ArrayList();
    public List hueOffs = new ArrayList();
    public List hueMods = new ArrayList();
    public List sats = new ArrayList();
    public List satOffs = new ArrayList();
    public List satMods = new ArrayList();
    public List lums = new ArrayList();
    public List lumOffs = new ArrayList();
    public List lumMods = new ArrayList();
    public List reds = new ArrayList();
    public List redOffs = new ArrayList();
    public List redMods = new ArrayList();
    public List greens = new ArrayList();
    public List greenOffs = new ArrayList();
    public List greenMods = new ArrayList();
    public List blues = new ArrayList();
    public List blueOffs = new ArrayList();
    public List blueMods = new ArrayList();
    public List gammas = new ArrayList();
    public List invGammas = new ArrayList();

    @Override
    public final void readAttributes(Attributes attributes) {
        // val is required here. When it is absent, getValue returns null and new String(null)
        // throws NullPointerException before lastClr is read.
        String val = attributes.getValue("val");
        value = new String(val);

        String lastClr = attributes.getValue("lastClr");
        if (lastClr != null) {
            lastColor = new String(lastClr).getBytes();
        }
    }

    @Override
    public final ElementHandler2 newChild(String qName) {
        // Each branch below picks a handler and a list together. The shared add at the end runs
        // only when some branch matched, because the final else throws.
        ElementHandler2 handler;
        List list;
        // The handler type follows each child's value kind. tint, shade and alpha use
        // PositiveFixedPercentage, and alphaOff uses FixedPercentage. alphaMod and hueMod use
        // PositivePercentage, hue uses PositiveFixedAngle and hueOff uses Angle. The sat, lum,
        // red, green and blue families all use Percentage.
        if ("tint".equals(qName)) {
            handler = new PositiveFixedPercentage();
            list = tints;
        } else if ("shade".equals(qName)) {
            handler = new PositiveFixedPercentage();
            list = shades;
        } else if ("comp".equals(qName)) {
            handler = new ComplementTransform();
            list = comps;
        } else if ("inv".equals(qName)) {
            handler = new InverseTransform();
            list = invs;
        } else if ("gray".equals(qName)) {
            handler = new GrayscaleTransform();
            list = grays;
        } else if ("alpha".equals(qName)) {
            handler = new PositiveFixedPercentage();
            list = alphas;
        } else if ("alphaOff".equals(qName)) {
            handler = new FixedPercentage();
            list = alphaOffs;
        } else if ("alphaMod".equals(qName)) {
            handler = new PositivePercentage();
            list = alphaMods;
        } else if ("hue".equals(qName)) {
            handler = new PositiveFixedAngle();
            list = hues;
        } else if ("hueOff".equals(qName)) {
            handler = new Angle();
            list = hueOffs;
        } else if ("hueMod".equals(qName)) {
            handler = new PositivePercentage();
            list = hueMods;
        } else if ("sat".equals(qName)) {
            handler = new Percentage();
            list = sats;
        } else if ("satOff".equals(qName)) {
            handler = new Percentage();
            list = satOffs;
        } else if ("satMod".equals(qName)) {
            handler = new Percentage();
            list = satMods;
        } else if ("lum".equals(qName)) {
            handler = new Percentage();
            list = lums;
        } else if ("lumOff".equals(qName)) {
            handler = new Percentage();
            list = lumOffs;
        } else if ("lumMod".equals(qName)) {
            handler = new Percentage();
            list = lumMods;
        } else if ("red".equals(qName)) {
            handler = new Percentage();
            list = reds;
        } else if ("redOff".equals(qName)) {
            handler = new Percentage();
            list = redOffs;
        } else if ("redMod".equals(qName)) {
            handler = new Percentage();
            list = redMods;
        } else if ("green".equals(qName)) {
            handler = new Percentage();
            list = greens;
        } else if ("greenOff".equals(qName)) {
            handler = new Percentage();
            list = greenOffs;
        } else if ("greenMod".equals(qName)) {
            handler = new Percentage();
            list = greenMods;
        } else if ("blue".equals(qName)) {
            handler = new Percentage();
            list = blues;
        } else if ("blueOff".equals(qName)) {
            handler = new Percentage();
            list = blueOffs;
        } else if ("blueMod".equals(qName)) {
            handler = new Percentage();
            list = blueMods;
        } else if ("gamma".equals(qName)) {
            handler = new GammaTransform();
            list = gammas;
        } else if ("invGamma".equals(qName)) {
            handler = new InverseGammaTransform();
            list = invGammas;
        } else {
            // qName is compared exactly as given and case-sensitively. Any unlisted name throws,
            // including one that differs from a listed name only in letter case.
            throw new RuntimeException("Element 'CT_SystemColor' sholdn't have child element '" + qName + "'!");
        }
        // Appending the handler before returning it keeps it reachable from this object.
        list.add(handler);
        return handler;
    }
}
