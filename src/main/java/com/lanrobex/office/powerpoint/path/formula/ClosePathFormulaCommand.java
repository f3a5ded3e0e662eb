/*
 * Path step that ignores the definitions map and returns a new ClosePath on every call.
 */
package com.lanrobex.office.powerpoint.path.formula;

import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.PathCommand;
import java.util.Map;

final class ClosePathFormulaCommand extends FormulaCommand {

	ClosePathFormulaCommand() {
		super();
	}

	@Override
	public final PathCommand toCommand(Map defs) {
		return new ClosePath();
	}

}
