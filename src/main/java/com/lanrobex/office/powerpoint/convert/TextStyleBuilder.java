/*
 * Converts the text of one slide text box into plain text plus formatting: the characters go to an
 * AppendableText, while character property blocks and paragraph property records go into two
 * IndexedList sinks, each keyed by the offset of the last character it covers. applyTextBlock is
 * the entry point. It takes the text either from a font table face chosen by the box's outline
 * reference or from the box's own atoms, picks the master style level whose placeholder type
 * matches, and writes the text. When style runs exist, layoutTextRuns cuts the text at every
 * paragraph-run and character-run boundary, and layoutParagraphs turns those segments into
 * character blocks (through buildCharacterProperties) and paragraph records. Otherwise master
 * property pairs or empty blocks are inserted through RunStyleConverter and ShapeOptionsBuilder.
 * The setters fill the shared state that applyTextBlock reads, so the writer, both sinks and the
 * levels must be set before it runs.
 */
package com.lanrobex.office.powerpoint.convert;

import com.lanrobex.office.graphics.color.RgbaColor;
import com.lanrobex.office.powerpoint.sortedlist.IndexedList;
import com.lanrobex.office.powerpoint.text.piecetable.AppendableText;
import com.lanrobex.office.powerpoint.format.ppt.record.document.outline.FontFace;
import com.lanrobex.office.powerpoint.format.binary.records.document.fonts.SlideListWithTextContainer;
import com.lanrobex.office.powerpoint.format.binary.records.atoms.ColorSchemeAtom;
import com.lanrobex.office.powerpoint.interactive.TextCharsAtom;
import com.lanrobex.office.powerpoint.interactive.TextRulerAtom;
import com.lanrobex.office.powerpoint.interactive.CharacterPropertySet;
import com.lanrobex.office.powerpoint.interactive.OutlineTextRefAtom;
import com.lanrobex.office.powerpoint.interactive.TextHeaderAtom;
import com.lanrobex.office.powerpoint.interactive.LineStyleEntry;
import com.lanrobex.office.powerpoint.interactive.StyleTextPropAtom;
import com.lanrobex.office.powerpoint.interactive.PlaceholderEntry;
import com.lanrobex.office.powerpoint.interactive.TextMasterStyleAtom;
import com.lanrobex.office.powerpoint.interactive.PropertyTable;
import com.lanrobex.office.powerpoint.interactive.PropertyTableHolder;
import com.lanrobex.office.powerpoint.interactive.ShapeProperties;
import com.lanrobex.office.powerpoint.interactive.ShapePropertiesBlock;
import com.lanrobex.office.powerpoint.interactive.MasterTextPropAtom;
import com.lanrobex.office.powerpoint.interactive.OfficeArtClientTextbox;
import com.lanrobex.office.powerpoint.interactive.TextBytesAtom;
import com.lanrobex.office.powerpoint.interactive.ShortPair;
import com.lanrobex.office.powerpoint.style.BoolProperty;
import com.lanrobex.office.powerpoint.style.BulletCharProperties;
import com.lanrobex.office.powerpoint.style.BulletSizeModeProperty;
import com.lanrobex.office.powerpoint.style.BulletStyleProperty;
import com.lanrobex.office.powerpoint.style.BulletTypeProperty;
import com.lanrobex.office.powerpoint.style.ByteStream;
import com.lanrobex.office.powerpoint.style.CharacterPropertyBlock;
import com.lanrobex.office.powerpoint.style.ColorProperty;
import com.lanrobex.office.powerpoint.style.ColorRef;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.NoBulletProperties;
import com.lanrobex.office.powerpoint.style.ParagraphPropertyContainer;
import com.lanrobex.office.powerpoint.style.TabAlignment;
import com.lanrobex.office.powerpoint.style.TabStop;
import com.lanrobex.office.powerpoint.style.TabStopList;
import com.lanrobex.office.powerpoint.style.ValueHolder;
import com.lanrobex.office.powerpoint.style.Width;
import com.lanrobex.office.powerpoint.types.BaselineAlignment;
import com.lanrobex.office.powerpoint.types.EmphasisStyle;
import com.lanrobex.office.powerpoint.types.ParagraphAlignment;
import com.lanrobex.office.powerpoint.types.StrikeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps per-conversion state. The writer and the two sinks receive output. The levels, colorMap,
 * fontTable and styleMap are only read here. runText carries the current text from layoutTextRuns
 * to layoutParagraphs.
 */
public final class TextStyleBuilder {
    /**
     * Receives the plain text of each block through writeText, before any of that block's
     * formatting is inserted.
     */
    private AppendableText textWriter;

    /**
     * Receives one CharacterPropertyBlock per character run, keyed by the offset of the run's last
     * character.
     */
    private IndexedList primarySink;

    /**
     * Master style atoms searched by placeholder type in applyTextBlock; the match supplies the
     * placeholder defaults used when nonDefault is true.
     */
    private TextMasterStyleAtom[] levels;

    /**
     * Receives paragraph records and shape options, keyed by the offset of a paragraph's last
     * character or of each '\r' inside a paragraph run.
     */
    private IndexedList secondarySink;

    /**
     * Selects which face list of fontTable is read when a text box carries an outline reference.
     */
    private int styleId;

    /**
     * A raw map with Integer keys whose values are cast to ColorRef in lookups; it is also handed
     * to ShapeOptionsBuilder and RunStyleConverter. Map.get gives null for a missing key, and that
     * null is wrapped in a ValueHolder as it is.
     */
    private Map styleMap;

    /**
     * Read only by resolveColor, for values whose top byte names a scheme slot.
     */
    private ColorSchemeAtom colorMap;

    /**
     * Optional; when it is null, a text box with an outline reference produces no text and no
     * formatting.
     */
    private SlideListWithTextContainer fontTable;

    /**
     * Index of the last text box passed to applyTextBlock.
     */
    private int sourceId;

    /** The text whose runs are being laid out. */
    private String runText = "";

    public TextStyleBuilder() {
    }

    /**
     * styleId later picks the face list in fontTable, and styleMap supplies the ColorRef lookups.
     * The no-argument constructor leaves styleMap null and styleId at zero.
     */
    public TextStyleBuilder(int style, Map styleMap) {
        this();
        this.styleId = style;
        this.styleMap = styleMap;
    }

    /**
     * Reads one ruler character property chosen by propId and narrows it to int. Ids 0 to 4 map to
     * space before, font index, baseline, underline flags and shadow flags, and any other id
     * yields 0. layoutParagraphs subtracts getPrimaryMetric for the same id from this value to get
     * the bullet inset.
     */
    private static int getSecondaryMetric(TextRulerAtom atom,
            int propId) {
        CharacterPropertySet charProps = atom.getCharacterProperties();

        switch (propId) {
        case 1:
            return (int) charProps.getFontIndex();
        case 0:
            return (int) charProps.getSpaceBefore();
        case 2:
            return (int) charProps.getBaseline();
        case 3:
            return (int) charProps.getUnderlineFlags();
        case 4:
            return (int) charProps.getShadowFlags();
        }

        return 0;
    }

