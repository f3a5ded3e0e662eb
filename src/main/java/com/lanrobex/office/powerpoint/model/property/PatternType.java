/*
 * Names the preset pattern fills: hatches, bricks, grids, confetti, and the percentage shades from
 * Pct5 to Pct90. Values are in alphabetical order of name, so Pct5 comes after Pct40 and the
 * ordinals do not follow the percentage.
 */
package com.lanrobex.office.powerpoint.model.property;

/**
 * Pattern fill presets of the binary format.
 */
public enum PatternType {
	DarkDownwardDiagonal, DarkHorizontal, DarkUpwardDiagonal, DarkVertical, DashedDownwardDiagonal, DashedHorizontal, DashedUpwardDIagonal, DashedVertical, DiagonalBrick, Divot, DottedDiamond, DottedGrid, HorizontalBrick, LargeCheckerBoard, LargeConfetti, LargeGrid, LightDownwardDiagonal, LightHorizontal, LightUpwardDiagonal, LightVertical, NarrowHorizontal, NarrowVertical, OpenDiamond, Pct10, Pct20, Pct25, Pct30, Pct40, Pct5, Pct50, Pct60, Pct70, Pct75, Pct80, Pct90, Plaid, Shingle, SmallCheckerBoard, SmallConfetti, SmallGrid, SolidDiamond, Sphere, Trellis, Wave, Weave, WideDownwardDiagonal, WideUpwardDiagonal, ZigZag
}
