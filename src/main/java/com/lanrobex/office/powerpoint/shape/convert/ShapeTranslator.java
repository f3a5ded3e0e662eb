/*
 * Converts parsed DrawingML shape-tree elements into the program's internal shape objects.
 * createShape starts from the root group and calls convertShape, which walks the group's children
 * in document order and handles text shapes, nested groups, table frames, connectors and pictures.
 * For each child it reserves the file's shape id in a per-owner sequence generator, copies locks,
 * placeholder data, transform, geometry, fill, outline and style references into a builder,
 * creates the element with the shared PPTContext, and attaches it to the parent builder. Text from
 * shapes and table cells is appended to one text source per element. Span, paragraph, cell and row
 * entries are then inserted at the index of the last appended character, so each append has to
 * happen before the insert that refers to it.
 */
package com.lanrobex.office.powerpoint.shape.convert;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.geom.SchemeColorMap;
import com.lanrobex.office.powerpoint.document.shapes.ConnectorBuilder;
import com.lanrobex.office.powerpoint.document.shapes.GroupShapeBuilder;
import com.lanrobex.office.powerpoint.elementprops.ShapeTree;
import com.lanrobex.office.powerpoint.document.shapes.PictureBuilder;
import com.lanrobex.office.powerpoint.elementprops.ParagraphBullet;
import com.lanrobex.office.powerpoint.elementprops.TextElementFactory;
import com.lanrobex.office.powerpoint.elementprops.ShapeElement;
import com.lanrobex.office.powerpoint.document.shapes.ShapeTreeBuilder;
import com.lanrobex.office.powerpoint.elementprops.TextElementFactoryBase;
import com.lanrobex.office.powerpoint.elementprops.TableElementContext;
import com.lanrobex.office.powerpoint.elementprops.TableElementFactory;
import com.lanrobex.office.powerpoint.elementprops.TextElementContext;
import com.lanrobex.office.powerpoint.text.piecetable.AppendableText;
import com.lanrobex.office.powerpoint.geometry.CustomGeometry;
import com.lanrobex.office.powerpoint.geometry.PresetGeometry;
import com.lanrobex.office.powerpoint.path.formula.PathBuilder;
import com.lanrobex.office.powerpoint.path.formula.ShapePath;
import com.lanrobex.office.powerpoint.ids.SequenceId;
import com.lanrobex.office.powerpoint.ids.SequenceGenerator;
import com.lanrobex.office.powerpoint.ids.GeneratorKey;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.drawingml.elements.AdjPoint2D;
import com.lanrobex.office.powerpoint.drawingml.elements.Color;
import com.lanrobex.office.powerpoint.drawingml.elements.ColorMappingOverride;
import com.lanrobex.office.powerpoint.drawingml.elements.ConnectorLocking;
import com.lanrobex.office.powerpoint.drawingml.elements.CustomGeometry2D;
import com.lanrobex.office.powerpoint.drawingml.elements.FontReference;
import com.lanrobex.office.powerpoint.drawingml.elements.GeomGuide;
import com.lanrobex.office.powerpoint.drawingml.elements.GraphicalObjectFrameLocking;
import com.lanrobex.office.powerpoint.drawingml.elements.GroupLocking;
import com.lanrobex.office.powerpoint.drawingml.elements.GuidType;
import com.lanrobex.office.powerpoint.drawingml.elements.LineProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.NonVisualDrawingProps;
import com.lanrobex.office.powerpoint.drawingml.elements.Path2D;
import com.lanrobex.office.powerpoint.drawingml.elements.Path2DArcTo;
import com.lanrobex.office.powerpoint.drawingml.elements.Path2DClose;
import com.lanrobex.office.powerpoint.drawingml.elements.Path2DCubicBezierTo;
import com.lanrobex.office.powerpoint.drawingml.elements.Path2DLineTo;
import com.lanrobex.office.powerpoint.drawingml.elements.Path2DMoveTo;
import com.lanrobex.office.powerpoint.drawingml.elements.Path2DQuadBezierTo;
import com.lanrobex.office.powerpoint.drawingml.elements.PictureLocking;
import com.lanrobex.office.powerpoint.drawingml.elements.PresetGeometry2D;
import com.lanrobex.office.powerpoint.drawingml.elements.RegularTextRun;
import com.lanrobex.office.powerpoint.drawingml.elements.ShapeLocking;
import com.lanrobex.office.powerpoint.drawingml.elements.ShapeProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.ShapeStyle;
import com.lanrobex.office.powerpoint.drawingml.elements.StyleMatrixReference;
import com.lanrobex.office.powerpoint.drawingml.elements.Table;
import com.lanrobex.office.powerpoint.drawingml.elements.TableCell;
import com.lanrobex.office.powerpoint.drawingml.elements.TableCellProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.TableColumn;
import com.lanrobex.office.powerpoint.drawingml.elements.TableGrid;
import com.lanrobex.office.powerpoint.drawingml.elements.TableProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.TableRow;
import com.lanrobex.office.powerpoint.drawingml.elements.TextAutonumberBullet;
import com.lanrobex.office.powerpoint.drawingml.elements.TextBodyHandler;
import com.lanrobex.office.powerpoint.drawingml.elements.TextBodyPropertiesHandler;
import com.lanrobex.office.powerpoint.drawingml.elements.TextBulletSizePercentHandler;
import com.lanrobex.office.powerpoint.drawingml.elements.TextBulletSizePointHandler;
import com.lanrobex.office.powerpoint.drawingml.elements.TextCharBulletHandler;
import com.lanrobex.office.powerpoint.drawingml.elements.TextCharacterPropertiesHandler;
import com.lanrobex.office.powerpoint.drawingml.elements.TextFieldHandler;
import com.lanrobex.office.powerpoint.drawingml.elements.TextLineBreakHandler;
import com.lanrobex.office.powerpoint.drawingml.elements.TextListStyleHandler;
import com.lanrobex.office.powerpoint.drawingml.elements.TextParagraphHandler;
import com.lanrobex.office.powerpoint.drawingml.elements.TextParagraphProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.TextSpacing;
import com.lanrobex.office.powerpoint.drawingml.elements.TextSpacingPercent;
import com.lanrobex.office.powerpoint.drawingml.elements.TextSpacingPoint;
import com.lanrobex.office.powerpoint.drawingml.elements.TextTabStop;
import com.lanrobex.office.powerpoint.drawingml.elements.TextUnderlineFillGroupWrapper;
import com.lanrobex.office.powerpoint.timing.Connector;
import com.lanrobex.office.powerpoint.timing.GraphicalObjectFrame;
import com.lanrobex.office.powerpoint.timing.GroupShape;
import com.lanrobex.office.powerpoint.timing.Picture;
import com.lanrobex.office.powerpoint.timing.Placeholder;
import com.lanrobex.office.powerpoint.timing.Shape;
import com.lanrobex.office.powerpoint.style.StyleReference;
import com.lanrobex.office.powerpoint.style.ContextResolvedValue;
import com.lanrobex.office.powerpoint.style.BoolProperty;
import com.lanrobex.office.powerpoint.style.BulletCharProperties;
import com.lanrobex.office.powerpoint.style.PlaceholderPropertySet;
import com.lanrobex.office.powerpoint.style.BulletSizeModeProperty;
import com.lanrobex.office.powerpoint.style.BulletStyleProperty;
import com.lanrobex.office.powerpoint.style.BulletTypeProperty;
import com.lanrobex.office.powerpoint.style.CellPropertySet;
import com.lanrobex.office.powerpoint.style.CharacterPropertyBlock;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.FontPropertySet;
import com.lanrobex.office.powerpoint.style.IndexValue;
import com.lanrobex.office.powerpoint.style.IntProperty;
import com.lanrobex.office.powerpoint.style.LevelProperty;
import com.lanrobex.office.powerpoint.style.NoBulletProperties;
import com.lanrobex.office.powerpoint.style.ParagraphPropertyContainer;
import com.lanrobex.office.powerpoint.style.ByteStream;
import com.lanrobex.office.powerpoint.properties.PresetGeometryDefinition;
import com.lanrobex.office.powerpoint.style.LinePropertySet;
import com.lanrobex.office.powerpoint.style.ShapePropertySet;
import com.lanrobex.office.powerpoint.style.ShapeRef;
import com.lanrobex.office.powerpoint.style.StringProperty;
import com.lanrobex.office.powerpoint.style.TabAlignment;
import com.lanrobex.office.powerpoint.style.TabStop;
import com.lanrobex.office.powerpoint.style.TabStopList;
import com.lanrobex.office.powerpoint.style.TablePropertySet;
import com.lanrobex.office.powerpoint.style.TableRowPropertySet;
import com.lanrobex.office.powerpoint.style.LanguageProperty;
import com.lanrobex.office.powerpoint.style.ValueHolder;
import com.lanrobex.office.powerpoint.style.Width;
import com.lanrobex.office.powerpoint.properties.types.AutoFitType;
import com.lanrobex.office.powerpoint.types.AutoNumberScheme;
import com.lanrobex.office.powerpoint.types.TextAnchor;
import com.lanrobex.office.powerpoint.properties.types.TextRunType;
import com.lanrobex.office.powerpoint.types.VerticalMerge;
import com.lanrobex.office.powerpoint.loader.PptxPartHolder;
import com.lanrobex.office.powerpoint.loader.ResourcePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Convert DrawingML shapes to internal shapes.
 */
public abstract class ShapeTranslator {

	/**
	 * Shared conversion context. Its generator registry holds every id sequence used here, and
	 * every builder's create or build call receives it, so it must be set before createShape runs.
	 */
	protected PPTContext context;
	public ShapeTree shapeGroup;
	public ParagraphBullet placeholder;
	/**
	 * Passed, together with relations and relationMap, to every PropertyConverter made in this
	 * class. Constructors that do not take it leave it null, and the converters then receive null.
	 */
	public ResourcePath styleSheet;
	/**
	 * Package relationships handed to each PropertyConverter; the constructors that omit it leave
	 * it null.
	 */
	public PptxPartHolder relations;
	/**
	 * Raw map handed unchanged to each PropertyConverter alongside relations and styleSheet.
	 */
	protected HashMap relationMap;

	/**
	 * Forms the generator keys together with ownerClass: prefix plus "Shape" for shape ids, and
	 * the bare prefix for the picture generator created with "rId". Java string concatenation
	 * turns a null prefix into "nullShape", so a translator built without a prefix still gets a
	 * key, shared with every other translator in the same state.
	 */
	protected String shapeIdPrefix;
	/**
	 * First part of every GeneratorKey built here, so translators with different owner classes
	 * keep separate id sequences even when their prefixes match.
	 */
	protected Class ownerClass;

	/**
	 * Leaves every field null. A subclass has to assign context, ownerClass and shapeIdPrefix
	 * before createShape, which dereferences context at once.
	 */
	public ShapeTranslator() {
	}

	/**
	 * Sets only the context; styleSheet, relations, relationMap, ownerClass and shapeIdPrefix stay
	 * null.
	 */
	public ShapeTranslator(PPTContext context) {
		this.context = context;
	}

	/**
	 * Sets the converter inputs but no owner class or prefix, so shape ids are keyed by a null
	 * owner and "nullShape".
	 */
	public ShapeTranslator(PPTContext context, ResourcePath styleSheet,
			PptxPartHolder relations, HashMap relationMap) {
		super();
		this.context = context;
		this.styleSheet = styleSheet;
		this.relations = relations;
		this.relationMap = relationMap;
	}
	
