package com.lanrobex.office.powerpoint.convert;

import com.lanrobex.office.powerpoint.shapestyle.SlideLayout;
import com.lanrobex.office.powerpoint.text.style.colors.ColorMode;
import com.lanrobex.office.powerpoint.model.LineDash;
import com.lanrobex.office.powerpoint.style.TabAlignment;
import com.lanrobex.office.powerpoint.model.property.ArrowLength;
import com.lanrobex.office.powerpoint.types.ArrowWidth;
import com.lanrobex.office.powerpoint.model.property.CompoundLine;
import com.lanrobex.office.powerpoint.types.BaselineAlignment;
import com.lanrobex.office.powerpoint.types.LineCap;
import com.lanrobex.office.powerpoint.types.LineEndType;
import com.lanrobex.office.powerpoint.types.LineJoin;
import com.lanrobex.office.powerpoint.types.ParagraphAlignment;
import com.lanrobex.office.powerpoint.model.property.PatternType;
import com.lanrobex.office.powerpoint.types.FractionSize;
import com.lanrobex.office.powerpoint.types.PlaceholderType;
import com.lanrobex.office.powerpoint.model.property.SlideSize;
import com.lanrobex.office.powerpoint.types.TextDirection;

import java.util.Arrays;

public final class PptValueMapper {
	// 16-byte identifiers of the preset pattern fills
	public static final byte[] pct5Pattern = new byte[]{
			-28,66,-17,93,34,-78,-29,-126,
			73,60,57,107,2,-69,-33,95
	};
	public static final byte[] pct50Pattern = new byte[]{
			114,-24,37,-94,75,-27,80,29,
			41,115,112,58,34,28,77,-61
	};
	public static final byte[] lightDownwardDiagonalPattern = new byte[]{
			-36,37,-83,111,-88,-119,79,-5,
			-63,121,-83,-3,121,-98,64,-76
	};
	public static final byte[] lightVerticalPattern = new byte[]{
			-92,-16,11,-98,-55,49,-122,-86,
			61,60,42,-74,73,-40,-100,85
	};
	public static final byte[] dashedDownwardDiagonalPattern = new byte[]{
			36,99,79,-3,81,77,122,62,
			31,-110,14,-16,58,-83,-49,-116
	};
	public static final byte[] zigZagPattern = new byte[]{
			96,-94,-29,110,-3,-106,120,-52,
			24,-42,-68,102,8,-105,97,-21
	};
	public static final byte[] divotPattern = new byte[]{
			-23,-43,49,-65,-22,15,-96,38,
			83,-99,-97,-49,-16,-55,21,-37
	};
	public static final byte[] smallGridPattern = new byte[]{
			124,-104,84,-67,23,62,-96,-24,
			-13,-8,-3,-52,127,-116,-70,-26
	};
	public static final byte[] pct10Pattern = new byte[]{
			-103,51,120,-4,33,116,86,-61,
			36,-50,1,-96,-114,100,-20,-69
	};
	public static final byte[] pct60Pattern = new byte[]{
			-89,-50,103,92,-45,79,-16,121,
			10,-99,-76,-83,-9,69,107,-111
	};
	public static final byte[] lightUpwardDiagonalPattern = new byte[]{
			-90,57,67,95,105,121,2,-99,
			117,-21,19,-47,21,85,-1,-18
	};
	public static final byte[] lightHorizontalPattern = new byte[]{
			-106,3,107,14,-111,-42,87,55,
			-124,123,-44,121,51,-27,84,127
	};
	public static final byte[] dashedUpwardDiagonalPattern = new byte[]{
			-8,83,-102,-19,-16,-8,-84,117,
			-119,30,-19,-97,-93,78,92,-42
	};
	public static final byte[] wavePattern = new byte[]{
			-59,83,-95,19,76,-69,13,1,
			-79,-79,-94,-18,25,69,-63,-75
	};
	public static final byte[] dottedGridPattern = new byte[]{
			-87,-15,-76,12,-64,-25,126,27,
			49,62,117,80,-44,-63,-67,44
	};
	public static final byte[] largeGridPattern = new byte[]{
			-63,114,115,-32,-27,118,-62,-47,
			-4,-105,42,-106,9,34,-37,-102
	};
	public static final byte[] pct20Pattern = new byte[]{
			4,102,7,21,76,52,18,-62,
			-77,64,49,-47,-14,-28,-127,0
	};
	public static final byte[] pct70Pattern = new byte[]{
			-21,-74,2,-78,47,-22,105,103,
			-118,126,-86,104,81,-104,-73,89
	};
	public static final byte[] darkDownwardDiagonalPattern = new byte[]{
			46,72,121,93,-66,31,95,-107,
			123,96,-114,64,-92,-19,-42,85
	};
	public static final byte[] narrowVerticalPattern = new byte[]{
			12,-82,104,-24,31,-53,62,-7,
			-56,-63,34,-70,102,91,103,-46
	};
	public static final byte[] dashedHorizontalPattern = new byte[]{
			99,-114,-63,101,89,102,40,72,
			73,33,27,62,-83,-95,101,64
	};
	public static final byte[] diagonalBrickPattern = new byte[]{
			-117,34,-127,44,26,90,91,-98,
			-7,-97,3,-56,68,113,48,-117
	};
	public static final byte[] dottedDiamondPattern = new byte[]{
			66,-90,-116,9,-128,-25,-116,-96,
			-72,-99,-105,75,-24,94,92,-35
	};
	public static final byte[] smallCheckerBoardPattern = new byte[]{
			-33,-128,77,-18,39,36,-7,44,
			127,44,-15,-46,-52,71,-116,-116
	};
	public static final byte[] pct25Pattern = new byte[]{
			-111,-76,-26,119,18,-122,23,-67,
			113,-42,49,14,23,118,-48,38
	};
	public static final byte[] pct75Pattern = new byte[]{
			120,81,-128,70,-2,111,-30,-23,
			-41,-30,-11,74,108,47,-18,73
	};
	public static final byte[] darkUpwardDiagonalPattern = new byte[]{
			53,-86,79,99,-17,125,-82,-75,
			-47,-125,-57,37,-112,52,-27,1
	};
	public static final byte[] narrowHorizontalPattern = new byte[]{
			-17,-115,-64,109,62,-128,95,-17,
			-101,-20,-32,122,54,59,43,-36
	};
	public static final byte[] dashedVerticalPattern = new byte[]{
			25,-51,-96,18,-34,-17,-36,19,
			-127,14,78,-16,12,26,24,-73
	};
	public static final byte[] horizontalBrickPattern = new byte[]{
			37,51,-61,-96,-58,82,-5,-106,
			72,77,-110,59,-24,-29,34,-122
	};
	public static final byte[] shinglePattern = new byte[]{
			-37,80,-35,48,37,-59,-72,48,
			-22,-73,-94,-61,111,-107,39,37
	};
	public static final byte[] largeCheckerBoardPattern = new byte[]{
			-28,74,-117,74,68,84,-63,38,
			43,62,-15,-96,76,-128,66,-21
	};
	public static final byte[] pct30Pattern = new byte[]{
			-35,14,-30,-35,-33,-65,-33,-99,
			88,111,-15,-25,-14,14,-71,-104
	};
	public static final byte[] pct80Pattern = new byte[]{
			55,-50,46,12,105,-113,-46,-66,
			-59,-33,63,-5,79,107,-51,-71
	};
	public static final byte[] wideDownwardDiagonalPattern = new byte[]{
			124,107,-51,97,64,-28,79,-10,
			43,6,-17,56,-8,-59,107,-108
	};
	public static final byte[] darkVerticalPattern = new byte[]{
			-118,54,-35,-94,4,-96,1,-43,
			-16,72,115,-44,-96,-48,23,-93
	};
	public static final byte[] smallConfettiPattern = new byte[]{
			-57,-49,-26,-1,72,95,-10,-92,
			19,-110,-59,-3,8,45,-18,110
	};
	public static final byte[] weavePattern = new byte[]{
			-67,5,-12,-44,-111,-85,-10,93,
			6,62,-62,-44,-47,93,70,1
	};
	public static final byte[] trellisPattern = new byte[]{
			-44,-19,-27,15,-18,-12,46,91,
			93,45,32,61,-86,39,-91,62
	};
	public static final byte[] openDiamondPattern = new byte[]{
			76,-46,8,-75,-76,97,-68,93,
			48,-121,-105,124,-91,-47,-25,114
	};
	public static final byte[] pct40Pattern = new byte[]{
			-1,-75,-112,18,49,-95,18,-107,
			27,-21,-38,1,-31,-92,117,38
	};
	public static final byte[] pct90Pattern = new byte[]{
			-57,-15,-77,-87,30,-24,17,-94,
			-70,-111,43,-35,7,-72,46,-86
	};
	public static final byte[] wideUpwardDiagonalPattern = new byte[]{
			36,-60,69,50,4,-8,-77,102,
			89,95,44,-28,73,-106,33,41
	};
	public static final byte[] darkHorizontalPattern = new byte[]{
			77,45,-61,42,-12,27,-68,99,
			-101,104,-25,72,-61,72,-97,-30
	};
	public static final byte[] largeConfettiPattern = new byte[]{
			-55,121,117,-67,-128,-1,27,73,
			-104,-45,-104,113,-108,16,-52,1
	};
	public static final byte[] plaidPattern = new byte[]{
			116,23,-40,-111,54,6,-60,-37,
			74,-58,34,43,122,99,97,-66
	};
	public static final byte[] spherePattern = new byte[]{
			50,102,-72,88,71,50,-7,17,
			46,78,-27,-26,-80,-65,-87,-1
	};
	public static final byte[] solidDiamondPattern = new byte[]{
			61,109,-67,15,82,103,-33,-36,
			57,5,-110,-3,119,74,117,-77
	};
	
