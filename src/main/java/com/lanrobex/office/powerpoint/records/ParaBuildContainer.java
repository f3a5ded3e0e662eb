/*
 * Splits the body into child records and walks them once. It keeps the BuildAtom, the
 * ParaBuildAtom and an ordered array of steps, where each step pairs a LevelInfoAtom with the
 * TimeExtTimeNodeContainer right after it. If an atom kind repeats, its field holds the last one,
 * and children that match nothing stay only in childRecords.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import java.util.ArrayList;

/**
 * Container holding a BuildAtom, a ParaBuildAtom and a list of LevelInfoAtom plus TimeExtTimeNodeContainer pairs.
 */
public class ParaBuildContainer extends RecordContainer {

	public static final int	TYPE	= 11016;

	private BuildAtom buildAtom;
	private ParaBuildAtom paraBuildAtom;
	private StepPair[] steps;

	public ParaBuildContainer(byte[] input, int offset, int length) {
		readHeader( input, offset );
		childRecords = BinaryRecord.createChildRecords( input, offset + 8, length - 8 );

		// A LevelInfoAtom not directly followed by a TimeExtTimeNodeContainer is skipped. The ++i inside the pair
		// consumes the TimeExtTimeNodeContainer so it is not visited again.
		final ArrayList<StepPair> temp = new ArrayList<>();
		// Example with children B, L, L, T, P. Index 1 is skipped because index 2 is not a
		// TimeExtTimeNodeContainer. Index 2 pairs with index 3, and ++i moves i to 3, so the loop
		// resumes at P, giving one step. The i + 1 < length check stops a trailing LevelInfoAtom
		// from reading past the end. A TimeExtTimeNodeContainer with no LevelInfoAtom directly
		// before it is ignored.
		for( int i = 0; i != childRecords.length; ++i ) {
			if( childRecords[i] instanceof BuildAtom ) {
				buildAtom = (BuildAtom)childRecords[i];
			} else if( childRecords[i] instanceof ParaBuildAtom ) {
				paraBuildAtom = (ParaBuildAtom)childRecords[i];
			} else if( childRecords[i] instanceof LevelInfoAtom && i + 1 < childRecords.length && childRecords[i + 1] instanceof TimeExtTimeNodeContainer ) {
				// a LevelInfoAtom directly followed by a TimeExtTimeNodeContainer makes one step
				temp.add( new StepPair( (LevelInfoAtom)childRecords[i], (TimeExtTimeNodeContainer)childRecords[++i] ) );
			}
		}

		// The steps array is empty, never null, when no pairs are found.
		steps = temp.toArray( new StepPair[temp.size()] );
	}
}
