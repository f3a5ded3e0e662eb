/*
 * Base for path steps that are stored as expressions and resolved into concrete PathCommands
 * through toCommand.
 */
package com.lanrobex.office.powerpoint.path.formula;

import com.lanrobex.office.powerpoint.path.PathCommand;
import java.util.Map;

abstract class FormulaCommand {

	FormulaCommand() {
		super();
	}

	public abstract PathCommand toCommand(Map defs);

}
