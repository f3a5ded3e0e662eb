/*
 * Builds one slide's EffectStyle from a binary slide record. buildSlide looks up the
 * SlideContainer at this builder's index in the parse target and converts its drawing into a
 * ShapeTree through the inherited convertShape. It then copies the layout type, any background of
 * the slide's own and the visibility from the slide atom. The finished style is also kept in the
 * slide field, so the last built slide stays reachable after the call.
 */
package com.lanrobex.office.powerpoint.convert;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.record.container.DrawingContainer;
import com.lanrobex.office.powerpoint.format.binary.record.container.SlideAtom;
import com.lanrobex.office.powerpoint.format.binary.records.atoms.SlideContainer;
import com.lanrobex.office.powerpoint.elementprops.ShapeTree;
import com.lanrobex.office.powerpoint.elementprops.ParagraphBullet;
import com.lanrobex.office.powerpoint.shapestyle.EffectStyle;
import com.lanrobex.office.powerpoint.ids.SequenceId;
import com.lanrobex.office.powerpoint.loader.DocumentHolder;
import com.lanrobex.office.powerpoint.loader.ParseTarget;
import com.lanrobex.office.powerpoint.loader.ResourcePath;

import java.util.Map;

/**
 * Converts one slide record, found by index in the parse target, into an EffectStyle tied to the
 * layout key given at construction.
 */
public final class LayoutBuilder extends BuilderBase {
    /**
     * Last style returned by buildSlide. It stays null until a slide is found, and each successful
     * call replaces it instead of merging into it.
     */
    private EffectStyle slide;
    /**
     * Layout key handed to every EffectStyle this builder creates, fixed at construction.
     */
    private SequenceId slideLayout;

    public LayoutBuilder(int index, SequenceId layoutKey, PPTContext ppt, Map fonts, ParseTarget target) {
        super(index, ppt, fonts, target);
        this.slideLayout = layoutKey;
    }

    /**
     * Returns null when no SlideContainer exists at this index or its record is not a SlideContainer;
     * init() runs first on every call.
     */
    public final EffectStyle buildSlide() {
        SlideContainer slideRecord;
        init();
        // The path combines the root, the record kind and this builder's index, so each builder
        // only looks up the record at its own index.
        ResourcePath path = new ResourcePath("/", "SlideContainer", this.index);
        if (this.target.contains(path)) {
            BinaryRecord rec = ((DocumentHolder) this.target.get(path)).getInfo();
            // A record of any other type is treated as absent rather than cast, so a mismatched
            // container yields null instead of an exception.
            if (!(rec instanceof SlideContainer)) {
                slideRecord = null;
            } else {
                slideRecord = (SlideContainer) rec;
            }
            if (slideRecord != null) {
                DrawingContainer dg = slideRecord.getDrawing();
                ShapeTree root = convertShape(dg);
                SlideAtom sla = slideRecord.getSlideAtom();
                // The style can only be created after the shape tree is converted, because the
                // tree is a constructor argument.
                this.slide = new EffectStyle(this.context, root, this.slideLayout);
                // The kind is set before the background and visibility, straight from the atom's
                // layout type.
                this.slide.setKind(PptValueMapper.toSlideLayout(sla.getLayoutType()));
                ParagraphBullet bg = null;
                // The slide's own background is used only when it does not follow the master's
                if (!sla.isFollowMasterBackground() && dg.getShapeTree() != null && dg.getShapeTree().getBackground() != null) {
                    // convertBullet turns the background shape into the ParagraphBullet that
                    // setProperties takes below.
                    bg = convertBullet(dg.getShapeTree().getBackground());
                }
                // With no background of its own, init is never called and the slide keeps whatever
                // EffectStyle provides by default.
                if (bg != null) {
                    this.slide.setProperties(bg);
                }
                // Visibility comes from the same slide atom as the layout type and the background
                // flag.
                this.slide.setVisible(sla.isVisible());
                return this.slide;
            }
        }
        return null;
    }
}