	// Brings any angle into the range [0, 360)
	public static float normalizeAngle(float angle){
		if (angle < 0)
			angle = 360 - ( -angle % 360);
		else if (angle >= 360)
			angle %= 360;
		
		return angle;
	}
	
	public static PatternType toPatternType(byte[] pattern){
		if (Arrays.equals(pattern, pct5Pattern)){
			return PatternType.Pct5;
		}else if (Arrays.equals(pattern, pct50Pattern)){
			return PatternType.Pct50;
		}else if (Arrays.equals(pattern, lightDownwardDiagonalPattern)){
			return PatternType.LightDownwardDiagonal;
		}else if (Arrays.equals(pattern, lightVerticalPattern)){
			return PatternType.LightVertical;
		}else if (Arrays.equals(pattern, dashedDownwardDiagonalPattern)){
			return PatternType.DashedDownwardDiagonal;
		}else if (Arrays.equals(pattern, zigZagPattern)){
			return PatternType.ZigZag;
		}else if (Arrays.equals(pattern, divotPattern)){
			return PatternType.Divot;
		}else if (Arrays.equals(pattern, smallGridPattern)){
			return PatternType.SmallGrid;
		}else if (Arrays.equals(pattern, pct10Pattern)){
			return PatternType.Pct10;
		}else if (Arrays.equals(pattern, pct60Pattern)){
			return PatternType.Pct60;
		}else if (Arrays.equals(pattern, lightUpwardDiagonalPattern)){
			return PatternType.LightUpwardDiagonal;
		}else if (Arrays.equals(pattern, lightHorizontalPattern)){
			return PatternType.LightHorizontal;
		}else if (Arrays.equals(pattern, dashedUpwardDiagonalPattern)){
			return PatternType.DashedUpwardDIagonal;
		}else if (Arrays.equals(pattern, wavePattern)){
			return PatternType.Wave;
		}else if (Arrays.equals(pattern, dottedGridPattern)){
			return PatternType.DottedGrid;
		}else if (Arrays.equals(pattern, largeGridPattern)){
			return PatternType.LargeGrid;
		}else if (Arrays.equals(pattern, pct20Pattern)){
			return PatternType.Pct20;
		}else if (Arrays.equals(pattern, pct70Pattern)){
			return PatternType.Pct70;
		}else if (Arrays.equals(pattern, darkDownwardDiagonalPattern)){
			return PatternType.DarkDownwardDiagonal;
		}else if (Arrays.equals(pattern, narrowVerticalPattern)){
			return PatternType.NarrowVertical;
		}else if (Arrays.equals(pattern, dashedHorizontalPattern)){
			return PatternType.DashedHorizontal;
		}else if (Arrays.equals(pattern, diagonalBrickPattern)){
			return PatternType.DiagonalBrick;
		}else if (Arrays.equals(pattern, dottedDiamondPattern)){
			return PatternType.DottedDiamond;
		}else if (Arrays.equals(pattern, smallCheckerBoardPattern)){
			return PatternType.SmallCheckerBoard;
		}else if (Arrays.equals(pattern, pct25Pattern)){
			return PatternType.Pct25;
		}else if (Arrays.equals(pattern, pct75Pattern)){
			return PatternType.Pct75;
		}else if (Arrays.equals(pattern, darkUpwardDiagonalPattern)){
			return PatternType.DarkUpwardDiagonal;
		}else if (Arrays.equals(pattern, narrowHorizontalPattern)){
			return PatternType.NarrowHorizontal;
		}else if (Arrays.equals(pattern, dashedVerticalPattern)){
			return PatternType.DashedVertical;
		}else if (Arrays.equals(pattern, horizontalBrickPattern)){
			return PatternType.HorizontalBrick;
		}else if (Arrays.equals(pattern, shinglePattern)){
			return PatternType.Shingle;
		}else if (Arrays.equals(pattern, largeCheckerBoardPattern)){
			return PatternType.LargeCheckerBoard;
		}else if (Arrays.equals(pattern, pct30Pattern)){
			return PatternType.Pct30;
		}else if (Arrays.equals(pattern, pct80Pattern)){
			return PatternType.Pct80;
		}else if (Arrays.equals(pattern, wideDownwardDiagonalPattern)){
			return PatternType.WideDownwardDiagonal;
		}else if (Arrays.equals(pattern, darkVerticalPattern)){
			return PatternType.DarkVertical;
		}else if (Arrays.equals(pattern, smallConfettiPattern)){
			return PatternType.SmallConfetti;
		}else if (Arrays.equals(pattern, weavePattern)){
			return PatternType.Weave;
		}else if (Arrays.equals(pattern, trellisPattern)){
			return PatternType.Trellis;
		}else if (Arrays.equals(pattern, openDiamondPattern)){
			return PatternType.OpenDiamond;
		}else if (Arrays.equals(pattern, pct40Pattern)){
			return PatternType.Pct40;
		}else if (Arrays.equals(pattern, pct90Pattern)){
			return PatternType.Pct90;
		}else if (Arrays.equals(pattern, wideUpwardDiagonalPattern)){
			return PatternType.WideUpwardDiagonal;
		}else if (Arrays.equals(pattern, darkHorizontalPattern)){
			return PatternType.DarkHorizontal;
		}else if (Arrays.equals(pattern, largeConfettiPattern)){
			return PatternType.LargeConfetti;
		}else if (Arrays.equals(pattern, plaidPattern)){
			return PatternType.Plaid;
		}else if (Arrays.equals(pattern, spherePattern)){
			return PatternType.Sphere;
		}else if (Arrays.equals(pattern, solidDiamondPattern)){
			return PatternType.SolidDiamond;
		}else{
			throw new RuntimeException("Illegal Pattern Type");
		}
	}
	
