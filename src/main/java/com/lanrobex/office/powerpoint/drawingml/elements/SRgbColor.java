/*
 * Holds an RGB colour element: the val attribute kept as bytes, plus every colour transform child,
 * each collected into a list of its own kind. newChild uses the same name-to-type mapping as the
 * preset colour handler, appends the new handler to the matching list and returns it; unknown
 * names raise a RuntimeException. Each list keeps document order for its kind, but the order
 * across kinds is not kept.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class SRgbColor extends ElementHandler2 {
  /**
   * Holds the characters of val as bytes rather than a parsed number: a six-character val gives a
   * six-byte array when the default charset encodes each character as one byte.
   */
  public byte[] value;
  /**
   * These are raw lists with no compile-time element type. Each holds only the handler type
   * newChild creates for its name, such as Percentage in reds or GammaTransform in gammas.
   */
  public List tints;
  public List shades;
  public List comps;
  public List invs;
  public List grays;
  public List alphas;
  public List alphaOffs;
  public List alphaMods;
  public List hues;
  public List hueOffs;
  public List hueMods;
  public List sats;
  public List satOffs;
  public List satMods;
  public List lums;
  public List lumOffs;
  public List lumMods;
  public List reds;
  public List redOffs;
  public List redMods;
  public List greens;
  public List greenOffs;
  public List greenMods;
  public List blues;
  public List blueOffs;
  public List blueMods;
  public List gammas;
  public List invGammas;

  /**
   * Every list starts empty rather than null, so callers can iterate any of them even when no such
   * child was read.
   */
  public SRgbColor() {
    this.tints = new ArrayList();
    this.shades = new ArrayList();
    this.comps = new ArrayList();
    this.invs = new ArrayList();
    this.grays = new ArrayList();
    this.alphas = new ArrayList();
    this.alphaOffs = new ArrayList();
    this.alphaMods = new ArrayList();
    this.hues = new ArrayList();
    this.hueOffs = new ArrayList();
    this.hueMods = new ArrayList();
    this.sats = new ArrayList();
    this.satOffs = new ArrayList();
    this.satMods = new ArrayList();
    this.lums = new ArrayList();
    this.lumOffs = new ArrayList();
    this.lumMods = new ArrayList();
    this.reds = new ArrayList();
    this.redOffs = new ArrayList();
    this.redMods = new ArrayList();
    this.greens = new ArrayList();
    this.greenOffs = new ArrayList();
    this.greenMods = new ArrayList();
    this.blues = new ArrayList();
    this.blueOffs = new ArrayList();
    this.blueMods = new ArrayList();
    this.gammas = new ArrayList();
    this.invGammas = new ArrayList();
  }

  @Override
  public final void readAttributes(Attributes attributes) {
    // val is required: when it is missing, new String throws NullPointerException. getBytes()
    // encodes with the platform default charset.
    String temp = attributes.getValue("val");
    this.value = new String(temp).getBytes();
  }

  @Override
  public final ElementHandler2 newChild(String uri) {
    // Exactly one branch runs per call, and the throwing else guarantees child is non-null when
    // returned.
    ElementHandler2 child = null;

    // Repeated children of one name are all kept: three tint elements give tints three entries in
    // reading order.
    if("tint".equals(uri)) {
      child = new PositiveFixedPercentage();
      tints.add(child);
    } else if("shade".equals(uri)) {
      child = new PositiveFixedPercentage();
      shades.add(child);
    } else if("comp".equals(uri)) {
      child = new ComplementTransform();
      comps.add(child);
    } else if("inv".equals(uri)) {
      child = new InverseTransform();
      invs.add(child);
    } else if("gray".equals(uri)) {
      child = new GrayscaleTransform();
      grays.add(child);
    } else if("alpha".equals(uri)) {
      child = new PositiveFixedPercentage();
      alphas.add(child);
    } else if("alphaOff".equals(uri)) {
      // The alpha kinds use three different types: PositiveFixedPercentage for alpha,
      // FixedPercentage for alphaOff and PositivePercentage for alphaMod.
      child = new FixedPercentage();
      alphaOffs.add(child);
    } else if("alphaMod".equals(uri)) {
      child = new PositivePercentage();
      alphaMods.add(child);
    } else if("hue".equals(uri)) {
      child = new PositiveFixedAngle();
      hues.add(child);
    } else if("hueOff".equals(uri)) {
      child = new Angle();
      hueOffs.add(child);
    } else if("hueMod".equals(uri)) {
      child = new PositivePercentage();
      hueMods.add(child);
    } else if("sat".equals(uri)) {
      // From sat onward, each sat, lum, red, green and blue variant, including the Off and Mod
      // forms, becomes a plain Percentage.
      child = new Percentage();
      sats.add(child);
    } else if("satOff".equals(uri)) {
      child = new Percentage();
      satOffs.add(child);
    } else if("satMod".equals(uri)) {
      child = new Percentage();
      satMods.add(child);
    } else if("lum".equals(uri)) {
      child = new Percentage();
      lums.add(child);
    } else if("lumOff".equals(uri)) {
      child = new Percentage();
      lumOffs.add(child);
    } else if("lumMod".equals(uri)) {
      child = new Percentage();
      lumMods.add(child);
    } else if("red".equals(uri)) {
      child = new Percentage();
      reds.add(child);
    } else if("redOff".equals(uri)) {
      child = new Percentage();
      redOffs.add(child);
    } else if("redMod".equals(uri)) {
      child = new Percentage();
      redMods.add(child);
    } else if("green".equals(uri)) {
      child = new Percentage();
      greens.add(child);
    } else if("greenOff".equals(uri)) {
      child = new Percentage();
      greenOffs.add(child);
    } else if("greenMod".equals(uri)) {
      child = new Percentage();
      greenMods.add(child);
    } else if("blue".equals(uri)) {
      child = new Percentage();
      blues.add(child);
    } else if("blueOff".equals(uri)) {
      child = new Percentage();
      blueOffs.add(child);
    } else if("blueMod".equals(uri)) {
      child = new Percentage();
      blueMods.add(child);
    } else if("gamma".equals(uri)) {
      child = new GammaTransform();
      gammas.add(child);
    } else if("invGamma".equals(uri)) {
      child = new InverseGammaTransform();
      invGammas.add(child);
    } else {
      // An unknown child name ends handling of this element with a RuntimeException that names the
      // child.
      throw new RuntimeException("Element \'CT_SRgbColor\' sholdn\'t have child element \'" + uri + "\'!");
    }
    return child;
  }
}
