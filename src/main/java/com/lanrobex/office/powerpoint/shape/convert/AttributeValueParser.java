/*
 * Turns attribute strings from presentation markup into this program's enum constants, formula
 * objects and numbers, and copies bullet font settings into a FontPropertySet. All methods are
 * static and keep no state; the only shared member is the compiled NUMBER_PATTERN that
 * parseFormulaOperand reads. For guide formulas, parseFormula splits the text on spaces, picks a
 * Formula class from the first token and passes every operand token to parseFormulaOperand, which
 * makes a preset reference, an integer constant or a named operand. evaluateFormula follows the
 * same command set but works directly on numbers that are already resolved. The keyword lookups
 * handle an unmatched or null value in one of three ways, by method: they throw a
 * RuntimeException, return null, or return a fixed default constant.
 */
package com.lanrobex.office.powerpoint.shape.convert;

import com.lanrobex.office.powerpoint.drawingml.elements.TextFontHandler;
import com.lanrobex.office.powerpoint.path.formula.AbsFormula;
import com.lanrobex.office.powerpoint.path.formula.AddSubFormula;
import com.lanrobex.office.powerpoint.path.formula.AngleFormula;
import com.lanrobex.office.powerpoint.path.formula.AverageFormula;
import com.lanrobex.office.powerpoint.path.formula.Cat2Formula;
import com.lanrobex.office.powerpoint.path.formula.ClampFormula;
import com.lanrobex.office.powerpoint.path.formula.ConditionalFormula;
import com.lanrobex.office.powerpoint.path.formula.ConstFormula;
import com.lanrobex.office.powerpoint.path.formula.CosFormula;
import com.lanrobex.office.powerpoint.path.formula.Expression;
import com.lanrobex.office.powerpoint.path.formula.Formula;
import com.lanrobex.office.powerpoint.path.formula.MaxFormula;
import com.lanrobex.office.powerpoint.path.formula.MinFormula;
import com.lanrobex.office.powerpoint.path.formula.ModFormula;
import com.lanrobex.office.powerpoint.path.formula.MultiplyDivideFormula;
import com.lanrobex.office.powerpoint.path.formula.NamedOperand;
import com.lanrobex.office.powerpoint.path.formula.PresetFormula;
import com.lanrobex.office.powerpoint.path.formula.PresetFormulaKind;
import com.lanrobex.office.powerpoint.path.formula.Sat2Formula;
import com.lanrobex.office.powerpoint.path.formula.SinFormula;
import com.lanrobex.office.powerpoint.path.formula.SqrtFormula;
import com.lanrobex.office.powerpoint.path.formula.TanFormula;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.geom.SchemeColor;
import com.lanrobex.office.powerpoint.shapestyle.SlideLayout;
import com.lanrobex.office.powerpoint.text.style.colors.ColorMode;
import com.lanrobex.office.powerpoint.style.BulletSizeModeProperty;
import com.lanrobex.office.powerpoint.style.BulletTypeProperty;
import com.lanrobex.office.powerpoint.style.ByteArrayProperty;
import com.lanrobex.office.powerpoint.style.FontPropertySet;
import com.lanrobex.office.powerpoint.style.StringProperty;
import com.lanrobex.office.powerpoint.style.TabAlignment;
import com.lanrobex.office.powerpoint.types.AutoNumberScheme;
import com.lanrobex.office.powerpoint.types.BaselineAlignment;
import com.lanrobex.office.powerpoint.types.CapsMode;
import com.lanrobex.office.powerpoint.types.EmphasisStyle;
import com.lanrobex.office.powerpoint.types.FractionSize;
import com.lanrobex.office.powerpoint.types.GeometryType;
import com.lanrobex.office.powerpoint.types.PaperSize;
import com.lanrobex.office.powerpoint.types.ParagraphAlignment;
import com.lanrobex.office.powerpoint.types.PatternFillType;
import com.lanrobex.office.powerpoint.types.PlaceholderType;
import com.lanrobex.office.powerpoint.types.PresetColor;
import com.lanrobex.office.powerpoint.types.SizeMode;
import com.lanrobex.office.powerpoint.types.StrikeType;
import com.lanrobex.office.powerpoint.types.TextAnchor;
import com.lanrobex.office.powerpoint.types.TextDirection;
import com.lanrobex.office.powerpoint.types.TextOverflow;
import com.lanrobex.office.powerpoint.types.ViewType;

import java.util.regex.Pattern;

/**
 * Holds only static methods and one static constant, so callers never need an instance; apart from
 * the writes made by writeBulletProperties, each method's result depends only on its argument.
 */
public final class AttributeValueParser {
	/**
	 * matches() is used with this pattern, so the whole operand must be an optional minus sign
	 * followed by one or more digits: "12" and "-21600" match, while "1.5", "+3" and "adj" do not,
	 * and those fall through to NamedOperand.
	 */
	private static final Pattern NUMBER_PATTERN = Pattern.compile("-?\\d+");

	/**
	 * operands[0] is the command and the later entries are number strings; each entry the command
	 * reads must parse as a double or a NumberFormatException is thrown, too few entries throw
	 * ArrayIndexOutOfBoundsException, and extra entries are ignored. A null command matches no
	 * branch and reaches the final throw. The command set matches parseFormula, so the two chains
	 * must change together.
	 */
	public static double evaluateFormula(String[] operands) {
		if ("*/".equals(operands[0])) {
			return Double.parseDouble(operands[1])
					* Double.parseDouble(operands[2])
					/ Double.parseDouble(operands[3]);
		} else if ("+-".equals(operands[0])) {
			// Adds the second value and subtracts the third: "+- 5 2 1" gives 5 + 2 - 1 = 6.
			return Double.parseDouble(operands[1])
					+ Double.parseDouble(operands[2])
					- Double.parseDouble(operands[3]);
		} else if ("+/".equals(operands[0])) {
			// The parentheses make the sum the numerator: "+/ 4 6 2" gives (4 + 6) / 2 = 5, not 4
			// + 6 / 2.
			return (Double.parseDouble(operands[1]) + Double
					.parseDouble(operands[2]))
					/ Double.parseDouble(operands[3]);
		} else if ("?:".equals(operands[0])) {
			// All three values are parsed before the test, so a malformed branch value throws even
			// when that branch would not be chosen.
			double d1 = Double.parseDouble(operands[1]);
			double d2 = Double.parseDouble(operands[2]);
			double d3 = Double.parseDouble(operands[3]);
			// Only a strictly positive first value picks d2; zero, negatives and NaN pick d3, so
			// "?: 0 7 9" returns 9.
			return d1 > 0 ? d2 : d3;
		} else if ("abs".equals(operands[0])) {
			// Takes one operand only; anything after operands[1] is not read.
			return Math.abs(Double.parseDouble(operands[1]));
		} else if ("at2".equals(operands[0])) {
			double x = Double.parseDouble(operands[1]);
			double y = Double.parseDouble(operands[2]);
			// Math.atan returns radians in the range -π/2 to π/2; x = 1, y = 1 gives π/4 ≈ 0.785,
			// x = 0 with positive y divides to +Infinity and gives π/2, and x = y = 0 gives NaN.
			return Math.atan(y / x);
		} else if ("cat2".equals(operands[0])) {
			// a is a scale factor, and x and y are the two values whose ratio sets the angle.
			double a = Double.parseDouble(operands[1]);
			double x = Double.parseDouble(operands[2]);
			double y = Double.parseDouble(operands[3]);
			// Example: a = 10, x = 3, y = 4 gives atan(4/3) ≈ 0.927 rad, cos of that is 0.6, so
			// the result is 6.
			return a * Math.cos(Math.atan(y / x));
		} else if ("cos".equals(operands[0])) {
			double x = Double.parseDouble(operands[1]);
			double y = Double.parseDouble(operands[2]);
			// y is taken as radians because Math.cos expects radians; "cos 2 0" returns 2 * cos 0
			// = 2.
			return x * Math.cos(y);
		} else if ("max".equals(operands[0])) {
			// Math.max returns NaN when either value is NaN, so a NaN input passes straight
			// through.
			double x = Double.parseDouble(operands[1]);
			double y = Double.parseDouble(operands[2]);
			return Math.max(x, y);
		} else if ("min".equals(operands[0])) {
			// Like max, Math.min passes NaN through when either value is NaN.
			double x = Double.parseDouble(operands[1]);
			double y = Double.parseDouble(operands[2]);
			return Math.min(x, y);
		} else if ("mod".equals(operands[0])) {
			// Despite the command name, the three values are combined as a Euclidean length, not a
			// remainder.
			double x = Double.parseDouble(operands[1]);
			double y = Double.parseDouble(operands[2]);
			double z = Double.parseDouble(operands[3]);
			// Example: x = 2, y = 3, z = 6 gives sqrt(4 + 9 + 36) = sqrt(49) = 7.
			return Math.sqrt(x * x + y * y + z * z);
		} else if ("pin".equals(operands[0])) {
			// x is the lower bound, y the value to clamp, and z the upper bound.
			double x = Double.parseDouble(operands[1]);
			double y = Double.parseDouble(operands[2]);
			double z = Double.parseDouble(operands[3]);
			// The lower bound is tested first, so when the bounds cross (x = 5, y = 3, z = 1) the
			// result is x = 5; in the normal case "pin 0 150 100" returns 100.
			if (y < x) {
				return x;
			} else if (y > z) {
				return z;
			} else {
				return y;
			}
		} else if ("sat2".equals(operands[0])) {
			// Same operand layout as cat2, with sine in place of cosine.
			double a = Double.parseDouble(operands[1]);
			double x = Double.parseDouble(operands[2]);
			double y = Double.parseDouble(operands[3]);
			// Example: a = 10, x = 3, y = 4 gives sin(atan(4/3)) = 0.8, so the result is 8.
			return a * Math.sin(Math.atan(y / x));
		} else if ("sin".equals(operands[0])) {
			// y is an angle in radians fed to Math.sin and x scales the result; "sin 2 0" returns
			// 0.
			double x = Double.parseDouble(operands[1]);
			double y = Double.parseDouble(operands[2]);
			return x * Math.sin(y);
		} else if ("sqrt".equals(operands[0])) {
			// A negative operand gives NaN from Math.sqrt rather than an exception.
			return Math.sqrt(Double.parseDouble(operands[1]));
		} else if ("tan".equals(operands[0])) {
			// y is in radians; near odd multiples of π/2 Math.tan grows very large, so results
			// there can be huge in either sign.
			double x = Double.parseDouble(operands[1]);
			double y = Double.parseDouble(operands[2]);
			return x * Math.tan(y);
		} else if ("val".equals(operands[0])) {
			// Returns the single number; any later entries are ignored.
			return Double.parseDouble(operands[1]);
		} else {
			// Reached for any command the chain does not list, including null; the chain is
			// case-sensitive, so "MAX" also lands here.
			throw new RuntimeException("Illeagal Command.");
		}
	}

