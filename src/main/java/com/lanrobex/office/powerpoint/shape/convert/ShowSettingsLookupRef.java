/*
 * Deferred background value that ShowSettingsState builds from a style-matrix reference. resolve
 * looks the stored index up in the supplied theme's style list, and getValue converts the
 * reference's own color through ReferenceUtils.
 */
package com.lanrobex.office.powerpoint.shape.convert;

import com.lanrobex.office.powerpoint.drawingml.elements.StyleMatrixReference;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.IndexedValueBase;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.shapestyle.ThemePart;

final class ShowSettingsLookupRef
        extends IndexedValueBase {
    final ShowSettingsState owner;
    final int index;
    final StyleMatrixReference ref;

    ShowSettingsLookupRef(ShowSettingsState paramShowSettingsState, int paramInt, StyleMatrixReference paramStyleMatrixReference) {
        this.owner = paramShowSettingsState;
        this.index = paramInt;
        this.ref = paramStyleMatrixReference;
    }

    /**
     * The lookup waits until a ThemePart is passed in. The index was narrowed to int by
     * ShowSettingsState when this object was built.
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
