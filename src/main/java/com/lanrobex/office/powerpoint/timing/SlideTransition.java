/*
 * Reads a slide transition: speed, click advance and time advance from the attributes, and one
 * field per effect element, plus the sound action and extensions, from the children. newChild maps
 * each element name to a handler type, stores the handler in the field of that name and returns
 * it. Several names share a type, such as OrientationTransition, EightDirectionTransition or
 * EmptyElement. Only fields whose elements appear are set; the rest stay null.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class SlideTransition extends ElementHandler2 {
    /**
     * Defaults when attributes are absent: speed "fast", advanceOnClick true and advanceAfterTime
     * 0.
     */
    public String speed = "fast";
    public boolean advanceOnClick = true;
    /**
     * A missing advTm also leaves 0, so from this field alone an absent attribute cannot be told
     * apart from advTm="0".
     */
    public long advanceAfterTime;

    /**
     * Handlers of the same type, such as push and wipe (both SideDirectionTransition), are told
     * apart only by the field that holds them.
     */
    public OrientationTransition blinds;
    public OrientationTransition checker;
    public EmptyElement circle;
    public EmptyElement dissolve;
    public OrientationTransition comb;
    public EightDirectionTransition cover;
    public OptionalBlackTransition cut;
    public EmptyElement diamond;
    public OptionalBlackTransition fade;
    public EmptyElement newsflash;
    public EmptyElement plus;
    public EightDirectionTransition pull;
    public SideDirectionTransition push;
    public EmptyElement random;
    public OrientationTransition randomBar;
    public SplitTransition split;
    public CornerDirectionTransition strips;
    public EmptyElement wedge;
    public WheelTransition wheel;
    public SideDirectionTransition wipe;
    public InOutTransition zoom;
    public TransitionSoundAction soundAction;
    public ExtensionListModify extensionList;

    @Override
    public void readAttributes(final Attributes attributes) {
        String temp = attributes.getValue("spd");
        if (temp != null) {
            // speed is stored as read, without checking it against any set of speeds.
            speed = new String(temp);
        }
        temp = attributes.getValue("advClick");
        if (temp != null) {
            // advClick="0", or any value other than "true" in any case or "1", turns click advance
            // off.
            advanceOnClick = Boolean.parseBoolean(temp) || "1".equals(temp);
        }
        temp = attributes.getValue("advTm");
        if (temp != null) {
            // For example, advTm="3000" gives 3000. A non-numeric value throws
            // NumberFormatException and stops the read.
            advanceAfterTime = Long.parseLong(temp);
        }
    }

    @Override
    public ElementHandler2 newChild(final String qName) {
        // Names are checked in order, with exact, case-sensitive matches. A repeated effect
        // element replaces its earlier handler, and different effect elements can coexist because
        // nothing clears the other fields.
        if ("blinds".equals(qName)) {
            blinds = new OrientationTransition();
            return blinds;
        } else if ("checker".equals(qName)) {
            checker = new OrientationTransition();
            return checker;
        } else if ("circle".equals(qName)) {
            circle = new EmptyElement();
            return circle;
        } else if ("dissolve".equals(qName)) {
            dissolve = new EmptyElement();
            return dissolve;
        } else if ("comb".equals(qName)) {
            comb = new OrientationTransition();
            return comb;
        } else if ("cover".equals(qName)) {
            cover = new EightDirectionTransition();
            return cover;
        } else if ("cut".equals(qName)) {
            cut = new OptionalBlackTransition();
            return cut;
        } else if ("diamond".equals(qName)) {
            diamond = new EmptyElement();
            return diamond;
        } else if ("fade".equals(qName)) {
            fade = new OptionalBlackTransition();
            return fade;
        } else if ("newsflash".equals(qName)) {
            newsflash = new EmptyElement();
            return newsflash;
        } else if ("plus".equals(qName)) {
            plus = new EmptyElement();
            return plus;
        } else if ("pull".equals(qName)) {
            pull = new EightDirectionTransition();
            return pull;
        } else if ("push".equals(qName)) {
            push = new SideDirectionTransition();
            return push;
        } else if ("random".equals(qName)) {
            random = new EmptyElement();
            return random;
        } else if ("randomBar".equals(qName)) {
            randomBar = new OrientationTransition();
            return randomBar;
        } else if ("split".equals(qName)) {
            split = new SplitTransition();
            return split;
        } else if ("strips".equals(qName)) {
            strips = new CornerDirectionTransition();
            return strips;
        } else if ("wedge".equals(qName)) {
            wedge = new EmptyElement();
            return wedge;
        } else if ("wheel".equals(qName)) {
            wheel = new WheelTransition();
            return wheel;
        } else if ("wipe".equals(qName)) {
            wipe = new SideDirectionTransition();
            return wipe;
        } else if ("zoom".equals(qName)) {
            zoom = new InOutTransition();
            return zoom;
        } else if ("sndAc".equals(qName)) {
            // The sound action is stored apart from the effect fields and does not depend on which
            // effect is set.
            soundAction = new TransitionSoundAction();
            return soundAction;
        } else if ("extLst".equals(qName)) {
            extensionList = new ExtensionListModify();
            return extensionList;
        }
        // Any unlisted child aborts the read with an unchecked exception.
        throw new RuntimeException("Element 'CT_SlideTransition' sholdn't have child " +
                "element '"
                + qName + "'!");
    }
}