	/**
	 * Strict form of the direction lookup: an unknown or null value throws.
	 * parseTextDirectionOrDefault holds the same keyword table but falls back to Horizontal, so
	 * new keywords must be added to both.
	 */
	public static TextDirection parseTextDirection(String direction) {
		if ("eaVert".equals(direction)) {
			return TextDirection.EastAsianVertical;
		} else if ("horz".equals(direction)) {
			return TextDirection.Horizontal;
		} else if ("mongolianVert".equals(direction)) {
			return TextDirection.MongolianVerticl;
		} else if ("vert".equals(direction)) {
			return TextDirection.Vertical;
		} else if ("vert270".equals(direction)) {
			return TextDirection.Vertical270;
		} else if ("wordArtVert".equals(direction)) {
			return TextDirection.WordArtVertical;
		} else if ("wordArtVertRtl".equals(direction)) {
			return TextDirection.WordArtVerticalRightToLeft;
		} else {
			// The message includes the rejected value so the caller can see which attribute
			// failed.
			throw new RuntimeException("Illgal Direction Type :" + direction);
		}
	}

	/**
	 * Copies up to four font attributes from the handler into opp under keys 1701 to 1705. A field
	 * that is null or zero produces no set call for its keys, so whatever opp already holds for
	 * those keys is left untouched.
	 */
	public static void writeBulletProperties(TextFontHandler handler,
			FontPropertySet opp) {
		// Typeface goes in as text under key 1701 only when it is present.
		String typeface = handler.typeface;
		if (typeface != null) {
			opp.set(1701, new StringProperty(typeface));
		}
		// The panose bytes are handed to ByteArrayProperty as they are, under key 1703.
		byte[] panose = handler.panose;
		if (panose != null) {
			opp.set(1703, new ByteArrayProperty(panose));
		}
		// A zero pitchFamily skips both keys 1704 and 1705, so neither the size mode nor the
		// family number is written.
		int pitch = handler.pitchFamily;
		if (pitch != 0) {
			// low two bits hold the pitch, bits 4-7 the font family
			byte pitch2 = (byte) pitch;
			SizeMode sizeMode;
			// Example: 0x01 in the low bits gives FIXED, 0x02 gives VARIABLE, and both 0x00 and
			// 0x03 fall to DEFAULT.
			switch (pitch2 & 0x03) {
			case 1:
				sizeMode = SizeMode.FIXED;
				break;
			case 2:
				sizeMode = SizeMode.VARIABLE;
				break;
			case 0:
			// Value 3, the only other result of the two-bit mask, ends up here together with 0.
			default:
				sizeMode = SizeMode.DEFAULT;
				break;
			}
			// Starts at 0 so any family nibble the switch below does not list leaves the value at
			// 0.
			int family = 0;
			// Mask 0xF0 keeps bits 4 to 7. Values 0 and 6 to 15 leave family at 0. Example:
			// pitchFamily 0x22 gives pitch 2 (VARIABLE) and family (0x20 >> 4) = 2.
			switch ((pitch2 & 0xF0) >> 4) {
			case 1:
				family = 1;
				break;
			case 2:
				family = 2;
				break;
			case 3:
				family = 3;
				break;
			case 4:
				family = 4;
				break;
			case 5:
				family = 5;
				break;
			}
			// Both entries are written whenever pitchFamily is non-zero, even when the pitch bits
			// are 0: 0x20 writes DEFAULT under 1704 and family 2 under 1705.
			opp.set(1704, BulletSizeModeProperty.of(sizeMode));
			// The family number goes in through BulletTypeProperty, the same wrapper that key 1702
			// uses for the charset.
			opp.set(1705, BulletTypeProperty.of(family));
		}
		// A zero charset writes nothing under key 1702, in the same way as the other absent
		// fields.
		int charset = handler.charset;
		if (charset != 0) {
			opp.set(1702, BulletTypeProperty.of(charset));
		}
	}

