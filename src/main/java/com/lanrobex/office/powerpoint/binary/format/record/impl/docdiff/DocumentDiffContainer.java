/*
 * Parses a container record by splitting its body into child records and then indexing them. Each
 * generic child is filed into one of twenty slots chosen by its instance number, and a color
 * scheme diff child is kept separately. The full child array stays in childRecords, which is not
 * declared in this class, so every child, including ones that fit no slot, remains reachable
 * there.
 */
package com.lanrobex.office.powerpoint.binary.format.record.impl.docdiff;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.GenericRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

/** Document diff container: holds up to twenty generic childRecords, stored by their instance (1 to 20), and a ColorSchemeDiffAtom. **/
public class DocumentDiffContainer extends RecordContainer {

    public static final int TYPE = 6014;
    /**
     * Slot for the generic child whose instance is 1; slots 2 through 20 follow the same rule, and
     * a slot stays null when no matching child appears.
     */
    private GenericRecord recordOfType1;
	private GenericRecord recordOfType2;
	private GenericRecord recordOfType3;
	private GenericRecord recordOfType4;
	private GenericRecord recordOfType5;
	private GenericRecord recordOfType6;
	private GenericRecord recordOfType7;
	private GenericRecord recordOfType8;
	private GenericRecord recordOfType9;
	private GenericRecord recordOfType10;
	private GenericRecord recordOfType11;
	private GenericRecord recordOfType12;
	private GenericRecord recordOfType13;
	private GenericRecord recordOfType14;
	private GenericRecord recordOfType15;
	private GenericRecord recordOfType16;
	private GenericRecord recordOfType17;
	private GenericRecord recordOfType18;
	private GenericRecord recordOfType19;
	private GenericRecord recordOfType20;
	/**
	 * Holds the last color scheme diff child seen, or null if there is none.
	 */
	private ColorSchemeDiffAtom colorSchemeDiff;
	
	public DocumentDiffContainer(byte[] source, int start, int len) {
               
        readHeader(source, start);
        
        // Children begin after the 8-byte header and span the remaining len - 8 bytes; for
        // example, len 40 leaves 32 bytes of child data.
        childRecords = BinaryRecord.createChildRecords(source, start + 8, len - 8);
        for (int i = 0; i != childRecords.length; i++) {
            if (childRecords[i] instanceof GenericRecord) {
            	GenericRecord gr=(GenericRecord)childRecords[i];
				// An instance outside 1 to 20 matches no case and is not stored in a slot; when
				// two children share an instance, the later one overwrites the earlier.
				switch(gr.getInstance()){
				case 1:
					recordOfType1=gr;
					break;
				case 2:
					recordOfType2=gr;
					break;
				case 3:
					recordOfType3=gr;
					break;
				case 4:
					recordOfType4=gr;
					break;
				case 5:
					recordOfType5=gr;
					break;
				case 6:
					recordOfType6=gr;
					break;
				case 7:
					recordOfType7=gr;
					break;
				case 8:
					recordOfType8=gr;
					break;
				case 9:
					recordOfType9=gr;
					break;
				case 10:
					recordOfType10=gr;
					break;
				case 11:
					recordOfType11=gr;
					break;
				case 12:
					recordOfType12=gr;
					break;
				case 13:
					recordOfType13=gr;
					break;
				case 14:
					recordOfType14=gr;
					break;
				case 15:
					recordOfType15=gr;
					break;
				case 16:
					recordOfType16=gr;
					break;
				case 17:
					recordOfType17=gr;
					break;
				case 18:
					recordOfType18=gr;
					break;
				case 19:
					recordOfType19=gr;
					break;
				case 20:
					recordOfType20=gr;
					break;
				}
            }else if (childRecords[i] instanceof ColorSchemeDiffAtom) {
            	colorSchemeDiff = (ColorSchemeDiffAtom) childRecords[i];
            }
        }
    }

}