	/**
	 * Sets no relations or relationMap, so every PropertyConverter made by this translator
	 * receives null for both.
	 */
	public ShapeTranslator(PPTContext context, Class ownerClass, String shapeIdPrefix, ResourcePath styleSheet) {
		this.ownerClass=ownerClass;
		this.shapeIdPrefix = shapeIdPrefix;
		
		this.context = context;
		this.styleSheet = styleSheet;
	}

	/**
	 * The only constructor that sets every field the conversion methods read.
	 */
	public ShapeTranslator(PPTContext context, Class ownerClass, String shapeIdPrefix, ResourcePath styleSheet,
			PptxPartHolder relations, HashMap relationMap) {
		super();
		this.ownerClass=ownerClass;
		this.shapeIdPrefix = shapeIdPrefix;
		
		this.context = context;
		this.styleSheet = styleSheet;
		this.relations = relations;
		this.relationMap = relationMap;
	}
	
	/**
	 * Leaves styleSheet and relationMap null, so property conversion runs without a style sheet.
	 */
	public ShapeTranslator(PPTContext context, Class ownerClass, String shapeIdPrefix, PptxPartHolder relations) {
		super();
		this.ownerClass=ownerClass;
		this.shapeIdPrefix = shapeIdPrefix;
		this.context = context;
		this.relations = relations;
	}

	/**
	 * Rebuilds a custom geometry as a ShapePath. Adjust-value guides are added with addGuide
	 * before the computed guides added with addPostGuide, and then the text rectangle bounds are
	 * set. Each Path2D is replayed as its own subpath with its drawing commands in document order.
	 * Command types not matched below are skipped without error.
	 */
	private static ShapePath convertPath(
			CustomGeometry2D cust) {
		PathBuilder pb = new PathBuilder();
		// The adjust-value list is optional; without it the builder gets no plain guides and only
		// the computed ones below.
		if (cust.avList != null) {
			for (GeomGuide ge : (List<GeomGuide>) cust.avList.guides) {
				pb.addGuide(ge.name, AttributeValueParser.parseFormula(ge.formula));
			}
		}

		// Computed guides may reference the adjust values, which is why they are added after them.
		if (cust.gdList != null) {
			for (GeomGuide ge : (List<GeomGuide>) cust.gdList.guides) {
				pb.addPostGuide(ge.name, AttributeValueParser.parseFormula(ge.formula));
			}
		}

		// Without a text rectangle setBounds is never called and the builder keeps whatever bounds
		// it has by default.
		if (cust.rect != null) {
			pb.setBounds(AttributeValueParser.parseFormulaOperand(cust.rect.left),
					AttributeValueParser.parseFormulaOperand(cust.rect.top),
					AttributeValueParser.parseFormulaOperand(cust.rect.right),
					AttributeValueParser.parseFormulaOperand(cust.rect.bottom));
		}

		// pathList is read with no null check, so a custom geometry has to carry a path list.
		for (Path2D path : (List<Path2D>) cust.pathList.paths) {
			// A new subpath is opened before this path's width, height, fill kind, stroke and
			// extrusion flag are set, and before any of its commands are added.
			pb.startSubPath();
			pb.setWidth(path.width);
			pb.setHeight(path.height);

			String fill = path.fill;
			// The fill attribute is optional; when it is absent setKind is not called for this
			// subpath.
			if (fill != null) {
				pb.setKind(AttributeValueParser.parseColorTransform(fill));
			}
			pb.setStroke(path.stroke);
			pb.setExtrusionOk(path.extrusionOk);

			for (ElementHandler2 c : (List<ElementHandler2>) path.commands) {
				// Close takes no operands. Every other command turns its coordinates from formula
				// operands, which may name guides, through parseFormulaOperand.
				if (c instanceof Path2DClose) {
					pb.closePath();
				} else if (c instanceof Path2DMoveTo) {
					Path2DMoveTo mt = (Path2DMoveTo) c;
					pb.moveTo(AttributeValueParser.parseFormulaOperand(mt.point.xCoord),
							AttributeValueParser.parseFormulaOperand(mt.point.yCoord));
				} else if (c instanceof Path2DLineTo) {
					Path2DLineTo mt = (Path2DLineTo) c;
					pb.lineTo(AttributeValueParser.parseFormulaOperand(mt.point.xCoord),
							AttributeValueParser.parseFormulaOperand(mt.point.yCoord));
				} else if (c instanceof Path2DArcTo) {
					// An arc takes two radii, a start angle and a swing angle, in that order; it
					// has no explicit end point.
					Path2DArcTo mt = (Path2DArcTo) c;
					pb.arcTo(AttributeValueParser.parseFormulaOperand(mt.wR),
							AttributeValueParser.parseFormulaOperand(mt.hR),
							AttributeValueParser.parseFormulaOperand(mt.stAng),
							AttributeValueParser.parseFormulaOperand(mt.swAng));
				} else if (c instanceof Path2DQuadBezierTo) {
					// A quadratic curve reads point 0 as the control point and point 1 as the end
					// point, so its points list must hold at least two entries or get() throws
					// IndexOutOfBoundsException.
					Path2DQuadBezierTo mt = (Path2DQuadBezierTo) c;
					List<AdjPoint2D> pts = mt.points;
					pb.quadTo(AttributeValueParser.parseFormulaOperand(pts.get(0).xCoord),
							AttributeValueParser.parseFormulaOperand(pts.get(0).yCoord),
							AttributeValueParser.parseFormulaOperand(pts.get(1).xCoord),
							AttributeValueParser.parseFormulaOperand(pts.get(1).yCoord));
				} else if (c instanceof Path2DCubicBezierTo) {
					// A cubic curve reads three points: two control points and then the end point.
					Path2DCubicBezierTo mt = (Path2DCubicBezierTo) c;
					List<AdjPoint2D> pts = mt.points;
					pb.cubicTo(AttributeValueParser.parseFormulaOperand(pts.get(0).xCoord),
							AttributeValueParser.parseFormulaOperand(pts.get(0).yCoord),
							AttributeValueParser.parseFormulaOperand(pts.get(1).xCoord),
							AttributeValueParser.parseFormulaOperand(pts.get(1).yCoord),
							AttributeValueParser.parseFormulaOperand(pts.get(2).xCoord),
							AttributeValueParser.parseFormulaOperand(pts.get(2).yCoord));
				}
			}
		}
		// Called once after every subpath has been replayed.
		return pb.build();
	}

