/*
 * Collects a vector element. readAttributes stores baseType and the declared size, then newChild
 * builds one handler per child element and appends it to the list for that child's name. For
 * example, baseType "i4", size "3" and three i4 children leave size at 3 and i4Values with three
 * IntValue objects. Variant children create VariantElement handlers, which can themselves hold
 * vectors. Unknown child names stop parsing with a RuntimeException.
 */
package com.lanrobex.office.powerpoint.variant;

import com.lanrobex.office.powerpoint.schematypes.BooleanValue;
import com.lanrobex.office.powerpoint.schematypes.ByteValue;
import com.lanrobex.office.powerpoint.schematypes.DateTimeValue;
import com.lanrobex.office.powerpoint.schematypes.DoubleValue;
import com.lanrobex.office.powerpoint.schematypes.FloatValue;
import com.lanrobex.office.powerpoint.schematypes.IntValue;
import com.lanrobex.office.powerpoint.schematypes.LongValue;
import com.lanrobex.office.powerpoint.schematypes.ShortValue;
import com.lanrobex.office.powerpoint.schematypes.StringValue;
import com.lanrobex.office.powerpoint.schematypes.UnsignedByteValue;
import com.lanrobex.office.powerpoint.schematypes.UnsignedIntValue;
import com.lanrobex.office.powerpoint.schematypes.UnsignedLongValue;
import com.lanrobex.office.powerpoint.schematypes.UnsignedShortValue;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class VectorElement  extends ElementHandler2 {


	/**
	 * Stored as given. newChild never checks children against it, so a vector with baseType "i4"
	 * still accepts, say, bstr children into bstrValues.
	 */
	public	String baseType;
	
	/**
	 * The declared element count, held as a long. It is never compared with the number of children
	 * collected.
	 */
	public	long size;
	
    /**
     * Each list starts empty and holds only the type built by its branch. Children of one name
     * keep their document order; the order across different names is not recorded.
     */
    public List variantValues = new ArrayList();
    
    public List i1Values = new ArrayList();
    
    public List i2Values = new ArrayList();
    
    public List i4Values = new ArrayList();
    
    public List i8Values = new ArrayList();
    
    public List ui1Values = new ArrayList();
    
    public List ui2Values = new ArrayList();
    
    public List ui4Values = new ArrayList();
    
    public List ui8Values = new ArrayList();
    
    public List r4Values = new ArrayList();
    
    public List r8Values = new ArrayList();
    
    public List lpstrValues = new ArrayList();
    
    public List lpwstrValues = new ArrayList();
    
    public List bstrValues = new ArrayList();
    
    public List dateValues = new ArrayList();
    
    /**
     * Holds DateTimeValue objects, the same type as dateValues. Likewise lpstr, lpwstr and bstr
     * all hold StringValue, kept apart only by list.
     */
    public List filetimeValues = new ArrayList();
    
    public List boolValues = new ArrayList();
    
    public List cyValues = new ArrayList();
    
    public List errorValues = new ArrayList();
    
    /**
     * clsid and cf children are accepted in a vector but not in ArrayElement.
     */
    public List clsidValues = new ArrayList();
    
    public List cfValues = new ArrayList();

    @Override
    public final void readAttributes(Attributes attributes) {
    	String value;
        value = attributes.getValue("baseType");
        baseType = new String(value);
        size=Long.parseLong(attributes.getValue("size"));
    }

    @Override
    public final ElementHandler2 newChild(String name) {
        if("variant".equals(name)){
            VariantElement obj = new VariantElement();
            variantValues.add(obj);
            return obj;
        } else if("i1".equals(name)){
            ByteValue obj = new ByteValue();
            i1Values.add(obj);
            return obj;
        } else if("i2".equals(name)){
            ShortValue obj = new ShortValue();
            i2Values.add(obj);
            return obj;
        } else if("i4".equals(name)){
            IntValue obj = new IntValue();
            i4Values.add(obj);
            return obj;
        } else if("i8".equals(name)){
            LongValue obj = new LongValue();
            i8Values.add(obj);
            return obj;
        } else if("ui1".equals(name)){
            UnsignedByteValue obj = new UnsignedByteValue();
            ui1Values.add(obj);
            return obj;
        } else if("ui2".equals(name)){
            UnsignedShortValue obj = new UnsignedShortValue();
            ui2Values.add(obj);
            return obj;
        } else if("ui4".equals(name)){
            UnsignedIntValue obj = new UnsignedIntValue();
            ui4Values.add(obj);
            return obj;
        } else if("ui8".equals(name)){
            UnsignedLongValue obj = new UnsignedLongValue();
            ui8Values.add(obj);
            return obj;
        } else if("r4".equals(name)){
            FloatValue obj = new FloatValue();
            r4Values.add(obj);
            return obj;
        } else if("r8".equals(name)){
            DoubleValue obj = new DoubleValue();
            r8Values.add(obj);
            return obj;
        } else if("lpstr".equals(name)){
            StringValue obj = new StringValue();
            lpstrValues.add(obj);
            return obj;
        } else if("lpwstr".equals(name)){
            StringValue obj = new StringValue();
            lpwstrValues.add(obj);
            return obj;
        } else if("bstr".equals(name)){
            StringValue obj = new StringValue();
            bstrValues.add(obj);
            return obj;
        } else if("date".equals(name)){
            DateTimeValue obj = new DateTimeValue();
            dateValues.add(obj);
            return obj;
        } else if("filetime".equals(name)){
            DateTimeValue obj = new DateTimeValue();
            filetimeValues.add(obj);
            return obj;
        } else if("bool".equals(name)){
            BooleanValue obj = new BooleanValue();
            boolValues.add(obj);
            return obj;
        } else if("cy".equals(name)){
            CyElement obj = new CyElement();
            cyValues.add(obj);
            return obj;
        } else if("error".equals(name)){
            ErrorElement obj = new ErrorElement();
            errorValues.add(obj);
            return obj;
        } else if("clsid".equals(name)){
            ClsidElement obj = new ClsidElement();
            clsidValues.add(obj);
            return obj;
        } else if("cf".equals(name)){
            ClipboardElement obj = new ClipboardElement();
            cfValues.add(obj);
            return obj;
        }
        // There is no branch for "int", "uint", "decimal", "blob", "vector" or "array", so those
        // names, like any misspelled or differently cased name, end here.
        throw new RuntimeException("Element 'CT_Vector' sholdn't have child element '"+name+"'!"); 
	}
}
