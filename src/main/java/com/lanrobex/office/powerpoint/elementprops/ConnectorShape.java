/*
 * ConnectorShape is a geometry-drawn shape that also records the shapes it joins: addConnection
 * appends a shape id and a site number to two lists at the same index.
 */
package com.lanrobex.office.powerpoint.elementprops;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.ids.SequenceId;

import java.util.ArrayList;
import java.util.List;

/**
 * A connector: a line shape joined to the connection sites of other shapes.
 */
public final class ConnectorShape extends TextElementBase {

	/**
	 * getConnections hands out this list itself, not a copy.
	 */
	private final List<SequenceId> connections = new ArrayList<SequenceId>();
	private final List<Integer> sites = new ArrayList<Integer>();

	public ConnectorShape(PPTContext context, SequenceId id, String name) {
		super(context, id, name);
	}

	public final void addConnection(SequenceId shape, int site) {
		connections.add(shape);
		sites.add(site);
	}

	public final List<SequenceId> getConnections() {
		return connections;
	}
}