	public static Formula parseFormula(String formula) {
		// The split is on exactly one space, so a doubled space creates an extra token and shifts
		// every later operand by one position; trailing separators are dropped by String.split.
		String[] elements = formula.split(" ");
		// The command keywords and their operand counts mirror evaluateFormula, which computes the
		// same operations on plain numbers.
		if ("*/".equals(elements[0])) {
			// Operands are parsed left to right; each call is independent, so the order only
			// decides which operand's problem shows up first.
			Expression arg1 = parseFormulaOperand(elements[1]);
			Expression arg2 = parseFormulaOperand(elements[2]);
			Expression arg3 = parseFormulaOperand(elements[3]);
			return new MultiplyDivideFormula(arg1, arg2, arg3);
		} else if ("+-".equals(elements[0])) {
			Expression arg1 = parseFormulaOperand(elements[1]);
			Expression arg2 = parseFormulaOperand(elements[2]);
			Expression arg3 = parseFormulaOperand(elements[3]);
			return new AddSubFormula(arg1, arg2, arg3);
		} else if ("+/".equals(elements[0])) {
			Expression arg1 = parseFormulaOperand(elements[1]);
			Expression arg2 = parseFormulaOperand(elements[2]);
			Expression arg3 = parseFormulaOperand(elements[3]);
			return new AverageFormula(arg1, arg2, arg3);
		} else if ("?:".equals(elements[0])) {
			Expression arg1 = parseFormulaOperand(elements[1]);
			Expression arg2 = parseFormulaOperand(elements[2]);
			Expression arg3 = parseFormulaOperand(elements[3]);

			// The three operands keep their textual order: the condition, then the value used when
			// it holds, then the alternative.
			return new ConditionalFormula(arg1, arg2, arg3);
		} else if ("abs".equals(elements[0])) {
			Expression arg1 = parseFormulaOperand(elements[1]);
			return new AbsFormula(arg1);
		} else if ("at2".equals(elements[0])) {
			// at2 reads only two operands, x first and then y, the same layout that
			// evaluateFormula uses.
			Expression arg1 = parseFormulaOperand(elements[1]);
			Expression arg2 = parseFormulaOperand(elements[2]);
			return new AngleFormula(arg1, arg2);
		} else if ("cat2".equals(elements[0])) {
			Expression arg1 = parseFormulaOperand(elements[1]);
			Expression arg2 = parseFormulaOperand(elements[2]);
			Expression arg3 = parseFormulaOperand(elements[3]);
			return new Cat2Formula(arg1, arg2, arg3);
		} else if ("cos".equals(elements[0])) {
			Expression arg1 = parseFormulaOperand(elements[1]);
			Expression arg2 = parseFormulaOperand(elements[2]);
			return new CosFormula(arg1, arg2);
		} else if ("max".equals(elements[0])) {
			Expression arg1 = parseFormulaOperand(elements[1]);
			Expression arg2 = parseFormulaOperand(elements[2]);
			return new MaxFormula(arg1, arg2);
		} else if ("min".equals(elements[0])) {
			Expression arg1 = parseFormulaOperand(elements[1]);
			Expression arg2 = parseFormulaOperand(elements[2]);
			return new MinFormula(arg1, arg2);
		} else if ("mod".equals(elements[0])) {
			Expression arg1 = parseFormulaOperand(elements[1]);
			Expression arg2 = parseFormulaOperand(elements[2]);
			Expression arg3 = parseFormulaOperand(elements[3]);
			return new ModFormula(arg1, arg2, arg3);
		} else if ("pin".equals(elements[0])) {
			Expression arg1 = parseFormulaOperand(elements[1]);
			Expression arg2 = parseFormulaOperand(elements[2]);
			Expression arg3 = parseFormulaOperand(elements[3]);
			return new ClampFormula(arg1, arg2, arg3);
		} else if ("sat2".equals(elements[0])) {
			// Operand order is scale, then x, then y, matching the sat2 branch of evaluateFormula.
			Expression a = parseFormulaOperand(elements[1]);
			Expression x = parseFormulaOperand(elements[2]);
			Expression y = parseFormulaOperand(elements[3]);
			return new Sat2Formula(a, x, y);
		} else if ("sin".equals(elements[0])) {
			Expression a = parseFormulaOperand(elements[1]);
			Expression x = parseFormulaOperand(elements[2]);
			return new SinFormula(a, x);
		} else if ("sqrt".equals(elements[0])) {
			// Takes one operand; tokens after it are ignored.
			Expression arg1 = parseFormulaOperand(elements[1]);
			return new SqrtFormula(arg1);
		} else if ("tan".equals(elements[0])) {
			Expression a = parseFormulaOperand(elements[1]);
			Expression x = parseFormulaOperand(elements[2]);
			return new TanFormula(a, x);
		} else if ("val".equals(elements[0])) {
			// This branch calls Double.parseDouble directly instead of parseFormulaOperand, so
			// "val 1.5" is accepted although NUMBER_PATTERN would reject the decimal, and "val w"
			// throws NumberFormatException instead of producing a preset.
			return new ConstFormula(Double.parseDouble(elements[1]));
		} else {
			// An unknown command, including a formula whose first token is not a command, ends
			// here.
			throw new RuntimeException("Illegal Commands");
		}
	}

	/**
	 * Maps a colour-transform keyword to FillMode; like parseTextDirection it throws for an
	 * unknown or null value instead of returning null.
	 */
	public static FillMode parseColorTransform(String colorTransform) {
		if ("darken".equals(colorTransform)) {
			return FillMode.Darken;
		} else if ("darkenLess".equals(colorTransform)) {
			return FillMode.DarkenLess;
		} else if ("lighten".equals(colorTransform)) {
			return FillMode.Lighten;
		} else if ("lightenLess".equals(colorTransform)) {
			return FillMode.LightenLess;
		} else if ("none".equals(colorTransform)) {
			return FillMode.None;
		} else if ("norm".equals(colorTransform)) {
			return FillMode.Norm;
		} else {
			throw new RuntimeException("Such type isn't defined");
		}
	}

	/**
	 * Classifies one operand token in three steps: a fixed preset keyword becomes a PresetFormula,
	 * an all-digit integer with an optional minus becomes a ConstFormula, and anything else
	 * becomes a NamedOperand that holds the raw text.
	 */
	public static Expression parseFormulaOperand(String operand) {
		PresetFormulaKind presetFormulaKind = null;
		// Preset keywords are checked before the number and name tests, so a token such as "w" or
		// "hd2" never becomes a NamedOperand; matching is exact and case-sensitive, so "W" is
		// treated as a name.
		if ("3cd4".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._3cd4;
		} else if ("3cd8".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._3cd8;
		} else if ("5cd8".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._5cd8;
		} else if ("7cd8".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._7cd8;
		} else if ("b".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._b;
		} else if ("cd2".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._cd2;
		} else if ("cd4".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._cd4;
		} else if ("cd8".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._cd8;
		} else if ("h".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._h;
		} else if ("hc".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._hc;
		} else if ("hd2".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._hd2;
		} else if ("hd4".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._hd4;
		} else if ("hd5".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._hd5;
		} else if ("hd6".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._hd6;
		} else if ("hd8".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._hd8;
		} else if ("l".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._l;
		} else if ("ls".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._ls;
		} else if ("r".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._r;
		} else if ("ss".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._ss;
		} else if ("ssd2".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._ssd2;
		} else if ("ssd4".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._ssd4;
		} else if ("ssd6".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._ssd6;
		} else if ("ssd8".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._ssd8;
		} else if ("t".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._t;
		} else if ("vc".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._vc;
		} else if ("w".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._w;
		} else if ("wd2".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._wd2;
		} else if ("wd4".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._wd4;
		} else if ("wd5".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._wd5;
		} else if ("wd6".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._wd6;
		} else if ("wd8".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._wd8;
		} else if ("wd10".equals(operand)) {
			presetFormulaKind = PresetFormulaKind._wd10;
		}
		// A null kind means no keyword matched; only then are the number and name tests applied.
		if (presetFormulaKind != null) {
			return new PresetFormula(presetFormulaKind);
		} else {
			// Example: "-21600" matches and becomes ConstFormula(-21600.0), while "2.5" fails the
			// pattern and becomes NamedOperand("2.5").
			if (NUMBER_PATTERN.matcher(operand).matches()) {
				return new ConstFormula(Double.parseDouble(operand));
			} else {
				// Any other text, for example "adj1", is stored as a name without checking it
				// against anything here.
				return new NamedOperand(operand);
			}
		}
	}

