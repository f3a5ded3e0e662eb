/*
 * Captures a polar adjust handle element: readAttributes copies six optional attributes as raw
 * strings, and newChild builds the single allowed pos child. No attribute is parsed or
 * range-checked here, so the fields hold the text exactly as written.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class PolarAdjustHandle extends ElementHandler2 {
  public String gdRefR;

  public String minR;

  public String maxR;

  public String gdRefAng;

  public String minAng;

  public String maxAng;

  public AdjPoint2D pos;

  @Override
  public final void readAttributes(Attributes attributes) {
    // Each attribute is copied only when present; an absent one leaves its field at its previous
    // value, which is null on a fresh handler.
    String temp = attributes.getValue("gdRefR");
    if(temp != null) {
      this.gdRefR = new String(temp);
    }
    temp = attributes.getValue("minR");
    if(temp != null) {
      this.minR = new String(temp);
    }
    temp = attributes.getValue("maxR");
    if(temp != null) {
      this.maxR = new String(temp);
    }
    temp = attributes.getValue("gdRefAng");
    if(temp != null) {
      this.gdRefAng = new String(temp);
    }
    temp = attributes.getValue("minAng");
    if(temp != null) {
      this.minAng = new String(temp);
    }
    temp = attributes.getValue("maxAng");
    if(temp != null) {
      this.maxAng = new String(temp);
    }
  }

  @Override
  public final ElementHandler2 newChild(String uri) {
    // A second pos child replaces the first, so only the last one read is kept.
    if("pos".equals(uri)) {
      this.pos = new AdjPoint2D();
      return this.pos;
    }
    throw new RuntimeException("Element \'CT_PolarAdjustHandle\' sholdn\'t have child element \'" + uri + "\'!");
  }
}
