package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * CT_ShapeLocking
 * 
 * This element specifies a set of constraints on how the parent shape can be
 * manipulated in the user interface. These properties allow certain
 * interactions with a shape to be disallowed which otherwise would be allowed
 * by default.
 * 
 * The noGrp attribute specifies that the parent shape can not be grouped.
 * 
 * The noSelect attribute specifies that the parent shape can not be selected.
 * 
 * The noRot attribute specifies that the parent shape can not be rotated.
 * 
 * The noChangeAspect attribute specifies that the aspect ratio of the parent
 * shape is fixed.
 * 
 * The noMove attribute specifies that the parent shape can not be moved.
 * 
 * The noResize attribute specifies that the parent shape can not be resized.
 * 
 * The noEditPoints attribute specifies if the parent shape's points can be
 * edited.
 * 
 * The noAdjustHandles attribute determines whether or not the adjustment
 * handles on an adjustable shape can be altered through the user interface.
 * 
 * The noChangeArrowheads attribute specifies whether the arrowheads for the
 * parent connector can be modified.
 * 
 * The noChangeShapeType attribute specifies whether the type of the parent
 * shape can be changed.
 * 
 * The noTextEdit attribute specifies whether the text for the parent shape can
 * be edited.
 * 
 * 
 * <complexType name="CT_ShapeLocking"> <sequence> <element name="extLst" type=
 * "CT_OfficeArtExtensionList" minOccurs="0" maxOccurs="1"/> </sequence>
 * <attribute name="noGrp" type="xsd:boolean" use="optional" default="false"/>
 * <attribute name="noSelect" type="xsd:boolean" use="optional" default=
 * "false"/> <attribute name="noRot" type="xsd:boolean" use="optional" default=
 * "false"/> <attribute name="noChangeAspect" type="xsd:boolean" use="optional"
 * default="false"/> <attribute name="noMove" type="xsd:boolean" use="optional"
 * default="false"/> <attribute name="noResize" type="xsd:boolean" use=
 * "optional" default="false"/> <attribute name="noEditPoints" type="xsd:boolean"
 * use="optional" default="false"/> <attribute name="noAdjustHandles" type=
 * "xsd:boolean" use="optional" default="false"/> <attribute
 * name="noChangeArrowheads" type="xsd:boolean" use="optional" default="false"/>
 * <attribute name="noChangeShapeType" type="xsd:boolean" use="optional" default=
 * "false"/> <attribute name="noTextEdit" type="xsd:boolean" use="optional"
 * default="false"/> </complexType>
 * 
 */
public final class ShapeLocking extends ElementHandler2 {
    /**
     * Every flag defaults to false, matching the schema, so an absent attribute leaves the action
     * allowed.
     */
    public boolean noGroup;
    public boolean noSelect;
    public boolean noRotate;
    public boolean noChangeAspect;
    public boolean noMove;
    public boolean noResize;
    public boolean noEditPoints;
    public boolean noAdjustHandles;
    public boolean noChangeArrowheads;
    public boolean noChangeShapeType;
    public boolean noTextEdit;
    public OfficeArtExtensionList extensionList;

    /**
     * The explicit false values restate the Java defaults. They keep the schema defaults visible
     * next to the fields.
     */
    public ShapeLocking() {
        noGroup = false;
        noSelect = false;
        noRotate = false;
        noChangeAspect = false;
        noMove = false;
        noResize = false;
        noEditPoints = false;
        noAdjustHandles = false;
        noChangeArrowheads = false;
        noChangeShapeType = false;
        noTextEdit = false;
    }

    @Override
    public final void readAttributes(Attributes attributes) {
        // xsd:boolean accepts "true", "false", "1" and "0". Boolean.parseBoolean alone misses "1",
        // hence the extra check. parseBoolean ignores case, so "TRUE" also reads as true. Any
        // other text, such as "yes", reads as false rather than failing.
        String s = attributes.getValue("noGrp");
        if (s != null)
            noGroup = Boolean.parseBoolean(s) || "1".equals(s);
        s = attributes.getValue("noSelect");
        if (s != null)
            noSelect = Boolean.parseBoolean(s) || "1".equals(s);
        s = attributes.getValue("noRot");
        if (s != null)
            noRotate = Boolean.parseBoolean(s) || "1".equals(s);
        s = attributes.getValue("noChangeAspect");
        if (s != null)
            noChangeAspect = Boolean.parseBoolean(s) || "1".equals(s);
        s = attributes.getValue("noMove");
        if (s != null)
            noMove = Boolean.parseBoolean(s) || "1".equals(s);
        s = attributes.getValue("noResize");
        if (s != null)
            noResize = Boolean.parseBoolean(s) || "1".equals(s);
        s = attributes.getValue("noEditPoints");
        if (s != null)
            noEditPoints = Boolean.parseBoolean(s) || "1".equals(s);
        s = attributes.getValue("noAdjustHandles");
        if (s != null)
            noAdjustHandles = Boolean.parseBoolean(s) || "1".equals(s);
        s = attributes.getValue("noChangeArrowheads");
        if (s != null)
            noChangeArrowheads = Boolean.parseBoolean(s) || "1".equals(s);
        s = attributes.getValue("noChangeShapeType");
        if (s != null)
            noChangeShapeType = Boolean.parseBoolean(s) || "1".equals(s);
        s = attributes.getValue("noTextEdit");
        if (s != null)
            noTextEdit = Boolean.parseBoolean(s) || "1".equals(s);
    }

    @Override
    public final ElementHandler2 newChild(String s) {
        ElementHandler2 element = null;
        if ("extLst".equals(s))
            element = extensionList = new OfficeArtExtensionList();
        else
            throw new RuntimeException((new StringBuilder(
                    "Element 'CT_ShapeLocking' sholdn't have child element '")).append(s).append("'!").toString());
        return element;
    }
}
