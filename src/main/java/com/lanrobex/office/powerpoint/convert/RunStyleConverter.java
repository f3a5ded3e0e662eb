/*
 * Converts one PropertyTable into a CharacterPropertyBlock by writing a fixed set of numbered
 * slots. Flags become booleans, option values are scaled into widths, and the RGB components of
 * the table's complex data become colours. Four option values are used as keys into the font map
 * given to the constructor.
 */
package com.lanrobex.office.powerpoint.convert;

import android.graphics.Color;

import com.lanrobex.office.powerpoint.interactive.PropertyTable;
import com.lanrobex.office.powerpoint.style.BoolProperty;
import com.lanrobex.office.powerpoint.style.BulletSizeModeProperty;
import com.lanrobex.office.powerpoint.style.CharacterPropertyBlock;
import com.lanrobex.office.powerpoint.style.ColorProperty;
import com.lanrobex.office.powerpoint.style.ColorRef;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.ValueHolder;
import com.lanrobex.office.powerpoint.style.Width;
import com.lanrobex.office.powerpoint.types.EmphasisStyle;
import com.lanrobex.office.powerpoint.types.StrikeType;

import java.util.Map;

public final class RunStyleConverter {
    /**
     * Keys are boxed ints. Values are cast to ColorRef when read, so a value of another type fails
     * at the cast.
     */
    private Map fonts;

    public RunStyleConverter(Map faces) {
        this.fonts = faces;
    }

    public final CharacterPropertyBlock buildCharProps(PropertyTable tbl) {
        CharacterPropertyBlock block = new CharacterPropertyBlock();
        block.set(101, BoolProperty.of(tbl.isFlag128()));
        // A size of 0 falls back to 1800
        block.set(104, Width.of(3, tbl.getOption6() == 0 ? 1800 : tbl.getOption6() * 100));
        block.set(105, BoolProperty.of(tbl.isFlag1()));
        block.set(106, BoolProperty.of(tbl.isFlag2()));
        boolean colorMissing = false;
        if (tbl.getComplexData() == null) {
            colorMissing = true;
        }
        // Without complex data the colour is black. Otherwise Color.rgb packs the three components
        // with full alpha; for example, 255, 0, 0 gives 0xFFFF0000.
        ColorProperty colorProperty = new ColorProperty(colorMissing ? ColorValue.BLACK : ColorValue.fromRgb(Color.rgb(tbl.getComplexData().getRed(), tbl.getComplexData().getGreen(), tbl.getComplexData().getBlue())));
        block.set(107, colorProperty);
        block.set(110, BulletSizeModeProperty.of(tbl.isFlag4() ? EmphasisStyle.SINGLE : EmphasisStyle.NONE));
        boolean secondColorMissing = false;
        if (tbl.getComplexData() == null) {
            secondColorMissing = true;
        }
        // This reads the same complex data as slot 107, so both colour slots always hold the same
        // colour.
        ColorProperty colorProperty2 = new ColorProperty(secondColorMissing ? ColorValue.BLACK : ColorValue.fromRgb(Color.rgb(tbl.getComplexData().getRed(), tbl.getComplexData().getGreen(), tbl.getComplexData().getBlue())));
        block.set(112, colorProperty2);
        block.set(113, BulletSizeModeProperty.of(StrikeType.None));
        // The value is scaled by 1000 with no zero fallback, so option 3 gives 3000 and 0 gives 0.
        block.set(119, Width.of(1, tbl.getOption7() * 1000));
        // A key missing from the map stores a holder around null; slots 130 and 131 are always
        // filled with empty holders.
        block.set(126, new ValueHolder((ColorRef) this.fonts.get(new Integer(tbl.getOption2()))));
        block.set(127, new ValueHolder((ColorRef) this.fonts.get(new Integer(tbl.getOption3()))));
        block.set(128, new ValueHolder((ColorRef) this.fonts.get(new Integer(tbl.getOption4()))));
        block.set(129, new ValueHolder((ColorRef) this.fonts.get(new Integer(tbl.getOption5()))));
        block.set(130, new ValueHolder(null));
        block.set(131, new ValueHolder(null));
        return block;
    }
}
