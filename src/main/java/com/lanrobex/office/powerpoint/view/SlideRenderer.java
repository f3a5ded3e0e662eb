/*
 * Renders a slide in EMU scaled to a requested pixel width. The background comes from the first of
 * slide, layout and master whose fill can be painted. Shape views are then built for master,
 * layout and slide in that order, so each level's placeholders can sync from the level before.
 * Master and layout shapes other than placeholders are drawn only when the slide allows it, and
 * only the slide's own placeholders are drawn. Lookups, builds and draws catch RuntimeException
 * and log it, so a failure skips only that piece. The one ViewUnits is re-scaled on every draw.
 */
package com.lanrobex.office.powerpoint.view;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Log;
import android.view.View;

import com.lanrobex.office.powerpoint.PresentationDocument;
import com.lanrobex.office.powerpoint.drawing.LinearGradientFill;
import com.lanrobex.office.powerpoint.drawing.PathGradientFill;
import com.lanrobex.office.powerpoint.elementprops.ShapeElement;
import com.lanrobex.office.powerpoint.elementprops.ShapeTree;
import com.lanrobex.office.powerpoint.elementprops.ParagraphBullet;
import com.lanrobex.office.powerpoint.resolve.BulletProperties;
import com.lanrobex.office.powerpoint.types.PlaceholderType;
import com.lanrobex.office.powerpoint.geom.ColorMap;
import com.lanrobex.office.powerpoint.shapestyle.EffectStyle;
import com.lanrobex.office.powerpoint.shapestyle.ImageFile;
import com.lanrobex.office.powerpoint.shapestyle.OutlineStyle;
import com.lanrobex.office.powerpoint.shapestyle.StyleHolder;
import com.lanrobex.office.powerpoint.shapestyle.ThemeStyle;
import com.lanrobex.office.powerpoint.style.ColorProperty;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.LevelProperty;
import com.lanrobex.office.powerpoint.style.PropertyEntry;
import com.lanrobex.office.powerpoint.view.text2.ViewUnits;

/**
 * Draws one slide of a {@link PresentationDocument}: its background, the shapes of its master and
 * layout that are no placeholders (when the slide shows them), then its own shapes. A placeholder
 * takes what it does not set itself (frame, text style) from the matching placeholder of the
 * layout, which takes it from the master.
 */
public final class SlideRenderer {

	/**
	 * Log tag for the warnings written when a background, shape tree or shape fails.
	 */
	private static final String TAG = "SlideRenderer";

	private final PresentationDocument document;
	private final ViewUnits units;
	private final View host;

	/**
	 * @param host
	 *            the view the slide is shown in; it gives the screen density and is invalidated
	 *            when a shape changes.
	 */
	public SlideRenderer(View host, PresentationDocument document) {
		this.host = host;
		this.document = document;
		// One ViewUnits serves every draw of this renderer; draw overwrites its density each time,
		// so views built during a draw use that draw's scale.
		this.units = new ViewUnits(host);
	}

	public PresentationDocument getDocument() {
		return document;
	}

	/**
	 * @return the pixels per inch that make the slide {@code width} pixels wide.
	 */
	private int pixelsPerInch(int width) {
		// An inch is 914400 EMU, so width * 914400 / slideWidth gives pixels per inch. For
		// example, a 9144000-EMU slide drawn 1000 px wide gives 100. The long product keeps large
		// widths from overflowing int, and max(1) keeps the result positive for tiny widths. The
		// division truncates, so the drawn slide can come out slightly narrower than width.
		return Math.max(1, (int) ((long) width * 914400L / document.getSlideWidth()));
	}

	/** The height in pixels of a slide drawn {@code width} pixels wide. */
	public int heightFor(int width) {
		// Uses the same truncated pixels per inch as draw, so the bitmap height matches the drawn
		// height. For example, a 6858000-EMU tall slide at 100 ppi gives ceil(750.0) = 750.
		// Rounding up keeps a fractional last row from being cut off.
		return (int) Math.ceil((double) document.getSlideHeight() * pixelsPerInch(width) / 914400.0);
	}

