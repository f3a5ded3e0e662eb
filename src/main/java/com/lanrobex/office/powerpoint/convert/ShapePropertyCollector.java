package com.lanrobex.office.powerpoint.convert;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.shapestyle.NamedShape;
import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.document.DocumentContainerRecord;
import com.lanrobex.office.powerpoint.interactive.FontEntityAtom;
import com.lanrobex.office.powerpoint.interactive.InteractionEntry;
import com.lanrobex.office.powerpoint.interactive.FontCollectionContainer;
import com.lanrobex.office.powerpoint.interactive.TextInfoContainer;
import com.lanrobex.office.powerpoint.loader.DocumentHolder;
import com.lanrobex.office.powerpoint.loader.ParseTarget;
import com.lanrobex.office.powerpoint.loader.ResourcePath;
import com.lanrobex.office.powerpoint.style.BoolProperty;
import com.lanrobex.office.powerpoint.style.BulletSizeModeProperty;
import com.lanrobex.office.powerpoint.style.BulletTypeProperty;
import com.lanrobex.office.powerpoint.style.FontPropertySet;
import com.lanrobex.office.powerpoint.style.ParagraphPropertyContainer;
import com.lanrobex.office.powerpoint.style.StringProperty;
import com.lanrobex.office.powerpoint.types.SizeMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds property lists from the font entries of a PPT document container. Results accumulate
 * in instance maps, so repeated calls add to the same maps rather than starting fresh.
 */
public final class ShapePropertyCollector {
    private PPTContext context;

    public ShapePropertyCollector() {
    }

    public ShapePropertyCollector(PPTContext context) {
        this();
        this.context = context;
    }

    /**
     * Neither map is ever cleared; a later call overwrites entries with equal keys and keeps all
     * others.
     */
    private Map shapesById = new HashMap();
    private Map shapesByName = new HashMap();

    /**
     * Retrieve the fonts of the document container of a PPT file, keyed by their face name
     * 
     * @param parseTarget
     * @return a map of NamedShape objects
     */
    public final Map collectNamedProperties(ParseTarget parseTarget) {
        // The same instance map is returned whether or not anything was found, so a file without a
        // document container yields whatever earlier calls left behind, possibly an empty map.
        Map map = null;
        ResourcePath path = new ResourcePath("/", "DocumentContainer");
        if (parseTarget.contains(path)) {
            DocumentContainerRecord docRecord = null;
            // The holder is cast without a type check, so any other holder type at this path
            // throws ClassCastException.
            DocumentHolder holder = (DocumentHolder) parseTarget.get(path);
            BinaryRecord record = holder.getInfo();
            if (record instanceof DocumentContainerRecord) {
                docRecord = (DocumentContainerRecord) record;
                TextInfoContainer textInfo = docRecord.getTextInfo();
                if (textInfo != null) {
                    FontCollectionContainer index = textInfo.getFontCollection();
                    if (index != null) {
                        // The font array is read without a null check, and each entry's
                        // font entity is dereferenced directly.
                        InteractionEntry actions[] = index.getFonts();
                        // Iterate over fonts to get to the font entity objects
                        for (int i = 0; i != actions.length; i++) {
                            FontEntityAtom link = actions[i].getFontEntity();
                            FontPropertySet propList = new FontPropertySet();
                            // The face name becomes the map key, so two fonts with the same face name leave
                            // only the last shape. A null face name is stored under the null key, which
                            // HashMap permits.
                            String name = link.getFaceName();
                            propList.set(1701, new StringProperty(name));
                            propList.set(1702, BulletTypeProperty.of(link.getCharSet()));
                            // Pitch 1 maps to FIXED, 2 to VARIABLE, and every other value
                            // keeps DEFAULT.
                            SizeMode sizeMode = SizeMode.DEFAULT;
                            switch (link.getPitch()) {
                            case 1:
                                sizeMode = SizeMode.FIXED;
                                break;
                            case 2:
                                sizeMode = SizeMode.VARIABLE;
                                break;
                            }
                            propList.set(1704, BulletSizeModeProperty.of(sizeMode));
                            // family values 1 to 5 are kept as they are, anything else becomes 0
                            int output = 0;
                            switch (link.getFamily()) {
                            case 1:
                                output = 1;
                                break;
                            case 2:
                                output = 2;
                                break;
                            case 3:
                                output = 3;
                                break;
                            case 4:
                                output = 4;
                                break;
                            case 5:
                                output = 5;
                                break;
                            }
                            propList.set(1705, BulletTypeProperty.of(output));
                            propList.set(1708, BoolProperty.of(link.isTrueType()));
                            // The shape gets the context passed to the constructor, which is null
                            // when the no-argument constructor was used.
                            NamedShape shape = new NamedShape(context, propList);
                            // These embed data getter calls discard their results, so they affect nothing
                            // except through side effects or exceptions of the getters.
                            if (actions[i].getRegularEmbedData() != null) {
                                actions[i].getRegularEmbedData().getData();
                            }
                            if (actions[i].getBoldEmbedData() != null) {
                                actions[i].getBoldEmbedData().getData();
                            }
                            if (actions[i].getItalicEmbedData() != null) {
                                actions[i].getItalicEmbedData().getData();
                            }
                            if (actions[i].getBoldItalicEmbedData() != null) {
                                actions[i].getBoldItalicEmbedData().getData();
                            }
                            shapesByName.put(name, shape);
                        }
                    }
                }
            }
        }
        map = shapesByName;
        return map;
    }

