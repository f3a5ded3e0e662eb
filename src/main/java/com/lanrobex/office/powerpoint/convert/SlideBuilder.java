/*
 * Builds an OutlineStyle for one slide. After init(), it looks up the SlideContainer at the
 * inherited index in the parse target and converts its drawing into a ShapeTree through the
 * inherited convertShape. It then wraps that tree with the sequence id. A background is converted
 * through convertBullet and applied only in the case tested below, and the slide atom's visible
 * flag then sets fill visibility.
 */
package com.lanrobex.office.powerpoint.convert;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.ids.SequenceId;
import com.lanrobex.office.powerpoint.shapestyle.OutlineStyle;
import com.lanrobex.office.powerpoint.elementprops.ShapeTree;
import com.lanrobex.office.powerpoint.elementprops.ParagraphBullet;
import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.record.ppt.binary.slide.SlideContainerRecord;
import com.lanrobex.office.powerpoint.format.binary.record.container.SlideAtom;
import com.lanrobex.office.powerpoint.format.binary.records.atoms.SlideContainer;
import com.lanrobex.office.powerpoint.loader.DocumentHolder;
import com.lanrobex.office.powerpoint.loader.ParseTarget;
import com.lanrobex.office.powerpoint.loader.ResourcePath;

import java.util.Map;

public final class SlideBuilder extends BuilderBase {
    private OutlineStyle outlineStyle;
    private SequenceId sequenceId;

    public SlideBuilder(int slideId, SequenceId sequenceId, PPTContext context, Map styles, ParseTarget parseTarget) {
        super(slideId, context, styles, parseTarget);
        this.sequenceId = sequenceId;
    }

    public final OutlineStyle buildSlide() {
        // init() from BuilderBase runs first on every call, before the slide lookup.
        init();
        // The method returns null when the slide path is missing or its record is not a
        // SlideContainer.
        OutlineStyle result = null;
        {
            ResourcePath path = new ResourcePath("/", "SlideContainer", index);
            if (target.contains(path)) {
                SlideContainer slide = null;
                DocumentHolder holder = (DocumentHolder) target.get(path);
                BinaryRecord record = holder.getInfo();
                if (record instanceof SlideContainer) {
                    slide = (SlideContainer) record;
                    SlideContainerRecord slideContainer = slide.getShapeTree();
                    ShapeTree shapeTree = convertShape(slide.getDrawing());
                    SlideAtom flags = slide.getSlideAtom();
                    // The outlineStyle field is replaced on every successful call, and the fourth
                    // constructor argument is null here.
                    outlineStyle = new OutlineStyle(context, shapeTree, sequenceId, null);
                    ParagraphBullet background = null;
                    {
                        // a slide that follows its master keeps the master's background
                        if (false == flags.isFollowMasterBackground()) {
                            // A background is converted only when the slide does not follow the
                            // master and both the shape-tree record and its background exist.
                            // Otherwise no properties are set on the style.
                            if (slideContainer != null && slideContainer.getBackground() != null) {
                                background = convertBullet(slideContainer.getBackground());
                            }
                        }
                        if (background != null)
                            outlineStyle.setProperties(background);
                        {
                            // Fill visibility is set from the slide atom whether or not a
                            // background was applied, and the slide atom must be non-null.
                            outlineStyle.setFillVisible(flags.isVisible());
                        }
                    }
                    return outlineStyle;
                }
            }
        }
        return result;
    }
}
