package com.lanrobex.office.powerpoint.resolve;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.shapestyle.ThemePart;
import com.lanrobex.office.powerpoint.style.BoolProperty;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.PropertySet;
import com.lanrobex.office.powerpoint.style.TablePropertySet;
import com.lanrobex.office.powerpoint.style.StyleReference;
import com.lanrobex.office.powerpoint.style.ValueHolder;

/**
 * Creates a ShapeStyle from table properties and reads their flags.
 */
public final class ShapeStyleFactory {
    private TablePropertySet tableProperties;

    public ShapeStyleFactory(TablePropertySet tableProperties){
        this.tableProperties = tableProperties;
    }

    /**
     * Own properties win; TablePropertySet.DEFAULTS supplies any id the table does not set.
     */
    private EmptyValue findProperty(int id) {
        EmptyValue property = tableProperties.getProperty(id);
        if (property == null) {
            property = TablePropertySet.DEFAULTS.getProperty(id);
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
     * Each flag getter assumes the table set or the defaults holds a BoolProperty for its id; a
     * missing value fails on the cast result.
     */
    public boolean hasFirstRow(){
        return ((BoolProperty)findProperty(1002)).getValue();
    }
    public boolean hasFirstColumn(){
        return ((BoolProperty)findProperty(1003)).getValue();
    }
    public boolean hasLastRow(){
        return ((BoolProperty)findProperty(1004)).getValue();
    }
    public boolean hasLastColumn(){
        return ((BoolProperty)findProperty(1005)).getValue();
    }
    public boolean hasBandedRows(){
        return ((BoolProperty)findProperty(1006)).getValue();
    }
    public boolean hasBandedColumns(){
        return ((BoolProperty)findProperty(1007)).getValue();
    }
}
