/*
 * Collects an array element's contents during parsing. readAttributes stores the bounds and base
 * type, then newChild builds a value handler for each child element and appends it to the list
 * kept for that child's name. Callers read the public fields once both steps have run. Variant
 * children get their own VariantElement, which can hold further arrays or vectors. An unhandled
 * child name aborts parsing with a RuntimeException.
 */
package com.lanrobex.office.powerpoint.variant;

import com.lanrobex.office.powerpoint.schematypes.BooleanValue;
import com.lanrobex.office.powerpoint.schematypes.ByteValue;
import com.lanrobex.office.powerpoint.schematypes.DateTimeValue;
import com.lanrobex.office.powerpoint.schematypes.DecimalValue;
import com.lanrobex.office.powerpoint.schematypes.DoubleValue;
import com.lanrobex.office.powerpoint.schematypes.FloatValue;
import com.lanrobex.office.powerpoint.schematypes.IntValue;
import com.lanrobex.office.powerpoint.schematypes.ShortValue;
import com.lanrobex.office.powerpoint.schematypes.StringValue;
import com.lanrobex.office.powerpoint.schematypes.UnsignedByteValue;
import com.lanrobex.office.powerpoint.schematypes.UnsignedIntValue;
import com.lanrobex.office.powerpoint.schematypes.UnsignedShortValue;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class ArrayElement  extends ElementHandler2 {


	/**
	 * Parsed from lBounds, so lBounds="0" with uBounds="2" gives bounds 0 and 2. Nothing here
	 * checks that lowerBound is not above upperBound, or that the number of children matches the
	 * range.
	 */
	public	int lowerBound;
	
	public	int upperBound;
	
	/**
	 * Copied from the baseType attribute as text. It does not limit which child lists newChild
	 * fills.
	 */
	public	String baseType;
	
    /**
     * Every list starts empty and is raw. Each one receives only the type built in its newChild
     * branch, in document order for that name. Because children are split by name, the
     * interleaving between different names is not recorded.
     */
    public List variants = new ArrayList();
    
    public List i1Values = new ArrayList();
    
    public List i2Values = new ArrayList();
    
    public List i4Values = new ArrayList();
    
    public List intValues = new ArrayList();
    
    public List ui1Values = new ArrayList();
    
    public List ui2Values = new ArrayList();
    
    public List ui4Values = new ArrayList();
    
    public List uintValues = new ArrayList();
    
    public List r4Values = new ArrayList();
    
    public List r8Values = new ArrayList();
    
    public List decimalValues = new ArrayList();
    
    public List bstrValues = new ArrayList();
    
    public List dateValues = new ArrayList();
    
    public List boolValues = new ArrayList();
    
    public List errorValues = new ArrayList();
    
    public List cyValues = new ArrayList();

    @Override
    public final void readAttributes(Attributes attributes) {
        lowerBound=Integer.parseInt(attributes.getValue("lBounds"));
        upperBound=Integer.parseInt(attributes.getValue("uBounds"));
        String value;
        value = attributes.getValue("baseType");
        baseType = new String(value);
    }

    @Override
    public final ElementHandler2 newChild(String name) {
        if("variant".equals(name)){
            VariantElement obj = new VariantElement();
            variants.add(obj);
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
        } else if("int".equals(name)){
            IntValue obj = new IntValue();
            intValues.add(obj);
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
        } else if("uint".equals(name)){
            UnsignedIntValue obj = new UnsignedIntValue();
            uintValues.add(obj);
            return obj;
        } else if("r4".equals(name)){
            FloatValue obj = new FloatValue();
            r4Values.add(obj);
            return obj;
        } else if("r8".equals(name)){
            DoubleValue obj = new DoubleValue();
            r8Values.add(obj);
            return obj;
        } else if("decimal".equals(name)){
            DecimalValue obj = new DecimalValue();
            decimalValues.add(obj);
            return obj;
        } else if("bstr".equals(name)){
            StringValue obj = new StringValue();
            bstrValues.add(obj);
            return obj;
        } else if("date".equals(name)){
            DateTimeValue obj = new DateTimeValue();
            dateValues.add(obj);
            return obj;
        } else if("bool".equals(name)){
            BooleanValue obj = new BooleanValue();
            boolValues.add(obj);
            return obj;
        } else if("error".equals(name)){
            ErrorElement obj = new ErrorElement();
            errorValues.add(obj);
            return obj;
        } else if("cy".equals(name)){
            CyElement obj = new CyElement();
            cyValues.add(obj);
            return obj;
        }
        // Names are matched exactly and case-sensitively. i8, ui8, lpstr, lpwstr, filetime, clsid
        // and cf are accepted by VariantElement or VectorElement but not here, so they end at this
        // throw.
        throw new RuntimeException("Element 'CT_Array' sholdn't have child element '"+name+"'!"); 
	}
}
