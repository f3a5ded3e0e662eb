package com.lanrobex.office.powerpoint.convert;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.atoms.ColorSchemeAtom;
import com.lanrobex.office.powerpoint.format.binary.records.atoms.MainMasterRecord;
import com.lanrobex.office.powerpoint.geom.SchemeColor;
import com.lanrobex.office.powerpoint.geom.ColorScheme;
import com.lanrobex.office.powerpoint.shapestyle.ThemePart;
import com.lanrobex.office.powerpoint.loader.DocumentHolder;
import com.lanrobex.office.powerpoint.loader.ParseTarget;
import com.lanrobex.office.powerpoint.loader.ResourcePath;
import com.lanrobex.office.powerpoint.style.ColorValue;

/**
 * Reads the colour scheme atom of the main master at the given id and builds a ThemePart from it.
 */
public final class ColorSchemeBuilder {
    private ThemePart colorScheme;
    private PPTContext context;
    private int masterId;

    public ColorSchemeBuilder(int id, PPTContext ppt) {
        this.masterId = id;
        this.context = ppt;
    }

    /**
     * Returns null when the container is missing, is not a MainMasterRecord, or has no colour
     * scheme; only a full build is cached in the field.
     */
    public final ThemePart buildColorScheme(ParseTarget target) {
        MainMasterRecord mm;
        ResourcePath path = new ResourcePath("/", "MainMasterContainer", this.masterId);
        if (target.contains(path)) {
            BinaryRecord rec = ((DocumentHolder) target.get(path)).getInfo();
            if (!(rec instanceof MainMasterRecord)) {
                mm = null;
            } else {
                mm = (MainMasterRecord) rec;
            }
            if (mm == null || mm.getColorScheme() == null) {
                return null;
            }
            ColorSchemeAtom cs = mm.getColorScheme();
            ColorScheme sch = new ColorScheme();
            // Each of the eight atom slots goes to exactly one scheme colour; note that accent2
            // maps to Hyperlink and the hyperlink slot maps to HyperlinkFollowed.
            sch.setColor(SchemeColor.Background1, ColorValue.fromRgb(cs.readBackground()));
            sch.setColor(SchemeColor.Text1, ColorValue.fromRgb(cs.readText()));
            sch.setColor(SchemeColor.Dark1, ColorValue.fromRgb(cs.readShadow()));
            sch.setColor(SchemeColor.Text2, ColorValue.fromRgb(cs.readTitle()));
            sch.setColor(SchemeColor.Light1, ColorValue.fromRgb(cs.readFill()));
            sch.setColor(SchemeColor.Accent1, ColorValue.fromRgb(cs.readAccent()));
            sch.setColor(SchemeColor.Hyperlink, ColorValue.fromRgb(cs.readAccent2()));
            sch.setColor(SchemeColor.HyperlinkFollowed, ColorValue.fromRgb(cs.readHyperlink()));
            // The scheme is built against the context, so the same atom can give different
            // ThemeParts under different contexts.
            this.colorScheme = sch.build(this.context);
            return this.colorScheme;
        }
        return null;
    }
}
