package com.lanrobex.office.powerpoint.f.types;

/**
 * Paragraph alignments (ST_TextAlignType).
 */
public enum ParagraphAlignment {
	Center, Distributed, Justified, JustifiedLow, Left, Right, ThaiDistributed
}
