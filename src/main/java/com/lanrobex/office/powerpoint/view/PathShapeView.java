/*
 * Draws a slide shape from its preset or custom geometry, filling and stroking it on an Android
 * canvas. updateMatrix, called from the constructor, builds value chains for geometry, fill,
 * colour, line and effect, then prepares the fill and stroke paints from them. refresh and
 * syncFrom rebuild the same state after the chains change; syncFrom first re-parents every chain
 * onto another view's chains. applyTransform turns each geometry path's commands into an Android
 * Path scaled to the frame, then fills it with the prepared paint, adjusted by the path's fill
 * mode, and strokes it. clipShaders is filled during fill setup and read while drawing rectangular
 * path-gradient fills.
 */
package com.lanrobex.office.powerpoint.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.shared.util.check.Checks;
import com.lanrobex.office.powerpoint.drawing.BlipFill;
import com.lanrobex.office.powerpoint.style.ColorProperty;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.FillProperties;
import com.lanrobex.office.powerpoint.drawing.GradientFill;
import com.lanrobex.office.powerpoint.style.LevelProperty;
import com.lanrobex.office.powerpoint.drawing.LinearGradientFill;
import com.lanrobex.office.powerpoint.style.NoLineProps;
import com.lanrobex.office.powerpoint.drawing.PathGradientFill;
import com.lanrobex.office.powerpoint.style.LinePropertySet;
import com.lanrobex.office.powerpoint.style.PropertyEntry;
import com.lanrobex.office.powerpoint.resolve.ShapeStyleChain;
import com.lanrobex.office.powerpoint.types.GeometryType;
import com.lanrobex.office.powerpoint.types.LineCap;
import com.lanrobex.office.powerpoint.types.LineJoin;
import com.lanrobex.office.powerpoint.types.PatternFillType;
import com.lanrobex.office.powerpoint.ids.SequenceId;
import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.elementprops.TextElementBase;
import com.lanrobex.office.powerpoint.shapestyle.ImageFile;
import com.lanrobex.office.powerpoint.shapestyle.StyleHolder;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.CubicTo;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.GeometryHolder;
import com.lanrobex.office.powerpoint.path.GeometryPresets;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.PathCommand;
import com.lanrobex.office.powerpoint.path.QuadBezToCommand;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;
import com.lanrobex.office.powerpoint.view.text2.ViewUnits;
import com.lanrobex.office.resource.InternalResource;

import java.util.List;

/**
 * All shapes with fill, line etc.
 */
public abstract class PathShapeView extends ShapeView {
	/**
	 * Chain holding the shape's style colour; fill and line colours set to the placeholder value
	 * and gradient builders take their colour from here.
	 */
	private ValueChain lineSource;
	private Paint strokePaint2;
	/**
	 * Line properties of the shape, with the default line of the parent style as its parent chain
	 * when one exists.
	 */
	private ShapeStyleChain lineStyle;
	private ValueChain effectSource;
	private ValueChain fillSource, shapeSource;
	private Paint fillPaint;
	/**
	 * Scratch objects reused for every geometry path and arc; initGeometry replaces them with
	 * fresh instances.
	 */
	private Path path;
	private RectF bounds;

	/**
	 * Per-region shaders and clip paths for a rectangular path-gradient fill, built in setupFill
	 * and consumed in applyTransform.
	 */
	private GradientShaders clipShaders;
	/**
	 * Filled by updateStrokePaint for a rectangular or shape path-gradient line.
	 */
	private GradientShaders tileShaders;

	public PathShapeView(ViewUnits emu, StyleHolder parent, TextElementBase shape, ScaleProvider scaleProvider) {
		super(emu, parent, shape, scaleProvider);
		// Must run after the superclass constructor, because it reads the shape, parent group and
		// size set up there.
		updateMatrix();
	}

