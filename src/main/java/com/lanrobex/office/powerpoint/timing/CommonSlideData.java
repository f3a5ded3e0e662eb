/*
 * Holds the shared parts of a slide: an optional name attribute, plus one handler per known child
 * (background, shape tree, customer data, controls, extensions) that newChild creates on demand.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class CommonSlideData extends ElementHandler2 {

	public String name;

	public Background background;

	public GroupShape spTree;

	public CustomerDataList custDataList;

	public ControlList controls;

	public ExtensionList extList;

	@Override
	public void readAttributes(Attributes attrs) {
		String str = attrs.getValue("name");
		// The name is optional and stays null when the attribute is absent.
		if (str != null) {
			name = new String(str);
		}
	}

	@Override
	public ElementHandler2 newChild(String name) {
		// Each matching child replaces any earlier one in its field, so a repeated element keeps
		// only the last; unknown names throw.
		if ("bg".equals(name)) {
			background = new Background();
			return background;
		} else if ("spTree".equals(name)) {
			spTree = new GroupShape();
			return spTree;
		} else if ("custDataLst".equals(name)) {
			custDataList = new CustomerDataList();
			return custDataList;
		} else if ("controls".equals(name)) {
			controls = new ControlList();
			return controls;
		} else if ("extLst".equals(name)) {
			extList = new ExtensionList();
			return extList;
		}
		throw new RuntimeException(
				"Element 'CT_CommonSlideData' sholdn't have child element '"
						+ name + "'!");
	}

}
