/*
 * Collects presentation-wide settings into a single keyed PresentationPropertySet. load first
 * reads the presentation part for numbering, sizes, font and text options and the default text
 * style. It then reads the presentation-properties part for publish, print and show settings, the
 * pen color and recently used colors. Last comes the optional view-properties part, for the last
 * view and comment visibility. Each part fills its own distinct keys, so the order of the three
 * blocks does not change the result, and getProperties returns the set from the most recent load,
 * or null before the first one.
 */
package com.lanrobex.office.powerpoint.shape.convert;

import com.lanrobex.office.powerpoint.drawingml.elements.Color;
import com.lanrobex.office.powerpoint.drawingml.elements.ColorMru;
import com.lanrobex.office.powerpoint.drawingml.elements.HslColor;
import com.lanrobex.office.powerpoint.drawingml.elements.PresetColor;
import com.lanrobex.office.powerpoint.drawingml.elements.SRgbColor;
import com.lanrobex.office.powerpoint.drawingml.elements.ScRgbColor;
import com.lanrobex.office.powerpoint.drawingml.elements.SchemeColor;
import com.lanrobex.office.powerpoint.drawingml.elements.SystemColor;
import com.lanrobex.office.powerpoint.drawingml.elements.TextListStyleHandler;
import com.lanrobex.office.powerpoint.timing.Presentation;
import com.lanrobex.office.powerpoint.timing.PresentationProperties;
import com.lanrobex.office.powerpoint.timing.ViewProperties;
import com.lanrobex.office.powerpoint.style.types.ShowType;
import com.lanrobex.office.powerpoint.style.ParagraphPropertyContainer;
import com.lanrobex.office.powerpoint.style.BulletTypeProperty;
import com.lanrobex.office.powerpoint.style.ParagraphDefaults;
import com.lanrobex.office.powerpoint.style.ByteStream;
import com.lanrobex.office.powerpoint.style.IntProperty;
import com.lanrobex.office.powerpoint.style.PresentationPropertySet;
import com.lanrobex.office.powerpoint.style.CharacterPropertyBlock;
import com.lanrobex.office.powerpoint.style.StringProperty;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.Width;
import com.lanrobex.office.powerpoint.style.BulletSizeModeProperty;
import com.lanrobex.office.powerpoint.style.BoolProperty;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.ValueHolder;
import com.lanrobex.office.powerpoint.style.LanguageProperty;
import com.lanrobex.office.powerpoint.style.ColorListProperty;
import com.lanrobex.office.powerpoint.loader.ParseTarget;
import com.lanrobex.office.powerpoint.loader.ResourcePath;
import com.lanrobex.office.powerpoint.loader.PptxPartHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds one PresentationPropertySet of presentation-wide settings from up to three parts: the presentation,
 * its properties and its view properties.
 */
public final class ShowPropertiesBuilder {
    /**
     * Replaced as a whole at the end of each load, and null before the first call.
     */
    private com.lanrobex.office.powerpoint.style.PresentationPropertySet properties;

