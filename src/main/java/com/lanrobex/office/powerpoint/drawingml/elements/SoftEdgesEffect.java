package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * CT_SoftEdgesEffect
 * 
 * Specifies soft edges. Edges are blurred and faded on the outer fringes. The
 * rad attribute specifies how wide the blur extends outward beyond the original
 * edge.
 * 
 * 
 * <complexType name="CT_SoftEdgesEffect"> <attribute name="rad"
 * type="ST_PositiveCoordinate" use="required"/> </complexType>
 * 
 */
public final class SoftEdgesEffect extends ElementHandler2 {
    /**
     * A long holds the full ST_PositiveCoordinate range. No check is made against negative values.
     */
    public long radius;

    @Override
    public final void readAttributes(Attributes attributes) {
        // rad is required. If it is missing, null is passed to parseLong, which throws
        // NumberFormatException.
        radius = Long.parseLong(attributes.getValue("rad"));
    }

    @Override
    public final ElementHandler2 newChild(String s) {
        throw new RuntimeException((new StringBuilder(
                "Element 'CT_SoftEdgesEffect' sholdn't have child element '")).append(s).append("'!").toString());
    }
}
