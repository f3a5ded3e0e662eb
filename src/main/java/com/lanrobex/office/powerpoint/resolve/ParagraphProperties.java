/*
 * Resolves two flags and the left and right insets by id through a chain of property sets: first
 * the instance's own TextBodyPropertySet, then each parent in turn. The parent starts as
 * TextBodyPropertySet.DEFAULTS. setParent links another instance, and reset restores the defaults,
 * so the same object can be relinked between uses. The inset getters require a Width of type 2 and
 * return its amount.
 */
package com.lanrobex.office.powerpoint.resolve;

import com.shared.util.check.Checks;
import com.lanrobex.office.powerpoint.style.BoolProperty;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.TextBodyPropertySet;
import com.lanrobex.office.powerpoint.style.Width;

/**
 * Handles defaults etc for paragraph properties.
 */
public final class ParagraphProperties {
    private ParagraphProperties parent;
    private TextBodyPropertySet ownProperties;
    /**
     * Returns null only if no set in the chain holds the id. The getters below cast and
     * dereference the result directly, so they rely on a non-null value.
     */
    private EmptyValue findProperty(int id) {
        EmptyValue property = ownProperties.getProperty(id);
        if (property == null) {
            ParagraphProperties paragraphProperties = parent;
            if (paragraphProperties != null) {
                property = paragraphProperties.findProperty(id);
            }
        }
        return property;
    }

    public ParagraphProperties(TextBodyPropertySet ownProps){
        ownProperties = ownProps;
        parent = TextBodyPropertySet.DEFAULTS;
    }

    public final void reset(){
        // Drops any parent set through setParent, so lookups again fall straight through to the
        // defaults.
        parent = TextBodyPropertySet.DEFAULTS;
    }

    public final void setParent(ParagraphProperties v){
        parent = v;
    }

    public final boolean isFirstLineAdjusted(){
        EmptyValue property = findProperty(1902);
        // Reads the flag with the no-argument getValue, unlike the flags in CharacterProperties,
        // which pass BoolProperty.DEFAULT.
        return ((BoolProperty)property).getValue();
    }
    public final boolean isWordWrap(){
        EmptyValue property = findProperty(1906);
        return ((BoolProperty)property).getValue();
    }

    public final int getLeftInset(){
        EmptyValue property = findProperty(1907);
        Width width = (Width)property;
        // Only a Width of type 2 is accepted; any other type fails the state check.
        Checks.checkState(width.getType()== 2);
        return width.getAmount();
    }
    public final int getRightInset(){
        EmptyValue property = findProperty(1909);
        Width width = (Width)property;
        Checks.checkState(width.getType()== 2);
        return width.getAmount();
    }


}
