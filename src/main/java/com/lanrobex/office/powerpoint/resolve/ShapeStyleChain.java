/*
 * Resolves shape line properties by id through a chain of LinePropertySets. Each link checks its
 * own set, then asks its parent recursively, and the search ends at a link with no parent. The
 * typed getters cast whatever is found, so each assumes that some link holds the property with the
 * expected type.
 */
package com.lanrobex.office.powerpoint.resolve;

import com.lanrobex.office.powerpoint.style.Width;
import com.shared.util.check.Checks;
import com.lanrobex.office.powerpoint.style.BulletSizeModeProperty;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.FillProperties;
import com.lanrobex.office.powerpoint.style.IntProperty;
import com.lanrobex.office.powerpoint.style.LevelProperty;
import com.lanrobex.office.powerpoint.style.LinePropertySet;
import com.lanrobex.office.powerpoint.types.LineCap;
import com.lanrobex.office.powerpoint.types.LineJoin;

/**
 * 按属性ID查找形状样式属性，找不到时沿父链查找
 */
public final class ShapeStyleChain {
	private ShapeStyleChain parent;
	private LinePropertySet properties;

	public ShapeStyleChain(LinePropertySet props) {
		this.properties = props;
		// Every new chain falls back to the shared default chain until setParent replaces that
		// link; setParent(null) makes this link the end.
		parent = LinePropertySet.DEFAULT_CHAIN;
	}

	private EmptyValue findProperty(int id) {
		// A shape without line properties of its own has a null set.
		EmptyValue val = properties == null ? null : properties.getProperty(id);
		if (val == null && parent != null) {
			val = parent.findProperty(id);
		}
		return val;
	}

	/**
	 * Goes only one step up: returns the direct parent, or this link when it has none.
	 */
	public ShapeStyleChain getBaseChain() {
		return parent == null ? this : parent;
	}

	public void setParent(ShapeStyleChain shapeStyle) {
		parent = shapeStyle;
	}

	public int getLineWidth() {
		Width val = (Width) findProperty(1801);
		// Only a width of type 2 passes the state check and has its amount returned as an int.
		Checks.checkState(val.getType() == 2);
		return val.getAmount();
	}

	public FillProperties getFill(){
		return (FillProperties) findProperty(1803);
	}

	public LevelProperty getEffects(){
		return (LevelProperty) findProperty(1804);
	}

	public LineJoin getGradientStops() {
		return (LineJoin) ((BulletSizeModeProperty) findProperty(1811)).getValue();
	}

	public int getRotation() {
		return ((IntProperty) findProperty(1812)).getValue();
	}

	public LineCap getPatternFill() {
		return (LineCap) ((BulletSizeModeProperty) findProperty(1813)).getValue();
	}

}
