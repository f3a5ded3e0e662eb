/*
 * Deferred background value that AnimationBuildState builds from a style-matrix reference. resolve
 * looks the stored index up in a theme's style list, and getValue converts the reference's own
 * color through ReferenceUtils.
 */
package com.lanrobex.office.powerpoint.shape.convert;

import com.lanrobex.office.powerpoint.drawingml.elements.StyleMatrixReference;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.IndexedValueBase;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.shapestyle.ThemePart;

final class BuildLookupRef
        extends IndexedValueBase {
    final AnimationBuildState owner;
    final int index;
    final StyleMatrixReference ref;

    BuildLookupRef(AnimationBuildState paramAnimationBuildState, int paramInt, StyleMatrixReference paramStyleMatrixReference) {
        this.owner = paramAnimationBuildState;
        this.index = paramInt;
        this.ref = paramStyleMatrixReference;
    }

    /**
     * The caller supplies the ThemePart, so the lookup happens only then. The index was already
     * narrowed to int when this object was built.
     */
    @Override
    public final EmptyValue resolve(ThemePart paramThemePart) {
        return paramThemePart.getStyle(this.index);
    }

    @Override
    public final ColorValue getValue() {
        return ReferenceUtils.toColorValue(this.ref);
    }
}
