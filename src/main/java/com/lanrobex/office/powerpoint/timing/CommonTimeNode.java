/*
 * Holds the shared data of a timing node. readAttributes copies each optional attribute into a
 * field, and a field keeps its initial value when its attribute is absent. newChild creates
 * handlers for the start and end condition lists, the end-sync condition, the iteration data and
 * the child and sub node lists. Through childTimeNodes and subTimeNodes a node nests further node
 * lists, so one pass over the XML builds a tree. Numeric attributes are parsed as decimal
 * integers, so a malformed number stops parsing with NumberFormatException.
 */
package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class CommonTimeNode extends ElementHandler2
{
    /**
     * Stays 0 when no id attribute is present.
     */
    public long nodeId;
    public int presetId = 0;
    public String presetClass = null;
    public int presetSubtype = 0;
    public String duration = null;
    /**
     * The default repeat count is the string "1000", kept unparsed like the other time values.
     */
    public String repeatCount = "1000";
    public String repeatDuration = null;
    /**
     * The default speed is 100 * 1000, that is 100000, and any spd value replaces it whole.
     */
    public int speed = 100 * 1000;
    public int accelerate = 0;
    public int decelerate = 0;
    public boolean autoReverse = false;
    public String restart = null;
    public String fill = null;
    public String syncBehavior = null;
    public String timeFilter = null;
    public String eventFilter = null;
    /**
     * This flag has no initializer, unlike the other flags, but a Java boolean field still starts
     * false.
     */
    public boolean display;
    public String masterRelation = null;
    public int buildLevel = 0;
    public long groupId = 0;
    public boolean afterEffect = false;
    public String nodeType = null;
    public boolean nodePlaceholder = false;
    public TimeConditionList startConditions = null;
    public TimeConditionList endConditions = null;
    public TimeCondition endSync = null;
    public IterateData iterate = null;
    public TimeNodeList childTimeNodes = null;
    public TimeNodeList subTimeNodes = null;
    
    public CommonTimeNode()
    {
        super();
    }


    @Override
    public final void readAttributes(final Attributes attributes)
    {
        String value = null;

        // Each attribute is read on its own, so their order in the XML does not matter and a
        // missing one skips only its own assignment.
        value = attributes.getValue("id");
        if (value != null)
        {
            this.nodeId = Long.parseLong(value);
        }
        
        value = attributes.getValue("presetID");
        if (value != null)
        {
            this.presetId = Integer.parseInt(value);
        }
        
        value = attributes.getValue("presetClass");
        if (value != null)
        {
            this.presetClass = new String(value);
        }
        
        value = attributes.getValue("presetSubtype");
        if (value != null)
        {
            this.presetSubtype = Integer.parseInt(value);
        }
        
        value = attributes.getValue("dur");
        if (value != null)
        {
            this.duration = new String(value);
        }
        
        value = attributes.getValue("repeatCount");
        if (value != null)
        {
            this.repeatCount = new String(value);
        }
        
        value = attributes.getValue("repeatDur");
        if (value != null)
        {
            this.repeatDuration = new String(value);
        }
        
        value = attributes.getValue("spd");
        if (value != null)
        {
            // Integer.parseInt accepts a sign, so spd="-100000" is stored as -100000. Values
            // beyond the int range throw NumberFormatException.
            this.speed = Integer.parseInt(value);
        }
        
        value = attributes.getValue("accel");
        if (value != null)
        {
            this.accelerate = Integer.parseInt(value);
        }
        
        value = attributes.getValue("decel");
        if (value != null)
        {
            this.decelerate = Integer.parseInt(value);
        }
        
        value = attributes.getValue("autoRev");
        if (value != null)
        {
            // The same boolean rule as the other flags applies: "true" in any letter case or "1"
            // is true, and "0", "false" or any other text is false.
            this.autoReverse = Boolean.parseBoolean(value) || "1".equals(value);
        }

        value = attributes.getValue("restart");
        if (value != null)
        {
            this.restart = new String(value);
        }
        
        value = attributes.getValue("fill");
        if (value != null)
        {
            this.fill = new String(value);
        }
        
        value = attributes.getValue("syncBehavior");
        if (value != null)
        {
            this.syncBehavior = new String(value);
        }
        
        value = attributes.getValue("tmFilter");
        if (value != null)
        {
            this.timeFilter = new String(value);
        }
        
        value = attributes.getValue("evtFilter");
        if (value != null)
        {
            this.eventFilter = new String(value);
        }
        
        value = attributes.getValue("display");
        if (value != null)
        {
            // display changes only when the attribute is present; otherwise it keeps false.
            this.display = Boolean.parseBoolean(value) || "1".equals(value);
        }
        
        value = attributes.getValue("masterRel");
        if (value != null)
        {
            this.masterRelation = new String(value);
        }
        
        value = attributes.getValue("bldLvl");
        if (value != null)
        {
            this.buildLevel = Integer.parseInt(value);
        }
        
        value = attributes.getValue("grpId");
        if (value != null)
        {
            // grpId goes through Long.parseLong, so it accepts the full long range, while presetID
            // and bldLvl above are limited to int.
            this.groupId = Long.parseLong(value);
        }
        
        value = attributes.getValue("afterEffect");
        if (value != null)
        {
            this.afterEffect = Boolean.parseBoolean(value) || "1".equals(value);
        }
        
        value = attributes.getValue("nodeType");
        if (value != null)
        {
            this.nodeType = new String(value);
        }

        value = attributes.getValue("nodePh");
        if (value != null)
        {
            this.nodePlaceholder = Boolean.parseBoolean(value) || "1".equals(value);
        }
    }

    @Override
    public final ElementHandler2 newChild(final String localName)
    {
        // Each recognized child name creates a new handler and stores it before returning it, so a
        // second element of the same name replaces the first.
        if ("stCondLst".equals(localName))
        {
            this.startConditions = new TimeConditionList();
            return (this.startConditions); 
        }
        else if ("endCondLst".equals(localName))
        {
            this.endConditions = new TimeConditionList();
            return (this.endConditions); 
        }
        else if ("endSync".equals(localName))
        {
            this.endSync = new TimeCondition();
            return (this.endSync); 
        }
        else if ("iterate".equals(localName))
        {
            this.iterate = new IterateData();
            return (this.iterate); 
        }
        else if ("childTnLst".equals(localName))
        {
            // childTnLst and subTnLst each get their own TimeNodeList.
            this.childTimeNodes = new TimeNodeList();
            return (this.childTimeNodes); 
        }
        else if ("subTnLst".equals(localName))
        {
            this.subTimeNodes = new TimeNodeList();
            return (this.subTimeNodes); 
        }
        // Unknown child names raise RuntimeException, which ends parsing of the document unless a
        // caller catches it.
        throw new RuntimeException("Element 'CT_TLCommonTimeNodeData' sholdn't have child element '" + localName + "'!");
    }
}
