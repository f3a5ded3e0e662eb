/*
 * Reads the optional tx and ty attributes of a childless offset element as ints, each defaulting
 * to 0.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class RelativeOffsetEffect extends ElementHandler2 {
  public int translateX = 0;

  public int translateY = 0;

  @Override
  public final void readAttributes(Attributes attributes) {
    // An absent attribute leaves its field at 0, so an element with neither gives a translation of
    // (0, 0). A non-numeric value throws NumberFormatException.
    String temp = attributes.getValue("tx");
    if(temp != null) {
      this.translateX = Integer.parseInt(temp);
    }
    temp = attributes.getValue("ty");
    if(temp != null) {
      this.translateY = Integer.parseInt(temp);
    }
  }

  @Override
  public final ElementHandler2 newChild(String uri) {
    throw new RuntimeException("Element \'CT_RelativeOffsetEffect\' sholdn\'t have child element \'" + uri + "\'!");
  }
}