    /**
     * Starts from a fresh PresentationPropertySet on every call, so a part missing this time leaves its keys
     * unset rather than keeping earlier values. The first two paths must be non-null; only the
     * third is checked for null.
     */
    public final void load(ParseTarget paramParseTarget, com.lanrobex.office.powerpoint.loader.ResourcePath paramResourcePath1, com.lanrobex.office.powerpoint.loader.ResourcePath paramResourcePath2, com.lanrobex.office.powerpoint.loader.ResourcePath paramResourcePath3) {
        // The set is filled locally and published only at the end, so an exception part-way
        // through leaves the previous result visible through getProperties.
        PresentationPropertySet localContentItem = new PresentationPropertySet();
        // A missing presentation part skips every presentation key, including the default text
        // style under 2229.
        if (paramParseTarget.contains(paramResourcePath1)) {
            // The cast throws ClassCastException if the first path names a part of another type.
            Presentation localPresentation = (Presentation) ((PptxPartHolder) paramParseTarget.get(paramResourcePath1)).getPart();
            // Written whenever the part exists, with no presence check, so the key carries the
            // field's value even when it was never set in the source.
            localContentItem.set(2201, BulletTypeProperty.of(localPresentation.firstSlideNum));
            // Width, height and size type are written only when slideSize exists. The type is
            // additionally optional and is mapped through AttributeValueParser.parsePaperSize
            // before wrapping.
            if (localPresentation.slideSize != null) {
                localContentItem.set(2202, Width.of(2, localPresentation.slideSize.width));
                localContentItem.set(2203, Width.of(2, localPresentation.slideSize.height));
                if (localPresentation.slideSize.type != null) {
                    localContentItem.set(2204, BulletSizeModeProperty.of(AttributeValueParser.parsePaperSize(localPresentation.slideSize.type)));
                }
            }
            // notesSize must be non-null here, since it is read directly. Both dimensions are
            // narrowed to int with a cast, so values outside int range wrap around.
            localContentItem.set(2205, Width.of(2, (int) localPresentation.notesSize.width));
            localContentItem.set(2206, Width.of(2, (int) localPresentation.notesSize.height));
            // These flags and serverZoom are copied unconditionally, each with a wrapper matching
            // its kind.
            localContentItem.set(2207, BoolProperty.of(localPresentation.embedTrueTypeFonts));
            localContentItem.set(2208, BoolProperty.of(localPresentation.saveSubsetFonts));
            localContentItem.set(2209, IntProperty.of(localPresentation.serverZoom));
            localContentItem.set(2210, BoolProperty.of(localPresentation.rtl));
            localContentItem.set(2212, BoolProperty.of(localPresentation.showSpecialPlaceholdersOnTitleSlide));
            localContentItem.set(2213, BoolProperty.of(localPresentation.compatMode));
            localContentItem.set(2214, BoolProperty.of(localPresentation.strictFirstAndLastChars));
            localContentItem.set(2215, BoolProperty.of(localPresentation.removePersonalInfoOnSave));
            localContentItem.set(2216, BoolProperty.of(localPresentation.autoCompressPictures));
            // bookmarkIdSeed is narrowed to int by a cast and stored with the same wrapper used
            // for firstSlideNum.
            localContentItem.set(2217, BulletTypeProperty.of((int) localPresentation.bookmarkIdSeed));
            // Within kinsoku only the language is guarded. Both character lists are written
            // whenever kinsoku exists, even if a list itself is null.
            if (localPresentation.kinsoku != null) {
                if (localPresentation.kinsoku.lang != null) {
                    localContentItem.set(2218, new LanguageProperty(localPresentation.kinsoku.lang));
                }
                localContentItem.set(2219, new StringProperty(localPresentation.kinsoku.invalidStartChars));
                localContentItem.set(2220, new StringProperty(localPresentation.kinsoku.invalidEndChars));
            }
            // default paragraph properties (804) followed by levels 1 to 9 (805 to 813)
            if (localPresentation.defaultTextStyle != null) {
                // Created only when defaultTextStyle exists. Key 2229 is then set even if none of
                // the ten levels is present, which gives an empty container.
                ParagraphPropertyContainer localParagraphDefaults = new ParagraphDefaults();
                TextListStyleHandler localTextListStyleHandler = localPresentation.defaultTextStyle;
                // A single converter instance is reused for all ten levels, and only its paragraph
                // and character conversion methods are called.
                ShapeTranslator localAnimationBuildState = new AnimationBuildState();
                // Every level follows the same steps. Paragraph properties are converted into a
                // fresh ByteStream, converted run properties are nested under key 220 of that
                // stream when present, and the stream is stored under the level's key. Example:
                // with only defPPr and level3Props present, the container ends up holding keys 804
                // and 807.
                if (localTextListStyleHandler.defPPr != null) {
                    ByteStream localByteStream = new ByteStream();
                    localAnimationBuildState.convertParagraphProperties(localTextListStyleHandler.defPPr, localByteStream);
                    if (localTextListStyleHandler.defPPr.defaultRunProperties != null) {
                        CharacterPropertyBlock localCharacterPropertyBlock = new CharacterPropertyBlock();
                        localAnimationBuildState.convertCharacterProperties(localTextListStyleHandler.defPPr.defaultRunProperties, localCharacterPropertyBlock);
                        // Run properties sit inside the paragraph stream rather than beside it, so
                        // they are reachable only through that stream's key 220.
                        localByteStream.set(220, ValueHolder.of(localCharacterPropertyBlock));
                    }
                    // The stream is stored even when the level has no run properties, in which
                    // case it holds paragraph data only.
                    localParagraphDefaults.set(804, ValueHolder.of(localByteStream));
                }
                if (localTextListStyleHandler.level1Props != null) {
                    ByteStream localByteStream = new ByteStream();
                    localAnimationBuildState.convertParagraphProperties(localTextListStyleHandler.level1Props, localByteStream);
                    if (localTextListStyleHandler.level1Props.defaultRunProperties != null) {
                        CharacterPropertyBlock localCharacterPropertyBlock = new CharacterPropertyBlock();
                        localAnimationBuildState.convertCharacterProperties(localTextListStyleHandler.level1Props.defaultRunProperties, localCharacterPropertyBlock);
                        localByteStream.set(220, ValueHolder.of(localCharacterPropertyBlock));
                    }
                    localParagraphDefaults.set(805, ValueHolder.of(localByteStream));
                }
                if (localTextListStyleHandler.level2Props != null) {
                    ByteStream localByteStream = new ByteStream();
                    localAnimationBuildState.convertParagraphProperties(localTextListStyleHandler.level2Props, localByteStream);
                    if (localTextListStyleHandler.level2Props.defaultRunProperties != null) {
                        CharacterPropertyBlock localCharacterPropertyBlock = new CharacterPropertyBlock();
                        localAnimationBuildState.convertCharacterProperties(localTextListStyleHandler.level2Props.defaultRunProperties, localCharacterPropertyBlock);
                        localByteStream.set(220, ValueHolder.of(localCharacterPropertyBlock));
                    }
                    localParagraphDefaults.set(806, ValueHolder.of(localByteStream));
                }
                if (localTextListStyleHandler.level3Props != null) {
                    ByteStream localByteStream = new ByteStream();
                    localAnimationBuildState.convertParagraphProperties(localTextListStyleHandler.level3Props, localByteStream);
                    if (localTextListStyleHandler.level3Props.defaultRunProperties != null) {
                        CharacterPropertyBlock localCharacterPropertyBlock = new CharacterPropertyBlock();
                        localAnimationBuildState.convertCharacterProperties(localTextListStyleHandler.level3Props.defaultRunProperties, localCharacterPropertyBlock);
                        localByteStream.set(220, ValueHolder.of(localCharacterPropertyBlock));
                    }
                    localParagraphDefaults.set(807, ValueHolder.of(localByteStream));
                }
                if (localTextListStyleHandler.level4Props != null) {
                    ByteStream localByteStream = new ByteStream();
                    localAnimationBuildState.convertParagraphProperties(localTextListStyleHandler.level4Props, localByteStream);
                    if (localTextListStyleHandler.level4Props.defaultRunProperties != null) {
                        CharacterPropertyBlock localCharacterPropertyBlock = new CharacterPropertyBlock();
                        localAnimationBuildState.convertCharacterProperties(localTextListStyleHandler.level4Props.defaultRunProperties, localCharacterPropertyBlock);
                        localByteStream.set(220, ValueHolder.of(localCharacterPropertyBlock));
                    }
                    localParagraphDefaults.set(808, ValueHolder.of(localByteStream));
                }
                if (localTextListStyleHandler.level5Props != null) {
                    ByteStream localByteStream = new ByteStream();
                    localAnimationBuildState.convertParagraphProperties(localTextListStyleHandler.level5Props, localByteStream);
                    if (localTextListStyleHandler.level5Props.defaultRunProperties != null) {
                        CharacterPropertyBlock localCharacterPropertyBlock = new CharacterPropertyBlock();
                        localAnimationBuildState.convertCharacterProperties(localTextListStyleHandler.level5Props.defaultRunProperties, localCharacterPropertyBlock);
                        localByteStream.set(220, ValueHolder.of(localCharacterPropertyBlock));
                    }
                    localParagraphDefaults.set(809, ValueHolder.of(localByteStream));
                }
                if (localTextListStyleHandler.level6Props != null) {
                    ByteStream localByteStream = new ByteStream();
                    localAnimationBuildState.convertParagraphProperties(localTextListStyleHandler.level6Props, localByteStream);
                    if (localTextListStyleHandler.level6Props.defaultRunProperties != null) {
                        CharacterPropertyBlock localCharacterPropertyBlock = new CharacterPropertyBlock();
                        localAnimationBuildState.convertCharacterProperties(localTextListStyleHandler.level6Props.defaultRunProperties, localCharacterPropertyBlock);
                        localByteStream.set(220, ValueHolder.of(localCharacterPropertyBlock));
                    }
                    localParagraphDefaults.set(810, ValueHolder.of(localByteStream));
                }
                if (localTextListStyleHandler.level7Props != null) {
                    ByteStream localByteStream = new ByteStream();
                    localAnimationBuildState.convertParagraphProperties(localTextListStyleHandler.level7Props, localByteStream);
                    if (localTextListStyleHandler.level7Props.defaultRunProperties != null) {
                        CharacterPropertyBlock localCharacterPropertyBlock = new CharacterPropertyBlock();
                        localAnimationBuildState.convertCharacterProperties(localTextListStyleHandler.level7Props.defaultRunProperties, localCharacterPropertyBlock);
                        localByteStream.set(220, ValueHolder.of(localCharacterPropertyBlock));
                    }
                    localParagraphDefaults.set(811, ValueHolder.of(localByteStream));
                }
                if (localTextListStyleHandler.level8Props != null) {
                    ByteStream localByteStream = new ByteStream();
                    localAnimationBuildState.convertParagraphProperties(localTextListStyleHandler.level8Props, localByteStream);
                    if (localTextListStyleHandler.level8Props.defaultRunProperties != null) {
                        CharacterPropertyBlock localCharacterPropertyBlock = new CharacterPropertyBlock();
                        localAnimationBuildState.convertCharacterProperties(localTextListStyleHandler.level8Props.defaultRunProperties, localCharacterPropertyBlock);
                        localByteStream.set(220, ValueHolder.of(localCharacterPropertyBlock));
                    }
                    localParagraphDefaults.set(812, ValueHolder.of(localByteStream));
                }
                if (localTextListStyleHandler.level9Props != null) {
                    ByteStream localByteStream = new ByteStream();
                    localAnimationBuildState.convertParagraphProperties(localTextListStyleHandler.level9Props, localByteStream);
                    if (localTextListStyleHandler.level9Props.defaultRunProperties != null) {
                        CharacterPropertyBlock localCharacterPropertyBlock = new CharacterPropertyBlock();
                        localAnimationBuildState.convertCharacterProperties(localTextListStyleHandler.level9Props.defaultRunProperties, localCharacterPropertyBlock);
                        localByteStream.set(220, ValueHolder.of(localCharacterPropertyBlock));
                    }
                    localParagraphDefaults.set(813, ValueHolder.of(localByteStream));
                }
                // Stored as one nested value, so the ten level entries are reachable only through
                // key 2229.
                localContentItem.set(2229, ValueHolder.of(localParagraphDefaults));
            }
        }
        // Runs independently of the first block, so a missing presentation part does not stop
        // these keys from being filled.
        if (paramParseTarget.contains(paramResourcePath2)) {
            PresentationProperties localPresentationProperties = (PresentationProperties) ((PptxPartHolder) paramParseTarget.get(paramResourcePath2)).getPart();
            // The HTML publish, web and print blocks are recorded only as presence markers:
            // EmptyValue.EMPTY under their key, with none of their contents copied.
            if (localPresentationProperties.htmlPublishProperties != null) {
                localContentItem.set(2221, EmptyValue.EMPTY);
            }
            if (localPresentationProperties.webProperties != null) {
                localContentItem.set(2222, EmptyValue.EMPTY);
            }
            if (localPresentationProperties.printProperties != null) {
                localContentItem.set(2223, EmptyValue.EMPTY);
            }
            if (localPresentationProperties.showProperties != null) {
                ShowType localShowType;
                // The show type is chosen by first match in the order presentShow, browseShow,
                // kioskShow. If several are present only the first counts, and if none is, key
                // 2224 stays unset while the pen color can still be written.
                if (localPresentationProperties.showProperties.presentShow != null) {
                    localShowType = ShowType.Present;
                    localContentItem.set(2224, BulletSizeModeProperty.of(localShowType));
                } else if (localPresentationProperties.showProperties.browseShow != null) {
                    localShowType = ShowType.Browse;
                    localContentItem.set(2224, BulletSizeModeProperty.of(localShowType));
                } else if (localPresentationProperties.showProperties.kioskShow != null) {
                    localShowType = ShowType.Kiosk;
                    localContentItem.set(2224, BulletSizeModeProperty.of(localShowType));
                }
                // The pen color goes through the same ReferenceUtils conversion that the lookup
                // references use for their colors.
                Color localColor2 = localPresentationProperties.showProperties.penColor;
                if (localColor2 != null) {
                    localContentItem.set(2226, ReferenceUtils.toColorValue(localColor2));
                }
            }
            // Recently used colors are flattened into one list, in the order addValues produces.
            if (localPresentationProperties.colorMru != null) {
                ArrayList localArrayList = new ArrayList();
                addValues(localArrayList, localPresentationProperties.colorMru);
                // The list is built fresh on each load and handed to ColorListProperty.
                localContentItem.set(2225, new ColorListProperty(localArrayList));
            }
        }
        // With no view part, both 2228 and 2211 stay unset, even though 2211 sits numerically
        // among the presentation keys.
        if ((paramResourcePath3 != null) && (paramParseTarget.contains(paramResourcePath3))) {
            ViewProperties localViewProperties = (ViewProperties) ((PptxPartHolder) paramParseTarget.get(paramResourcePath3)).getPart();
            // lastView is optional and mapped through AttributeValueParser.parseViewType.
            if (localViewProperties.lastView != null) {
                localContentItem.set(2228, BulletSizeModeProperty.of(AttributeValueParser.parseViewType(localViewProperties.lastView)));
            }
            // showComments is written whenever the view part exists.
            localContentItem.set(2211, BoolProperty.of(localViewProperties.showComments));
        }
        // Publishing happens last and replaces any set from an earlier call.
        this.properties = localContentItem;
    }

