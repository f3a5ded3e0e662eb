/*
 * Maps fixed character ids 104–129 to typed span values over a lookup supplied by the subclass:
 * SpanStyle falls back through the level chain and then CharacterPropertyBlock.DEFAULTS, while
 * SpanPropertiesOverride reads only its own block. Three private helpers cover the repeated shapes
 * (type-3 widths, boolean flags and font-name holders), and the public getters pass them fixed
 * ids. resolveSize and resolveSpacing turn colour properties 107 and 112 into ints through a
 * ColorMap, with 112 deferring to 107 when it is inherited or AUTO. Most getters don't check for
 * null, so how a missing id behaves depends on the subclass.
 */
package com.lanrobex.office.powerpoint.resolve;

import com.shared.util.check.Checks;
import com.lanrobex.office.powerpoint.geom.ColorMap;
import com.lanrobex.office.powerpoint.style.BoolProperty;
import com.lanrobex.office.powerpoint.style.BulletSizeModeProperty;
import com.lanrobex.office.powerpoint.style.ColorProperty;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.FontPropertySet;
import com.lanrobex.office.powerpoint.style.LevelProperty;
import com.lanrobex.office.powerpoint.style.NoLineProps;
import com.lanrobex.office.powerpoint.style.StringProperty;
import com.lanrobex.office.powerpoint.style.ValueHolder;
import com.lanrobex.office.powerpoint.style.Width;
import com.lanrobex.office.powerpoint.types.CapsMode;
import com.lanrobex.office.powerpoint.types.EmphasisStyle;
import com.lanrobex.office.powerpoint.types.StrikeType;

/**
 * Typed span getters over findProperty; each cast fails if the id holds another type.
 */
public abstract class SpanPropertiesBase {

    /**
     * The two subclasses differ here: SpanStyle's fallback to defaults gives a missing id a value
     * whenever DEFAULTS has one, while SpanPropertiesOverride returns null, which the unchecked
     * getters turn into NullPointerException.
     */
    protected abstract EmptyValue findProperty(int id);

    /**
     * Accepts only Width values of type 3.
     */
    private int getTypedInt(int propertyID) {
        // Used for font size 104 and, in toString, spacing 117; a null lookup throws
        // NullPointerException at getType, and a type other than 3 fails checkState.
        Width val = (Width) this
                .findProperty(propertyID);
        Checks.checkState(val.getType() == 3);
        return val.getAmount();
    }

    private boolean getFlag(int propertyID) {
        // Used for 105, 106 and 118; the result is true only when the value matches
        // BoolProperty.TRUE, so any other BoolProperty reads as false.
        BoolProperty val = (BoolProperty) findProperty(
                propertyID);
        // Missing flags throw NullPointerException rather than reading as false.
        return val.matches(BoolProperty.TRUE);
    }

    /**
     * Returns null when the holder, its value, or the name entry 1701 is absent.
     */
    private String getFontName(int propertyID) {
        ValueHolder val = (ValueHolder) findProperty(
                propertyID);
        if (val == null || val.getValue() == null) {
            return null;
        }
        // A non-null holder value is taken to be a FontPropertySet; any other type throws
        // ClassCastException.
        StringProperty textVal = (StringProperty) ((FontPropertySet) val
                .getValue()).getProperty(1701);
        return textVal != null ? textVal.getValue() : null;
    }

    public final int getFontSize2() {
        return getTypedInt(104);
    }

    public final boolean isBold2() {
        return getFlag(105);
    }

    public final boolean isItalic2() {
        return getFlag(106);
    }

    public final EmphasisStyle getUnderlineType2() {
        // The three enum getters share this shape: a BulletSizeModeProperty whose value is cast to
        // the target enum, and a missing id throws NullPointerException at getValue.
        BulletSizeModeProperty val = (BulletSizeModeProperty) findProperty(
                110);
        return (EmphasisStyle) val.getValue();
    }

    public final StrikeType getStrikeThroughType2() {
        BulletSizeModeProperty val = (BulletSizeModeProperty) findProperty(
                113);
        return (StrikeType) val.getValue();
    }

    public final CapsMode getCapsType2() {
        BulletSizeModeProperty val = (BulletSizeModeProperty) findProperty(
                116);
        return (CapsMode) val.getValue();
    }

    /**
     * The baseline Width must be of type 1.
     */
    public final int getBaseline2() {
        // This width is type 1, unlike the type-3 widths read by getTypedInt, so it can't go
        // through that helper; SpanStyle.applyTo scales the amount into a baseline shift.
        Width val = (Width) findProperty(
                119);
        Checks.checkState(val.getType() == 1);
        return val.getAmount();
    }

