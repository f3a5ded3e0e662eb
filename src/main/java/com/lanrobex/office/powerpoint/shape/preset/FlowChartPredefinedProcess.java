/*
 * Builds a rectangle with two inner vertical rules from three builders, with a text box between
 * the rules. computeGuides keeps textRight from the width and getTextRect reads it, so it must run
 * for the current size first. The fill and the outline repeat the same unit square. The inner
 * lines use an 8x8 space so that their positions match the 1/8 and 7/8 text edges.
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
 * Rectangle with two vertical inner lines one-eighth in from each side, drawn as fill, inner
 * lines, then outline.
 */
public class FlowChartPredefinedProcess extends ShapeGeometry {

    private double textRight;

    @Override
    public final void computeGuides() {
        // Text sits between the inner lines: width 160 gives a box from 20 to 140.
        textRight = width * 7 / 8.;
    }

    @Override
    public final Rect2 getTextRect() {
        // The left edge is width/8; width 100 gives 12.5, truncated to 12, and textRight 87.5 is
        // truncated to 87.
        return new Rect2(
                (int)(width / 8.),
                0,
                (int)textRight,
                (int)height);
    }

    @Override
    public final List<PathBuilder> getPaths() {

        List<PathBuilder> builderList = new ArrayList<PathBuilder>();

        PathBuilder builder;

        builder = new PathBuilder();

        builder.setExtrusionOk(false);
        // The unit-square fill does not stroke; the third builder draws the border.
        builder.setStroke(false);
        builder.setWidth(1d);
        builder.setHeight(1d);
        builder.add(new MoveTo(0,0));
        builder.add(new LineTo(1,0));
        builder.add(new LineTo(1,1));
        builder.add(new LineTo(0,1));
        builder.add(new ClosePath());

        builderList.add(builder);

        builder = new PathBuilder();

        builder.setExtrusionOk(false);
        builder.setFillMode(FillMode.None);
        // An 8x8 path space puts x = 1 and x = 7 at 1/8 and 7/8 of the width, matching the text
        // box.
        builder.setWidth(8d);
        builder.setHeight(8d);
        builder.add(new MoveTo(1,0));
        builder.add(new LineTo(1,8));
        // The second MoveTo starts a separate line, so the two rules are not joined across the
        // top.
        builder.add(new MoveTo(7,0));
        builder.add(new LineTo(7,8));

        builderList.add(builder);

        builder = new PathBuilder();

        // Like the fill, the outline uses a 1x1 space, so each corner is at 0 or 1 on both axes.
        builder.setFillMode(FillMode.None);
        builder.setWidth(1d);
        builder.setHeight(1d);
        builder.add(new MoveTo(0,0));
        builder.add(new LineTo(1,0));
        builder.add(new LineTo(1,1));
        builder.add(new LineTo(0,1));
        builder.add(new ClosePath());

        builderList.add(builder);

        return builderList;
    }
}
