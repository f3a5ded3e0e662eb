/*
 * Reads a required prst name and an optional avLst guide list for a preset text shape element, in
 * the same way as the preset geometry handler.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class PresetTextShape extends ElementHandler2 {
  public String preset;
  public GeomGuideList avList;

  @Override
  public final void readAttributes(Attributes attributes) {
    // prst has no null check, so a missing attribute throws NullPointerException.
    String temp = attributes.getValue("prst");
    this.preset = new String(temp);
  }

  @Override
  public final ElementHandler2 newChild(String uri) {
    // A repeated avLst replaces the earlier one.
    if("avLst".equals(uri)) {
      this.avList = new GeomGuideList();
      return this.avList;
    }
    throw new RuntimeException("Element \'CT_PresetTextShape\' sholdn\'t have child element \'" + uri + "\'!");
  }
}
