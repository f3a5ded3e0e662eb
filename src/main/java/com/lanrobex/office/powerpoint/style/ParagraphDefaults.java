/*
 * Builds the default text style once at class load: ten paragraph sets, one for the default and
 * one for each of levels 1 to 9, each wrapped in a ValueHolder. DEFAULT_CHAIN wraps the finished
 * set and is declared after the static block, so it sees all ten entries.
 */
package com.lanrobex.office.powerpoint.style;

import com.lanrobex.office.powerpoint.resolve.TextPropertyChain;
import com.lanrobex.office.powerpoint.types.BaselineAlignment;
import com.lanrobex.office.powerpoint.types.ParagraphAlignment;

import java.util.ArrayList;

/**
 * A text style: the paragraph properties of each level, under ids 804 (the default) and 805 to 813
 * (levels 1 to 9), each a {@link ByteStream} held by a {@link ValueHolder}.
 */
public final class ParagraphDefaults extends ParagraphPropertyContainer {

	/** The text style that holds where nothing else says otherwise. */
	public static final ParagraphDefaults DEFAULTS = new ParagraphDefaults();

	static {
		// Level 0 goes to 804, the default, and level n to 804 + n, so level 9 lands on 813.
		for (int level = 0; level <= 9; level++) {
			ByteStream paragraph = new ByteStream();
			// Levels 0 and 1 get 0, and each later level adds 457200 EMU, half an inch: level 2
			// gets 457200, level 9 gets 3657600.
			int indent = level == 0 ? 0 : (level - 1) * 457200;
			paragraph.set(201, Width.of(2, indent));
			paragraph.set(202, Width.of(2, 0));
			paragraph.set(204, Width.of(2, 0));
			paragraph.set(205, BulletSizeModeProperty.of(ParagraphAlignment.Left));
			paragraph.set(206, Width.of(2, ByteStream.getDefaultTabWidth()));
			paragraph.set(207, BoolProperty.FALSE);
			paragraph.set(208, BoolProperty.TRUE);
			paragraph.set(209, BulletSizeModeProperty.of(BaselineAlignment.Automatic));
			paragraph.set(210, BoolProperty.TRUE);
			paragraph.set(211, BoolProperty.FALSE);
			paragraph.set(212, Width.of(1, 100000));
			paragraph.set(213, Width.of(3, 0));
			paragraph.set(214, Width.of(3, 0));
			paragraph.set(215, ColorValue.AUTO);
			paragraph.set(216, Width.of(1, 100000));
			// The font and run defaults are the same shared objects on all ten levels, while each
			// level gets its own new ByteStream and its own empty tab list.
			paragraph.set(217, ValueHolder.of(FontPropertySet.EMPTY));
			paragraph.set(218, NoBulletProperties.of());
			paragraph.set(219, new TabStopList(new ArrayList()));
			paragraph.set(220, ValueHolder.of(CharacterPropertyBlock.DEFAULTS));
			DEFAULTS.set(804 + level, ValueHolder.of(paragraph));
		}
	}

	/** The chain of text styles that ends every other chain. */
	public static final TextPropertyChain DEFAULT_CHAIN = new TextPropertyChain(DEFAULTS);
}
