/*
 * Resolves transform values by id through a chain of property sets. A lookup checks this
 * instance's own TransformPropertySet, then walks the parent links until one of them holds the id
 * or the chain ends. A new instance starts with the DEFAULTS instance from TransformPropertySet as
 * its parent, so ids that are not set fall through to those defaults unless setParent replaces the
 * link. Integer getters go through readInt, which requires a Width of type 2, and the two flags
 * read a BoolProperty.
 */
package com.lanrobex.office.powerpoint.resolve;

import com.shared.util.check.Checks;
import com.lanrobex.office.powerpoint.style.BoolProperty;
import com.lanrobex.office.powerpoint.style.TransformPropertySet;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.IndexValue;
import com.lanrobex.office.powerpoint.style.Width;

/**
 * Handles defaults etc for character properties.
 */
public final class CharacterProperties {
    private CharacterProperties parent;
    private TransformPropertySet ownProperties;
    /**
     * Each level recurses into its parent, so the parent chain must not loop back on itself.
     * setParent(null) ends the chain at this set.
     */
    private EmptyValue findProperty(int id) {
        EmptyValue property = ownProperties.getProperty(id);
        if (property == null) {
            CharacterProperties paragraphProperties = parent;
            if (paragraphProperties != null) {
                property = paragraphProperties.findProperty(id);
            }
        }
        return property;
    }

    private int readInt(int id){
        EmptyValue property = findProperty(id);
        Width width = (Width) property;
        // Uses checkArgument rather than checkState, so a Width of another type fails as an
        // argument check.
        Checks.checkArgument(width.getType()== 2);
        return width.getAmount();
    }

    public CharacterProperties(TransformPropertySet ownProps){
        ownProperties = ownProps;
        parent = TransformPropertySet.DEFAULTS;
    }

    public final int getRotation(){
        // The value must be an IndexValue somewhere in the chain; the cast assumes it.
        IndexValue indexValue = (IndexValue) findProperty(2001);
        return indexValue.getValue();
    }

    public final void setParent(CharacterProperties v){
        parent = v;
    }

    public final boolean isFlipHorizontal(){
        EmptyValue property = findProperty(2002);
        // BoolProperty.DEFAULT is passed to getValue as its argument.
        return ((BoolProperty)property).getValue(BoolProperty.DEFAULT);
    }
    public final boolean isFlipVertical(){
        EmptyValue property = findProperty(2003);
        return ((BoolProperty)property).getValue(BoolProperty.DEFAULT);
    }


    /**
     * Ids 2004 through 2011 feed the eight integer getters below, and all of them share readInt's
     * Width type check.
     */
    public final int getOffsetX(){
        return readInt(2004);
    }
    public final int getOffsetY(){
        return readInt(2005);
    }
    public final int getExtentX(){
        return readInt(2006);
    }
    public final int getExtentY(){
        return readInt(2007);
    }
    public final int getChildOffsetX(){
        return readInt(2008);
    }
    public final int getChildOffsetY(){
        return readInt(2009);
    }
    public final int getChildExtentX(){
        return readInt(2010);
    }
    public final int getChildExtentY(){
        return readInt(2011);
    }

}
