/*
 * Holds two flag values and three RoutingSlipRun values, filled either by the constructor or by
 * read. read walks the runs in order and returns the number of bytes it consumed.
 */
package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public final class RoutingSlipInfo {
	public RoutingSlipInfo() {

	}
	
	public RoutingSlipInfo(int flagsA, int flagsB, RoutingSlipRun first, RoutingSlipRun second, RoutingSlipRun third) {
		this.flagsA = flagsA;
		this.flagsB = flagsB;
		this.first = first;
		this.second = second;
		this.third = third;
	}
	
	/**
	 * The total counts 2 bytes for the flags plus each run's own returned size; flagsB adds
	 * nothing because pos does not move after it is read.
	 */
	public final int read(byte[] data, int pos) {
		int total = 0;
		// A 4-byte read but only a 2-byte advance, so the upper half of flagsA is the same two
		// bytes that are read next.
		flagsA = LittleEndian.getInt(data, pos);
		pos += 2;
		total += 2;
		// the first run is read from the same position as flagsB
		flagsB = LittleEndian.getInt(data, pos);

		first = new RoutingSlipRun();
		int nread = first.read(data, pos);
		pos += nread;
		total += nread;

		second = new RoutingSlipRun();
		nread = second.read(data, pos);
		pos += nread;
		total += nread;

		third = new RoutingSlipRun();
		nread = third.read(data, pos);
		pos += nread;
		total += nread;
		return total;
	}
	
	private int flagsA;
	private int flagsB;
	private RoutingSlipRun first;
	private RoutingSlipRun second;
	private RoutingSlipRun third;
}