	/**
	 * Exact, case-sensitive lookup of preset colour keywords; the "dk", "lt" and "med" prefixes
	 * map to the Dark, Light and Medium constants. An unknown or null value returns null rather
	 * than throwing.
	 */
	public static PresetColor parsePresetColor(String color) {
		PresetColor presetColor = null;
		// Each branch only assigns, and the single return at the end hands back null when no
		// branch matched.
		if ("aliceBlue".equals(color)) {
			presetColor = PresetColor.AliceBlue;
		} else if ("antiqueWhite".equals(color)) {
			presetColor = PresetColor.AntiqueWhite;
		} else if ("aqua".equals(color)) {
			presetColor = PresetColor.Aqua;
		} else if ("aquamarine".equals(color)) {
			presetColor = PresetColor.Aquamarine;
		} else if ("azure".equals(color)) {
			presetColor = PresetColor.Azure;
		} else if ("beige".equals(color)) {
			presetColor = PresetColor.Beige;
		} else if ("bisque".equals(color)) {
			presetColor = PresetColor.Bisque;
		} else if ("black".equals(color)) {
			presetColor = PresetColor.Black;
		} else if ("blanchedAlmond".equals(color)) {
			presetColor = PresetColor.BlanchedAlmond;
		} else if ("blue".equals(color)) {
			presetColor = PresetColor.Blue;
		} else if ("blueViolet".equals(color)) {
			presetColor = PresetColor.BlueViolet;
		} else if ("brown".equals(color)) {
			presetColor = PresetColor.Brown;
		} else if ("burlyWood".equals(color)) {
			presetColor = PresetColor.BurlyWood;
		} else if ("cadetBlue".equals(color)) {
			presetColor = PresetColor.CadetBlue;
		} else if ("chartreuse".equals(color)) {
			presetColor = PresetColor.Chartreuse;
		} else if ("chocolate".equals(color)) {
			presetColor = PresetColor.Chocolate;
		} else if ("coral".equals(color)) {
			presetColor = PresetColor.Coral;
		} else if ("cornflowerBlue".equals(color)) {
			presetColor = PresetColor.CornflowerBlue;
		} else if ("cornsilk".equals(color)) {
			presetColor = PresetColor.Cornsilk;
		} else if ("crimson".equals(color)) {
			presetColor = PresetColor.Crimson;
		} else if ("cyan".equals(color)) {
			presetColor = PresetColor.Cyan;
		} else if ("deepPink".equals(color)) {
			presetColor = PresetColor.DeepPink;
		} else if ("deepSkyBlue".equals(color)) {
			presetColor = PresetColor.DeepSkyBlue;
		} else if ("dimGray".equals(color)) {
			presetColor = PresetColor.DimGray;
		} else if ("dkBlue".equals(color)) {
			presetColor = PresetColor.DarkBlue;
		} else if ("dkCyan".equals(color)) {
			presetColor = PresetColor.DarkCyan;
		} else if ("dkGoldenrod".equals(color)) {
			presetColor = PresetColor.DarkGoldenrod;
		} else if ("dkGray".equals(color)) {
			presetColor = PresetColor.DarkGray;
		} else if ("dkGreen".equals(color)) {
			presetColor = PresetColor.DarkGreen;
		} else if ("dkKhaki".equals(color)) {
			presetColor = PresetColor.DarkKhaki;
		} else if ("dkMagenta".equals(color)) {
			presetColor = PresetColor.DarkMagenta;
		} else if ("dkOliveGreen".equals(color)) {
			presetColor = PresetColor.DarkOliveGreen;
		} else if ("dkOrange".equals(color)) {
			presetColor = PresetColor.DarkOrange;
		} else if ("dkOrchid".equals(color)) {
			presetColor = PresetColor.DarkOrchid;
		} else if ("dkRed".equals(color)) {
			presetColor = PresetColor.DarkRed;
		} else if ("dkSalmon".equals(color)) {
			presetColor = PresetColor.DarkSalmon;
		} else if ("dkSeaGreen".equals(color)) {
			presetColor = PresetColor.DarkSeaGreen;
		} else if ("dkSlateBlue".equals(color)) {
			presetColor = PresetColor.DarkSlateBlue;
		} else if ("dkSlateGray".equals(color)) {
			presetColor = PresetColor.DarkSlateGray;
		} else if ("dkTurquoise".equals(color)) {
			presetColor = PresetColor.DarkTurquoise;
		} else if ("dkViolet".equals(color)) {
			presetColor = PresetColor.DarkViolet;
		} else if ("dodgerBlue".equals(color)) {
			presetColor = PresetColor.DodgerBlue;
		} else if ("firebrick".equals(color)) {
			presetColor = PresetColor.Firebrick;
		} else if ("floralWhite".equals(color)) {
			presetColor = PresetColor.FloralWhite;
		} else if ("forestGreen".equals(color)) {
			presetColor = PresetColor.ForestGreen;
		} else if ("fuchsia".equals(color)) {
			presetColor = PresetColor.Fuchsia;
		} else if ("gainsboro".equals(color)) {
			presetColor = PresetColor.Gainsboro;
		} else if ("ghostWhite".equals(color)) {
			presetColor = PresetColor.GhostWhite;
		} else if ("gold".equals(color)) {
			presetColor = PresetColor.Gold;
		} else if ("goldenrod".equals(color)) {
			presetColor = PresetColor.Goldenrod;
		} else if ("gray".equals(color)) {
			presetColor = PresetColor.Gray;
		} else if ("green".equals(color)) {
			presetColor = PresetColor.Green;
		} else if ("greenYellow".equals(color)) {
			presetColor = PresetColor.GreenYellow;
		} else if ("honeydew".equals(color)) {
			presetColor = PresetColor.Honeydew;
		} else if ("hotPink".equals(color)) {
			presetColor = PresetColor.HotPink;
		} else if ("indianRed".equals(color)) {
			presetColor = PresetColor.IndianRed;
		} else if ("indigo".equals(color)) {
			presetColor = PresetColor.Indigo;
		} else if ("ivory".equals(color)) {
			presetColor = PresetColor.Ivory;
		} else if ("khaki".equals(color)) {
			presetColor = PresetColor.Khaki;
		} else if ("lavender".equals(color)) {
			presetColor = PresetColor.Lavender;
		} else if ("lavenderBlush".equals(color)) {
			presetColor = PresetColor.LavenderBlush;
		} else if ("lawnGreen".equals(color)) {
			presetColor = PresetColor.LawnGreen;
		} else if ("lemonChiffon".equals(color)) {
			presetColor = PresetColor.LemonChiffon;
		} else if ("lime".equals(color)) {
			presetColor = PresetColor.Lime;
		} else if ("limeGreen".equals(color)) {
			presetColor = PresetColor.LimeGreen;
		} else if ("linen".equals(color)) {
			presetColor = PresetColor.Linen;
		} else if ("ltBlue".equals(color)) {
			presetColor = PresetColor.LightBlue;
		} else if ("ltCoral".equals(color)) {
			presetColor = PresetColor.LightCoral;
		} else if ("ltCyan".equals(color)) {
			presetColor = PresetColor.LightCyan;
		} else if ("ltGoldenrodYellow".equals(color)) {
			presetColor = PresetColor.LightGoldenrodYellow;
		} else if ("ltGray".equals(color)) {
			presetColor = PresetColor.LightGray;
		} else if ("ltGreen".equals(color)) {
			presetColor = PresetColor.LightGreen;
		} else if ("ltPink".equals(color)) {
			presetColor = PresetColor.LightPink;
		} else if ("ltSalmon".equals(color)) {
			presetColor = PresetColor.LightSalmon;
		} else if ("ltSeaGreen".equals(color)) {
			presetColor = PresetColor.LightSeaGreen;
		} else if ("ltSkyBlue".equals(color)) {
			presetColor = PresetColor.LightSkyBlue;
		} else if ("ltSlateGray".equals(color)) {
			presetColor = PresetColor.LightSlateGray;
		} else if ("ltSteelBlue".equals(color)) {
			presetColor = PresetColor.LightSteelBlue;
		} else if ("ltYellow".equals(color)) {
			presetColor = PresetColor.LightYellow;
		} else if ("magenta".equals(color)) {
			presetColor = PresetColor.Magenta;
		} else if ("maroon".equals(color)) {
			presetColor = PresetColor.Maroon;
		} else if ("medAquamarine".equals(color)) {
			presetColor = PresetColor.MediumAquamarine;
		} else if ("medBlue".equals(color)) {
			presetColor = PresetColor.MediumBlue;
		} else if ("medOrchid".equals(color)) {
			presetColor = PresetColor.MediumOrchid;
		} else if ("medPurple".equals(color)) {
			presetColor = PresetColor.MediumPurple;
		} else if ("medSeaGreen".equals(color)) {
			presetColor = PresetColor.MediumSeaGreen;
		} else if ("medSlateBlue".equals(color)) {
			presetColor = PresetColor.MediumSlateBlue;
		} else if ("medSpringGreen".equals(color)) {
			presetColor = PresetColor.MediumSpringGreen;
		} else if ("medTurquoise".equals(color)) {
			presetColor = PresetColor.MediumTurquoise;
		} else if ("medVioletRed".equals(color)) {
			presetColor = PresetColor.MediumVioletRed;
		} else if ("midnightBlue".equals(color)) {
			presetColor = PresetColor.MidnightBlue;
		} else if ("mintCream".equals(color)) {
			presetColor = PresetColor.MintCream;
		} else if ("mistyRose".equals(color)) {
			presetColor = PresetColor.MistyRose;
		} else if ("moccasin".equals(color)) {
			presetColor = PresetColor.Moccasin;
		} else if ("navajoWhite".equals(color)) {
			presetColor = PresetColor.NavajoWhite;
		} else if ("navy".equals(color)) {
			presetColor = PresetColor.Navy;
		} else if ("oldLace".equals(color)) {
			presetColor = PresetColor.OldLace;
		} else if ("olive".equals(color)) {
			presetColor = PresetColor.Olive;
		} else if ("oliveDrab".equals(color)) {
			presetColor = PresetColor.OliveDrab;
		} else if ("orange".equals(color)) {
			presetColor = PresetColor.Orange;
		} else if ("orangeRed".equals(color)) {
			presetColor = PresetColor.OrangeRed;
		} else if ("orchid".equals(color)) {
			presetColor = PresetColor.Orchid;
		} else if ("paleGoldenrod".equals(color)) {
			presetColor = PresetColor.PaleGoldenrod;
		} else if ("paleGreen".equals(color)) {
			presetColor = PresetColor.PaleGreen;
		} else if ("paleTurquoise".equals(color)) {
			presetColor = PresetColor.PaleTurquoise;
		} else if ("paleVioletRed".equals(color)) {
			presetColor = PresetColor.PaleVioletRed;
		} else if ("papayaWhip".equals(color)) {
			presetColor = PresetColor.PapayaWhip;
		} else if ("peachPuff".equals(color)) {
			presetColor = PresetColor.PeachPuff;
		} else if ("peru".equals(color)) {
			presetColor = PresetColor.Peru;
		} else if ("pink".equals(color)) {
			presetColor = PresetColor.Pink;
		} else if ("plum".equals(color)) {
			presetColor = PresetColor.Plum;
		} else if ("powderBlue".equals(color)) {
			presetColor = PresetColor.PowderBlue;
		} else if ("purple".equals(color)) {
			presetColor = PresetColor.Purple;
		} else if ("red".equals(color)) {
			presetColor = PresetColor.Red;
		} else if ("rosyBrown".equals(color)) {
			presetColor = PresetColor.RosyBrown;
		} else if ("royalBlue".equals(color)) {
			presetColor = PresetColor.RoyalBlue;
		} else if ("saddleBrown".equals(color)) {
			presetColor = PresetColor.SaddleBrown;
		} else if ("salmon".equals(color)) {
			presetColor = PresetColor.Salmon;
		} else if ("sandyBrown".equals(color)) {
			presetColor = PresetColor.SandyBrown;
		} else if ("seaGreen".equals(color)) {
			presetColor = PresetColor.SeaGreen;
		} else if ("seaShell".equals(color)) {
			presetColor = PresetColor.SeaShell;
		} else if ("sienna".equals(color)) {
			presetColor = PresetColor.Sienna;
		} else if ("silver".equals(color)) {
			presetColor = PresetColor.Silver;
		} else if ("skyBlue".equals(color)) {
			presetColor = PresetColor.SkyBlue;
		} else if ("slateBlue".equals(color)) {
			presetColor = PresetColor.SlateBlue;
		} else if ("slateGray".equals(color)) {
			presetColor = PresetColor.SlateGray;
		} else if ("snow".equals(color)) {
			presetColor = PresetColor.Snow;
		} else if ("springGreen".equals(color)) {
			presetColor = PresetColor.SpringGreen;
		} else if ("steelBlue".equals(color)) {
			presetColor = PresetColor.SteelBlue;
		} else if ("tan".equals(color)) {
			presetColor = PresetColor.Tan;
		} else if ("teal".equals(color)) {
			presetColor = PresetColor.Teal;
		} else if ("thistle".equals(color)) {
			presetColor = PresetColor.Thistle;
		} else if ("tomato".equals(color)) {
			presetColor = PresetColor.Tomato;
		} else if ("turquoise".equals(color)) {
			presetColor = PresetColor.Turquoise;
		} else if ("violet".equals(color)) {
			presetColor = PresetColor.Violet;
		} else if ("wheat".equals(color)) {
			presetColor = PresetColor.Wheat;
		} else if ("white".equals(color)) {
			presetColor = PresetColor.White;
		} else if ("whiteSmoke".equals(color)) {
			presetColor = PresetColor.WhiteSmoke;
		} else if ("yellow".equals(color)) {
			presetColor = PresetColor.Yellow;
		} else if ("yellowGreen".equals(color)) {
			presetColor = PresetColor.YellowGreen;
		}
		// Null here means the keyword is not in the table, so callers must check for it.
		return presetColor;
	}

