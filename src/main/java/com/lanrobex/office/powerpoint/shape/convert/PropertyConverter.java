/*
 * Converts a DrawingML fill to a LevelProperty. Each convert overload pulls the six fill
 * alternatives off its element type and hands them to fill, which takes the first present in a
 * fixed order: none, solid, gradient, picture, pattern, group. Gradients go to FillConverter,
 * while picture fills resolve the blip's relationship id through relations to a target, then look
 * up the media id by the part path and that target. The three fields are set once at construction
 * and shared by all calls.
 */
package com.lanrobex.office.powerpoint.shape.convert;

import com.lanrobex.office.powerpoint.drawing.BlipFill;
import com.lanrobex.office.powerpoint.drawingml.elements.BlipFillProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.FillProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.GradientFillProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.GroupFillProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.GroupShapeProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.NoFillProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.PatternFillProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.RelativeRect;
import com.lanrobex.office.powerpoint.drawingml.elements.ShapeProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.SolidColorFillProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.TableCellProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.TableProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.TextCharacterPropertiesHandler;
import com.lanrobex.office.powerpoint.drawingml.elements.TextUnderlineFillGroupWrapper;
import com.lanrobex.office.powerpoint.types.PatternFillType;
import com.lanrobex.office.powerpoint.ids.SequenceId;
import com.lanrobex.office.powerpoint.loader.PptxPartHolder;
import com.lanrobex.office.powerpoint.loader.ResourcePath;
import com.lanrobex.office.powerpoint.style.Bounds;
import com.lanrobex.office.powerpoint.style.ColorProperty;
import com.lanrobex.office.powerpoint.style.GroupFillProperty;
import com.lanrobex.office.powerpoint.style.IntProperty;
import com.lanrobex.office.powerpoint.style.LevelProperty;
import com.lanrobex.office.powerpoint.style.NoLineProps;
import com.lanrobex.office.powerpoint.style.PropertyEntry;
import com.lanrobex.office.powerpoint.task.PresentationLoader;
import com.lanrobex.office.powerpoint.timing.BackgroundProperties;

import java.util.Map;

/**
 * Converts the fill of a DrawingML element (a shape, group, background, table, cell or text run)
 * to the model: none, a colour, a gradient, a pattern, the group's fill, or a picture found
 * through the part's relationships and the media already read.
 */
public final class PropertyConverter {

	private final PptxPartHolder relations;
	private final ResourcePath partPath;
	private final Map media;

	/**
	 * Without relations or media every picture fill converts to null; the other fill kinds still
	 * convert.
	 */
	public PropertyConverter() {
		this(null, null, null);
	}

	/**
	 * @param relations
	 *            the relationships of the part the fills are in
	 * @param partPath
	 *            the path of that part
	 * @param media
	 *            the ids of the media read, by path
	 */
	public PropertyConverter(PptxPartHolder relations, ResourcePath partPath, Map media) {
		this.relations = relations;
		this.partPath = partPath;
		this.media = media;
	}

	public final LevelProperty convert(ShapeProperties p) {
		return fill(p.noFill, p.solidFill, p.gradientFill, p.blipFill, p.patternFill, p.groupFill);
	}

	public final LevelProperty convert(GroupShapeProperties p) {
		return fill(p.noFill, p.solidFill, p.gradientFill, p.blipFill, p.patternFill, p.groupFill);
	}

	/**
	 * Field names differ between element types (pattternFill, pattFill, grpFill), so each overload
	 * maps its own names onto fill's fixed argument order.
	 */
	public final LevelProperty convert(BackgroundProperties p) {
		return fill(p.noFill, p.solidFill, p.gradientFill, p.blipFill, p.pattternFill, p.groupFill);
	}

	public final LevelProperty convert(TableProperties p) {
		return fill(p.noFill, p.solidFill, p.gradFill, p.blipFill, p.pattFill, p.groupFill);
	}

	public final LevelProperty convert(TableCellProperties p) {
		return fill(p.noFill, p.solidFill, p.gradFill, p.blipFill, p.pattFill, p.groupFill);
	}

