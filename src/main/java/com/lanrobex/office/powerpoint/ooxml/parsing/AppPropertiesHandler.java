/*
 * ElementHandler calls newRoot only for the first start tag. Any root name other than "Properties"
 * fails the parse with a RuntimeException carrying that name.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

import com.lanrobex.office.powerpoint.schema.docprops.ExtendedProperties;

/**
 * SAX handler of the extended (application) properties part: the root element must be "Properties".
 */
public final class AppPropertiesHandler extends ElementHandler {

	@Override
	protected final ElementHandler2 newRoot(String name) {
		if (!"Properties".equals(name)) {
			throw new RuntimeException(name);
		}
		return new ExtendedProperties();
	}
}
