/*
 * Displays a group shape and its children as nested views. The constructor derives the x and y
 * scale from extent over child extent. It creates a view for each child element through
 * ShapeViewFactory, with this group as the children's scale provider, and caches a translation by
 * the scaled negative child offset. applyTransform applies the group's own transform, then that
 * translation, then each child's transform. refresh recomputes the translation and refreshes every
 * child.
 */
package com.lanrobex.office.powerpoint.view;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.lanrobex.office.powerpoint.elementprops.GroupShape;
import com.lanrobex.office.powerpoint.elementprops.ShapeElement;
import com.lanrobex.office.powerpoint.shapestyle.StyleHolder;
import com.lanrobex.office.powerpoint.resolve.CharacterProperties;
import com.lanrobex.office.powerpoint.view.text2.ViewUnits;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 普通组合组件。最单纯的继承{@link ShapeView}实现嵌套显示。
 * 
 * 
 */
public class ShapeGroup extends ShapeView implements ScaleProvider {

	protected List children;

	/**
	 * x方向缩放比例.
	 */
	private double scaleX;

	/**
	 * y方向缩放比例.
	 */
	private double scaleY;
	private Matrix transform2;

	public ShapeGroup(ViewUnits viewContext, StyleHolder styleHolder,
			GroupShape el, ScaleProvider scaleProvider) {
		super(viewContext, styleHolder, el, scaleProvider);
		final CharacterProperties trans = getTransform();
		float childWidth = trans.getChildExtentX();
		float childHeight = trans.getChildExtentY();
		// Example: an extent of 2000000 EMU over a child extent of 1000000 gives a scale of 2. A
		// zero child extent falls back to 1 instead of dividing by zero.
		if (childWidth != 0) {
			scaleX = trans.getExtentX() / (double) childWidth;
		} else {
			scaleX = 1;
		}
		if (childHeight != 0) {
			scaleY = trans.getExtentY() / (double) childHeight;
		} else {
			scaleY = 1;
		}

		children = new ArrayList();
	  
		// The scale fields are already set at this point, so children created here and
		// updateTransform can query this group's scale.
		if(createsChildren()){
		// 递归创建子Shape
		for (Iterator iter = el.childIterator(); iter.hasNext();)
			children.add(ShapeViewFactory.createView(viewContext, styleHolder,
					(ShapeElement) iter.next(), this));
		}
		// 生成平移用的{@link Matrix}缓存
		updateTransform();
	}

	private void updateTransform() {
		final CharacterProperties trans = getTransform();
		transform2 = new Matrix();
		transform2.setTranslate(
				-(float) (getViewContext().emuToPixels(trans
						.getChildOffsetX()) * getScaleX()),
				-(float) (getViewContext()
						.emuToPixels(trans.getChildOffsetY()) * getScaleY()));
	}

	@Override
	public final void refresh() {
		super.refresh();
		updateTransform();
		for (Object entry : children)
			((ShapeView) entry).refresh();
	}

	@Override
	public final void applyTransform(Canvas canvas) {
		super.applyTransform(canvas);
		canvas.save();
		final Matrix m = canvas.getMatrix();
		final Matrix m2 = m;

		// preConcat applies the child-offset shift in group coordinates, ahead of the existing
		// canvas transform.
		m2.preConcat(transform2);

		canvas.setMatrix(m2);
		for (Object entry : children) {
			// Each child gets its own save/restore so that its transform does not carry over to
			// the next child.
			canvas.save();
			((ShapeView) entry).applyTransform(canvas);
			canvas.restore();
		}
		canvas.restore();
	}

	/**
	 * {@inheritDoc} <br/>
	 * ShapeGroup 没有实现这个方法。
	 */
	@Override
	public final void syncFrom(ShapeView from) {
		throw new UnsupportedOperationException();
	}

	public final void addChild(ShapeView child) {
		children.add(child);
	}

	/**
	 * 是否创建子元素。
	 */
	protected boolean createsChildren() {
		return true;
	}

	@Override
	public final double getScaleX() {
		// Product of the inherited getScaleX2 value and this group's extent ratio.
		return super.getScaleX2() * scaleX;
	}

	@Override
	public final double getScaleY() {
		return super.getScaleY2() * scaleY;
	}
}
