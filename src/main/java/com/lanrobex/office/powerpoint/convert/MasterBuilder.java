/*
 * Turns one MainMasterContainer, found by the index handed to the BuilderBase constructor, into a
 * ThemeStyle. The master's drawing becomes a shape tree, and ColorSchemeBuilder supplies the
 * colour scheme for the same index. The drawing's background is converted and attached. The body,
 * title and other text master styles go through one PropertyListBuilder to fill the style's line,
 * fill and effect formats. init() runs before each lookup.
 */
package com.lanrobex.office.powerpoint.convert;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.record.container.DrawingContainer;
import com.lanrobex.office.powerpoint.format.binary.records.atoms.MainMasterContainer;
import com.lanrobex.office.powerpoint.interactive.TextMasterStyleAtom;
import com.lanrobex.office.powerpoint.elementprops.ShapeTree;
import com.lanrobex.office.powerpoint.elementprops.ParagraphBullet;
import com.lanrobex.office.powerpoint.shapestyle.ThemePart;
import com.lanrobex.office.powerpoint.shapestyle.ThemeStyle;
import com.lanrobex.office.powerpoint.loader.DocumentHolder;
import com.lanrobex.office.powerpoint.loader.ParseTarget;
import com.lanrobex.office.powerpoint.loader.ResourcePath;
import com.lanrobex.office.powerpoint.style.ParagraphDefaults;

import java.util.Map;

public final class MasterBuilder extends BuilderBase {
    private ThemeStyle master;

    public MasterBuilder(int index, PPTContext ppt, Map fonts, Map faces, ParseTarget target) {
        super(index, ppt, fonts, target);
        // The font-face map is used only by PropertyListBuilder; the fonts map passed up to the
        // base class is a separate argument.
        this.fontFaces = faces;
    }

    private Map fontFaces;

    /**
     * Returns null when the container is missing or holds something other than a MainMasterContainer.
     */
    public final ThemeStyle buildMaster() {
        MainMasterContainer mr;
        init();
        ResourcePath path = new ResourcePath("/", "MainMasterContainer", this.index);
        if (this.target.contains(path)) {
            BinaryRecord rec = ((DocumentHolder) this.target.get(path)).getInfo();
            if (!(rec instanceof MainMasterContainer)) {
                mr = null;
            } else {
                mr = (MainMasterContainer) rec;
            }
            if (mr != null) {
                DrawingContainer dg = mr.getDrawing();
                // The shape tree is converted before the ThemeStyle exists, because the ThemeStyle
                // constructor takes the root.
                ShapeTree root = convertShape(dg);
                ColorSchemeBuilder colorSchemeBuilder = new ColorSchemeBuilder(this.index, this.context);
                // This is null when the master has no colour scheme; the ThemeStyle is still built
                // with it.
                ThemePart pack = colorSchemeBuilder.buildColorScheme(this.target);
                this.master = new ThemeStyle(this.context, pack, root);
                ParagraphBullet bg = null;
                // Background properties are set only when the drawing has both a shape tree and a
                // background, and the conversion yields a non-null result.
                if (dg.getShapeTree() != null && dg.getShapeTree().getBackground() != null) {
                    bg = convertBullet(dg.getShapeTree().getBackground());
                }
                if (bg != null) {
                    this.master.setProperties(bg);
                }
                PropertyListBuilder plb = new PropertyListBuilder(this.fontFaces);
                TextMasterStyleAtom lineStyles = mr.getBodyStyle();
                if (lineStyles != null) {
                    // Each text style is built with its own constant: 1 here, 0 for title and 4
                    // for other. An absent atom leaves that format unset.
                    ParagraphDefaults lineFormat = plb.buildPropertyList(1, lineStyles);
                    this.master.setLineFormat(lineFormat);
                }
                TextMasterStyleAtom fillStyles = mr.getTitleStyle();
                if (fillStyles != null) {
                    ParagraphDefaults fillFormat = plb.buildPropertyList(0, fillStyles);
                    this.master.setFillFormat(fillFormat);
                }
                TextMasterStyleAtom effectStyles = mr.getOtherStyle();
                if (effectStyles != null) {
                    ParagraphDefaults effectFormat = plb.buildPropertyList(4, effectStyles);
                    this.master.setEffectFormat(effectFormat);
                }
                return this.master;
            }
        }
        return null;
    }
}
