/*
 * Declares no members; the final class holds nothing and cannot be extended.
 */
package com.lanrobex.office.powerpoint.runtime.document;

public final class DocumentConstants  {
	
	
}
