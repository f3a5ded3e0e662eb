/*
 * Maps preset shape names to the classes that draw them and builds a new geometry object on each
 * lookup. The static block fills one table through put, which folds every key to lower case;
 * forName folds the requested name the same way, finds the class, and creates an instance by
 * reflection, passing adjust values when the class has a public constructor taking a Map. Unknown
 * or null names give null rather than an exception, while a class that cannot be instantiated
 * gives an IllegalStateException carrying the preset name.
 */
package com.lanrobex.office.powerpoint.path;

import com.lanrobex.office.powerpoint.shape.preset.CurvedDownArrow;
import com.lanrobex.office.powerpoint.shape.preset.Arc;
import com.lanrobex.office.powerpoint.shape.preset.CircularArrow;
import com.lanrobex.office.powerpoint.shape.preset.CurvedUpArrow;
import com.lanrobex.office.powerpoint.shape.preset.Moon;
import com.lanrobex.office.powerpoint.shape.preset.LeftRightCircularArrow;
import com.lanrobex.office.powerpoint.shape.preset.Chord;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartMagneticTape;
import com.lanrobex.office.powerpoint.shape.preset.RightBracket;
import com.lanrobex.office.powerpoint.shape.preset.CurvedRightArrow;
import com.lanrobex.office.powerpoint.shape.preset.CurvedLeftArrow;
import com.lanrobex.office.powerpoint.shape.preset.LeftCircularArrow;
import com.lanrobex.office.powerpoint.shape.preset.Gear9;
import com.lanrobex.office.powerpoint.shape.preset.NonIsoscelesTrapezoid;
import com.lanrobex.office.powerpoint.shape.preset.Cube;
import com.lanrobex.office.powerpoint.shape.preset.WedgeRectCallout;
import com.lanrobex.office.powerpoint.shape.preset.ActionButtonSound;
import com.lanrobex.office.powerpoint.shape.preset.Bevel;
import com.lanrobex.office.powerpoint.shape.preset.Snip2SameRect;
import com.lanrobex.office.powerpoint.shape.preset.EllipseRibbon;
import com.lanrobex.office.powerpoint.shape.preset.Ribbon;
import com.lanrobex.office.powerpoint.shape.preset.ActionButtonMovie;
import com.lanrobex.office.powerpoint.shape.preset.EllipseRibbon2;
import com.lanrobex.office.powerpoint.shape.preset.ActionButtonDocument;
import com.lanrobex.office.powerpoint.shape.preset.Sun;
import com.lanrobex.office.powerpoint.shape.preset.ActionButtonHome;
import com.lanrobex.office.powerpoint.shape.preset.WedgeEllipseCallout;
import com.lanrobex.office.powerpoint.shape.preset.BentArrow;
import com.lanrobex.office.powerpoint.shape.preset.Gear6;
import com.lanrobex.office.powerpoint.shape.preset.RightArrow;
import com.lanrobex.office.powerpoint.shape.preset.LeftArrow;
import com.lanrobex.office.powerpoint.shape.preset.UpArrowCallout;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartOnlineStorage;
import com.lanrobex.office.powerpoint.shape.preset.PlaqueTabs;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartMagneticDrum;
import com.lanrobex.office.powerpoint.shape.preset.Chevron;
import com.lanrobex.office.powerpoint.shape.preset.SwooshArrow;
import com.lanrobex.office.powerpoint.shape.preset.PieWedge;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartDelay;
import com.lanrobex.office.powerpoint.shape.preset.BlockArc;
import com.lanrobex.office.powerpoint.shape.preset.NoSmoking;
import com.lanrobex.office.powerpoint.shape.preset.Funnel;
import com.lanrobex.office.powerpoint.shape.preset.CloudCallout;
import com.lanrobex.office.powerpoint.shape.preset.Cloud;
import com.lanrobex.office.powerpoint.shape.preset.Snip1Rect;
import com.lanrobex.office.powerpoint.shape.preset.Plus;
import com.lanrobex.office.powerpoint.shape.preset.BracePair;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartAlternateProcess;
import com.lanrobex.office.powerpoint.shape.preset.Corner;
import com.lanrobex.office.powerpoint.shape.preset.MathMinus;
import com.lanrobex.office.powerpoint.shape.preset.SquareTabs;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartOfflineStorage;
import com.lanrobex.office.powerpoint.shape.preset.UpDownArrowCallout;
import com.lanrobex.office.powerpoint.shape.preset.ChartPlus;
import com.lanrobex.office.powerpoint.shape.preset.RightArrowCallout;
import com.lanrobex.office.powerpoint.shape.preset.LeftRightUpArrow;
import com.lanrobex.office.powerpoint.shape.preset.UpDownArrow;
import com.lanrobex.office.powerpoint.shape.preset.ChartStar;
import com.lanrobex.office.powerpoint.shape.preset.ActionButtonBeginning;
import com.lanrobex.office.powerpoint.shape.preset.LeftBrace;
import com.lanrobex.office.powerpoint.shape.preset.VerticalScroll;
import com.lanrobex.office.powerpoint.shape.preset.HorizontalScroll;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartMagneticDisk;
import com.lanrobex.office.powerpoint.shape.preset.ActionButtonInformation;
import com.lanrobex.office.powerpoint.shape.preset.AccentBorderCallout2;
import com.lanrobex.office.powerpoint.shape.preset.LeftBracket;
import com.lanrobex.office.powerpoint.shape.preset.Star10;
import com.lanrobex.office.powerpoint.shape.preset.RoundRect;
import com.lanrobex.office.powerpoint.shape.preset.Snip2DiagRect;
import com.lanrobex.office.powerpoint.shape.preset.Line;
import com.lanrobex.office.powerpoint.shape.preset.Diamond;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartDecision;
import com.lanrobex.office.powerpoint.shape.preset.Dodecagon;
import com.lanrobex.office.powerpoint.shape.preset.Donut;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartOr;
import com.lanrobex.office.powerpoint.shape.preset.Plaque;
import com.lanrobex.office.powerpoint.shape.preset.ActionButtonForwardNext;
import com.lanrobex.office.powerpoint.shape.preset.MathDivide;
import com.lanrobex.office.powerpoint.shape.preset.QuadArrow;
import com.lanrobex.office.powerpoint.shape.preset.AccentBorderCallout3;
import com.lanrobex.office.powerpoint.shape.preset.AccentBorderCallout1;
import com.lanrobex.office.powerpoint.shape.preset.DoubleWave;
import com.lanrobex.office.powerpoint.shape.preset.DownArrow;
import com.lanrobex.office.powerpoint.shape.preset.DownArrowCallout;
import com.lanrobex.office.powerpoint.shape.preset.BorderCallout3;
import com.lanrobex.office.powerpoint.shape.preset.Ellipse;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartConnector;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartMultidocument;
import com.lanrobex.office.powerpoint.shape.preset.LightningBolt;
import com.lanrobex.office.powerpoint.shape.preset.CurvedConnector4;
import com.lanrobex.office.powerpoint.shape.preset.Can;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartDocument;
import com.lanrobex.office.powerpoint.shape.preset.HalfFrame;
import com.lanrobex.office.powerpoint.shape.preset.LeftArrowCallout;
import com.lanrobex.office.powerpoint.shape.preset.LeftRightArrowCallout;
import com.lanrobex.office.powerpoint.shape.preset.AccentCallout2;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartPredefinedProcess;
import com.lanrobex.office.powerpoint.shape.preset.StripedRightArrow;
import com.lanrobex.office.powerpoint.shape.preset.WedgeRoundRectCallout;
import com.lanrobex.office.powerpoint.shape.preset.BorderCallout1;
import com.lanrobex.office.powerpoint.shape.preset.Frame;
import com.lanrobex.office.powerpoint.shape.preset.ActionButtonBackPrevious;
import com.lanrobex.office.powerpoint.shape.preset.ActionButtonReturn;
import com.lanrobex.office.powerpoint.shape.preset.AccentCallout1;
import com.lanrobex.office.powerpoint.shape.preset.ActionButtonEnd;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartInternalStorage;
import com.lanrobex.office.powerpoint.shape.preset.MathEqual;
import com.lanrobex.office.powerpoint.shape.preset.MathPlus;
import com.lanrobex.office.powerpoint.shape.preset.Heptagon;
import com.lanrobex.office.powerpoint.shape.preset.BorderCallout2;
import com.lanrobex.office.powerpoint.shape.preset.Hexagon;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartDisplay;
import com.lanrobex.office.powerpoint.shape.preset.NotchedRightArrow;
import com.lanrobex.office.powerpoint.shape.preset.StraightConnector1;
import com.lanrobex.office.powerpoint.shape.preset.Parallelogram;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartInputOutput;
import com.lanrobex.office.powerpoint.shape.preset.Ribbon2;
import com.lanrobex.office.powerpoint.shape.preset.Round2SameRect;
import com.lanrobex.office.powerpoint.shape.preset.LeftRightArrow;
import com.lanrobex.office.powerpoint.shape.preset.Callout3;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartPreparation;
import com.lanrobex.office.powerpoint.shape.preset.Octagon;
import com.lanrobex.office.powerpoint.shape.preset.Star4;
import com.lanrobex.office.powerpoint.shape.preset.LineInv;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartSummingJunction;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartOffpageConnector;
import com.lanrobex.office.powerpoint.shape.preset.Pentagon;
import com.lanrobex.office.powerpoint.shape.preset.HomePlate;
import com.lanrobex.office.powerpoint.shape.preset.Decagon;
import com.lanrobex.office.powerpoint.shape.preset.Pie;
import com.lanrobex.office.powerpoint.shape.preset.LeftUpArrow;
import com.lanrobex.office.powerpoint.shape.preset.IrregularSeal1;
import com.lanrobex.office.powerpoint.shape.preset.IrregularSeal2;
import com.lanrobex.office.powerpoint.shape.preset.Callout1;
import com.lanrobex.office.powerpoint.shape.preset.AccentCallout3;
import com.lanrobex.office.powerpoint.shape.preset.QuadArrowCallout;
import com.lanrobex.office.powerpoint.shape.preset.CornerTabs;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartCollate;
import com.lanrobex.office.powerpoint.shape.preset.ActionButtonBlank;
import com.lanrobex.office.powerpoint.shape.preset.BentConnector2;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartProcess;
import com.lanrobex.office.powerpoint.shape.preset.RightBrace;
import com.lanrobex.office.powerpoint.shape.preset.Teardrop;
import com.lanrobex.office.powerpoint.shape.preset.Round1Rect;
import com.lanrobex.office.powerpoint.shape.preset.BracketPair;
import com.lanrobex.office.powerpoint.shape.preset.SnipRoundRect;
import com.lanrobex.office.powerpoint.shape.preset.Callout2;
import com.lanrobex.office.powerpoint.shape.preset.ActionButtonHelp;
import com.lanrobex.office.powerpoint.shape.preset.FoldedCorner;
import com.lanrobex.office.powerpoint.shape.preset.SmileyFace;
import com.lanrobex.office.powerpoint.shape.preset.Rect;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartManualInput;
import com.lanrobex.office.powerpoint.shape.preset.CurvedConnector5;
import com.lanrobex.office.powerpoint.shape.preset.BentConnector5;
import com.lanrobex.office.powerpoint.shape.preset.BentConnector4;
import com.lanrobex.office.powerpoint.shape.preset.Star5;
import com.lanrobex.office.powerpoint.shape.preset.Star6;
import com.lanrobex.office.powerpoint.shape.preset.Star12;
import com.lanrobex.office.powerpoint.shape.preset.Star7;
import com.lanrobex.office.powerpoint.shape.preset.Star8;
import com.lanrobex.office.powerpoint.shape.preset.Star16;
import com.lanrobex.office.powerpoint.shape.preset.Star24;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartTerminator;
import com.lanrobex.office.powerpoint.shape.preset.BentConnector3;
import com.lanrobex.office.powerpoint.shape.preset.BentUpArrow;
import com.lanrobex.office.powerpoint.shape.preset.CurvedConnector3;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartMerge;
import com.lanrobex.office.powerpoint.shape.preset.Heart;
import com.lanrobex.office.powerpoint.shape.preset.MathNotEqual;
import com.lanrobex.office.powerpoint.shape.preset.UturnArrow;
import com.lanrobex.office.powerpoint.shape.preset.MathMultiply;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartPunchedCard;
import com.lanrobex.office.powerpoint.shape.preset.Trapezoid;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartManualOperation;
import com.lanrobex.office.powerpoint.shape.preset.CurvedConnector2;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartSort;
import com.lanrobex.office.powerpoint.shape.preset.DiagStripe;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartExtract;
import com.lanrobex.office.powerpoint.shape.preset.Triangle;
import com.lanrobex.office.powerpoint.shape.preset.RtTriangle;
import com.lanrobex.office.powerpoint.shape.preset.Round2DiagRect;
import com.lanrobex.office.powerpoint.shape.preset.Wave;
import com.lanrobex.office.powerpoint.shape.preset.FlowChartPunchedTape;
import com.lanrobex.office.powerpoint.shape.preset.LeftRightRibbon;
import com.lanrobex.office.powerpoint.shape.preset.ChartX;