	/**
	 * Only three shape keywords are recognised; any other value, including null, returns null.
	 */
	public static GeometryType parseShapeType(String shapeType) {
		if ("circle".equals(shapeType)) {
			return GeometryType.Circle;
		} else if ("rect".equals(shapeType)) {
			return GeometryType.Rectangle;
		} else if ("shape".equals(shapeType)) {
			return GeometryType.Shape;
		}
		return null;
	}

	/**
	 * Abbreviated placeholder keywords such as "ctrTitle", "dt" and "sldNum" map to the
	 * spelled-out constants; an unknown or null value returns null.
	 */
	public static PlaceholderType parsePlaceholderType(String type) {
		if ("body".equals(type)) {
			return PlaceholderType.Body;
		} else if ("chart".equals(type)) {
			return PlaceholderType.Chart;
		} else if ("clipArt".equals(type)) {
			return PlaceholderType.ClipArt;
		} else if ("ctrTitle".equals(type)) {
			return PlaceholderType.CenteredTitle;
		} else if ("dgm".equals(type)) {
			return PlaceholderType.Diagram;
		} else if ("dt".equals(type)) {
			return PlaceholderType.DateTime;
		} else if ("ftr".equals(type)) {
			return PlaceholderType.Footer;
		} else if ("hdr".equals(type)) {
			return PlaceholderType.Header;
		} else if ("media".equals(type)) {
			return PlaceholderType.Media;
		} else if ("obj".equals(type)) {
			return PlaceholderType.Object;
		} else if ("pic".equals(type)) {
			return PlaceholderType.Picture;
		} else if ("sldImg".equals(type)) {
			return PlaceholderType.SlideImage;
		} else if ("sldNum".equals(type)) {
			return PlaceholderType.SlideNumber;
		} else if ("subTitle".equals(type)) {
			return PlaceholderType.Subtitle;
		} else if ("tbl".equals(type)) {
			return PlaceholderType.Table;
		} else if ("title".equals(type)) {
			return PlaceholderType.Title;
		} else {
			return null;
		}
	}

	/**
	 * The result is true only for the exact string "vert": "vert270", "eaVert", "horz" and null
	 * all give false.
	 */
	public static boolean isVerticalText(String vert) {
		return !"horz".equals(vert) && "vert".equals(vert);
	}

	/**
	 * Recognises three size keywords and returns null for anything else.
	 */
	public static FractionSize parseFraction(String value) {
		if ("full".equals(value)) {
			return FractionSize.Full;
		} else if ("half".equals(value)) {
			return FractionSize.Half;
		} else if ("quarter".equals(value)) {
			return FractionSize.Quarter;
		}
		return null;
	}

