/*
 * Splits the body into child records and keeps typed references to the BuildAtom and the
 * DiagramBuildAtom among them.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

/**
 * Container that picks out a BuildAtom and a DiagramBuildAtom child. If either repeats, the last one
 * wins, and others stay only in childRecords.
 */
public class DiagramBuildContainer extends RecordContainer {

	public static final int	TYPE	= 11014;

	private BuildAtom buildAtom;
	private DiagramBuildAtom diagramBuildAtom;

	public DiagramBuildContainer(byte[] input, int offset, int length) {
		readHeader( input, offset );
		childRecords = BinaryRecord.createChildRecords( input, offset + 8, length - 8 );

		// A single pass over the children. If a kind is absent, its field stays null. For example,
		// children [DiagramBuildAtom, X] leave buildAtom null and ignore X.
		for( int i = 0; i != childRecords.length; ++i ) {
			if( childRecords[i] instanceof BuildAtom ) {
				buildAtom = (BuildAtom)childRecords[i];
			} else if( childRecords[i] instanceof DiagramBuildAtom ) {
				diagramBuildAtom = (DiagramBuildAtom)childRecords[i];
			}
		}
	}
}
