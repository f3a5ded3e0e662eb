/*
 * Turns a preset definition into a shape geometry whenever one is asked for.
 */
package com.lanrobex.office.powerpoint.geometry;

import com.lanrobex.office.powerpoint.path.GeometryHolder;
import com.lanrobex.office.powerpoint.path.GeometryPresets;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;
import com.lanrobex.office.powerpoint.properties.PresetGeometryDefinition;

/**
 * A preset geometry by name, with its adjust values.
 */
public final class PresetGeometry extends GeometryHolder {

	private final PresetGeometryDefinition definition;

	public PresetGeometry(PresetGeometryDefinition definition) {
		this.definition = definition;
	}

	@Override
	public final ShapeGeometry getShapeGeometry() {
		// Looks up the preset name with the definition's adjust values on every call, rather than
		// once at construction.
		return GeometryPresets.forName(definition.getPreset(), definition.getAdjustValues());
	}
}
