package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * CT_ShapeProperties
 * 
 * Specifies the visual shape properties that can be applied to a picture. These
 * properties include the shape fill, outline, geometry, effects, and shape
 * black-and-white editing mode.
 * 
 * 
 * <complexType name="CT_ShapeProperties"> <sequence> <element name="xfrm" type=
 * "CT_Transform2D" minOccurs="0" maxOccurs="1"/> <choice minOccurs="0"
 * maxOccurs="1"> <element name="custGeom" type="CT_CustomGeometry2D"/> <element
 * name="prstGeom" type="CT_PresetGeometry2D"/> </choice> <choice minOccurs="0"
 * maxOccurs="1"> <element name="noFill" type="CT_NoFillProperties"/> <element
 * name="solidFill" type="CT_SolidColorFillProperties"/> <element name=
 * "gradFill" type="CT_GradientFillProperties"/> <element name="blipFill" type=
 * "CT_BlipFillProperties"/> <element name="pattFill" type=
 * "CT_PatternFillProperties"/> <element name="grpFill" type=
 * "CT_GroupFillProperties"/> </choice> <element name="ln" type=
 * "CT_LineProperties" minOccurs="0" maxOccurs="1"/> <choice minOccurs="0"
 * maxOccurs="1"> <element name="effectLst" type="CT_EffectList"/> <element
 * name="effectDag" type="CT_EffectContainer"/> </choice> <element name="scene3d"
 * type="CT_Scene3D" minOccurs="0" maxOccurs="1"/> <element name="sp3d" type=
 * "CT_Shape3D" minOccurs="0" maxOccurs="1"/> <element name="extLst" type=
 * "CT_OfficeArtExtensionList" minOccurs="0" maxOccurs="1"/> </sequence>
 * <attribute name="bwMode" type="a:ST_BlackWhiteMode" use="optional"/>
 * </complexType>
 * 
 */
public final class ShapeProperties extends ElementHandler2 {
    /**
     * bwMode stays null when absent, since the schema gives it no default.
     */
    public String blackWhiteMode;
    public Transform2D transform;
    public CustomGeometry2D customGeometry;
    public PresetGeometry2D presetGeometry;
    public NoFillProperties noFill;
    public SolidColorFillProperties solidFill;
    public GradientFillProperties gradientFill;
    public BlipFillProperties blipFill;
    public PatternFillProperties patternFill;
    public GroupFillProperties groupFill;
    public LineProperties outline;
    public EffectList effectList;
    public EffectContainer effectDag;
    public Scene3D scene3D;
    public Shape3D shape3D;
    public OfficeArtExtensionList extensionList;

    @Override
    public final void readAttributes(Attributes attributes) {
        String s = attributes.getValue("bwMode");
        if (s != null)
            blackWhiteMode = new String(s);
    }

    @Override
    public final ElementHandler2 newChild(String s) {
        ElementHandler2 element = null;
        if ("xfrm".equals(s))
            element = transform = new Transform2D();
        else if ("custGeom".equals(s))
            element = customGeometry = new CustomGeometry2D();
        else if ("prstGeom".equals(s))
            element = presetGeometry = new PresetGeometry2D();
        else if ("noFill".equals(s))
            element = noFill = new NoFillProperties();
        else if ("solidFill".equals(s))
            element = solidFill = new SolidColorFillProperties();
        else if ("gradFill".equals(s))
            element = gradientFill = new GradientFillProperties();
        else if ("blipFill".equals(s))
            element = blipFill = new BlipFillProperties();
        else if ("pattFill".equals(s))
            element = patternFill = new PatternFillProperties();
        else if ("grpFill".equals(s))
            element = groupFill = new GroupFillProperties();
        else if ("ln".equals(s))
            element = outline = new LineProperties();
        else if ("effectLst".equals(s))
            element = effectList = new EffectList();
        else if ("effectDag".equals(s))
            element = effectDag = new EffectContainer();
        else if ("scene3d".equals(s))
            element = scene3D = new Scene3D();
        else if ("sp3d".equals(s))
            element = shape3D = new Shape3D();
        else if ("extLst".equals(s))
            element = extensionList = new OfficeArtExtensionList();
        else
            throw new RuntimeException((new StringBuilder(
                    "Element 'CT_ShapeProperties' sholdn't have child element '")).append(s).append("'!").toString());
        return element;
    }
}
