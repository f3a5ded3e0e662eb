/*
 * Reads the document container's document atom and builds a PresentationPropertySet of slide-show
 * settings under keys 2201 to 2229. These cover the first slide number, scaled slide and notes
 * sizes, paper size, font-derived flags, zoom ratio, direction and title flags, bookmark seed,
 * kinsoku settings, show mode, link colour and view type. Key 2229 holds a ParagraphDefaults of
 * master text styles, built from the shared properties map with ShapeOptionsBuilder and
 * RunStyleConverter, as PropertyListBuilder builds its levels. The method returns null when the
 * container is missing, is another record type, or has no document atom.
 */
package com.lanrobex.office.powerpoint.convert;

import android.graphics.Color;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.document.DocumentAtom;
import com.lanrobex.office.powerpoint.format.binary.records.document.DocumentContainerRecord;
import com.lanrobex.office.powerpoint.document.BookmarkSeedAtom;
import com.lanrobex.office.powerpoint.interactive.KinsokuContainer;
import com.lanrobex.office.powerpoint.interactive.InteractionEntry;
import com.lanrobex.office.powerpoint.interactive.PlaceholderEntry;
import com.lanrobex.office.powerpoint.interactive.TextMasterStyleAtom;
import com.lanrobex.office.powerpoint.interactive.ShapeProperties;
import com.lanrobex.office.powerpoint.interactive.TextInfoContainer;
import com.lanrobex.office.powerpoint.format.binary.records.hyperlink.SlideShowDocInfoAtom;
import com.lanrobex.office.powerpoint.loader.DocumentHolder;
import com.lanrobex.office.powerpoint.loader.ParseTarget;
import com.lanrobex.office.powerpoint.loader.ResourcePath;
import com.lanrobex.office.powerpoint.style.BoolProperty;
import com.lanrobex.office.powerpoint.style.BulletSizeModeProperty;
import com.lanrobex.office.powerpoint.style.BulletTypeProperty;
import com.lanrobex.office.powerpoint.style.ByteStream;
import com.lanrobex.office.powerpoint.style.CharacterPropertyBlock;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.PresentationPropertySet;
import com.lanrobex.office.powerpoint.style.IntProperty;
import com.lanrobex.office.powerpoint.style.ParagraphDefaults;
import com.lanrobex.office.powerpoint.style.ParagraphPropertyContainer;
import com.lanrobex.office.powerpoint.style.StringProperty;
import com.lanrobex.office.powerpoint.style.TextProperty;
import com.lanrobex.office.powerpoint.style.ValueHolder;
import com.lanrobex.office.powerpoint.style.Width;
import com.lanrobex.office.powerpoint.style.types.SlideShowType;
import com.lanrobex.office.powerpoint.types.ViewType;

import java.util.Map;

public final class SlideShowSettingsBuilder {
    /**
     * A new set replaces this field on each call that reaches the document atom, and the returned
     * object is this field.
     */
    private PresentationPropertySet settings;
    private Map properties;

    public SlideShowSettingsBuilder(Map properties) {
        this.properties = properties;
    }

