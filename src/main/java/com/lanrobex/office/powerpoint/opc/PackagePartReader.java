package com.lanrobex.office.powerpoint.opc;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Base class of various reader classes, which read a specific type of document part.
 */
public abstract class PackagePartReader {
	/**
	 * Shared by all readers; the archive is not closed here.
	 */
	protected ZipFile zipFile;
	
	public PackagePartReader(ZipFile file)
	{
		zipFile = file;
	}
	
	/**
	 * An unknown part name gives a null entry, and the call that opens a stream for it is expected
	 * to fail.
	 */
	public final InputStream openEntry(String partName) throws IOException {
		ZipEntry zipEntry = zipFile.getEntry(partName);
		return zipFile.getInputStream(zipEntry);
	}
	
	/**
	 * Keeps parsers made by the factory from loading external entities named in a document.
	 */
	protected static void disableExternalEntities(SAXParserFactory factory)
	{
		// Each feature is set on its own, so one the parser does not support leaves the others in
		// effect.
		setFeatureIfKnown(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
		setFeatureIfKnown(factory, "http://xml.org/sax/features/external-general-entities", false);
		setFeatureIfKnown(factory, "http://xml.org/sax/features/external-parameter-entities", false);
		setFeatureIfKnown(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setXIncludeAware(false);
	}
	
	/**
	 * Unsupported features are ignored, so the factory may keep its defaults for them.
	 */
	private static void setFeatureIfKnown(SAXParserFactory factory, String feature, boolean value)
	{
		try
		{
			factory.setFeature(feature, value);
		}
		catch(ParserConfigurationException | SAXException e)
		{
			// the parser does not know this feature; go on with its defaults
		}
	}
}
