/*
 * Pairs a resolved color with its position so that gradient stops sort by position alone; color is
 * ignored when comparing.
 */
package com.lanrobex.office.powerpoint.view;

public final class GradientStop implements Comparable {

	float position;
	int color;

	public GradientStop(int color, float position) {
		super();
		this.color = color;
		this.position = position;
	}

	public final float getPosition() {
		return position;
	}

	public final int getColor() {
		return color;
	}

	@Override
	public final int compareTo(Object another) {
		GradientStop gs = (GradientStop) another;
		return Float.compare(position, gs.position);
	}

}
