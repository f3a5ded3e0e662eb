/*
 * Root handler for a presentation element. readAttributes overrides a set of defaults with
 * whichever attributes are present, parsing numbers with Integer.parseInt or Long.parseLong and
 * flags as "true" in any case or "1". newChild matches the child name against fifteen known names,
 * then creates the matching handler, stores it in its field and returns it.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.PositiveSize2D;
import com.lanrobex.office.powerpoint.drawingml.elements.TextListStyleHandler;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class Presentation extends ElementHandler2 {

	public SlideMasterIdList slideMasterIdList;
	public NotesMasterIdList notesMasterIdList;
	public HandoutMasterIdList handoutMasterIdList;
	public SlideIdList slideIdList;
	public SlideSize slideSize;
	/**
	 * notesSz is built as a plain PositiveSize2D, while sldSz has its own SlideSize type.
	 */
	public PositiveSize2D notesSize;
	public SmartTags smartTags;
	public EmbeddedFontList embeddedFontList;
	public CustomShowList customShowList;
	public PhotoAlbum photoAlbum;
	public CustomerDataList customDataList;
	public Kinsoku kinsoku;
	public TextListStyleHandler defaultTextStyle;
	public ModifyVerifier modifyVerifier;
	public ExtensionList extensionList;
	/**
	 * These defaults hold when an attribute is absent, and readAttributes overwrites each one on
	 * its own.
	 */
	public int serverZoom = 50000;
	public int firstSlideNum = 1;
	public boolean showSpecialPlaceholdersOnTitleSlide = true;
	public boolean rtl = false;
	public boolean removePersonalInfoOnSave = false;
	public boolean compatMode = false;
	public boolean strictFirstAndLastChars = true;
	public boolean embedTrueTypeFonts = false;
	public boolean saveSubsetFonts = false;
	public boolean autoCompressPictures = true;
	/**
	 * Held as a long, so seeds beyond the int range can be stored.
	 */
	public long bookmarkIdSeed = 1;

	@Override
	public final void readAttributes(Attributes attributes) {
		String id = attributes.getValue("serverZoom");
		if (id != null) {
			// Non-numeric or out-of-int-range text, such as "3000000000", makes Integer.parseInt
			// throw NumberFormatException, and the attributes after this one are then not read.
			serverZoom = Integer.parseInt(id);
		}
		String id2 = attributes.getValue("firstSlideNum");
		if (id2 != null) {
			firstSlideNum = Integer.parseInt(id2);
		}
		String id3 = attributes.getValue("showSpecialPlsOnTitleSld");
		if (id3 != null) {
			// Boolean.parseBoolean accepts "true" in any case, and the extra check lets "1" count
			// as true, while "0" and "false" give false.
			showSpecialPlaceholdersOnTitleSlide = Boolean.parseBoolean(id3) || "1".equals(id3);
		}
		String id4 = attributes.getValue("rtl");
		if (id4 != null) {
			rtl = Boolean.parseBoolean(id4) || "1".equals(id4);
		}
		String id5 = attributes.getValue("removePersonalInfoOnSave");
		if (id5 != null) {
			removePersonalInfoOnSave = Boolean.parseBoolean(id5) || "1".equals(id5);
		}
		String id6 = attributes.getValue("compatMode");
		if (id6 != null) {
			compatMode = Boolean.parseBoolean(id6) || "1".equals(id6);
		}
		String id7 = attributes.getValue("strictFirstAndLastChars");
		if (id7 != null) {
			strictFirstAndLastChars = Boolean.parseBoolean(id7) || "1".equals(id7);
		}
		String id8 = attributes.getValue("embedTrueTypeFonts");
		if (id8 != null) {
			embedTrueTypeFonts = Boolean.parseBoolean(id8) || "1".equals(id8);
		}
		String id9 = attributes.getValue("saveSubsetFonts");
		if (id9 != null) {
			saveSubsetFonts = Boolean.parseBoolean(id9) || "1".equals(id9);
		}
		String id10 = attributes.getValue("autoCompressPictures");
		if (id10 != null) {
			autoCompressPictures = Boolean.parseBoolean(id10) || "1".equals(id10);
		}
		String id11 = attributes.getValue("bookmarkIdSeed");
		if (id11 != null) {
			// Text such as "2" gives 2, and text outside the long range throws
			// NumberFormatException.
			bookmarkIdSeed = Long.parseLong(id11);
		}
	}

	/**
	 * Each branch makes a fresh handler, so a repeated child discards what the earlier one
	 * gathered.
	 */
	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("sldMasterIdLst".equals(localName)) {
			slideMasterIdList = new SlideMasterIdList();
			return slideMasterIdList;
		}
		else if ("notesMasterIdLst".equals(localName)) {
			notesMasterIdList = new NotesMasterIdList();
			return notesMasterIdList;
		}
		else if ("handoutMasterIdLst".equals(localName)) {
			handoutMasterIdList = new HandoutMasterIdList();
			return handoutMasterIdList;
		}
		else if ("sldIdLst".equals(localName)) {
			slideIdList = new SlideIdList();
			return slideIdList;
		}
		else if ("sldSz".equals(localName)) {
			slideSize = new SlideSize();
			return slideSize;
		}
		else if ("notesSz".equals(localName)) {
			notesSize = new PositiveSize2D();
			return notesSize;
		}
		else if ("smartTags".equals(localName)) {
			smartTags = new SmartTags();
			return smartTags;
		}
		else if ("embeddedFontLst".equals(localName)) {
			embeddedFontList = new EmbeddedFontList();
			return embeddedFontList;
		}
		else if ("custShowLst".equals(localName)) {
			customShowList = new CustomShowList();
			return customShowList;
		}
		else if ("photoAlbum".equals(localName)) {
			photoAlbum = new PhotoAlbum();
			return photoAlbum;
		}
		else if ("custDataLst".equals(localName)) {
			customDataList = new CustomerDataList();
			return customDataList;
		}
		else if ("kinsoku".equals(localName)) {
			kinsoku = new Kinsoku();
			return kinsoku;
		}
		else if ("defaultTextStyle".equals(localName)) {
			// The default text style uses the shared TextListStyleHandler from the drawingml
			// package.
			defaultTextStyle = new TextListStyleHandler();
			return defaultTextStyle;
		}
		else if ("modifyVerifier".equals(localName)) {
			modifyVerifier = new ModifyVerifier();
			return modifyVerifier;
		}
		else if ("extLst".equals(localName)) {
			extensionList = new ExtensionList();
			return extensionList;
		}
		else {
			// Any name outside the fifteen above ends parsing of this element with a
			// RuntimeException that quotes the name.
			throw new RuntimeException("Element 'CT_Presentation' sholdn't have child element '" + localName + "'!");
		}
	}

}
