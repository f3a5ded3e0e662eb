package com.lanrobex.office.powerpoint.f.resolve;

import com.shared.util.check.Checks;
import com.lanrobex.office.powerpoint.style.BoolProperty;
import com.lanrobex.office.powerpoint.style.CharacterPropertySet;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.IndexValue;
import com.lanrobex.office.powerpoint.style.Width;

/**
 * Handles defaults etc for character properties.
 */
public final class CharacterProperties {
    private CharacterProperties parent;
    private CharacterPropertySet ownProperties;
    /**
     * Same chain lookup as ParagraphProperties: own set, then parents, ending at the defaults
     * unless setParent changed that.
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

    /**
     * Shared by the int getters; the resolved value must be a Width of type 2.
     */
    private int readInt(int id){
        EmptyValue property = findProperty(id);
        Width width = (Width) property;
        Checks.checkArgument(width.getType()== 2);
        return width.getAmount();
    }

    public CharacterProperties(CharacterPropertySet ownProps){
        ownProperties = ownProps;
        parent = CharacterPropertySet.DEFAULTS;
    }

    /**
     * Assumes property 2001 resolves to an IndexValue somewhere in the chain.
     */
    public final int getNestedValue2001(){
        IndexValue indexValue = (IndexValue) findProperty(2001);
        return indexValue.getIndex();
    }

    /**
     * A null parent ends the chain, so ids unset here resolve to null.
     */
    public final void setParent(CharacterProperties v){
        parent = v;
    }

    /**
     * The BoolProperty.DEFAULT argument is passed to the BoolProperty itself, not used when the
     * property is missing.
     */
    public final boolean isFlag2002(){
        EmptyValue property = findProperty(2002);
        return ((BoolProperty)property).getValue(BoolProperty.DEFAULT);
    }
    public final boolean isFlag2003(){
        EmptyValue property = findProperty(2003);
        return ((BoolProperty)property).getValue(BoolProperty.DEFAULT);
    }


    public final int getIntProperty2004(){
        return readInt(2004);
    }
    public final int getIntProperty2005(){
        return readInt(2005);
    }
    public final int getIntProperty2006(){
        return readInt(2006);
    }
    public final int getIntProperty2007(){
        return readInt(2007);
    }
    public final int getIntProperty2008(){
        return readInt(2008);
    }
    public final int getIntProperty2009(){
        return readInt(2009);
    }
    public final int getIntProperty2010(){
        return readInt(2010);
    }
    public final int getIntProperty2011(){
        return readInt(2011);
    }

}
