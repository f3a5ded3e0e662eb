/*
 * Packs one paragraph level's shape properties into a ByteStream of numbered entries 201 to 220.
 * These hold indents and spacing, alignment and anchor enums mapped through PptValueMapper,
 * shadow-derived flags, optional bullet settings, tab stops and the supplied character properties.
 * The properties map supplies the bullet colour by index.
 */
package com.lanrobex.office.powerpoint.convert;

import com.lanrobex.office.powerpoint.interactive.ShapeProperties;
import com.lanrobex.office.powerpoint.interactive.ShortPair;
import com.lanrobex.office.powerpoint.style.BoolProperty;
import com.lanrobex.office.powerpoint.style.BulletCharProperties;
import com.lanrobex.office.powerpoint.style.BulletSizeModeProperty;
import com.lanrobex.office.powerpoint.style.BulletStyleProperty;
import com.lanrobex.office.powerpoint.style.BulletTypeProperty;
import com.lanrobex.office.powerpoint.style.ByteStream;
import com.lanrobex.office.powerpoint.style.CharacterPropertyBlock;
import com.lanrobex.office.powerpoint.style.ColorRef;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.NoBulletProperties;
import com.lanrobex.office.powerpoint.style.TabAlignment;
import com.lanrobex.office.powerpoint.style.TabStop;
import com.lanrobex.office.powerpoint.style.TabStopList;
import com.lanrobex.office.powerpoint.style.ValueHolder;
import com.lanrobex.office.powerpoint.style.Width;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ShapeOptionsBuilder {
    private Map properties;

    public ShapeOptionsBuilder(Map properties) {
        this.properties = properties;
    }

    public final ByteStream buildShapeOptions(int code, int placeholderType, ShapeProperties props, CharacterPropertyBlock ppb) {
        ByteStream p = new ByteStream();
        {
            // The indent is scaled by 1587.5 and truncated by the int cast, so an indent of 8
            // gives 12700.
            p.set(201, Width.of(2, (int) (((float) props.getIndent()) * 1587.5f)));
            p.set(203, BulletTypeProperty.of(code));
            // Stored relative to the indent: a bullet indent of 16 with an indent of 8 gives (16 -
            // 8) × 1587.5 = 12700. A bullet indent below the indent gives a negative width.
            p.set(204, Width.of(2, (int) (((float) (props.getBulletIndent() - props.getIndent())) * 1587.5f)));
            p.set(205, BulletSizeModeProperty.of(PptValueMapper.toParagraphAlignment(props.getBottomMargin())));
            p.set(206, Width.of(2, props.getSpacing()));
            p.set(207, BoolProperty.of(1 == props.getExtra()));
            // With no shadow entry, 208 and 210 default to true and 211 defaults to false.
            p.set(208, BoolProperty.of(null == props.getShadow() ? true : props.isShadowBit1()));
            p.set(209, BulletSizeModeProperty.of(PptValueMapper.toVerticalAnchor(props.getLineSpacing())));
            p.set(210, BoolProperty.of(null != props.getShadow() ? props.isShadowBit2() : true));
            p.set(211, BoolProperty.of(null != props.getShadow() ? props.isShadowBit3() : false));
            // Entries 212 to 214 are multiplied by 20, so a value of 6 becomes 120.
            p.set(212, Width.of(3, props.getAnchor() * 20));
            p.set(213, Width.of(3, props.getWrap() * 20));
            p.set(214, Width.of(3, props.getAutoSize() * 20));
        }
        // bullet settings are not written for placeholder types 0 and 6
        if ((placeholderType != 0) && (placeholderType != 6)) {
            if (props.hasTextFlags() && props.hasBit1()) {
                p.set(215, ColorValue.AUTO);
                // The size defaults to 1800 when the top margin is 0. Otherwise it is the margin ×
                // 100, so a margin of 5 gives 500.
                int top = 1800;
                if (props.getTopMargin() != 0)
                    top = props.getTopMargin() * 100;
                p.set(216, Width.of(3, top));
                // The bullet colour is looked up in properties using the right margin value as the
                // key, and a missing key yields a holder of null.
                p.set(217, new ValueHolder((ColorRef) properties.get(new Integer(props.getRightMargin()))));
                if (props.hasLeftMargin()) {
                    // The left margin value, cast to char, is the bullet character. Without a left
                    // margin, entry 218 is left unset in this branch.
                    char bulletChar = (char) props.getLeftMargin();
                    BulletStyleProperty bps = BulletCharProperties.of(bulletChar);
                    p.set(218, bps);
                }
            } else {
                // When the text flags or bit 1 are absent, an explicit no-bullet entry is written
                // instead.
                BulletStyleProperty bps = NoBulletProperties.of();
                p.set(218, bps);
            }
        }
        // An empty list is the default, so entry 219 is always set. The tab stop count must not
        // exceed the length of the records array.
        TabStopList list = new TabStopList(new ArrayList());
        if (props.getTabStops() != null) {
            List tabList = new ArrayList();
            short count = props.getTabStops().getCount();
            ShortPair[] records = props.getTabStops().getRecords();
            for (int i = 0; i != count; i++) {
                short tabPosn = records[i].getPosition();
                TabAlignment alignment = PptValueMapper.toHorizontalAlignment(records[i].getAlignment());
                TabStop tabStop = new TabStop(tabPosn, alignment);
                tabList.add(tabStop);
            }
            list = new TabStopList(tabList);
        }
        p.set(219, list);
        p.set(220, ValueHolder.of(ppb));
        return p;
    }
}
