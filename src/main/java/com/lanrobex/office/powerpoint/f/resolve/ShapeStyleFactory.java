package com.lanrobex.office.powerpoint.f.resolve;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.shapestyle.ThemePart;
import com.lanrobex.office.powerpoint.style.BoolProperty;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.PropertySet;
import com.lanrobex.office.powerpoint.style.ShapePropertySet;
import com.lanrobex.office.powerpoint.style.StyleReference;
import com.lanrobex.office.powerpoint.style.ValueHolder;

/**
 * Creates a ShapeStyle from shape properties and reads their flags.
 */
public final class ShapeStyleFactory {
    private ShapePropertySet shapeProperties;

    public ShapeStyleFactory(ShapePropertySet shapeProperties){
        this.shapeProperties = shapeProperties;
    }

    /**
     * Own properties win; ShapePropertySet.DEFAULTS supplies any id the shape does not set.
     */
    private EmptyValue findProperty(int id) {
        EmptyValue property = shapeProperties.getProperty(id);
        if (property == null) {
            property = ShapePropertySet.DEFAULTS.getProperty(id);
        }
        return property;
    }
    /**
     * @param context PPT Context
     * @param colorScheme 主题
     * @return 返回一个ShapeStyle；属性1010不存在或无法解析时返回null。
     */
    public ShapeStyle createStyle(PPTContext context,ThemePart colorScheme){
        // The reference may resolve to null, which also yields null rather than a style.
        StyleReference value = (StyleReference)findProperty(1010);
        if (value != null) {
            Object valueHolder = value.resolve(context);
            if (valueHolder != null) {
                return new ShapeStyle((PropertySet)((ValueHolder)valueHolder).getValue(), colorScheme);
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Each flag getter assumes the shape set or the defaults holds a BoolProperty for its id; a
     * missing value fails on the cast result.
     */
    public boolean isFlag1002(){
        return ((BoolProperty)findProperty(1002)).getValue();
    }
    public boolean isFlag1003(){
        return ((BoolProperty)findProperty(1003)).getValue();
    }
    public boolean isFlag1004(){
        return ((BoolProperty)findProperty(1004)).getValue();
    }
    public boolean isFlag1005(){
        return ((BoolProperty)findProperty(1005)).getValue();
    }
    public boolean isFlag1006(){
        return ((BoolProperty)findProperty(1006)).getValue();
    }
    public boolean isFlag1007(){
        return ((BoolProperty)findProperty(1007)).getValue();
    }
}
