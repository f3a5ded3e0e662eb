/*
 * Shape geometry whose text rectangle and sub-path coordinates are expressions over named guide
 * values. computeGuides fills a shared values map from the inherited width and height and the
 * guide formulas. getTextRect and getPaths then read whatever computeGuides last stored, so the
 * guides must be computed before either one is called for the current size.
 */
package com.lanrobex.office.powerpoint.path.formula;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ShapePath extends ShapeGeometry {

	/**
	 * Maps "w", "h" and each guide name to its computed number and is shared by all evaluations.
	 */
	private Map values = new HashMap();

	ShapeBounds bounds;
	List postGuides = new ArrayList();
	List subPaths = new ArrayList();
	List preGuides = new ArrayList();

	public final void setBounds(ShapeBounds bounds) {
		this.bounds = bounds;
	}

	@Override
	protected final void computeGuides() {
		// Clearing first drops guide values left from an earlier size.
		values.clear();
		values.put("w", width);
		values.put("h", height);
		// Each result is stored before the next guide runs, so later guides can read earlier ones,
		// and a repeated name overwrites the previous value.
		for (GuideEntry guide : (List<GuideEntry>) preGuides) {
			values.put(guide.name, guide.formula.evaluate(values));
		}
		for (GuideEntry guide : (List<GuideEntry>) postGuides) {
			values.put(guide.name, guide.formula.evaluate(values));
		}
	}

	@Override
	public final Rect2 getTextRect() {
		// Each evaluated double is truncated toward zero by the int cast, so 12.9 becomes 12 and
		// -0.5 becomes 0.
		return new Rect2((int) bounds.left.evaluate(values),
				(int) bounds.top.evaluate(values),
				(int) bounds.width.evaluate(values),
				(int) bounds.height.evaluate(values));
	}

	@Override
	public final List getPaths() {
		final List results = new ArrayList();
		for (SubPath subPath : (List<SubPath>) subPaths) {
			// This is the path package's PathBuilder and holds concrete commands; each SubPath
			// gets a fresh one, with its settings copied before its formula commands are resolved
			// in their stored order.
			PathBuilder builder = new PathBuilder();
			builder.setWidth(Double.valueOf(subPath.width));
			builder.setHeight(Double.valueOf(subPath.height));
			builder.setFillMode(subPath.kind);
			builder.setFill(subPath.fill);
			builder.setStroke(subPath.stroke);
			builder.setExtrusionOk(subPath.extrusionOk);
			final List commands = subPath.commands;
			for (Iterator iterator = commands.iterator(); iterator.hasNext();) {
				FormulaCommand command = (FormulaCommand) iterator.next();
				builder.add(command.toCommand(values));
			}
			results.add(builder);
		}
		return results;
	}

}
