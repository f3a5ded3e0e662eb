package com.lanrobex.office.powerpoint.opc;

import com.lanrobex.office.powerpoint.ooxml.parsing.RelationshipsHandler;
import com.lanrobex.office.powerpoint.ooxml.parsing.ThemeHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class ThemePartReader extends PackagePartReader {
	public ThemePartReader(ZipFile file)
	{
		super(file);
	}
	/**
	 * Parses the named entry with a {@link ThemeHandler}.
	 * 
	 * @param name Name of the entry to be read.
	 * @return Generated handler instance.
	 */
	public final DefaultHandler parseTheme(String name) throws IOException, ParserConfigurationException, SAXException
	{
		// The handler is created before parsing and returned with whatever state the parse left in
		// it.
		ThemeHandler handler = new ThemeHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		disableExternalEntities(factory);
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		InputStream stream = openEntry(name);
		parser.parse(stream, handler);
		stream.close();
		return handler;
	}
	
	/**
	 * Parses the relationship part that belongs to the given part.
	 * 
	 * @param partPath Path of the part whose relationships are read.
	 * @return Generated handler instance, or null if the package has no relationship part for it.
	 */
	public final DefaultHandler parsePartRelationships(String partPath) throws IOException, ParserConfigurationException, SAXException
	{
		RelationshipsHandler handler = new RelationshipsHandler();
		
		CharSequence dir;
		// lastIndexOf gives -1 for a path with no slash, so offset becomes 0 and dir is empty.
		int offset = partPath.lastIndexOf("/") + 1;
		dir = partPath.subSequence(0, offset);
		// For example, "ppt/slides/slide1.xml" splits into "ppt/slides/" and "slide1.xml".
		CharSequence fileName = partPath.subSequence(offset, partPath.length());
		StringBuilder relsPathBuilder = new StringBuilder();
		relsPathBuilder.append(dir);
		relsPathBuilder.append("_rels/");
		relsPathBuilder.append(fileName);
		// The result is "ppt/slides/_rels/slide1.xml.rels", which is the relationship part for
		// that example.
		relsPathBuilder.append(".rels");
		
		SAXParserFactory factory = SAXParserFactory.newInstance();
		disableExternalEntities(factory);
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		
		//parsing relationships, will fail silently if no relationship part is present
		if(zipFile.getEntry(relsPathBuilder.toString()) != null)
		{
			InputStream stream = openEntry(relsPathBuilder.toString());
			parser.parse(stream, handler);
			stream.close();
			return handler;
		}
		else
		{
			return null;
		}
		
	}
}
