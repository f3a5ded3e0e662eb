/*
 * Computes a built-in shape quantity chosen by kind, either from the "w" and "h" entries of the
 * definitions map or as a fixed angle.
 */
package com.lanrobex.office.powerpoint.path.formula;

import java.util.Map;

public final class PresetFormula implements Expression {

	private PresetFormulaKind kind;

	public PresetFormula(PresetFormulaKind kind) {
		super();
		this.kind = kind;
	}

	@Override
	public final double evaluate(Map defs) {
		// Both keys must be present and hold Double values, or the cast or unboxing fails;
		// ShapePath.computeGuides puts them in before any guide runs.
		final double w = (Double) defs.get("w");
		final double h = (Double) defs.get("h");
		switch (kind) {
		case _b:
		case _h:
			return h;
		case _wd2:
		case _hc:
			return w / 2;
		case _hd2:
		case _vc:
			return h / 2;
		case _hd4:
			return h / 4;
		case _r:
		case _w:
			return w;
		case _ls:
			// With w 200 and h 100, _ls gives 200, _ss gives 100 and _ssd2 gives 50.
			return Math.max(w, h);
		case _ss:
			return Math.min(w, h);
		case _ssd2:
			return Math.min(w, h) / 2;
		case _wd4:
			return w / 4;
		case _wd5:
			return w / 5;

		// fractions of a full circle, in 60000ths of a degree
		case _cd2:
			return 10800000.0;
		case _cd4:
			return 5400000.0;
		case _3cd4:
			return 16200000.0;
		case _cd8:
			return 2700000.0;
		case _5cd8:
			return 13500000.0;
		case _3cd8:
			return 8100000.0;
		case _7cd8:
			return 18900000.0;

		case _wd6:
			return w / 6;
		case _wd8:
			return w / 8;
		case _wd10:
			return w / 10;
		case _hd6:
			return h / 6;
		case _hd5:
			return h / 5;
		case _ssd4:
			return Math.min(w, h) / 4;
		case _hd8:
			return h / 8;
		case _ssd6:
			return Math.min(w, h) / 6;
		case _ssd8:
			return Math.min(w, h) / 8;
		// Kinds without a case here, _l and _t among them, evaluate to 0.
		default:
			return 0;
		}
	}
}