	/**
	 * Fills a group builder from the group's own properties and then converts each child into an
	 * element attached with setChild in document order. Nested groups recurse back into this
	 * method with their own builder. Every shape id is parsed and reserved in the generator keyed
	 * by ownerClass and shapeIdPrefix plus "Shape", so the ids of a whole tree share one sequence.
	 */
	private void convertShape(GroupShapeBuilder shape, GroupShape s) {

		NonVisualDrawingProps drawingProps = s.nonVisualProps.drawingProps;
		String desc = drawingProps.descr;
		// The hidden flag is copied whether true or false, and nonVisualProps and drawingProps are
		// dereferenced without null checks.
		shape.setHidden(s.nonVisualProps.drawingProps.hidden);

		// Lock flags are copied only when a lock element exists; otherwise the builder keeps its
		// defaults.
		GroupLocking locks = s.nonVisualProps.groupLocks.groupShapeLocks;
		if (locks != null) {
			boolean noGroup = locks.noGrouping;
			shape.setNoGroup();
			shape.setNoUngrouping(locks.noUngrouping);
			shape.setNoSelect(locks.noSelect);
			shape.setNoRotation(locks.noRotation);
			shape.setNoChangeAspect(locks.noChangeAspect);
			shape.setNoMove(locks.noMove);
			shape.setNoResize(locks.noResize);
		}
		// Placeholder data is translated into a separate property set by
		// convertPlaceholderProperties and then attached whole.
		if (s.nonVisualProps.appProps.placeholder != null) {
			PlaceholderPropertySet placeholderProp = new PlaceholderPropertySet();
			convertPlaceholderProperties(placeholderProp,
					s.nonVisualProps.appProps.placeholder);
			shape.setPlaceholder(placeholderProp);
		}

		String blackWhiteMode = s.groupProps.blackWhiteMode;
		if (blackWhiteMode != null) {
			shape.setBlackWhiteMode(AttributeValueParser
					.parseColorMode(blackWhiteMode));
		}

		// When a transform is present, rotation and both flips are always written. Offset,
		// extents, child offset and child extents are each written only if present. Every
		// coordinate is narrowed to int with a cast, so 914400 passes through unchanged while
		// values outside the int range wrap around.
		if (s.groupProps.transform != null) {
			ShapePropertySet p = new ShapePropertySet();
			p.set(2001,
					new IndexValue(s.groupProps.transform.rotation));
			p.set(2002,
					BoolProperty.of(s.groupProps.transform.flipHorizontal));
			p.set(2003,
					BoolProperty.of(s.groupProps.transform.flipVertical));
			if (s.groupProps.transform.offset != null) {
				p.set(2004,
						Width.of(2, (int) s.groupProps.transform.offset.pointX));
				p.set(2005,
						Width.of(2, (int) s.groupProps.transform.offset.pointY));
			}
			if (s.groupProps.transform.extents != null) {
				p.set(2006, Width.of(2, (int) s.groupProps.transform.extents.width));
				p.set(2007, Width.of(2, (int) s.groupProps.transform.extents.height));
			}
			// Child offset and child extents exist only on group transforms. The shape, connector,
			// picture and frame transforms below carry just offset and extent.
			if (s.groupProps.transform.childOffset != null) {
				p.set(2008, Width.of(2, (int) s.groupProps.transform.childOffset.pointX));
				p.set(2009, Width.of(2, (int) s.groupProps.transform.childOffset.pointY));
			}
			if (s.groupProps.transform.childExtents != null) {
				p.set(2010, Width.of(2, (int) s.groupProps.transform.childExtents.width));
				p.set(2011, Width.of(2, (int) s.groupProps.transform.childExtents.height));
			}
			shape.setShapeProperties(p);
		}

		// This converter handles the group fill and is reused for the table properties and table
		// cells of any frame children converted in this call.
		PropertyConverter converter = new PropertyConverter(relations, styleSheet,
				relationMap);

		// A null result means the converter produced nothing to set, and then the builder is left
		// untouched.
		LevelProperty prop = converter.convert(s.groupProps);
		if (prop != null) {
			shape.setPropertyValue(prop);
		}

		// Each recognised child kind assigns child and falls through to setChild at the end.
		// Unrecognised element types hit continue and are dropped without taking an id.
		for (ElementHandler2 shape1 : s.shapes) {
			ShapeElement child;
			if (shape1 instanceof Shape) {
				CharacterPropertyBlock charb;
				Shape sh = (Shape) shape1;
				NonVisualDrawingProps dprs = sh.nonVisualShapeProperties.nonVisualDrawingProps;
				String name = dprs.name;
				// Text shapes use the same generator scope as groups, frames, connectors and
				// pictures, so all shape ids in the tree come from one sequence.
				GeneratorKey shapeelementId = GeneratorKey
						.of(ownerClass, shapeIdPrefix+"Shape");
				// One SequenceGenerator per (ownerClass, shapeIdPrefix + "Shape") scope is created
				// lazily, starting at 0. Every branch below repeats this check so whichever shape
				// kind comes first creates it.
				if (context.getGenerators().getGenerator(shapeelementId) == null) {
					context.getGenerators().register(shapeelementId, new SequenceGenerator(0L));
				}
				// The file's numeric shapeId is turned into a decimal string and parsed into a
				// SequenceId, then reserved in the same generator that serves this scope.
				SequenceId id = context.getGenerators()
						.getGenerator(shapeelementId)
						.parse(String.valueOf(dprs.shapeId));
				context.getGenerators().getGenerator(shapeelementId).reserve(id);
				TextElementFactory child1 = new TextElementFactory(id, name);
				// The shape's useBgFill flag becomes the factory's inverted setting.
				boolean inverted = sh.useBgFill;
				child1.setInverted(inverted);

				String desc1 = sh.nonVisualShapeProperties.nonVisualDrawingProps.descr;
				child1.setHidden(sh.nonVisualShapeProperties.nonVisualDrawingProps.hidden);

				// Every lock flag is copied only when the locks element exists.
				ShapeLocking locks1 = sh.nonVisualShapeProperties.shapeLocks.spLocks;
				if (locks1 != null) {
					boolean noGroup = locks1.noGroup;
					child1.setNoGroup();
					child1.setNoSelect(sh.nonVisualShapeProperties.shapeLocks.spLocks.noSelect);
					child1.setNoRotate(sh.nonVisualShapeProperties.shapeLocks.spLocks.noRotate);
					child1.setNoChangeAspect(sh.nonVisualShapeProperties.shapeLocks.spLocks.noChangeAspect);
					child1.setNoMove(sh.nonVisualShapeProperties.shapeLocks.spLocks.noMove);
					child1.setNoResize(sh.nonVisualShapeProperties.shapeLocks.spLocks.noResize);
					child1.setNoEditPoints(sh.nonVisualShapeProperties.shapeLocks.spLocks.noEditPoints);
					child1.setNoAdjustHandles(sh.nonVisualShapeProperties.shapeLocks.spLocks.noAdjustHandles);
					child1.setNoChangeArrowheads(sh.nonVisualShapeProperties.shapeLocks.spLocks.noChangeArrowheads);
					child1.setNoChangeShapeType(sh.nonVisualShapeProperties.shapeLocks.spLocks.noChangeShapeType);
					child1.setNoTextEdit(sh.nonVisualShapeProperties.shapeLocks.spLocks.noTextEdit);
				}

				// Placeholder properties are built the same way as for groups, frames, connectors
				// and pictures.
				if (sh.nonVisualShapeProperties.nonVisualProperties.placeholder != null) {
					PlaceholderPropertySet placeholderProp = new PlaceholderPropertySet();
					convertPlaceholderProperties(placeholderProp,
							sh.nonVisualShapeProperties.nonVisualProperties.placeholder);
					child1.setPlaceholder(placeholderProp);
				}
				ShapeProperties prs = sh.shapeProperties;

				String blackWhiteMode1 = prs.blackWhiteMode;
				if (blackWhiteMode1 != null) {
					child1.setBlackWhiteMode(AttributeValueParser
							.parseColorMode(blackWhiteMode1));
				}

				// Shape transforms carry only offset and extent; rotation and flips are always
				// written when the transform exists.
				if (prs.transform != null) {
					ShapePropertySet p = new ShapePropertySet();
					p.set(2001,
							new IndexValue(prs.transform.rotation));
					p.set(2002,
							BoolProperty.of(prs.transform.flipHorizontal));
					p.set(2003,
							BoolProperty.of(prs.transform.flipVertical));
					if (prs.transform.offset != null) {
						p.set(2004, Width.of(2, (int) prs.transform.offset.pointX));
						p.set(2005, Width.of(2, (int) prs.transform.offset.pointY));
					}
					if (prs.transform.extent != null) {
						p.set(2006, Width.of(2, (int) prs.transform.extent.width));
						p.set(2007, Width.of(2, (int) prs.transform.extent.height));
					}
					child1.setShapeProperties(p);
				}

				// Custom geometry takes precedence over preset geometry. When neither is present
				// no geometry is set on the factory.
				CustomGeometry2D custGeom = prs.customGeometry;
				if (custGeom != null) {
					ShapePath path = convertPath(custGeom);
					CustomGeometry prop1 = new CustomGeometry(path);
					child1.setGeometry(prop1);
				} else {
					PresetGeometry2D prstGeom = prs.presetGeometry;
					if (prstGeom != null) {
						PresetGeometry prop1;
						// A preset with adjust values gets its guides evaluated into a
						// name-to-value map by fillGuideMap. Without adjust values only the preset
						// name is passed.
						if (prs.presetGeometry.avList != null) {
							Map guideMap = new HashMap();
							fillGuideMap(guideMap,
									prs.presetGeometry.avList.guides);
							PresetGeometryDefinition def = new PresetGeometryDefinition(
									prs.presetGeometry.preset, guideMap);
							prop1 = new PresetGeometry(def);
						} else {
							PresetGeometryDefinition def = new PresetGeometryDefinition(
									prstGeom.preset);
							prop1 = new PresetGeometry(def);
						}
						child1.setGeometry(prop1);
					}
				}

				// A fresh converter turns the shape properties into a fill value; a null result
				// leaves the factory without one.
				LevelProperty prop1 = new PropertyConverter(relations, styleSheet,
						relationMap).convert(prs);
				if (prop1 != null) {
					child1.setPropertyValue(prop1);
				}

				// The outline is converted separately by LinePropertyConverter and stored only
				// when that conversion yields a non-null set.
				LineProperties ln = prs.outline;
				if (ln != null) {
					LinePropertySet collection = LinePropertyConverter.convert(ln);
					if (collection != null) {
						child1.setPropertyCollection(collection);
					}
				}

				// The style holds the line, fill and font references that applyShapeEvents
				// attaches; every one of them must be present, because they are read without null
				// checks.
				ShapeStyle style = sh.shapeStyle;
				if (style != null) {
					applyShapeEvents(child1, style);
				}

				// create must come after every factory setter: the text body below is written into
				// the returned element's text source and property lists, not into the factory.
				TextElementContext secondoryCharacterProperties = child1.create(context);
				child = secondoryCharacterProperties;
				// This block is created once per shape and reused by every paragraph of the shape
				// that has end-paragraph run properties.
				charb = new CharacterPropertyBlock();

				// A shape without a text body gets no text at all, not even a placeholder
				// character.
				TextBodyHandler rtf = sh.textBody;
				if (rtf != null) {
					TextBodyPropertiesHandler bodyPr = rtf.bodyPr;
					ParagraphPropertyContainer paraprops = secondoryCharacterProperties
							.getCharProps();
					// bodyPr is read without a null check. Each body property below is written
					// only when it differs from zero, false or null, so an explicit zero inset or
					// zero rotation is treated the same as an absent one.
					int rot = bodyPr.rot;
					if (rot != 0) {
						paraprops.set(1901,
								new IndexValue(rot));
					}
					boolean spcFirstLastPara = bodyPr.spcFirstLastPara;
					if (spcFirstLastPara) {
						paraprops.set(1902, BoolProperty
								.of(spcFirstLastPara));
					}
					String vertOverflow = bodyPr.vertOverflow;
					if (vertOverflow != null) {
						paraprops.set(1904,
								BulletSizeModeProperty
										.of(AttributeValueParser
												.parseTextOverflow(vertOverflow)));
					}

					String horzOverflow = bodyPr.horzOverflow;
					if (horzOverflow != null) {
						paraprops.set(1903,
								BulletSizeModeProperty
										.of(AttributeValueParser
												.parseTextOverflow(horzOverflow)));
					}

					String vert = bodyPr.vert;
					if (vert != null) {
						paraprops.set(1905,
								BulletSizeModeProperty
										.of(AttributeValueParser.parseTextDirection(vert)));
					}

					// Only "none", stored as false, and "square", stored as true, are recognised;
					// any other wrap value leaves the property unset.
					String wrap = bodyPr.wrap;
					if (wrap != null) {
						BoolProperty convertedWrap = null;
						if ("none".equals(wrap)) {
							convertedWrap = BoolProperty.of(false);
							paraprops.set(1906, convertedWrap);
						} else if ("square".equals(bodyPr.wrap)) {
							convertedWrap = BoolProperty.of(true);
							paraprops.set(1906, convertedWrap);
						}
					}

					int leftInset = bodyPr.leftInset;
					if (leftInset != 0) {
						paraprops.set(1907, Width.of(2,
								leftInset));
					}

					int topInset = bodyPr.topInset;
					if (topInset != 0) {
						paraprops.set(1908, Width.of(2,
								topInset));
					}

					int rightInset = bodyPr.rightInset;
					if (rightInset != 0) {
						paraprops.set(1909, Width.of(2,
								rightInset));
					}
					int bottomInset = bodyPr.bottomInset;
					if (bottomInset != 0) {
						paraprops.set(1910, Width.of(2,
								bottomInset));
					}

					int numColumns = bodyPr.numColumns;
					if (numColumns != 0) {
						paraprops.set(1911, BulletTypeProperty.of(numColumns));
					}

					int columnSpacing = bodyPr.columnSpacing;
					if (columnSpacing != 0) {
						paraprops.set(1912, Width.of(2, columnSpacing));
					}

					boolean rtlColumns = bodyPr.rtlColumns;
					if (rtlColumns) {
						paraprops.set(1913, BoolProperty.of(rtlColumns));
					}

					boolean fromWordArt = bodyPr.fromWordArt;
					if (fromWordArt) {
						paraprops.set(1914, BoolProperty.of(fromWordArt));
					}

					String anchor = bodyPr.anchor;
					if (anchor != null) {
						paraprops
								.set(1915,
										BulletSizeModeProperty
												.of(AttributeValueParser
														.parseTextAnchor(anchor)));
					}

					boolean anchorCtr = bodyPr.anchorCtr;
					if (anchorCtr) {
						paraprops.set(1916, BoolProperty.of(anchorCtr));
					}

					boolean forceAA = bodyPr.forceAA;
					if (forceAA) {
						paraprops.set(1918, BoolProperty.of(forceAA));
					}

					boolean upright = bodyPr.upright;
					if (upright) {
						paraprops.set(1917, BoolProperty.of(upright));
					}

					// Exactly one autofit mode is recorded, chosen in the order noAutofit, then
					// normAutofit, then spAutoFit. If none is present nothing is written.
					AutoFitType autoFit;
					if (bodyPr.noAutofit != null) {
						autoFit = AutoFitType.NoFix;
						paraprops.set(1919,
								BulletSizeModeProperty.of(autoFit));
					} else {
						if (bodyPr.normAutofit != null) {
							paraprops.set(1919,
									BulletSizeModeProperty
											.of(AutoFitType.NormalScaleFix));

							// Font scale and line-spacing reduction belong only to normal autofit,
							// and each is skipped when it is zero.
							int fontScale = bodyPr.normAutofit.fontScale;
							if (fontScale != 0) {
								paraprops.set(1920, IntProperty.of(fontScale));
							}
							int lineReduction = bodyPr.normAutofit.lnSpcReduction;
							if (lineReduction != 0) {
								paraprops.set(1921,
										IntProperty.of(lineReduction));
							}
						} else {
							if (bodyPr.spAutoFit != null) {
								autoFit = AutoFitType.ShapeFix;
								paraprops.set(1919,
										BulletSizeModeProperty.of(autoFit));

							}
						}
					}

					// The list style's default paragraph properties and its nine level entries are
					// each converted into their own ByteStream. They are stored under consecutive
					// keys: the default at 804 and levels one to nine at 805 to 813.
					TextListStyleHandler lstStyle = sh.textBody.lstStyle;
					if (lstStyle != null) {
						if (lstStyle.defPPr != null) {
							ByteStream paraPr = new ByteStream();
							convertParagraphProperties(sh.textBody.lstStyle.defPPr, paraPr);
							secondoryCharacterProperties.getParaProps().set(804,
									ValueHolder.of(paraPr));
						}
						if (sh.textBody.lstStyle.level1Props != null) {
							ByteStream paraPr = new ByteStream();
							convertParagraphProperties(sh.textBody.lstStyle.level1Props, paraPr);
							secondoryCharacterProperties.getParaProps().set(805,
									ValueHolder.of(paraPr));
						}
						if (sh.textBody.lstStyle.level2Props != null) {
							ByteStream paraPr = new ByteStream();
							convertParagraphProperties(sh.textBody.lstStyle.level2Props, paraPr);
							secondoryCharacterProperties.getParaProps().set(806,
									ValueHolder.of(paraPr));
						}
						if (sh.textBody.lstStyle.level3Props != null) {
							ByteStream paraPr = new ByteStream();
							convertParagraphProperties(sh.textBody.lstStyle.level3Props, paraPr);
							secondoryCharacterProperties.getParaProps().set(807,
									ValueHolder.of(paraPr));
						}
						if (sh.textBody.lstStyle.level4Props != null) {
							ByteStream paraPr = new ByteStream();
							convertParagraphProperties(sh.textBody.lstStyle.level4Props, paraPr);
							secondoryCharacterProperties.getParaProps().set(808,
									ValueHolder.of(paraPr));
						}
						if (sh.textBody.lstStyle.level5Props != null) {
							ByteStream paraPr = new ByteStream();
							convertParagraphProperties(sh.textBody.lstStyle.level5Props, paraPr);
							secondoryCharacterProperties.getParaProps().set(809,
									ValueHolder.of(paraPr));
						}
						if (sh.textBody.lstStyle.level6Props != null) {
							ByteStream paraPr = new ByteStream();
							convertParagraphProperties(sh.textBody.lstStyle.level6Props, paraPr);
							secondoryCharacterProperties.getParaProps().set(810,
									ValueHolder.of(paraPr));
						}
						if (sh.textBody.lstStyle.level7Props != null) {
							ByteStream paraPr = new ByteStream();
							convertParagraphProperties(sh.textBody.lstStyle.level7Props, paraPr);
							secondoryCharacterProperties.getParaProps().set(811,
									ValueHolder.of(paraPr));
						}
						if (sh.textBody.lstStyle.level8Props != null) {
							ByteStream paraPr = new ByteStream();
							convertParagraphProperties(sh.textBody.lstStyle.level8Props, paraPr);
							secondoryCharacterProperties.getParaProps().set(812,
									ValueHolder.of(paraPr));
						}
						if (sh.textBody.lstStyle.level9Props != null) {
							ByteStream paraPr = new ByteStream();
							convertParagraphProperties(sh.textBody.lstStyle.level9Props, paraPr);
							secondoryCharacterProperties.getParaProps().set(813,
									ValueHolder.of(paraPr));
						}

					}

					// Paragraphs are flattened into the element's single text source. For example,
					// if "Hi" is already there and a run "there" is appended, the length becomes 7
					// and the run's span is inserted at 6, the index of its last character. The
					// paragraph entry then goes at the last character of its final run.
					for (TextParagraphHandler p1 : (List<TextParagraphHandler>) sh.textBody.paragraphs) {
						TextParagraphProperties pPr = p1.pPr;
						ByteStream paraPr = new ByteStream();
						if (pPr != null) {
							convertParagraphProperties(pPr, paraPr);
						}
						// runs is read without a null check, so each paragraph handler must supply
						// a list, even an empty one.
						List<? extends ElementHandler2> runs = p1.runs;
						if (runs.size() == 0) {
							// An empty paragraph still gets one placeholder run
							ParagraphPropertyContainer container = new CharacterPropertyBlock();
							container.set(132,
									BulletSizeModeProperty.of(TextRunType.EmptyText));
							// The single space gives the empty paragraph a character position, so
							// both the span and the paragraph entry anchor to it. Without it an
							// empty first paragraph would compute an insert index of -1.
							secondoryCharacterProperties.getTextSource().append(
									String.valueOf(' '));
							secondoryCharacterProperties.getSpanList().insert(
									container,
									secondoryCharacterProperties.getTextSource().length() - 1);
						} else {
							for (ElementHandler2 run : runs) {
								// A regular run whose text value is null still takes one space,
								// marked EmptyText, so its span has a character to anchor to.
								if (RegularTextRun.class.isInstance(run)) {
									RegularTextRun regularRun = (RegularTextRun) run;
									CharacterPropertyBlock runCharProp = new CharacterPropertyBlock();

									String text = regularRun.text.value;
									AppendableText src = secondoryCharacterProperties
											.getTextSource();
									if (text != null) {
										src.append(text);
									} else {
										src.append(String.valueOf(' '));
										runCharProp
												.set(132,
														BulletSizeModeProperty
																.of(TextRunType.EmptyText));
									}
									TextCharacterPropertiesHandler rPr = regularRun.runProperties;
									if (rPr != null) {
										convertCharacterProperties(rPr,
												runCharProp);
									}
									// The insert uses the length after the append above, so the
									// span lands on the run's own last character.
									secondoryCharacterProperties
											.getSpanList()
											.insert(runCharProp,
													secondoryCharacterProperties
															.getTextSource()
															.length() - 1);
									// Skips the shared insert at the bottom of the loop, because
									// this branch has already inserted its span.
									continue;
								}
								CharacterPropertyBlock runCharProp;
								// A line break adds one space and a span marked Br; its own run
								// properties are applied on top when present.
								if (TextLineBreakHandler.class
										.isInstance(run)) {
									TextLineBreakHandler regularRun = (TextLineBreakHandler) run;
									runCharProp = new CharacterPropertyBlock();
									runCharProp
											.set(132,
													BulletSizeModeProperty
															.of(TextRunType.Br));

									secondoryCharacterProperties.getTextSource()
											.append(String.valueOf(' '));

									TextCharacterPropertiesHandler rPr = regularRun.rPr;
									if (rPr != null) {
										convertCharacterProperties(rPr,
												runCharProp);
									}
								} else if (TextFieldHandler.class
										.isInstance(run)) {
									TextFieldHandler regularRun = (TextFieldHandler) run;
									runCharProp = new CharacterPropertyBlock();

									ByteStream pRPr = new ByteStream();

									TextCharacterPropertiesHandler rPr = regularRun.rPr;
									if (rPr != null) {
										convertCharacterProperties(rPr,
												runCharProp);
									}
									TextParagraphProperties pPr1 = regularRun.pPr;
									if (pPr1 != null) {
										convertParagraphProperties(pPr1, pRPr);
									}

									String text = regularRun.text.value;
									if (text != null) {
										secondoryCharacterProperties.getTextSource()
												.append(text);
									} else {
										secondoryCharacterProperties.getTextSource()
												.append(String.valueOf(' '));
										runCharProp
												.set(132,
														BulletSizeModeProperty
																.of(TextRunType.EmptyText));

									}
								} else {
									// Run types other than regular text, line breaks and fields
									// neither add text nor insert a span.
									continue;
								}
								secondoryCharacterProperties
										.getSpanList()
										.insert(runCharProp,
												secondoryCharacterProperties
														.getTextSource()
														.length() - 1);
							}
						}

						// End-paragraph run properties are converted into the shape-wide block and
						// stored in this paragraph's properties.
						TextCharacterPropertiesHandler cProp = p1.endParaRPr;
						if (cProp != null) {
							convertCharacterProperties(cProp, charb);
							paraPr.set(221,
									ValueHolder.of(charb));
						}
						// The paragraph entry goes at the final character of the paragraph. With
						// paragraphs "ab" and "c", the entries go at indexes 1 and 2.
						secondoryCharacterProperties
								.getParagraphList()
								.insert(paraPr,
										secondoryCharacterProperties
												.getTextSource().length() - 1);
					}
				}
			} else if (shape1 instanceof GroupShape) {
				// A nested group gets its own builder, is filled by recursing into this method,
				// and is created before being attached to the parent.
				GroupShape s1 = (GroupShape) shape1;
				GeneratorKey elementId = GeneratorKey
						.of(ownerClass, shapeIdPrefix+"Shape");
				if (context.getGenerators().getGenerator(elementId) == null) {
					context.getGenerators().register(elementId, new SequenceGenerator(0L));
				}
				SequenceId id = context.getGenerators()
						.getGenerator(elementId)
						.parse(String.valueOf(s1.nonVisualProps.drawingProps.shapeId));
				context.getGenerators().getGenerator(elementId).reserve(id);
				GroupShapeBuilder child1 = new GroupShapeBuilder(id, s1.nonVisualProps.drawingProps.name);

				convertShape(child1, s1);

				child = child1.create(context);
			} else if (shape1 instanceof GraphicalObjectFrame) {
				// The id is parsed and reserved before the table check, so a frame without a table
				// still reserves its id even though it is then skipped.
				GraphicalObjectFrame s1 = (GraphicalObjectFrame) shape1;
				GeneratorKey elementId = GeneratorKey
						.of(ownerClass, shapeIdPrefix+"Shape");
				if (context.getGenerators().getGenerator(elementId) == null) {
					context.getGenerators().register(elementId, new SequenceGenerator(0L));
				}
				SequenceId id = context.getGenerators()
						.getGenerator(elementId)
						.parse(String.valueOf(s1.nonVisualProps.drawingProps.shapeId));
				context.getGenerators().getGenerator(elementId).reserve(id);
				Table table = s1.graphic.graphicData.table;
				if (table == null) {
					continue;
				}
				TableElementFactory factory = new TableElementFactory(id,
						s1.nonVisualProps.drawingProps.name);
				String desc1 = s1.nonVisualProps.drawingProps.descr;
				boolean hidden = s1.nonVisualProps.drawingProps.hidden;
				// Frame lock flags are applied only when true; false values leave the factory's
				// defaults in place.
				if (hidden) {
					factory.setHidden(hidden);
				}
				GraphicalObjectFrameLocking locks1 = s1.nonVisualProps.graphicFrameLocks.graphicFrameLocks;
				if (locks1 != null) {
					if (locks1.noGroup) {
						factory.setNoGroup();
					}
					boolean noDrilldown = locks1.noDrilldown;
					if (noDrilldown) {
						factory.setNoDrilldown(noDrilldown);
					}
					boolean noSelect = locks1.noSelect;
					if (noSelect) {
						factory.setNoSelect(noSelect);
					}
					boolean noChangeAspect = locks1.noChangeAspect;
					if (noChangeAspect) {
						factory.setNoChangeAspect(noChangeAspect);
					}

					boolean noMove = locks1.noMove;
					if (noMove) {
						factory.setNoMove(noMove);
					}

					boolean noResize = locks1.noResize;
					if (noResize) {
						factory.setNoResize(noResize);
					}
				}

				if (s1.nonVisualProps.appProps.placeholder != null) {
					PlaceholderPropertySet placeholderProp = new PlaceholderPropertySet();
					convertPlaceholderProperties(placeholderProp,
							s1.nonVisualProps.appProps.placeholder);
					factory.setPlaceholder(placeholderProp);
				}

				// The frame transform is read without a null check; rotation and flips are always
				// written, while offset and extent are written only if present.
				ShapePropertySet p = new ShapePropertySet();
				p.set(2001,
						new IndexValue(s1.transform.rotation));
				p.set(2002, BoolProperty.of(s1.transform.flipHorizontal));
				p.set(2003,
						BoolProperty.of(s1.transform.flipVertical));
				if (s1.transform.offset != null) {
					p.set(2004, Width.of(2, (int) s1.transform.offset.pointX));
					p.set(2005, Width.of(2, (int) s1.transform.offset.pointY));
				}
				if (s1.transform.extent != null) {
					p.set(2006, Width.of(2, (int) s1.transform.extent.width));
					p.set(2007, Width.of(2, (int) s1.transform.extent.height));
				}
				factory.setShapeProperties(p);

				// Table flags are stored only when true, so a false flag and a missing flag look
				// the same downstream.
				if (table.tableProperties != null) {
					TablePropertySet properties = new TablePropertySet();
					TableProperties tableProperties = table.tableProperties;
					boolean rtl = tableProperties.rtl;
					if (rtl) {
						properties.set(1001,
								BoolProperty.of(rtl));
					}

					boolean firstRow = tableProperties.firstRow;
					if (firstRow) {
						properties.set(1002,
								BoolProperty.of(firstRow));
					}

					boolean firstCol = tableProperties.firstCol;
					if (firstCol) {
						properties.set(1003,
								BoolProperty.of(firstCol));
					}

					boolean lastRow = tableProperties.lastRow;
					if (lastRow) {
						properties.set(1004,
								BoolProperty.of(lastRow));
					}

					boolean lastCol = tableProperties.lastCol;
					if (lastCol) {
						properties.set(1005,
								BoolProperty.of(lastCol));
					}
					boolean bandRow = tableProperties.bandRow;
					if (bandRow) {
						properties.set(1006,
								BoolProperty.of(bandRow));
					}

					boolean bandCol = tableProperties.bandCol;
					if (bandCol) {
						properties.set(1007,
								BoolProperty.of(bandCol));					
					}

					if (converter.convert(tableProperties) != null) {
						properties.set(1008,
								converter.convert(tableProperties));
					}

					// An inline table style takes precedence over a style id. When neither is set
					// the table has no style reference.
					if (tableProperties.tableStyle != null) {
						// Store the converted table style in the table properties
						properties.set(
								1010, 
								StyleReference.of(  ContextResolvedValue.of(ValueHolder.of(new InteractionListReader().buildObjectEntry(tableProperties.tableStyle)))  )   );
					} else {
						if (tableProperties.tableStyleId != null) {
							GuidType guidType = tableProperties.tableStyleId;
							// The braces around the GUID are turned into spaces and trimmed off.
							// UUID.fromString throws IllegalArgumentException if what is left is
							// not a valid UUID.
							UUID guid = UUID.fromString(guidType.value.replace('{', ' ').replace('}', ' ').trim());

							// The reference keeps this translator and the GUID, so it can be
							// resolved after conversion.
							StyleReference	p1 = StyleReference.of(  new GuidReference(this, guid)  );
							properties.set(
									1010, 
									p1);
							
						}
					}
					
					factory.setTableProperties(properties);
				}

				// The table element is built before its rows, because convertTableRows writes cell
				// text, cells and rows into the built element's lists.
				TableElementContext elem = factory.build(context);
				child = elem;

				convertTableRows(elem, table.tableGrid, table, converter);
			} else if (shape1 instanceof Connector) {
				// Connectors take the same id path as the other shapes; they also record the
				// shapes they attach to.
				Connector s1 = (Connector) shape1;
				GeneratorKey elementId = GeneratorKey
						.of(ownerClass, shapeIdPrefix+"Shape");
				if (context.getGenerators().getGenerator(elementId) == null) {
					context.getGenerators().register(elementId, new SequenceGenerator(0L));
				}
				SequenceId id = context.getGenerators()
						.getGenerator(elementId)
						.parse(String.valueOf(s1.nvCxnSpPr.cNvPr.shapeId));
				context.getGenerators().getGenerator(elementId).reserve(id);
				ConnectorBuilder child1 = new ConnectorBuilder(id,
						s1.nvCxnSpPr.cNvPr.name);

				ConnectorLocking locks1 = s1.nvCxnSpPr.cNvCxnSpPr.connectionShapeLocks;
				if (locks1 != null) {
					boolean noGroup = locks1.noGroup;
					child1.setNoGroup();
					child1.setNoSelect(s1.nvCxnSpPr.cNvCxnSpPr.connectionShapeLocks.noSelect);
					child1.setNoRotate(s1.nvCxnSpPr.cNvCxnSpPr.connectionShapeLocks.noRotate);
					child1.setNoChangeAspect(s1.nvCxnSpPr.cNvCxnSpPr.connectionShapeLocks.noChangeAspect);
					child1.setNoMove(s1.nvCxnSpPr.cNvCxnSpPr.connectionShapeLocks.noMove);
					child1.setNoResize(s1.nvCxnSpPr.cNvCxnSpPr.connectionShapeLocks.noResize);
					child1.setNoEditPoints(s1.nvCxnSpPr.cNvCxnSpPr.connectionShapeLocks.noEditPoints);
					child1.setNoAdjustHandles(s1.nvCxnSpPr.cNvCxnSpPr.connectionShapeLocks.noAdjustHandles);
					child1.setNoChangeArrowheads(s1.nvCxnSpPr.cNvCxnSpPr.connectionShapeLocks.noChangeArrowheads);
					child1.setNoChangeShapeType(s1.nvCxnSpPr.cNvCxnSpPr.connectionShapeLocks.noChangeShapeType);
				}

				// The connected shape's id is parsed in the same scope as shape ids but not
				// reserved. The connection site index is narrowed to int.
				if (s1.nvCxnSpPr.cNvCxnSpPr.startConnection != null) {
					GeneratorKey elementIdu = GeneratorKey
							.of(ownerClass, shapeIdPrefix+"Shape");
					if (context.getGenerators().getGenerator(elementIdu) == null) {
						context.getGenerators().register(elementIdu, new SequenceGenerator(0L));
					}
					child1.addConnection(
							context.getGenerators().getGenerator(elementIdu)
									.parse(String.valueOf(s1.nvCxnSpPr.cNvCxnSpPr.startConnection.connectionId)),
							(int) s1.nvCxnSpPr.cNvCxnSpPr.startConnection.connectionIdx);
				}
				if (s1.nvCxnSpPr.cNvCxnSpPr.endConnection != null) {
					GeneratorKey elementIdu = GeneratorKey
							.of(ownerClass, shapeIdPrefix+"Shape");
					if (context.getGenerators().getGenerator(elementIdu) == null) {
						context.getGenerators().register(elementIdu, new SequenceGenerator(0L));
					}
					child1.addConnection(
							context.getGenerators().getGenerator(elementIdu)
									.parse(String.valueOf(s1.nvCxnSpPr.cNvCxnSpPr.endConnection.connectionId)),
							(int) s1.nvCxnSpPr.cNvCxnSpPr.endConnection.connectionIdx);
				}

				if (s1.nvCxnSpPr.nvPr.placeholder != null) {
					PlaceholderPropertySet placeholderProp = new PlaceholderPropertySet();
					convertPlaceholderProperties(placeholderProp,
							s1.nvCxnSpPr.nvPr.placeholder);
					child1.setPlaceholder(placeholderProp);
				}
				ShapeProperties prs = s1.spPr;

				String blackWhiteMode1 = prs.blackWhiteMode;
				if (blackWhiteMode1 != null) {
					child1.setBlackWhiteMode(AttributeValueParser
							.parseColorMode(blackWhiteMode1));
				}

				if (prs.transform != null) {
					ShapePropertySet p = new ShapePropertySet();
					p.set(2001,
							new IndexValue(prs.transform.rotation));
					p.set(2002, BoolProperty.of(prs.transform.flipHorizontal));
					p.set(2003,
							BoolProperty.of(prs.transform.flipVertical));
					if (prs.transform.offset != null) {
						p.set(2004, Width.of(2, (int) prs.transform.offset.pointX));
						p.set(2005, Width.of(2, (int) prs.transform.offset.pointY));
					}
					if (prs.transform.extent != null) {
						p.set(2006, Width.of(2, (int) prs.transform.extent.width));
						p.set(2007, Width.of(2, (int) prs.transform.extent.height));
					}
					child1.setShapeProperties(p);
				}

				// Geometry follows the same precedence as for text shapes: custom geometry, then
				// preset geometry, then none.
				CustomGeometry2D custGeom = prs.customGeometry;
				if (custGeom != null) {
					ShapePath path = convertPath(custGeom);
					CustomGeometry prop1 = new CustomGeometry(path);
					child1.setGeometry(prop1);
				} else {
					PresetGeometry2D prstGeom = prs.presetGeometry;
					if (prstGeom != null) {
						PresetGeometry prop1;
						if (prs.presetGeometry.avList != null) {
							Map guideMap = new HashMap();
							fillGuideMap(guideMap,
									prs.presetGeometry.avList.guides);
							PresetGeometryDefinition def = new PresetGeometryDefinition(
									prs.presetGeometry.preset, guideMap);
							prop1 = new PresetGeometry(def);
						} else {
							PresetGeometryDefinition def = new PresetGeometryDefinition(
									prstGeom.preset);
							prop1 = new PresetGeometry(def);
						}
						child1.setGeometry(prop1);
					}
				}

				LevelProperty prop1 = new PropertyConverter(relations, styleSheet,
						relationMap).convert(prs);
				if (prop1 != null) {
					child1.setPropertyValue(prop1);
				}

				LineProperties ln = prs.outline;
				if (ln != null) {
					LinePropertySet ln1 = LinePropertyConverter.convert(ln);
					if (ln1 != null) {
						child1.setPropertyCollection(ln1);
					}
				}
				// Connector styles are attached through the same helper as text-shape styles, so
				// the same references are created.
				ShapeStyle style = s1.style;
				if (style != null) {
					applyShapeEvents(child1, style);
				}
				child = child1.create(context);

			} else if (shape1 instanceof Picture) {
				// Pictures take the same id path and add picture-specific locks, a blip fill and
				// preferRelativeResize.
				Picture s1 = (Picture) shape1;
				GeneratorKey elementId = GeneratorKey
						.of(ownerClass, shapeIdPrefix+"Shape");
				if (context.getGenerators().getGenerator(elementId) == null) {
					context.getGenerators().register(elementId, new SequenceGenerator(0L));
				}
				SequenceId id = context.getGenerators()
						.getGenerator(elementId)
						.parse(String.valueOf(s1.nonVisualPictureProperties.nonVisualDrawingProps.shapeId));
				context.getGenerators().getGenerator(elementId).reserve(id);
				PictureBuilder child1 = new PictureBuilder(id, s1.nonVisualPictureProperties.nonVisualDrawingProps.name);

				NonVisualDrawingProps drawingProps1 = s1.nonVisualPictureProperties.nonVisualDrawingProps;
				String desc1 = drawingProps1.descr;
				child1.setHidden(drawingProps1.hidden);

				// preferRelativeResize is read from the picture locks container even when the
				// inner lock element is null, so that container must always be present.
				child1.setPreferRelativeResize(s1.nonVisualPictureProperties.pictureLocks.preferRelativeResize);

				PictureLocking locks1 = s1.nonVisualPictureProperties.pictureLocks.picLocks;
				if (locks1 != null) {
					boolean noGroup = locks1.noGroup;
					child1.setNoGroup();
					child1.setNoSelect(s1.nonVisualPictureProperties.pictureLocks.picLocks.noSelect);
					child1.setNoRotate(s1.nonVisualPictureProperties.pictureLocks.picLocks.noRot);
					child1.setNoChangeAspect(s1.nonVisualPictureProperties.pictureLocks.picLocks.noChangeAspect);
					child1.setNoMove(s1.nonVisualPictureProperties.pictureLocks.picLocks.noMove);
					child1.setNoResize(s1.nonVisualPictureProperties.pictureLocks.picLocks.noResize);
					child1.setNoEditPoints(s1.nonVisualPictureProperties.pictureLocks.picLocks.noEditPoints);
					child1.setNoAdjustHandles(s1.nonVisualPictureProperties.pictureLocks.picLocks.noAdjustHandles);
					child1.setNoChangeArrowheads(s1.nonVisualPictureProperties.pictureLocks.picLocks.noChangeArrowheads);
					child1.setNoChangeShapeType(s1.nonVisualPictureProperties.pictureLocks.picLocks.noChangeShapeType);
					child1.setNoCrop(s1.nonVisualPictureProperties.pictureLocks.picLocks.noCrop);
				}

				if (s1.nonVisualPictureProperties.nonVisualProperties.placeholder != null) {
					PlaceholderPropertySet placeholderProp = new PlaceholderPropertySet();
					convertPlaceholderProperties(placeholderProp,
							s1.nonVisualPictureProperties.nonVisualProperties.placeholder);
					child1.setPlaceholder(placeholderProp);
				}

				// Makes sure a generator keyed by the bare prefix and created with "rId" exists,
				// then converts the blip fill. A picture without a blip gets no blip fill.
				if (s1.blipFill.blip != null) {
					GeneratorKey elementIdu = GeneratorKey
							.of(ownerClass, shapeIdPrefix);
					if (context.getGenerators().getGenerator(elementIdu) == null) {
						context.getGenerators().register(elementIdu, new SequenceGenerator(0L, "rId"));
					}
					child1.setBlipFill(new PropertyConverter(relations, styleSheet,
							relationMap).convert(s1.blipFill));
				}

				ShapeProperties prs = s1.shapeProperties;

				String blackWhiteMode1 = prs.blackWhiteMode;
				if (blackWhiteMode1 != null) {
					child1.setBlackWhiteMode(AttributeValueParser
							.parseColorMode(blackWhiteMode1));
				}

				if (prs.transform != null) {
					ShapePropertySet p = new ShapePropertySet();
					p.set(2001,
							new IndexValue(prs.transform.rotation));
					p.set(2002, BoolProperty.of(prs.transform.flipHorizontal));
					p.set(2003,
							BoolProperty.of(prs.transform.flipVertical));
					if (prs.transform.offset != null) {
						p.set(2004, Width.of(2, (int) prs.transform.offset.pointX));
						p.set(2005, Width.of(2, (int) prs.transform.offset.pointY));
					}
					if (prs.transform.extent != null) {
						p.set(2006, Width.of(2, (int) prs.transform.extent.width));
						p.set(2007, Width.of(2, (int) prs.transform.extent.height));
					}
					child1.setShapeProperties(p);
				}

				CustomGeometry2D custGeom = prs.customGeometry;
				if (custGeom != null) {
					ShapePath path = convertPath(custGeom);
					CustomGeometry prop1 = new CustomGeometry(path);
					child1.setGeometry(prop1);
				} else {
					PresetGeometry2D prstGeom = prs.presetGeometry;
					if (prstGeom != null) {
						PresetGeometry prop1;
						if (prs.presetGeometry.avList != null) {
							Map guideMap = new HashMap();
							fillGuideMap(guideMap,
									prs.presetGeometry.avList.guides);
							PresetGeometryDefinition def = new PresetGeometryDefinition(
									prs.presetGeometry.preset, guideMap);
							prop1 = new PresetGeometry(def);
						} else {
							PresetGeometryDefinition def = new PresetGeometryDefinition(
									prstGeom.preset);
							prop1 = new PresetGeometry(def);
						}
						child1.setGeometry(prop1);
					}
				}

				LevelProperty prop1 = new PropertyConverter(relations, styleSheet,
						relationMap).convert(prs);
				if (prop1 != null) {
					child1.setPropertyValue(prop1);
				}

				LineProperties ln = prs.outline;
				if (ln != null) {
					LinePropertySet ln1 = LinePropertyConverter.convert(ln);
					if (ln1 != null) {
						child1.setPropertyCollection(ln1);
					}
				}
				ShapeStyle style = s1.style;
				if (style != null) {
					applyShapeEvents(child1, style);
				}
				child = child1.create(context);

			} else {
				continue;
			}
			// Children are attached in document order; any child whose branch hit continue never
			// reaches this call.
			shape.setChild(child);
		}

	}

