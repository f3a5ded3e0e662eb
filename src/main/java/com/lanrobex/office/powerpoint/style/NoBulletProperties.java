/*
 * Stands for a paragraph without a bullet as one shared instance; any NoBulletProperties matches
 * any other, and ParagraphDefaults sets it on every level.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * No bullet.
 */
public final class NoBulletProperties extends BulletStyleProperty {

	private static final NoBulletProperties INSTANCE = new NoBulletProperties();

	private NoBulletProperties() {
	}

	public static NoBulletProperties of() {
		return INSTANCE;
	}

	@Override
	public final boolean matches(EmptyValue other) {
		return other instanceof NoBulletProperties;
	}
}
