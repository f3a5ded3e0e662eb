/*
 * Collects the core document properties by turning each recognised child element name into a fresh
 * value handler kept in a public field. Parsing goes through newChild only: readAttributes ignores
 * its input, and each branch both stores and returns the new handler, so the caller fills the same
 * object the field points at. A field stays null until its element is met, and an unknown name
 * stops with a RuntimeException.
 */
package com.lanrobex.office.powerpoint.schema.docprops;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.schematypes.SimpleLiteral;

import org.xml.sax.Attributes;

public final class CoreProperties extends ElementHandler2 {
	// category
	public com.lanrobex.office.powerpoint.schematypes.StringValue category;
	// contentStatus
	public com.lanrobex.office.powerpoint.schematypes.StringValue contentStatus;
	// created
	public SimpleLiteral created;
	// creator
	public SimpleLiteral creator;
	// description
	public SimpleLiteral description;
	// abstract
	public SimpleLiteral abstractText;
	// tableOfContents
	public SimpleLiteral tableOfContents;
	// identifier
	public SimpleLiteral identifier;
	// bibliographicCitation
	public SimpleLiteral bibliographicCitation;
	// keywords
	public Keywords keywords;
	// language
	public SimpleLiteral language;
	// lastModifiedBy
	public com.lanrobex.office.powerpoint.schematypes.StringValue lastModifiedBy;
	// lastPrinted
	public com.lanrobex.office.powerpoint.schematypes.DateTimeValue lastPrinted;
	// modified
	public SimpleLiteral modified;
	// revision
	public com.lanrobex.office.powerpoint.schematypes.StringValue revision;
	// subject
	public SimpleLiteral subject;
	// title
	public SimpleLiteral title;
	// alternative
	public SimpleLiteral alternative;
	// version
	public com.lanrobex.office.powerpoint.schematypes.StringValue version;

	/**
	 * Attributes on this element are read by nothing here, so any that are present are dropped
	 * without error.
	 */
	@Override
	public final void readAttributes(Attributes atts) {

	}

	/**
	 * Matching is exact and case-sensitive through String.equals, so a child named Title instead
	 * of title falls through every branch and reaches the throw below.
	 */
	@Override
	public final ElementHandler2 newChild(String name) {
		// A second child with the same name replaces the field with a new handler, so after two
		// category children the field holds only the handler for the second.
		if ("category".equals(name)) {
			this.category = new com.lanrobex.office.powerpoint.schematypes.StringValue();
			return this.category;
		} else if ("contentStatus".equals(name)) {
			this.contentStatus = new com.lanrobex.office.powerpoint.schematypes.StringValue();
			return this.contentStatus;
		} else if ("created".equals(name)) {
			this.created = new SimpleLiteral();
			return this.created;
		} else if ("creator".equals(name)) {
			this.creator = new SimpleLiteral();
			return this.creator;
		} else if ("description".equals(name)) {
			this.description = new SimpleLiteral();
			return this.description;
		} else if ("abstract".equals(name)) {
			this.abstractText = new SimpleLiteral();
			return this.abstractText;
		} else if ("tableOfContents".equals(name)) {
			this.tableOfContents = new SimpleLiteral();
			return this.tableOfContents;
		} else if ("identifier".equals(name)) {
			this.identifier = new SimpleLiteral();
			return this.identifier;
		} else if ("bibliographicCitation".equals(name)) {
			this.bibliographicCitation = new SimpleLiteral();
			return this.bibliographicCitation;
		} else if ("keywords".equals(name)) {
			this.keywords = new Keywords();
			return this.keywords;
		} else if ("language".equals(name)) {
			this.language = new SimpleLiteral();
			return this.language;
		} else if ("lastModifiedBy".equals(name)) {
			this.lastModifiedBy = new com.lanrobex.office.powerpoint.schematypes.StringValue();
			return this.lastModifiedBy;
		} else if ("lastPrinted".equals(name)) {
			this.lastPrinted = new com.lanrobex.office.powerpoint.schematypes.DateTimeValue();
			return this.lastPrinted;
		} else if ("modified".equals(name)) {
			this.modified = new SimpleLiteral();
			return this.modified;
		} else if ("revision".equals(name)) {
			this.revision = new com.lanrobex.office.powerpoint.schematypes.StringValue();
			return this.revision;
		} else if ("subject".equals(name)) {
			this.subject = new SimpleLiteral();
			return this.subject;
		} else if ("title".equals(name)) {
			this.title = new SimpleLiteral();
			return this.title;
		} else if ("alternative".equals(name)) {
			this.alternative = new SimpleLiteral();
			return this.alternative;
		} else if ("version".equals(name)) {
			this.version = new com.lanrobex.office.powerpoint.schematypes.StringValue();
			return this.version;
		}
		// Reached for any name not matched above; the message carries the offending name, so an
		// unexpected element is reported rather than skipped.
		throw new RuntimeException("Element 'CT_CoreProperties' sholdn't have child element '" + name + "'!");
	}
}