    /**
     * Retrieve the fonts of the document container of a PPT file, keyed by their font index
     * 
     * @param parseTarget
     * @return a map of font property lists
     */
    public final Map collectIndexedProperties(ParseTarget parseTarget) {
        // Same traversal as collectNamedProperties, but the raw property lists are stored keyed by
        // font index instead of wrapped shapes keyed by face name.
        Map map = null;
        ResourcePath path = new ResourcePath("/", "DocumentContainer");
        if (parseTarget.contains(path)) {
            DocumentContainerRecord docRecord = null;
            DocumentHolder holder = (DocumentHolder) parseTarget.get(path);
            BinaryRecord record = holder.getInfo();
            if (record instanceof DocumentContainerRecord) {
                docRecord = (DocumentContainerRecord) record;
                TextInfoContainer textInfo = docRecord.getTextInfo();
                if (textInfo != null) {
                    FontCollectionContainer index = textInfo.getFontCollection();
                    if (index != null) {
                        InteractionEntry actions[] = index.getFonts();
                        // Iterate over fonts to get to the font entity objects
                        for (int i = 0; i != actions.length; i++) {
                            FontEntityAtom link = actions[i].getFontEntity();
                            ParagraphPropertyContainer propList = new FontPropertySet();
                            propList.set(1701, new StringProperty(link.getFaceName()));
                            propList.set(1702, BulletTypeProperty.of(link.getCharSet()));
                            SizeMode sizeMode = SizeMode.DEFAULT;
                            switch (link.getPitch()) {
                            case 1:
                                sizeMode = SizeMode.FIXED;
                                break;
                            case 2:
                                sizeMode = SizeMode.VARIABLE;
                                break;
                            }
                            propList.set(1704, BulletSizeModeProperty.of(sizeMode));
                            // family values 1 to 5 are kept as they are, anything else becomes 0
                            int output = 0;
                            switch (link.getFamily()) {
                            case 1:
                                output = 1;
                                break;
                            case 2:
                                output = 2;
                                break;
                            case 3:
                                output = 3;
                                break;
                            case 4:
                                output = 4;
                                break;
                            case 5:
                                output = 5;
                                break;
                            }
                            propList.set(1705, BulletTypeProperty.of(output));
                            propList.set(1708, BoolProperty.of(link.isTrueType()));
                            // Fonts sharing a font index overwrite one another, so only the last of
                            // each index remains.
                            shapesById.put(new Integer(link.getFontIndex()), propList);
                        }
                    }
                }
            }
        }
        map = shapesById;
        return map;
    }
}
