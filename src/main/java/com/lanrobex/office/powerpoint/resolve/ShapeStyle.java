/*
 * Pairs one style property set with a theme part and hands out color resolvers for its child
 * entries. Each getChild method looks up a single id in the set, unwraps a ValueHolder entry to
 * its ColorProperties, and pairs it with the shared theme part in a new ColorResolver. The theme
 * lookup therefore happens only when getColor is later called on that resolver. Missing ids are
 * not looked up anywhere else. Both fields are set once in the constructor and read by the
 * getters.
 */
package com.lanrobex.office.powerpoint.resolve;

import com.lanrobex.office.powerpoint.shapestyle.ThemePart;
import com.lanrobex.office.powerpoint.style.ColorProperties;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.PropertySet;
import com.lanrobex.office.powerpoint.style.ValueHolder;

/**
 * @see ShapeStyleFactory#createStyle(com.lanrobex.office.powerpoint.PPTContext, ThemePart)
 */
public final class ShapeStyle {
    /**
     * Must be non-null, because findProperty calls getProperty on it without a check and every
     * getter goes through findProperty.
     */
    private PropertySet properties;
    /**
     * Handed unchanged to each ColorResolver this object creates; this class never reads it
     * itself.
     */
    private ThemePart colorScheme;

    public ShapeStyle(PropertySet properties,ThemePart colorScheme){
        this.properties = properties;
        this.colorScheme = colorScheme;
    }

    /**
     * Returns null when the id is absent; there is no default lookup here, unlike
     * ShapeStyleFactory.
     */
    private EmptyValue findProperty(int id){
        // Only this set is consulted, so an id it lacks comes back as null.
        EmptyValue property = properties.getProperty(id);
        return property;
    }

    /**
     * Never returns null: a missing entry gives a resolver whose getColor returns null, so callers
     * need not check before chaining.
     */
    public ColorResolver getChild2405(){
        // The cast needs the entry, when present, to be a ValueHolder; a null result passes the
        // cast and takes the fallback below.
        ValueHolder property = (ValueHolder) findProperty(2405);
        if (property != null) {
            // The entry's value must be a ColorProperties; any other type fails on the cast.
            return new ColorResolver((ColorProperties)property.getValue(), this.colorScheme);
        }
        // With null properties, the resolver's getColor skips the lookup and returns null,
        // whatever the scheme holds.
        return new ColorResolver(null, this.colorScheme);
    }
    public ColorResolver getChild2406(){
        ValueHolder property = (ValueHolder) findProperty(2406);
        if (property != null) {
            return new ColorResolver((ColorProperties)property.getValue(), this.colorScheme);
        }
        return new ColorResolver(null, this.colorScheme);
    }
    public ColorResolver getChild2407(){
        ValueHolder property = (ValueHolder) findProperty(2407);
        if (property != null) {
            return new ColorResolver((ColorProperties)property.getValue(), this.colorScheme);
        }
        return new ColorResolver(null, this.colorScheme);
    }
    public ColorResolver getChild2408(){
        ValueHolder property = (ValueHolder) findProperty(2408);
        if (property != null) {
            return new ColorResolver((ColorProperties)property.getValue(), this.colorScheme);
        }
        return new ColorResolver(null, this.colorScheme);
    }
    public ColorResolver getChild2409(){
        ValueHolder property = (ValueHolder) findProperty(2409);
        if (property != null) {
            return new ColorResolver((ColorProperties)property.getValue(), this.colorScheme);
        }
        return new ColorResolver(null, this.colorScheme);
    }

    /**
     * Ids 2405 to 2417 all follow the same pattern; only the property id differs between getters.
     */
    public ColorResolver getChild2411(){
        // The getters are declared out of id order, so check the id in each body when looking for
        // one.
        ValueHolder property = (ValueHolder) findProperty(2411);
        if (property != null) {
            return new ColorResolver((ColorProperties)property.getValue(), this.colorScheme);
        }
        return new ColorResolver(null, this.colorScheme);
    }
    public ColorResolver getChild2410(){
        ValueHolder property = (ValueHolder) findProperty(2410);
        if (property != null) {
            return new ColorResolver((ColorProperties)property.getValue(), this.colorScheme);
        }
        return new ColorResolver(null, this.colorScheme);
    }

    public ColorResolver getChild2415(){
        ValueHolder property = (ValueHolder) findProperty(2415);
        if (property != null) {
            return new ColorResolver((ColorProperties)property.getValue(), this.colorScheme);
        }
        return new ColorResolver(null, this.colorScheme);
    }
    public ColorResolver getChild2412(){
        ValueHolder property = (ValueHolder) findProperty(2412);
        if (property != null) {
            return new ColorResolver((ColorProperties)property.getValue(), this.colorScheme);
        }
        return new ColorResolver(null, this.colorScheme);
    }
    public ColorResolver getChild2413(){
        ValueHolder property = (ValueHolder) findProperty(2413);
        if (property != null) {
            return new ColorResolver((ColorProperties)property.getValue(), this.colorScheme);
        }
        return new ColorResolver(null, this.colorScheme);
    }
    public ColorResolver getChild2414(){
        ValueHolder property = (ValueHolder) findProperty(2414);
        if (property != null) {
            return new ColorResolver((ColorProperties)property.getValue(), this.colorScheme);
        }
        return new ColorResolver(null, this.colorScheme);
    }
    /**
     * A new resolver is built on each call, so two calls return distinct objects over the same
     * properties.
     */
    public ColorResolver getChild2416(){
        ValueHolder property = (ValueHolder) findProperty(2416);
        if (property != null) {
            return new ColorResolver((ColorProperties)property.getValue(), this.colorScheme);
        }
        return new ColorResolver(null, this.colorScheme);
    }
    public ColorResolver getChild2417(){
        // Example: if the set holds a ValueHolder under 2417, the resolver wraps its
        // ColorProperties, and getColor then reads id 2513 from those and resolves it against
        // colorScheme.
        ValueHolder property = (ValueHolder) findProperty(2417);
        if (property != null) {
            return new ColorResolver((ColorProperties)property.getValue(), this.colorScheme);
        }
        return new ColorResolver(null, this.colorScheme);
    }

}
