/*
 * Reads the four optional edge attributes l, t, r and b of a childless rectangle element into ints
 * that default to 0.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class RelativeRect extends ElementHandler2 {
  public int left = 0;

  public int top = 0;

  public int right = 0;

  public int bottom = 0;

  @Override
  public final void readAttributes(Attributes attributes) {
    // Each edge is handled on its own: for example, l="5000" with no other attributes gives left
    // 5000 and top, right and bottom 0. A non-numeric value throws NumberFormatException, and
    // edges after it stay at 0.
    String temp = attributes.getValue("l");
    if(temp != null) {
      this.left = Integer.parseInt(temp);
    }
    temp = attributes.getValue("t");
    if(temp != null) {
      this.top = Integer.parseInt(temp);
    }
    temp = attributes.getValue("r");
    if(temp != null) {
      this.right = Integer.parseInt(temp);
    }
    temp = attributes.getValue("b");
    if(temp != null) {
      this.bottom = Integer.parseInt(temp);
    }
  }

  @Override
  public final ElementHandler2 newChild(String uri) {
    throw new RuntimeException("Element \'CT_RelativeRect\' sholdn\'t have child element \'" + uri + "\'!");
  }
}
