/*
 * Reads one slide part from a ParseTarget into a ShapeTranslator. load copies three slide-level
 * flags and the name, turns the background into a ParagraphBullet stored in the inherited
 * placeholder field, and builds the inherited shapeGroup from the shape tree. The background comes
 * either from explicit properties, converted by PropertyConverter, or from a style-matrix
 * reference wrapped in a BuildLookupRef that is resolved against a theme later. The getters report
 * what the most recent successful load stored.
 */
package com.lanrobex.office.powerpoint.shape.convert;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.drawingml.elements.StyleMatrixReference;
import com.lanrobex.office.powerpoint.timing.CommonSlideData;
import com.lanrobex.office.powerpoint.timing.Slide;
import com.lanrobex.office.powerpoint.elementprops.ParagraphBullet;
import com.lanrobex.office.powerpoint.style.LevelProperty;
import com.lanrobex.office.powerpoint.loader.ParseTarget;
import com.lanrobex.office.powerpoint.loader.ResourcePath;
import com.lanrobex.office.powerpoint.loader.PptxPartHolder;

import java.util.HashMap;

public final class AnimationBuildState extends ShapeTranslator {
    private boolean activeFlag;
    private boolean loopFlag;
    private String name;
    private boolean hiddenFlag;
    private int startIndex;
    private int endIndex;

    /**
     * Leaves every field at its default. ShowPropertiesBuilder creates an instance this way to
     * reach the inherited paragraph and character conversion methods.
     */
    public AnimationBuildState() {
    }

    public AnimationBuildState(int paramInt1, int paramInt2, PPTContext paramPPTContext, Class paramClass, String paramString, ResourcePath paramResourcePath, PptxPartHolder paramPptxPartHolder, HashMap paramHashMap) {
        super(paramPPTContext, paramClass, paramString, paramResourcePath, paramPptxPartHolder, paramHashMap);
        this.startIndex = paramInt1;
        this.endIndex = paramInt2;
    }

    /**
     * Does nothing when the path is not in the target, so every field keeps its previous value.
     * Otherwise the part is cast to Slide, so a path naming a part of another type fails with
     * ClassCastException.
     */
    public final void load(ParseTarget paramParseTarget, ResourcePath paramResourcePath) {
        if (!paramParseTarget.contains(paramResourcePath)) {
            return;
        }
        Slide localSlide = (Slide) ((PptxPartHolder) paramParseTarget.get(paramResourcePath)).getPart();
        // The flags copy the slide attributes one to one: loopFlag from showMasterPhAnim,
        // hiddenFlag from show and activeFlag from showMasterShapes. All three are overwritten on
        // every load that finds the part.
        this.loopFlag = localSlide.showMasterPhAnim;
        this.hiddenFlag = localSlide.show;
        this.activeFlag = localSlide.showMasterShapes;
        CommonSlideData localCommonSlideData = localSlide.commonSlideData;
        Object localObject3;
        Object localObject1;
        Object localObject4;
        // A null name leaves the earlier name in place instead of clearing it.
        if (localCommonSlideData.name != null) {
            this.name = localCommonSlideData.name;
        }
        // Explicit background properties take precedence over a style reference. A background with
        // neither sets placeholder to null, while no background at all leaves placeholder
        // untouched.
        if (localCommonSlideData.background != null) {
            ParagraphBullet localParagraphBullet = null;
            if (localCommonSlideData.background.backgroundProperties != null) {
                localObject3 = new PropertyConverter(this.relations, this.styleSheet, this.relationMap).convert(localCommonSlideData.background.backgroundProperties);
                localParagraphBullet = new ParagraphBullet(this.context, localCommonSlideData.background.backgroundProperties.shadeToTitle);
                localParagraphBullet.setValue((LevelProperty) localObject3);
            } else if (localCommonSlideData.background.backgroundStyleRef != null) {
                localParagraphBullet = new ParagraphBullet(this.context, false);
                localObject1 = localCommonSlideData.background.backgroundStyleRef;
                localObject4 = new BuildLookupRef(this, (int) ((StyleMatrixReference) localObject1).index, (StyleMatrixReference) localObject1);
                localParagraphBullet.setValue((BuildLookupRef) localObject4);
            }
            this.placeholder = localParagraphBullet;
        }
        this.shapeGroup = createShape(localCommonSlideData.spTree);
    }

    public final boolean isActiveFlag() {
        return this.activeFlag;
    }

    public final boolean isLoopFlag() {
        return this.loopFlag;
    }

    public final boolean isHiddenFlag() {
        return this.hiddenFlag;
    }
}
