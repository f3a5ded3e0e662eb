/*
 * A connector view that adds nothing to PathShapeView: the constructor passes every argument
 * straight up, so a connector is drawn as a path shape. It remains a separate class, which matters
 * wherever views are compared by class, as SlideRenderer.build does before syncing a placeholder.
 */
package com.lanrobex.office.powerpoint.view;

import com.lanrobex.office.powerpoint.elementprops.ConnectorShape;
import com.lanrobex.office.powerpoint.shapestyle.StyleHolder;
import com.lanrobex.office.powerpoint.view.text2.ViewUnits;

/**
 * The view of a connector: its geometry drawn with its line.
 */
public final class ConnectorShapeView extends PathShapeView {

	public ConnectorShapeView(ViewUnits viewUnits, StyleHolder parent, ConnectorShape shape,
			ScaleProvider scaleProvider) {
		super(viewUnits, parent, shape, scaleProvider);
	}
}
