/*
 * Builds an action button showing a document icon: a tall rectangle with its top-right corner cut
 * on a diagonal, centred in the box. computeGuides derives the icon bounds and the corner size
 * from the shorter side. getPaths emits five passes: the box with the icon as a second subpath,
 * the icon body in a lighter shade, the corner triangle in a darker shade, the icon outline with
 * its fold line, and the box outline.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a centred icon inside the shape: a rectangle with its top right corner cut off, the cut
 * shaded darker, over a full-frame background and outline.
 */
public class ActionButtonDocument extends ShapeGeometry
{
    /**
     * Icon bounds: left/right and top/bottom. innerLeft is where the cut meets the top edge, and
     * innerTop is where it meets the right edge.
     */
    private double left;
    private double top;
    private double innerLeft;
    private double right;
    private double innerTop;
    private double bottom;

    @Override
    public final void computeGuides()
    {
        // icon box centred in the shape, 3/4 of the shorter side high
        final double halfHeight = Math.min(width, height) * 3 / 8;
        top = height / 2 - halfHeight;
        bottom = height / 2 + halfHeight;
        // The icon is narrower than tall: 9/32 against 3/8 of the shorter side. With a 320 by 320
        // shape, left=230? no: left=160-90=70, right=250, top=40, bottom=280.
        final double halfWidth = Math.min(width, height) * 9 / 32;
        left = width / 2 - halfWidth;
        right = width / 2 + halfWidth;
        // size of the cut-off top right corner
        final double corner = Math.min(width, height) * 3 / 16;
        innerLeft = right - corner;
        innerTop = top + corner;
    }

    @Override
    public final Rect2 getTextRect()
    {
        // The text area covers the whole box; the icon does not inset it.
        return new Rect2(0, 0, (int) width, (int) height);
    }

    @Override
    public final List getPaths()
    {
        final List list = new ArrayList();

        final PathBuilder pb = new PathBuilder();
        pb.setExtrusionOk(false);
        pb.setStroke(false);
        pb.add(new MoveTo(0.0, 0.0));
        pb.add(new LineTo(width, 0.0));
        pb.add(new LineTo(width, height));
        pb.add(new LineTo(0.0, height));
        pb.add(new ClosePath());
        // Second subpath over the outer rectangle cuts the icon out of the background fill,
        // leaving it as a hole.
        pb.add(new MoveTo(left, top));
        pb.add(new LineTo(innerLeft, top));
        pb.add(new LineTo(right, innerTop));
        pb.add(new LineTo(right, bottom));
        pb.add(new LineTo(left, bottom));
        pb.add(new ClosePath());
        list.add(pb);

        // The icon body, including the corner notch, in a lighter shade than the folded corner
        // below.
        final PathBuilder pb2 = new PathBuilder();
        pb2.setExtrusionOk(false);
        pb2.setFillMode(FillMode.DarkenLess);
        pb2.setStroke(false);
        // The body steps in around the whole corner square, leaving that square's lower-left
        // triangle to pb3. Together the two fill exactly the outline cut out of pb above.
        pb2.add(new MoveTo(left, top));
        pb2.add(new LineTo(innerLeft, top));
        pb2.add(new LineTo(innerLeft, innerTop));
        pb2.add(new LineTo(right, innerTop));
        pb2.add(new LineTo(right, bottom));
        pb2.add(new LineTo(left, bottom));
        pb2.add(new ClosePath());
        list.add(pb2);

        // The triangle of the cut corner, shaded darker than the body.
        final PathBuilder pb3 = new PathBuilder();
        pb3.setExtrusionOk(false);
        pb3.setFillMode(FillMode.Darken);
        pb3.setStroke(false);
        // Right-angled triangle with its corner at (innerLeft, innerTop); its hypotenuse is the
        // diagonal cut.
        pb3.add(new MoveTo(innerLeft, top));
        pb3.add(new LineTo(innerLeft, innerTop));
        pb3.add(new LineTo(right, innerTop));
        pb3.add(new ClosePath());
        list.add(pb3);

        // Outline of the icon plus the fold line; the second subpath stays open so only two edges
        // of the corner are drawn.
        final PathBuilder pb4 = new PathBuilder();
        pb4.setExtrusionOk(false);
        pb4.setFillMode(FillMode.None);
        // The first subpath repeats the hole outline from pb, so the stroke follows the diagonal
        // cut.
        pb4.add(new MoveTo(left, top));
        pb4.add(new LineTo(innerLeft, top));
        pb4.add(new LineTo(right, innerTop));
        pb4.add(new LineTo(right, bottom));
        pb4.add(new LineTo(left, bottom));
        pb4.add(new ClosePath());
        pb4.add(new MoveTo(right, innerTop));
        pb4.add(new LineTo(innerLeft, innerTop));
        pb4.add(new LineTo(innerLeft, top));
        list.add(pb4);

        // Stroked outline of the whole frame, drawn last so it sits on top of the fills.
        final PathBuilder pb5 = new PathBuilder();
        // Only the fill mode is changed here, so stroke and extrusion keep PathBuilder's defaults.
        pb5.setFillMode(FillMode.None);
        pb5.add(new MoveTo(0.0, 0.0));
        pb5.add(new LineTo(width, 0.0));
        pb5.add(new LineTo(width, height));
        pb5.add(new LineTo(0.0, height));
        pb5.add(new ClosePath());
        list.add(pb5);

        // Passes are returned in the order they were added, with the frame outline last.
        return list;
    }
}
