/*
 * Parses a master text style atom. The header's instance value names the placeholder kind, then a
 * 16-bit count gives the number of entries. Each entry is an optional 16-bit position, a
 * ShapeProperties record and a PropertyTable, read back to back. The getters expose the count, the
 * parsed entries, and the instance as the placeholder type.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class TextMasterStyleAtom extends RecordAtom {
    public static final int TYPE = 4003;

    private String placeholderName;

    private short count;

    private PlaceholderEntry[] placeholders;

    public TextMasterStyleAtom(byte[] b, int pos, int len) {
        readHeader(b, pos);
        // Only instances 0, 1, 2 and 4 to 8 get a name; 3 and any other value leave
        // placeholderName null.
        switch (getInstance()) {
        case 0:
            placeholderName = "Title";
            break;
        case 1:
            placeholderName = "Body";
            break;
        case 2:
            placeholderName = "Notes";
            break;
        case 4:
            placeholderName = "Other";
            break;
        case 5:
            placeholderName = "CenterBody";
            break;
        case 6:
            placeholderName = "CenterTitle";
            break;
        case 7:
            placeholderName = "HalfBody";
            break;
        case 8:
            placeholderName = "QuarterBody";
            break;
        }

        int i = pos + 8;

        count = LittleEndian.getShort(b, i);
        // The bytes after the two-byte count, divided by four, bound the count, and a negative
        // count is refused as well. The array below is therefore never sized from a value that
        // fails either check.
        if (count < 0 || count > (b.length - i - 2) / 4) {
            throw new IllegalArgumentException("Invalid placeholder count: " + count);
        }
        placeholders = new PlaceholderEntry[count];
        short phType = getInstance();

        i += 2;
        for (int x = 0; x != count; x++) {
            short position;

            // entries carry a position only for placeholder types 5 and above
            if (phType >= 5) {
                position = LittleEndian.getShort(b, i);
                i += 2;
            } else {
                position = 0;
            }

            final ShapeProperties shapeProperties = new ShapeProperties();
            // Each reader returns the number of bytes it consumed, so i always points at the next
            // unread entry field.
            i += shapeProperties.readRecord(b, i);

            final PropertyTable propertyTable = new PropertyTable();
            i += propertyTable.parse(b, i);

            placeholders[x] = new PlaceholderEntry(position, shapeProperties,
                    propertyTable);
        }

    }

    public final short getCount() {
        return this.count;
    }

    public final PlaceholderEntry[] getPlaceholders() {
        return this.placeholders;
    }

    public final int getPlaceholderType() {
        return getInstance();
    }
}
