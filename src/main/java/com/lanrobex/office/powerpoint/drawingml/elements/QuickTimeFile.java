/*
 * Reads a media file reference element: the link attribute in the office relationships namespace
 * and an optional extLst child.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class QuickTimeFile extends ElementHandler2 {
  public String link;
  public OfficeArtExtensionList extLst;

  @Override
  public final void readAttributes(Attributes attributes) {
    // The lookup is by namespace and local name, so a link attribute without that namespace is not
    // found. When link is missing, new String then throws NullPointerException.
    String temp = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "link");
    this.link = new String(temp);
  }

  @Override
  public final ElementHandler2 newChild(String uri) {
    // A repeated extLst replaces the earlier one.
    if("extLst".equals(uri)) {
      this.extLst = new OfficeArtExtensionList();
      return this.extLst;
    }
    throw new RuntimeException("Element \'CT_QuickTimeFile\' sholdn\'t have child element \'" + uri + "\'!");
  }
}