	/**
	 * Attaches three style references to a builder: the line and fill references with their matrix
	 * indices narrowed to int, and the font reference with its string index. Each reference holds
	 * this translator together with the original DrawingML element. All three references in the
	 * style are dereferenced, so a style missing any of them throws NullPointerException.
	 */
	private void applyShapeEvents(TextElementFactoryBase factory,
			ShapeStyle style) {
		int index = (int) style.lineReference.index;
		StyleMatrixReference mt = style.lineReference;
		IndexedLookupRef lineRef = new IndexedLookupRef(
				this, index, mt);
		factory.setLineReference(lineRef);

		index = (int) style.fillReference.index;
		mt = style.fillReference;
		DirectLookupRef fillRef = new DirectLookupRef(
				this, index, mt);
		factory.setFillReference(fillRef);

		String index1 = style.fontReference.index;
		FontReference mt1 = style.fontReference;
		ThemeFontReference fontRef = new ThemeFontReference(
				this, index1, mt1);
		factory.setFontReference(fontRef);
	}

	/**
	 * Writes a table's rows and cells into the built table element. Column widths come from the
	 * grid. A column counter advances for every cell, merged or not, so a cell's column always
	 * matches its grid position. Each written cell gets its text, its properties and a cell entry
	 * at its last character. Each row entry goes at the last character of the row's final written
	 * cell.
	 */
	private void convertTableRows(TableElementContext table, TableGrid grid,
			Table table2, PropertyConverter converter) {
		List<TableColumn> columns = grid.gridColumns;
		// Column widths are narrowed to int and indexed by grid position; a cell whose column or
		// span reaches past the grid throws ArrayIndexOutOfBoundsException.
		int[] columnWidths = new int[columns.size()];
		int i = 0;
		for (TableColumn column : columns) {
			columnWidths[i++] = (int) column.width;
		}

		for (TableRow row : (List<TableRow>) table2.rows) {
			/*
			 * One row property set per row; its cells are registered while
			 * walking the row
			 */
			int idx = 0;
			int height = (int) row.height;
			TableRowPropertySet properties = new TableRowPropertySet();

			// Each row stores only its height here; its cells are recorded in the separate cell
			// list.
			properties.set(1101, Width.of(2,
					height));

			// Write the cells
			for (TableCell cell : (List<TableCell>) row.cells) {
				// Horizontally merged continuation cells write nothing, but idx still advances
				// below so the next cell keeps its true column.
				if (!cell.hMerge) {
					int column = idx;

					CellPropertySet cellProperties = new CellPropertySet();

					Width columnWidth;
					// A spanning cell's width is the sum of the columns it covers. With widths
					// 100, 200 and 300, a first cell spanning two columns gets 300, the merged
					// second cell is skipped, and the third cell, at idx 2, gets 300.
					if (cell.gridSpan != 1) {
						cellProperties.set(504,
								BulletTypeProperty.of(cell.gridSpan));
						int width = 0;
						for (int i1 = 0; i1 < cell.gridSpan; ++i1) {
							width += columnWidths[column + i1];
						}
						columnWidth = Width.of(2, width);
					} else {
						columnWidth = Width.of(2, columnWidths[column]);
					}
					cellProperties.set(501, columnWidth);

					// A row span marks the first cell of a vertical merge. A vMerge cell is marked
					// as a continuation, and since that is set second it wins if both apply.
					if (cell.rowSpan != 1) {
						cellProperties
								.set(503,
										BulletSizeModeProperty
												.of(VerticalMerge.FIRSTMERGED));
					}
					if (cell.vMerge) {
						cellProperties
								.set(503,
										BulletSizeModeProperty
												.of(VerticalMerge.SUBMERGED));
					}

					// Cell text uses the same scheme as shape text: append first, then insert the
					// span and paragraph at the index of the last character.
					TextBodyHandler textBody = cell.textBody;
					if (textBody != null) {
						for (TextParagraphHandler p : (List<TextParagraphHandler>) textBody.paragraphs) {
							ByteStream paraProp = new ByteStream();

							TextParagraphProperties pPr = p.pPr;
							if (pPr != null) {
								convertParagraphProperties(pPr, paraProp);
							}

							List<? extends ElementHandler2> runs = p.runs;
							if (runs.size() == 0) {
								// An empty paragraph still gets one placeholder run
								ParagraphPropertyContainer container = new CharacterPropertyBlock();
								container
										.set(132,
												BulletSizeModeProperty
														.of(TextRunType.EmptyText));
								// The placeholder space keeps every cell paragraph anchored to a
								// real character, even in an empty cell at the start of the table.
								table.getTextSource().append(String.valueOf(' '));
								table.getSpanList()
										.insert(container,
												table.getTextSource().length() - 1);
							} else {
								for (ElementHandler2 run : runs) {
									if (RegularTextRun.class
											.isInstance(run)) {
										RegularTextRun regularRun = (RegularTextRun) run;
										CharacterPropertyBlock runCharProp = new CharacterPropertyBlock();

										String text = regularRun.text.value;
										if (text != null) {
											table.getTextSource().append(text);
										} else {
											table.getTextSource().append(
													String.valueOf(' '));
											runCharProp
													.set(132,
															BulletSizeModeProperty
																	.of(TextRunType.EmptyText));
										}

										TextCharacterPropertiesHandler rPr = regularRun.runProperties;
										if (rPr != null) {
											convertCharacterProperties(rPr,
													runCharProp);
										}

										table.getSpanList()
												.insert(runCharProp,
														table.getTextSource()
																.length() - 1);
										continue;
									}
									CharacterPropertyBlock runCharProp;
									if (TextLineBreakHandler.class
											.isInstance(run)) {
										TextLineBreakHandler regularRun = (TextLineBreakHandler) run;
										runCharProp = new CharacterPropertyBlock();
										runCharProp
												.set(132,
														BulletSizeModeProperty
																.of(TextRunType.Br));

										table.getTextSource().append(
												String.valueOf(' '));

										TextCharacterPropertiesHandler rPr = regularRun.rPr;
										if (rPr != null) {
											convertCharacterProperties(rPr,
													runCharProp);
										}
									} else if (TextFieldHandler.class
											.isInstance(run)) {
										TextFieldHandler regularRun = (TextFieldHandler) run;
										runCharProp = new CharacterPropertyBlock();

										ByteStream pRPr = new ByteStream();

										TextCharacterPropertiesHandler rPr = regularRun.rPr;
										if (rPr != null) {
											convertCharacterProperties(rPr,
													runCharProp);
										}

										TextParagraphProperties pPr1 = regularRun.pPr;
										if (pPr1 != null) {
											convertParagraphProperties(pPr1,
													pRPr);
										}

										String text = regularRun.text.value;
										if (text != null) {
											table.getTextSource().append(text);
										} else {
											table.getTextSource().append(
													String.valueOf(' '));
											runCharProp
													.set(132,
															BulletSizeModeProperty
																	.of(TextRunType.EmptyText));

										}
									} else {
										continue;
									}
									table.getSpanList()
											.insert(runCharProp,
													table.getTextSource()
															.length() - 1);
								}
							}

							// Cell paragraphs do not read end-paragraph run properties; only the
							// paragraph properties are stored.
							table.getParagraphList().insert(paraProp,
									table.getTextSource().length() - 1);
						}
					} else {
						// A cell with no text body still gets one EmptyText space and an empty
						// paragraph, so its cell entry below has a character to anchor to.
						ByteStream paraPr = new ByteStream();

						ParagraphPropertyContainer container = new CharacterPropertyBlock();
						container.set(132,
								BulletSizeModeProperty.of(TextRunType.EmptyText));
						table.getTextSource().append(String.valueOf(' '));
						table.getSpanList().insert(container,
								table.getTextSource().length() - 1);
						table.getParagraphList().insert(paraPr,
								table.getTextSource().length() - 1);
					}
					// Margins, text direction, anchor, overflow and borders are read only when the
					// cell has a properties element. Zero margins are skipped like absent ones.
					TableCellProperties cellProps = cell.tcProperties;
					if (cellProps != null) {
						int marginLeft = cellProps.marginLeft;
						if (marginLeft != 0) {
							cellProperties.set(509, Width
									.of(2, marginLeft));
						}

						int marginRight = cell.tcProperties.marginRight;
						if (marginRight != 0) {
							cellProperties.set(510, Width
									.of(2, marginRight));
						}

						int marginTop = cell.tcProperties.marginTop;
						if (marginTop != 0) {
							cellProperties.set(507, Width
									.of(2, marginTop));
						}

						int marginBottom = cell.tcProperties.marginBottom;
						if (marginBottom != 0) {
							cellProperties.set(508, Width
									.of(2, marginBottom));
						}

						String vertical = cell.tcProperties.vertical;
						if (vertical != null) {
							cellProperties.set(517,
									BulletSizeModeProperty.of(AttributeValueParser
											.parseTextDirectionOrDefault(vertical)));
						}

						// The anchor is mapped together with anchorCenter. For example, "t" with
						// anchorCenter becomes TOP_CENTER, and "b" without it becomes BOTTOM_LEFT.
						// Any value other than "t", "ctr" or "b" falls back to CENTER or
						// CENTER_LEFT.
						String anchor = cell.tcProperties.anchor;
						if (anchor != null) {
							boolean anchorCenter = cell.tcProperties.anchorCenter;
							TextAnchor anc;
							if (anchorCenter)
							{
								if ("b".equals(anchor)) // Bottom
								{
									anc = TextAnchor.BOTTOM_CENTER;
								} else if ("ctr".equals(anchor)) // Middle
								{
									anc = TextAnchor.CENTER;

								} else {
									if ("t".equals(anchor)) // Top
									{
										anc = TextAnchor.TOP_CENTER;
									} else {
										anc = TextAnchor.CENTER;
									}
								}
							} else {
								if ("b".equals(anchor)) {
									anc = TextAnchor.BOTTOM_LEFT;
								} else if ("ctr".equals(anchor)) {
									anc = TextAnchor.CENTER_LEFT;
								} else {
									if ("t".equals(anchor)) {
										anc = TextAnchor.TOP_LEFT;
									} else {
										anc = TextAnchor.CENTER_LEFT;
									}
								}
							}
							cellProperties.set(518,
									BulletSizeModeProperty.of(anc));
						}

						String horzOverflow = cell.tcProperties.horzOverflow;
						if (horzOverflow != null) {
							cellProperties.set(519,
									BulletSizeModeProperty
											.of(AttributeValueParser
													.parseTextOverflow(horzOverflow)));
						}

						// Each of the six borders is converted on its own and wrapped in a
						// ValueHolder under its own key.
						LineProperties lnL = cell.tcProperties.lineLeft;
						if (lnL != null) {
							cellProperties.set(512,
									ValueHolder.of(LinePropertyConverter
											.convert(lnL)));
						}

						LineProperties lnR = cell.tcProperties.lineRight;
						if (lnR != null) {
							cellProperties.set(514,
									ValueHolder.of(LinePropertyConverter
											.convert(lnR)));
						}
						LineProperties lnT = cell.tcProperties.lineTop;
						if (lnT != null) {
							cellProperties.set(511,
									ValueHolder.of(LinePropertyConverter
											.convert(lnT)));
						}
						LineProperties lnB = cell.tcProperties.lineBottom;
						if (lnB != null) {
							cellProperties.set(513,
									ValueHolder.of(LinePropertyConverter
											.convert(lnB)));
						}
						LineProperties lnTLtoBR = cell.tcProperties.lineTopLeftToBottomRight;
						if (lnTLtoBR != null) {
							cellProperties.set(
									515,
									ValueHolder.of(LinePropertyConverter
											.convert(lnTLtoBR)));
						}
						LineProperties lnBLtoTR = cell.tcProperties.lineBottomLeftToTopRight;
						if (lnBLtoTR != null) {
							cellProperties.set(
									516,
									ValueHolder.of(LinePropertyConverter
											.convert(lnBLtoTR)));
						}
					}

					// The cell fill goes through the converter passed in from convertShape.
					LevelProperty prop = converter.convert(cell.tcProperties);
					if (prop != null) {
						cellProperties.set(506, prop);
					}

					/*
					 * Add the cell properties to the cell list
					 */
					table.getCellList().insert(cellProperties,
							table.getTextSource().length() - 1);
				}
				// Incremented for every cell, including skipped merged ones, so idx always equals
				// the cell's grid column.
				++idx;
			}
			/*
			 * Add the row properties to the row list
			 */
			table.getRowList().insert(properties, table.getTextSource().length() - 1);
		}
	}

