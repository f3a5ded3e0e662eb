/*
 * Three sizing modes, default, fixed and variable, with no attached behaviour.
 */
package com.lanrobex.office.powerpoint.types;

public enum SizeMode {
	DEFAULT, FIXED, VARIABLE;
}
