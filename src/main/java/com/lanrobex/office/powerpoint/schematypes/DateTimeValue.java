/*
 * Converts the text of a leaf element into a Date through parseDateTime, which chooses a format by
 * whether the text ends in Z. It reads no attributes and rejects child elements.
 */
package com.lanrobex.office.powerpoint.schematypes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.ooxml.parsing.TextContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.xml.sax.Attributes;

public final class DateTimeValue extends ElementHandler2 implements TextContent {
	public Date value;
	
	public static Date parseDateTime(String text) {
		// fmt1 uses the default time zone; fmt2 reads the text before the trailing Z as
		// UTC.
		SimpleDateFormat fmt1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		SimpleDateFormat fmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		fmt2.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			// The T separator becomes a space and the Z is cut off; replace keeps the length, so
			// tpos still marks the Z. Any fractional seconds after the seconds field are left
			// unparsed and dropped.
			if (text.endsWith("Z")) {
				int tpos = text.lastIndexOf('Z');
				return fmt2.parse(text.replace('T', ' ').substring(0, tpos));
			} else {
				// Without a trailing Z, fmt1's pattern requires milliseconds after the seconds.
				return fmt1.parse(text.replace('T', ' '));
			}
		} catch (ParseException e) {
			// Malformed text is printed and then rethrown unchecked, so the caller sees the
			// failure.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setValue(String string) {
		value = parseDateTime(string);
	}

	@Override
	public void readAttributes(Attributes attributes) {
	}

	@Override
	public ElementHandler2 newChild(String uri) {
		throw new RuntimeException("Element 'dateTimeType' sholdn't have child element '" + uri + "'!");
	}
}