	public static TabAlignment toHorizontalAlignment(int alignment){
		switch (alignment) {
		case 0:
			return TabAlignment.Left;
		case 1:
			return TabAlignment.Center;
		case 2:
			return TabAlignment.Right;
		case 3:
			return TabAlignment.Deceimal;
		default:
			return TabAlignment.Left;
		}
	}
	
	public static String normalizeShapeName(String name){
		if ("Rectangle".equals(name))
			name = "Rect";
		else if ("RoundRectangle".equals(name))
			name = "RoundRect";
		else if ("Arrow".equals(name))
			name = "RightArrow";
		
		return name;
	}
	
	// Vertical tabs become line breaks for text types 0 and 6, spaces otherwise
	public static String replaceVerticalTabs(String source, int shapeType){
		if (shapeType == 0 || 6 == shapeType)
			return source.replace('\u000b', '\r');
		return source.replace('\u000b', ' ');
	}
	
	public static BaselineAlignment toVerticalAnchor(int anchor){
		switch (anchor) {
		case 0:
			return BaselineAlignment.Baseline;
		case 1:
			return BaselineAlignment.Top;
		case 2:
			return BaselineAlignment.Center;
		case 3:
			return BaselineAlignment.Bottom;
		}
		
		return BaselineAlignment.Automatic;
	}
	
