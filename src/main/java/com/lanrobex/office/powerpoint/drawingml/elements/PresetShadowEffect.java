/*
 * Reads a preset shadow element: a required prst name, optional dist and dir numbers with zero
 * defaults, and a colour child of six possible kinds. Each colour kind has its own field, so
 * newChild sets only the one whose name matches and leaves the others null.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class PresetShadowEffect extends ElementHandler2 {

  public String preset;

  public long distance = 0L;

  public int direction = 0;

  public ScRgbColor scrgbColor;

  public SRgbColor srgbColor;

  public HslColor hslColor;

  public SystemColor sysColor;

  public SchemeColor schemeColor;

  public PresetColor prstColor;

  @Override
  public final void readAttributes(Attributes attributes) {
    // prst must be present. new String throws NullPointerException on a missing attribute, before
    // dist or dir are read.
    String temp = attributes.getValue("prst");
    this.preset = new String(temp);

    // dist is parsed as long and dir as int. When absent, both keep their zero initialisers;
    // non-numeric text throws NumberFormatException.
    temp = attributes.getValue("dist");
    if(temp != null) {
      distance = Long.parseLong(temp);
    }
    temp = attributes.getValue("dir");
    if(temp != null) {
      direction = Integer.parseInt(temp);
    }
  }

  @Override
  public final ElementHandler2 newChild(String uri) {
    // A repeated colour child of the same kind replaces the earlier one. Children of different
    // kinds each fill their own field.
    if("scrgbClr".equals(uri)) {
      this.scrgbColor = new ScRgbColor();
      return this.scrgbColor;
    }
    if("srgbClr".equals(uri)) {
      this.srgbColor = new SRgbColor();
      return this.srgbColor;
    }
    if("hslClr".equals(uri)) {
      this.hslColor = new HslColor();
      return this.hslColor;
    }
    if("sysClr".equals(uri)) {
      this.sysColor = new SystemColor();
      return this.sysColor;
    }
    if("schemeClr".equals(uri)) {
      this.schemeColor = new SchemeColor();
      return this.schemeColor;
    }
    if("prstClr".equals(uri)) {
      this.prstColor = new PresetColor();
      return this.prstColor;
    }
    throw new RuntimeException("Element \'CT_PresetShadowEffect\' sholdn\'t have child element \'" + uri + "\'!");
  }
}
