/*
 * Reads one slide layout entry from the open ZIP archive and streams it through a SAX parser into
 * a new SlideLayoutHandler, which is returned once the whole entry has been parsed.
 */
package com.lanrobex.office.powerpoint.opc;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.lanrobex.office.powerpoint.ooxml.parsing.SlideLayoutHandler;

/**
 * Parses slide layout parts with a namespace aware parser.
 */
public final class SlideLayoutPartReader extends PackagePartReader {
	public SlideLayoutPartReader(ZipFile file)
	{
		super(file);
	}
	
	/**
	 * Parses a slide layout part. 
	 * 
	 * @return Handler instance.
	 */
	public final DefaultHandler parseSlideLayout(String layoutPartName) throws IOException, ParserConfigurationException, SAXException
	{
		// A new handler on every call, so separate layouts never share parsed state.
		SlideLayoutHandler handler = new SlideLayoutHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Factory settings must all be in place before newSAXParser, since the parser takes its
		// configuration from the factory when it is made.
		disableExternalEntities(factory);
		// Namespace awareness is set before the parser is made, because it only affects parsers
		// created afterwards.
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		InputStream stream = openEntry(layoutPartName);
		// Blocks until the entire entry is read; the handler builds its tree during this call.
		parser.parse(stream, handler);
		// The stream stays open if parsing throws.
		stream.close();
		// Typed as DefaultHandler, so callers cast to SlideLayoutHandler to reach what was parsed.
		return handler;
	}
}