	public static ParagraphAlignment toParagraphAlignment(int alignment) {
		switch (alignment) {
		case 0:
			return ParagraphAlignment.Left;
		case 1:
			return ParagraphAlignment.Center;
		case 2:
			return ParagraphAlignment.Right;
		case 3:
			return ParagraphAlignment.Justified;
		case 4:
			return ParagraphAlignment.Distributed;
		case 5:
			return ParagraphAlignment.ThaiDistributed;
		case 6:
			return ParagraphAlignment.JustifiedLow;
		default:
			return ParagraphAlignment.Left;
		}
	}
	
	public static SlideSize toPaperSize(int paperSize){
		switch (paperSize) {
		case 0:
			return SlideSize.SCREEN;
		case 1:
			return SlideSize.LETTER;
		case 2:
			return SlideSize.A4;
		case 3:
			return SlideSize.THIRTY_FIVE_MM;
		case 4:
			return SlideSize.OVERHEAD;
		case 5:
			return SlideSize.BANNER;
		case 6:
			return SlideSize.CUSTOM;
		}
		return SlideSize.CUSTOM;
	}
	
	public static ColorMode toColorMode(int colorMode){
		switch (colorMode){
		case 0:return ColorMode.Color;
		case 1:return ColorMode.Automatic;
		case 2:return ColorMode.Gray;
		case 3:return ColorMode.LightGray;
		case 4:return ColorMode.InverseGray;
		case 5:return ColorMode.GrayAndWhite;
		case 6:return ColorMode.BlackAndGray;
		case 7:return ColorMode.BlackAndWhite;
		case 8:return ColorMode.Black;
		case 9:return ColorMode.White;
		case 10:return ColorMode.Hidden;
		}
		
		return ColorMode.Automatic;
	}
	
