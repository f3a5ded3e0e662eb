/*
 * An empty final class with no members or constants.
 */
package com.lanrobex.office.powerpoint.types;

public final class StyleConstants {
}
