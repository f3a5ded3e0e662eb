/*
 * Builds TableElementContext instances and hands each one the table property set configured on the
 * factory.
 */
package com.lanrobex.office.powerpoint.elementprops;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.style.TablePropertySet;
import com.lanrobex.office.powerpoint.ids.SequenceId;

public final class TableElementFactory extends ElementFactoryBase {
	/**
	 * Assigned by reference to every built context, so all of them share this one object.
	 */
	private TablePropertySet tableProperties;
	
	public TableElementFactory(SequenceId inID, String name) {
		super(inID, name);
		
		tableProperties = new TablePropertySet();
	}

	@Override
	public TableElementBase create(PPTContext context) {
		return build(context);
	}

	@Override
	protected ShapeElement instantiate(PPTContext context, SequenceId id,
			String name) {
		return new TableElementContext(context, id, name);
	}

	public TableElementFactory setTableProperties(TablePropertySet tableProperties) {
		this.tableProperties = tableProperties;
		return this;
	}
	
	public TableElementContext build(PPTContext context)
	{
		// super.create is needed: this class's create calls build, so calling it here would
		// recurse without end.
		TableElementContext t1 = (TableElementContext) super.create(context);
		t1.tableProperties = tableProperties;
		
		return t1;
	}

	@Override
	public ShapeElement buildElement(PPTContext context) {
		return build(context);
	}

}