	public static PlaceholderType toPlaceholderType(final int placeholderType){
		switch (placeholderType){
		case 0:
			return PlaceholderType.None;
		case 1:
		case 13:
		case 17:
			return PlaceholderType.Title;
		case 2:
		case 6:
		case 12:
		case 14:
		case 18:
			return PlaceholderType.Body;
		case 3:
		case 15:
			return PlaceholderType.CenteredTitle;
		case 4:
		case 16:
			return PlaceholderType.Subtitle;
		case 5:
		case 11:
			return PlaceholderType.SlideImage;
		case 7:
			return PlaceholderType.DateTime;
		case 8:
			return PlaceholderType.SlideNumber;
		case 9:
			return PlaceholderType.Footer;
		case 10:
			return PlaceholderType.Header;
		case 19:
		case 25:
			return PlaceholderType.Object;
		case 20:
			return PlaceholderType.Chart;
		case 21:
			return PlaceholderType.Table;
		case 22:
			return PlaceholderType.ClipArt;
		case 23:
			return PlaceholderType.Diagram;
		case 24:
			return PlaceholderType.Media;
		case 26:
			return PlaceholderType.Picture;
		}
		return PlaceholderType.None;
	}
	
	public static FractionSize toFractionSize(int fracSize){
		switch (fracSize){
		case 0:
			return FractionSize.Full;
		case 1:
			return FractionSize.Half;
		case 2:
			return FractionSize.Quarter;
		}
		
		return FractionSize.Full;
	}
	
	public static CompoundLine toCompoundLine(final int value) {
        switch (value) {
            case 0: {
                return CompoundLine.SINGLE_LINE;
            }
            case 1: {
                return CompoundLine.DOUBLE_LINES;
            }
            case 2: {
                return CompoundLine.THICK_THIN_LINES;
            }
            case 3: {
                return CompoundLine.THIN_THICK_LINES;
            }
            case 4: {
                return CompoundLine.THIN_THICK_THIN_LINES;
            }
            default: {
                return CompoundLine.SINGLE_LINE;
            }
        }
    }
	