    /**
     * Turns a stored color into an opaque RgbaColor, or null for -1. The callers in this class
     * check for -1 first, so getRgb is not reached on a null result.
     */
    private RgbaColor resolveColor(int raw) {

        RgbaColor result = null;
        if (raw == -1) {
            return result;
        }

        // This is an arithmetic shift, so a negative raw value gives a negative modifier and falls
        // through to using raw directly, even when its low 24 bits are zero.
        int modifier = raw >> 24;
        int colorId;

        // Values 0..7 in the top byte refer to the color scheme.
        if (0 == (raw % 16777216L) && modifier >= 0) {
            // A zero low part paired with a top byte above 7, such as 0x08000000, is not a scheme
            // slot and is kept as it is. With a top byte in 0 to 7, such as 0x03000000,
            // colorMap.getColor(3) supplies the value. A value such as 0x00FF0000, whose low bits
            // are not zero, is used directly.
            if (modifier > 7)
                colorId = raw;
            else {
                colorId = colorMap.getColor(modifier);
            }
        } else
            colorId = raw;

        // RgbaColor decodes colorId. Only its red, green and blue are kept, and alpha is fixed at
        // 255.
        RgbaColor cv = new RgbaColor(colorId, true);

        result = new RgbaColor(cv.getRed(), cv.getGreen(), cv.getBlue(), 255);

        return result;
    }

    /**
     * Builds the character block for one run and inserts it into primarySink. Most properties
     * follow one rule. If the run's own table (from holder) has the property's flag bit set, its
     * value is used. If the bit is clear and nonDefault is true, the value comes from the master
     * placeholder whose type equals shapeKind, or from a built-in default when no placeholder
     * matches. If nonDefault is false, the run's table is used whether or not the bit is set.
     * layout must be non-null, because its placeholders are read unconditionally.
     */
    private CharacterPropertyBlock buildCharacterProperties(boolean nonDefault,
            int shapeKind, TextMasterStyleAtom layout, int runStart,
            int runLength, PropertyTableHolder holder) {
        CharacterPropertyBlock output = null;
        PlaceholderEntry[] placeholders = null;
        PropertyTable ownData = null;
        int index = 0;
        PropertyTable textProps = null;

        // Takes the first placeholder whose type equals shapeKind, scanning getCount entries.
        // ownData stays null when nothing matches, which selects the defaults below.
        placeholders = layout.getPlaceholders();
        for (index = 0; index != layout.getCount(); index++) {
            if (shapeKind == placeholders[index].getType()) {
                ownData = placeholders[index].getPropertyTable();
                break;
            }
        }
        textProps = holder.getPropertyTable();

        output = new CharacterPropertyBlock();

        boolean bit09 = textProps.hasFlag(128);
        if (!bit09 && nonDefault) {
            if (ownData == null) {
                bit09 = false;
            } else {
                bit09 = ownData.isFlag128();
            }
        } else {
            bit09 = textProps.isFlag128();
        }
        output.set(101, BoolProperty.of(bit09));

        // The default 1800 is kept when the chosen option is zero; otherwise the option is scaled
        // by 100, so 24 becomes 2400. With nonDefault, a clear flag and no matching placeholder,
        // the default also stays.
        int fontSize = 1800;
        boolean bit17 = textProps.hasFlag(131072);
        if (bit17) {
            if (textProps.getOption6() != 0) {
                fontSize = textProps.getOption6();
                fontSize *= 100;
            }
        } else {
            if (nonDefault) {
                if (ownData != null) {
                    if (ownData.getOption6() != 0) {
                        fontSize = ownData.getOption6();
                        fontSize *= 100;
                    }
                }
            } else {
                if (textProps.getOption6() != 0) {
                    fontSize = textProps.getOption6();
                    fontSize *= 100;
                }
            }
        }

        Width width = Width.of(3, fontSize);
        output.set(104, width);

        bit09 = textProps.hasFlag(1);
        if (!bit09 && nonDefault) {
            if (ownData == null) {
                bit09 = false;
            } else {
                bit09 = ownData.isFlag1();
            }
        } else {
            bit09 = textProps.isFlag1();
        }
        output.set(105, BoolProperty.of(bit09));

        bit09 = textProps.hasFlag(2);
        if (!bit09 && nonDefault) {
            if (ownData == null) {
                bit09 = false;
            } else {
                bit09 = ownData.isFlag2();
            }
        } else {
            bit09 = textProps.isFlag2();
        }
        output.set(106, BoolProperty.of(bit09));

        ColorProperty colorProperty;

        // Colors start as black, and a color value of -1 in the complex data also leaves black.
        // Any other value goes through resolveColor, as a scheme slot or a direct color, and is
        // then converted to ColorValue.
        if (textProps.hasFlag(262144)) {
            ColorValue colorValue = ColorValue.BLACK;
            if (textProps.getComplexData() != null
                    && textProps.getComplexData().getColorValue() != -1) {
                colorValue = ColorValue.fromRgb(resolveColor(
                        textProps.getComplexData().getColorValue()).getRgb());
            }
            colorProperty = new ColorProperty(colorValue);
        }

        else if (nonDefault) {
            ColorValue colorValue = ColorValue.BLACK;
            if (ownData != null && ownData.getComplexData() != null
                    && ownData.getComplexData().getColorValue() != -1) {
                colorValue = ColorValue.fromRgb(resolveColor(
                        ownData.getComplexData().getColorValue()).getRgb());
            }
            colorProperty = new ColorProperty(colorValue);
        } else {
            ColorValue colorValue = ColorValue.BLACK;
            if (textProps.getComplexData() != null
                    && textProps.getComplexData().getColorValue() != -1) {
                colorValue = ColorValue.fromRgb(resolveColor(
                        textProps.getComplexData().getColorValue()).getRgb());
            }
            colorProperty = new ColorProperty(colorValue);
        }

        output.set(107, colorProperty);

        // Flag bit 4 chooses between SINGLE and NONE. With nonDefault and no matching placeholder,
        // the value stays NONE.
        EmphasisStyle emphasis = EmphasisStyle.NONE;
        if (textProps.hasFlag(4)) {
            if (textProps.isFlag4()) {
                emphasis = EmphasisStyle.SINGLE;
            } else {
                emphasis = EmphasisStyle.NONE;
            }
        } else {
            if (nonDefault) {
                if (ownData != null) {
                    if (ownData.isFlag4()) {
                        emphasis = EmphasisStyle.SINGLE;
                    } else {
                        emphasis = EmphasisStyle.NONE;
                    }
                }
            } else {
                if (textProps.isFlag4()) {
                    emphasis = EmphasisStyle.SINGLE;
                } else {
                    emphasis = EmphasisStyle.NONE;
                }
            }
        }
        BulletSizeModeProperty emph1 = BulletSizeModeProperty.of(emphasis);
        output.set(110, emph1);

        // The same color resolution is repeated for property 112, so 107 and 112 receive equal
        // values.
        if (textProps.hasFlag(262144)) {
            ColorValue colorValue = ColorValue.BLACK;
            if (textProps.getComplexData() != null
                    && textProps.getComplexData().getColorValue() != -1) {
                colorValue = ColorValue.fromRgb(resolveColor(
                        textProps.getComplexData().getColorValue()).getRgb());
            }
            colorProperty = new ColorProperty(colorValue);
        }

        else if (nonDefault) {
            ColorValue colorValue = ColorValue.BLACK;
            if (ownData != null && ownData.getComplexData() != null
                    && ownData.getComplexData().getColorValue() != -1) {
                colorValue = ColorValue.fromRgb(resolveColor(
                        ownData.getComplexData().getColorValue()).getRgb());
            }
            colorProperty = new ColorProperty(colorValue);
        } else {
            ColorValue colorValue = ColorValue.BLACK;
            if (textProps.getComplexData() != null
                    && textProps.getComplexData().getColorValue() != -1) {
                colorValue = ColorValue.fromRgb(resolveColor(
                        textProps.getComplexData().getColorValue()).getRgb());
            }
            colorProperty = new ColorProperty(colorValue);
        }

        output.set(112, colorProperty);
        // Property 113 does not depend on the run; every block gets StrikeType.None.
        output.set(113, BulletSizeModeProperty.of(StrikeType.None));

        // Option 7 is scaled by 1000, so 5 becomes 5000. With nonDefault, a clear flag and no
        // matching placeholder, the value is 0.
        int size = 0;
        if (!textProps.hasFlag(524288) && nonDefault) {
            if (ownData == null) {
                size = 0;
            } else {
                size = ownData.getOption7();
                size *= 1000;
            }

        } else {
            size = textProps.getOption7();
            size *= 1000;
        }

        width = Width.of(1, size);
        output.set(119, width);

        ColorRef colorRef;

        // Properties 126 to 129 are ColorRef lookups in styleMap, keyed by options 2 to 5 in turn
        // and chosen by the usual flag rule. When nonDefault falls back and no placeholder
        // matches, the key is 0.
        if (textProps.hasFlag(65536)) {
            colorRef = (ColorRef) styleMap.get(new Integer(textProps
                    .getOption2()));
            output.set(126, new ValueHolder(colorRef));
        } else if (nonDefault) {
            short colorId = 0;
            if (ownData != null) {
                colorId = ownData.getOption2();
            }
            colorRef = (ColorRef) styleMap.get(new Integer(colorId));
            output.set(126, new ValueHolder(colorRef));
        } else {
            colorRef = (ColorRef) styleMap.get(new Integer(textProps
                    .getOption2()));
            output.set(126, new ValueHolder(colorRef));
        }

        if (textProps.hasFlag(2097152)) {
            colorRef = (ColorRef) styleMap.get(new Integer(textProps
                    .getOption3()));
            output.set(127, new ValueHolder(colorRef));
        } else if (nonDefault) {
            short colorId = 0;
            if (ownData != null) {
                colorId = ownData.getOption3();
            }
            colorRef = (ColorRef) styleMap.get(new Integer(colorId));
            output.set(127, new ValueHolder(colorRef));
        } else {
            colorRef = (ColorRef) styleMap.get(new Integer(textProps
                    .getOption3()));
            output.set(127, new ValueHolder(colorRef));
        }

        if (textProps.hasFlag(4194304)) {
            colorRef = (ColorRef) styleMap.get(new Integer(textProps
                    .getOption4()));
            output.set(128, new ValueHolder(colorRef));
        } else if (nonDefault) {
            short colorId = 0;
            if (ownData != null) {
                colorId = ownData.getOption4();
            }
            colorRef = (ColorRef) styleMap.get(new Integer(colorId));
            output.set(128, new ValueHolder(colorRef));
        } else {
            colorRef = (ColorRef) styleMap.get(new Integer(textProps
                    .getOption4()));
            output.set(128, new ValueHolder(colorRef));
        }

        if (textProps.hasFlag(8388608)) {
            colorRef = (ColorRef) styleMap.get(new Integer(textProps
                    .getOption5()));
            output.set(129, new ValueHolder(colorRef));
        } else if (nonDefault) {

            short colorId = 0;
            if (ownData != null) {
                colorId = ownData.getOption5();
            }

            colorRef = (ColorRef) styleMap.get(new Integer(colorId));
            output.set(129, new ValueHolder(colorRef));
        } else {
            colorRef = (ColorRef) styleMap.get(new Integer(textProps
                    .getOption5()));
            output.set(129, new ValueHolder(colorRef));
        }

        // Properties 130 and 131 hold empty values in every block built here.
        output.set(130, new ValueHolder(null));
        output.set(131, new ValueHolder(null));

        // The block is keyed by the run's last character, so a run starting at 10 with length 5
        // goes in at 14. The returned block is the object that was inserted.
        primarySink.insert(output, (runStart + runLength) - 1);

        return output;
    }

