/*
 * Holds a UUID that stays unresolved until a PPTContext is available. It then maps the UUID
 * through that context's resolveGuid and wraps the result with ValueHolder.of.
 */
package com.lanrobex.office.powerpoint.shape.convert;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.ContextResolvedValue;
import com.lanrobex.office.powerpoint.style.ValueHolder;

import java.util.UUID;

final class GuidReference
        extends ContextResolvedValue {
    final ShapeTranslator owner;
    final UUID guid;

    GuidReference(ShapeTranslator paramShapeTranslator, UUID paramUUID) {
        this.owner = paramShapeTranslator;
        this.guid = paramUUID;
    }

    /**
     * Each call asks the context again, because nothing is cached here.
     */
    @Override
    public final EmptyValue resolve(PPTContext paramPPTContext) {
        return ValueHolder.of(paramPPTContext.resolveGuid(this.guid));
    }
}