	public static LineDash toFlagValue(final int value) {
        switch (value) {
            case 0: {
                return LineDash.SOLID;
            }
            case 1: {
                return LineDash.SYS_DASH;
            }
            case 2: {
                return LineDash.SYS_DOT;
            }
            case 3: {
                return LineDash.SYS_DASH_DOT;
            }
            case 4: {
                return LineDash.SYS_DASH_DOT_DOT;
            }
            case 5: {
                return LineDash.DOT;
            }
            case 6: {
                return LineDash.DASH;
            }
            case 7: {
                return LineDash.LONG_DASH;
            }
            case 8: {
                return LineDash.DASH_DOT;
            }
            case 9: {
                return LineDash.LONG_DASH_DOT;
            }
            case 10: {
                return LineDash.LONG_DASH_DOT_DOT;
            }
            default: {
                return LineDash.SOLID;
            }
        }
    }
	
	public static LineEndType toLineEndType(final int value) {
        switch (value) {
            case 0: {
                return LineEndType.NONE;
            }
            case 1: {
                return LineEndType.TRIANGLE;
            }
            case 2: {
                return LineEndType.STEALTH;
            }
            case 3: {
                return LineEndType.DIAMOND;
            }
            case 4: {
                return LineEndType.OVAL;
            }
            case 5: {
                return LineEndType.ARROW;
            }
            default: {
                return LineEndType.NONE;
            }
        }
    }
    
    public static ArrowWidth toArrowWidth(final int value) {
        switch (value) {
            case 0: {
                return ArrowWidth.Small;
            }
            case 1: {
                return ArrowWidth.Medium;
            }
            case 2: {
                return ArrowWidth.Large;
            }
            default: {
                return ArrowWidth.Medium;
            }
        }
    }
    
    public static ArrowLength toArrowLength(final int value) {
        switch (value) {
            case 0: {
                return ArrowLength.Small;
            }
            case 1: {
                return ArrowLength.Medium;
            }
            case 2: {
                return ArrowLength.Large;
            }
            default: {
                return ArrowLength.Medium;
            }
        }
    }
    
    public static LineJoin toLineJoin(final int value) {
        switch (value) {
            case 0: {
                return LineJoin.Bevel;
            }
            case 1: {
                return LineJoin.Miter;
            }
            default: {
                return LineJoin.Round;
            }
        }
    }
    
    public static LineCap toLineCap(final int value) {
        switch (value) {
            case 0: {
                return LineCap.Round;
            }
            case 1: {
                return LineCap.Square;
            }
            case 2: {
                return LineCap.Flat;
            }
            default: {
                return LineCap.Round;
            }
        }
    }
    
    public static TextDirection toTextDirection(final int textDirection) {
        switch (textDirection) {
            case 0: {
                return TextDirection.Horizontal;
            }
            case 1: {
                return TextDirection.Vertical;
            }
            case 2: {
                return TextDirection.EastAsianVertical;
            }
            case 3: {
                return TextDirection.Vertical270;
            }
            default: {
                return TextDirection.Horizontal;
            }
        }
    }
    
    public static SlideLayout toSlideLayout(final int layout) {
        switch (layout) {
        case 0:
        	return SlideLayout.Title;
        case 1:
            return SlideLayout.TitleAndObject;
        case 2:
            return SlideLayout.TitleAndObject;
        case 7:
            return SlideLayout.TitleOnly;
        case 8:
            return SlideLayout.TwoColumnText;
        case 9:
            return SlideLayout.TextAndTwoObjects;
        case 10:
            return SlideLayout.ObjectAndTwoObject;
        case 11:
            return SlideLayout.TwoObjectsAndObject;
        case 13:
            return SlideLayout.TwoObjectsAndObject;
        case 14:
            return SlideLayout.FourObjects;
        case 15:
            return SlideLayout.Object;
        case 16:
            return SlideLayout.Blank;
        case 17:
            return SlideLayout.VerticalTitleAndText;
        case 18:
            return SlideLayout.VerticalText;
        default:
            return SlideLayout.None;
        }
    }
}
