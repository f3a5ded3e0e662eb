package com.lanrobex.office.powerpoint.f.types;

/**
 * Font alignments of a paragraph.
 */
public enum BaselineAlignment {
	Automatic, Baseline, Bottom, Center, Top
}