	/**
	 * Exact, case-sensitive lookup of auto-number keywords; an unknown or null value leaves scheme
	 * null, and that null is returned.
	 */
	public static AutoNumberScheme parseAutoNumberScheme(String type) {
		AutoNumberScheme scheme = null;
		if ("alphaLcParenBoth".equals(type)) {
			scheme = AutoNumberScheme.AlphaLowerCaseParenBoth;
		} else if ("alphaLcParenR".equals(type)) {
			scheme = AutoNumberScheme.AlphaLowerCaseParenR;
		} else if ("alphaLcPeriod".equals(type)) {
			scheme = AutoNumberScheme.AlphaLowerCasePeriod;
		} else if ("alphaUcParenBoth".equals(type)) {
			scheme = AutoNumberScheme.AlphaUpperCaseParenBoth;
		} else if ("alphaUcParenR".equals(type)) {
			scheme = AutoNumberScheme.AlphaUpperCaseParenR;
		} else if ("alphaUcPeriod".equals(type)) {
			scheme = AutoNumberScheme.AlphaUpperCasePeriod;
		} else if ("arabic1Minus".equals(type)) {
			scheme = AutoNumberScheme.Arabic1Minus;
		} else if ("arabic2Minus".equals(type)) {
			scheme = AutoNumberScheme.Arabic2Minus;
		} else if ("arabicDbPeriod".equals(type)) {
			scheme = AutoNumberScheme.ArabicDoubleBytePeriod;
		} else if ("arabicDbPlain".equals(type)) {
			scheme = AutoNumberScheme.ArabicDoubleBytePlain;
		} else if ("arabicParenBoth".equals(type)) {
			scheme = AutoNumberScheme.ArabicParenBoth;
		} else if ("arabicParenR".equals(type)) {
			scheme = AutoNumberScheme.ArabicParenRight;
		} else if ("arabicPeriod".equals(type)) {
			scheme = AutoNumberScheme.ArabicPeriod;
		} else if ("arabicPlain".equals(type)) {
			scheme = AutoNumberScheme.ArabicPlain;
		} else if ("circleNumDbPlain".equals(type)) {
			scheme = AutoNumberScheme.CircleNumberDoubleBytePlain;
		} else if ("circleNumWdBlackPlain".equals(type)) {
			scheme = AutoNumberScheme.CircleNumberWingdingsBlackPlain;
		} else if ("circleNumWdWhitePlain".equals(type)) {
			scheme = AutoNumberScheme.CircleNumberWingdingsWhitePlain;
		} else if ("ea1ChsPeriod".equals(type)) {
			scheme = AutoNumberScheme.EastAsianChineseSimplifiedPeriod;
		} else if ("ea1ChsPlain".equals(type)) {
			scheme = AutoNumberScheme.EastAsianChineseSimplifiedPlain;
		} else if ("ea1ChtPeriod".equals(type)) {
			scheme = AutoNumberScheme.EastAsianChineseTraditionalPeriod;
		} else if ("ea1ChtPlain".equals(type)) {
			scheme = AutoNumberScheme.EastAsianChineseTraditionalPlain;
		} else if ("ea1JpnChsDbPeriod".equals(type)) {
			scheme = AutoNumberScheme.EastAsianJapaneseDoubleBytePeriod;
		} else if ("ea1JpnKorPeriod".equals(type)) {
			scheme = AutoNumberScheme.EastAsianJapaneseKoreanPeriod;
		} else if ("ea1JpnKorPlain".equals(type)) {
			scheme = AutoNumberScheme.EastAsianJapaneseKoreanPlain;
		} else if ("hebrew2Minus".equals(type)) {
			scheme = AutoNumberScheme.Hebrew2Minus;
		} else if ("hindiAlpha1Period".equals(type)) {
			scheme = AutoNumberScheme.HindiAlpha1Period;
		} else if ("hindiAlphaPeriod".equals(type)) {
			scheme = AutoNumberScheme.HindiAlphaPeriod;
		} else if ("hindiNumParenR".equals(type)) {
			scheme = AutoNumberScheme.HindiNumberParenRight;
		} else if ("hindiNumPeriod".equals(type)) {
			scheme = AutoNumberScheme.HindiNumberPeriod;
		} else if ("romanLcParenBoth".equals(type)) {
			scheme = AutoNumberScheme.RomanLowerCaseParenBoth;
		} else if ("romanLcParenR".equals(type)) {
			scheme = AutoNumberScheme.RomanLowerCaseParenRight;
		} else if ("romanLcPeriod".equals(type)) {
			scheme = AutoNumberScheme.RomanLowerCasePeriod;
		} else if ("romanUcParenBoth".equals(type)) {
			scheme = AutoNumberScheme.RomanUpperCaseParenBoth;
		} else if ("romanUcParenR".equals(type)) {
			scheme = AutoNumberScheme.RomanUpperCaseParenRight;
		} else if ("romanUcPeriod".equals(type)) {
			scheme = AutoNumberScheme.RomanUpperCasePeriod;
		} else if ("thaiAlphaParenBoth".equals(type)) {
			scheme = AutoNumberScheme.ThaiAlphaParenBoth;
		} else if ("thaiAlphaParenR".equals(type)) {
			scheme = AutoNumberScheme.ThaiNumberParenRight;
		} else if ("thaiAlphaPeriod".equals(type)) {
			scheme = AutoNumberScheme.ThaiAlphaPeriod;
		} else if ("thaiNumParenBoth".equals(type)) {
			scheme = AutoNumberScheme.ThaiNumberParenBoth;
		} else if ("thaiNumParenR".equals(type)) {
			scheme = AutoNumberScheme.ThaiNumberParenRight;
		} else if ("thaiNumPeriod".equals(type)) {
			scheme = AutoNumberScheme.ThaiNumberPeriod;
		}
		return scheme;
	}

	/**
	 * The default is BOTTOM_CENTER, so "b", an unknown value and null all give the same result;
	 * only "ctr" and "t" change it.
	 */
	public static TextAnchor parseTextAnchor(String anchor) {
		TextAnchor ta = TextAnchor.BOTTOM_CENTER;
		if ("b".equals(anchor)) {
			ta = TextAnchor.BOTTOM_CENTER;
		} else if ("ctr".equals(anchor)) {
			ta = TextAnchor.CENTER;
		} else if ("t".equals(anchor)) {
			ta = TextAnchor.TOP_CENTER;
		}
		return ta;
	}

	/**
	 * Same keyword table as parseTextDirection, but an unknown or null value returns Horizontal
	 * instead of throwing.
	 */
	public static TextDirection parseTextDirectionOrDefault(String direction) {
		TextDirection dir = TextDirection.Horizontal;
		if ("eaVert".equals(direction)) {
			dir = TextDirection.EastAsianVertical;
		} else if ("horz".equals(direction)) {
			dir = TextDirection.Horizontal;
		} else if ("mongolianVert".equals(direction)) {
			dir = TextDirection.MongolianVerticl;
		} else if ("vert".equals(direction)) {
			dir = TextDirection.Vertical;
		} else if ("vert270".equals(direction)) {
			dir = TextDirection.Vertical270;
		} else if ("wordArtVert".equals(direction)) {
			dir = TextDirection.WordArtVertical;
		} else if ("wordArtVertRtl".equals(direction)) {
			dir = TextDirection.WordArtVerticalRightToLeft;
		}
		return dir;
	}

	/**
	 * "overflow", an unknown value and null all give TextOverflow.Overflow.
	 */
	public static TextOverflow parseTextOverflow(String overflow) {
		TextOverflow to = TextOverflow.Overflow;
		if ("clip".equals(overflow)) {
			to = TextOverflow.Clip;
		} else if ("ellipsis".equals(overflow)) {
			to = TextOverflow.Ellipsis;
		} else if ("overflow".equals(overflow)) {
			to = TextOverflow.Overflow;
		}
		return to;
	}

	/**
	 * An unknown or null value keeps the default CapsMode.None, the same result as "none".
	 */
	public static CapsMode parseTextCapitalization(String align) {
		CapsMode ca = CapsMode.None;
		if ("none".equals(align)) {
			ca = CapsMode.None;
		} else if ("all".equals(align)) {
			ca = CapsMode.All;
		} else if ("small".equals(align)) {
			ca = CapsMode.Small;
		}
		return ca;
	}

	/**
	 * Left is both the default and the result for "l", so an unknown or null value aligns left.
	 */
	public static ParagraphAlignment parseTextAlignment(String alignment) {
		ParagraphAlignment pa = ParagraphAlignment.Left;
		if ("ctr".equals(alignment)) {
			pa = ParagraphAlignment.Center;
		} else if ("dist".equals(alignment)) {
			pa = ParagraphAlignment.Distributed;
		} else if ("just".equals(alignment)) {
			pa = ParagraphAlignment.Justified;
		} else if ("justLow".equals(alignment)) {
			pa = ParagraphAlignment.JustifiedLow;
		} else if ("l".equals(alignment)) {
			pa = ParagraphAlignment.Left;
		} else if ("r".equals(alignment)) {
			pa = ParagraphAlignment.Right;
		} else if ("thaiDist".equals(alignment)) {
			pa = ParagraphAlignment.ThaiDistributed;
		}
		return pa;
	}

	/**
	 * "noStrike", an unknown value and null all give StrikeType.None.
	 */
	public static StrikeType parseStrikeType(String value) {
		StrikeType st = StrikeType.None;
		if ("noStrike".equals(value)) {
			st = StrikeType.None;
		} else if ("sngStrike".equals(value)) {
			st = StrikeType.Single;
		} else if ("dblStrike".equals(value)) {
			st = StrikeType.Double;
		}
		return st;
	}

	/**
	 * Automatic is the default as well as the mapping for "auto", so only the four explicit
	 * keywords change the result.
	 */
	public static BaselineAlignment parseBaselineAlignment(String baseline) {
		BaselineAlignment ba = BaselineAlignment.Automatic;
		if ("auto".equals(baseline)) {
			ba = BaselineAlignment.Automatic;
		} else if ("b".equals(baseline)) {
			ba = BaselineAlignment.Bottom;
		} else if ("base".equals(baseline)) {
			ba = BaselineAlignment.Baseline;
		} else if ("ctr".equals(baseline)) {
			ba = BaselineAlignment.Center;
		} else if ("t".equals(baseline)) {
			ba = BaselineAlignment.Top;
		}
		return ba;
	}

