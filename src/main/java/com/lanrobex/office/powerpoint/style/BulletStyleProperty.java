package com.lanrobex.office.powerpoint.style;

/**
 * The bullet of a paragraph: none, a character, or an auto-number.
 */
public abstract class BulletStyleProperty implements EmptyValue {
}
