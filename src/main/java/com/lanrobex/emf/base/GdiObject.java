/*
 * Something that draws itself onto a given RenderTarget during playback.
 */
package com.lanrobex.emf.base;

public interface GdiObject {
	public abstract void draw(RenderTarget renderTarget);
}
