/*
 * Reads one required integer val attribute into angle and accepts no children.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class PositiveFixedAngle extends ElementHandler2 {
  public int angle;

  @Override
  public final void readAttributes(Attributes attributes) {
    // There is no null check: a missing val makes Integer.parseInt throw NumberFormatException, as
    // does text outside int range.
    this.angle = Integer.parseInt(attributes.getValue("val"));
  }

  @Override
  public final ElementHandler2 newChild(String uri) {
    throw new RuntimeException("Element \'CT_PositiveFixedAngle\' sholdn\'t have child element \'" + uri + "\'!");
  }

}
