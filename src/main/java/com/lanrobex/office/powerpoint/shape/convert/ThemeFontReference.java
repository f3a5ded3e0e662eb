/*
 * Deferred font-and-color value built from a font reference. resolve picks the theme's minor or
 * major font by the stored name, and getValue converts whichever single color form the reference
 * carries. The font result depends on inputs supplied later: the ThemePart and the JVM's default
 * locale at call time.
 */
package com.lanrobex.office.powerpoint.shape.convert;

import com.lanrobex.office.powerpoint.drawingml.elements.FontReference;
import com.lanrobex.office.powerpoint.drawingml.elements.HslColor;
import com.lanrobex.office.powerpoint.drawingml.elements.PresetColor;
import com.lanrobex.office.powerpoint.drawingml.elements.SRgbColor;
import com.lanrobex.office.powerpoint.drawingml.elements.ScRgbColor;
import com.lanrobex.office.powerpoint.drawingml.elements.SchemeColor;
import com.lanrobex.office.powerpoint.drawingml.elements.SystemColor;
import com.lanrobex.office.powerpoint.style.FontPropertySet;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.IndexedValueBase;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.ValueHolder;
import com.lanrobex.office.powerpoint.shapestyle.ThemePart;
import com.lanrobex.office.powerpoint.text.script.ScriptType;

import java.util.Locale;

final class ThemeFontReference extends IndexedValueBase {
    final ShapeTranslator owner;
    final String name;
    final FontReference spec;

    ThemeFontReference(ShapeTranslator paramShapeTranslator, String paramString, FontReference paramFontReference) {
        this.owner = paramShapeTranslator;
        this.name = paramString;
        this.spec = paramFontReference;
    }

    /**
     * Only the exact strings "minor" and "major" select a font, and always for the East Asian
     * script. Any other name, including null, yields a ValueHolder around null.
     */
    @Override
    public final EmptyValue resolve(ThemePart paramThemePart) {
        Object localObject = null;
        if ("minor".equals(this.name))
            localObject = paramThemePart.getMinorFont(Locale.getDefault(), ScriptType.EAST_ASIAN);
        else if ("major".equals(this.name))
            localObject = paramThemePart.getMajorFont(Locale.getDefault(), ScriptType.EAST_ASIAN);
        return new ValueHolder((FontPropertySet) localObject);
    }

    /**
     * Color forms are tried in a fixed order: scRGB, sRGB, HSL, system, scheme, preset. The first
     * non-null form wins, and null is returned when none is set.
     */
    @Override
    public final ColorValue getValue() {
        Object localObject;
        if (this.spec.scrgbClr != null) {
            localObject = this.spec.scrgbClr;
            return ColorValue.fromRgbPercent(((ScRgbColor) localObject).red, ((ScRgbColor) localObject).green, ((ScRgbColor) localObject).blue);
        }
        if (this.spec.srgbClr != null) {
            localObject = this.spec.srgbClr;
            // The value is parsed as base-16 text; for example "0000FF" gives 255. Text that is
            // not hex throws NumberFormatException.
            String str = new String(((SRgbColor) localObject).value);
            return ColorValue.fromRgb(Integer.valueOf(str, 16).intValue());
        }
        if (this.spec.hslClr != null) {
            localObject = this.spec.hslClr;
            return ColorValue.fromHsl(((HslColor) localObject).hue, ((HslColor) localObject).saturation, ((HslColor) localObject).luminance);
        }
        if (this.spec.sysClr != null) {
            localObject = this.spec.sysClr;
            // A system color with no recorded lastColor falls back to the StyleColor scheme
            // constant. Otherwise lastColor is parsed as hex, like sRGB, and the system color's
            // own value is not read.
            if (((SystemColor) localObject).lastColor.length == 0)
                return ColorValue.fromStyleColor(com.lanrobex.office.powerpoint.geom.SchemeColor.StyleColor);
            String str = new String(((SystemColor) localObject).lastColor);
            return ColorValue.fromRgb(Integer.valueOf(str, 16).intValue());
        }
        // Scheme and preset colors go through AttributeValueParser and become style and palette
        // colors respectively.
        if (this.spec.schemeClr != null) {
            localObject = this.spec.schemeClr;
            return ColorValue.fromStyleColor(AttributeValueParser.parseSchemeColor(((SchemeColor) localObject).value));
        }
        if (this.spec.prstClr != null) {
            localObject = this.spec.prstClr;
            return ColorValue.fromPalette(AttributeValueParser.parsePresetColor(((PresetColor) localObject).value));
        }
        return null;
    }
}
