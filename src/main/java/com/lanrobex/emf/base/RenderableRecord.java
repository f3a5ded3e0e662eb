package com.lanrobex.emf.base;

// Marker for records whose type is looked up when they are read
public interface RenderableRecord {
}