	/**
	 * Maps line-style keywords to EmphasisStyle: the "Heavy" suffix maps to the THICK variants,
	 * "heavy" alone to THICK and "sng" to SINGLE; an unknown or null value gives NONE.
	 */
	public static EmphasisStyle parseLineDash(String style) {
		EmphasisStyle es = EmphasisStyle.NONE;
		if ("dash".equals(style)) {
			es = EmphasisStyle.DASHED;
		} else if ("dashHeavy".equals(style)) {
			es = EmphasisStyle.DASHED_THICK;
		} else if ("dashLong".equals(style)) {
			es = EmphasisStyle.DASHED_LONG;
		} else if ("dashLongHeavy".equals(style)) {
			es = EmphasisStyle.DASHED_LONG_THICK;
		} else if ("dbl".equals(style)) {
			es = EmphasisStyle.DOUBLE;
		} else if ("dotDash".equals(style)) {
			es = EmphasisStyle.DOT_DASH;
		} else if ("dotDashHeavy".equals(style)) {
			es = EmphasisStyle.DOT_DASH_THICK;
		} else if ("dotDotDash".equals(style)) {
			es = EmphasisStyle.DOT_DOT_DASH;
		} else if ("dotDotDashHeavy".equals(style)) {
			es = EmphasisStyle.DOT_DOT_DASH_THICK;
		} else if ("dotted".equals(style)) {
			es = EmphasisStyle.DOTTED;
		} else if ("dottedHeavy".equals(style)) {
			es = EmphasisStyle.DOTTED_THICK;
		} else if ("heavy".equals(style)) {
			es = EmphasisStyle.THICK;
		} else if ("none".equals(style)) {
			es = EmphasisStyle.NONE;
		} else if ("sng".equals(style)) {
			es = EmphasisStyle.SINGLE;
		} else if ("wavy".equals(style)) {
			es = EmphasisStyle.WAVE;
		} else if ("wavyDbl".equals(style)) {
			es = EmphasisStyle.WAVE_DOUBLE;
		} else if ("wavyHeavy".equals(style)) {
			es = EmphasisStyle.WAVE_THICK;
		} else if ("words".equals(style)) {
			es = EmphasisStyle.WORDS;
		}
		return es;
	}

	/**
	 * "dec" maps to the decimal-tab constant; an unknown or null value gives Left.
	 */
	public static TabAlignment parseTabAlignment(String align) {
		TabAlignment ta = TabAlignment.Left;
		if ("ctr".equals(align)) {
			ta = TabAlignment.Center;
		} else if ("dec".equals(align)) {
			ta = TabAlignment.Deceimal;
		} else if ("l".equals(align)) {
			ta = TabAlignment.Left;
		} else if ("r".equals(align)) {
			ta = TabAlignment.Right;
		}
		return ta;
	}

	/**
	 * Exact lookup of slide-layout keywords; an unknown or null value returns null.
	 */
	public static SlideLayout parseSlideLayoutType(String value) {
		if ("blank".equals(value)) {
			return SlideLayout.Blank;
		} else if ("chart".equals(value)) {
			return SlideLayout.Chart;
		} else if ("chartAndTx".equals(value)) {
			return SlideLayout.CharAndText;
		} else if ("clipArtAndTx".equals(value)) {
			return SlideLayout.ClipArtAndText;
		} else if ("clipArtAndVertTx".equals(value)) {
			return SlideLayout.ClipArtAndVerticalText;
		} else if ("cust".equals(value)) {
			return SlideLayout.Custom;
		} else if ("dgm".equals(value)) {
			return SlideLayout.Diagram;
		} else if ("fourObj".equals(value)) {
			return SlideLayout.FourObjects;
		} else if ("mediaAndTx".equals(value)) {
			return SlideLayout.MediaAndText;
		} else if ("obj".equals(value)) {
			// "obj" maps to TitleAndObject while "objOnly" maps to Object, so the shorter keyword
			// is not the plainer layout.
			return SlideLayout.TitleAndObject;
		} else if ("objAndTwoObj".equals(value)) {
			return SlideLayout.ObjectAndTwoObject;
		} else if ("objAndTx".equals(value)) {
			return SlideLayout.ObjectAndText;
		} else if ("objOnly".equals(value)) {
			return SlideLayout.Object;
		} else if ("objOverTx".equals(value)) {
			return SlideLayout.ObjectOverText;
		} else if ("objTx".equals(value)) {
			return SlideLayout.TitleAndObjectAndCaption;
		} else if ("picTx".equals(value)) {
			return SlideLayout.PictureAndCaption;
		} else if ("secHead".equals(value)) {
			return SlideLayout.SectionHeader;
		} else if ("tbl".equals(value)) {
			return SlideLayout.Table;
		} else if ("title".equals(value)) {
			return SlideLayout.Title;
		} else if ("titleOnly".equals(value)) {
			return SlideLayout.TitleOnly;
		} else if ("twoColTx".equals(value)) {
			return SlideLayout.TwoColumnText;
		} else if ("twoObj".equals(value)) {
			return SlideLayout.TwoObjects;
		} else if ("twoObjAndObj".equals(value)) {
			return SlideLayout.TwoObjectsAndObject;
		} else if ("twoObjAndTx".equals(value)) {
			return SlideLayout.TwoObjectsAndText;
		} else if ("twoObjOverTx".equals(value)) {
			return SlideLayout.TwoObjectsOverText;
		} else if ("twoTxTwoObj".equals(value)) {
			return SlideLayout.TwoTextAndTwoObjects;
		} else if ("tx".equals(value)) {
			return SlideLayout.Text;
		} else if ("txAndChart".equals(value)) {
			return SlideLayout.TextAndChar;
		} else if ("txAndClipArt".equals(value)) {
			return SlideLayout.TextAndClipArt;
		} else if ("txAndMedia".equals(value)) {
			return SlideLayout.TextAndMedia;
		} else if ("txAndObj".equals(value)) {
			return SlideLayout.TextAndObject;
		} else if ("txAndTwoObj".equals(value)) {
			return SlideLayout.TextAndTwoObjects;
		} else if ("txOverObj".equals(value)) {
			return SlideLayout.TextOverObject;
		} else if ("vertTitleAndTx".equals(value)) {
			return SlideLayout.VerticalTitleAndText;
		} else if ("vertTitleAndTxOverChart".equals(value)) {
			return SlideLayout.VerticalTitleAndTextOverChart;
		} else if ("vertTx".equals(value)) {
			return SlideLayout.VerticalText;
		} else {
			return null;
		}
	}

	/**
	 * Exact, case-sensitive lookup; an unknown or null value keeps the default
	 * ColorMode.Automatic.
	 */
	public static ColorMode parseColorMode(String value) {
		ColorMode cm = ColorMode.Automatic;
		if ("Automatic".equals(value)) {
			cm = ColorMode.Automatic;
		} else if ("Black".equals(value)) {
			cm = ColorMode.Black;
		} else if ("blackGray".equals(value)) {
			cm = ColorMode.BlackAndGray;
		} else if ("blackWhite".equals(value)) {
			cm = ColorMode.BlackAndWhite;
		} else if ("clr".equals(value)) {
			cm = ColorMode.Color;
		} else if ("gray".equals(value)) {
			cm = ColorMode.Gray;
		} else if ("grayWhite".equals(value)) {
			cm = ColorMode.GrayAndWhite;
		} else if ("hidden".equals(value)) {
			cm = ColorMode.Hidden;
		} else if ("invGray".equals(value)) {
			cm = ColorMode.InverseGray;
		} else if ("ltGray".equals(value)) {
			cm = ColorMode.LightGray;
		} else if ("white".equals(value)) {
			cm = ColorMode.White;
		}
		return cm;
	}

	/**
	 * Returns null for an unknown or null value, unlike parsePatternFillType, which throws.
	 */
	public static PaperSize parsePaperSize(String value) {
		// The constant is spelled out as THIRTY_FIVE_MM because a Java identifier cannot begin
		// with a digit.
		if ("35mm".equals(value)) {
			return PaperSize.THIRTY_FIVE_MM;
		} else if ("A3".equals(value)) {
			return PaperSize.A3;
		} else if ("A4".equals(value)) {
			return PaperSize.A4;
		} else if ("B4ISO".equals(value)) {
			return PaperSize.B4ISO;
		} else if ("B4JIS".equals(value)) {
			return PaperSize.B4JIS;
		} else if ("B5ISO".equals(value)) {
			return PaperSize.B5ISO;
		} else if ("B5JIS".equals(value)) {
			return PaperSize.B5JIS;
		} else if ("banner".equals(value)) {
			return PaperSize.BANNER;
		} else if ("custom".equals(value)) {
			return PaperSize.CUSTOM;
		} else if ("hagakiCard".equals(value)) {
			return PaperSize.HAGAKI_CARD;
		} else if ("ledger".equals(value)) {
			return PaperSize.LEDGER;
		} else if ("letter".equals(value)) {
			return PaperSize.LETTER;
		} else if ("overhead".equals(value)) {
			return PaperSize.OVERHEAD;
		} else if ("screen16x10".equals(value)) {
			return PaperSize.SCREEN16X10;
		} else if ("screen16x9".equals(value)) {
			return PaperSize.SCREEN16X9;
		} else if ("screen4x3".equals(value)) {
			return PaperSize.SCREEN4X3;
		} else {
			return null;
		}
	}

