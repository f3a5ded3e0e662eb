/*
 * Reads a relationship id from the "link" attribute in the relationships namespace, and accepts an
 * optional "extLst" child stored as an OfficeArtExtensionList; other children throw
 * RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class VideoFile extends ElementHandler2
{
    public String relationshipId;
    
    public OfficeArtExtensionList extensionList;
    
    @Override
    public final void readAttributes(Attributes attrs)
    {
        String v;
        // The lookup uses the namespace URI and the local name, so an attribute named "link"
        // without that namespace is not found.
        v = attrs.getValue(
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships",
                "link");
        // When the attribute is absent, v is null and new String(v) throws NullPointerException.
        relationshipId = new String(v);
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        if ("extLst".equals(name))
        {
            extensionList = new OfficeArtExtensionList();
            return extensionList;
        }
        else
            throw new RuntimeException("Element 'CT_VideoFile' "
                    + "sholdn't have child element '" + name + "'!");
    }

}