	/**
	 * Copies an override color mapping into the scheme map, but only when the override has no
	 * master mapping and has an override mapping. In every other case plainStyle is left
	 * unchanged. All twelve slots are then replaced, each parsed by parseSchemeColor.
	 */
	public static void copyTextStyle(SchemeColorMap plainStyle,
			ColorMappingOverride override) {
		if ((override.masterColorMapping == null)
				&& (override.overrideColorMapping != null)) {
			/*
			 * Map the style by following the override scheme
			 */

			plainStyle.setAccent1(AttributeValueParser.parseSchemeColor(override.overrideColorMapping.accent1));
			plainStyle.setAccent2(AttributeValueParser.parseSchemeColor(override.overrideColorMapping.accent2));
			plainStyle.setAccent3(AttributeValueParser.parseSchemeColor(override.overrideColorMapping.accent3));
			plainStyle.setAccent4(AttributeValueParser.parseSchemeColor(override.overrideColorMapping.accent4));
			plainStyle.setAccent5(AttributeValueParser.parseSchemeColor(override.overrideColorMapping.accent5));
			plainStyle.setAccent6(AttributeValueParser.parseSchemeColor(override.overrideColorMapping.accent6));
			plainStyle.setBackground1(AttributeValueParser.parseSchemeColor(override.overrideColorMapping.bg1));
			plainStyle.setBackground2(AttributeValueParser.parseSchemeColor(override.overrideColorMapping.bg2));
			plainStyle.setHyperlink(AttributeValueParser.parseSchemeColor(override.overrideColorMapping.hyperlink));
			plainStyle.setHyperlinkFollowed(AttributeValueParser.parseSchemeColor(override.overrideColorMapping.followedHyperlink));
			plainStyle.setText1(AttributeValueParser.parseSchemeColor(override.overrideColorMapping.tx1));
			plainStyle.setText2(AttributeValueParser.parseSchemeColor(override.overrideColorMapping.tx2));
		}
	}

