package com.lanrobex.emf.base;

public interface GdiObject {
	public abstract void apply(RenderTarget renderTarget);
}
