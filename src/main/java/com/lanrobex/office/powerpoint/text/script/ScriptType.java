/*
 * Script categories that separate Latin, East Asian, complex-script and symbol text.
 */
package com.lanrobex.office.powerpoint.text.script;

public enum ScriptType {
	LATIN, EAST_ASIAN, COMPLEX_SCRIPT, Symbol,
}
