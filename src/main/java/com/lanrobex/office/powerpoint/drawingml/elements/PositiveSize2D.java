/*
 * Reads the cx and cy attributes of a childless size element into width and height as longs.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class PositiveSize2D extends ElementHandler2 {
  public long width;
  public long height;

  @Override
  public final void readAttributes(Attributes attributes) {
    // Both attributes are required. cx is parsed first, so if it fails, height is never set;
    // Long.parseLong throws on a missing or non-numeric value.
    this.width = Long.parseLong(attributes.getValue("cx"));
    this.height = Long.parseLong(attributes.getValue("cy"));
  }

  @Override
  public final ElementHandler2 newChild(String uri) {
    throw new RuntimeException("Element \'CT_PositiveSize2D\' sholdn\'t have child element \'" + uri + "\'!");
  }
}
