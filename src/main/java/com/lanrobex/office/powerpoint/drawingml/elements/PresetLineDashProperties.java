/*
 * Stores the optional val attribute of a preset line dash element as text and rejects every child.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class PresetLineDashProperties extends ElementHandler2 {
  public String value;

  @Override
  public final void readAttributes(Attributes attributes) {
    // A missing val leaves value null. The text is stored as given, without being checked against
    // any list of names.
    String temp = attributes.getValue("val");
    if(temp != null) {
      this.value = new String(temp);
    }
  }

  @Override
  public final ElementHandler2 newChild(String uri) {
    throw new RuntimeException("Element \'CT_PresetLineDashProperties\' sholdn\'t have child element \'" + uri + "\'!");
  }
}