	/**
	 * Entry point that turns a top-level group shape (the shape tree) into a ShapeTree. It
	 * reserves the group's own id in the ownerClass/shapeIdPrefix+"Shape" scope before converting
	 * its children, so the root and every descendant share one id space.
	 */
	public final ShapeTree createShape(GroupShape s) {
		GeneratorKey elementId = GeneratorKey
				.of(ownerClass, shapeIdPrefix+"Shape");
		if (context.getGenerators().getGenerator(elementId) == null) {
			context.getGenerators().register(elementId, new SequenceGenerator(0L));
		}
		SequenceId id = context.getGenerators()
				.getGenerator(elementId)
				.parse(String.valueOf(s.nonVisualProps.drawingProps.shapeId));
		context.getGenerators().getGenerator(elementId).reserve(id);
		GroupShapeBuilder child1 = new ShapeTreeBuilder(id, s.nonVisualProps.drawingProps.name);

		convertShape(child1, s);

		// The cast holds only because the builder made at 1580 is a ShapeTreeBuilder. If that
		// builder type changes, its create method must still return a ShapeTree, or this line
		// throws ClassCastException.
		return (ShapeTree) child1.create(context);
	}

	/**
	 * Maps run properties onto a character property block. It is used for text runs,
	 * end-of-paragraph properties and paragraph default run properties. Booleans are written only
	 * when true, numbers only when non-zero and strings only when non-null, so unset attributes
	 * add nothing to the block.
	 */
	public final void convertCharacterProperties(
			TextCharacterPropertiesHandler cProp,
			CharacterPropertyBlock charProperties) {
		boolean kumimoji = cProp.kumimoji;
		if (kumimoji) {
			charProperties.set(101, BoolProperty
					.of(kumimoji));
		}

		String lang = cProp.lang;
		if (lang != null) {
			charProperties.set(102, new LanguageProperty(
					lang));
		}

		String altLang = cProp.altLang;
		if (altLang != null) {
			charProperties.set(103, new LanguageProperty(
					altLang));
		}

		int fontSize = cProp.fontSize;
		if (fontSize != 0) {
			charProperties.set(104, Width.of(3, fontSize));
		}

		boolean boldv = cProp.bold;
		if (boldv) {
			charProperties.set(105, BoolProperty.of(boldv));
		}

		boolean italicv = cProp.italic;
		if (italicv) {
			charProperties.set(106, BoolProperty
					.of(italicv));
		}

		String underline = cProp.underline;
		if (underline != null) {
			charProperties.set(110, BulletSizeModeProperty
					.of(AttributeValueParser.parseLineDash(underline)));
		}

		String strike = cProp.strike;
		if (strike != null) {
			charProperties.set(113, BulletSizeModeProperty
					.of(AttributeValueParser.parseStrikeType(strike)));
		}

		int kern = cProp.kern;
		if (kern != 0) {
			charProperties.set(115, Width.of(2, kern));
		}

		String cap = cProp.cap;
		if (cap != null) {
			charProperties.set(116, BulletSizeModeProperty
					.of(AttributeValueParser.parseTextCapitalization(cap)));
		}

		int spacing = cProp.spacing;
		if (spacing != 0) {
			charProperties.set(117, Width
					.of(3, spacing));
		}

		boolean normalizeHv = cProp.normalizeH;
		if (normalizeHv) {
			charProperties.set(118, BoolProperty
					.of(normalizeHv));
		}

		int baseline = cProp.baseline;
		if (baseline != 0) {
			charProperties.set(119, Width
					.of(1, baseline));
		}

		boolean noProofv = cProp.noProof;
		if (noProofv) {
			charProperties.set(120, BoolProperty
					.of(noProofv));
		}

		boolean dirtyv = cProp.dirty;
		if (dirtyv) {
			charProperties.set(121, BoolProperty.of(dirtyv));
		}

		boolean hasErrorv = cProp.hasError;
		if (hasErrorv) {
			charProperties.set(122, BoolProperty
					.of(hasErrorv));
		}

		boolean smartTagCleanv = cProp.smartTagClean;
		if (smartTagCleanv) {
			charProperties.set(123, BoolProperty
					.of(smartTagCleanv));
		}

		// The smart tag id is narrowed from long to int, so values above the int range wrap
		// around.
		long smartTagIdv = cProp.smartTagId;
		if (smartTagIdv != 0) {
			charProperties.set(124, BulletTypeProperty
					.of((int) smartTagIdv));
		}

		String bookmark = cProp.bookmark;
		if (bookmark != null) {
			charProperties.set(125, new StringProperty(
					bookmark));
		}

		LineProperties line = cProp.outline;
		if (line != null) {
			charProperties.set(108, ValueHolder
					.of(LinePropertyConverter.convert(line)));
		}

		// A new converter is made on each call, from the same three fields used everywhere else.
		PropertyConverter converter = new PropertyConverter(relations, styleSheet,
				relationMap);
		LevelProperty fill = converter.convert(cProp);
		if (fill != null) {
			charProperties.set(107, fill);
		}

		LinePropertySet property;
		if (cProp.uLnTx != null) /* Underline foreground is text */
		{
			// Text-following underline stores the shared empty line set; an explicit underline
			// line is converted instead. When neither is present nothing is written.
			property = LinePropertySet.EMPTY;
			charProperties.set(
					11,
					ValueHolder.of(property));
		} else {
			line = cProp.uLn; /* Underline has a foreground color */
			if (line != null) {
				property = LinePropertyConverter.convert(line);
				charProperties.set(11,
						ValueHolder.of(property));
			}
		}

		// Text-following underline fill stores LevelProperty.NONE; otherwise an explicit underline
		// fill is converted, and with neither nothing is written.
		if (cProp.uFillTx != null) {
			LevelProperty fillProp = LevelProperty.NONE;
			charProperties.set(112, fillProp);
		} else {
			TextUnderlineFillGroupWrapper ufill = cProp.uFill;
			if (ufill != null) {
				LevelProperty fillProp = converter.convert(ufill);
				charProperties.set(112, fillProp);
			}
		}

		// Latin, East Asian, complex-script and symbol fonts each get their own FontPropertySet,
		// filled by writeBulletProperties and stored under separate keys.
		if (cProp.latin != null) {
			FontPropertySet extension = new FontPropertySet();
			AttributeValueParser.writeBulletProperties(cProp.latin, extension);
			charProperties.set(126, new ValueHolder(extension));
		}

		if (cProp.ea != null) {
			FontPropertySet extension = new FontPropertySet();
			AttributeValueParser.writeBulletProperties(cProp.ea, extension);
			charProperties.set(127, new ValueHolder(extension));
		}

		if (cProp.cs != null) {
			FontPropertySet extension = new FontPropertySet();
			AttributeValueParser.writeBulletProperties(cProp.cs, extension);
			charProperties.set(128, new ValueHolder(extension));
		}

		if (cProp.sym != null) {
			FontPropertySet extension = new FontPropertySet();
			AttributeValueParser.writeBulletProperties(cProp.sym, extension);
			charProperties.set(129, new ValueHolder(extension));
		}
	}