    private void writeText(String content) {
        // The text tree takes no empty text; an empty text block leaves it as it is.
        if (content.length() != 0) {
            textWriter.append(content);
        }
    }

    /**
     * Walks the segments from layoutTextRuns in text order. Each segment yields one character
     * block through buildCharacterProperties. Segment lengths are summed against the length of
     * their paragraph run; when the sum reaches that length, a paragraph record is built from the
     * run's ShapeProperties and inserted into secondarySink. atom is the text ruler and may be
     * null, in which case indents come from the paragraph properties. The method depends on
     * runText already holding the segmented text.
     */
    private void layoutParagraphs(boolean nonDefault,
            TextMasterStyleAtom layout, Vector segments,
            TextRulerAtom atom) {
        int index = 0;
        int accum = 0;
        int paragraphOffset = 0;
        ShapePropertiesBlock shapeProperties = null;
        PropertyTableHolder textProps = null;
        int paraSpan = 0;
        PlaceholderEntry[] placeholders = null;
        ShapeProperties ownData = null;
        ShapeProperties paragraphProps = null;
        ParagraphPropertyContainer propRecord = null;
        short shapeKind = 0;
        int ruleSpace = 0;
        float extra = 0.0F;
        int inset = 0;
        TextSegment segment = null;
        int segStart = 0;
        int segLength = 0;
        TabStopList tabStops = null;
        BoolProperty tempBool = null;
        Width tempWidth = null;
        ColorRef colorRef = null;

        while (index != segments.size()) {
            segment = (TextSegment) segments.get(index);
            segment.measure();
            // paraSpan is the character count of the segment's paragraph run.
            paraSpan = segment.getStyle().getIdentifier();
            // The last paragraph run is counted one short. This matches the one-character trim
            // that layoutTextRuns applies when the final segment would end past the text.
            if (index == segments.size() - 1) {
                --paraSpan;
            }

            accum += segment.getLength();

            // Segments never straddle a paragraph-run boundary, so the running sum equals paraSpan
            // exactly when the paragraph run is complete. For example, a run of 12 cut into
            // segments of 5 and 7 builds its record after the second segment.
            if (accum == paraSpan) {
                shapeProperties = segment.getStyle();
                segment.getHolder();
                segment.finish();
                segment.reset();

                // The paragraph run's getCount value selects both the master placeholder entry and
                // the ruler metric id. From the alignment step on, shapeKind is reused as scratch,
                // so it no longer holds this value later in the block.
                shapeKind = shapeProperties.getCount();

                // Cleared for each paragraph, so a previous paragraph's placeholder is not reused
                // when no entry matches.
                ownData = null;
                placeholders = layout.getPlaceholders();
                for (int i = 0; i != layout.getCount(); i++) {
                    if (shapeKind == placeholders[i].getType()) {
                        ownData = placeholders[i].getShapeProperties();
                        break;
                    }
                }

                paragraphProps = shapeProperties.getProperties();

                // A fresh record is made for each paragraph run. Properties that nonDefault leaves
                // unset with their flag clear stay absent from it.
                propRecord = new ByteStream();

                // The indent comes from the ruler metric when a ruler is present, else from the
                // paragraph's getIndent. When flag 256 is absent and nonDefault is true, property
                // 201 is left out instead of falling back to the master.
                if (paragraphProps.hasFlag(256)) {

                    if (atom == null) {
                        ruleSpace = paragraphProps.getIndent();
                    } else {
                        ruleSpace = getPrimaryMetric(atom, shapeKind);
                    }
                    // master units (576 per inch) to EMU (914400 per inch)
                    extra = (float) ruleSpace;
                    extra = extra / 576;
                    extra *= 914400;

                    // For example, 288 master units give 288 / 576 * 914400 = 457200; the cast
                    // truncates the float result toward zero.
                    ruleSpace = (int) extra;

                    propRecord.set(201, Width.of(2, ruleSpace));

                } else {
                    if (!nonDefault) {
                        if (atom == null) {
                            ruleSpace = paragraphProps.getIndent();
                        } else {
                            ruleSpace = getPrimaryMetric(atom, shapeKind);
                        }
                        extra = (float) ruleSpace;
                        extra = extra / 576;
                        extra *= 914400;

                        ruleSpace = (int) extra;

                        propRecord.set(201, Width.of(2, ruleSpace));
                    }
                }

                // Property 203 records the paragraph run's getCount value unchanged.
                propRecord.set(203, BulletTypeProperty.of(shapeKind));

                // The inset is the bullet indent minus the text indent (or the secondary minus the
                // primary ruler metric), times 1587.5, which equals 914400 / 576. For example, 432
                // - 288 = 144 gives 228600. A bullet indent smaller than the indent gives a
                // negative width.
                if (paragraphProps.hasFlag(1024)) {
                    if (atom == null) {
                        extra = paragraphProps.getBulletIndent()
                                - paragraphProps.getIndent();
                    } else {
                        extra = getSecondaryMetric(atom, shapeKind)
                                - getPrimaryMetric(atom, shapeKind);
                    }
                    extra *= 1587.5F;

                    inset = (int) extra;
                    propRecord.set(204, Width.of(2, inset));
                } else {
                    if (!nonDefault) {
                        if (atom == null) {
                            extra = paragraphProps.getBulletIndent()
                                    - paragraphProps.getIndent();
                        } else {
                            extra = getSecondaryMetric(atom, shapeKind)
                                    - getPrimaryMetric(atom, shapeKind);
                        }
                        extra *= 1587.5F;

                        inset = (int) extra;
                        propRecord.set(204, Width.of(2, inset));
                    }
                }

                // The master's getAnchor value, or the paragraph's getBottomMargin value, is
                // mapped through PptValueMapper. The result is Left when nonDefault finds no
                // placeholder.
                ParagraphAlignment paraAlign = ParagraphAlignment.Left;
                if (!paragraphProps.hasFlag(2048) && nonDefault) {
                    if (ownData == null) {
                        paraAlign = ParagraphAlignment.Left;
                    } else {
                        shapeKind = ownData.getAnchor();
                        paraAlign = PptValueMapper
                                .toParagraphAlignment(shapeKind);
                    }
                } else {
                    shapeKind = paragraphProps.getBottomMargin();
                    paraAlign = PptValueMapper.toParagraphAlignment(shapeKind);
                }

                propRecord.set(205,
                        BulletSizeModeProperty.of(paraAlign));

                // Spacing is stored without unit conversion. It is 0 when nonDefault finds no
                // placeholder.
                int spacing;
                if (!paragraphProps.hasFlag(32768) && nonDefault) {
                    if (ownData == null) {
                        spacing = 0;
                    } else {
                        spacing = (int) ownData.getSpacing();
                    }
                } else {
                    spacing = (int) paragraphProps.getSpacing();
                }
                propRecord.set(206, Width.of(2, spacing));

                // Property 207 is true only when the chosen getExtra value equals 1.
                boolean qBool = false;
                if (paragraphProps.hasFlag(2097152)) {
                    shapeKind = paragraphProps.getExtra();
                    qBool = 1 == shapeKind;
                } else {
                    if (nonDefault) {
                        qBool = ownData == null ? false : 1 == ownData
                                .getExtra();
                    } else {
                        qBool = 1 == paragraphProps.getExtra();
                    }
                }
                tempBool = BoolProperty.of(qBool);
                propRecord.set(207, tempBool);

                // Properties 208, 210 and 211 come from bits 1, 2 and 3 of the chosen source's
                // shadow record. A missing record gives FALSE for 208 here.
                if (paragraphProps.hasFlag(131072)) {
                    if (paragraphProps.getShadow() != null) {
                        qBool = paragraphProps.isShadowBit1();
                        tempBool = BoolProperty.of(qBool);
                    } else {
                        tempBool = BoolProperty.FALSE;
                    }
                } else {
                    if (nonDefault) {
                        if (ownData != null && ownData.getShadow() != null) {
                            qBool = ownData.isShadowBit1();
                            tempBool = BoolProperty.of(qBool);
                        } else {
                            tempBool = BoolProperty.FALSE;
                        }
                    } else {
                        if (paragraphProps.getShadow() != null) {
                            qBool = paragraphProps.isShadowBit1();
                            tempBool = BoolProperty.of(qBool);
                        } else {
                            tempBool = BoolProperty.FALSE;
                        }
                    }
                }
                propRecord.set(208, tempBool);

                // Baseline alignment maps the chosen getLineSpacing value through
                // PptValueMapper.toVerticalAnchor. It is Automatic when nonDefault finds no
                // placeholder.
                BaselineAlignment baseAlign = BaselineAlignment.Automatic;
                if (!paragraphProps.hasFlag(65536) && nonDefault) {
                    if (ownData == null) {
                        baseAlign = BaselineAlignment.Automatic;
                    } else {
                        shapeKind = ownData.getLineSpacing();
                        baseAlign = PptValueMapper.toVerticalAnchor(shapeKind);
                    }
                } else {
                    shapeKind = paragraphProps.getLineSpacing();
                    baseAlign = PptValueMapper.toVerticalAnchor(shapeKind);
                }
                propRecord.set(209,
                        BulletSizeModeProperty.of(baseAlign));

                // A missing shadow record gives FALSE for property 210, as it does for 208.
                if (paragraphProps.hasFlag(262144)) {
                    if (paragraphProps.getShadow() != null) {
                        qBool = paragraphProps.isShadowBit2();
                        tempBool = BoolProperty.of(qBool);
                    } else {
                        tempBool = BoolProperty.FALSE;
                    }
                } else {
                    if (nonDefault) {
                        if (ownData != null && ownData.getShadow() != null) {
                            qBool = ownData.isShadowBit2();
                            tempBool = BoolProperty.of(qBool);
                        } else {
                            tempBool = BoolProperty.FALSE;
                        }
                    } else {
                        if (paragraphProps.getShadow() != null) {
                            qBool = paragraphProps.isShadowBit2();
                            tempBool = BoolProperty.of(qBool);
                        } else {
                            tempBool = BoolProperty.FALSE;
                        }
                    }
                }

                propRecord.set(210, tempBool);

                // Unlike 208 and 210, a missing shadow record here gives TRUE for property 211.
                if (paragraphProps.hasFlag(524288)) {
                    if (paragraphProps.getShadow() != null) {
                        qBool = paragraphProps.isShadowBit3();
                        tempBool = BoolProperty.of(qBool);
                    } else {
                        tempBool = BoolProperty.TRUE;
                    }
                } else {
                    if (nonDefault) {
                        if (ownData != null && ownData.getShadow() != null) {
                            qBool = ownData.isShadowBit3();
                            tempBool = BoolProperty.of(qBool);
                        } else {
                            tempBool = BoolProperty.TRUE;
                        }
                    } else {
                        if (paragraphProps.getShadow() != null) {
                            qBool = paragraphProps.isShadowBit3();
                            tempBool = BoolProperty.of(qBool);
                        } else {
                            tempBool = BoolProperty.TRUE;
                        }
                    }
                }

                propRecord.set(211, tempBool);

                // Properties 212 to 214 have no master fallback: with nonDefault and the flag
                // clear, they are left out. The values are scaled by 20, 20 and 50, so an anchor
                // of 12 gives 240.
                if (paragraphProps.hasFlag(4096) || !nonDefault) {
                    tempWidth = Width.of(3, paragraphProps.getAnchor() * 20);
                    propRecord.set(212, tempWidth);
                }

                if (paragraphProps.hasFlag(8192) || !nonDefault) {
                    tempWidth = Width.of(3,
                            paragraphProps.getWrap() * 20);
                    propRecord.set(213, tempWidth);
                }
                if (paragraphProps.hasFlag(16384) || !nonDefault) {
                    tempWidth = Width.of(3, paragraphProps.getAutoSize() * 50);
                    propRecord.set(214, tempWidth);
                }

                BulletStyleProperty bullet = null;

                // A character bullet needs both the text flags and bit 1. Otherwise the paragraph
                // gets NoBulletProperties.
                if (paragraphProps.hasTextFlags()) {

                    if (paragraphProps.hasBit1()) {
                        if (paragraphProps.hasFlag(32)) {
                            paragraphProps.hasBit4();
                        }

                        propRecord.set(215, ColorValue.AUTO);

                        // The bullet size is 1800 when the chosen source reports a zero top
                        // margin, or when nonDefault finds no placeholder. Otherwise it is the
                        // paragraph's top margin times 100, so 80 gives 8000.
                        boolean rebuild = false;
                        if (paragraphProps.hasFlag(64)
                                && paragraphProps.hasBit8()) {
                            rebuild = paragraphProps.getTopMargin() == 0;
                        } else {
                            if (nonDefault) {
                                rebuild = ownData == null
                                        || ownData.getTopMargin() == 0;
                            } else {
                                rebuild = paragraphProps.getTopMargin() == 0;
                            }
                        }

                        if (rebuild) {
                            tempWidth = Width.of(3, 1800);
                        } else {
                            tempWidth = Width.of(3,
                                    paragraphProps.getTopMargin() * 100);
                        }
                        propRecord.set(216, tempWidth);

                        // Property 217 is a ColorRef looked up by the right-margin value. It uses
                        // the paragraph's own value when flag 16 and bit 2 hold, the master's
                        // under nonDefault (key 0 when there is none), and otherwise the
                        // paragraph's.
                        if (paragraphProps.hasFlag(16)) {
                            if (paragraphProps.hasBit2()) {
                                colorRef = (ColorRef) styleMap
                                        .get(new Integer(paragraphProps
                                                .getRightMargin()));
                                propRecord.set(217, new ValueHolder(
                                        colorRef));
                            } else {
                                if (nonDefault) {
                                    if (ownData == null) {
                                        shapeKind = 0;
                                    } else {
                                        shapeKind = ownData.getRightMargin();
                                    }
                                } else {
                                    shapeKind = paragraphProps.getRightMargin();
                                }
                                colorRef = (ColorRef) styleMap
                                        .get(new Integer(shapeKind));
                                propRecord.set(217, new ValueHolder(
                                        colorRef));
                            }
                        } else {

                            if (nonDefault) {
                                if (ownData == null) {
                                    shapeKind = 0;
                                } else {
                                    shapeKind = ownData.getRightMargin();
                                }
                            } else {
                                shapeKind = paragraphProps.getRightMargin();
                            }

                            colorRef = (ColorRef) styleMap.get(new Integer(
                                    shapeKind));
                            propRecord.set(217, new ValueHolder(colorRef));
                        }

                        // The bullet character is the low 16 bits of the chosen left-margin value.
                        // With nonDefault, flag 16 clear and no placeholder, it is the zero char.
                        char symbol = 0;
                        if (paragraphProps.hasFlag(16) || !nonDefault) {
                            symbol = (char) paragraphProps.getLeftMargin();
                        } else {
                            if (ownData != null) {
                                symbol = (char) ownData.getLeftMargin();
                            }
                        }
                        bullet = BulletCharProperties
                                .of(symbol);
                    } else {
                        bullet = NoBulletProperties
                                .of();
                    }
                } else {
                    bullet = NoBulletProperties
                            .of();
                }
                propRecord.set(218, bullet);

                // Tab stops default to an empty list. A chosen source that has tab stops replaces
                // it with one TabStop per stored pair, keeping the position and mapping the
                // alignment code through PptValueMapper.
                ArrayList secondEnts = new ArrayList();
                tabStops = new TabStopList(secondEnts);
                if (paragraphProps.hasFlag(1048576)) {
                    if (paragraphProps.getTabStops() != null) {
                        List ents = new ArrayList();
                        shapeKind = paragraphProps.getTabStops().getCount();
                        ShortPair[] tabs = paragraphProps.getTabStops()
                                .getRecords();
                        for (int i = 0; i != shapeKind; i++) {
                            short position = tabs[i].getPosition();
                            TabAlignment align = PptValueMapper
                                    .toHorizontalAlignment(tabs[i]
                                            .getAlignment());
                            ents.add(new TabStop(position, align));
                        }
                        tabStops = new TabStopList(ents);
                    }
                } else {
                    if (nonDefault) {
                        if (ownData != null && ownData.getTabStops() != null) {
                            List ents = new ArrayList();
                            shapeKind = ownData.getTabStops().getCount();
                            ShortPair[] tabs = ownData.getTabStops()
                                    .getRecords();
                            for (int i = 0; i != shapeKind; i++) {
                                short position = tabs[i].getPosition();
                                TabAlignment align = PptValueMapper
                                        .toHorizontalAlignment(tabs[i]
                                                .getAlignment());
                                ents.add(new TabStop(position, align));
                            }
                            tabStops = new TabStopList(ents);
                        }
                    } else {
                        if (paragraphProps.getTabStops() != null) {
                            List ents = new ArrayList();
                            shapeKind = paragraphProps.getTabStops().getCount();
                            ShortPair[] tabs = paragraphProps.getTabStops()
                                    .getRecords();
                            for (int i = 0; i != shapeKind; i++) {
                                short position = tabs[i].getPosition();
                                TabAlignment align = PptValueMapper
                                        .toHorizontalAlignment(tabs[i]
                                                .getAlignment());
                                ents.add(new TabStop(position, align));
                            }
                            tabStops = new TabStopList(ents);
                        }
                    }
                }
                propRecord.set(219, tabStops);

                // paragraphOffset marks where the next paragraph run starts in the text. The
                // record is inserted at each '\r' before the run's last character, then at that
                // last character. For example, a run over offsets 0 to 5 holding "ab\rcd\r" gets
                // the same record object at 2 and at 5. Ending the scan one short keeps the final
                // position from being inserted twice.
                int paragraphStart = paragraphOffset;
                paragraphOffset += accum;
                // A paragraph run may cover several paragraphs: each '\r' inside it ends one.
                for (int i = paragraphStart; i < paragraphOffset - 1 && i < runText.length(); i++) {
                    if (runText.charAt(i) == '\r') {
                        secondarySink.insert(propRecord, i);
                    }
                }
                secondarySink.insert(propRecord, paragraphOffset - 1);
                // Reset so the next paragraph run is counted from zero.
                accum = 0;
            }

            // Every segment gets its own character block, whether or not it closed a paragraph,
            // keyed at its last character.
            shapeKind = segment.getStyle().getCount();
            segStart = segment.getStart();
            segLength = segment.getLength();
            shapeProperties = segment.getStyle();
            textProps = segment.getHolder();
            segment.finish();
            segment.reset();

            buildCharacterProperties(nonDefault, shapeKind, layout, segStart,
                    segLength, textProps);

            ++index;
        }
    }

