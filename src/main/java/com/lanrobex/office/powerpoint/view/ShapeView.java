/*
 * Base for shape views: builds an Android Matrix that places one slide shape on a canvas. It takes
 * the shape's transform properties, converts them to pixels with the view units and multiplies
 * them by the scale provider's factors. The constructor wraps the shape's transform and builds the
 * matrix once, and refresh and syncFrom rebuild it after the transform or its parent changes.
 * Subclasses call applyTransform before drawing, which layers this matrix under whatever the
 * canvas already holds. They reach the shape, group, units and transform through the final
 * getters.
 */
package com.lanrobex.office.powerpoint.view;

import com.shared.util.check.Checks;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import com.lanrobex.office.powerpoint.resolve.CharacterProperties;
import com.lanrobex.office.powerpoint.elementprops.ShapeElement;
import com.lanrobex.office.powerpoint.shapestyle.StyleHolder;
import com.lanrobex.office.powerpoint.view.text2.ViewUnits;

public abstract class ShapeView {
    private final ViewUnits viewContext;
    /**
     * Wraps the shape's own transform so that a parent transform can be linked to it later through
     * syncFrom.
     */
    private final CharacterProperties transform;
    private final ShapeElement shape;
    private final StyleHolder parentGroup;
    private final ScaleProvider scale;
    private Paint strokePaint;

    /**
     * Rebuilt in place by updateMatrix, where reset clears it first so that earlier steps never
     * accumulate.
     */
    private Matrix matrix;


    public ShapeView(ViewUnits viewContext, StyleHolder parentGroup,
                     ShapeElement shape, ScaleProvider scale) {
        super();
        this.viewContext = viewContext;
        this.parentGroup = parentGroup;
        this.shape = shape;
        transform = new CharacterProperties(this.shape.getTransform());
        this.scale = scale;
        matrix = new Matrix();
        strokePaint=new Paint();
        strokePaint.setColor(0xffff0000);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Must come after the field assignments above, because building the matrix reads the
        // transform, units and scale.
        updateMatrix();
    }

    private void updateMatrix() {
        double doubleValue = viewContext.emuToPixels(transform
                .getOffsetX());
        doubleValue *= getScaleX2();
        float left = (float) doubleValue;
        doubleValue = viewContext.emuToPixels(transform.getOffsetY());
        doubleValue *= getScaleY2();
        float top = (float) doubleValue;
        float width = getWidth();
        float height = getHeight();
        // rotation is stored in 60000ths of a degree
        int rot = transform.getRotation();
        // Integer division, so the angle is in whole degrees; for example, a stored 5400000 gives
        // 90.
        float angle = rot / 60000;

        matrix.reset();
        // flip
        if (transform.isFlipHorizontal()&&width>0) {
            // Flips act on the shape's local box before the translation and mirror it about its
            // centre line; a zero or negative size skips the flip.
            matrix.postScale(-1.0f, 1.0f, width / 2.0f, 0);
        }
        if (transform.isFlipVertical()&&height>0) {
            matrix.postScale(1.0f, -1.0f, 0, height / 2.0f);
        }
        // left,top
        matrix.postTranslate(left, top);
        // Rotation is applied last and pivots on the shape's centre in view coordinates; for
        // example, left 100 and width 40 give pivot x 120.
        matrix.postRotate(angle, left + width / 2, top + height / 2);
    }

    public void refresh() {
    	updateMatrix();
    }

    public void applyTransform(Canvas canvas) {

        Matrix matrix = canvas.getMatrix();
        // preConcat makes this shape's matrix act on drawing coordinates first, then the canvas's
        // existing transform.
        matrix.preConcat(this.matrix);
        canvas.setMatrix(matrix);
    }

    public void syncFrom(ShapeView another) {
        // This shape must have a parent before its transform is linked to the other view's
        // transform.
        Checks.checkNotNull(this.shape.getParent());

        this.transform.setParent(another.transform);

        updateMatrix();
        this.viewContext.invalidateView();
    }


    protected final double getScaleX2() {
        return scale.getScaleX();
    }

    protected final double getScaleY2() {
        return scale.getScaleY();
    }

    public final float getWidth() {
        // The extent is converted to pixels and then scaled by the same factor as the horizontal
        // offset, so position and size stay consistent.
        double size = viewContext.emuToPixels(transform.getExtentX());
        size *= getScaleX2();
        return (float) size;
    }

    public final float getHeight() {
        double size = viewContext.emuToPixels(transform.getExtentY());
        size *= getScaleY2();
        return (float) size;
    }

    public final void invalidate() {
        viewContext.invalidateView();
    }

    protected final ShapeElement getShape() {
        return shape;
    }

    protected final StyleHolder getParentGroup() {
        return parentGroup;
    }

    protected final ViewUnits getViewContext() {
        return viewContext;
    }

    protected final CharacterProperties getTransform() {
        return transform;
    }

    @Override
    public String toString() {
        return "ShapeView [shape=" + shape + "]";
    }

}