	/** Draws the slide into a new bitmap {@code width} pixels wide. */
	public Bitmap render(int index, int width) {
		// Bitmap.createBitmap rejects a width or height of zero or less, so width must be
		// positive.
		Bitmap bitmap = Bitmap.createBitmap(width, heightFor(width), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap), index, width);
		return bitmap;
	}

	/**
	 * Draws the slide onto the canvas at its origin, {@code width} pixels wide.
	 */
	public void draw(Canvas canvas, int index, int width) {
		int ppi = pixelsPerInch(width);
		// Dividing the target ppi by the screen dpi gives the density that makes ViewUnits produce
		// that ppi. The added 0.5 stops density times dpi from falling just below ppi when it is
		// made whole; for example, 100 ppi on a 320 dpi screen gives 100.5 / 320.
		int dpi = host.getResources().getDisplayMetrics().densityDpi;
		// ViewUnits keeps density times dpi as its whole pixels per inch.
		units.setDensity((ppi + 0.5) / dpi);
		// The slide's size in pixels at the density just set; it bounds the background and the
		// clip.
		float w = units.emuToPixels(document.getSlideWidth());
		float h = units.emuToPixels(document.getSlideHeight());

		// The index is not checked here, so List.get throws for an index outside the slides. The
		// layout and master lookups go through the safe helpers, so a broken chain yields null and
		// the slide still draws with what remains.
		OutlineStyle slide = document.getSlides().get(index);
		EffectStyle layout = safeLayout(slide);
		// No master is looked for when there is no layout.
		ThemeStyle master = layout == null ? null : safeMaster(layout);

		drawBackground(canvas, slide, layout, master, w, h);

		// Built master first, then layout, then slide, because each build syncs placeholders from
		// the list before it. The master gets no list and so syncs nothing. The slide falls back
		// to the master's list when the layout produced no shapes, so an empty layout does not cut
		// off inheritance.
		List<Placed> masterShapes = master == null ? new ArrayList<Placed>() : build(master, null);
		List<Placed> layoutShapes = layout == null ? new ArrayList<Placed>() : build(layout, masterShapes);
		List<Placed> slideShapes = build(slide, layoutShapes.isEmpty() ? masterShapes : layoutShapes);

		// The save and restore bracket the clip, so shapes reaching past the slide do not spill
		// outside it and the caller's canvas state comes back afterwards.
		canvas.save();
		canvas.clipRect(0, 0, w, h);
		// The slide's isFillVisible gates all master and layout shapes. Master shapes are further
		// gated by the layout's isVisible, but with no layout they are drawn.
		if (slide.isFillVisible()) {
			if (layout == null || layout.isVisible()) {
				// With false, master and layout placeholders are never drawn; they serve only as
				// sources for the slide's placeholders to sync from.
				drawAll(canvas, masterShapes, false);
			}
			drawAll(canvas, layoutShapes, false);
		}
		// Only the slide's list draws placeholders, and they are drawn last so they sit on top of
		// the inherited shapes.
		drawAll(canvas, slideShapes, true);
		canvas.restore();
	}

	/**
	 * Returns null instead of throwing when the slide's layout cannot be obtained, so draw
	 * continues without a layout or master.
	 */
	private static EffectStyle safeLayout(OutlineStyle slide) {
		try {
			return slide.getOutlineStyle();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Same as safeLayout, one level up: a failure gives no master rather than aborting the draw.
	 */
	private static ThemeStyle safeMaster(EffectStyle layout) {
		try {
			return layout.getEffectStyle();
		} catch (RuntimeException e) {
			return null;
		}
	}

	// ------------------------------------------------------------------ background

	private void drawBackground(Canvas canvas, OutlineStyle slide, EffectStyle layout, ThemeStyle master,
			float w, float h) {
		// White is painted first so the slide is never transparent when no holder has a fill that
		// can be painted.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, w, h, paint);
		// Tried in the order slide, layout, master, and the first fill that paints wins and
		// returns. A null holder, a missing background, an unpaintable fill or an exception moves
		// on to the next holder.
		StyleHolder[] holders = { slide, layout, master };
		for (StyleHolder holder : holders) {
			if (holder == null) {
				continue;
			}
			try {
				ParagraphBullet background = holder.getProperties();
				LevelProperty fill = background == null ? null : background.getFill(holder.getStyle());
				// paintFill resets the paint first, so the white colour and any earlier holder's
				// shader never carry into this fill.
				if (fill != null && paintFill(paint, fill, holder, background, w, h)) {
					canvas.drawRect(0, 0, w, h, paint);
					return;
				}
			} catch (RuntimeException e) {
				Log.w(TAG, "background", e);
			}
		}
	}

	/**
	 * Sets the paint up for one background fill and reports whether it can be drawn. It handles
	 * solid colours, linear and path gradients, and pictures; any other fill returns false so the
	 * caller tries the next holder.
	 */
	private boolean paintFill(Paint paint, LevelProperty fill, StyleHolder holder, ParagraphBullet background,
			float w, float h) {
		// reset clears an earlier holder's shader, which would otherwise override this fill's
		// colour.
		paint.reset();
		paint.setAntiAlias(true);
		ColorMap colors = holder.getStyleInfo();
		// The colour the background refers to; it replaces a PLACEHOLDER colour and is handed to
		// the gradient builders.
		ColorValue phColor = background.getReferenceColor();
		if (fill instanceof ColorProperty) {
			ColorProperty solid = (ColorProperty) fill;
			ColorValue color = solid.getColor();
			// A PLACEHOLDER colour takes the reference colour. If that is null or the colour is
			// auto, the fill counts as unpaintable.
			if (color.matches(ColorValue.PLACEHOLDER)) {
				color = phColor;
			}
			if (color == null || color.isAuto()) {
				return false;
			}
			paint.setColor(color.resolve(colors));
			if (solid.getAlpha() != null) {
				// Alpha is read on a 100000 scale, where 100000 is opaque; 50000 gives (int) (0.5
				// * 255) = 127. It is set after setColor because Android's setColor replaces the
				// alpha with the colour's own.
				paint.setAlpha((int) (solid.getAlpha().getValue() / 100000f * 255));
			}
			return true;
		} else if (fill instanceof LinearGradientFill) {
			// Gradients are sized to the whole slide and receive the colour map and reference
			// colour for resolving their stops.
			paint.setShader(GradientShaders.createLinearGradient((LinearGradientFill) fill, colors, h, w, phColor));
			return true;
		} else if (fill instanceof PathGradientFill) {
			Shader shader = GradientShaders.createRadialGradient((PathGradientFill) fill, colors, h, w, phColor);
			paint.setShader(shader);
			return true;
		} else if (fill instanceof PropertyEntry) {
			PropertyEntry picture = (PropertyEntry) fill;
			// The picture's image is found in the holder's context by the entry's style; if there
			// is no image or no bitmap, the fill counts as unpaintable.
			ImageFile image = holder.getContext().getImage(picture.getStyle());
			if (image == null) {
				return false;
			}
			// Scaled to the slide's pixel size truncated to int. CLAMP repeats the edge pixels if
			// the bitmap turns out smaller than the slide.
			Bitmap bitmap = units.getSettings().loadScaledBitmap(image, picture.getStyle(), (int) w, (int) h);
			if (bitmap == null) {
				return false;
			}
			paint.setShader(new android.graphics.BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			return true;
		}
		return false;
	}

	// ------------------------------------------------------------------ shapes

	/** A shape of a slide, layout or master with its view. */
	private static final class Placed {
		final ShapeElement shape;
		final ShapeView view;

		Placed(ShapeElement shape, ShapeView view) {
			this.shape = shape;
			this.view = view;
		}
	}

	/**
	 * Makes the views of the holder's top shapes; each placeholder is synced with its match among
	 * {@code inherited}.
	 */
	private List<Placed> build(StyleHolder holder, List<Placed> inherited) {
		// A holder with no shape tree yields an empty list, which makes draw fall back to the
		// master's list for the slide.
		List<Placed> result = new ArrayList<Placed>();
		ShapeTree root = holder.getParams();
		if (root == null) {
			return result;
		}
		// The tree root is itself made into a view to act as the scale provider for the top
		// shapes. If the factory fails, or makes something other than a ShapeGroup (the cast then
		// throws ClassCastException), a unit scale is used instead.
		ScaleProvider scale;
		try {
			scale = (ShapeGroup) ShapeViewFactory.createView(units, holder, root, new UnitScale());
		} catch (RuntimeException e) {
			Log.w(TAG, "shape tree", e);
			scale = new UnitScale();
		}
		// Each child is built on its own, so a failure logs and drops only that shape, and the
		// list can be shorter than the children.
		for (Iterator<ShapeElement> i = root.childIterator(); i.hasNext();) {
			ShapeElement shape = i.next();
			try {
				ShapeView view = ShapeViewFactory.createView(units, holder, shape, scale);
				// The master passes a null list, so its placeholders are never synced.
				if (inherited != null && shape.isPlaceholder()) {
					Placed match = match(shape, inherited);
					// A match of a different view class is ignored, and the placeholder then keeps
					// only what it sets itself.
					if (match != null && match.view.getClass() == view.getClass()) {
						view.syncFrom(match.view);
					}
				}
				// refresh follows syncing so the view takes in the inherited values. It runs for
				// every built view, including master and layout placeholders that are never drawn.
				view.refresh();
				result.add(new Placed(shape, view));
			} catch (RuntimeException e) {
				Log.w(TAG, "shape " + shape, e);
			}
		}
		return result;
	}

	/**
	 * Hidden shapes are always skipped; placeholders are skipped unless the flag is set. Each
	 * shape draws inside its own save and restoreToCount, so a transform left by a failing shape
	 * does not leak into the next.
	 */
	private void drawAll(Canvas canvas, List<Placed> shapes, boolean placeholders) {
		for (Placed placed : shapes) {
			if (placed.shape.isHidden() || (!placeholders && placed.shape.isPlaceholder())) {
				continue;
			}
			int save = canvas.save();
			try {
				// applyTransform is the whole drawing call; TableShapeView, for example, lays out
				// and draws its table inside it.
				placed.view.applyTransform(canvas);
			} catch (RuntimeException e) {
				Log.w(TAG, "draw " + placed.shape, e);
			} finally {
				canvas.restoreToCount(save);
			}
		}
	}

	/**
	 * The placeholder of the same kind and index; else of the same index; else of the same kind.
	 */
	private static Placed match(ShapeElement shape, List<Placed> candidates) {
		// A candidate matching both kind and index is returned at once. Otherwise the first index
		// match wins, then the first kind match, then null. For example, a Subtitle with index 1
		// against a layout holding Title 0 and Body 1 returns Body 1, since Subtitle counts as
		// Body.
		BulletProperties own = shape.getPlaceholder();
		PlaceholderType type = kind(own.getBulletStyle());
		Integer index = own.getBulletSize();
		Placed sameIndex = null;
		Placed sameType = null;
		for (Placed candidate : candidates) {
			if (!candidate.shape.isPlaceholder()) {
				continue;
			}
			BulletProperties other = candidate.shape.getPlaceholder();
			boolean typeMatches = kind(other.getBulletStyle()) == type;
			// An own index of null or 0 never matches. Integer.equals also returns false for a
			// candidate with a null index.
			boolean indexMatches = index != null && index.intValue() != 0 && index.equals(other.getBulletSize());
			if (typeMatches && indexMatches) {
				return candidate;
			}
			if (indexMatches && sameIndex == null) {
				sameIndex = candidate;
			}
			if (typeMatches && sameType == null) {
				sameType = candidate;
			}
		}
		return sameIndex != null ? sameIndex : sameType;
	}

	/** Title kinds count as one, subtitle and object as body; no kind is body. */
	private static PlaceholderType kind(PlaceholderType type) {
		// Kinds other than these map to themselves, so DateTime, for example, only matches
		// DateTime.
		if (type == null || type == PlaceholderType.Subtitle || type == PlaceholderType.Object) {
			return PlaceholderType.Body;
		}
		if (type == PlaceholderType.CenteredTitle) {
			return PlaceholderType.Title;
		}
		return type;
	}
}
