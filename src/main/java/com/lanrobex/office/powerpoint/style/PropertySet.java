/*
 * Adds three package-visible fields, values, indices and owner, to a property set.
 */
package com.lanrobex.office.powerpoint.style;

import java.util.List;

/**
 * The properties of a presentation, or of a table style (ids 2401 to 2417).
 */
public class PropertySet extends ParagraphPropertyContainer {

	List values;
	List indices;
	BulletSizeModeProperty owner;
}
