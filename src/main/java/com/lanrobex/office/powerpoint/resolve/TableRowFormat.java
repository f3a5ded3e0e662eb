/*
 * Reads the height of a single table row. load fetches the row's TableRowPropertySet from a
 * PropertyMap by record id, and getRowHeight reads id 1101 from it, falling back to
 * TableRowPropertySet.DEFAULTS. load must run first, because rowProperties stays null until then.
 */
package com.lanrobex.office.powerpoint.resolve;

import com.shared.util.check.Checks;
import com.lanrobex.office.powerpoint.elementprops.PropertyMap;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.TableRowPropertySet;
import com.lanrobex.office.powerpoint.style.Width;
import com.lanrobex.office.powerpoint.types.PropertyKind;

/**
 * Resolves properties given by a table row.
 */
public final class TableRowFormat {
    private TableRowPropertySet rowProperties;
    public final int getRowHeight(){
        EmptyValue emptyValue = rowProperties.getProperty(1101);
        if(emptyValue == null){
            emptyValue = TableRowPropertySet.DEFAULTS.getProperty(1101);
        }
        Width value = (Width)emptyValue;
        // Requires a Width of type 2 and returns its amount unchanged.
        Checks.checkState(value.getType()== 2);
        return value.getAmount();
    }

    public final void load(PropertyMap propertyMap,int rowRecordId){
        // Each call replaces the set loaded before, so one instance can be reused row after row.
        rowProperties = (TableRowPropertySet) propertyMap.getProperties(rowRecordId, PropertyKind.TableRowProperties);
    }
}
