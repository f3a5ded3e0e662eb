/*
 * Builds TextElementContext instances and assigns the factory's inverted flag, character
 * properties and paragraph defaults to each.
 */
package com.lanrobex.office.powerpoint.elementprops;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.style.ParagraphDefaults;
import com.lanrobex.office.powerpoint.style.TextBodyPropertySet;
import com.lanrobex.office.powerpoint.ids.SequenceId;

public final class TextElementFactory extends TextElementFactoryBase {
	
	private boolean inverted;
	private TextBodyPropertySet charProps;
	private ParagraphDefaults paraProps;

	public TextElementFactory(SequenceId inId, String inName) {
		super(inId, inName);
		// Contexts get inverted true unless setInverted is called.
		inverted = true;
		charProps = new TextBodyPropertySet();
		paraProps = new ParagraphDefaults();
	}

	@Override
	protected ShapeElement instantiate(PPTContext context, SequenceId inId,
			String inName) {
		return new TextElementContext(context, inId, inName);
	}
	
	final public TextElementContext create(PPTContext context)
	{
		// super.build is used because this class's build calls create, so calling this.build would
		// recurse.
		TextElementContext w1 = (TextElementContext) super.build(context);
		
		w1.inverted = inverted;
		// The same objects go to every context built, so they are shared, not copied.
		w1.charProps = charProps;
		w1.paraProps = paraProps;
		
		return w1;
	}

	public TextElementFactory setCharProps(TextBodyPropertySet charProps) {
		this.charProps = charProps;
		return this;
	}

	public TextElementFactory setInverted(boolean inverted) {
		// Stores the negation, so setInverted(true) gives contexts with inverted false.
		this.inverted = !inverted;
		return this;
	}

	@Override
	public TextElementBase build(PPTContext context) {
		return create(context);
	}

	@Override
	public ShapeElement buildElement(PPTContext context) {
		return create(context);
	}
}
