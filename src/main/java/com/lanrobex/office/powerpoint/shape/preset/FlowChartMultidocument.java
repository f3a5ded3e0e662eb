/*
 * Maps a three-sheet document symbol onto the shape. getPaths returns fill, outline and silhouette
 * builders whose fixed coordinates are scaled by the 21600 path size, while computeGuides converts
 * some of those same coordinates into shape units for the text box. The guide fields are shared
 * state, so computeGuides must run whenever width or height changes and before getTextRect. The
 * three paths repeat the same vertex numbers, so changing one sheet means editing the fill, the
 * outline and the silhouette together to keep them aligned.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.CubicTo;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Three stacked, offset sheets with a wavy bottom edge, drawn as three paths in a 21600x21600
 * coordinate space: a filled unstroked body, a stroked outline, and an unfilled unstroked outer
 * silhouette.
 */
public class FlowChartMultidocument extends ShapeGeometry {

    /**
     * All guides are in shape units, not path units; each is a fixed path coordinate times width
     * or height over 21600.
     */
    private double xTop,yTop,xRight,yBottom,xLeft;

    @Override
    public final void computeGuides() {
        // Guides convert the fixed 21600-unit path coordinates to shape units; yTop matches the
        // 3675 line where the front sheet's top edge sits, e.g. height 216 gives 36.75.
        yTop = 3675*height/21600.;
        // With height 432 this is 20782 * 432 / 21600 = 415.64.
        yBottom = 20782*height/21600.;
        xLeft = 9298*width/21600.;
        // xTop is computed but never read by getTextRect or buildPaths.
        xTop = 12286*width/21600.;
        // This is the front sheet's right edge at 18595 of 21600; width 216 gives 185.95,
        // truncated to 185 in the text box.
        xRight = 18595*width/21600.;
    }

    @Override
    public final Rect2 getTextRect() {
        // Text sits on the front sheet only: from its top edge (3675) down to the wave's lower
        // point (20782) and across to its right edge (18595).
        return new Rect2(
                0,
                (int)yTop,
                (int)xRight,
                (int)yBottom);
    }

    @Override
    public final List<PathBuilder> getPaths() {

        List<PathBuilder> builderList = new ArrayList<PathBuilder>();

        PathBuilder builder;

        builder = new PathBuilder();

        // The body fill opts out of extrusion and stroke, leaving the edges to the second builder.
        builder.setExtrusionOk(false);
        builder.setWidth(21600d);
        builder.setHeight(21600d);
        builder.setStroke(false);
        builder.add(new MoveTo(0,20782));
        // Bottom wave of the front sheet; the control points go below (23542) and above (18022)
        // the line, so the curve dips below 20782 between the endpoints.
        builder.add(new CubicTo(9298,23542,9298,18022,18595,18022));
        // After the wave reaches (18595,18022), the front sheet runs straight up its right edge to
        // y 3675 and then back left along the top.
        builder.add(new LineTo(18595,3675));
        builder.add(new LineTo(0,3675));
        builder.add(new ClosePath());
        // Each later subpath starts on an edge of the sheet before it, so the back sheets appear
        // to peek out from behind.
        builder.add(new MoveTo(1532,3675));
        // The middle sheet has its top at 1815 and its right edge at 20000. It ends by returning
        // to the front sheet's corner at (18595,3675).
        builder.add(new LineTo(1532,1815));
        builder.add(new LineTo(20000,1815));
        builder.add(new LineTo(20000,16252));
        builder.add(new CubicTo(19298,16252,18595,16352,18595,16352));
        builder.add(new LineTo(18595,3675));
        builder.add(new ClosePath());
        // The back sheet repeats the pattern one step further: from x 2972 to the full 21600
        // width, and from y 0 down to 14392. It finishes on the middle sheet's right edge.
        builder.add(new MoveTo(2972,1815));
        builder.add(new LineTo(2972,0));
        builder.add(new LineTo(21600,0));
        builder.add(new LineTo(21600,14392));
        builder.add(new CubicTo(20800,14392,20000,14467,20000,14467));
        builder.add(new LineTo(20000,1815));
        builder.add(new ClosePath());

        builderList.add(builder);

        builder = new PathBuilder();

        builder.setExtrusionOk(false);
        // This builder leaves stroke unset, while the first and third call setStroke(false), so it
        // is the only one of the three that does not turn stroking off.
        builder.setFillMode(FillMode.None);
        builder.setWidth(21600d);
        builder.setHeight(21600d);
        builder.add(new MoveTo(0,3675));
        builder.add(new LineTo(18595,3675));
        builder.add(new LineTo(18595,18022));
        // The outline traces the front sheet in the opposite direction to the fill, so this cubic
        // uses the control points in reverse order.
        builder.add(new CubicTo(9298,18022,9298,23542,0,20782));
        builder.add(new ClosePath());
        // The back-sheet outlines are left open, with no ClosePath, so edges hidden behind the
        // sheet in front are not stroked.
        builder.add(new MoveTo(1532,3675));
        builder.add(new LineTo(1532,1815));
        builder.add(new LineTo(20000,1815));
        builder.add(new LineTo(20000,16252));
        builder.add(new CubicTo(19298,16252,18595,16352,18595,16352));
        builder.add(new MoveTo(2972,1815));
        builder.add(new LineTo(2972,0));
        builder.add(new LineTo(21600,0));
        builder.add(new LineTo(21600,14392));
        builder.add(new CubicTo(20800,14392,20000,14467,20000,14467));

        builderList.add(builder);

        builder = new PathBuilder();

        // The silhouette neither fills nor strokes and, unlike the other two builders, does not
        // call setExtrusionOk(false).
        builder.setFillMode(FillMode.None);
        builder.setWidth(21600d);
        builder.setHeight(21600d);
        builder.setStroke(false);
        // This path is the union outline of all three sheets, traced once clockwise from the
        // bottom-left corner.
        builder.add(new MoveTo(0,20782));
        builder.add(new CubicTo(9298,23542,9298,18022,18595,18022));
        builder.add(new LineTo(18595,16352));
        // The two cubics on the right side repeat the back-sheet curves with their control points
        // swapped, because this path travels each curve in the opposite direction.
        builder.add(new CubicTo(18595,16352,19298,16252,20000,16252));
        builder.add(new LineTo(20000,14467));
        builder.add(new CubicTo(20000,14467,20800,14392,21600,14392));
        builder.add(new LineTo(21600,0));
        builder.add(new LineTo(2972,0));
        builder.add(new LineTo(2972,1815));
        builder.add(new LineTo(1532,1815));
        builder.add(new LineTo(1532,3675));
        builder.add(new LineTo(0,3675));
        builder.add(new ClosePath());

        builderList.add(builder);

        return builderList;
    }
}
