/*
 * Reads a required prst name and an optional avLst guide list for a preset geometry element.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class PresetGeometry2D extends ElementHandler2 {
  public String preset;
  public GeomGuideList avList;

  @Override
  public final void readAttributes(Attributes attributes) {
    // prst is read without a null check, so a missing attribute makes new String throw
    // NullPointerException.
    String temp = attributes.getValue("prst");
    this.preset = new String(temp);
  }

  @Override
  public final ElementHandler2 newChild(String uri) {

    // Only avLst is accepted; a repeated one replaces the earlier list.
    if("avLst".equals(uri)) {
      this.avList = new GeomGuideList();
      return this.avList;
    }
    throw new RuntimeException("Element \'CT_PresetGeometry2D\' sholdn\'t have child element \'" + uri + "\'!");
  }

}
