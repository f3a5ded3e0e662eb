/*
 * Reads a reflection effect element whose fourteen attributes are all optional; each field starts
 * at a default and is overwritten only when its attribute is present. The element accepts no
 * children.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class ReflectionEffect extends ElementHandler2 {
  public long blurRadius = 0L;

  /**
   * The defaults start the fade at position 0 with alpha 100000 and end it at position 100000 with
   * alpha 0, with scales at 100000 and skews at 0.
   */
  public int startAlpha = 100000;

  public int startPos = 0;

  public int endAlpha = 0;

  public int endPos = 100000;

  public long distance = 0L;

  public int direction = 0;

  public int fadeDirection = 5400000;

  public int scaleX = 100000;

  public int scaleY = 100000;

  public int skewX = 0;

  public int skewY = 0;

  /**
   * alignment defaults to the text b and, when present, is stored as given without checking it
   * against known values.
   */
  public String alignment = "b";

  public boolean rotateWithShape = true;

  @Override
  public final void readAttributes(Attributes attributes) {
    // blurRad and dist are parsed as long and the other numeric attributes as int. A present but
    // non-numeric value throws NumberFormatException and stops the remaining attributes from being
    // read.
    String temp = attributes.getValue("blurRad");
    if(temp != null) {
      this.blurRadius = Long.parseLong(temp);
    }
    temp = attributes.getValue("stA");
    if(temp != null) {
      this.startAlpha = Integer.parseInt(temp);
    }
    temp = attributes.getValue("stPos");
    if(temp != null) {
      this.startPos = Integer.parseInt(temp);
    }
    temp = attributes.getValue("endA");
    if(temp != null) {
      this.endAlpha = Integer.parseInt(temp);
    }
    temp = attributes.getValue("endPos");
    if(temp != null) {
      this.endPos = Integer.parseInt(temp);
    }
    temp = attributes.getValue("dist");
    if(temp != null) {
      this.distance = Long.parseLong(temp);
    }
    temp = attributes.getValue("dir");
    if(temp != null) {
      this.direction = Integer.parseInt(temp);
    }
    temp = attributes.getValue("fadeDir");
    if(temp != null) {
      this.fadeDirection = Integer.parseInt(temp);
    }
    temp = attributes.getValue("sx");
    if(temp != null) {
      this.scaleX = Integer.parseInt(temp);
    }
    temp = attributes.getValue("sy");
    if(temp != null) {
      this.scaleY = Integer.parseInt(temp);
    }
    temp = attributes.getValue("kx");
    if(temp != null) {
      this.skewX = Integer.parseInt(temp);
    }
    temp = attributes.getValue("ky");
    if(temp != null) {
      this.skewY = Integer.parseInt(temp);
    }
    temp = attributes.getValue("algn");
    if(temp != null) {
      this.alignment = new String(temp);
    }
    temp = attributes.getValue("rotWithShape");
    if(temp != null) {
      // Accepts true in any letter case or the text 1. Anything else, such as 0 or false, gives
      // false, so a present attribute can turn off the true default.
      this.rotateWithShape = Boolean.parseBoolean(temp) || "1".equals(temp);
    }
  }

  @Override
  public final ElementHandler2 newChild(String uri) {
    throw new RuntimeException("Element \'CT_ReflectionEffect\' sholdn\'t have child element \'" + uri + "\'!");
  }
}
