package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * CT_ScRgbColor
 * 
 * This element specifies a color bounded by values defined in the ScRGB color
 * space. The list of color transforms can be used to specify the actual
 * color shown in terms of this underlying value.
 * 
 * <CT_ScRgbColor> <complexType name="CT_ScRgbColor"> <sequence> <element
 * name="tint" type="CT_PositiveFixedPercentage" minOccurs="0" maxOccurs="1"/>
 * <element name="shade" type="CT_PositiveFixedPercentage" minOccurs="0"
 * maxOccurs="1"/> <element name="comp" type="CT_ComplementTransform"
 * minOccurs="0" maxOccurs="1"/> <element name="inv" type=
 * "CT_InverseTransform" minOccurs="0" maxOccurs="1"/> <element name="gray"
 * type="CT_GrayscaleTransform" minOccurs="0" maxOccurs="1"/> <element
 * name="alpha" type="CT_PositiveFixedPercentage" minOccurs="0" maxOccurs="1"/>
 * <element name="alphaOff" type="CT_FixedPercentage" minOccurs="0"
 * maxOccurs="1"/> <element name="alphaMod" type="CT_PositivePercentage"
 * minOccurs="0" maxOccurs="1"/> <element name="hue" type=
 * "CT_PositiveFixedAngle" minOccurs="0" maxOccurs="1"/> <element name="hueOff"
 * type="CT_Angle" minOccurs="0" maxOccurs="1"/> <element name="hueMod" type=
 * "CT_PositivePercentage" minOccurs="0" maxOccurs="1"/> <element name="sat"
 * type="CT_Percentage" minOccurs="0" maxOccurs="1"/> <element name="satOff"
 * type="CT_Percentage" minOccurs="0" maxOccurs="1"/> <element name="satMod"
 * type="CT_Percentage" minOccurs="0" maxOccurs="1"/> <element name="lum" type=
 * "CT_Percentage" minOccurs="0" maxOccurs="1"/> <element name="lumOff" type=
 * "CT_Percentage" minOccurs="0" maxOccurs="1"/> <element name="lumMod" type=
 * "CT_Percentage" minOccurs="0" maxOccurs="1"/> <element name="red" type=
 * "CT_Percentage" minOccurs="0" maxOccurs="1"/> <element name="redOff" type=
 * "CT_Percentage" minOccurs="0" maxOccurs="1"/> <element name="redMod" type=
 * "CT_Percentage" minOccurs="0" maxOccurs="1"/> <element name="green" type=
 * "CT_Percentage" minOccurs="0" maxOccurs="1"/> <element name="greenOff" type=
 * "CT_Percentage" minOccurs="0" maxOccurs="1"/> <element name="greenMod" type=
 * "CT_Percentage" minOccurs="0" maxOccurs="1"/> <element name="blue" type=
 * "CT_Percentage" minOccurs="0" maxOccurs="1"/> <element name="blueOff" type=
 * "CT_Percentage" minOccurs="0" maxOccurs="1"/> <element name="blueMod" type=
 * "CT_Percentage" minOccurs="0" maxOccurs="1"/> <element name="gamma" type=
 * "CT_GammaTransform" minOccurs="0" maxOccurs="1"/> <element name="invGamma"
 * type="CT_InverseGammaTransform" minOccurs="0" maxOccurs="1"/> </sequence>
 * <attribute name="r" type="s:ST_Percentage" use="required"/> <attribute
 * name="g" type="s:ST_Percentage" use="required"/> <attribute name="b"
 * type="s:ST_Percentage" use="required"/> </complexType>
 * 
 * </CT_ScRgbColor>
 * 
 */
public final class ScRgbColor extends ElementHandler2 {
    /**
     * The r, g and b attributes are stored exactly as parsed, with no scaling or clamping, so any
     * range limits must be applied by the code that reads these fields.
     */
    public int red;
    public int green;
    public int blue;
    /**
     * Each transform gets its own list, and the lists stay raw because the children are of
     * differing handler types. Several transforms of the same name are all kept, in document
     * order.
     */
    public List tintList;
    public List shadeList;
    public List complementList;
    public List inverseList;
    public List grayList;
    public List alphaList;
    public List alphaOffsetList;
    public List alphaModulateList;
    public List hueList;
    public List hueOffsetList;
    public List hueModulateList;
    public List saturationList;
    public List saturationOffsetList;
    public List saturationModulateList;
    public List luminanceList;
    public List luminanceOffsetList;
    public List luminanceModulateList;
    public List redList;
    public List redOffsetList;
    public List redModulateList;
    public List greenList;
    public List greenOffsetList;
    public List greenModulateList;
    public List blueList;
    public List blueOffsetList;
    public List blueModulateList;
    public List gammaList;
    public List inverseGammaList;