	/**
	 * Maps an angle to the one whose tangent is a/b times its tangent, kept in the same quadrant,
	 * then adds back the removed full turns. Example a=2, b=1, ang=45: acos(2/(2·√5)) ≈ 63.43°,
	 * and tan 63.43° = 2. For ang=-30 the loop gives 330 with offset -1, the last branch yields a
	 * value in 270–360, and 360 is subtracted at the end. Exactly 90 and 270 are returned
	 * unchanged because their tangent is undefined.
	 */
	private static double toEllipseAngle(double a, double b, double ang) {
		int offset = 0;// number of full turns removed while normalising
		while (ang < 0) {
			ang += 360;
			offset--;
		}
		while (ang >= 360) {
			ang -= 360;
			offset++;
		}

		double ret;
		if (ang == 90 || ang == 270) {
			ret = ang;
		} else if (ang >= 0 && ang < 90) {
			ret = Math.toDegrees((Math.acos((a * b) / (a * Math.sqrt(b * b + a * a * Math.tan(Math.toRadians(ang)) * Math.tan(Math.toRadians(ang)))))));
		} else if (ang > 90 && ang <= 180) {
			ret = Math.toDegrees((Math.acos((-(a * b)) / (a * Math.sqrt(b * b + a * a * Math.tan(Math.toRadians(ang)) * Math.tan(Math.toRadians(ang)))))));
		} else if (ang > 180 && ang < 270) {
			double temp = Math.toDegrees((Math.acos((-(a * b)) / (a * Math.sqrt(b * b + a * a * Math.tan(Math.toRadians(ang)) * Math.tan(Math.toRadians(ang)))))));
			ret = 360 - temp;
		} else if (ang > 270 && ang <= 360) {
			double temp = Math.toDegrees((Math.acos((a * b) / (a * Math.sqrt(b * b + a * a * Math.tan(Math.toRadians(ang)) * Math.tan(Math.toRadians(ang)))))));
			ret = 360 - temp;
		} else {
			ret = ang;
		}

		ret += offset * 360;
		return ret;
	}

	/**
	 * Needs shapeSource to be set; sizes the geometry to the current view so later path and
	 * text-rectangle queries use it.
	 */
	private void initGeometry() {
		ShapeGeometry sgeom = shapeSource.getValue();
		sgeom.setSize(getWidth(), getHeight());

		this.path = new Path();
		this.bounds = new RectF();
	}

