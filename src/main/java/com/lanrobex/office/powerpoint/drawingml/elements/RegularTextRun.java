/*
 * Builds a text run from its optional rPr character properties child and its t text child; no
 * attributes of the element itself are read.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.schematypes.StringValue;

/**
 * The class is not final, but both overrides are, so a subclass cannot change how attributes or
 * children are handled.
 */
public class RegularTextRun extends ElementHandler2 {

  public TextCharacterPropertiesHandler runProperties;

  public StringValue text;


  @Override
  public final void readAttributes(Attributes attributes) {
  }

  @Override
  public final ElementHandler2 newChild(String localName) {
    // A repeated rPr or t child replaces the field set by the earlier one of the same name.
    if ("rPr".equals(localName)) {
      this.runProperties = new TextCharacterPropertiesHandler();
      return this.runProperties;
    }
    if ("t".equals(localName)) {
      this.text = new StringValue();
      return this.text;
    }
    throw new RuntimeException("Element \'CT_RegularTextRun\' sholdn\'t have child element \'" + localName + "\'!");
  }

}