import java.util.HashMap;
import java.util.Map;

/**
 * The preset geometries by their DrawingML names (ST_ShapeType, e.g. "rect", "roundRect"). Names are
 * looked up without regard to case, so the binary format's names ("Rect", "RoundRect") find the same
 * shapes.
 */
public final class GeometryPresets {

	/**
	 * Key is the lower-cased preset name, value is the class to instantiate. Only the private put,
	 * called only from the static block, writes to it, so after class initialisation the table
	 * never changes and every lookup sees the same set of names.
	 */
	private static final Map<String, Class<? extends ShapeGeometry>> PRESETS = new HashMap<String, Class<? extends ShapeGeometry>>();

	static {
		// Entries run in alphabetical order purely for reading; the HashMap ignores order. A new
		// preset needs one put here and a class with a public no-argument constructor, since
		// forName(name) always uses that one; a public Map constructor is used only when adjust
		// values are given.
		put("accentBorderCallout1", AccentBorderCallout1.class);
		put("accentBorderCallout2", AccentBorderCallout2.class);
		put("accentBorderCallout3", AccentBorderCallout3.class);
		// Lookup compares the whole folded name, so "accentCallout1" and "accentBorderCallout1"
		// are separate keys with separate classes even though one name contains most of the other.
		put("accentCallout1", AccentCallout1.class);
		put("accentCallout2", AccentCallout2.class);
		put("accentCallout3", AccentCallout3.class);
		// Each action button is its own key; a shortened name such as "actionButtonBack" without
		// "Previous" is not in the table and forName returns null for it.
		put("actionButtonBackPrevious", ActionButtonBackPrevious.class);
		put("actionButtonBeginning", ActionButtonBeginning.class);
		put("actionButtonBlank", ActionButtonBlank.class);
		put("actionButtonDocument", ActionButtonDocument.class);
		put("actionButtonEnd", ActionButtonEnd.class);
		put("actionButtonForwardNext", ActionButtonForwardNext.class);
		put("actionButtonHelp", ActionButtonHelp.class);
		put("actionButtonHome", ActionButtonHome.class);
		put("actionButtonInformation", ActionButtonInformation.class);
		put("actionButtonMovie", ActionButtonMovie.class);
		put("actionButtonReturn", ActionButtonReturn.class);
		put("actionButtonSound", ActionButtonSound.class);
		// "arc" and "blockArc" are unrelated keys; matching never looks at prefixes or suffixes of
		// the requested name.
		put("arc", Arc.class);
		put("bentArrow", BentArrow.class);
		// Only bent connectors 2 to 5 are listed, so "bentConnector1" yields null. Digits are
		// untouched by lower-casing, so "BentConnector3" folds to "bentconnector3" and finds the
		// entry here.
		put("bentConnector2", BentConnector2.class);
		put("bentConnector3", BentConnector3.class);
		put("bentConnector4", BentConnector4.class);
		put("bentConnector5", BentConnector5.class);
		put("bentUpArrow", BentUpArrow.class);
		put("bevel", Bevel.class);
		put("blockArc", BlockArc.class);
		// The trailing digit is part of the key: "borderCallout1", "borderCallout2" and
		// "borderCallout3" map to three distinct classes, and "borderCallout" alone finds nothing.
		put("borderCallout1", BorderCallout1.class);
		put("borderCallout2", BorderCallout2.class);
		put("borderCallout3", BorderCallout3.class);
		// "bracePair" and "bracketPair" differ by two letters and are separate keys; a misspelt
		// name returns null rather than the nearest match.
		put("bracePair", BracePair.class);
		put("bracketPair", BracketPair.class);
		put("callout1", Callout1.class);
		put("callout2", Callout2.class);
		put("callout3", Callout3.class);
		put("can", Can.class);
		// The three chart marks are each a key of their own; "ChartX" folds to "chartx" and
		// resolves here.
		put("chartPlus", ChartPlus.class);
		put("chartStar", ChartStar.class);
		put("chartX", ChartX.class);
		put("chevron", Chevron.class);
		put("chord", Chord.class);
		put("circularArrow", CircularArrow.class);
		// "cloud" and "cloudCallout" are independent entries, so asking for "cloud" never returns
		// the callout variant.
		put("cloud", Cloud.class);
		put("cloudCallout", CloudCallout.class);
		put("corner", Corner.class);
		put("cornerTabs", CornerTabs.class);
		put("cube", Cube.class);
		// As with bent connectors, curved connectors start at 2; "curvedConnector1" is absent and
		// gives null.
		put("curvedConnector2", CurvedConnector2.class);
		put("curvedConnector3", CurvedConnector3.class);
		put("curvedConnector4", CurvedConnector4.class);
		put("curvedConnector5", CurvedConnector5.class);
		put("curvedDownArrow", CurvedDownArrow.class);
		put("curvedLeftArrow", CurvedLeftArrow.class);
		put("curvedRightArrow", CurvedRightArrow.class);
		put("curvedUpArrow", CurvedUpArrow.class);
		// Polygons are keyed by word, not by side count: "decagon", "dodecagon", "heptagon",
		// "hexagon", "octagon" and "pentagon"; a name such as "polygon10" gives null.
		put("decagon", Decagon.class);
		put("diagStripe", DiagStripe.class);
		put("diamond", Diamond.class);
		put("dodecagon", Dodecagon.class);
		put("donut", Donut.class);
		put("doubleWave", DoubleWave.class);
		put("downArrow", DownArrow.class);
		put("downArrowCallout", DownArrowCallout.class);
		// "ellipse", "ellipseRibbon" and "ellipseRibbon2" are three keys; the suffix 2 selects a
		// different class, not a second instance of the same one.
		put("ellipse", Ellipse.class);
		put("ellipseRibbon", EllipseRibbon.class);
		put("ellipseRibbon2", EllipseRibbon2.class);
		// The 29 flowchart names share one prefix but each is a full key; for example
		// "FlowChartInputOutput" folds to "flowchartinputoutput" and resolves to
		// FlowChartInputOutput, while plain "flowChart" finds nothing.
		put("flowChartAlternateProcess", FlowChartAlternateProcess.class);
		put("flowChartCollate", FlowChartCollate.class);
		put("flowChartConnector", FlowChartConnector.class);
		put("flowChartDecision", FlowChartDecision.class);
		put("flowChartDelay", FlowChartDelay.class);
		put("flowChartDisplay", FlowChartDisplay.class);
		put("flowChartDocument", FlowChartDocument.class);
		put("flowChartExtract", FlowChartExtract.class);
		put("flowChartInputOutput", FlowChartInputOutput.class);
		put("flowChartInternalStorage", FlowChartInternalStorage.class);
		put("flowChartMagneticDisk", FlowChartMagneticDisk.class);
		put("flowChartMagneticDrum", FlowChartMagneticDrum.class);
		put("flowChartMagneticTape", FlowChartMagneticTape.class);
		put("flowChartManualInput", FlowChartManualInput.class);
		put("flowChartManualOperation", FlowChartManualOperation.class);
		put("flowChartMerge", FlowChartMerge.class);
		put("flowChartMultidocument", FlowChartMultidocument.class);
		put("flowChartOfflineStorage", FlowChartOfflineStorage.class);
		put("flowChartOffpageConnector", FlowChartOffpageConnector.class);
		put("flowChartOnlineStorage", FlowChartOnlineStorage.class);
		put("flowChartOr", FlowChartOr.class);
		put("flowChartPredefinedProcess", FlowChartPredefinedProcess.class);
		put("flowChartPreparation", FlowChartPreparation.class);
		put("flowChartProcess", FlowChartProcess.class);
		put("flowChartPunchedCard", FlowChartPunchedCard.class);
		put("flowChartPunchedTape", FlowChartPunchedTape.class);
		put("flowChartSort", FlowChartSort.class);
		put("flowChartSummingJunction", FlowChartSummingJunction.class);
		put("flowChartTerminator", FlowChartTerminator.class);
		// "foldedCorner" is distinct from "corner" and "cornerTabs" above, since only whole-name
		// matches count.
		put("foldedCorner", FoldedCorner.class);
		put("frame", Frame.class);
		put("funnel", Funnel.class);
		// Only 6 and 9 are listed for gears, so "gear8" returns null.
		put("gear6", Gear6.class);
		put("gear9", Gear9.class);
		// "halfFrame" and "frame" are separate keys with separate classes.
		put("halfFrame", HalfFrame.class);
		put("heart", Heart.class);
		put("heptagon", Heptagon.class);
		put("hexagon", Hexagon.class);
		put("homePlate", HomePlate.class);
		put("horizontalScroll", HorizontalScroll.class);
		// The two irregular seals are distinguished only by their digit, which survives case
		// folding unchanged.
		put("irregularSeal1", IrregularSeal1.class);
		put("irregularSeal2", IrregularSeal2.class);
		// Directional arrows are keyed by their full compound name, e.g. "leftRightUpArrow" is its
		// own entry and is not built from "leftArrow" and "upArrow".
		put("leftArrow", LeftArrow.class);
		put("leftArrowCallout", LeftArrowCallout.class);
		put("leftBrace", LeftBrace.class);
		put("leftBracket", LeftBracket.class);
		put("leftCircularArrow", LeftCircularArrow.class);
		put("leftRightArrow", LeftRightArrow.class);
		put("leftRightArrowCallout", LeftRightArrowCallout.class);
		put("leftRightCircularArrow", LeftRightCircularArrow.class);
		put("leftRightRibbon", LeftRightRibbon.class);
		put("leftRightUpArrow", LeftRightUpArrow.class);
		put("leftUpArrow", LeftUpArrow.class);
		put("lightningBolt", LightningBolt.class);
		// "line" does not swallow "lineInv": the map holds both, and "LineInv" folds to "lineinv"
		// to find the second.
		put("line", Line.class);
		put("lineInv", LineInv.class);
		// Each maths sign has its own class; "mathNotEqual" and "mathEqual" are unrelated keys.
		put("mathDivide", MathDivide.class);
		put("mathEqual", MathEqual.class);
		put("mathMinus", MathMinus.class);
		put("mathMultiply", MathMultiply.class);
		put("mathNotEqual", MathNotEqual.class);
		put("mathPlus", MathPlus.class);
		put("moon", Moon.class);
		// "nonIsoscelesTrapezoid" and "trapezoid" further down are separate entries with separate
		// classes.
		put("nonIsoscelesTrapezoid", NonIsoscelesTrapezoid.class);
		put("noSmoking", NoSmoking.class);
		put("notchedRightArrow", NotchedRightArrow.class);
		put("octagon", Octagon.class);
		put("parallelogram", Parallelogram.class);
		put("pentagon", Pentagon.class);
		// "pie" and "pieWedge" are distinct; asking for one never returns the other.
		put("pie", Pie.class);
		put("pieWedge", PieWedge.class);
		// "plaque" and "plaqueTabs" share a prefix but resolve to different classes.
		put("plaque", Plaque.class);
		put("plaqueTabs", PlaqueTabs.class);
		put("plus", Plus.class);
		put("quadArrow", QuadArrow.class);
		put("quadArrowCallout", QuadArrowCallout.class);
		// Example: forName("Rect") folds the name to "rect", matches this entry and returns a new
		// Rect.
		put("rect", Rect.class);
		// "ribbon" and "ribbon2" are separate keys; the trailing 2 selects a different class.
		put("ribbon", Ribbon.class);
		put("ribbon2", Ribbon2.class);
		put("rightArrow", RightArrow.class);
		put("rightArrowCallout", RightArrowCallout.class);
		put("rightBrace", RightBrace.class);
		put("rightBracket", RightBracket.class);
		// The rounded and snipped rectangle variants are all separate entries; "round1Rect",
		// "round2DiagRect" and "round2SameRect" differ only after the digit.
		put("round1Rect", Round1Rect.class);
		put("round2DiagRect", Round2DiagRect.class);
		put("round2SameRect", Round2SameRect.class);
		put("roundRect", RoundRect.class);
		put("rtTriangle", RtTriangle.class);
		put("smileyFace", SmileyFace.class);
		put("snip1Rect", Snip1Rect.class);
		put("snip2DiagRect", Snip2DiagRect.class);
		put("snip2SameRect", Snip2SameRect.class);
		put("snipRoundRect", SnipRoundRect.class);
		put("squareTabs", SquareTabs.class);
		// String order puts "star10" before "star4", which has no effect on lookup. Point counts
		// present are 4, 5, 6, 7, 8, 10, 12, 16 and 24; any other, such as "star3", yields null.
		put("star10", Star10.class);
		put("star12", Star12.class);
		put("star16", Star16.class);
		put("star24", Star24.class);
		put("star4", Star4.class);
		put("star5", Star5.class);
		put("star6", Star6.class);
		put("star7", Star7.class);
		put("star8", Star8.class);
		// The only connector keyed with 1; "straightConnector2" is not present and gives null.
		put("straightConnector1", StraightConnector1.class);
		put("stripedRightArrow", StripedRightArrow.class);
		put("sun", Sun.class);
		put("swooshArrow", SwooshArrow.class);
		put("teardrop", Teardrop.class);
		// Plain "trapezoid" is distinct from the non-isosceles entry above.
		put("trapezoid", Trapezoid.class);
		put("triangle", Triangle.class);
		// The up-arrow family is keyed in full, e.g. "upDownArrowCallout" is separate from
		// "upDownArrow".
		put("upArrowCallout", UpArrowCallout.class);
		put("upDownArrow", UpDownArrow.class);
		put("upDownArrowCallout", UpDownArrowCallout.class);
		put("uturnArrow", UturnArrow.class);
		put("verticalScroll", VerticalScroll.class);
		put("wave", Wave.class);
		// The three wedge callouts differ only in the body shape named in the key, each mapping to
		// its own class.
		put("wedgeEllipseCallout", WedgeEllipseCallout.class);
		put("wedgeRectCallout", WedgeRectCallout.class);
		put("wedgeRoundRectCallout", WedgeRoundRectCallout.class);
	}

