/*
 * The ShapeGroup constructor calls createsChildren before this subclass is initialised, so its
 * result must not depend on instance fields. UnitScale supplies the parent scale.
 */
package com.lanrobex.office.powerpoint.view;

import com.lanrobex.office.powerpoint.elementprops.GroupShape;
import com.lanrobex.office.powerpoint.shapestyle.StyleHolder;
import com.lanrobex.office.powerpoint.view.text2.ViewUnits;

/**
 * 不创建子元素、父缩放比例为1的组合。
 * 
 * 
 */
public final class NoChildGroup extends ShapeGroup {

	public NoChildGroup(ViewUnits viewContext, StyleHolder styleHolder,
			GroupShape el) {
		super(viewContext, styleHolder, el, new UnitScale());
	}

	/**
	 * @return false 不创建任何子元素
	 */
	@Override
	protected final boolean createsChildren() {
		return false;
	}

}
