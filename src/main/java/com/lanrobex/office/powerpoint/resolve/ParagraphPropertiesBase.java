/*
 * Maps fixed ids 201–219 to typed paragraph values, and leaves where each id is looked up to the
 * subclass through findProperty. Each getter casts the looked-up value to its expected holder and
 * unwraps it. Getters that unwrap throw NullPointerException when the id resolves to nothing,
 * while getLevel reads 0 and getBullet and getTabStopList return null. The spacing getters return
 * type and amount in separate calls, so a caller needs both to read the value.
 */
package com.lanrobex.office.powerpoint.resolve;

import com.shared.util.check.Checks;
import com.lanrobex.office.powerpoint.geom.ColorMap;
import com.lanrobex.office.powerpoint.style.BoolProperty;
import com.lanrobex.office.powerpoint.style.BulletSizeModeProperty;
import com.lanrobex.office.powerpoint.style.BulletStyleProperty;
import com.lanrobex.office.powerpoint.style.BulletTypeProperty;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.FontPropertySet;
import com.lanrobex.office.powerpoint.style.StringProperty;
import com.lanrobex.office.powerpoint.style.TabStopList;
import com.lanrobex.office.powerpoint.style.ValueHolder;
import com.lanrobex.office.powerpoint.style.Width;
import com.lanrobex.office.powerpoint.types.ParagraphAlignment;

/**
 * Typed paragraph getters over findProperty; each cast fails if the id holds another type.
 */
public abstract class ParagraphPropertiesBase {

    /**
     * A null result means no source has the id; the getters below differ only in whether they
     * tolerate that.
     */
    protected abstract EmptyValue findProperty(int id);

    /**
     * Widths 201, 202 and 204 are checked to be type 2 before their amount is returned.
     */
    public final  int getMarginLeft() {
        // A missing 201 throws NullPointerException at getType before the state check runs.
        Width val = (Width) findProperty(201);
        Checks.checkState(val.getType() == 2);
        return val.getAmount();
    }

    public final int getMarginRight() {
        Width val = (Width) findProperty(
                202);
        Checks.checkState(val.getType() == 2);
        return val.getAmount();
    }

    /**
     * A missing level property reads as 0.
     */
    public final int getLevel() {
        BulletTypeProperty levelProp = (BulletTypeProperty) findProperty(
                203);
        return levelProp == null ? 0 : levelProp.getValue();
    }

    public final int getTextIndent() {
        Width val = (Width) findProperty(
                204);
        Checks.checkState(val.getType() == 2);
        return val.getAmount();
    }

    public final ParagraphAlignment getAlignment() {
        // Property 205's generic value is cast to ParagraphAlignment, so a value of another enum
        // throws ClassCastException.
        return (ParagraphAlignment) ((BulletSizeModeProperty) findProperty(
                205)).getValue();
    }

    public final boolean isRtl() {
        return ((BoolProperty) findProperty(
                207)).getValue();
    }

    /**
     * The type of the Width at 212, 213 or 214 (1 percent scaled by 100000, else centipoints) and its
     * amount.
     */
    public final int getLineSpacingType() {
        // Only the type is returned here; getLineSpacing reads the amount of the same 212 lookup,
        // and the two together give the spacing.
        return ((Width) findProperty(
                212)).getType();
    }

    public final int getLineSpacing() {
        return ((Width) findProperty(
                212)).getAmount();
    }

    public final int getSpaceBeforeType() {
        return ((Width) findProperty(
                213)).getType();
    }

    public final int getSpaceBefore() {
        return ((Width) findProperty(
                213)).getAmount();
    }

    public final int getSpaceAfterType() {
        return ((Width) findProperty(
                214)).getType();
    }

    public final int getSpaceAfter() {
        return ((Width) findProperty(
                214)).getAmount();
    }

    /**
     * Resolves value 215 to a colour int through the map; ParagraphStyle.applyTo calls this only
     * when isUseContextUnit, the AUTO flag of the same value, is false.
     */
    public final int convertLength(ColorMap map) {
        return ((ColorValue) findProperty(
                215)).resolve(map);
    }

    public final boolean isUseContextUnit() {
        return ((ColorValue) findProperty(
                215)).isAuto();
    }

    /**
     * Property 217 must be present; a missing entry throws NullPointerException.
     */
    public final boolean isBulletEnabled() {
        // Unwraps 217 twice: the holder's value must be a FontPropertySet, and that set's own
        // enabled flag is returned.
        return ((FontPropertySet) ((ValueHolder) findProperty(
                217)).getValue()).isEnabled();
    }

    /**
     * Returns null when the bullet block has no text entry 1701.
     */
    public final String getBulletText() {
        // Reads the same 217 block as isBulletEnabled but looks up entry 1701 inside it; a missing
        // 217 itself still throws NullPointerException.
        StringProperty text = (StringProperty) ((FontPropertySet)
                ((ValueHolder) findProperty(
                        217)).getValue()).getProperty(1701);
        return text != null ? text.getValue() : null;
    }

    /**
     * Returned without unwrapping, so an absent 218 yields null rather than an exception.
     */
    public final BulletStyleProperty getBullet() {
        return (BulletStyleProperty) findProperty(
                218);
    }

    /**
     * An absent 219 is returned as null; ParagraphStyle.getNextTabStop reads its stop list from
     * this result.
     */
    public final TabStopList getTabStopList() {
        return (TabStopList) findProperty(
                219);
    }
}