	/**
	 * Only static members are used, so no instance is ever made.
	 */
	private GeometryPresets() {
	}

	/**
	 * Folds the name with String.toLowerCase, the same call forName makes, so stored and looked-up
	 * keys are folded alike. A second put whose name folds to an existing key silently replaces
	 * the earlier class, as HashMap.put does.
	 */
	private static void put(String name, Class<? extends ShapeGeometry> type) {
		PRESETS.put(name.toLowerCase(), type);
	}

	/**
	 * @return the named preset with its default adjust values, or null for an unknown name.
	 */
	public static ShapeGeometry forName(String name) {
		// Passing null adjust values means the no-argument constructor is the one used; e.g.
		// forName("ROUNDRECT") folds to "roundrect" and returns a new RoundRect built with no
		// arguments.
		return forName(name, null);
	}

	/**
	 * @param adjustValues
	 *            adjust values by guide name ("adj", "adj1"...), as Doubles; null for the defaults
	 * @return the named preset, or null for an unknown name.
	 */
	public static ShapeGeometry forName(String name, Map adjustValues) {
		// A null name skips the lookup and never reaches toLowerCase; a name not in the table,
		// such as "bogus", also gives a null type from the HashMap.
		Class<? extends ShapeGeometry> type = name == null ? null : PRESETS.get(name.toLowerCase());
		if (type == null) {
			// Unknown names give null rather than an exception, so callers must check the result
			// before drawing.
			return null;
		}
		try {
			// With adjust values the Map constructor is tried first; getConstructor finds only
			// public constructors, so a non-public one counts as absent.
			if (adjustValues != null) {
				try {
					// The caller's Map is handed over as is, with no check of its keys or value
					// types. An exception thrown inside this constructor is not a
					// NoSuchMethodException, so it skips the fallback below and reaches the outer
					// catch.
					return type.getConstructor(Map.class).newInstance(adjustValues);
				} catch (NoSuchMethodException noAdjustValues) {
					// a preset without adjust values
				}
			}
			// Reached when no adjust values were given or the class has no public Map constructor;
			// in the latter case the adjust values are ignored and the instance gets whatever its
			// no-argument constructor sets.
			return type.getConstructor().newInstance();
		} catch (Exception e) {
			// Every other failure ends here: no public no-argument constructor, an abstract class,
			// or an exception thrown inside a constructor, which reflection wraps in
			// InvocationTargetException. The preset name goes in the message and the cause is
			// kept.
			throw new IllegalStateException("Can not create preset " + name, e);
		}
	}
}
