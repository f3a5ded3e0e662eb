/*
 * Describes the collate symbol, an hourglass of two triangles, as one path plus a text box.
 * computeGuides stores the three-quarter points of width and height, which getTextRect reads, so
 * it must run first. getPaths uses no guide: it sets its own grid size on the builder and depends
 * only on that.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Two triangles meeting tip to tip at the centre, drawn on a 2 x 2 grid that the path scales to
 * the shape bounds.
 */
public class FlowChartCollate extends ShapeGeometry
{
    private double xThreeQuarter;
    private double yThreeQuarter;

    @Override
    public final void computeGuides()
    {
        // With width 80 this is 60, the right edge of the text box.
        this.xThreeQuarter = this.width * 3.0 / 4.0;
        this.yThreeQuarter = this.height * 3.0 / 4.0;
    }

    @Override
    public final Rect2 getTextRect()
    {
        // The text box is the middle half of the bounds, one quarter in from each side.
        return new Rect2((int) (0 + this.width / 4.0), (int) (0 + this.height / 4.0), (int) this.xThreeQuarter, (int) this.yThreeQuarter);
    }

    @Override
    public final List getPaths()
    {
        final List paths = new ArrayList();
        final PathBuilder pathBuilder = new PathBuilder();
        // path coordinates use a 2 x 2 grid
        final Double pathSize = 2.0;
        pathBuilder.setWidth(pathSize);
        pathBuilder.setHeight(pathSize);
        pathBuilder.add(new MoveTo(0, 0));
        // The top edge spans the whole width; the outline then cuts to the centre and on to the
        // bottom-right corner.
        pathBuilder.add(new LineTo(0 + 2, 0));
        // Passes through the centre point twice, so the closed outline forms two triangles
        // touching at one point.
        pathBuilder.add(new LineTo(0 + 1, 0 + 1));
        pathBuilder.add(new LineTo(0 + 2, 0 + 2));
        // The bottom edge runs back to the left, and the next line returns to the centre so
        // ClosePath closes the lower triangle at the top-left corner.
        pathBuilder.add(new LineTo(0, 0 + 2));
        pathBuilder.add(new LineTo(0 + 1, 0 + 1));
        pathBuilder.add(new ClosePath());
        paths.add(pathBuilder);
        return paths;
    }
}
