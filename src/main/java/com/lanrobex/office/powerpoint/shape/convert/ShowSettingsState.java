/*
 * Reads one slide-layout part into a ShapeTranslator, the way AnimationBuildState reads a slide.
 * load copies the layout flags, the matching name and the parsed layout type. It stores the
 * background as a ParagraphBullet in the inherited placeholder field and builds shapeGroup from
 * the shape tree. A style-matrix background is kept as a ShowSettingsLookupRef, to be resolved
 * against a theme later, and the getters report what the most recent load found.
 */
package com.lanrobex.office.powerpoint.shape.convert;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.drawingml.elements.StyleMatrixReference;
import com.lanrobex.office.powerpoint.timing.CommonSlideData;
import com.lanrobex.office.powerpoint.timing.SlideLayout;
import com.lanrobex.office.powerpoint.elementprops.ParagraphBullet;
import com.lanrobex.office.powerpoint.style.LevelProperty;
import com.lanrobex.office.powerpoint.loader.ParseTarget;
import com.lanrobex.office.powerpoint.loader.ResourcePath;
import com.lanrobex.office.powerpoint.loader.PptxPartHolder;

import java.util.HashMap;

public final class ShowSettingsState extends ShapeTranslator {
    private int index;
    private String name;
    private boolean activeFlag;
    private boolean loopFlag;
    private String label;
    /**
     * Of the shapestyle SlideLayout type, which differs from the timing SlideLayout part read in
     * load; the two share a simple name, so this one is written fully qualified.
     */
    private com.lanrobex.office.powerpoint.shapestyle.SlideLayout mode;
    private boolean hiddenFlag;
    private boolean reverseFlag;

    /**
     * Chains to the other constructor first and then records the index. Through the other
     * constructor alone, index stays 0.
     */
    public ShowSettingsState(int paramInt, PPTContext paramPPTContext, Class paramClass, String paramString, ResourcePath paramResourcePath, PptxPartHolder paramPptxPartHolder, HashMap paramHashMap) {
        this(paramPPTContext, paramClass, paramString, paramResourcePath, paramPptxPartHolder, paramHashMap);
        this.index = paramInt;
    }

    public ShowSettingsState(PPTContext paramPPTContext, Class paramClass, String paramString, ResourcePath paramResourcePath, PptxPartHolder paramPptxPartHolder, HashMap paramHashMap) {
        super(paramPPTContext, paramClass, paramString, paramResourcePath, paramPptxPartHolder, paramHashMap);
    }

    /**
     * When the path is absent, returns with every field unchanged. Otherwise the part must be a
     * SlideLayout, or the cast throws ClassCastException.
     */
    public final void load(ParseTarget paramParseTarget, ResourcePath paramResourcePath) {
        if (!paramParseTarget.contains(paramResourcePath)) {
            return;
        }
        SlideLayout localSlideLayout = (SlideLayout) ((PptxPartHolder) paramParseTarget.get(paramResourcePath)).getPart();
        // The flags map one to one from layout attributes: activeFlag from showMasterSp, loopFlag
        // from showMasterPhAnim, hiddenFlag from preserve and reverseFlag from userDrawn. All of
        // them are overwritten on every load that finds the part.
        this.activeFlag = localSlideLayout.showMasterSp;
        this.loopFlag = localSlideLayout.showMasterPhAnim;
        // label and mode are replaced only when their attribute is present, so a missing attribute
        // keeps the earlier value, or null on the first load.
        if (localSlideLayout.matchingName != null) {
            this.label = localSlideLayout.matchingName;
        }
        if (localSlideLayout.type != null) {
            this.mode = AttributeValueParser.parseSlideLayoutType(localSlideLayout.type);
        }
        this.hiddenFlag = localSlideLayout.preserve;
        this.reverseFlag = localSlideLayout.userDrawn;
        CommonSlideData localCommonSlideData = localSlideLayout.commonSlideData;
        Object localObject3;
        Object localObject1;
        Object localObject4;
        // A null name keeps whatever name an earlier load stored.
        if (localCommonSlideData.name != null) {
            this.name = localCommonSlideData.name;
        }
        // Uses the same precedence as for slides: explicit properties come before a style
        // reference. The placeholder becomes null if the background has neither, and stays
        // untouched if there is no background at all.
        if (localCommonSlideData.background != null) {
            ParagraphBullet localParagraphBullet = null;
            if (localCommonSlideData.background.backgroundProperties != null) {
                localObject3 = new PropertyConverter(this.relations, this.styleSheet, this.relationMap).convert(localCommonSlideData.background.backgroundProperties);
                localParagraphBullet = new ParagraphBullet(this.context, localCommonSlideData.background.backgroundProperties.shadeToTitle);
                localParagraphBullet.setValue((LevelProperty) localObject3);
            } else if (localCommonSlideData.background.backgroundStyleRef != null) {
                localParagraphBullet = new ParagraphBullet(this.context, false);
                localObject1 = localCommonSlideData.background.backgroundStyleRef;
                localObject4 = new ShowSettingsLookupRef(this, (int) ((StyleMatrixReference) localObject1).index, (StyleMatrixReference) localObject1);
                localParagraphBullet.setValue((ShowSettingsLookupRef) localObject4);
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

    public final String getLabel() {
        return this.label;
    }

    public final com.lanrobex.office.powerpoint.shapestyle.SlideLayout getMode() {
        return this.mode;
    }

    public final boolean isHiddenFlag() {
        return this.hiddenFlag;
    }

    public final boolean isReverseFlag() {
        return this.reverseFlag;
    }
}
