/*
 * Lists font alignments; Automatic is the default that every paragraph level gets.
 */
package com.lanrobex.office.powerpoint.types;

/**
 * Font alignments of a paragraph.
 */
public enum BaselineAlignment {
	Automatic, Baseline, Bottom, Center, Top
}
