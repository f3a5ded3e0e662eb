package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * CT_Scene3D
 * 
 * Specifies the light rig and camera type to use to visually render the shape
 * and an optional preset backdrop for the scene.
 * 
 * <complexType name="CT_Scene3D"> <sequence> <element name="camera"
 * type="CT_Camera" minOccurs="1" maxOccurs="1"/> <element name="lightRig"
 * type="CT_LightRig" minOccurs="1" maxOccurs="1"/> <element name="backdrop"
 * type="CT_Backdrop" minOccurs="0" maxOccurs="1"/> <element name="extLst" type=
 * "CT_OfficeArtExtensionList" minOccurs="0" maxOccurs="1"/> </sequence>
 * </complexType>
 * 
 */
public final class Scene3D extends ElementHandler2 {
    /**
     * Each child is kept in a single field, so a repeated child overwrites the earlier one. camera
     * and lightRig stay null if absent, even though the schema requires them.
     */
    public Camera camera;
    public LightRig lightRig;
    public Backdrop backdrop;
    public OfficeArtExtensionList extensionList;

    @Override
    public final void readAttributes(Attributes attributes) {
    }

    @Override
    public final ElementHandler2 newChild(String s) {
        ElementHandler2 element = null;
        // The child order is not enforced, and any recognised child is accepted in any position.
        if ("camera".equals(s))
            element = camera = new Camera();
        else if ("lightRig".equals(s))
            element = lightRig = new LightRig();
        else if ("backdrop".equals(s))
            element = backdrop = new Backdrop();
        else if ("extLst".equals(s))
            element = extensionList = new OfficeArtExtensionList();
        else
            throw new RuntimeException((new StringBuilder("Element 'CT_Scene3D' sholdn't have child element '")).append(s).append("'!").toString());
        return element;
    }
}
