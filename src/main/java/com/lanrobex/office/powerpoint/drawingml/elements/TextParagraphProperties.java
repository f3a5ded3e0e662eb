/*
 * Collects paragraph-level text properties from one element: readAttributes copies each optional
 * attribute into a typed field, and newChild builds a handler for each recognised child name,
 * stores it in the matching field and returns it so it can be filled. Fields whose attribute or
 * child is absent keep their Java defaults of 0, false or null. A repeated child name replaces the
 * earlier handler, so the last occurrence wins, and any unknown child name throws
 * RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class TextParagraphProperties extends ElementHandler2
{
    /**
     * Margins, level, indent and tab size default to 0 when their attribute is absent, so an
     * explicit 0 cannot be told apart from an omitted attribute.
     */
    public int leftMargin;
    
    public int rightMargin;
    
    public int level;
    
    public int indent;
    
    /**
     * Stays null when "algn" is absent; the text is kept as given and is not checked against a
     * fixed set of values, and the same holds for fontAlignment.
     */
    public String alignment;
    
    public int defaultTabSize;
    
    public boolean rightToLeft;
    
    public boolean eastAsianLineBreak;
    
    public String fontAlignment;
    
    public boolean latinLineBreak;
    
    public boolean hangingPunctuation;
    
    /**
     * The three spacing fields share the TextSpacing type and differ only by the child name,
     * "lnSpc", "spcBef" or "spcAft", that created them.
     */
    public TextSpacing lineSpacing;
    
    public TextSpacing spaceBefore;
    
    public TextSpacing spaceAfter;
    
    /**
     * The bullet fields are filled independently: nothing here stops several of them, such as
     * bulletNone and bulletChar, from being set by the same element.
     */
    public TextBulletColorFollowTextHandler bulletColorFollowText;
    
    public Color bulletColor;
    
    public TextBulletSizeFollowTextHandler bulletSizeFollowText;
    
    public TextBulletSizePercentHandler bulletSizePercent;
    
    public TextBulletSizePointHandler bulletSizePoints;
    
    public TextBulletTypefaceFollowTextHandler bulletFontFollowText;
    
    public TextFontHandler bulletFont;
    
    public TextNoBulletHandler bulletNone;
    
    public TextAutonumberBullet bulletAutoNumber;
    
    public TextCharBulletHandler bulletChar;
    
    public BlipBulletHandler bulletPicture;
    
    public TextTabStopList tabList;
    
    public TextCharacterPropertiesHandler defaultRunProperties;
    
    public OfficeArtExtensionList extensionList;

    @Override
    public final void readAttributes(Attributes attrs)
    {
        // Each attribute is looked up and parsed only if present; a non-numeric value in an
        // integer attribute throws NumberFormatException and the attributes after it are not read.
        String v;
        v = attrs.getValue("marL");
        if (v != null)
            leftMargin = Integer.parseInt(v);
        v = attrs.getValue("marR");
        if (v != null)
            rightMargin = Integer.parseInt(v);
        v = attrs.getValue("lvl");
        if (v != null)
            level = Integer.parseInt(v);
        v = attrs.getValue("indent");
        if (v != null)
            indent = Integer.parseInt(v);
        v = attrs.getValue("algn");
        if (v != null)
            alignment = new String(v);
        v = attrs.getValue("defTabSz");
        if (v != null)
            defaultTabSize = Integer.parseInt(v);
        v = attrs.getValue("rtl");
        // "1" or "true" in any case sets the flag; any other present value, including "0", sets it
        // to false instead of leaving it unchanged.
        if (v != null)
            rightToLeft = Boolean.parseBoolean(v) || "1".equals(v);
        v = attrs.getValue("eaLnBrk");
        if (v != null)
            eastAsianLineBreak = Boolean.parseBoolean(v) || "1".equals(v);
        v = attrs.getValue("fontAlgn");
        if (v != null)
            fontAlignment = new String(v);
        v = attrs.getValue("latinLnBrk");
        if (v != null)
            latinLineBreak = Boolean.parseBoolean(v) || "1".equals(v);
        v = attrs.getValue("hangingPunct");
        if (v != null)
            hangingPunctuation = Boolean.parseBoolean(v) || "1".equals(v);
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        // Names are compared exactly and case-sensitively, e.g. "LnSpc" matches no branch and
        // reaches the exception.
        if ("lnSpc".equals(name))
        {
            lineSpacing = new TextSpacing();
            return lineSpacing;
        }
        else if ("spcBef".equals(name))
        {
            spaceBefore = new TextSpacing();
            return spaceBefore;
        }
        else if ("spcAft".equals(name))
        {
            spaceAfter = new TextSpacing();
            return spaceAfter;
        }
        else if ("buClrTx".equals(name))
        {
            bulletColorFollowText = new TextBulletColorFollowTextHandler();
            return bulletColorFollowText;
        }
        else if ("buClr".equals(name))
        {
            // "buClr" is parsed by the Color handler, whereas "buClrTx" only gets its own handler
            // with no colour of its own here.
            bulletColor = new Color();
            return bulletColor;
        }
        else if ("buSzTx".equals(name))
        {
            bulletSizeFollowText = new TextBulletSizeFollowTextHandler();
            return bulletSizeFollowText;
        }
        else if ("buSzPct".equals(name))
        {
            bulletSizePercent = new TextBulletSizePercentHandler();
            return bulletSizePercent;
        }
        else if ("buSzPts".equals(name))
        {
            bulletSizePoints = new TextBulletSizePointHandler();
            return bulletSizePoints;
        }
        else if ("buFontTx".equals(name))
        {
            bulletFontFollowText = new TextBulletTypefaceFollowTextHandler();
            return bulletFontFollowText;
        }
        else if ("buFont".equals(name))
        {
            bulletFont = new TextFontHandler();
            return bulletFont;
        }
        else if ("buNone".equals(name))
        {
            bulletNone = new TextNoBulletHandler();
            return bulletNone;
        }
        else if ("buAutoNum".equals(name))
        {
            bulletAutoNumber = new TextAutonumberBullet();
            return bulletAutoNumber;
        }
        else if ("buChar".equals(name))
        {
            bulletChar = new TextCharBulletHandler();
            return bulletChar;
        }
        else if ("buBlip".equals(name))
        {
            bulletPicture = new BlipBulletHandler();
            return bulletPicture;
        }
        else if ("tabLst".equals(name))
        {
            tabList = new TextTabStopList();
            return tabList;
        }
        else if ("defRPr".equals(name))
        {
            defaultRunProperties = new TextCharacterPropertiesHandler();
            return defaultRunProperties;
        }
        else if ("extLst".equals(name))
        {
            // "extLst" gets an OfficeArtExtensionList, as in the other handlers of this package
            // that accept extensions.
            extensionList = new OfficeArtExtensionList();
            return extensionList;
        }
        else
            throw new RuntimeException("Element 'CT_TextParagraphProperties' "
                    + "sholdn't have child element '" + name + "'!");
    }
}
