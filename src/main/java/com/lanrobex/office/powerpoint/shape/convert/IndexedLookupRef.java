/*
 * Deferred style-matrix lookup whose resolve reads the theme's raw style at the stored index and
 * wraps it in a new ValueHolder. getValue converts the reference's color through ReferenceUtils.
 */
package com.lanrobex.office.powerpoint.shape.convert;

import com.lanrobex.office.powerpoint.drawingml.elements.StyleMatrixReference;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.IndexedValueBase;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.ValueHolder;
import com.lanrobex.office.powerpoint.shapestyle.ThemePart;

final class IndexedLookupRef
        extends IndexedValueBase {
    final ShapeTranslator owner;
    final int index;
    final StyleMatrixReference ref;

    IndexedLookupRef(ShapeTranslator paramShapeTranslator, int paramInt, StyleMatrixReference paramStyleMatrixReference) {
        this.owner = paramShapeTranslator;
        this.index = paramInt;
        this.ref = paramStyleMatrixReference;
    }

    /**
     * Differs from the sibling lookup classes, which return getStyle directly. Here getRawStyle's
     * result is wrapped through the ValueHolder constructor rather than ValueHolder.of.
     */
    @Override
    public final EmptyValue resolve(ThemePart paramThemePart) {
        return new ValueHolder(paramThemePart.getRawStyle(this.index));
    }

    @Override
    public final ColorValue getValue() {
        return ReferenceUtils.toColorValue(this.ref);
    }
}
