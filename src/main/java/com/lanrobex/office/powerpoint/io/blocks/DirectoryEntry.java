package com.lanrobex.office.powerpoint.io.blocks;

import com.lanrobex.office.powerpoint.util.bytes.ArrayFormatter;
import com.lanrobex.office.powerpoint.util.bytes.ByteJoiner;

/**
 * A directory entry used to store information about a table entry.
 */
public final class DirectoryEntry {

	protected byte[] raw;

	private boolean closed;

	protected String name;

	protected int type;

	protected int color;

	protected int leftSiblingId;

	protected int rightSiblingId;

	protected int rootChildId;

	protected int shortStreamContainerSid;

	protected int shortStreamContainerSize;

	/**
	 * Create a default DirectoryEntry.
	 */
	public DirectoryEntry() {
		closed = false;

		// A default entry is 128 bytes with all fields zero and name null.
		raw = new byte[128];
	}

	/**
	 * Create a DirectoryEntry from raw bytes.
	 */
	DirectoryEntry(byte[] raw) {
		closed = false;

		// The name length is in bytes and clamped to 0..64, so at most 32 UTF-16 chars are
		// decoded.
		int nameSize = ByteJoiner.packShort(raw[64], raw[65]);
		nameSize = Math.max(0, Math.min(nameSize, 64));
		this.name = ArrayFormatter.decodeUtf16Le(raw, nameSize / 2);
		if (this.name.trim().length() == 0) {
			// Blank names leave every other field at zero and raw unset.
			return;
		}
		// Drops the last decoded char, which assumes the length counts a terminator.
		this.name = this.name.substring(0, this.name.length() - 1);
		
		// Bytes are sign-extended, so values above 127 become negative.
		type = raw[66];
		color = raw[67];

		leftSiblingId = ByteJoiner.packInt(raw[68], raw[69], raw[70], raw[71]);
		rightSiblingId = ByteJoiner.packInt(raw[72], raw[73], raw[74], raw[75]);
		rootChildId = ByteJoiner.packInt(raw[76], raw[77], raw[78], raw[79]);
		// bytes 80 to 115 are not read

		shortStreamContainerSid = ByteJoiner.packInt(raw[116], raw[117], raw[118],
				raw[119]);
		shortStreamContainerSize = ByteJoiner.packInt(raw[120], raw[121], raw[122],
				raw[123]);

		this.raw = raw;
	}

	/**
	 * Marks as closed.
	 */
	public final void close() {
		closed = true;
	}

	/**
	 * Is this descriptor closed?
	 * 
	 * @return true if is already closed
	 */
	public final boolean isClosed() {
		return closed;
	}

	/**
	 * To string for debugging purposes
	 */
	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("{");
		sb.append("name:" + name + ",");
		sb.append("type:" + type + ",");
		sb.append("color:" + color + ",");
		sb.append("leftDID:" + leftSiblingId + ",");
		sb.append("rightDID:" + rightSiblingId + ",");
		sb.append("rootDID:" + rootChildId + ",");
		sb.append("shortStreamContainerSID:" + shortStreamContainerSid + ",");
		sb.append("shortStreamContainerSize:" + shortStreamContainerSize);
		sb.append("}");

		return sb.toString();
	}

}
