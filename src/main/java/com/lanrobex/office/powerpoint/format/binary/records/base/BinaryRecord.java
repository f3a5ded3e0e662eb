/*
 * Turns a byte array into a tree of typed records. The static block maps each record class's TYPE
 * value to its constructor. createRecord reads a header's type and length, checks that the data
 * fits, and calls the mapped constructor or falls back to GenericRecord. Container constructors
 * call createChildRecords on their own data, which calls createRecord for each child in turn, so
 * parsing recurses down the tree. Every record constructor is expected to call readHeader, which
 * fills the four header fields that getLength and the other getters return.
 */
package com.lanrobex.office.powerpoint.format.binary.records.base;

import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A record of the binary PowerPoint format: an 8-byte header (version and instance in the first
 * two bytes, the type, the length of the data) and its data. {@link #createRecord(byte[], int)}
 * makes the record class registered for the header's type, or a {@link GenericRecord}.
 */
public abstract class BinaryRecord {

	/**
	 * Keyed by record type. Only register fills it, and only during class initialization; after
	 * that createRecord only reads it. A type with no entry here is parsed as a GenericRecord.
	 */
	private static final Map<Integer, Constructor<? extends BinaryRecord>> RECORDS = new HashMap<Integer, Constructor<? extends BinaryRecord>>();

	static {
		// Runs once, when BinaryRecord is first initialized, which happens before any subclass is
		// built. Every listed class needs a public static int TYPE and a matching constructor. If
		// any one of them fails, register throws and the whole class fails to initialize, so
		// createRecord cannot be used. When two classes share a TYPE, the one registered later
		// wins.
		register(com.lanrobex.office.powerpoint.format.binary.records.document.DocumentContainerRecord.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.document.DocumentAtom.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.document.EndDocumentAtom.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.atoms.SlideContainer.class);
		register(com.lanrobex.office.powerpoint.format.binary.record.container.SlideAtom.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.atoms.NotesContainer.class);
		register(com.lanrobex.office.powerpoint.interactive.TextInfoContainer.class);
		register(com.lanrobex.office.powerpoint.format.binary.record.document.slidelist.SlidePersistAtom.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.atoms.MainMasterContainer.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.hyperlink.SlideShowSlideInfoAtom.class);
		register(com.lanrobex.office.powerpoint.view2.ViewInfoContainer.class);
		register(com.lanrobex.office.powerpoint.view2.GuideAtom.class);
		register(com.lanrobex.office.powerpoint.view2.ZoomViewInfoAtom.class);
		register(com.lanrobex.office.powerpoint.view2.SlideViewInfoAtom.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.document.VbaInfoContainer.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.document.VbaInfoAtom.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.hyperlink.SlideShowDocInfoAtom.class);
		register(com.lanrobex.office.powerpoint.document.SummaryContainer.class);
		register(com.lanrobex.office.powerpoint.records.slide.DocRoutingSlipAtom.class);
		register(com.lanrobex.office.powerpoint.view2.OutlineViewInfoContainer.class);
		register(com.lanrobex.office.powerpoint.view2.SorterViewInfoContainer.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.document.DrawingGroupContainer.class);
		register(com.lanrobex.office.powerpoint.format.binary.record.container.DrawingContainer.class);
		register(com.lanrobex.office.powerpoint.view2.GridSpacing10Atom.class);
		register(com.lanrobex.office.powerpoint.records.slide.RoundTripTheme12Atom.class);
		register(com.lanrobex.office.powerpoint.records.slide.RoundTripColorMapping12Atom.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.hyperlink.NamedShowsContainer.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.hyperlink.NamedShowContainer.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.hyperlink.NamedShowSlidesAtom.class);
		register(com.lanrobex.office.powerpoint.view2.NotesTextViewInfo9Container.class);
		register(com.lanrobex.office.powerpoint.view2.NormalViewSetInfoContainer.class);
		register(com.lanrobex.office.powerpoint.view2.NormalViewSettingsAtom.class);
		register(com.lanrobex.office.powerpoint.records.slide.RoundTripOriginalMainMasterId12Atom.class);
		register(com.lanrobex.office.powerpoint.records.slide.RoundTripCompositeMasterId12Atom.class);
		register(com.lanrobex.office.powerpoint.records.slide.RoundTripContentMasterInfo12Atom.class);
		register(com.lanrobex.office.powerpoint.records.slide.RoundTripShapeId12Atom.class);
		register(com.lanrobex.office.powerpoint.records.slide.RoundTripHFPlaceholder12Atom.class);
		register(com.lanrobex.office.powerpoint.records.slide.RoundTripContentMasterId12Atom.class);
		register(com.lanrobex.office.powerpoint.records.slide.RoundTripOArtTextStyles12Atom.class);
		register(com.lanrobex.office.powerpoint.records.slide.RoundTripHeaderFooterDefaults12Atom.class);
		register(com.lanrobex.office.powerpoint.records.slide.RoundTripDocFlags12Atom.class);
		register(com.lanrobex.office.powerpoint.records.slide.RoundTripShapeCheckSumForCL12Atom.class);
		register(com.lanrobex.office.powerpoint.records.slide.RoundTripNotesMasterTextStyles12Atom.class);
		register(com.lanrobex.office.powerpoint.records.slide.RoundTripCustomTableStyles12Atom.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.document.DocInfoListContainer.class);
		register(com.lanrobex.office.powerpoint.interactive.FontCollectionContainer.class);
		register(com.lanrobex.office.powerpoint.interactive.FontCollection10Container.class);
		register(com.lanrobex.office.powerpoint.sound.SoundCollection.class);
		register(com.lanrobex.office.powerpoint.sound.SoundCollectionAtom.class);
		register(com.lanrobex.office.powerpoint.sound.SoundRecord.class);
		register(com.lanrobex.office.powerpoint.records.slide.SoundDataBlob.class);
		register(com.lanrobex.office.powerpoint.document.BookmarkSeedAtom.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.atoms.ColorSchemeAtom.class);
		register(com.lanrobex.office.powerpoint.interactive.BlipCollection9Container.class);
		register(com.lanrobex.office.powerpoint.interactive.BlipEntity9Atom.class);
		register(com.lanrobex.office.powerpoint.records.text.ExternalObjectRefAtom.class);
		register(com.lanrobex.office.powerpoint.records.text.PlaceholderAtom.class);
		register(com.lanrobex.office.powerpoint.records.text.ShapeAtom.class);
		register(com.lanrobex.office.powerpoint.records.text.ShapeFlags10Atom.class);
		register(com.lanrobex.office.powerpoint.records.slide.RoundTripNewPlaceholderId12Atom.class);
		register(com.lanrobex.office.powerpoint.interactive.OutlineTextRefAtom.class);
		register(com.lanrobex.office.powerpoint.interactive.TextHeaderAtom.class);
		register(com.lanrobex.office.powerpoint.interactive.TextCharsAtom.class);
		register(com.lanrobex.office.powerpoint.interactive.StyleTextPropAtom.class);
		register(com.lanrobex.office.powerpoint.interactive.MasterTextPropAtom.class);
		register(com.lanrobex.office.powerpoint.interactive.TextMasterStyleAtom.class);
		register(com.lanrobex.office.powerpoint.interactive.TextCharFormatExceptionAtom.class);
		register(com.lanrobex.office.powerpoint.interactive.TextParagraphFormatExceptionAtom.class);
		register(com.lanrobex.office.powerpoint.interactive.TextRulerAtom.class);
		register(com.lanrobex.office.powerpoint.interactive.TextBookmarkAtom.class);
		register(com.lanrobex.office.powerpoint.interactive.TextBytesAtom.class);
		register(com.lanrobex.office.powerpoint.interactive.TextSpecialInfoDefaultAtom.class);
		register(com.lanrobex.office.powerpoint.interactive.TextSpecialInfoAtom.class);
		register(com.lanrobex.office.powerpoint.interactive.DefaultRulerAtom.class);
		register(com.lanrobex.office.powerpoint.interactive.StyleTextProp9Atom.class);
		register(com.lanrobex.office.powerpoint.interactive.TextMasterStyle9Atom.class);
		register(com.lanrobex.office.powerpoint.interactive.OutlineTextProps9Container.class);
		register(com.lanrobex.office.powerpoint.interactive.OutlineTextPropsHeader9Atom.class);
		register(com.lanrobex.office.powerpoint.interactive.TextDefaults9Atom.class);
		register(com.lanrobex.office.powerpoint.interactive.StyleTextProp10Atom.class);
		register(com.lanrobex.office.powerpoint.interactive.TextMasterStyle10Atom.class);
		register(com.lanrobex.office.powerpoint.interactive.OutlineTextProps10Container.class);
		register(com.lanrobex.office.powerpoint.interactive.TextDefaults10Atom.class);
		register(com.lanrobex.office.powerpoint.interactive.OutlineTextProps11Container.class);
		register(com.lanrobex.office.powerpoint.interactive.StyleTextProp11Atom.class);
		register(com.lanrobex.office.powerpoint.interactive.FontEntityAtom.class);
		register(com.lanrobex.office.powerpoint.records.slide.FontEmbedDataBlob.class);
		register(com.lanrobex.office.powerpoint.records.slide.MetafileBlob.class);
		register(com.lanrobex.office.powerpoint.interactive.KinsokuContainer.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.atoms.HandoutContainer.class);
		register(com.lanrobex.office.powerpoint.document.EncryptionContainer.class);
		register(com.lanrobex.office.powerpoint.interactive.KinsokuAtom.class);
		register(com.lanrobex.office.powerpoint.interactive.SlideNumberMetaCharAtom.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.document.slideshow.HeadersFootersContainer.class);
		register(com.lanrobex.office.powerpoint.interactive.TextInteractiveInfoAtom.class);
		register(com.lanrobex.office.powerpoint.records.text.RecolorInfoAtom.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.document.fonts.SlideListWithTextContainer.class);
		register(com.lanrobex.office.powerpoint.records.AnimationInfoAtom.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.hyperlink.InteractiveInfo.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.hyperlink.InteractiveInfoAtom.class);
		register(com.lanrobex.office.powerpoint.format.ppt.records.document.UserEditAtom.class);
		register(com.lanrobex.office.powerpoint.format.ppt.records.document.CurrentUserAtom.class);
		register(com.lanrobex.office.powerpoint.interactive.DateTimeMetaCharAtom.class);
		register(com.lanrobex.office.powerpoint.interactive.GenericDateMetaCharAtom.class);
		register(com.lanrobex.office.powerpoint.interactive.HeaderMetaCharAtom.class);
		register(com.lanrobex.office.powerpoint.interactive.FooterMetaCharAtom.class);
		register(com.lanrobex.office.powerpoint.runtime.records.ole.ExternalOleObjectRecord.class);
		register(com.lanrobex.office.powerpoint.records.AnimationInfoContainer.class);
		register(com.lanrobex.office.powerpoint.interactive.RtfDateTimeMetaCharAtom.class);
		register(com.lanrobex.office.powerpoint.ole.ProgTagsContainer.class);
		register(com.lanrobex.office.powerpoint.records.slide.StyleRecordContainer.class);
		register(com.lanrobex.office.powerpoint.ole.ProgBinaryTagContainer.class);
		register(com.lanrobex.office.powerpoint.records.slide.BinaryTagDataBlob.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.document.PrintOptionsAtom.class);
		register(com.lanrobex.office.powerpoint.format.ppt.records.document.PersistDirectoryAtom.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.document.PresentationAdvisorFlags9Atom.class);
		register(com.lanrobex.office.powerpoint.binary.format.record.impl.docdiff.DocumentDiffContainer.class);
		register(com.lanrobex.office.powerpoint.binary.format.record.impl.docdiff.ColorSchemeDiffAtom.class);
		register(com.lanrobex.office.powerpoint.records.slide.EnvelopeFlags9Atom.class);
		register(com.lanrobex.office.powerpoint.records.slide.EnvelopeData9Atom.class);
		register(com.lanrobex.office.powerpoint.records.slide.RoundTripAnimationAtom12Atom.class);
		register(com.lanrobex.office.powerpoint.records.slide.RoundTripAnimationHashAtom12Atom.class);
		register(com.lanrobex.office.powerpoint.binary.format.record.impl.pair.CommentIndex10Container.class);
		register(com.lanrobex.office.powerpoint.binary.format.record.impl.pair.CommentIndex10Atom.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.atoms.SlideFlags10Atom.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.atoms.SlideTime10Atom.class);
		register(com.lanrobex.office.powerpoint.binary.format.record.impl.diff.DiffTree10Container.class);
		register(com.lanrobex.office.powerpoint.binary.format.record.impl.diff.Diff10Container.class);
		register(com.lanrobex.office.powerpoint.binary.format.record.impl.diff.SlideListTableSize10Atom.class);
		register(com.lanrobex.office.powerpoint.binary.format.record.impl.diff.SlideListEntry10Atom.class);
		register(com.lanrobex.office.powerpoint.binary.format.record.impl.diff.SlideListTable10Container.class);
		register(com.lanrobex.office.powerpoint.format.ppt.records.document.CryptSession10Container.class);
		register(com.lanrobex.office.powerpoint.interactive.FontEmbedFlags10Atom.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.document.FilterPrivacyFlags10Atom.class);
		register(com.lanrobex.office.powerpoint.binary.format.record.impl.diff.DocToolbarStates10Atom.class);
		register(com.lanrobex.office.powerpoint.format.binary.records.document.PhotoAlbumInfo10Atom.class);
		register(com.lanrobex.office.powerpoint.records.slide.RoutingSlipEntries.class);
		register(com.lanrobex.office.powerpoint.records.slide.RoundTripSlideSyncInfo12Container.class);
		register(com.lanrobex.office.powerpoint.records.slide.RoundTripSlideSyncInfoAtom12.class);
		register(com.lanrobex.office.powerpoint.records.TimeConditionContainer.class);
		register(com.lanrobex.office.powerpoint.records.TimeNodeAtom.class);
		register(com.lanrobex.office.powerpoint.records.TimeConditionAtom.class);
		register(com.lanrobex.office.powerpoint.records.TimeModifierAtom.class);
		register(com.lanrobex.office.powerpoint.records.TimeEffectBehaviorContainer.class);
		register(com.lanrobex.office.powerpoint.records.TimeMotionBehaviorContainer.class);
		register(com.lanrobex.office.powerpoint.records.TimeScaleBehaviorContainer.class);
		register(com.lanrobex.office.powerpoint.records.TimeCommandBehaviorContainer.class);
		register(com.lanrobex.office.powerpoint.records.TimeEffectBehaviorAtom.class);
		register(com.lanrobex.office.powerpoint.records.TimeMotionBehaviorAtom.class);
		register(com.lanrobex.office.powerpoint.records.TimeScaleBehaviorAtom.class);
		register(com.lanrobex.office.powerpoint.records.TimeSetBehaviorAtom.class);
		register(com.lanrobex.office.powerpoint.records.TimePropertyListContainer.class);
		register(com.lanrobex.office.powerpoint.records.TimeIterateDataAtom.class);
		register(com.lanrobex.office.powerpoint.records.TimeSequenceDataAtom.class);
	}

	/**
	 * Low 4 bits of the header's first 16-bit value, so 0 to 15.
	 */
	private short recordVersion;
	/**
	 * The upper 12 bits of that same value, 0 to 4095, which fit in a short.
	 */
	private short recordInstance;
	/**
	 * Set only by readHeader; createRecord picks the record class by this same header value.
	 */
	private int recordType;
	/**
	 * Size of the data after the 8-byte header. createChildRecords steps over each child by 8 plus
	 * this value.
	 */
	private int length;

	/**
	 * Registers a record class under the value of its TYPE constant; it needs a constructor
	 * (byte[] data, int start, int length) taking the whole record, header included.
	 */
	private static void register(Class<? extends BinaryRecord> type) {
		try {
			// getField finds only public fields, inherited ones included. getInt(null) works only
			// on a static field; an instance field makes it throw, and the catch below handles
			// that.
			int id = type.getField("TYPE").getInt(null);
			Constructor<? extends BinaryRecord> constructor;
			try {
				// The three-argument form is tried first; createRecord later passes it the whole
				// record size, header included.
				constructor = type.getDeclaredConstructor(byte[].class, int.class, int.class);
			} catch (NoSuchMethodException e) {
				// Fallback for records that work out their size from their own header. If this
				// form is missing too, its NoSuchMethodException reaches the outer catch.
				constructor = type.getDeclaredConstructor(byte[].class, int.class);
			}
			// Lets createRecord call constructors that are not public.
			constructor.setAccessible(true);
			// put replaces any constructor already stored under this id.
			RECORDS.put(id, constructor);
		} catch (Exception e) {
			// Thrown while the static block runs, so loading the class fails with
			// ExceptionInInitializerError.
			throw new IllegalStateException("Can not register " + type, e);
		}
	}

	/**
	 * Every record constructor must call this first, because the header fields stay zero until it
	 * runs. Example: a first 16-bit value of 0x0021 gives version 0x21 & 0x0F = 1 and instance
	 * 0x21 >>> 4 = 2. Bytes 2 and 3 give the type, and bytes 4 to 7 give the data length.
	 */
	protected void readHeader(byte[] data, int offset) {
		int options = LittleEndian.getUShort(data, offset);
		recordVersion = (short) (options & 0x0F);
		recordInstance = (short) (options >>> 4);
		recordType = LittleEndian.getUShort(data, offset + 2);
		length = LittleEndian.getInt(data, offset + 4);
	}

	public final short getRecordVersion() {
		return recordVersion;
	}

	/**
	 * Changes only this field; the bytes the record was read from stay as they were.
	 */
	public final void setRecordVersion(short recordVersion) {
		this.recordVersion = recordVersion;
	}

	/**
	 * Returns the upper 12 bits that readHeader stored in recordInstance.
	 */
	public final short getInstance() {
		return recordInstance;
	}

	public final void setRecordInstance(short recordInstance) {
		this.recordInstance = recordInstance;
	}

	/**
	 * There is no setter, so this holds whatever readHeader last read.
	 */
	public final int getRecordType() {
		return recordType;
	}

	/**
	 * @return the length of the record's data, without its header.
	 */
	public final int getLength() {
		return length;
	}

	/**
	 * Changes only the stored value. Children or data already parsed from the old length are kept
	 * as they are.
	 */
	public final void setLength(int length) {
		this.length = length;
	}

	/**
	 * Reads the record that starts at the offset.
	 */
	public static BinaryRecord createRecord(byte[] data, int offset) {
		// Type and length are read here, before the chosen constructor runs its own readHeader, so
		// they can pick the class and check bounds.
		int type = LittleEndian.getUShort(data, offset + 2);
		int length = LittleEndian.getInt(data, offset + 4);
		// Written as a subtraction so that a huge length cannot overflow offset + 8 + length into
		// a value that passes; negative lengths are rejected too. Example: 100 bytes at offset 80
		// leave room for 12, so a length of 12 passes and 13 throws.
		if (length < 0 || length > data.length - offset - 8) {
			throw new IllegalArgumentException("Record " + type + " at " + offset + " runs past its data");
		}
		// Unregistered types keep their raw bytes in a GenericRecord, so an unknown type does not
		// stop parsing.
		Constructor<? extends BinaryRecord> constructor = RECORDS.get(type);
		if (constructor == null) {
			// read copies exactly length data bytes, which the check above has already fitted
			// inside the array.
			GenericRecord record = new GenericRecord();
			record.read(data, offset);
			return record;
		}
		try {
			// The constructor form that register found decides which argument list is passed.
			if (constructor.getParameterTypes().length == 2) {
				return constructor.newInstance(data, offset);
			}
			// Passes the whole record size: a data length of 16 gives 24, and container
			// constructors subtract 8 again to reach their data.
			return constructor.newInstance(data, offset, length + 8);
		} catch (InvocationTargetException e) {
			// Unwraps the reflection wrapper, so a runtime exception thrown inside a record
			// constructor reaches the caller as itself. Checked causes and errors come back
			// wrapped in IllegalStateException.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new IllegalStateException(cause);
		} catch (Exception e) {
			// Handles reflection failures such as an abstract class or a constructor that cannot
			// be called, wrapped the same way.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads the records that follow each other in the given range.
	 */
	public static BinaryRecord[] createChildRecords(byte[] data, int offset, int length) {
		// Never returns null; a zero or negative length gives an empty array.
		List<BinaryRecord> children = new ArrayList<BinaryRecord>();
		int pos = offset;
		int end = offset + length;
		// Stops when fewer than 8 bytes remain, so a shorter tail is skipped. Example: offset 10
		// and length 40 make end 50. With children holding 8 and 16 data bytes, pos goes 10, 26,
		// 50, and the loop stops there.
		while (pos + 8 <= end) {
			BinaryRecord child = createRecord(data, pos);
			children.add(child);
			// The step comes from the child's own header length, so each record constructor must
			// have called readHeader.
			pos += 8 + child.getLength();
		}
		return children.toArray(new BinaryRecord[children.size()]);
	}
}
