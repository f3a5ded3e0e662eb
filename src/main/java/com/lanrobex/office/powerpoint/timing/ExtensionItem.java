package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.AlternateContent;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * One ext element. Its uri attribute is kept, and every child is parsed as alternate content
 * whatever its name.
 */
public final class ExtensionItem extends ElementHandler2 {
    public String uri;
    public List<AlternateContent> items = new ArrayList<AlternateContent>();

    @Override
    public final void readAttributes(Attributes attributes) {
        String value = attributes.getValue("uri");
        if (value != null) {
            this.uri = new String(value);
        }
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        // No name check here, so this parser never rejects a child element.
        final AlternateContent altContent = new AlternateContent();
        this.items.add(altContent);
        return altContent;
    }
}
