/*
 * Turns a parsed theme part into a ThemePart by filling a ThemeBuilder and building it against the
 * context. It sets the twelve scheme colors, then the major and minor fonts by script, then four
 * lists read from the format scheme: fill styles, line styles, effect styles and background fill
 * styles. The fill and background lists share one mapping from each fill element to a
 * LevelProperty. A picture fill with a blip reads slideKey and shapeCache, and when it has an
 * embed id also documentPart, all of which only the four-argument constructor sets.
 */
package com.lanrobex.office.powerpoint.shape.convert;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.geom.SchemeColor;
import com.lanrobex.office.powerpoint.geom.shapestyle.ThemeBuilder;
import com.lanrobex.office.powerpoint.shapestyle.ThemePart;
import com.lanrobex.office.powerpoint.ids.SequenceId;
import com.lanrobex.office.powerpoint.loader.ParseTarget;
import com.lanrobex.office.powerpoint.loader.PptxPartHolder;
import com.lanrobex.office.powerpoint.loader.ResourcePath;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.drawingml.elements.BaseStyles;
import com.lanrobex.office.powerpoint.drawingml.elements.Blip;
import com.lanrobex.office.powerpoint.drawingml.elements.BlipFillProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.ColorScheme;
import com.lanrobex.office.powerpoint.drawingml.elements.FontCollection;
import com.lanrobex.office.powerpoint.drawingml.elements.FontScheme;
import com.lanrobex.office.powerpoint.drawingml.elements.GradientFillProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.GroupFillProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.LineProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.NoFillProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.OfficeStyleSheet;
import com.lanrobex.office.powerpoint.drawingml.elements.PatternFillProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.RelativeRect;
import com.lanrobex.office.powerpoint.drawingml.elements.SolidColorFillProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.StretchInfoProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.StyleMatrix;
import com.lanrobex.office.powerpoint.drawingml.elements.SupplementalFont;
import com.lanrobex.office.powerpoint.task.PresentationLoader;
import com.lanrobex.office.powerpoint.style.Bounds;
import com.lanrobex.office.powerpoint.style.ColorProperty;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.EffectProperty;
import com.lanrobex.office.powerpoint.style.GroupFillProperty;
import com.lanrobex.office.powerpoint.style.LevelProperty;
import com.lanrobex.office.powerpoint.style.NoLineProps;
import com.lanrobex.office.powerpoint.drawing.BlipFill;
import com.lanrobex.office.powerpoint.style.PropertyEntry;
import com.lanrobex.office.powerpoint.types.PatternFillType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ThemeConverter {
	
	private PPTContext context;
	private PptxPartHolder documentPart;
	private ResourcePath slideKey;
	/**
	 * Raw map read with ResourcePath keys, each value cast to SequenceId when a picture fill looks
	 * up its image id.
	 */
	private Map shapeCache;

	/**
	 * Leaves documentPart, slideKey and shapeCache null, so the converter suits only themes whose
	 * fill and background lists hold no picture fill carrying a blip.
	 */
	public ThemeConverter(PPTContext context) {
		this.context = context;
	}
	
	/**
	 * The HashMap passed in is stored directly and queried during convert, not copied here.
	 */
	public ThemeConverter(PPTContext context, PptxPartHolder documentPart, ResourcePath slideKey, HashMap shapeCache) {
		this.context = context;
		this.documentPart = documentPart;
		this.slideKey = slideKey;
		this.shapeCache = shapeCache;
	}

	/**
     * 转换Theme
     */
    public final ThemePart convert(ParseTarget parseTarget, ResourcePath themeKey) {
    	
    	ThemeBuilder theme = new ThemeBuilder();
    	
    	// A theme key absent from the parse target gives a theme built with nothing set, not an
    	// exception.
    	if(!parseTarget.contains(themeKey))
    		return theme.build(context);
    	
    	// Both casts assume the part under the theme key holds an OfficeStyleSheet; any other part
    	// type throws ClassCastException.
    	PptxPartHolder themePart = (PptxPartHolder) parseTarget.get(themeKey);
    	OfficeStyleSheet styleSheet = (OfficeStyleSheet) themePart.getPart();
    	BaseStyles theme2 = styleSheet.themeElements;
    	
		ColorScheme colorScheme = theme2.colorScheme;
		// Each scheme slot passes through ReferenceUtils.toColorValue and is stored under its
		// matching SchemeColor, twelve slots in all, hyperlink and followed hyperlink included.
		ColorValue clr = ReferenceUtils.toColorValue(colorScheme.dark1);
		theme.setSchemeColor(SchemeColor.Dark1, clr);
        clr = ReferenceUtils.toColorValue(colorScheme.dark2);
		theme.setSchemeColor(SchemeColor.Dark2, clr);
        clr = ReferenceUtils.toColorValue(colorScheme.light1);
		theme.setSchemeColor(SchemeColor.Light1, clr);
        clr = ReferenceUtils.toColorValue(colorScheme.light2);
		theme.setSchemeColor(SchemeColor.Light2, clr);
        clr = ReferenceUtils.toColorValue(colorScheme.accent1);
		theme.setSchemeColor(SchemeColor.Accent1, clr);
        clr = ReferenceUtils.toColorValue(colorScheme.accent2);
		theme.setSchemeColor(SchemeColor.Accent2, clr);
        clr = ReferenceUtils.toColorValue(colorScheme.accent3);
		theme.setSchemeColor(SchemeColor.Accent3, clr);
        clr = ReferenceUtils.toColorValue(colorScheme.accent4);
		theme.setSchemeColor(SchemeColor.Accent4, clr);
        clr = ReferenceUtils.toColorValue(colorScheme.accent5);
		theme.setSchemeColor(SchemeColor.Accent5, clr);
        clr = ReferenceUtils.toColorValue(colorScheme.accent6);
		theme.setSchemeColor(SchemeColor.Accent6, clr);
        clr = ReferenceUtils.toColorValue(colorScheme.hyperlink);
		theme.setSchemeColor(SchemeColor.Hyperlink, clr);
        clr = ReferenceUtils.toColorValue(colorScheme.followedHyperlink);
		theme.setSchemeColor(SchemeColor.HyperlinkFollowed, clr);
        
		FontScheme fontScheme = theme2.fontScheme;
		FontCollection majorFont = fontScheme.majorFont;
		FontCollection minorFont = fontScheme.minorFont;
		
		// The three base typefaces go in under the keys "latin", "ea" and "cs"; latin, ea and cs
		// must each be present on both collections or these lines throw.
		theme.setMajorFont("latin", majorFont.latin.typeface);
		theme.setMajorFont("ea", majorFont.ea.typeface);
		theme.setMajorFont("cs", majorFont.cs.typeface);
		
		theme.setMinorFont("latin", minorFont.latin.typeface);
		theme.setMinorFont("ea", minorFont.ea.typeface);
		theme.setMinorFont("cs", minorFont.cs.typeface);
		
		// The emptiness check only guards the loop; the fonts list itself must be non-null.
		// Supplemental fonts are set after the base three, each under its own script string.
		if (!majorFont.fonts.isEmpty()) {
			for (SupplementalFont font : (List<SupplementalFont>) majorFont.fonts) {
				theme.setMajorFont(font.script, font.typeface);
			}
		}
		if (!minorFont.fonts.isEmpty()) {
			for (SupplementalFont font : (List<SupplementalFont>) minorFont.fonts) {
				theme.setMinorFont(font.script, font.typeface);
			}
		}
		
		StyleMatrix pptFormatScheme = theme2.formatScheme;
		// Each recognised fill element adds one entry in document order; an element of any other
		// type adds nothing, and a picture fill without a blip is skipped by continue.
		for (Iterator iter2 = pptFormatScheme.fillStyleList.fillStyles.iterator(); iter2.hasNext();) {
			ElementHandler2 obj = (ElementHandler2) iter2.next();
			LevelProperty child = null;
			if(obj instanceof NoFillProperties){
				child = NoLineProps.getInstance();
				theme.addFillStyle(child);
			}else if(obj instanceof SolidColorFillProperties){
				SolidColorFillProperties solidFill = (SolidColorFillProperties) obj;
				ColorValue color = ReferenceUtils.toColorValue(solidFill);
				child = new ColorProperty(color);
				theme.addFillStyle(child);
			}else if(obj instanceof GradientFillProperties){
				GradientFillProperties shadeProperties = (GradientFillProperties) obj;
				// Linear is checked before path, so a gradient that has both is converted as
				// linear.
				if(shadeProperties.linear != null)
					child = FillConverter.convertLinearGradient(shadeProperties);
				else if(shadeProperties.path != null)
					child = FillConverter.convertPathGradient(shadeProperties);
				theme.addFillStyle(child);
			}else if(obj instanceof BlipFillProperties){
				BlipFillProperties blipFill = (BlipFillProperties)obj;
				Blip blip = blipFill.blip;
				if(blip == null)
					continue;
				// A missing embed id leaves path null, and the key is still built from the slide
				// path and that null.
				String rId = blip.embedRelId;
				String path = null;
				if(rId != null){
					path = PresentationLoader.findRelTarget(documentPart, rId);
				}
				ResourcePath blipKey = new ResourcePath(slideKey.getPath(), path);
				// The image id comes from the shared cache; a key that was never cached yields
				// null, which is passed on to PropertyEntry as is.
				SequenceId blipId = (SequenceId) shapeCache.get(blipKey);

				RelativeRect srcRect = blipFill.srcRect;
				Bounds srcRegion = null;
				// The source crop keeps the element's left, top, right, bottom order; an absent
				// srcRect leaves the region null.
				if (srcRect != null) {
					srcRegion = new Bounds(srcRect.left, srcRect.top,
							srcRect.right, srcRect.bottom);
				}
				StretchInfoProperties stretch = blipFill.stretch;
				Bounds fillRegion = null;
				// A fill region exists only when stretch and its fill rectangle are both present;
				// a tiled or unstretched picture gets a null fill region.
				if (stretch != null) {
					RelativeRect fillRect = stretch.fillRectangle;
					if (fillRect != null) {
						fillRegion = new Bounds(fillRect.left, fillRect.top,
								fillRect.right, fillRect.bottom);
					}
				}
				child = new PropertyEntry(blipId, srcRegion, fillRegion);
				theme.addFillStyle(child);
			}else if(obj instanceof PatternFillProperties){
				// Pct5 is the pattern used when the element gives no preset; otherwise the preset
				// string is parsed by AttributeValueParser.
				PatternFillType type = PatternFillType.Pct5;  
				PatternFillProperties pattern = (PatternFillProperties)obj;
				if(pattern.prst != null){
					type = AttributeValueParser.parsePatternFillType(pattern.prst);
				}
				ColorValue fgColor = ReferenceUtils.toColorValue(pattern.fgClr);
				ColorValue bgColor = ReferenceUtils.toColorValue(pattern.bgClr);
				// The constructor takes the background color before the foreground, the reverse of
				// the order in which they were read above.
				child = new BlipFill(type, bgColor, fgColor);
				theme.addFillStyle(child);
			}else if(obj instanceof GroupFillProperties){
				// Group fill adds the shared instance from GroupFillProperty.getInstance rather
				// than a new object.
				child = GroupFillProperty.getInstance();
				theme.addFillStyle(child);
			}
    	}
		// Each element is cast to LineProperties and converted one to one, keeping the list's
		// length and order.
		for(Iterator it = pptFormatScheme.lineStyleList.lineStyles.iterator();it.hasNext();){
			LineProperties lineProperty = (LineProperties) it.next();
			theme.addLineStyle(LinePropertyConverter.convert(lineProperty));
		}
		// The effect elements' content is not read; one empty EffectProperty is added per element,
		// so only the count and order of entries carry over.
		for(Iterator it = pptFormatScheme.effectStyleList.effectStyles.iterator();it.hasNext();){
			it.next();
			EffectProperty effectData = new EffectProperty();
			theme.addEffectStyle(effectData);
		}
		// The mapping matches the fill-style loop above, but here every type that is not handled
		// reaches continue before the single add at the end, so it adds nothing.
		for(Iterator iter2 = pptFormatScheme.backgroundFillStyleList.fills.iterator(); iter2.hasNext();) {
    		ElementHandler2 tempInfo = (ElementHandler2) iter2.next();
    		LevelProperty effectData = null;
    		if(tempInfo instanceof NoFillProperties){
    			effectData = NoLineProps.getInstance();
    		}else if(tempInfo instanceof SolidColorFillProperties){
    			SolidColorFillProperties solid = (SolidColorFillProperties) tempInfo;
    			ColorValue color = ReferenceUtils.toColorValue(solid);
    			effectData = new ColorProperty(color);
    		}else if(tempInfo instanceof GradientFillProperties){
    			GradientFillProperties shadeProperties = (GradientFillProperties) tempInfo;
    			// As in the fill list, linear takes precedence over path when a gradient carries
    			// both.
    			if(shadeProperties.linear != null)
    				effectData = FillConverter.convertLinearGradient(shadeProperties);
    			else if(shadeProperties.path != null)
    				effectData = FillConverter.convertPathGradient(shadeProperties);
    		}else if(tempInfo instanceof BlipFillProperties){
    			BlipFillProperties blipFill = (BlipFillProperties)tempInfo;
				Blip blip = blipFill.blip;
				if(blip == null)
					continue;
				String rId = blip.embedRelId;
				String path = null;
				if(rId != null){
					path = PresentationLoader.findRelTarget(documentPart, rId);
				}
				// The image key and cache lookup mirror the fill-style branch: same slide path,
				// same shared cache, null id when absent.
				ResourcePath blipKey = new ResourcePath(slideKey.getPath(), path);
				SequenceId blipId = (SequenceId) shapeCache.get(blipKey);

				RelativeRect srcRect = blipFill.srcRect;
				Bounds srcRegion = null;
				if (srcRect != null) {
					srcRegion = new Bounds(srcRect.left, srcRect.top,
							srcRect.right, srcRect.bottom);
				}
				StretchInfoProperties stretch = blipFill.stretch;
				Bounds fillRegion = null;
				if (stretch != null) {
					RelativeRect fillRect = stretch.fillRectangle;
					if (fillRect != null) {
						fillRegion = new Bounds(fillRect.left, fillRect.top,
								fillRect.right, fillRect.bottom);
					}
				}
				effectData  = new PropertyEntry(blipId, srcRegion, fillRegion);
    		}else if(tempInfo instanceof PatternFillProperties){
    			// Same Pct5 default as the fill list when prst is absent.
    			PatternFillType type = PatternFillType.Pct5;  
				PatternFillProperties pattern = (PatternFillProperties)tempInfo;
				if(pattern.prst != null){
					type = AttributeValueParser.parsePatternFillType(pattern.prst);
				}
				ColorValue fgColor = ReferenceUtils.toColorValue(pattern.fgClr);
				ColorValue bgColor = ReferenceUtils.toColorValue(pattern.bgClr);
				effectData = new BlipFill(type, bgColor, fgColor);
    		}else if(tempInfo instanceof GroupFillProperties){
    			effectData = GroupFillProperty.getInstance();
    		}else{
    			continue;
    		}
			// Only branches that assigned effectData reach this add, one entry per recognised
			// background fill in document order.
			theme.addBackgroundFillStyle(effectData);
		}

		// Builds from whatever was collected above; no list is checked for being empty first.
		return theme.build(context);
    }
}