    /**
     * Splits text into segments at every boundary of either run list. Paragraph runs carry their
     * length in getIdentifier and character runs in getIntValue. Each pass emits one segment as
     * long as the shorter remaining length and moves past the runs it finishes. For example, one
     * paragraph run of 10 with character runs of 4 and 6, over a 9-character text, gives [0,4) and
     * [4,9), the last trimmed by one.
     */
    private void layoutTextRuns(boolean nonDefault, String text,
            StyleTextPropAtom runs, TextRulerAtom charProps,
            TextMasterStyleAtom layout) {
        // Stored before layout so layoutParagraphs can scan this text for '\r'.
        runText = text;

        ShapePropertiesBlock[] textRuns = runs.getTextRuns();
        PropertyTableHolder[] textStyles = runs.getStyleRuns();

        int start = 0;
        int end = 0;
        int runIndex = 0;
        int styleIndex = 0;
        // runWidth and styleWidth hold what is left of the current paragraph run and character
        // run. A value of -1 means the next pass takes that run's full length.
        int runWidth = -1;
        int styleWidth = -1;
        boolean advanceRun = true;
        boolean advanceStyle = true;
        // carry keeps the paragraph run's remainder after a character run ends first; on the next
        // pass it becomes runWidth.
        int carry = -1;
        boolean first = false;
        ShapePropertiesBlock run = null;
        PropertyTableHolder style = null;
        int runStart = start;
        int styleStart = start;

        TextSegment segment = null;

        Vector segments = new Vector();

        // Cut the text wherever a paragraph run or a character run ends.
        while (start <= text.length() && runIndex < textRuns.length
                && styleIndex < textStyles.length) {

            // The loop stops when either run list is used up or start passes the end of the text.
            run = textRuns[runIndex];
            style = textStyles[styleIndex];

            runStart = run.getIdentifier();
            styleStart = style.getIntValue();

            // first is true only on a pass where neither remainder is pending, so both runs start
            // fresh.
            first = runWidth == -1 && styleWidth == -1;

            if (runWidth == -1) {
                runWidth = runStart;
            }

            if (styleWidth == -1) {
                styleWidth = styleStart;
            }

            // When both runs start fresh with equal lengths, the else branch takes the whole
            // shared length and advances both lists at once.
            if (runStart != styleStart || !first) {
                // runWidth below runStart means the paragraph run is already partly consumed. The
                // cut is made at the smaller remainder, and a tie ends both runs.
                if (runWidth < runStart) {
                    if (runWidth == styleWidth) {
                        runIndex++;
                        styleIndex++;
                        advanceRun = true;
                        advanceStyle = false;
                        styleWidth = carry = -1;
                    } else if (runWidth < styleWidth) {
                        // The paragraph remainder ends first: move to the next paragraph run,
                        // while the character run keeps styleWidth - runWidth.
                        runIndex++;
                        styleWidth -= runWidth;
                        advanceRun = true;
                        advanceStyle = true;
                        carry = -1;
                    } else {
                        // The character run ends first: the segment takes its length, and the rest
                        // of the paragraph remainder is carried.
                        styleIndex++;
                        carry = runWidth - styleWidth;
                        runWidth = styleWidth;
                        advanceRun = true;
                        advanceStyle = false;
                        styleWidth = -1;
                    }
                } else if (styleWidth < styleStart) {
                    // The character run is already partly consumed; the same three-way choice is
                    // made on the two remainders.
                    if (runWidth == styleWidth) {
                        runIndex++;
                        styleIndex++;
                        runWidth = styleWidth;
                        advanceRun = false;
                        advanceStyle = true;
                        styleWidth = carry = -1;
                    } else if (styleWidth < runWidth) {
                        styleIndex++;
                        carry = runWidth - styleWidth;
                        runWidth = styleWidth;
                        advanceRun = true;
                        advanceStyle = true;
                        styleWidth = -1;
                    } else {
                        runIndex++;
                        styleWidth -= runWidth;
                        advanceRun = false;
                        advanceStyle = true;
                        carry = -1;
                    }
                } else if (runWidth >= styleWidth) {
                    // Both runs are fresh but their lengths differ, and the character run is no
                    // longer than the paragraph run. The character run is cut out and the rest of
                    // the paragraph run is carried; for example, 10 and 4 give a segment of 4 and
                    // a carry of 6.
                    styleIndex++;
                    carry = runWidth - styleWidth;
                    runWidth = styleWidth;
                    advanceRun = true;
                    advanceStyle = false;
                    styleWidth = -1;
                } else {
                    // A paragraph run shorter than the character run ends first, and the character
                    // run keeps the difference.
                    runIndex++;
                    styleWidth -= runWidth;
                    advanceRun = false;
                    advanceStyle = true;
                    carry = -1;
                }
            } else {
                runIndex++;
                styleIndex++;
                runWidth = styleStart;
                advanceRun = false;
                advanceStyle = false;
                styleWidth = carry = -1;
            }

            end = start + runWidth;
            // A segment that would end past the text is shortened by one so that substring stays
            // within the text.
            if (end > text.length()) {
                runWidth--;
            }

            String segmentText = text.substring(start, start + runWidth);

            segment = new TextSegment(this, segmentText, start,
                    runWidth, run, style, advanceRun, advanceStyle);

            segments.add(segment);

            // start moves to the untrimmed end, and the carried remainder, or -1, becomes the next
            // runWidth.
            runWidth = carry;
            start = end;
        }

        // charProps is the ruler atom; it is null for text taken from the font table.
        layoutParagraphs(nonDefault, layout, segments, charProps);
    }