	public final LevelProperty convert(TextCharacterPropertiesHandler p) {
		return fill(p.noFill, p.solidFill, p.gradFill, p.blipFill, p.pattFill, p.grpFill);
	}

	public final LevelProperty convert(TextUnderlineFillGroupWrapper p) {
		return fill(p.noFill, p.solidFill, p.gradientFill, p.blipFill, p.pattternFill, p.groupFill);
	}

	public final LevelProperty convert(FillProperties p) {
		return fill(p.noFill, p.solidFill, p.gradFill, p.blipFill, p.pattFill, p.grpFill);
	}

	/**
	 * A picture fill: the picture read for the blip's relationship, with its crop and stretch
	 * rectangles; null when the picture is not among the media read.
	 */
	public final LevelProperty convert(BlipFillProperties blipFill) {
		// Each missing link ends the lookup with null rather than an exception.
		if (blipFill.blip == null || blipFill.blip.embedRelId == null || relations == null || media == null) {
			return null;
		}
		String target = PresentationLoader.findRelTarget(relations, blipFill.blip.embedRelId);
		if (target == null) {
			return null;
		}
		// The media map is keyed by ResourcePath, and this key pairs the part's path with the
		// relationship target; partPath is dereferenced here, so it must be set whenever relations
		// and media are.
		SequenceId id = (SequenceId) media.get(new ResourcePath(partPath.getPath(), target));
		if (id == null) {
			return null;
		}
		Bounds stretch = null;
		if (blipFill.stretch != null && blipFill.stretch.fillRectangle != null) {
			stretch = bounds(blipFill.stretch.fillRectangle);
		}
		// Stretch needs both a stretch element and its fill rectangle, while crop needs only
		// srcRect; either may stay null.
		Bounds crop = blipFill.srcRect == null ? null : bounds(blipFill.srcRect);
		// The last argument is true whenever a tile element is present, whatever its contents.
		return new PropertyEntry(id, crop, stretch, null, blipFill.tile != null);
	}

	private static Bounds bounds(RelativeRect rect) {
		return new Bounds(rect.left, rect.top, rect.right, rect.bottom);
	}

	private LevelProperty fill(NoFillProperties noFill, SolidColorFillProperties solidFill,
			GradientFillProperties gradientFill, BlipFillProperties blipFill, PatternFillProperties patternFill,
			GroupFillProperties groupFill) {
		// The order of these checks decides which fill wins when an element carries more than one;
		// noFill comes first.
		if (noFill != null) {
			return NoLineProps.getInstance();
		} else if (solidFill != null) {
			int alpha = FillConverter.resolveSolidFillIndex(solidFill);
			// A result of -1 means no alpha, so the colour is built without one; otherwise an
			// alpha such as 50000 is passed along as an IntProperty.
			return alpha == -1 ? new ColorProperty(ReferenceUtils.toColorValue(solidFill))
					: new ColorProperty(ReferenceUtils.toColorValue(solidFill), IntProperty.of(alpha));
		} else if (gradientFill != null) {
			// Linear is preferred over path; a gradient with neither returns null rather than
			// falling through to the later fill kinds.
			if (gradientFill.linear != null) {
				return FillConverter.convertLinearGradient(gradientFill);
			} else if (gradientFill.path != null) {
				return FillConverter.convertPathGradient(gradientFill);
			}
			return null;
		} else if (blipFill != null) {
			return convert(blipFill);
		} else if (patternFill != null) {
			// A pattern without a prst attribute defaults to Pct5; its background and foreground
			// colours are converted as given.
			PatternFillType type = patternFill.prst == null ? PatternFillType.Pct5
					: AttributeValueParser.parsePatternFillType(patternFill.prst);
			return new BlipFill(type, ReferenceUtils.toColorValue(patternFill.bgClr),
					ReferenceUtils.toColorValue(patternFill.fgClr));
		} else if (groupFill != null) {
			return GroupFillProperty.getInstance();
		}
		return null;
	}
}
