package com.lanrobex.office.powerpoint.format.binary.records.base;

/**
 * A record that holds data and no child records.
 */
public abstract class RecordAtom extends BinaryRecord {
}
