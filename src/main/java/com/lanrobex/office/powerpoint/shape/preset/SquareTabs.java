/*
 * Builds four unconnected closed squares, one in each corner of the bounds, with a text box
 * between them. There is no adjustment. computeGuides derives the square size from the diagonal of
 * the inherited width and height and caches the inner edges, which getTextRect and getPaths read.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * Four separate squares, one in each corner, with no adjusts; each is its own closed path.
 */
public class SquareTabs extends ShapeGeometry
{
    /**
     * squareSize is the side of each square; innerX and innerY are where the right and bottom
     * squares begin.
     */
    private double squareSize;
    private double innerY;
    private double innerX;

    @Override
    public final void computeGuides()
    {
        // Square size is a twentieth of the diagonal
        double diag = Math.sqrt(this.width * this.width + this.height * this.height);
        // Example: a 300x400 box has diagonal 500, so each square is 25 on a side.
        this.squareSize = (diag * 1.0D / 20.0D);
        // When squareSize exceeds half of the width or height, innerX or innerY passes it and
        // opposite squares overlap.
        this.innerY = (this.height + 0.0D - this.squareSize);
        // By the diagonal formula, squareSize passes half the width only when the height is more
        // than about 9.95 times the width, since that needs width squared plus height squared
        // above 100 times width squared.
        this.innerX = (this.width + 0.0D - this.squareSize);
    }

    @Override
    public final Rect2 getTextRect()
    {
        // Text fills the area between the squares and still overlaps the central cross strips next
        // to them.
        return new Rect2((int)this.squareSize, (int)this.squareSize, (int)this.innerX, (int)this.innerY);
    }

    @Override
    public final List getPaths()
    {
        // Paths are added top-left, bottom-left, top-right, bottom-right, each as its own
        // PathBuilder and each drawn clockwise from its top-left corner.
        List<PathBuilder> l = new ArrayList<PathBuilder>();
        PathBuilder nPath0 = new PathBuilder();
        nPath0.add(new MoveTo(0.0D, 0.0D));
        nPath0.add(new LineTo(this.squareSize, 0.0D));
        nPath0.add(new LineTo(this.squareSize, this.squareSize));
        nPath0.add(new LineTo(0.0D, this.squareSize));
        nPath0.add(new ClosePath());
        l.add(nPath0);
        PathBuilder nPath1 = new PathBuilder();
        nPath1.add(new MoveTo(0.0D, this.innerY));
        nPath1.add(new LineTo(this.squareSize, this.innerY));
        nPath1.add(new LineTo(this.squareSize, this.height));
        nPath1.add(new LineTo(0.0D, this.height));
        nPath1.add(new ClosePath());
        l.add(nPath1);
        PathBuilder nPath2 = new PathBuilder();
        nPath2.add(new MoveTo(this.innerX, 0.0D));
        nPath2.add(new LineTo(this.width, 0.0D));
        nPath2.add(new LineTo(this.width, this.squareSize));
        nPath2.add(new LineTo(this.innerX, this.squareSize));
        nPath2.add(new ClosePath());
        l.add(nPath2);
        PathBuilder nPath3 = new PathBuilder();
        nPath3.add(new MoveTo(this.innerX, this.innerY));
        nPath3.add(new LineTo(this.width, this.innerY));
        nPath3.add(new LineTo(this.width, this.height));
        nPath3.add(new LineTo(this.innerX, this.height));
        nPath3.add(new ClosePath());
        l.add(nPath3);
        return l;
    }
}
