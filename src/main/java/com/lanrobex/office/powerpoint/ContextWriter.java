/*
 * Wraps a PPTContext so that each add call runs while holding the monitor object returned by the
 * context's getLock(). Loader tasks on different threads can then add drawings, media, slide
 * parts, masters and shape trees to one context without their updates interleaving. Reads through
 * getContext take no lock, and instances come only from wrap because the constructor is private.
 */
package com.lanrobex.office.powerpoint;

import com.lanrobex.office.powerpoint.ids.SequenceId;
import com.lanrobex.office.powerpoint.shapestyle.EffectStyle;
import com.lanrobex.office.powerpoint.shapestyle.ImageFile;
import com.lanrobex.office.powerpoint.shapestyle.NamedShape;
import com.lanrobex.office.powerpoint.shapestyle.OutlineStyle;
import com.lanrobex.office.powerpoint.shapestyle.ThemeStyle;
import com.lanrobex.office.powerpoint.style.PresentationPropertySet;
import com.lanrobex.office.powerpoint.style.PropertySet;

/**
 * 与PPTContext绑定的，提供更新方法的包装类。
 */
public final class ContextWriter {

	private ContextWriter(PPTContext context) {
		this.context = context;
	}

	/**
	 * 将提供的PPTContext对象包装为ContextWriter。
	 */
	public static ContextWriter wrap(PPTContext context) {
		return new ContextWriter(context);
	}

	/**
	 * Returns the wrapped context itself, so any call made on it directly bypasses the lock.
	 */
	public final PPTContext getContext() {
		return context;
	}

	public final void addDrawing(NamedShape shape) {
		// The lock comes from the context rather than from this wrapper, so two writers wrapping
		// the same context still exclude each other.
		synchronized (context.getLock()) {
			context.addDrawing(shape);
		}
	}

	public final void addSlidePart(OutlineStyle shape) {
		synchronized (context.getLock()) {
			context.addSlidePart(shape);
		}
	}

	public final void addContentItem(PresentationPropertySet item) {
		synchronized (context.getLock()) {
			context.addContentItem(item);
		}
	}

	public final void addRelPart(PropertySet part) {
		synchronized (context.getLock()) {
			context.addRelPart(part);
		}
	}

	public final void addMedia(SequenceId id, ImageFile media) {
		synchronized (context.getLock()) {
			context.addMedia(id, media);
		}
	}

	public final void addShapeTree(SequenceId id, EffectStyle shapeTree) {
		synchronized (context.getLock()) {
			context.addShapeTree(id, shapeTree);
		}
	}

	public final void addMasterPart(SequenceId id, ThemeStyle master) {
		synchronized (context.getLock()) {
			context.addMasterPart(id, master);
		}
	}

	// ===========================================================
	// Fields
	// ===========================================================
	private PPTContext context;
}
