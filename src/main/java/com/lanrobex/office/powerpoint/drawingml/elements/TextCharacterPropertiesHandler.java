/*
 * Gathers run-level character formatting: readAttributes turns each present attribute into a typed
 * field, and newChild builds a handler for each recognised child, such as the outline, fills,
 * effects, highlight, underline styling, the four font slots, hyperlinks and extensions. Fields
 * start at Java defaults except dirty and smartTagClean, which start true, so an omitted attribute
 * keeps that starting value. Each fill kind has its own field, so several can be set at once if
 * the input contains several.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class TextCharacterPropertiesHandler extends ElementHandler2 {
    public boolean kumimoji;
    public String lang;
    public String altLang;
    /**
     * Raw integer from sz, with no scaling applied; 0 means the attribute was absent or explicitly
     * 0.
     */
    public int fontSize;
    public boolean bold;
    public boolean italic;
    /**
     * underline, strike and cap hold the attribute token unchanged, or null when missing.
     */
    public String underline;
    public String strike;
    public int kern;
    public String cap;
    public int spacing;
    public boolean normalizeH;
    /**
     * Signed integer from baseline, stored as given; an absent attribute leaves 0.
     */
    public int baseline;
    public boolean noProof;
    public String bookmark;
    /**
     * Starts true rather than false, unlike the other booleans here.
     */
    public boolean dirty = true;
    public boolean hasError = false;
    /**
     * Like dirty, it starts true and is cleared only by a present smtClean attribute that is
     * neither "1" nor a case-insensitive "true".
     */
    public boolean smartTagClean = true;
    /**
     * Parsed as long rather than int, so values above 2147483647 are accepted.
     */
    public long smartTagId = 0;
    
    public LineProperties outline;
    public NoFillProperties noFill;
    public SolidColorFillProperties solidFill;
    public GradientFillProperties gradFill;
    public BlipFillProperties blipFill;
    public PatternFillProperties pattFill;
    public GroupFillProperties grpFill;
    public EffectList effectLst;
    public EffectContainer effectDag;
    public Color highlight;
    public TextUnderlineLineFollowText uLnTx;
    public LineProperties uLn;
    public TextUnderlineFillFollowText uFillTx;
    public TextUnderlineFillGroupWrapper uFill;
    /**
     * latin, ea, cs and sym each get their own TextFontHandler from the child of the same name.
     */
    public TextFontHandler latin;
    public TextFontHandler ea;
    public TextFontHandler cs;
    public TextFontHandler sym;
    public Hyperlink hlinkClick;
    public Hyperlink hlinkMouseOver;
    public OfficeArtExtensionList extLst;

    @Override
    public final void readAttributes(Attributes attributes) {
        String kumimojiValue = attributes.getValue("kumimoji");
        if (kumimojiValue != null) {
            // The boolean rule used throughout: "1" or "true" in any case gives true; "0", "false"
            // or anything else gives false.
            this.kumimoji = Boolean.parseBoolean(kumimojiValue) || ("1".equals(kumimojiValue));
        }
        String langValue = attributes.getValue("lang");
        if (langValue != null) {
            this.lang = new String(langValue);
        }
        String altLangValue = attributes.getValue("altLang");
        if (altLangValue != null) {
            this.altLang = new String(altLangValue);
        }
        String szValue = attributes.getValue("sz");
        if (szValue != null) {
            // parseInt rejects decimals such as "18.5" with NumberFormatException, leaving the
            // attributes after this one unread.
            this.fontSize = Integer.parseInt(szValue);
        }
        String boldValue = attributes.getValue("b");
        if (boldValue != null) {
            this.bold = Boolean.parseBoolean(boldValue) || ("1".equals(boldValue));
        }
        String italicValue = attributes.getValue("i");
        if (italicValue != null) {
            this.italic = Boolean.parseBoolean(italicValue) || ("1".equals(italicValue));
        }
        String underlineValue = attributes.getValue("u");
        if (underlineValue != null) {
            this.underline = new String(underlineValue);
        }
        String strikeValue = attributes.getValue("strike");
        if (strikeValue != null) {
            this.strike = new String(strikeValue);
        }
        String kernValue = attributes.getValue("kern");
        if (kernValue != null) {
            this.kern = Integer.parseInt(kernValue);
        }
        String capValue = attributes.getValue("cap");
        if (capValue != null) {
            this.cap = new String(capValue);
        }
        String spcValue = attributes.getValue("spc");
        if (spcValue != null) {
            this.spacing = Integer.parseInt(spcValue);
        }
        String normalizeHValue = attributes.getValue("normalizeH");
        if (normalizeHValue != null) {
            this.normalizeH = Boolean.parseBoolean(normalizeHValue) || ("1".equals(normalizeHValue));
        }
        String baselineValue = attributes.getValue("baseline");
        if (baselineValue != null) {
            this.baseline = Integer.parseInt(baselineValue);
        }
        String noProofValue = attributes.getValue("noProof");
        if (noProofValue != null) {
            this.noProof = Boolean.parseBoolean(noProofValue) || ("1".equals(noProofValue));
        }
        String dirtyValue = attributes.getValue("dirty");
        if (dirtyValue != null) {
            // Overrides the true default only when dirty is present; for example dirty="0" sets
            // false, while a missing attribute keeps true.
            this.dirty = Boolean.parseBoolean(dirtyValue) || ("1".equals(dirtyValue));
        }
        String errValue = attributes.getValue("err");
        if (errValue != null) {
            this.hasError = Boolean.parseBoolean(errValue) || ("1".equals(errValue));
        }
        String smtCleanValue = attributes.getValue("smtClean");
        if (smtCleanValue != null) {
            this.smartTagClean = Boolean.parseBoolean(smtCleanValue) || ("1".equals(smtCleanValue));
        }
        String smtIdValue = attributes.getValue("smtId");
        if (smtIdValue != null) {
            // Long.parseLong throws NumberFormatException for non-numeric or out-of-range text,
            // for example "9223372036854775808".
            this.smartTagId = Long.parseLong(smtIdValue);
        }
        String bmkValue = attributes.getValue("bmk");
        if (bmkValue != null) {
            this.bookmark = new String(bmkValue);
        }
    }

    /**
     * Each call creates a fresh handler; a repeated child of the same name replaces the earlier
     * handler in its field.
     */
    @Override
    public final ElementHandler2 newChild(String name) {
        // The ln child is stored in the outline field, not in a field named ln.
        if ("ln".equals(name)) {
            outline = new LineProperties();
            return outline;
        }
        if ("noFill".equals(name)) {
            noFill = new NoFillProperties();
            return noFill;
        }
        // Each fill kind is stored separately and nothing clears the others, so parsing noFill and
        // then solidFill leaves both non-null.
        if ("solidFill".equals(name)) {
            solidFill = new SolidColorFillProperties();
            return solidFill;
        }
        if ("gradFill".equals(name)) {
            gradFill = new GradientFillProperties();
            return gradFill;
        }
        if ("blipFill".equals(name)) {
            blipFill = new BlipFillProperties();
            return blipFill;
        }
        if ("pattFill".equals(name)) {
            pattFill = new PatternFillProperties();
            return pattFill;
        }
        if ("grpFill".equals(name)) {
            grpFill = new GroupFillProperties();
            return grpFill;
        }
        if ("effectLst".equals(name)) {
            effectLst = new EffectList();
            return effectLst;
        }
        if ("effectDag".equals(name)) {
            effectDag = new EffectContainer();
            return effectDag;
        }
        if ("highlight".equals(name)) {
            highlight = new Color();
            return highlight;
        }
        if ("uLnTx".equals(name)) {
            this.uLnTx = new TextUnderlineLineFollowText();
            return this.uLnTx;
        }
        // uLn uses LineProperties, the same handler type as ln, but is stored in its own field.
        if ("uLn".equals(name)) {
            this.uLn = new LineProperties();
            return this.uLn;
        }
        if ("uFillTx".equals(name)) {
            this.uFillTx = new TextUnderlineFillFollowText();
            return this.uFillTx;
        }
        if ("uFill".equals(name)) {
            this.uFill = new TextUnderlineFillGroupWrapper();
            return this.uFill;
        }
        if ("latin".equals(name)) {
            this.latin = new TextFontHandler();
            return this.latin;
        }
        if ("ea".equals(name)) {
            this.ea = new TextFontHandler();
            return this.ea;
        }
        if ("cs".equals(name)) {
            this.cs = new TextFontHandler();
            return this.cs;
        }
        if ("sym".equals(name)) {
            this.sym = new TextFontHandler();
            return this.sym;
        }
        // Both hyperlink children use Hyperlink; only the element name decides whether the handler
        // becomes hlinkClick or hlinkMouseOver.
        if ("hlinkClick".equals(name)) {
            this.hlinkClick = new Hyperlink();
            return this.hlinkClick;
        }
        if ("hlinkMouseOver".equals(name)) {
            this.hlinkMouseOver = new Hyperlink();
            return this.hlinkMouseOver;
        }
        if ("extLst".equals(name)) {
            extLst = new OfficeArtExtensionList();
            return extLst;
        }
        // Any child name not matched above, compared exactly including case, raises
        // RuntimeException with that name in the message.
        throw new RuntimeException("Element 'CT_TextCharacterProperties' sholdn't have child element '" + name + "'!");
    }

}