	/**
	 * Maps paragraph properties into a ByteStream. It is used for list-style levels, each
	 * paragraph and field runs. Margins, level, indent and tab size are written only when
	 * non-zero, and flags only when true. Where DrawingML offers alternatives, the first present
	 * one wins.
	 */
	public final void convertParagraphProperties(TextParagraphProperties paraProp,
			ByteStream propertySet) {
		int marginLeftv = paraProp.leftMargin;
		if (marginLeftv != 0) {
			propertySet.set(201, Width
					.of(2, marginLeftv));
		}

		int marginRightv = paraProp.rightMargin;
		if (marginRightv != 0) {
			propertySet.set(202, Width
					.of(2, marginRightv));
		}

		int levelv = paraProp.level;
		if (levelv != 0) {
			propertySet.set(203, BulletTypeProperty
					.of(levelv));
		}

		int indentv = paraProp.indent;
		if (indentv != 0) {
			propertySet.set(204, Width
					.of(2, indentv));
		}

		String alignment = paraProp.alignment;
		if (alignment != null) {
			propertySet.set(205, BulletSizeModeProperty
					.of(AttributeValueParser.parseTextAlignment(alignment)));
		}

		int defaultTabSizev = paraProp.defaultTabSize;
		if (defaultTabSizev != 0) {
			propertySet.set(206, Width
					.of(2, defaultTabSizev));
		}

		boolean rightToLeftv = paraProp.rightToLeft;
		if (rightToLeftv) {
			propertySet.set(207, BoolProperty
					.of(rightToLeftv));
		}

		boolean eastAsianLineBreakv = paraProp.eastAsianLineBreak;
		if (eastAsianLineBreakv) {
			propertySet.set(208, BoolProperty
					.of(eastAsianLineBreakv));
		}

		String fontAlignment = paraProp.fontAlignment;
		if (fontAlignment != null) {
			propertySet.set(209, BulletSizeModeProperty
					.of(AttributeValueParser.parseBaselineAlignment(fontAlignment)));
		}

		boolean latinLineBreakv = paraProp.latinLineBreak;
		if (latinLineBreakv) {
			propertySet.set(210, BoolProperty
					.of(latinLineBreakv));
		}

		boolean hangingPunctuationv = paraProp.hangingPunctuation;
		if (hangingPunctuationv) {
			propertySet.set(211, BoolProperty
					.of(hangingPunctuationv));
		}

		// Line spacing, space before and space after all prefer a percentage over a point value;
		// when a spacing element has neither, nothing is stored.
		TextSpacing spacing = paraProp.lineSpacing;
		if (spacing != null) {
			TextSpacingPercent percent = spacing.percentSpacing;
			Width value;
			if (percent != null) {
				value = Width.of(1, percent.value);
				propertySet.set(212, value);
			} else {
				TextSpacingPoint point = spacing.pointSpacing;
				if (point != null) {
					value = Width.of(3, point.value);
					propertySet.set(212, value);
				}
			}
		}

		spacing = paraProp.spaceBefore;
		if (spacing != null) {
			TextSpacingPercent percent = spacing.percentSpacing;
			Width value;
			if (percent != null) {
				value = Width.of(1, percent.value);
				propertySet.set(213, value);
			} else {
				TextSpacingPoint point = spacing.pointSpacing;
				if (point != null) {
					value = Width.of(3, point.value);
					propertySet.set(213, value);
				}
			}
		}

		spacing = paraProp.spaceAfter;
		if (spacing != null) {
			TextSpacingPercent percent = spacing.percentSpacing;
			Width value;
			if (percent != null) {
				value = Width.of(1, percent.value);
				propertySet.set(214, value);
			} else {
				TextSpacingPoint point = spacing.pointSpacing;
				if (point != null) {
					value = Width.of(3, point.value);
					propertySet.set(214, value);
				}
			}
		}

		ColorValue backgroundColor;
		// A bullet color that follows the text stores ColorValue.AUTO and takes precedence over an
		// explicit bullet color.
		if (paraProp.bulletColorFollowText != null) {
			backgroundColor = ColorValue.AUTO;
			propertySet.set(215, backgroundColor);
		} else if (paraProp.bulletColor != null) {
			Color color = paraProp.bulletColor;
			backgroundColor = ReferenceUtils.toColorValue(color);
			propertySet.set(215, backgroundColor);
		}

		Width size;
		/* Prepare the bullet size */
		if (paraProp.bulletSizeFollowText != null) {
			size = Width.AUTO;
			propertySet
					.set(216, size);
		} else if (paraProp.bulletSizePercent != null) {
			TextBulletSizePercentHandler percent = paraProp.bulletSizePercent;
			size = Width
					.of(1, percent.percent);
			propertySet
					.set(216, size);
		} else if (paraProp.bulletSizePoints != null) {
			TextBulletSizePointHandler point = paraProp.bulletSizePoints;
			size = Width.of(3,
					point.points);
			propertySet
					.set(216, size);
		}

		// Convert the bullet font
		if (paraProp.bulletFontFollowText != null) {
			propertySet.set(217, new ValueHolder(
					FontPropertySet.EMPTY));
		} else if (paraProp.bulletFont != null) {
			FontPropertySet extension = new FontPropertySet();
			AttributeValueParser.writeBulletProperties(paraProp.bulletFont, extension);
			propertySet.set(217, new ValueHolder(
					extension));
		}

		// Convert the bullet char/auto num/none
		BulletStyleProperty bullet;
		// The bullet kind follows the order none, then auto-number, then character, then picture.
		// An auto-number start of zero is treated as absent, so only a non-zero start produces an
		// indexed reference.
		if (paraProp.bulletNone != null) {
			bullet = NoBulletProperties.of();
			propertySet.set(218, bullet);
		} else if (paraProp.bulletAutoNumber != null) {
			TextAutonumberBullet temp = paraProp.bulletAutoNumber;
			int startAt = temp.startAt;
			AutoNumberScheme scheme = AttributeValueParser
					.parseAutoNumberScheme(temp.type);
			if (startAt != 0) {
				bullet = ShapeRef.ofIndexed(scheme,
						paraProp.bulletAutoNumber.startAt);
			} else {
				bullet = ShapeRef.of(scheme);
			}
			propertySet.set(218, bullet);
		} else if (paraProp.bulletChar != null) {
			TextCharBulletHandler temp = paraProp.bulletChar;
			// Only the first UTF-16 unit of the bullet string is kept; an empty string throws
			// StringIndexOutOfBoundsException.
			char ch = temp.character.charAt(0);
			bullet = BulletCharProperties.of(ch);
			propertySet.set(218, bullet);
		} else if (paraProp.bulletPicture != null) {
			bullet = null;
			propertySet.set(218, bullet);
		}

		// Convert the tabs
		if (paraProp.tabList != null) {
			// Tab stops are collected with left alignment unless an alignment is given. They are
			// then sorted by TabStop's natural ordering, whatever the order in the file.
			List stops = new ArrayList();
			List<TextTabStop> tabs = paraProp.tabList.tabs;

			for (TextTabStop tab : tabs) {
				int position = tab.position;
				TabAlignment align = TabAlignment.Left;

				String alignment1 = tab.alignment;
				if (alignment1 != null) {
					align = AttributeValueParser.parseTabAlignment(alignment1);
				}

				stops.add(new TabStop(position, align));
			}
			Collections.sort(stops);
			propertySet.set(219, new TabStopList(stops));
		}

		// Convert the default run properties
		if (paraProp.defaultRunProperties != null) {
			CharacterPropertyBlock charProperties = new CharacterPropertyBlock();
			// Default run properties go through convertCharacterProperties into a fresh block, so
			// they follow the same skip-if-default rules as runs.
			convertCharacterProperties(paraProp.defaultRunProperties,
					charProperties);
			propertySet.set(220,
					ValueHolder.of(charProperties));
		}
	}

