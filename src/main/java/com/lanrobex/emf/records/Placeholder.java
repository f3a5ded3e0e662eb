/*
 * Empty final class; RecordParser keeps one instance of it in a field.
 */
package com.lanrobex.emf.records;

public final class Placeholder
{
}
