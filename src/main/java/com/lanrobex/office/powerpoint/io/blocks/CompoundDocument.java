/*
 * Reads a compound file in a fixed order. open() reads the 512-byte header and collects the FAT
 * sector ids from the header and the DIFAT chain. It then loads the FAT, reads the directory, and
 * finally reads the mini FAT and the root entry's mini stream. openStream works only after open(),
 * since it needs the directory and both tables; it reads a stream from the mini stream or the main
 * file depending on the stream's size. close() releases the file, but the parsed tables stay in
 * the fields.
 */
package com.lanrobex.office.powerpoint.io.blocks;

import com.lanrobex.office.powerpoint.io.file.FileStream;
import com.lanrobex.office.powerpoint.io.file.SeekableStream;
import com.lanrobex.office.powerpoint.io.file.StreamException;
import com.lanrobex.office.powerpoint.io.reader.StreamReader;
import com.lanrobex.office.powerpoint.util.bytes.ByteJoiner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reader of an OLE2 compound file: the header, the sector allocation table (FAT), the directory and
 * the short-stream table; {@link #openStream(String)} gives a stream by its name.
 */
public final class CompoundDocument {

	/**
	 * Marks the end of a chain in the FAT or the mini FAT; chain() stops on it and on FREE_SECTOR.
	 */
	private static final int END_OF_CHAIN = -2;
	private static final int FREE_SECTOR = -1;

	private final File file;
	private FileStream source;
	/**
	 * The base-two logarithm of the sector size: 9 means 512-byte sectors.
	 */
	private int sectorShift;
	private int miniSectorShift;
	private int miniStreamCutoff;
	private int[] fat;
	private int[] miniFat;
	private List<DirectoryEntry> entries;
	private SeekableStream miniStream;

	public CompoundDocument(File file) {
		this.file = file;
	}

	/**
	 * Opens the file and reads its header, allocation tables and directory.
	 */
	public final void open() throws StreamException {
		source = new FileStream(file);
		source.open();
		byte[] header = new byte[512];
		// A file shorter than a full 512-byte header is refused before any header field is read.
		if (source.read(header) != header.length) {
			throw new StreamException("Not a compound document: " + file);
		}
		if ((readInt(header, 0) != 0xE011CFD0) || (readInt(header, 4) != 0xE11AB1A1)) {
			throw new StreamException("Not a compound document: " + file);
		}
		sectorShift = ByteJoiner.packShort(header[30], header[31]);
		miniSectorShift = ByteJoiner.packShort(header[32], header[33]);
		// Shifts from 7 to 16 give sectors of 128 bytes up to 64 KiB. The mini sector must be
		// smaller than a sector.
		if (sectorShift < 7 || sectorShift > 16 || miniSectorShift < 2 || miniSectorShift >= sectorShift) {
			throw new StreamException("Bad sector size: " + sectorShift);
		}
		int fatSectors = readInt(header, 44);
		int firstDirectorySector = readInt(header, 48);
		miniStreamCutoff = readInt(header, 56);
		int firstMiniFatSector = readInt(header, 60);
		int difatSector = readInt(header, 68);
		int difatSectors = readInt(header, 72);

		// the FAT sectors: 109 in the header, the rest in the DIFAT chain
		int sectorSize = 1 << sectorShift;
		int[] fatSectorIds = new int[Math.max(0, fatSectors)];
		int n = 0;
		for (int i = 0; i < 109 && n < fatSectorIds.length; i++) {
			fatSectorIds[n++] = readInt(header, 76 + 4 * i);
		}
		for (int s = 0; s < difatSectors && n < fatSectorIds.length && difatSector >= 0; s++) {
			byte[] sector = readSector(difatSector);
			// The last four bytes of a DIFAT sector hold the next DIFAT sector, so a 512-byte
			// sector carries 127 FAT sector ids.
			int perSector = sectorSize / 4 - 1;
			for (int i = 0; i < perSector && n < fatSectorIds.length; i++) {
				fatSectorIds[n++] = readInt(sector, 4 * i);
			}
			difatSector = readInt(sector, sectorSize - 4);
		}
		// Each FAT sector holds sectorSize / 4 entries, which is 128 for 512-byte sectors. Entry k
		// therefore comes from sector k / 128, at slot k % 128.
		fat = new int[fatSectorIds.length * (sectorSize / 4)];
		for (int i = 0; i < fatSectorIds.length; i++) {
			byte[] sector = readSector(fatSectorIds[i]);
			for (int j = 0; j < sectorSize / 4; j++) {
				fat[i * (sectorSize / 4) + j] = readInt(sector, 4 * j);
			}
		}

		// the directory: 128-byte entries
		byte[] directory = readChain(chain(fat, firstDirectorySector));
		entries = new ArrayList<DirectoryEntry>();
		for (int offset = 0; offset + 128 <= directory.length; offset += 128) {
			byte[] raw = new byte[128];
			System.arraycopy(directory, offset, raw, 0, 128);
			entries.add(new DirectoryEntry(raw));
		}
		if (entries.isEmpty()) {
			throw new StreamException("No directory: " + file);
		}

		// the short streams live in the root entry's stream, allocated by the mini FAT
		byte[] miniFatBytes = firstMiniFatSector < 0 ? new byte[0] : readChain(chain(fat, firstMiniFatSector));
		miniFat = new int[miniFatBytes.length / 4];
		for (int i = 0; i < miniFat.length; i++) {
			miniFat[i] = readInt(miniFatBytes, 4 * i);
		}
		DirectoryEntry root = entries.get(0);
		// The root entry is always the first directory entry. Its chain in the FAT holds the bytes
		// that the mini FAT divides into mini sectors.
		miniStream = new BlockedStream(source, chain(fat, root.shortStreamContainerSid), sectorShift,
				sectorSize);
	}

	/**
	 * @return a reader of the named stream; its size is the stream's size.
	 */
	public final StreamReader openStream(String name) throws StreamException {
		for (DirectoryEntry entry : entries) {
			// type 2: a stream
			if (entry.type == 2 && name.equals(entry.name)) {
				StreamReader reader = new StreamReader(name);
				int size = entry.shortStreamContainerSize;
				// A stream at least as large as the cutoff is read from the main file through the
				// FAT. A smaller one is read through the mini FAT, inside miniStream.
				if (size < miniStreamCutoff) {
					reader.setStream(new BlockedStream(miniStream,
							chain(miniFat, entry.shortStreamContainerSid), miniSectorShift, 0));
				} else {
					reader.setStream(new BlockedStream(source,
							chain(fat, entry.shortStreamContainerSid), sectorShift, 1 << sectorShift));
				}
				reader.setStart(entry.shortStreamContainerSid);
				reader.setSize(size);
				return reader;
			}
		}
		throw new StreamException("No stream " + name + " in " + file);
	}

	public final void close() throws StreamException {
		// A second call does nothing, since source is cleared after the first close.
		if (source != null) {
			source.close();
			source = null;
		}
	}

	private byte[] readSector(int sector) throws StreamException {
		byte[] data = new byte[1 << sectorShift];
		// The header takes the place of sector -1, so sector n starts at (n + 1) << sectorShift.
		// With 512-byte sectors, sector 3 starts at byte 2048.
		source.seek((sector + 1) << sectorShift);
		source.read(data);
		return data;
	}

	private byte[] readChain(int[] sectors) throws StreamException {
		int sectorSize = 1 << sectorShift;
		// The result is always a whole number of sectors, so it can be longer than the data it
		// holds.
		byte[] data = new byte[sectors.length * sectorSize];
		for (int i = 0; i < sectors.length; i++) {
			System.arraycopy(readSector(sectors[i]), 0, data, i * sectorSize, sectorSize);
		}
		return data;
	}

	/**
	 * Follows a chain of the table from its first sector to its end; a chain that loops or leaves
	 * the table is damaged.
	 */
	private static int[] chain(int[] table, int first) throws StreamException {
		List<Integer> ids = new ArrayList<Integer>();
		int next = first;
		while (next != END_OF_CHAIN && next != FREE_SECTOR) {
			// Once more ids have been collected than the table has entries, some sector must
			// repeat, so the chain loops. An id outside the table also stops the walk.
			if (next < 0 || next >= table.length || ids.size() > table.length) {
				throw new StreamException("Damaged sector chain at " + next);
			}
			ids.add(next);
			next = table[next];
		}
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.get(i);
		}
		return result;
	}

	private static int readInt(byte[] data, int offset) {
		return ByteJoiner.packInt(data[offset], data[offset + 1], data[offset + 2], data[offset + 3]);
	}
}
