/*
 * Pattern fill presets, each of which maps to the file name of a bitmap through getResourceName.
 */
package com.lanrobex.office.powerpoint.types;

/**
 * Pattern fill presets (ST_PresetPatternVal).
 */
public enum PatternFillType {
	/**
	 * Constant names are used verbatim in resource names, so renaming any of them changes which
	 * bitmap file is looked up.
	 */
	Cross, DarkDownwardDiagonal, DarkHorizontal, DarkUpwardDiagonal, DarkVertical, DashedDownwardDiagonal, DashedHorizontal, DashedUpwardDIagonal, DashedVertical, DiagonalBrick, DiagonalCross, Divot, DottedDiamond, DottedGrid, DownwardDiagonal, Horizontal, HorizontalBrick, LargeCheckerBoard, LargeConfetti, LargeGrid, LightDownwardDiagonal, LightHorizontal, LightUpwardDiagonal, LightVertical, NarrowHorizontal, NarrowVertical, OpenDiamond, Pct10, Pct20, Pct25, Pct30, Pct40, Pct5, Pct50, Pct60, Pct70, Pct75, Pct80, Pct90, Plaid, Shingle, SmallCheckerBoard, SmallConfetti, SmallGrid, SolidDiamond, Sphere, Trellis, UpwardDiagonal, Vertical, Wave, Weave, WideDownwardDiagonal, WideUpwardDiagonal, ZigZag;

	/**
	 * @return the name of the pattern's bitmap among the engine's resources.
	 */
	public final String getResourceName() {
		// Built from name(), so Pct10 gives pattern_Pct10.png and Cross gives pattern_Cross.png;
		// the spelling and case must match the bitmap's file name exactly.
		return "pattern_" + name() + ".png";
	}
}
