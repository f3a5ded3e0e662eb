/*
 * Splits the body into child records and keeps typed references to the BuildAtom and the
 * ChartBuildAtom among them.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

/**
 * Container that picks out a BuildAtom and a ChartBuildAtom child. If either repeats, the
 * last one wins, and others stay only in childRecords.
 */
public class ChartBuildContainer extends RecordContainer {

	public static final int	TYPE	= 11012;

	private BuildAtom buildAtom;
	private ChartBuildAtom chartBuildAtom;

	public ChartBuildContainer(byte[] input, int offset, int length) {
		readHeader( input, offset );
		childRecords = BinaryRecord.createChildRecords( input, offset + 8, length - 8 );

		// A single pass over the children. If a kind is absent, its field stays null. For example,
		// children [ChartBuildAtom, X] leave buildAtom null and ignore X.
		for( int i = 0; i != childRecords.length; ++i ) {
			if( childRecords[i] instanceof BuildAtom ) {
				buildAtom = (BuildAtom)childRecords[i];
			} else if( childRecords[i] instanceof ChartBuildAtom ) {
				chartBuildAtom = (ChartBuildAtom)childRecords[i];
			}
		}
	}

}