	private void updateStrokePaint() {
		// Reset first so a shader, colour filter or dash effect from an earlier call does not
		// survive a change of line fill.
		strokePaint2.reset();
		strokePaint2.setAntiAlias(true);
		strokePaint2.setStyle(Paint.Style.STROKE);
		int codeColor = Color.TRANSPARENT;
		LineCap lineCap;
		Class<NoLineProps> noLine = NoLineProps.class;

		// a line explicitly set to "no line" stays transparent
		if (!(noLine.isInstance(lineStyle.getEffects()))) {
			lineCap = lineStyle.getPatternFill();
			switch (lineCap) {
			case Flat:
				strokePaint2.setStrokeCap(Paint.Cap.BUTT);
				break;
			case Round:
				strokePaint2.setStrokeCap(Paint.Cap.ROUND);
				break;
			case Square:
				strokePaint2.setStrokeCap(Paint.Cap.SQUARE);
				break;
			}

			LineJoin join = lineStyle.getGradientStops();
			switch (join) {
			case Bevel:
				strokePaint2.setStrokeJoin(Paint.Join.BEVEL);
				break;
			case Miter:
				strokePaint2.setStrokeJoin(Paint.Join.MITER);
				break;
			case Round:
				strokePaint2.setStrokeJoin(Paint.Join.ROUND);
				break;
			}

			// For example, a stored value of 800000 gives a miter limit of 800.
			strokePaint2.setStrokeMiter(((float) lineStyle.getRotation()) / 1000);// miter is stored in thousandths
			strokePaint2.setStrokeWidth(this.getViewContext().emuToPixels(lineStyle.getLineWidth()));

			FillProperties dashPat = lineStyle.getFill();
			// Only a fill that is neither the solid nor the empty instance carries a dash pattern.
			if ((dashPat != null) && (!(FillProperties.SOLID.getClass()).isInstance(dashPat)) && (!(FillProperties.EMPTY.getClass()).isInstance(dashPat))) {
				int[] pattern = dashPat.getDashes();
				float width = this.getViewContext().emuToPixels(lineStyle.getLineWidth());
				float[] resultPattern = new float[pattern.length];

				// Dash lengths are multiples of the line width. Pattern [3, 1] at a 2 px width
				// becomes [6, 2].
				for (int i = 0; i != pattern.length; i++) {
					resultPattern[i] = ((float) pattern[i]) * width;
				}

				strokePaint2.setPathEffect(new DashPathEffect(resultPattern, 2.0f));
			}

			StyleHolder parentStyle = this.getParentGroup();

			Class<ColorProperty> colorClazz = ColorProperty.class;
			LevelProperty lineFill = lineStyle.getEffects();
			if (colorClazz.isInstance(lineFill)) {
				ColorProperty p = ((ColorProperty) (lineFill));
				ColorValue cr = p.getColor();

				// placeholder value, so query the colour from the line chain
				if (cr.matches(ColorValue.PLACEHOLDER) && (lineSource.getValue() != null)) {
					cr = (ColorValue) (lineSource.getValue());
					codeColor = cr.resolve(parentStyle.getStyleInfo());
				} else if (cr.matches(ColorValue.AUTO)) {
					codeColor = Color.TRANSPARENT;
				} else {
					codeColor = cr.resolve(parentStyle.getStyleInfo());
				}

				strokePaint2.setColor(codeColor);
				/* Set alpha */
				if (p.getAlpha() != null) {
					// The alpha is stored in thousandths of a percent. 50000 becomes 0.5 · 255 =
					// 127.
					int alpha = (int) ((p.getAlpha().getValue() / 1000.0f / 100.0f) * 255);
					strokePaint2.setAlpha(alpha);
				}
				// Each recognised fill returns here, so only the no-line case, an unrecognised
				// fill, or a pattern bitmap that fails to load reaches the transparent fallback at
				// the end.
				return;
			} else if (LinearGradientFill.class.isInstance(lineFill)) {
				LinearGradientFill linBgf = (LinearGradientFill) lineFill;
				strokePaint2.setShader(GradientShaders.createLinearGradient(linBgf, parentStyle.getStyleInfo(), this.getHeight(), this.getWidth(), ((ColorValue) lineSource.getValue())));
				return;
			} else if ((PathGradientFill.class.isInstance(lineFill))) {
				PathGradientFill radBgf = (PathGradientFill) lineFill;
				Shader s;
				switch ((GeometryType) radBgf.getPathType().getValue()) {
				case Circle:
					s = GradientShaders.createRadialGradient(radBgf, parentStyle.getStyleInfo(), this.getHeight(), this.getWidth(), ((ColorValue) lineSource.getValue()));
					strokePaint2.setShader(s);
					return;
				case Rectangle:
				case Shape:
					// No shader is set on the stroke paint for these types; only tileShaders is
					// rebuilt.
					this.tileShaders.buildGradientsAndPaths(radBgf, parentStyle.getStyleInfo(), this.getHeight(), this.getWidth(), ((ColorValue) lineSource.getValue()));
					return;
				default:
					return;
				}
			} else if (BlipFill.class.isInstance(lineFill)) {
				BlipFill blipF = (BlipFill) lineFill;
				ColorValue cr0 = blipF.getEndColor();
				ColorValue cr1 = blipF.getStartColor();
				PatternFillType pft = blipF.getPatternType();
				// The colour matrix is built from the two resolved colours and is applied as a
				// filter over the repeated pattern bitmap loaded from the internal resource.
				float[] matrix = GradientShaders.colorInterpolationMatrix(cr1.resolve(parentStyle.getStyleInfo()), cr0.resolve(parentStyle.getStyleInfo()));
				Bitmap input = BitmapFactory.decodeStream(InternalResource
						.openStream(pft.getResourceName()));
				if (input != null) {
					ColorMatrixColorFilter f = new ColorMatrixColorFilter(matrix);
					strokePaint2.setColorFilter(f);
					strokePaint2.setShader(new BitmapShader(input, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
					return;
				}
			}
		}

		strokePaint2.setColor(Color.TRANSPARENT);
	}

	/**
	 * Rebuilds the geometry, the fill and the stroke of the view.
	 */
	@Override
	public void refresh() {
		// Geometry must be resized before the paints are rebuilt, because the gradient shaders use
		// the current width and height.
		super.refresh();

		initGeometry();
		setupFill(fillPaint);
		updateStrokePaint();
	}

	@Override
	public void applyTransform(Canvas canvas) {
		super.applyTransform(canvas);

		// Each path of the geometry is rebuilt into the shared Path field, then filled and stroked
		// before the next path reuses it.
		if (shapeSource.getValue() != null) {
			for (PathBuilder p : (List<PathBuilder>) (shapeSource.<ShapeGeometry> getValue())
					.getPaths()) {
				{
					path.reset();
					List<PathCommand> commands = p.getCommands();
					double width = (shapeSource.<ShapeGeometry> getValue())
							.getFrameWidth();
					double height = (shapeSource.<ShapeGeometry> getValue())
							.getFrameHeight();

					double orXL, orYL;// these actually transform
										// into the identity if there
										// are none
					orXL = (p.getPathWidth() == null) ? width : p.getPathWidth().doubleValue();
					orYL = (p.getPathHeight() == null) ? height : p.getPathHeight().doubleValue();
					// Path coordinates are in the path's own units. A 100-unit path width in a 200
					// px frame gives scaleX 2. A zero path width makes the ratio infinite or NaN,
					// which falls back to 1.
					double scaleX = width / orXL;
					double scaleY = height / orYL;
					if (Double.isNaN(scaleX) || Double.isInfinite(scaleX)) {
						scaleX = 1;
					}
					if (Double.isNaN(scaleY) || Double.isInfinite(scaleY)) {
						scaleY = 1;
					}

					// Any drawing command can open a subpath; the first one after a close, or at
					// the start, records the point that ClosePath returns to.
					boolean anyMove = true;// true while the start of the current
											// subpath has not been recorded yet

					double x = 0, y = 0;
					double startX = 0, startY = 0;// start of the current subpath,
													// x,y is the current position

					for (int i = 0; i < commands.size(); i++) {
						PathCommand cmd = commands.get(i);
						if (cmd instanceof ClosePath) {
							path.close();
							x = startX;
							y = startY;
							anyMove = true;
						} else if (cmd instanceof MoveTo) {
							MoveTo mv = (MoveTo) (cmd);

							x = mv.getX() * scaleX;
							y = mv.getY() * scaleY;
							if (anyMove == true) {
								startX = x;
								startY = y;
								anyMove = false;
							}
							path.moveTo((float) x, (float) y);
						} else if (cmd instanceof LineTo) {
							LineTo ln = (LineTo) (cmd);

							x = ln.getX() * scaleX;
							y = ln.getY() * scaleY;
							if (anyMove == true) {
								startX = x;
								startY = y;
								anyMove = false;
							}
							path.lineTo((float) x, (float) y);
						} else if (cmd instanceof ArcTo) {
							ArcTo ar = (ArcTo) (cmd);

							// b is the horizontal radius, a the vertical one
							double b = ar.getWidthRadius() * scaleX, a = ar.getHeightRadius() * scaleY;
							// Angles are stored in 60000ths of a degree, so 5400000 means 90°.
							double stAngle = ar.getStartAngle() / ((double) 60000);// start
																								// angle
							double swingAngle = ar.getSwingAngle() / ((double) 60000);
							while (stAngle < 0) {
								stAngle += 360;
							}
							// The current point lies on the ellipse at the start angle, so the
							// centre is found by stepping back by that point's offset from the
							// centre.
							double enAngle = stAngle + swingAngle;

							// centre of the ellipse
							double sx = x;
							double sy = y;
							if (stAngle == 90) {
								sy -= a;
							} else if (stAngle == 270) {
								sy += a;
							} else {
								double invslope = Math.tan(Math.toRadians(stAngle));
								// Distance along x from the centre to the ellipse point at this
								// angle. For stAngle 0, b=100 and a=50, the tangent is 0 and the
								// offset is 5000/50 = 100, so the centre is 100 px to the left of
								// the current point.
								double offsetXMajor = (a * b) / (Math.sqrt((a * a) + ((b * b) * invslope * invslope)));// staying
																														// in
																														// the
																														// ellipse
								double offsetYMajor = offsetXMajor * invslope;

								if (90 <= stAngle && 270 >= stAngle)// left half:
																	// offsets are
																	// negative
								{
									offsetXMajor = -offsetXMajor;
									offsetYMajor = -offsetYMajor;
								}

								sx -= offsetXMajor;
								sy -= offsetYMajor;
							}
							bounds.set((float) (sx - b), (float) (sy - a), (float) (sx + b), (float) (sy + a));

							// Android arcTo takes a start and a sweep, so both angles are
							// converted and the sweep is taken as their difference.
							double arc1 = toEllipseAngle(b, a, stAngle);
							double arc2 = toEllipseAngle(b, a, enAngle) - arc1;
							if (arc2 > 359.98)// keep the sweep below a full circle
							{
								arc2 = 359.98;
							}
							if (arc2 >= 359.985) {
								arc2 = 359.985;
							}
							path.arcTo(bounds, (float) arc1, (float) arc2);

							// calculate the endpoint
							if (enAngle == 90) {
								sy += a;
							} else if (enAngle == 270) {
								sy -= a;
							} else {
								double invslope = Math.tan(Math.toRadians(enAngle));
								double offsetXMajor = (a * b) / (Math.sqrt((a * a) + ((b * b) * invslope * invslope)));
								double offsetYMajor = offsetXMajor * invslope;

								if (90 <= enAngle && 270 >= enAngle) {
									offsetXMajor = -offsetXMajor;
								}
								if (90 <= enAngle && 270 >= enAngle) {
									offsetYMajor = -offsetYMajor;
								}
								sy += offsetYMajor;
								sx += offsetXMajor;
							}

							x = sx;
							y = sy;
							if (anyMove == true) {
								startX = x;
								startY = y;
								anyMove = false;
							}
						} else if (cmd instanceof QuadBezToCommand) {
							QuadBezToCommand ln = (QuadBezToCommand) (cmd);

							x = ln.getX2() * scaleX;
							y = ln.getY2() * scaleY;
							path.quadTo((float) (ln.getX1() * scaleX), (float) (ln.getY1() * scaleY), (float) x, (float) y);
							if (anyMove == true) {
								startX = x;
								startY = y;
								anyMove = false;
							}
						} else if (cmd instanceof CubicTo) {
							CubicTo ln = (CubicTo) (cmd);

							x = ln.getX3() * scaleX;
							y = ln.getY3() * scaleY;
							path.cubicTo((float) (ln.getX1() * scaleX), (float) (ln.getY1() * scaleY), (float) (ln.getX2() * scaleX), (float) (ln.getY2() * scaleY), (float) x, (float) y);
							if (anyMove == true) {
								startX = x;
								startY = y;
								anyMove = false;
							}
						}
					}
					// FillMode.None paths are only stroked.
					if (p.getFillMode() != FillMode.None) {
						// The fill colour is adjusted per path and restored afterwards, so each
						// path starts from the colour that setupFill chose.
						int normal = fillPaint.getColor();
						int cachedColor = normal;
						FillMode mode = p.getFillMode();
						switch (mode) {
						case Norm:
							break;
						case Darken:
							// Darken keeps 60% of each channel, so 200 becomes 120; DarkenLess
							// keeps 80%.
							normal = Color.argb(Color.alpha(normal), Color.red(normal) * 3 / 5, Color.green(normal) * 3 / 5, Color.blue(normal) * 3 / 5);
							break;
						case DarkenLess:
							normal = Color.argb(Color.alpha(normal), Color.red(normal) * 4 / 5, Color.green(normal) * 4 / 5, Color.blue(normal) * 4 / 5);
							break;
						case Lighten:
							int r = Color.red(normal);
							int g = Color.green(normal);
							int b = Color.blue(normal);
							// Lighten moves each channel 40% (102/255) of the way to white. 0
							// becomes 102 and 100 becomes 162; LightenLess uses 20%.
							r = r + (255 - r) * 102 / 255;
							g = g + (255 - g) * 102 / 255;
							b = b + (255 - b) * 102 / 255;
							normal = Color.argb(Color.alpha(normal), r, g, b);
							break;
						case LightenLess:
							r = Color.red(normal);
							g = Color.green(normal);
							b = Color.blue(normal);
							r = r + (255 - r) * 51 / 255;
							g = g + (255 - g) * 51 / 255;
							b = b + (255 - b) * 51 / 255;
							normal = Color.argb(Color.alpha(normal), r, g, b);
							break;
						default:
							normal = Color.TRANSPARENT;
							break;
						}
						fillPaint.setColor(normal);

						// Linear gradients and plain fills are drawn once with the paint's own
						// shader or colour. Of the other gradient fills, only path gradients are
						// drawn.
						if (GradientFill.class.isInstance(fillSource.getValue()) && (!LinearGradientFill.class.isInstance(fillSource.getValue()))) {
							if (PathGradientFill.class.isInstance(fillSource.getValue())) {
								PathGradientFill radBgf = (PathGradientFill) fillSource.getValue();
								switch ((GeometryType) radBgf.getPathType().getValue()) {
								case Shape:

								// Shape falls through to Circle; both got a radial shader in
								// setupFill.
								case Circle:
									canvas.drawPath(path, fillPaint);
									break;
								case Rectangle:
									// for these, we render once for each clip
									// path with its own shader
									if ((this.clipShaders.getShaders() == null) || (this.clipShaders.getShaders().length <= 0) || (this.clipShaders.getPaths() == null) || (this.clipShaders.getPaths().length <= 0)) {
										break;
									}

									// The path is drawn four times, each pass clipped to one of
									// the clip paths and using that region's shader. save/restore
									// removes the clip before the next pass.
									for (int b0 = 0; b0 < 4; b0++) {
										canvas.save();
										canvas.clipPath(clipShaders.getPath(b0));
										fillPaint.setShader(clipShaders.getShader(b0));
										canvas.drawPath(path, fillPaint);
										canvas.restore();
									}
									break;
								default:
									break;
								}
							}
						} else {
							canvas.drawPath(path, fillPaint);
						}

						fillPaint.setColor(cachedColor);
					}
					// The stroke is drawn after the fill, so it lies on top of it.
					if ((p.isStroked()) && (strokePaint2 != null)) {
						canvas.drawPath(path, strokePaint2);
					}
				}
			}

		}
	}

	/**
	 * Resets the paint, then chooses its colour or shader from the fill chain: solid colour,
	 * picture entry, pattern blip, linear gradient or path gradient. Any other fill, or no fill,
	 * leaves it transparent. The alpha of the fill property is applied last, over whichever of
	 * these was chosen.
	 */
	protected void setupFill(Paint fill) {

		fill.reset();
		fill.setAntiAlias(true);
		fill.setStyle(Paint.Style.FILL);

		StyleHolder parentStyle = this.getParentGroup();
		int codeColor = Color.TRANSPARENT;
		LevelProperty fillProp = fillSource.<LevelProperty> getValue();
		if (fillProp != null) {
			if (ColorProperty.class.isInstance(fillProp)) {

				ColorProperty p = ((ColorProperty) (fillProp));
				ColorValue cr = p.getColor();

				// placeholder value, so query the colour from the chain
				if (cr.matches(ColorValue.PLACEHOLDER) && (lineSource.getValue() != null)) {
					cr = (ColorValue) (lineSource.getValue());
					codeColor = cr.resolve(parentStyle.getStyleInfo());
				} else if (cr.matches(ColorValue.AUTO)) {
					codeColor = Color.TRANSPARENT;
				} else {
					codeColor = cr.resolve(parentStyle.getStyleInfo());
				}

				fill.setColor(codeColor);
			} else {
				if (PropertyEntry.class.isInstance(fillProp)) {
					PropertyEntry propEntry = (PropertyEntry) fillProp;
					// Get the image at the index
					SequenceId styleIds = propEntry.getStyle();
					ImageFile imgSrc = parentStyle.getContext()
							.getImage(styleIds);

					if (imgSrc == null) {
						fill.setColor(Color.TRANSPARENT);
					} else {
						Bitmap bitmap;
						// Get the source
						if (propEntry.isHidden()) {
							bitmap = this.getViewContext().getSettings().loadTiledBitmap(imgSrc, styleIds);
						} else {
							bitmap = this.getViewContext().getSettings().loadScaledBitmap(imgSrc, styleIds, (int) this.getWidth(), (int) this.getHeight());
						}

						if (bitmap != null) {

							// An opaque colour is set because Android multiplies a shader by the
							// paint colour's alpha.
							fill.setColor(Color.BLACK);

							Shader shader;
							if (propEntry.isHidden()) {
								shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
							} else {
								shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.MIRROR);
							}

							fill.setShader(shader);
						}
					}
				} else if (!GradientFill.class.isInstance(fillProp)) {
					if (BlipFill.class.isInstance(fillProp)) {
						BlipFill blipF = (BlipFill) fillProp;
						ColorValue cr0 = blipF.getEndColor();
						ColorValue cr1 = blipF.getStartColor();

						PatternFillType pft = blipF.getPatternType();
						float[] matrix = GradientShaders.colorInterpolationMatrix(cr1.resolve(parentStyle.getStyleInfo()), cr0.resolve(parentStyle.getStyleInfo()));
						Bitmap input = BitmapFactory.decodeStream(InternalResource
								.openStream(pft.getResourceName()));
						if (input != null) {
							ColorMatrixColorFilter f = new ColorMatrixColorFilter(matrix);
							fill.setColorFilter(f);
							fill.setShader(new BitmapShader(input, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
						} else {
							fill.setColor(Color.TRANSPARENT);
						}
					} else {
						fill.setColor(Color.TRANSPARENT);
					}
				} else if (LinearGradientFill.class.isInstance(fillProp)) {
					LinearGradientFill linBgf = (LinearGradientFill) fillProp;
					Shader shader = GradientShaders.createLinearGradient(linBgf, parentStyle.getStyleInfo(), this.getHeight(),
							this.getWidth(), ((ColorValue) lineSource.getValue()));
					fill.setShader(shader);
				} else if ((PathGradientFill.class.isInstance(fillProp))) {
					PathGradientFill radBgf = (PathGradientFill) fillProp;
					Shader s;
					switch ((GeometryType) radBgf.getPathType().getValue()) {
					// Shape and Circle both become one radial shader. Rectangle needs per-region
					// shaders and clip paths in clipShaders, which applyTransform draws later.
					case Shape:
					case Circle:
						s = GradientShaders.createRadialGradient(radBgf, parentStyle.getStyleInfo(), this.getHeight(), this.getWidth(), ((ColorValue) lineSource.getValue()));
						fill.setShader(s);
						break;
					case Rectangle:
						// drawn later, once per clip path
						this.clipShaders.buildGradientsAndPaths(radBgf, parentStyle.getStyleInfo(), this.getHeight(), this.getWidth(), ((ColorValue) lineSource.getValue()));
						break;
					default:
						break;
					}
				}
			}
		} else {
			fill.setColor(Color.TRANSPARENT);
		}

		if (fillProp != null) {
			if (fillProp.getAlpha() != null) {
				// Same scale as the line alpha: 100000 gives full opacity, 255.
				int alpha = (int) ((fillProp.getAlpha().getValue() / 1000.0f / 100.0f) * 255);
				fill.setAlpha(alpha);
			}
		}
	}

	@Override
	public void syncFrom(ShapeView other) {
		super.syncFrom(other);
		// Fails unless the other view is also a PathShapeView, since its chains are read below.
		Checks.checkState(PathShapeView.class.isInstance(other));

		PathShapeView oCast = (PathShapeView) (other);
		// Each chain is re-parented before the state that reads it is rebuilt. Geometry comes
		// first because the fill uses the size. Fill and colour come before setupFill, and line
		// and effect before updateStrokePaint.
		shapeSource.setParent(oCast.shapeSource);
		this.initGeometry();

		fillSource.setParent(oCast.fillSource);
		lineSource.setParent(oCast.lineSource);
		this.setupFill(fillPaint);

		lineStyle.getBaseChain().setParent(oCast.lineStyle);
		effectSource.setParent(oCast.effectSource);
		this.updateStrokePaint();

		invalidate();
	}

	/**
	 * Builds all chains and paints from the shape element. The order matters: clipShaders must
	 * exist before setupFill writes to it. shapeSource must exist before initGeometry. fillSource
	 * and lineSource must exist before setupFill, and lineStyle before updateStrokePaint.
	 */
	protected void updateMatrix() {
		clipShaders = new GradientShaders();
		tileShaders = new GradientShaders();
		TextElementBase tx = (TextElementBase) (this.getShape());
		StyleHolder parentStyle = this.getParentGroup();

		// shape and fill
		GeometryHolder geom = tx.getGeometry();
		ShapeGeometry sGeom = null;
		if (geom != null) {
			sGeom = geom.getShapeGeometry();
		}
		if (sGeom == null) {
			// A shape without its own geometry is drawn as the preset "Rect".
			sGeom = GeometryPresets.forName("Rect");
		}
		shapeSource = new ValueChain(sGeom);
		{
			this.initGeometry();
		}

		LevelProperty fillProp = tx.getFillProperty();
		if (fillProp == null) {
			// With no fill on the shape itself, the default fill from the parent style is used.
			fillProp = (LevelProperty) tx.getDefaultFill(parentStyle.getStyle());
		}
		fillSource = new ValueChain(fillProp);
		lineSource = new ValueChain(tx.getStyleColor());

		fillPaint = new Paint();
		setupFill(fillPaint);

		// setup the Line as ShapeStyleChain
		lineStyle = new ShapeStyleChain(tx.getLineProperties());
		LinePropertySet propCol = tx.getDefaultLine(parentStyle.getStyle());
		if (propCol != null) {
			lineStyle.setParent(new ShapeStyleChain(propCol));
		}
		effectSource = new ValueChain(tx.getEffect());

		strokePaint2 = new Paint();
		this.updateStrokePaint();
	}

	/**
	 * Returns the geometry's text rectangle, or the whole view from the origin when the geometry
	 * defines none.
	 */
	protected final Rect2 getBounds() {
		final Rect2 bounds = (this.shapeSource.<ShapeGeometry> getValue()).getTextRect();
		if (bounds == null) {
			return new Rect2(0, 0, (int) (getWidth()), (int) (getHeight()));
		}
		return bounds;
	}
}
