/*
 * Collects the shapes a connector joins and the connection site used on each. It then builds the
 * connector through the inherited build and adds each pair to it in the order addConnection
 * recorded them.
 */
package com.lanrobex.office.powerpoint.document.shapes;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.elementprops.ConnectorShape;
import com.lanrobex.office.powerpoint.elementprops.ShapeElement;
import com.lanrobex.office.powerpoint.elementprops.TextElementFactoryBase;
import com.lanrobex.office.powerpoint.ids.SequenceId;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a connector, with the shapes and connection sites it joins.
 */
public final class ConnectorBuilder extends TextElementFactoryBase {

	/**
	 * shapes and sites are parallel lists: entry i of one belongs with entry i of the other.
	 * addConnection keeps them aligned by always adding to both.
	 */
	private final List<SequenceId> shapes = new ArrayList<SequenceId>();
	private final List<Integer> sites = new ArrayList<Integer>();

	public ConnectorBuilder(SequenceId id, String name) {
		super(id, name);
	}

	@Override
	protected final ShapeElement instantiate(PPTContext context, SequenceId id, String name) {
		return new ConnectorShape(context, id, name);
	}

	public final ConnectorShape create(PPTContext context) {
		ConnectorShape connector = (ConnectorShape) build(context);
		// Walks both lists by the same index. A shape added twice is passed on twice.
		for (int i = 0; i < shapes.size(); i++) {
			connector.addConnection(shapes.get(i), sites.get(i));
		}
		return connector;
	}

	@Override
	public final ShapeElement buildElement(PPTContext context) {
		// Routes the generic build entry to create, so both paths give a connector with its
		// connections.
		return create(context);
	}

	public final void addConnection(SequenceId shape, int site) {
		shapes.add(shape);
		sites.add(site);
	}
}
