/*
 * Three constants naming the auto-fit kinds. They carry no data.
 */
package com.lanrobex.office.powerpoint.properties.types;

/**
 * Text auto-fit kinds.
 */
public enum AutoFitType {
	NoFix, NormalScaleFix, ShapeFix
}