	/**
	 * Covers the theme slots dk1, lt1, dk2, lt2, accent1 to accent6, hlink, folHlink, tx1, tx2,
	 * bg1, bg2 and phClr; an unknown or null value returns null.
	 */
	public static SchemeColor parseSchemeColor(String value) {
		if ("dk1".equals(value)) {
			return SchemeColor.Dark1;
		} else if ("lt1".equals(value)) {
			return SchemeColor.Light1;
		} else if ("dk2".equals(value)) {
			return SchemeColor.Dark2;
		} else if ("lt2".equals(value)) {
			return SchemeColor.Light2;
		} else if ("accent1".equals(value)) {
			return SchemeColor.Accent1;
		} else if ("accent2".equals(value)) {
			return SchemeColor.Accent2;
		} else if ("accent3".equals(value)) {
			return SchemeColor.Accent3;
		} else if ("accent4".equals(value)) {
			return SchemeColor.Accent4;
		} else if ("accent5".equals(value)) {
			return SchemeColor.Accent5;
		} else if ("accent6".equals(value)) {
			return SchemeColor.Accent6;
		} else if ("hlink".equals(value)) {
			return SchemeColor.Hyperlink;
		} else if ("folHlink".equals(value)) {
			return SchemeColor.HyperlinkFollowed;
		} else if ("tx1".equals(value)) {
			return SchemeColor.Text1;
		} else if ("tx2".equals(value)) {
			return SchemeColor.Text2;
		} else if ("bg1".equals(value)) {
			return SchemeColor.Background1;
		} else if ("bg2".equals(value)) {
			return SchemeColor.Background2;
		} else if ("phClr".equals(value)) {
			return SchemeColor.StyleColor;
		} else {
			return null;
		}
	}

	/**
	 * Exact lookup of pattern-fill keywords. Unlike most lookups here, an unknown or null value
	 * throws instead of returning null, so callers that read optional attributes must check for
	 * presence before calling.
	 */
	public static PatternFillType parsePatternFillType(String value) {
		if ("cross".equals(value)) {
			return PatternFillType.Cross;
		} else if ("dashDnDiag".equals(value)) {
			return PatternFillType.DashedDownwardDiagonal;
		} else if ("dashHorz".equals(value)) {
			return PatternFillType.DashedHorizontal;
		} else if ("dashUpDiag".equals(value)) {
			return PatternFillType.DashedUpwardDIagonal;
		} else if ("dashVert".equals(value)) {
			return PatternFillType.DashedVertical;
		} else if ("diagBrick".equals(value)) {
			return PatternFillType.DiagonalBrick;
		} else if ("diagCross".equals(value)) {
			return PatternFillType.DiagonalCross;
		} else if ("divot".equals(value)) {
			return PatternFillType.Divot;
		} else if ("dkDnDiag".equals(value)) {
			return PatternFillType.DarkDownwardDiagonal;
		} else if ("dkHorz".equals(value)) {
			return PatternFillType.DarkHorizontal;
		} else if ("dkUpDiag".equals(value)) {
			return PatternFillType.DarkUpwardDiagonal;
		} else if ("dkVert".equals(value)) {
			return PatternFillType.DarkVertical;
		} else if ("dnDiag".equals(value)) {
			return PatternFillType.DownwardDiagonal;
		} else if ("dotDmnd".equals(value)) {
			return PatternFillType.DottedDiamond;
		} else if ("dotGrid".equals(value)) {
			return PatternFillType.DottedGrid;
		} else if ("horz".equals(value)) {
			return PatternFillType.Horizontal;
		} else if ("horzBrick".equals(value)) {
			return PatternFillType.HorizontalBrick;
		} else if ("lgCheck".equals(value)) {
			return PatternFillType.LargeCheckerBoard;
		} else if ("lgConfetti".equals(value)) {
			return PatternFillType.LargeConfetti;
		} else if ("lgGrid".equals(value)) {
			return PatternFillType.LargeGrid;
		} else if ("ltDnDiag".equals(value)) {
			return PatternFillType.LightDownwardDiagonal;
		} else if ("ltHorz".equals(value)) {
			return PatternFillType.LightHorizontal;
		} else if ("ltUpDiag".equals(value)) {
			return PatternFillType.LightUpwardDiagonal;
		} else if ("ltVert".equals(value)) {
			return PatternFillType.LightVertical;
		} else if ("narHorz".equals(value)) {
			return PatternFillType.NarrowHorizontal;
		} else if ("narVert".equals(value)) {
			return PatternFillType.NarrowVertical;
		} else if ("openDmnd".equals(value)) {
			return PatternFillType.OpenDiamond;
		} else if ("pct10".equals(value)) {
			return PatternFillType.Pct10;
		} else if ("pct20".equals(value)) {
			return PatternFillType.Pct20;
		} else if ("pct25".equals(value)) {
			return PatternFillType.Pct25;
		} else if ("pct30".equals(value)) {
			return PatternFillType.Pct30;
		} else if ("pct40".equals(value)) {
			return PatternFillType.Pct40;
		} else if ("pct5".equals(value)) {
			return PatternFillType.Pct5;
		} else if ("pct50".equals(value)) {
			return PatternFillType.Pct50;
		} else if ("pct60".equals(value)) {
			return PatternFillType.Pct60;
		} else if ("pct70".equals(value)) {
			return PatternFillType.Pct70;
		} else if ("pct75".equals(value)) {
			return PatternFillType.Pct75;
		} else if ("pct80".equals(value)) {
			return PatternFillType.Pct80;
		} else if ("pct90".equals(value)) {
			return PatternFillType.Pct90;
		} else if ("plaid".equals(value)) {
			return PatternFillType.Plaid;
		} else if ("shingle".equals(value)) {
			return PatternFillType.Shingle;
		} else if ("smCheck".equals(value)) {
			return PatternFillType.SmallCheckerBoard;
		} else if ("smConfetti".equals(value)) {
			return PatternFillType.SmallConfetti;
		} else if ("smGrid".equals(value)) {
			return PatternFillType.SmallGrid;
		} else if ("solidDmnd".equals(value)) {
			return PatternFillType.SolidDiamond;
		} else if ("sphere".equals(value)) {
			return PatternFillType.Sphere;
		} else if ("trellis".equals(value)) {
			return PatternFillType.Trellis;
		} else if ("upDiag".equals(value)) {
			return PatternFillType.UpwardDiagonal;
		} else if ("vert".equals(value)) {
			return PatternFillType.Vertical;
		} else if ("wave".equals(value)) {
			return PatternFillType.Wave;
		} else if ("wdDnDiag".equals(value)) {
			return PatternFillType.WideDownwardDiagonal;
		} else if ("wdUpDiag".equals(value)) {
			return PatternFillType.WideUpwardDiagonal;
		} else if ("weave".equals(value)) {
			return PatternFillType.Weave;
		} else if ("zigZag".equals(value)) {
			return PatternFillType.ZigZag;
		} else {
			// Reached for any keyword not in the chain; the branch order makes no difference
			// because each comparison is exact.
			throw new RuntimeException("Illegal Pattern Type");
		}
	}

	/**
	 * Maps view keywords to ViewType constants; an unknown or null value returns null.
	 */
	public static ViewType parseViewType(String value) {
		if ("sldView".equals(value)) {
			return ViewType.SlideView;
		} else if ("sldMasterView".equals(value)) {
			return ViewType.SlideMasterView;
		} else if ("notesView".equals(value)) {
			return ViewType.NotesView;
		} else if ("handoutView".equals(value)) {
			return ViewType.HandoutView;
		} else if ("notesMasterView".equals(value)) {
			return ViewType.NotesMasterView;
		} else if ("outlineView".equals(value)) {
			return ViewType.OutlineView;
		} else if ("sldSorterView".equals(value)) {
			return ViewType.SlideSorterView;
		} else if ("sldThumbnailView".equals(value)) {
			return ViewType.SlideThumbnailView;
		} else {
			return null;
		}
	}
}
