/*
 * Builds a theme colour scheme for one master. It finds the MainMasterContainer stored under the
 * master id in a ParseTarget and reads the eight colours of its ColorSchemeAtom. Each colour is
 * converted from COLORREF byte order to RGB and handed to a ThemeBuilder bound to the shared
 * PPTContext. The finished ThemePart is also kept in a field.
 */
package com.lanrobex.office.powerpoint.convert;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.atoms.ColorSchemeAtom;
import com.lanrobex.office.powerpoint.format.binary.records.atoms.MainMasterContainer;
import com.lanrobex.office.powerpoint.geom.SchemeColor;
import com.lanrobex.office.powerpoint.geom.shapestyle.ThemeBuilder;
import com.lanrobex.office.powerpoint.shapestyle.ThemePart;
import com.lanrobex.office.powerpoint.loader.DocumentHolder;
import com.lanrobex.office.powerpoint.loader.ParseTarget;
import com.lanrobex.office.powerpoint.loader.ResourcePath;
import com.lanrobex.office.powerpoint.style.ColorValue;

public final class ColorSchemeBuilder {
    /**
     * Holds the last ThemePart that buildColorScheme completed; a lookup that returns null leaves
     * any earlier value untouched.
     */
    private ThemePart colorScheme;
    private PPTContext context;
    private int masterId;

    public ColorSchemeBuilder(int id, PPTContext ppt) {
        this.masterId = id;
        this.context = ppt;
    }

    /**
     * Returns null when the container is missing, is not a MainMasterContainer, or has no colour
     * scheme; only a full build is cached in the field.
     */
    public final ThemePart buildColorScheme(ParseTarget target) {
        MainMasterContainer mm;
        // The key is the root path, the record kind and the master id given to the constructor, so
        // one builder only ever reads one master.
        ResourcePath path = new ResourcePath("/", "MainMasterContainer", this.masterId);
        if (target.contains(path)) {
            BinaryRecord rec = ((DocumentHolder) target.get(path)).getInfo();
            if (!(rec instanceof MainMasterContainer)) {
                mm = null;
            } else {
                mm = (MainMasterContainer) rec;
            }
            if (mm == null || mm.getColorScheme() == null) {
                return null;
            }
            ColorSchemeAtom cs = mm.getColorScheme();
            ThemeBuilder sch = new ThemeBuilder();
            // Atom slots map onto scheme roles in this fixed order: background, text, shadow,
            // title, fill and accent, then accent2 onto Hyperlink and the hyperlink slot onto
            // HyperlinkFollowed.
            sch.setSchemeColor(SchemeColor.Background1, fromColorRef(cs.readBackground()));
            sch.setSchemeColor(SchemeColor.Text1, fromColorRef(cs.readText()));
            sch.setSchemeColor(SchemeColor.Dark1, fromColorRef(cs.readShadow()));
            sch.setSchemeColor(SchemeColor.Text2, fromColorRef(cs.readTitle()));
            sch.setSchemeColor(SchemeColor.Light1, fromColorRef(cs.readFill()));
            sch.setSchemeColor(SchemeColor.Accent1, fromColorRef(cs.readAccent()));
            sch.setSchemeColor(SchemeColor.Hyperlink, fromColorRef(cs.readAccent2()));
            sch.setSchemeColor(SchemeColor.HyperlinkFollowed, fromColorRef(cs.readHyperlink()));
            this.colorScheme = sch.build(this.context);
            return this.colorScheme;
        }
        return null;
    }

    /** The atom holds COLORREFs (0x00BBGGRR); ColorValue.fromRgb wants 0xRRGGBB. */
    private static ColorValue fromColorRef(int bgr) {
        // For example, 0x00332211 keeps 0x11 as red, 0x22 as green and 0x33 as blue, giving
        // 0x112233; any high byte is masked away.
        return ColorValue.fromRgb((bgr & 0xFF) << 16 | (bgr & 0xFF00) | (bgr >> 16) & 0xFF);
    }
}