    /**
     * Reads one ruler character property chosen by propId and narrows it to int. Ids 0 to 4 map to
     * kerning, font size, space after, strike flags and italic flags, and any other id yields 0.
     * layoutParagraphs uses it as the indent and subtracts it from getSecondaryMetric to get the
     * bullet inset.
     */
    private static int getPrimaryMetric(TextRulerAtom atom,
            int propId) {
        CharacterPropertySet charProps = atom.getCharacterProperties();

        switch (propId) {
        case 1:
            return (int) charProps.getFontSize();
        case 0:
            return (int) charProps.getKerning();
        case 2:
            return (int) charProps.getSpaceAfter();
        case 3:
            return (int) charProps.getStrikeFlags();
        case 4:
            return (int) charProps.getItalicFlags();
        }

        return 0;
    }

    /**
     * Handles one text box. With an outline reference, the text and style runs come from the face
     * at that index in fontTable's list for styleId, and no ruler is used. Without one, they come
     * from the box's own header, bytes or chars, style and ruler atoms. Offsets computed here
     * start at 0 for this block's text. nonDefault selects the master fallback for properties the
     * runs do not flag.
     */
    public final void applyTextBlock(OfficeArtClientTextbox textBlock,
            boolean nonDefault) {
        sourceId = textBlock.getIndex();
        OutlineTextRefAtom colorId = textBlock.getOutlineTextRefAtom();

        int index = 0;
        StyleTextPropAtom textRuns = null;
        String text = null;
        int bulletOffset = 0;
        PlaceholderEntry[] shapeEntries = null;
        PlaceholderEntry[] outer = null;
        LineStyleEntry[] styleEntries = null;
        ShapeOptionsBuilder shapeBuilder = null;
        RunStyleConverter cListBuilder = null;
        LineStyleEntry sRecord = null;

        TextRulerAtom charProps = null;
        TextMasterStyleAtom layout = null;
        TextHeaderAtom placeholderType = null;
        TextBytesAtom slideName = null;
        TextCharsAtom typeAtom = null;
        int type = 0;

        if (colorId != null) {
            index = colorId.getValue();

            if (fontTable != null) {
                // Nothing is written when the table is missing or the reference index is outside
                // the face list.
                FontFace[] faces = fontTable.getFaces(styleId);
                if (index < faces.length) {
                    FontFace face = faces[index];

                    placeholderType = face.getTypeRecord();
                    slideName = face.getNameAtom();
                    typeAtom = face.getStringAtom();

                    // A face with neither a bytes atom nor a chars atom contributes no text and no
                    // formatting.
                    if (slideName == null && typeAtom == null) {
                        return;
                    }

                    // The header value is the placeholder type. It selects the master level and is
                    // passed to replaceVerticalTabs.
                    type = placeholderType.getValue();

                    // The bytes atom takes precedence when both atoms exist.
                    if (slideName != null) {
                        text = slideName.getName();
                        text = PptValueMapper.replaceVerticalTabs(text, type);
                    } else if (typeAtom != null) {
                        text = typeAtom.getText();
                        text = PptValueMapper.replaceVerticalTabs(text, type);
                    }

                    // The first level whose placeholder type equals the header type becomes
                    // layout; layout stays null when none matches.
                    for (index = 0; index != levels.length; index++) {
                        if (levels[index].getPlaceholderType() == type) {
                            layout = levels[index];
                            break;
                        }
                    }

                    // Type 4 with no level of its own borrows the type-5 level.
                    if (4 == type && layout == null) {
                        for (index = 0; index != levels.length; index++) {
                            if (levels[index].getPlaceholderType() == 5) {
                                layout = levels[index];
                                break;
                            }
                        }
                    }

                    writeText(text);

                    textRuns = face.getRuns();

                    // parseRuns is given the text length before the runs are read. This path
                    // passes no ruler, so indents come from the paragraph properties.
                    if (textRuns != null) {
                        textRuns.parseRuns(text.length());
                        layoutTextRuns(nonDefault, text, textRuns, null, layout);
                    } else {
                        // Without style runs, formatting comes from the master pairs of the text
                        // box itself, not from the face.
                        shapeBuilder = new ShapeOptionsBuilder(styleMap);
                        cListBuilder = new RunStyleConverter(styleMap);

                        MasterTextPropAtom styles = textBlock.getMasterTextPropAtom();
                        if (styles != null) {
                            styleEntries = styles.getPairs();
                            shapeEntries = layout.getPlaceholders();

                            // For placeholder types 5 and above, a pair is used only when its type
                            // equals the master entry at the same index; below 5, every pair is
                            // used. Pairs and entries are walked in step up to the shorter array.
                            // Each used pair inserts a character block, and the shape options
                            // built from it, at position - 1, so position 20 keys at 19.
                            if (type >= 5) {
                                for (index = 0; index < styleEntries.length
                                        && index < shapeEntries.length; index++) {
                                    sRecord = styleEntries[index];

                                    outer = shapeEntries;

                                    PlaceholderEntry sub = outer[index];
                                    if (sRecord.getType() == sub.getType()) {
                                        int position = sRecord.getPosition();
                                        int styleType = sRecord.getType();

                                        CharacterPropertyBlock cProps = cListBuilder
                                                .buildCharProps(sub
                                                        .getPropertyTable());

                                        primarySink.insert(cProps, position - 1);
                                        ByteStream props = shapeBuilder
                                                .buildShapeOptions(styleType, type,
                                                        sub.getShapeProperties(),
                                                        cProps);
                                        secondarySink.insert(props, position - 1);
                                    }
                                }
                            } else {
                                for (index = 0; index < styleEntries.length
                                        && index < shapeEntries.length; index++) {
                                    sRecord = styleEntries[index];

                                    outer = shapeEntries;

                                    PlaceholderEntry sub = outer[index];
                                    int position = sRecord.getPosition();
                                    int styleType = sRecord.getType();

                                    CharacterPropertyBlock cProps = cListBuilder
                                            .buildCharProps(sub.getPropertyTable());

                                    primarySink.insert(cProps, position - 1);
                                    ByteStream props = shapeBuilder
                                            .buildShapeOptions(styleType, type,
                                                    sub.getShapeProperties(), cProps);
                                    secondarySink.insert(props, position - 1);
                                }
                            }
                        } else {
                            // With no master pairs, empty blocks cover the whole text, keyed at
                            // its last character.
                            bulletOffset = text.length();
                            primarySink.insert(new CharacterPropertyBlock(),
                                    bulletOffset - 1);
                            secondarySink.insert(new ByteStream(),
                                    bulletOffset - 1);
                        }
                    }
                }
            }
        } else {
            // The same text, type and level selection as the outline path, but read from the box's
            // own atoms, and the ruler atom is passed on.
            placeholderType = textBlock.getTextHeaderAtom();
            slideName = textBlock.getTextBytesAtom();
            typeAtom = textBlock.getTextCharsAtom();

            if (slideName == null && typeAtom == null) {
                return;
            }

            type = placeholderType.getValue();

            if (slideName != null) {
                text = slideName.getName();
                text = PptValueMapper.replaceVerticalTabs(text, type);
            } else if (typeAtom != null) {
                text = typeAtom.getText();
                text = PptValueMapper.replaceVerticalTabs(text, type);
            }

            for (index = 0; index != levels.length; index++) {
                if (levels[index].getPlaceholderType() == type) {
                    layout = levels[index];
                    break;
                }
            }

            if (4 == type && layout == null) {
                for (index = 0; index != levels.length; index++) {
                    if (levels[index].getPlaceholderType() == 5) {
                        layout = levels[index];
                        break;
                    }
                }
            }

            writeText(text);

            textRuns = textBlock.getStyleTextPropAtom();
            charProps = textBlock.getTextRulerAtom();

            if (textRuns != null) {
                textRuns.parseRuns(text.length());
                layoutTextRuns(nonDefault, text, textRuns, charProps, layout);
            } else {
                shapeBuilder = new ShapeOptionsBuilder(styleMap);
                cListBuilder = new RunStyleConverter(styleMap);

                // layout's placeholders are read here even without master pairs, so this path
                // needs a matching level.
                shapeEntries = layout.getPlaceholders();

                MasterTextPropAtom styles = textBlock.getMasterTextPropAtom();
                if (styles != null) {
                    styleEntries = styles.getPairs();
                    // As in the outline path, types 5 and above use a pair only when its type
                    // matches the master entry at the same index.
                    if (type >= 5) {
                        for (index = 0; index < styleEntries.length
                                && index < shapeEntries.length; index++) {
                            sRecord = styleEntries[index];

                            outer = shapeEntries;

                            PlaceholderEntry sub = outer[index];
                            if (sRecord.getType() == sub.getType()) {
                                int position = sRecord.getPosition();
                                int styleType = sRecord.getType();

                                CharacterPropertyBlock cProps = cListBuilder
                                        .buildCharProps(sub.getPropertyTable());
                                primarySink.insert(cProps, position - 1);
                                ByteStream props = shapeBuilder
                                        .buildShapeOptions(styleType, type,
                                                sub.getShapeProperties(), cProps);
                                secondarySink.insert(props, position - 1);
                            }
                        }
                    } else {
                        for (index = 0; index < styleEntries.length
                                && index < shapeEntries.length; index++) {
                            sRecord = styleEntries[index];

                            outer = shapeEntries;

                            PlaceholderEntry sub = outer[index];
                            int position = sRecord.getPosition();
                            int styleType = sRecord.getType();

                            CharacterPropertyBlock cProps = cListBuilder
                                    .buildCharProps(sub.getPropertyTable());
                            primarySink.insert(cProps, position - 1);
                            ByteStream props = shapeBuilder.buildShapeOptions(
                                    styleType, type, sub.getShapeProperties(),
                                    cProps);
                            secondarySink.insert(props, position - 1);
                        }
                    }
                } else if (0 == type) {
                    // Types 0 and 6 without pairs take their formatting from the first master
                    // placeholder entry, applied to the whole text and keyed at its last
                    // character; other types get empty blocks.
                    bulletOffset = text.length();

                    CharacterPropertyBlock cProps = cListBuilder
                            .buildCharProps(shapeEntries[0].getPropertyTable());
                    primarySink.insert(cProps, bulletOffset - 1);
                    ByteStream props = shapeBuilder.buildShapeOptions(0, type,
                            shapeEntries[0].getShapeProperties(), cProps);
                    secondarySink.insert(props, bulletOffset - 1);
                } else if (6 == type) {
                    bulletOffset = text.length();

                    CharacterPropertyBlock cProps = cListBuilder
                            .buildCharProps(shapeEntries[0].getPropertyTable());
                    primarySink.insert(cProps, bulletOffset - 1);
                    ByteStream props = shapeBuilder.buildShapeOptions(0, type,
                            shapeEntries[0].getShapeProperties(), cProps);
                    secondarySink.insert(props, bulletOffset - 1);
                } else {
                    bulletOffset = text.length();
                    primarySink.insert(new CharacterPropertyBlock(),
                            bulletOffset - 1);
                    secondarySink.insert(new ByteStream(), bulletOffset - 1);
                }
            }
        }
    }

    /**
     * Optional; until it is set, text boxes with an outline reference are skipped.
     */
    public final void setFontTable(SlideListWithTextContainer table) {
        fontTable = table;
    }

    /**
     * Needed before resolving any color whose top byte names a scheme slot.
     */
    public final void setColorMap(ColorSchemeAtom map) {
        colorMap = map;
    }

    /**
     * Each applyTextBlock call that finds text appends it here.
     */
    public final void setTextWriter(AppendableText writer) {
        textWriter = writer;
    }

    /**
     * Character blocks are inserted here, keyed by each run's last character offset.
     */
    public final void setPrimarySink(IndexedList primary) {
        primarySink = primary;
    }

    /**
     * Searched by placeholder type on every applyTextBlock call, so it must be set first.
     */
    public final void setLevels(TextMasterStyleAtom[] levels) {
        this.levels = levels;
    }

    /**
     * Paragraph records and shape options are inserted here, keyed by paragraph-ending offsets.
     */
    public final void setSecondarySink(IndexedList secondary) {
        this.secondarySink = secondary;
    }
}
