/*
 * Reads a record of type 14101 whose body holds two 16-byte UIDs: startUid from body bytes 0 to 15
 * and endUid from bytes 16 to 31, each copied into its own array before wrapping.
 */
package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.ppt.records.types.UidValue;

public class RoundTripSlideSyncInfoAtom12 extends RecordAtom {
	public static final int TYPE = 14101;

	public RoundTripSlideSyncInfoAtom12(byte[] data, int start, int len) {
		readHeader(data, start);

		byte[] uid1Bytes = new byte[16];
		System.arraycopy(data, start + 0 + 8, uid1Bytes, 0, uid1Bytes.length);
		startUid = new UidValue(uid1Bytes);

		byte[] uid2Bytes = new byte[16];
		System.arraycopy(data, start + 16 + 8, uid2Bytes, 0, uid2Bytes.length);
		endUid = new UidValue(uid2Bytes);
	}

	private UidValue startUid;
	private UidValue endUid;
}
