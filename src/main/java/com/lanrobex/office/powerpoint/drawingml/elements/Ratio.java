/*
 * Reads the required n and d attributes of a childless ratio element into numerator and
 * denominator.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class Ratio extends ElementHandler2 {

  public long numerator;

  public long denominator;

  @Override
  public final void readAttributes(Attributes attributes) {
    // Both are parsed with Long.parseLong, which throws on a missing or non-numeric value. A zero
    // denominator is stored as is, so code dividing by it must handle zero itself.
    this.numerator = Long.parseLong(attributes.getValue("n"));
    this.denominator = Long.parseLong(attributes.getValue("d"));
  }

  @Override
  public final ElementHandler2 newChild(String uri) {
    throw new RuntimeException("Element \'CT_Ratio\' sholdn\'t have child element \'" + uri + "\'!");
  }

}
