/*
 * Reads one required integer val attribute into value and accepts no children.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class PositivePercentage extends ElementHandler2 {
  public int value;

  @Override
  public final void readAttributes(Attributes attributes) {
    // A missing or non-numeric val makes Integer.parseInt throw NumberFormatException; any int,
    // including a negative one, is stored.
    this.value = Integer.parseInt(attributes.getValue("val"));
  }

  @Override
  public final ElementHandler2 newChild(String uri) {
    throw new RuntimeException("Element \'CT_PositivePercentage\' sholdn\'t have child element \'" + uri + "\'!");
  }
}
