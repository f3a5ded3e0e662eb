/*
 * Holds one bullet character as a BulletStyleProperty; instances are made only through of, and two
 * of them match when their chars are equal.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * A bullet drawn as one character.
 */
public final class BulletCharProperties extends BulletStyleProperty {

	private final char bulletChar;

	private BulletCharProperties(char bulletChar) {
		this.bulletChar = bulletChar;
	}

	public static BulletCharProperties of(char bulletChar) {
		return new BulletCharProperties(bulletChar);
	}

	public final char getBulletChar() {
		return bulletChar;
	}

	@Override
	public final boolean matches(EmptyValue other) {
		// A null argument fails instanceof, so matches(null) gives false.
		return other instanceof BulletCharProperties && ((BulletCharProperties) other).bulletChar == bulletChar;
	}
}