	/**
	 * Type, orientation and size are optional and skipped when null. The index, narrowed to int,
	 * and the custom-prompt flag are always written, even when they hold default values.
	 */
	private static void convertPlaceholderProperties(PlaceholderPropertySet placeholderProp,
			Placeholder placeholder) {
		String type = placeholder.placeholderType;
		if (type != null) {
			placeholderProp.set(2101, BulletSizeModeProperty
					.of(AttributeValueParser.parsePlaceholderType(type)));
		}

		String orientation = placeholder.orientation;
		if (orientation != null) {
			placeholderProp.set(2102,
					BoolProperty.of(AttributeValueParser.isVerticalText(orientation)));
		}

		String size = placeholder.size;
		if (size != null) {
			placeholderProp.set(2104, BulletSizeModeProperty
					.of(AttributeValueParser.parseFraction(size)));
		}

		placeholderProp.set(2103, BulletTypeProperty
				.of((int) placeholder.index));

		placeholderProp.set(2105, BoolProperty
				.of(placeholder.hasCustomPrompt));
	}

	/**
	 * Evaluates each adjust guide's formula at once and stores the result under the guide's name.
	 * The formula is split on single spaces, so "val 50000" gives two tokens, and a doubled space
	 * adds an empty token. A later guide with the same name replaces an earlier one in the map.
	 */
	private static void fillGuideMap(Map guideMap, List guides) {
		Iterator<GeomGuide> it = guides.iterator();

		while (it.hasNext()) {
			GeomGuide ge = it.next();
			String str = ge.formula;
			String[] parts = str.split(" ");
			guideMap.put(ge.name, AttributeValueParser.evaluateFormula(parts));
		}
	}

}
