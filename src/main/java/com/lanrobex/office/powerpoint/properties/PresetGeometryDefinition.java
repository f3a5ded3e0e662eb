/*
 * Pairs a preset geometry name with an optional map of adjust values. The one-argument constructor
 * passes null as the map. The map is stored and returned as passed, so any later change the caller
 * makes to it shows here.
 */
package com.lanrobex.office.powerpoint.properties;

import java.util.Map;

/**
 * A preset geometry's name and its adjust values (by guide name, as Doubles), or null for its
 * defaults.
 */
public final class PresetGeometryDefinition {

	private final String preset;
	private final Map adjustValues;

	public PresetGeometryDefinition(String preset) {
		this(preset, null);
	}

	public PresetGeometryDefinition(String preset, Map adjustValues) {
		this.preset = preset;
		this.adjustValues = adjustValues;
	}

	public final String getPreset() {
		return preset;
	}

	public final Map getAdjustValues() {
		return adjustValues;
	}
}
