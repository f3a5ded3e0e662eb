package com.lanrobex.office.powerpoint.opc;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.lanrobex.office.powerpoint.ooxml.parsing.RelationshipsHandler;
import com.lanrobex.office.powerpoint.relationships.Relationship;
import com.lanrobex.office.powerpoint.relationships.Relationships;

/**
 * Reads a package relationship part from a ZIP file.
 *
 */
public final class PackageRelationshipReader extends PackagePartReader {
	public PackageRelationshipReader(ZipFile file)
	{
		super(file);
	}
	
	/**
	 * Parses root relationships.
	 * 
	 * @return Root relationship instance.
	 */
	public final DefaultHandler parseRootRelationships() throws IOException, ParserConfigurationException, SAXException
	{
		// This factory is not namespace aware, unlike the other readers here.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		disableExternalEntities(factory);
		
		RelationshipsHandler handler = new RelationshipsHandler();
		
		//parsing relationships
		SAXParser parser = factory.newSAXParser();
		// The root relationship part always sits at this fixed path in the package.
		InputStream stream = openEntry("_rels/.rels");
		parser.parse(stream, handler);
		// The stream stays open if parsing throws.
		stream.close();
		
		return handler;
	}
	
	/**
	 * Finds path to office document part from a root relationship.
	 */
	public static String findOfficeDocumentPath(RelationshipsHandler relsHandler)
	{
		// The handler must already have parsed input; the cast assumes its result is a
		// Relationships object.
		Relationships relationships = (Relationships)relsHandler.getResult();
		// The first match wins; a later relationship of the same type is ignored.
		for( Relationship rel : relationships.relationships)
		{
			// The type is compared exactly, with case and full URI text mattering.
			if(rel.type.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument"))
			{
				return rel.target;
			}
		}
		// A null return means the package has no relationship of this type.
		return null;
	}
	
	/**
	 * Finds path to core properties part from a root relationship.
	 */
	public static String findCorePropertiesPath(RelationshipsHandler relsHandler)
	{
		// The first matching relationship is returned; null means none was found.
		Relationships relationships = (Relationships)relsHandler.getResult();
		for( Relationship rel : relationships.relationships)
		{
			if(rel.type.equals("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties"))
			{
				return rel.target;
			}
		}
		return null;
	}
	
	/**
	 * Finds path to thumbnail part from a root relationship.
	 */
	public static String findThumbnailPath(RelationshipsHandler relsHandler)
	{
		// The first matching relationship is returned; null means none was found.
		Relationships relationships = (Relationships)relsHandler.getResult();
		for( Relationship rel : relationships.relationships)
		{
			if(rel.type.equals("http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail"))
			{
				return rel.target;
			}
		}
		return null;
	}
	
	/**
	 * Finds path to extended properties part from a root relationship.
	 */
	public static String findExtendedPropertiesPath(RelationshipsHandler relsHandler)
	{
		// The first matching relationship is returned; null means none was found.
		Relationships relationships = (Relationships)relsHandler.getResult();
		for( Relationship rel : relationships.relationships)
		{
			if(rel.type.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties"))
			{
				return rel.target;
			}
		}
		return null;
	}
}
