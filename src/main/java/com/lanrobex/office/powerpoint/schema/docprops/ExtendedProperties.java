/*
 * Gathers the extended document properties by mapping each recognised child element name to a new
 * handler of the matching value type, storing it in a public field and returning it so the caller
 * can fill it. Fields such as Pages or Slides get IntValue, flags get BooleanValue, text gets
 * StringValue, and the grouped entries get their own nested handlers. Attributes are ignored,
 * absent elements leave their field null, and any unlisted name throws.
 */
package com.lanrobex.office.powerpoint.schema.docprops;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.schematypes.BooleanValue;
import com.lanrobex.office.powerpoint.schematypes.IntValue;
import com.lanrobex.office.powerpoint.schematypes.StringValue;

import org.xml.sax.Attributes;

public final class ExtendedProperties extends ElementHandler2 {
	// DocSecurity
	public IntValue docSecurity;
	// Template
	public StringValue template;
	// Manager
	public StringValue manager;
	// Company
	public StringValue company;
	// Pages
	public IntValue pages;
	// Words
	public IntValue words;
	// Characters
	public IntValue characters;
	// PresentationFormat
	public StringValue presentationFormat;
	// Lines
	public IntValue lines;
	// Paragraphs
	public IntValue paragraphs;
	// Slides
	public IntValue slides;
	// Notes
	public IntValue notes;
	// TotalTime
	public IntValue totalTime;
	// HiddenSlides
	public IntValue hiddenSlides;
	// MMClips
	public IntValue mmClips;
	// ScaleCrop
	public BooleanValue scaleCrop;
	// HeadingPairs
	public HeadingPairs headingPairs;
	// TitlesOfParts
	public TitlesOfParts titlesOfParts;
	// LinksUpToDate
	public BooleanValue linksUpToDate;
	// CharactersWithSpaces
	public IntValue charactersWithSpaces;
	// SharedDoc
	public BooleanValue sharedDoc;
	// HyperlinkBase
	public StringValue hyperlinkBase;
	// HLinks
	public HeadingPairs hLinks;
	// HyperlinksChanged
	public BooleanValue hyperlinksChanged;
	// DigSig
	public DigSigBlob digSig;
	// Application
	public StringValue application;
	// AppVersion
	public StringValue appVersion;

	@Override
	public final void readAttributes(Attributes atts) {
	}

	/**
	 * Names are compared case-sensitively with the capitalised element names, so pages in lower
	 * case is rejected; a repeated element overwrites its field with the newer handler.
	 */
	@Override
	public final ElementHandler2 newChild(String name) {
		// The branch order differs from the field order, with DocSecurity checked last; since
		// every name matches at most one branch, the order changes only how many comparisons a
		// name costs, not the result.
		if ("Template".equals(name)) {
			this.template = new StringValue();
			return this.template;
		} else if ("Manager".equals(name)) {
			this.manager = new StringValue();
			return this.manager;
		} else if ("Company".equals(name)) {
			this.company = new StringValue();
			return this.company;
		} else if ("Pages".equals(name)) {
			this.pages = new IntValue();
			return this.pages;
		} else if ("Words".equals(name)) {
			this.words = new IntValue();
			return this.words;
		} else if ("Characters".equals(name)) {
			this.characters = new IntValue();
			return this.characters;
		} else if ("PresentationFormat".equals(name)) {
			this.presentationFormat = new StringValue();
			return this.presentationFormat;
		} else if ("Lines".equals(name)) {
			this.lines = new IntValue();
			return this.lines;
		} else if ("Paragraphs".equals(name)) {
			this.paragraphs = new IntValue();
			return this.paragraphs;
		} else if ("Slides".equals(name)) {
			this.slides = new IntValue();
			return this.slides;
		} else if ("Notes".equals(name)) {
			this.notes = new IntValue();
			return this.notes;
		} else if ("TotalTime".equals(name)) {
			this.totalTime = new IntValue();
			return this.totalTime;
		} else if ("HiddenSlides".equals(name)) {
			this.hiddenSlides = new IntValue();
			return this.hiddenSlides;
		} else if ("MMClips".equals(name)) {
			this.mmClips = new IntValue();
			return this.mmClips;
		} else if ("ScaleCrop".equals(name)) {
			this.scaleCrop = new BooleanValue();
			return this.scaleCrop;
		} else if ("HeadingPairs".equals(name)) {
			this.headingPairs = new HeadingPairs();
			return this.headingPairs;
		} else if ("TitlesOfParts".equals(name)) {
			this.titlesOfParts = new TitlesOfParts();
			return this.titlesOfParts;
		} else if ("LinksUpToDate".equals(name)) {
			this.linksUpToDate = new BooleanValue();
			return this.linksUpToDate;
		} else if ("CharactersWithSpaces".equals(name)) {
			this.charactersWithSpaces = new IntValue();
			return this.charactersWithSpaces;
		} else if ("SharedDoc".equals(name)) {
			this.sharedDoc = new BooleanValue();
			return this.sharedDoc;
		} else if ("HyperlinkBase".equals(name)) {
			this.hyperlinkBase = new StringValue();
			return this.hyperlinkBase;
		} else if ("HLinks".equals(name)) {
			this.hLinks = new HeadingPairs();
			return this.hLinks;
		} else if ("HyperlinksChanged".equals(name)) {
			this.hyperlinksChanged = new BooleanValue();
			return this.hyperlinksChanged;
		} else if ("DigSig".equals(name)) {
			this.digSig = new DigSigBlob();
			return this.digSig;
		} else if ("Application".equals(name)) {
			this.application = new StringValue();
			return this.application;
		} else if ("AppVersion".equals(name)) {
			this.appVersion = new StringValue();
			return this.appVersion;
		} else if ("DocSecurity".equals(name)) {
			this.docSecurity = new IntValue();
			return this.docSecurity;
		}
		// Every unlisted child name ends here, including names that differ from a listed one only
		// in case.
		throw new RuntimeException("Element 'CT_Properties' sholdn't have child element '" + name + "'!");
	}
}
