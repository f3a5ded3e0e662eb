/*
 * Seven constants for how a paragraph's lines are aligned; no behaviour.
 */
package com.lanrobex.office.powerpoint.types;

/**
 * Paragraph alignments (ST_TextAlignType).
 */
public enum ParagraphAlignment {
	Center, Distributed, Justified, JustifiedLow, Left, Right, ThaiDistributed
}