    public final PresentationPropertySet buildSlideShowSettings(ParseTarget parseTarget) {
        ResourcePath path = new ResourcePath("/", "DocumentContainer");
        if (parseTarget.contains(path)) {
            DocumentContainerRecord doc = null;
            DocumentHolder holder = (DocumentHolder) parseTarget.get(path);
            BinaryRecord record = holder.getInfo();
            if (record instanceof DocumentContainerRecord) {
                doc = (DocumentContainerRecord) record;
                DocumentAtom atom = doc.getDocumentAtom();
                if (atom != null) {
                    settings = new PresentationPropertySet();
                    settings.set(2201, BulletTypeProperty.of(atom.getFirstSlideNumber()));
                    // Sizes use the same 1587.5 scaling and int truncation as ShapeOptionsBuilder,
                    // so a width of 5760 gives 9144000.
                    settings.set(2202, Width.of(2, (int) (((float) atom.getSlideWidth()) * 1587.5f)));
                    settings.set(2203, Width.of(2, (int) (((float) atom.getSlideHeight()) * 1587.5f)));
                    settings.set(2204, BulletSizeModeProperty.of(PptValueMapper.toPaperSize(atom.getSizeType())));
                    settings.set(2205, Width.of(2, (int) (((float) atom.getNotesWidth()) * 1587.5f)));
                    settings.set(2206, Width.of(2, (int) (((float) atom.getNotesHeight()) * 1587.5f)));
                    boolean hasJump = false;
                    boolean hasNewWindow = false;
                    // The two scans below only set flags: each stops at the first font that is
                    // TrueType or embedded subsetted. Every entry must have a non-null font entity.
                    if ((null != doc.getTextInfo()) && (null != doc.getTextInfo().getFontCollection())) {
                        {
                            // If there is no text info or font collection, both flags stay false.
                            InteractionEntry[] actions = doc.getTextInfo().getFontCollection().getFonts();
                            for (int i = 0; i != actions.length; i++) {
                                if (actions[i].getFontEntity().isTrueType()) {
                                    hasJump = true;
                                    break;
                                }
                            }
                        }
                        {
                            InteractionEntry[] actions = doc.getTextInfo().getFontCollection().getFonts();
                            for (int i = 0; i != actions.length; i++) {
                                if (actions[i].getFontEntity().isEmbedSubsetted()) {
                                    hasNewWindow = true;
                                    break;
                                }
                            }
                        }
                    }
                    settings.set(2207, BoolProperty.of(hasJump));
                    settings.set(2208, BoolProperty.of(hasNewWindow));
                    // This is integer division, so a ratio of 4/3 is stored as 1; a denominator of 0
                    // stores 1.
                    int zoomDenominator = atom.getSlideRatioY();
                    settings.set(2209, IntProperty.of(zoomDenominator == 0 ? 1 : atom.getSlideRatioX() / zoomDenominator));
                    settings.set(2210, BoolProperty.of(atom.isRightToLeft()));
                    settings.set(2211, BoolProperty.of(atom.isOmitTitle()));
                    // Entry 2217 is written only when both the bookmark collection and its seed
                    // atom exist.
                    if ((null != doc.getBookmarkCollection()) && (null != doc.getBookmarkCollection().getBookmarkSeed()) && (null != doc.getBookmarkCollection().getBookmarkSeed())) {
                        BookmarkSeedAtom eAtom = doc.getBookmarkCollection().getBookmarkSeed();
                        settings.set(2217, BulletTypeProperty.of(eAtom.getValue()));
                    }
                    if ((null != doc.getTextInfo()) && (null != doc.getTextInfo().getKinsoku())) {
                        KinsokuContainer actions = doc.getTextInfo().getKinsoku();
                        if (null != actions.getKinsokuAtom()) {
                            // The kinsoku atom's value is stored as decimal text, so 2 becomes the
                            // string 2.
                            int id = actions.getKinsokuAtom().getValue();
                            settings.set(2218, new TextProperty(String.valueOf(id)));
                        }
                        // Each of the three kinsoku entries is written independently, so any
                        // subset of keys 2218 to 2220 may be present.
                        if (null != actions.getInvalidStartChars()) {
                            settings.set(2219, new StringProperty(actions.getInvalidStartChars().getText()));
                        }
                        if (null != actions.getInvalidEndChars()) {
                            settings.set(2220, new StringProperty(actions.getInvalidEndChars().getText()));
                        }
                    }
                    SlideShowDocInfoAtom link = doc.getSlideShowDocInfo();
                    if (null != link) {
                        SlideShowType slideShowMode = SlideShowType.Browse;
                        // Embedded takes precedence over sound: embedded gives Browse, otherwise
                        // sound gives Kiosk, otherwise Present. The Browse assigned just above is
                        // always overwritten.
                        slideShowMode = link.isEmbedded() ? SlideShowType.Browse : link.isSound() ? SlideShowType.Kiosk : SlideShowType.Present;
                        settings.set(2224, BulletSizeModeProperty.of(slideShowMode));
                        // The link colour reference must be non-null. Color.rgb sets alpha to 255,
                        // so red 255, green 0, blue 0 gives 0xFFFF0000.
                        int color = Color.rgb(link.getLinkRef().getRed(), link.getLinkRef().getGreen(), link.getLinkRef().getBlue());
                        settings.set(2226, ColorValue.fromRgb(color));
                    }
                    // The view type is always SlideView, whatever the document holds.
                    ViewType viewType = ViewType.SlideView;
                    settings.set(2228, BulletSizeModeProperty.of(viewType));
                    TextInfoContainer thisEntry = doc.getTextInfo();
                    if (thisEntry != null) {
                        ShapeOptionsBuilder shapeBuilder = new ShapeOptionsBuilder(properties);
                        RunStyleConverter charBuilder = new RunStyleConverter(properties);
                        {
                            ParagraphPropertyContainer item = new ParagraphDefaults();
                            {
                                // master entry, stored under key 804
                                ShapeProperties props = thisEntry.getTextParagraphFormatException().getProperties();
                                // Both format exceptions of the text info are dereferenced without
                                // checks, so either one being null throws NullPointerException.
                                CharacterPropertyBlock ppb = charBuilder.buildCharProps(thisEntry.getTextCharFormatException().getPropertyTable());
                                // The master entry uses bullet code 0 and placeholder type 4,
                                // which is neither 0 nor 6, so its bullet settings are written.
                                ByteStream p = shapeBuilder.buildShapeOptions(0, 4, props, ppb);
                                item.set(804, new ValueHolder(p));
                            }
                            // The text master style is assumed present. A null one throws
                            // NullPointerException.
                            TextMasterStyleAtom placeholderRecord = thisEntry.getTextMasterStyle();
                            short count = placeholderRecord.getCount();
                            PlaceholderEntry[] placeholders = placeholderRecord.getPlaceholders();
                            // Levels past 4 keep key -1 and are set under it. count must not
                            // exceed the length of the placeholders array.
                            for (int i = 0; i != count; i++) {
                                // levels 0 to 4 are stored under keys 805 to 809
                                int key = -1;
                                switch (i) {
                                case 0:
                                    key = 805;
                                    break;
                                case 1:
                                    key = 806;
                                    break;
                                case 2:
                                    key = 807;
                                    break;
                                case 3:
                                    key = 808;
                                    break;
                                case 4:
                                    key = 809;
                                    break;
                                }
                                ShapeProperties props = placeholders[i].getShapeProperties();
                                CharacterPropertyBlock ppb = charBuilder.buildCharProps(placeholders[i].getPropertyTable());
                                // Unlike the master entry, each level takes its placeholder type
                                // from the atom itself, so an atom of type 0 or 6 gives levels
                                // without bullet settings.
                                ByteStream p = shapeBuilder.buildShapeOptions(i, placeholderRecord.getPlaceholderType(), props, ppb);
                                item.set(key, new ValueHolder(p));
                            }
                            // The master and level entries all go into one ParagraphDefaults under
                            // key 2229. With no text info, key 2229 is left unset.
                            settings.set(2229, ValueHolder.of(item));
                        }
                    }
                    return settings;
                }
            }
        }
        return null;
    }
}