    /**
     * Returns the stored set itself, so changes made through it remain visible to later reads
     * until the next load.
     */
    public final PresentationPropertySet getProperties() {
        return this.properties;
    }

    /**
     * Appends to paramList, regrouping colors by kind in the order scRGB, sRGB, HSL, system,
     * scheme, preset; each kind keeps the order of its own list. All six lists must be non-null,
     * since each is queried with isEmpty.
     */
    private static void addValues(List paramList, ColorMru paramColorMru) {
        Object localObject1;
        Object localObject2;
        Object localObject3;
        // The isEmpty checks only avoid creating an iterator, because an empty list would add
        // nothing anyway.
        if (!paramColorMru.scrgbColors.isEmpty()) {
            localObject1 = paramColorMru.scrgbColors.iterator();
            while (((Iterator) localObject1).hasNext()) {
                localObject2 = (ScRgbColor) ((Iterator) localObject1).next();
                // The three percentage components are passed through as stored, and any scaling is
                // left to ColorValue.fromRgbPercent.
                paramList.add(ColorValue.fromRgbPercent(((ScRgbColor) localObject2).red, ((ScRgbColor) localObject2).green, ((ScRgbColor) localObject2).blue));
            }
        }
        if (!paramColorMru.srgbColors.isEmpty()) {
            localObject1 = paramColorMru.srgbColors.iterator();
            while (((Iterator) localObject1).hasNext()) {
                localObject2 = (SRgbColor) ((Iterator) localObject1).next();
                // The stored value is turned into a String and parsed base 16; for example
                // "FF8000" gives 0xFF8000 = 16744448. Text that is not hex throws
                // NumberFormatException, which aborts the whole load.
                localObject3 = Integer.valueOf(new String(((SRgbColor) localObject2).value), 16).intValue();
                paramList.add(ColorValue.fromRgb(((Integer) localObject3).intValue()));
            }
        }
        if (!paramColorMru.hslColors.isEmpty()) {
            localObject1 = paramColorMru.hslColors.iterator();
            while (((Iterator) localObject1).hasNext()) {
                localObject2 = (HslColor) ((Iterator) localObject1).next();
                paramList.add(ColorValue.fromHsl(((HslColor) localObject2).hue, ((HslColor) localObject2).saturation, ((HslColor) localObject2).luminance));
            }
        }
        if (!paramColorMru.sysColors.isEmpty()) {
            localObject1 = paramColorMru.sysColors.iterator();
            while (((Iterator) localObject1).hasNext()) {
                localObject2 = (SystemColor) ((Iterator) localObject1).next();
                // System colors are mapped from their value with parseSchemeColor, the same parser
                // the scheme colors below use, and become style colors.
                paramList.add(ColorValue.fromStyleColor(AttributeValueParser.parseSchemeColor(((SystemColor) localObject2).value)));
            }
        }
        if (!paramColorMru.schemeColors.isEmpty()) {
            localObject1 = paramColorMru.schemeColors.iterator();
            while (((Iterator) localObject1).hasNext()) {
                localObject2 = (SchemeColor) ((Iterator) localObject1).next();
                paramList.add(ColorValue.fromStyleColor(AttributeValueParser.parseSchemeColor(((SchemeColor) localObject2).value)));
            }
        }
        if (!paramColorMru.presetColors.isEmpty()) {
            localObject1 = paramColorMru.presetColors.iterator();
            while (((Iterator) localObject1).hasNext()) {
                localObject2 = (PresetColor) ((Iterator) localObject1).next();
                // Preset colors go through parsePresetColor and become palette colors rather than
                // style colors.
                paramList.add(ColorValue.fromPalette(AttributeValueParser.parsePresetColor(((PresetColor) localObject2).value)));
            }
        }
    }
}