    /**
     * Absence yields null here rather than an exception; SpanStyle.applyTo passes the East Asian
     * name to the measurer, while ParagraphStyle.applyTo uses this Latin name for enabled bullets.
     */
    public final String getLatinFontName2() {
        return getFontName(126);
    }

    public final String getEastAsianFontName2() {
        return getFontName(127);
    }

    /**
     * Reads 117, 118, 128 and 129 through the private helpers, as no public getter here exposes
     * them.
     */
    @Override
    public String toString() {
        // Calls getters that throw on missing or mistyped properties, so printing can fail.
        return "SpanPropertiesGetterBase ["
                + "getFontSize()=" + this
                .getTypedInt(104) + ", "
                + "isBold()=" + this
                .getFlag(105) + ", "
                + "isItalic()=" + this
                .getFlag(106) + ", "
                + "getUnderlineType()=" + this
                .getUnderlineType2() + ", "
                + "getStrikeThroughType()=" + this
                .getStrikeThroughType2() + ", "
                + "getCapsType()=" + this
                .getCapsType2() + ", "
                + "getCharacterSpacing()=" + this
                .getTypedInt(117) + ", "
                + "isNormalizeHeights()=" + this
                .getFlag(118) + ", "
                + "getBaseline()=" + this
                .getBaseline2() + ", "
                + "getLatinFontName()=" + this
                .getFontName(126) + ", "
                + "getEastAsianFontName()=" + this
                .getFontName(127) + ", "
                + "getComplexScriptFontName()=" + this
                .getFontName(128) + ", "
                + "getSymbolFontName()=" + this
                .getFontName(129)
                + "]";
    }

    /**
     * Resolves colour property 107: NoLine gives transparent, an explicit colour resolves through
     * the map, anything else gives black.
     */
    public final int resolveSize(ColorMap colorMap,
                                 ColorValue defaultColor) {
        // A missing 107 throws NullPointerException at matches; defaultColor is used only for a
        // PLACEHOLDER colour, never for the black fallback.
        LevelProperty prop = (LevelProperty) findProperty(
                107);
        ColorValue color;
        if (prop.matches(NoLineProps.getInstance())) {
            color = ColorValue.TRANSPARENT;
        } else if (ColorProperty.class.isInstance(prop)) {
            color = ((ColorProperty) prop).getColor();
            // Example: with PLACEHOLDER stored and ColorValue.BLACK passed, as SpanStyle.applyTo
            // does, the result is BLACK resolved through the map.
            if (color.matches(ColorValue.AUTO)) {
                // AUTO is not allowed as the main text colour here.
                throw new IllegalStateException();
            } else if (color.matches(ColorValue.PLACEHOLDER)) {
                // A placeholder colour takes the caller's default.
                return defaultColor.resolve(colorMap);
            }
            return color.resolve(colorMap);
        } else {
            color = ColorValue.BLACK;
        }
        return color.resolve(colorMap);
    }

    /**
     * Resolves property 112, falling back to the 107 colour when it is inherited or AUTO.
     */
    public final int resolveSpacing(ColorMap colorMap,
                                    ColorValue defaultColor) {
        LevelProperty prop = (LevelProperty) findProperty(
                112);
        // An inherited 112 is answered by resolveSize with the same arguments, so the highlight
        // set by SpanStyle.applyTo then takes the text colour.
        if (prop.isInherited()) {
            return resolveSize(colorMap, defaultColor);
        }
        ColorValue color;
        if (prop.matches(NoLineProps.getInstance())) {
            color = ColorValue.TRANSPARENT;
        } else if (ColorProperty.class.isInstance(prop)) {
            color = ((ColorProperty) prop).getColor();
            if (color.matches(ColorValue.AUTO)) {
                // Unlike in resolveSize, AUTO is accepted here and defers to 107, though
                // resolveSize still throws if 107 itself is AUTO.
                return resolveSize(colorMap, defaultColor);
            } else if (color.matches(ColorValue.PLACEHOLDER)) {
                return defaultColor.resolve(colorMap);
            }
            return color.resolve(colorMap);
        } else {
            // Any other LevelProperty type resolves as black and ignores defaultColor, the same as
            // in resolveSize.
            color = ColorValue.BLACK;
        }
        return color.resolve(colorMap);
    }

}
