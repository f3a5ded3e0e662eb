/*
 * Records the body-level text settings of its element: readAttributes copies each present
 * attribute into a field, and newChild creates one handler per recognised child (warp, autofit,
 * 3-D, flat text, extension list) and stores it. An absent attribute leaves its field untouched,
 * so ints stay 0, Strings and child handlers stay null, and booleans stay false. The three autofit
 * children each have their own field, so more than one can be non-null if the input holds several.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class TextBodyPropertiesHandler extends ElementHandler2 {
    /**
     * Integer parsed straight from the rot attribute with no unit conversion; 0 when absent.
     */
    public int rot;
    public boolean spcFirstLastPara;
    public String vertOverflow;
    public String horzOverflow;
    public String vert;
    public String wrap;
    /**
     * The four insets are plain ints from lIns, tIns, rIns and bIns; an absent inset stays 0,
     * which cannot be told apart from an explicit 0.
     */
    public int leftInset;
    public int topInset;
    public int rightInset;
    public int bottomInset;
    /**
     * Column count from numCol; it stays 0 when the attribute is missing, not 1.
     */
    public int numColumns;
    public int columnSpacing;
    public boolean rtlColumns;
    public boolean fromWordArt;
    public String anchor;
    public boolean anchorCtr;
    public boolean forceAA;
    public boolean upright;
    public boolean compatLnSpc;

    public PresetTextShape prstTxWarp;
    public TextNoAutofitHandler noAutofit;
    public TextNormalAutofitHandler normAutofit;
    public TextShapeAutofit spAutoFit;
    public Scene3D scene3d;
    public Shape3D sp3d;
    public FlatText flatTx;
    public OfficeArtExtensionList extLst;

    public TextBodyPropertiesHandler() {
        super();
        // upright begins false and changes only if an upright attribute is present.
        this.upright = false;
    }

    @Override
    public final void readAttributes(Attributes attributes) {
        String rotValue = attributes.getValue("rot");
        if (rotValue != null) {
            // Integer.parseInt throws NumberFormatException for a non-integer such as "12.5", and
            // the attributes after this one are then never read.
            this.rot = Integer.parseInt(rotValue);
        }
        String spcFirstLastParaValue = attributes.getValue("spcFirstLastPara");
        if (spcFirstLastParaValue != null) {
            // Gives true for "true" in any letter case or for "1"; any other value, such as "0" or
            // "yes", gives false. Every boolean attribute below uses the same test.
            this.spcFirstLastPara = Boolean.parseBoolean(spcFirstLastParaValue) || ("1".equals(spcFirstLastParaValue));
        }
        String vertOverflowValue = attributes.getValue("vertOverflow");
        if (vertOverflowValue != null) {
            // new String makes a separate copy of the attribute text; the token is kept verbatim
            // and not checked against any set of allowed values.
            this.vertOverflow = new String(vertOverflowValue);
        }
        String horzOverflowValue = attributes.getValue("horzOverflow");
        if (horzOverflowValue != null) {
            this.horzOverflow = new String(horzOverflowValue);
        }
        String vertValue = attributes.getValue("vert");
        if (vertValue != null) {
            this.vert = new String(vertValue);
        }
        String wrapValue = attributes.getValue("wrap");
        if (wrapValue != null) {
            this.wrap = new String(wrapValue);
        }
        String lInsValue = attributes.getValue("lIns");
        if (lInsValue != null) {
            this.leftInset = Integer.parseInt(lInsValue);
        }
        String tInsValue = attributes.getValue("tIns");
        if (tInsValue != null) {
            this.topInset = Integer.parseInt(tInsValue);
        }
        String rInsValue = attributes.getValue("rIns");
        if (rInsValue != null) {
            this.rightInset = Integer.parseInt(rInsValue);
        }
        String bInsValue = attributes.getValue("bIns");
        if (bInsValue != null) {
            this.bottomInset = Integer.parseInt(bInsValue);
        }
        String numColValue = attributes.getValue("numCol");
        if (numColValue != null) {
            this.numColumns = Integer.parseInt(numColValue);
        }
        String spcColValue = attributes.getValue("spcCol");
        if (spcColValue != null) {
            this.columnSpacing = Integer.parseInt(spcColValue);
        }
        String rtlColValue = attributes.getValue("rtlCol");
        if (rtlColValue != null) {
            this.rtlColumns = Boolean.parseBoolean(rtlColValue) || ("1".equals(rtlColValue));
        }
        String fromWordArtValue = attributes.getValue("fromWordArt");
        if (fromWordArtValue != null) {
            this.fromWordArt = Boolean.parseBoolean(fromWordArtValue) || ("1".equals(fromWordArtValue));
        }
        String anchorValue = attributes.getValue("anchor");
        if (anchorValue != null) {
            this.anchor = new String(anchorValue);
        }
        String anchorCtrValue = attributes.getValue("anchorCtr");
        if (anchorCtrValue != null) {
            this.anchorCtr = Boolean.parseBoolean(anchorCtrValue) || ("1".equals(anchorCtrValue));
        }
        String forceAAValue = attributes.getValue("forceAA");
        if (forceAAValue != null) {
            this.forceAA = Boolean.parseBoolean(forceAAValue) || ("1".equals(forceAAValue));
        }
        String uprightValue = attributes.getValue("upright");
        if (uprightValue != null) {
            this.upright = Boolean.parseBoolean(uprightValue) || ("1".equals(uprightValue));
        }
        String compatLnSpcValue = attributes.getValue("compatLnSpc");
        if (compatLnSpcValue != null) {
            this.compatLnSpc = Boolean.parseBoolean(compatLnSpcValue) || ("1".equals(compatLnSpcValue));
        }
    }

    /**
     * Creates the handler matching the child's exact name, stores it in the field for that role
     * and returns it; a repeated child replaces the earlier handler, and any unknown name throws
     * RuntimeException.
     */
    @Override
    public final ElementHandler2 newChild(String name) {
        if ("prstTxWarp".equals(name)) {
            prstTxWarp = new PresetTextShape();
            return prstTxWarp;
        }
        if ("noAutofit".equals(name)) {
            noAutofit = new TextNoAutofitHandler();
            return noAutofit;
        }
        if ("normAutofit".equals(name)) {
            normAutofit = new TextNormalAutofitHandler();
            return normAutofit;
        }
        if ("spAutoFit".equals(name)) {
            spAutoFit = new TextShapeAutofit();
            return spAutoFit;
        }
        if ("scene3d".equals(name)) {
            scene3d = new Scene3D();
            return scene3d;
        }
        if ("sp3d".equals(name)) {
            sp3d = new Shape3D();
            return sp3d;
        }
        if ("flatTx".equals(name)) {
            flatTx = new FlatText();
            return flatTx;
        }
        if ("extLst".equals(name)) {
            extLst = new OfficeArtExtensionList();
            return extLst;
        }
        // Reached only when no branch above matched, so every unlisted child, including a
        // misspelled or differently cased one, raises an exception here.
        throw new RuntimeException("Element 'CT_TextBodyProperties' sholdn't have child element '" + name + "'!");
    }
}
