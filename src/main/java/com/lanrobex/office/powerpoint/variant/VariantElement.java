/*
 * Holds one variant value parsed from XML, with one public field per recognized child element
 * name. newChild creates the matching handler, stores it in that field and returns it so the
 * child's content is read into it. After a variant with one child, only that child's field is
 * non-null and the rest stay null. Nesting is recursive: variant, vector and array children create
 * VariantElement, VectorElement and ArrayElement handlers that can contain further variants.
 * readAttributes reads nothing, since all content sits in the child.
 */
package com.lanrobex.office.powerpoint.variant;

import com.lanrobex.office.powerpoint.schematypes.Base64BinaryValue;
import com.lanrobex.office.powerpoint.schematypes.BooleanValue;
import com.lanrobex.office.powerpoint.schematypes.ByteValue;
import com.lanrobex.office.powerpoint.schematypes.DateTimeValue;
import com.lanrobex.office.powerpoint.schematypes.DecimalValue;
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

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class VariantElement  extends ElementHandler2 {


	/**
	 * A nested variant is itself a full VariantElement, so each variant-inside-variant level adds
	 * one more object in the chain.
	 */
	public	VariantElement variant;
	
	public	VectorElement vector;
	
	public	ArrayElement array;
	
	/**
	 * blob, oblob, stream, ostream, storage and ostorage all use Base64BinaryValue. Only the field
	 * an object lands in records which name was read.
	 */
	public  Base64BinaryValue blob;
	
	public  Base64BinaryValue oblob;
	
	public	EmptyElement empty;
	
	/**
	 * Filled by the "null" child and named nullValue because null is a Java keyword.
	 */
	public	NullElement nullValue;
	
	public	ByteValue i1;
	
	public	ShortValue i2;
	
	public	IntValue i4;
	
	public	LongValue i8;
	
	/**
	 * Filled by the "int" child. i4 and intValue are both IntValue but kept apart so the two names
	 * stay distinguishable; ui4 and uint work the same way.
	 */
	public	IntValue intValue;
	
	public	UnsignedByteValue ui1;
	
	public	UnsignedShortValue ui2;
	
	public	UnsignedIntValue ui4;
	
	public	UnsignedLongValue ui8;
	
	public	UnsignedIntValue uint;
	
	public	FloatValue r4;
	
	public	DoubleValue r8;
	
	public	DecimalValue decimal;
	
	/**
	 * lpstr, lpwstr and bstr all use StringValue and differ only by the field they are stored in.
	 */
	public	StringValue lpstr;
	
	public	StringValue lpwstr;
	
	public	StringValue bstr;
	
	public	DateTimeValue date;
	
	/**
	 * date and filetime share DateTimeValue and are told apart only by field.
	 */
	public	DateTimeValue filetime;
	
	public	BooleanValue bool;
	
	public	CyElement cy;
	
	public	ErrorElement error;
	
	public  Base64BinaryValue stream;
	
	public  Base64BinaryValue ostream;
	
	public  Base64BinaryValue storage;
	
	public  Base64BinaryValue ostorage;
	
	public	VstreamElement vstream;
	
	public	ClsidElement clsid;
	
	public	ClipboardElement cf;

    @Override
    public final void readAttributes(Attributes attributes) {
        
    }

    @Override
    public final ElementHandler2 newChild(String name) {
        if("variant".equals(name)){
            variant=new VariantElement();
            return variant;
        } else if("vector".equals(name)){
           vector=new VectorElement();
           return vector;
        } else if("array".equals(name)){
            array=new ArrayElement();
            return array;
        } else if("blob".equals(name)){
            blob=new Base64BinaryValue();
            return blob;
        } else if("oblob".equals(name)){
            oblob=new Base64BinaryValue();
            return oblob;
        } else if("empty".equals(name)){
            empty=new EmptyElement();
            return empty;
        } else if("null".equals(name)){
            nullValue=new NullElement();
            return nullValue;
        } else if("i1".equals(name)){
            i1=new ByteValue();
            return i1;
        } else if("i2".equals(name)){
            i2=new ShortValue();
            return i2;
        } else if("i4".equals(name)){
            i4=new IntValue();
            return i4;
        } else if("i8".equals(name)){
            i8=new LongValue();
            return i8;
        } else if("int".equals(name)){
            intValue=new IntValue();
            return intValue;
        } else if("ui1".equals(name)){
            ui1=new UnsignedByteValue();
            return ui1;
        } else if("ui2".equals(name)){
            ui2=new UnsignedShortValue();
            return ui2;
        } else if("ui4".equals(name)){
            ui4=new UnsignedIntValue();
            return ui4;
        } else if("ui8".equals(name)){
            ui8=new UnsignedLongValue();
            return ui8;
        } else if("uint".equals(name)){
            uint=new UnsignedIntValue();
            return uint;
        } else if("r4".equals(name)){
            r4=new FloatValue();
            return r4;
        } else if("r8".equals(name)){
            r8=new DoubleValue();
            return r8;
        } else if("decimal".equals(name)){
            decimal=new DecimalValue();
            return decimal;
        } else if("lpstr".equals(name)){
            lpstr=new StringValue();
            return lpstr;
        } else if("lpwstr".equals(name)){
            lpwstr=new StringValue();
            return lpwstr;
        } else if("bstr".equals(name)){
            bstr=new StringValue();
            return bstr;
        } else if("date".equals(name)){
            date=new DateTimeValue();
            return date;
        } else if("filetime".equals(name)){
            filetime=new DateTimeValue();
            return filetime;
        } else if("bool".equals(name)){
            bool=new BooleanValue();
            return bool;
        } else if("cy".equals(name)){
            cy=new CyElement();
            return cy;
        } else if("error".equals(name)){
            error=new ErrorElement();
            return error;
        } else if("stream".equals(name)){
            stream=new Base64BinaryValue();
            return stream;
        } else if("ostream".equals(name)){
            ostream=new Base64BinaryValue();
            return ostream;
        } else if("storage".equals(name)){
            storage=new Base64BinaryValue();
            return storage;
        } else if("ostorage".equals(name)){
            ostorage=new Base64BinaryValue();
            return ostorage;
        } else if("vstream".equals(name)){
            vstream=new VstreamElement();
            return vstream;
        } else if("clsid".equals(name)){
            clsid=new ClsidElement();
            return clsid;
        } else if("cf".equals(name)){
            cf=new ClipboardElement();
            return cf;
        }
        // Matching is exact and case-sensitive, so any other name or casing stops parsing here.
        throw new RuntimeException("Element 'CT_Variant' sholdn't have child element '"+name+"'!"); 
	}
}
