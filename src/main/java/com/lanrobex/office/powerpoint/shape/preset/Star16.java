/*
 * Builds a sixteen-point star inside the inherited width and height. computeGuides clamps adj,
 * then writes outer vertices at 22.5-degree steps on an ellipse filling the box and inner vertices
 * on a smaller ellipse scaled by adj. getTextRect and getPaths only read these fields, so
 * computeGuides has to run first, or every vertex is 0.0. getPaths joins the 32 vertices into one
 * closed path.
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
import java.util.Map;

public class Star16 extends ShapeGeometry {


    private double topY22;
    private double topY45;
    private double topY67;
    private double innerTopY;
    private double bottomY22;
    private double bottomY45;
    private double bottomY67;

    private double rightX22;
    private double rightX45;
    private double rightX67;
    private double int_xInLeft1;
    private double int_xInLeft2;
    private double int_xInLeft3;
    private double int_xInLeft4;
    private double int_xInRight1;
    private double int_xInRight2;
    private double int_xInRight3;
    private double int_xInRight4;

    private double int_yInTop4;
    private double int_yInTop3;
    private double int_yInTop2;
    private double int_yInTop1;
    private double int_yInBottom1;
    private double int_yInBottom2;
    private double int_yInBottom3;
    private double int_yInBottom4;


    private double leftX22;
    private double leftX45;
    private double leftX67;
    private double leftMidX;
    private double rightMidX;
    private double bottomMidY;
    private double topMidY;


    /**
     * Inner radius as a share of half the box, in units of 50000. The default 37500 means three
     * quarters, and the value is clamped only inside computeGuides.
     */
    private double adj = 37500;

    public Star16() {
    }

    public Star16(double adj) {
        this();
        this.adj = adj;
    }

    /**
     * Only "adj" is read. When it is absent, 37500 stays, and a value of a type other than Double
     * throws ClassCastException.
     */
    public Star16(Map adj_lst) {
        this();

        Double a;
        a = (Double) adj_lst.get("adj");

        if (a != null) {
            this.adj = a;
        }
    }

    @Override
    public final void computeGuides() {

        // Clamping a local copy leaves the stored adj untouched, so a value outside [0, 50000] is
        // kept and clamped again on each call.
        double adj = this.adj;

        if (adj < 0) {
            adj = 0;
        } else if (adj > 50000) {
            adj = 50000;
        }


        // Cosines of 22.5, 45 and 67.5 degrees, scaled by 100000.
        final double s22 = 92388 * width / 2.0 / 100000;
        final double s45 = 70711 * width / 2.0 / 100000;
        final double s67 = 38268 * width / 2.0 / 100000;

        final double t22 = 92388 * height / 2.0 / 100000;
        final double t45 = 70711 * height / 2.0 / 100000;
        final double t67 = 38268 * height / 2.0 / 100000;

        // Example with width 1000: s22 = 461.94, so leftX22 ≈ 38.1 and rightX22 ≈ 961.9. The four
        // tips need no guide because they sit at the midpoints of the box edges.
        leftX22 = 0 + width / 2.0 - s22;
        leftX45 = 0 + width / 2.0 - s45;
        leftX67 = 0 + width / 2.0 - s67;
        rightX67 = 0 + width / 2.0 + s67;
        rightX45 = 0 + width / 2.0 + s45;
        rightX22 = 0 + width / 2.0 + s22;

        topY22 = 0 + height / 2.0 - t22;
        topY45 = 0 + height / 2.0 - t45;
        topY67 = 0 + height / 2.0 - t67;
        bottomY67 = 0 + height / 2.0 + t67;
        bottomY45 = 0 + height / 2.0 + t45;
        bottomY22 = 0 + height / 2.0 + t22;

        // Inner vertices, scaled by the adjust value.
        final double dx1 = width / 2.0 * adj / 50000.0;
        final double dy1 = height / 2.0 * adj / 50000.0;

        // Four scale factors give the inner offsets. getPaths pairs them in reverse order across
        // the axes, so the inner vertex with the largest x offset (int_xInLeft1) takes the
        // smallest y offset (int_yInTop4).
        final double int_adx1 = 98079 * dx1 / 100000;
        final double int_adx2 = 83147 * dx1 / 100000;
        final double int_adx3 = 55557 * dx1 / 100000;
        final double int_adx4 = 19509 * dx1 / 100000;

        final double int_ady1 = 98079 * dy1 / 100000;
        final double int_ady2 = 83147 * dy1 / 100000;
        final double int_ady3 = 55557 * dy1 / 100000;
        final double int_ady4 = 19509 * dy1 / 100000;

        int_xInLeft1 = 0 + width / 2.0 - int_adx1;
        int_xInLeft2 = 0 + width / 2.0 - int_adx2;
        int_xInLeft3 = 0 + width / 2.0 - int_adx3;
        int_xInLeft4 = 0 + width / 2.0 - int_adx4;

        int_xInRight4 = 0 + width / 2.0 + int_adx4;
        int_xInRight3 = 0 + width / 2.0 + int_adx3;
        int_xInRight2 = 0 + width / 2.0 + int_adx2;
        int_xInRight1 = 0 + width / 2.0 + int_adx1;

        int_yInTop1 = 0 + height / 2.0 - int_ady1;
        int_yInTop2 = 0 + height / 2.0 - int_ady2;
        int_yInTop3 = 0 + height / 2.0 - int_ady3;
        int_yInTop4 = 0 + height / 2.0 - int_ady4;

        int_yInBottom4 = 0 + height / 2.0 + int_ady4;
        int_yInBottom3 = 0 + height / 2.0 + int_ady3;
        int_yInBottom2 = 0 + height / 2.0 + int_ady2;
        int_yInBottom1 = 0 + height / 2.0 + int_ady1;


        // The text box corners come from a separate 45-degree offset computed with Math. With
        // width 1000 and adj 37500, dx1 = 375 and adx5 ≈ 265.2, so leftMidX ≈ 234.8 and rightMidX
        // ≈ 765.2.
        final double adx5 = dx1 * Math.cos(Math.toRadians(45));
        final double ady5 = dy1 * Math.sin(Math.toRadians(45));
        leftMidX = 0 + width / 2.0 - adx5;
        topMidY = 0 + height / 2.0 - ady5;
        rightMidX = 0 + width / 2.0 + adx5;
        bottomMidY = 0 + height / 2.0 + ady5;

        innerTopY = 0 + height / 2.0 - dy1;
    }


    @Override
    public final Rect2 getTextRect() {

        // The int casts truncate each coordinate toward zero.
        return new Rect2((int) leftMidX,
                (int) topMidY,
                (int) rightMidX,
                (int) bottomMidY);
    }

    @Override
    public final List getPaths() {

        List list = new ArrayList();

        PathBuilder builder = new PathBuilder();


        // Start at the left-middle point.

        builder.add(new MoveTo(0, height / 2.0));


        // Clockwise from the left tip, each inner vertex is followed by the next outer one. The
        // path reaches the top tip (width / 2, 0) after four inner and three more outer vertices.
        builder.add(new LineTo(int_xInLeft1, int_yInTop4));

        builder.add(new LineTo(leftX22, topY67));
        builder.add(new LineTo(int_xInLeft2, int_yInTop3));

        builder.add(new LineTo(leftX45, topY45));
        builder.add(new LineTo(int_xInLeft3, int_yInTop2));

        builder.add(new LineTo(leftX67, topY22));
        builder.add(new LineTo(int_xInLeft4, int_yInTop1));

        builder.add(new LineTo(width / 2.0, 0));

        builder.add(new LineTo(int_xInRight4, int_yInTop1));

        builder.add(new LineTo(rightX67, topY22));
        builder.add(new LineTo(int_xInRight3, int_yInTop2));

        builder.add(new LineTo(rightX45, topY45));
        builder.add(new LineTo(int_xInRight2, int_yInTop3));

        builder.add(new LineTo(rightX22, topY67));
        builder.add(new LineTo(int_xInRight1, int_yInTop4));

        // This is the right tip. The lower half repeats the pattern with the bottom y guides in
        // mirror order.
        builder.add(new LineTo(width, height / 2.0));

        builder.add(new LineTo(int_xInRight1, int_yInBottom4));

        builder.add(new LineTo(rightX22, bottomY67));
        builder.add(new LineTo(int_xInRight2, int_yInBottom3));

        builder.add(new LineTo(rightX45, bottomY45));
        builder.add(new LineTo(int_xInRight3, int_yInBottom2));

        builder.add(new LineTo(rightX67, bottomY22));
        builder.add(new LineTo(int_xInRight4, int_yInBottom1));

        // This is the bottom tip. The last quarter walks back to the left, and ClosePath returns
        // to the left tip at (0, height / 2).
        builder.add(new LineTo(width / 2.0, height));

        builder.add(new LineTo(int_xInLeft4, int_yInBottom1));

        builder.add(new LineTo(leftX67, bottomY22));
        builder.add(new LineTo(int_xInLeft3, int_yInBottom2));

        builder.add(new LineTo(leftX45, bottomY45));
        builder.add(new LineTo(int_xInLeft2, int_yInBottom3));

        builder.add(new LineTo(leftX22, bottomY67));
        builder.add(new LineTo(int_xInLeft1, int_yInBottom4));


        builder.add(new ClosePath());

        list.add(builder);

        return list;
    }
}