    /**
     * Every list starts empty rather than null, so a color with no transforms can be iterated
     * without null checks.
     */
    public ScRgbColor() {
        tintList = (new ArrayList());
        shadeList = (new ArrayList());
        complementList = (new ArrayList());
        inverseList = (new ArrayList());
        grayList = (new ArrayList());
        alphaList = (new ArrayList());
        alphaOffsetList = (new ArrayList());
        alphaModulateList = (new ArrayList());
        hueList = (new ArrayList());
        hueOffsetList = (new ArrayList());
        hueModulateList = (new ArrayList());
        saturationList = (new ArrayList());
        saturationOffsetList = (new ArrayList());
        saturationModulateList = (new ArrayList());
        luminanceList = (new ArrayList());
        luminanceOffsetList = (new ArrayList());
        luminanceModulateList = (new ArrayList());
        redList = (new ArrayList());
        redOffsetList = (new ArrayList());
        redModulateList = (new ArrayList());
        greenList = (new ArrayList());
        greenOffsetList = (new ArrayList());
        greenModulateList = (new ArrayList());
        blueList = (new ArrayList());
        blueOffsetList = (new ArrayList());
        blueModulateList = (new ArrayList());
        gammaList = (new ArrayList());
        inverseGammaList = (new ArrayList());
    }

    @Override
    public final void readAttributes(Attributes attributes) {
        // All three attributes are required. A missing one reaches Integer.parseInt as null, and a
        // missing or non-integer value throws NumberFormatException, failing the whole parse.
        red = Integer.parseInt(attributes.getValue("r"));
        green = Integer.parseInt(attributes.getValue("g"));
        blue = Integer.parseInt(attributes.getValue("b"));
    }

    @Override
    public final ElementHandler2 newChild(String s) {
        ElementHandler2 element;
        // Matching is exact and case-sensitive on the local name. The names must stay in step with
        // the child list in the class comment.
        if ("tint".equals(s)) {
            element = new PositiveFixedPercentage();
            tintList.add(element);
        } else if ("shade".equals(s)) {
            element = new PositiveFixedPercentage();
            shadeList.add(element);
        } else if ("comp".equals(s)) {
            element = new ComplementTransform();
            complementList.add(element);
        } else if ("inv".equals(s)) {
            element = new InverseTransform();
            inverseList.add(element);
        } else if ("gray".equals(s)) {
            element = new GrayscaleTransform();
            grayList.add(element);
        } else if ("alpha".equals(s)) {
            element = new PositiveFixedPercentage();
            alphaList.add(element);
        } else if ("alphaOff".equals(s)) {
            // alphaOff uses FixedPercentage and alphaMod uses PositivePercentage, unlike the plain
            // Percentage used by the sat, lum and channel transforms. The handler types follow the
            // schema types.
            element = new FixedPercentage();
            alphaOffsetList.add(element);
        } else if ("alphaMod".equals(s)) {
            element = new PositivePercentage();
            alphaModulateList.add(element);
        } else if ("hue".equals(s)) {
            // hue and hueOff take angle handlers rather than percentages, matching
            // CT_PositiveFixedAngle and CT_Angle.
            element = new PositiveFixedAngle();
            hueList.add(element);
        } else if ("hueOff".equals(s)) {
            element = new Angle();
            hueOffsetList.add(element);
        } else if ("hueMod".equals(s)) {
            element = new PositivePercentage();
            hueModulateList.add(element);
        } else if ("sat".equals(s)) {
            element = new Percentage();
            saturationList.add(element);
        } else if ("satOff".equals(s)) {
            element = new Percentage();
            saturationOffsetList.add(element);
        } else if ("satMod".equals(s)) {
            element = new Percentage();
            saturationModulateList.add(element);
        } else if ("lum".equals(s)) {
            element = new Percentage();
            luminanceList.add(element);
        } else if ("lumOff".equals(s)) {
            element = new Percentage();
            luminanceOffsetList.add(element);
        } else if ("lumMod".equals(s)) {
            element = new Percentage();
            luminanceModulateList.add(element);
        } else if ("red".equals(s)) {
            element = new Percentage();
            redList.add(element);
        } else if ("redOff".equals(s)) {
            element = new Percentage();
            redOffsetList.add(element);
        } else if ("redMod".equals(s)) {
            element = new Percentage();
            redModulateList.add(element);
        } else if ("green".equals(s)) {
            element = new Percentage();
            greenList.add(element);
        } else if ("greenOff".equals(s)) {
            element = new Percentage();
            greenOffsetList.add(element);
        } else if ("greenMod".equals(s)) {
            element = new Percentage();
            greenModulateList.add(element);
        } else if ("blue".equals(s)) {
            element = new Percentage();
            blueList.add(element);
        } else if ("blueOff".equals(s)) {
            element = new Percentage();
            blueOffsetList.add(element);
        } else if ("blueMod".equals(s)) {
            element = new Percentage();
            blueModulateList.add(element);
        } else if ("gamma".equals(s)) {
            element = new GammaTransform();
            gammaList.add(element);
        } else if ("invGamma".equals(s)) {
            element = new InverseGammaTransform();
            inverseGammaList.add(element);
        } else
            throw new RuntimeException((new StringBuilder("Element 'CT_ScRgbColor' sholdn't have child element '")).append(s).append("'!").toString());
        return element;
    }
}
