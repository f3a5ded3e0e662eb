/*
 * Builds a ShapePath through fluent calls. Optional bounds come first, and guides can be added at
 * any time. After that, each startSubPath call opens a SubPath, and the following property and
 * drawing calls go to that open SubPath. A sub-path is stored in the ShapePath only when the next
 * one is started or when build runs, so the most recent one is held apart until then.
 */
package com.lanrobex.office.powerpoint.path.formula;

import com.shared.util.check.Checks;
import com.lanrobex.office.powerpoint.path.FillMode;

public final class PathBuilder {

	private SubPath subPath;
	private ShapePath shapePath = new ShapePath();
	
	/**
	 * Stores the previous sub-path, if any, before replacing it; the very first call has nothing
	 * to store.
	 */
	public final PathBuilder startSubPath() {
		if (subPath != null) {
			shapePath.subPaths.add(subPath);
		}
		subPath = new SubPath();
		return this;
	}
	
	/**
	 * Every SubPath setter and drawing method dereferences subPath, so startSubPath must be called
	 * before any of them.
	 */
	public final PathBuilder setWidth(double width) {
		subPath.width = width;
		return this;
	}
	
	public final PathBuilder setHeight(double height) {
		subPath.height = height;
		return this;
	}

	public final PathBuilder setKind(FillMode kind) {
		subPath.kind = kind;
		return this;
	}

	public final PathBuilder moveTo(Expression x, Expression y) {
		subPath.commands.add(new MoveToFormulaCommand(x, y));
		return this;
	}

	public final PathBuilder setBounds(Expression x, Expression y,
			Expression width, Expression height) {
		// bounds must be given before the first sub-path is started
		Checks.checkState(subPath == null);
		// A second call replaces the earlier bounds rather than merging them.
		shapePath.bounds = new ShapeBounds();
		shapePath.bounds.left = x;
		shapePath.bounds.top = y;
		shapePath.bounds.width = width;
		shapePath.bounds.height = height;
		return this;
	}

	public final PathBuilder cubicTo(Expression x1, Expression y1,
			Expression x2, Expression y2, Expression x3, Expression y3) {
		subPath.commands.add(new CubicBezToFormulaCommand(x1, y1, x2, y2, x3,
				y3));
		return this;
	}

	public final PathBuilder setStroke(boolean stroke) {
		subPath.stroke = stroke;
		return this;
	}

	public final PathBuilder setExtrusionOk(boolean extrusionOk) {
		subPath.extrusionOk = extrusionOk;
		return this;
	}

	public final PathBuilder setFill(boolean fill) {
		subPath.fill = fill;
		return this;
	}

	public final PathBuilder lineTo(Expression x, Expression y) {
		subPath.commands.add(new LineToFormulaCommand(x, y));
		return this;
	}

	public final PathBuilder quadTo(Expression x1, Expression y1,
			Expression x2, Expression y2) {
		subPath.commands.add(new QuadBezToFormulaCommand(x1, y1, x2, y2));
		return this;
	}

	public final PathBuilder closePath() {
		subPath.commands.add(new ClosePathFormulaCommand());
		return this;
	}

	/**
	 * Post-guides are evaluated after all pre-guides, so their formulas can read any pre-guide
	 * value.
	 */
	public final PathBuilder addPostGuide(String name, Formula formula) {
		shapePath.postGuides.add(new GuideEntry(name, formula));
		return this;
	}

	public final PathBuilder arcTo(Expression x1, Expression y1, Expression x2,
			Expression y2) {
		subPath.commands.add(new ArcToFormulaCommand(x1, y1, x2, y2));
		return this;
	}

	/**
	 * Pre-guides are evaluated in the order added, so each one may refer to w, h and guides added
	 * before it.
	 */
	public final PathBuilder addGuide(String name, Formula formula) {
		shapePath.preGuides.add(new GuideEntry(name, formula));
		return this;
	}

	public final ShapePath build() {
		// Without explicit bounds, the text rectangle defaults to origin 0, 0 with the full w and
		// h sizes.
		if (shapePath.bounds == null) {
			ShapeBounds bounds = new ShapeBounds();
			bounds.left = new ConstFormula(0);
			bounds.top = new ConstFormula(0);
			bounds.width = new NamedOperand("w");
			bounds.height = new NamedOperand("h");
			shapePath.setBounds(bounds);
		}
		// Adds the sub-path that is still open here, because no later startSubPath call will store
		// it.
		if (subPath != null) {
			shapePath.subPaths.add(subPath);
		}
		return shapePath;
	}

}
