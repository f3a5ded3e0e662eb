/*
 * Builds a ParagraphDefaults holding one shape-options stream per level of a text master style
 * atom. Each stream combines the level's shape properties with character properties converted by
 * RunStyleConverter, packed by ShapeOptionsBuilder, and both builders share the same properties
 * map.
 */
package com.lanrobex.office.powerpoint.convert;

import com.lanrobex.office.powerpoint.interactive.PlaceholderEntry;
import com.lanrobex.office.powerpoint.interactive.TextMasterStyleAtom;
import com.lanrobex.office.powerpoint.interactive.ShapeProperties;
import com.lanrobex.office.powerpoint.style.ByteStream;
import com.lanrobex.office.powerpoint.style.CharacterPropertyBlock;
import com.lanrobex.office.powerpoint.style.ParagraphDefaults;
import com.lanrobex.office.powerpoint.style.ValueHolder;

import java.util.Map;

public final class PropertyListBuilder {
    private Map properties;

    public PropertyListBuilder(Map properties) {
        this.properties = properties;
    }

    public final ParagraphDefaults buildPropertyList(int placeholderType, TextMasterStyleAtom placeholderRecord) {
        ParagraphDefaults item = new ParagraphDefaults();
        ShapeOptionsBuilder shapeBuilder = new ShapeOptionsBuilder(properties);
        RunStyleConverter charBuilder = new RunStyleConverter(properties);
        short count = placeholderRecord.getCount();
        PlaceholderEntry[] placeholders = placeholderRecord.getPlaceholders();
        // count is trusted against the placeholders array, so an array shorter than count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i != count; i++) {
            // levels 0 to 4 are stored under keys 805 to 809
            int key = -1;
            // Levels past 4 keep key -1, so with a count of 6, level 5 is set under key -1.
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
            // The level index i is passed as the bullet type code and placeholderType is passed
            // through unchanged, so types 0 and 6 get no bullet settings for any level.
            ByteStream p = shapeBuilder.buildShapeOptions(i, placeholderType, props, ppb);
            item.set(key, new ValueHolder(p));
        }
        return item;
    }
}
