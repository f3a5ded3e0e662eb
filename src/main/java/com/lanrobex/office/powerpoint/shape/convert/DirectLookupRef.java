/*
 * Performs the same deferred style-matrix lookup as the slide variant, but can be owned by any
 * ShapeTranslator. resolve asks the supplied theme for the style at the stored index, and getValue
 * yields the reference's color via ReferenceUtils.
 */
package com.lanrobex.office.powerpoint.shape.convert;

import com.lanrobex.office.powerpoint.drawingml.elements.StyleMatrixReference;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.IndexedValueBase;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.shapestyle.ThemePart;

final class DirectLookupRef
        extends IndexedValueBase {
    final ShapeTranslator owner;
    final int index;
    final StyleMatrixReference ref;

    DirectLookupRef(ShapeTranslator paramShapeTranslator, int paramInt, StyleMatrixReference paramStyleMatrixReference) {
        this.owner = paramShapeTranslator;
        this.index = paramInt;
        this.ref = paramStyleMatrixReference;
    }

    /**
     * Returns getStyle's result directly, unlike IndexedLookupRef, which wraps getRawStyle in a
     * new ValueHolder.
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
