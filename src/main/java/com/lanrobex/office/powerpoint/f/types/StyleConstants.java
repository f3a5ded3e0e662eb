package com.lanrobex.office.powerpoint.f.types;

/**
 * Holds no members and cannot be subclassed.
 */
public final class StyleConstants {
}
