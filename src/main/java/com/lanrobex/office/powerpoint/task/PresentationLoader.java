/*
 * Loads a package-based presentation from a ParseTarget into the context. doRun follows the root
 * relationships to the main presentation part, finds the presProps, viewProps and tableStyles
 * parts, writes the show properties and registers every FileHolder as media. It then walks the
 * slide id list: each slide loads its layout through loadSlideLayout, which loads its master
 * through loadSlideMaster, so masters and layouts are built on first reference and cached in
 * themePaths and layoutEntries. mediaFiles maps resource paths to media ids for the readers and
 * converters, so it must be filled before any slide loads. Table styles are read once, just after
 * the first master is written.
 */
package com.lanrobex.office.powerpoint.task;

import com.lanrobex.office.powerpoint.ContextWriter;
import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.drawingml.elements.ColorMapping;
import com.lanrobex.office.powerpoint.drawingml.elements.ColorMappingOverride;
import com.lanrobex.office.powerpoint.relationships.Relationship;
import com.lanrobex.office.powerpoint.relationships.Relationships;
import com.lanrobex.office.powerpoint.timing.Presentation;
import com.lanrobex.office.powerpoint.timing.Slide;
import com.lanrobex.office.powerpoint.timing.SlideIdListEntry;
import com.lanrobex.office.powerpoint.timing.SlideLayout;
import com.lanrobex.office.powerpoint.timing.SlideMaster;
import com.lanrobex.office.powerpoint.elementprops.ParagraphBullet;
import com.lanrobex.office.powerpoint.geom.SchemeColorMap;
import com.lanrobex.office.powerpoint.ids.FileTypeDetector;
import com.lanrobex.office.powerpoint.ids.SequenceId;
import com.lanrobex.office.powerpoint.loader.FileHolder;
import com.lanrobex.office.powerpoint.loader.ParseTarget;
import com.lanrobex.office.powerpoint.loader.PptxPartHolder;
import com.lanrobex.office.powerpoint.loader.ResourcePath;
import com.lanrobex.office.powerpoint.shape.convert.AnimationBuildState;
import com.lanrobex.office.powerpoint.shape.convert.AttributeValueParser;
import com.lanrobex.office.powerpoint.shape.convert.InteractionListReader;
import com.lanrobex.office.powerpoint.shape.convert.ParagraphStyleReader;
import com.lanrobex.office.powerpoint.shape.convert.ShapeTranslator;
import com.lanrobex.office.powerpoint.shape.convert.ShowPropertiesBuilder;
import com.lanrobex.office.powerpoint.shape.convert.ShowSettingsState;
import com.lanrobex.office.powerpoint.shape.convert.ThemeConverter;
import com.lanrobex.office.powerpoint.shapestyle.EffectStyle;
import com.lanrobex.office.powerpoint.shapestyle.ImageFile;
import com.lanrobex.office.powerpoint.shapestyle.OutlineStyle;
import com.lanrobex.office.powerpoint.shapestyle.ThemePart;
import com.lanrobex.office.powerpoint.shapestyle.ThemeStyle;
import com.lanrobex.office.powerpoint.style.PropertySet;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 加载演示文稿的任务。 此任务读取演示文稿的来源部分，并写入到 PPTContext中。<br />
 */
public final class PresentationLoader extends CancellableTask {
	// ===========================================================
	// Fields
	// ===========================================================
	private Map themePaths = new HashMap();
	/**
	 * Layout resource path to layout id; also keeps a layout from being loaded twice.
	 */
	private Map layoutEntries = new HashMap();
	/**
	 * Resource path to media SequenceId, filled in step 4 and passed to every reader and converter
	 * that resolves images.
	 */
	public HashMap mediaFiles = new HashMap();
	/**
	 * Set in doRun step 3; while it is null, addPresProps writes nothing.
	 */
	private ResourcePath tableStylesPath = null;
	/**
	 * Makes table styles load on the first master only.
	 */
	private boolean presPropsLoaded = false;

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * 以给定的文件部分(PartHolder)获得一个rel id指向的URL。 如指定的id不存在，则返回null。
	 */
	public static String findRelTarget(PptxPartHolder mainHolder,
			String relationshipId) {
		// Linear scan in relationship order, where the first matching id wins; a null
		// relationshipId throws NullPointerException from equals.
		Relationships rels = (Relationships) mainHolder.getPart();
		for (Iterator i = rels.relationships.iterator(); i.hasNext();) {
			Relationship rel = (Relationship) i.next();
			if (relationshipId.equals(rel.id))
				return rel.target;
		}
		return null;
	}

	/**
	 * Reads the part at ps with InteractionListReader and writes each resulting PropertySet as a
	 * relationship part.
	 */
	private static void addPresProps(ParseTarget target, ResourcePath ps,
			ContextWriter writer) {
		if (ps != null) {
			InteractionListReader loader = new InteractionListReader();
			loader.load(target, ps);
			List list = loader.getEntries();

			for (Iterator i = list.iterator(); i.hasNext();) {
				PropertySet prop = (PropertySet) i.next();
				writer.addRelPart(prop);
			}
		}
	}

	private void loadSlideLayout(ParseTarget target, ResourcePath sl,
			ContextWriter writer) {
		checkCancelled();

		// Already loaded layouts are skipped, so a layout shared by many slides gets one id and
		// one shape tree.
		if (layoutEntries.containsKey(sl))
			return;

		SequenceId theme = null;

		// The relationships part sits beside the layout: slideLayout1.xml is read through
		// _rels/slideLayout1.xml.rels.
		PptxPartHolder layoutHolder = (PptxPartHolder) target
				.get(new ResourcePath(sl.getPath(), "_rels/" + sl.getName()
						+ ".rels"));
		Relationships rels = (Relationships) layoutHolder.getPart();
		for (Iterator i = rels.relationships.iterator(); i.hasNext();) {
			Relationship rel = (Relationship) i.next();
			// Only the first slideMaster relationship is followed; if there is none, theme stays
			// null.
			if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster"
					.equals(rel.type)) {
				ResourcePath thp = new ResourcePath(sl.getPath(), rel.target);
				// Loading the master first places its id in themePaths and its part in the context
				// before getMaster is called below.
				loadSlideMaster(target, thp, writer);
				theme = (SequenceId) themePaths.get(thp);
				break;
			}
		}

		Class cls = EffectStyle.class;
		String basename = sl.getName();
		ShowSettingsState state = new ShowSettingsState(writer.getContext(),
				cls, basename, sl, layoutHolder, mediaFiles);
		state.load(target, sl);

		EffectStyle layoutStyle = new EffectStyle(writer.getContext(),
				state.shapeGroup, theme);
		layoutStyle.setFilled(state.isLoopFlag());
		layoutStyle.setVisible(state.isActiveFlag());

		if (state.getLabel() != null) {
			layoutStyle.setStyleName(state.getLabel());
		}

		if (state.getMode() != null) {
			layoutStyle.setKind(state.getMode());
		}

		layoutStyle.setShadow(state.isHiddenFlag());
		layoutStyle.setProperties(state.placeholder);
		layoutStyle.setGlow(state.isReverseFlag());

		SchemeColorMap scm = layoutStyle.getStyleCache();
		// The layout's colour-map override is applied only when the layout part itself is present
		// in the target.
		if (target.contains(sl)) {
			SlideLayout part = (SlideLayout) ((PptxPartHolder) target.get(sl))
					.getPart();
			ColorMappingOverride co = part.colorMapOverride;
			if (co != null) {
				ShapeTranslator.copyTextStyle(scm, co);
			}
		}
		ThemeStyle master = writer.getContext().getMaster(theme);
		// The layout id comes from the generator named by the master's layout key, so layouts are
		// numbered within their master's sequence.
		SequenceId realId = writer.getContext().getGenerators()
				.getGenerator(master.getLayoutKey()).next();
		// Recorded before the shape tree is added, under the same path key checked at the start.
		layoutEntries.put(sl, realId);
		writer.addShapeTree(realId, layoutStyle);
	}

	private void loadSlideMaster(ParseTarget target, ResourcePath th,
			ContextWriter writer) {
		checkCancelled();

		// A master id is drawn on every call, including calls that return early below.
		SequenceId id = writer.getContext().getGenerators()
				.getGenerator(PPTContext.SLIDE_MASTER_KEY).next();
		// Already loaded masters are skipped, so each master path gets one id in themePaths.
		if (themePaths.containsKey(th)) {
			return;
		}
		themePaths.put(th, id);

		PptxPartHolder masterHolder = (PptxPartHolder) target
				.get(new ResourcePath(th.getPath(), "_rels/" + th.getName()
						+ ".rels"));
		Relationships rels = (Relationships) masterHolder.getPart();
		ResourcePath themePath = null;
		// Only the first theme relationship is used.
		for (Iterator i = rels.relationships.iterator(); i.hasNext();) {
			Relationship rel = (Relationship) i.next();
			if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme"
					.equals(rel.type)) {
				themePath = new ResourcePath(th.getPath(), rel.target);
				break;
			}
		}

		checkCancelled();

		ThemeConverter conv;
		ThemePart tp;
		PptxPartHolder themeHolder = null;
		ResourcePath themeRelsPath = new ResourcePath(themePath.getPath(),
				"_rels/" + themePath.getName() + ".rels");
		// When the theme has its own relationships, the converter gets them and mediaFiles so
		// theme images can be resolved; otherwise it is built from the context alone.
		if (target.contains(themeRelsPath)) {
			themeHolder = (PptxPartHolder) target.get(themeRelsPath);
			conv = new ThemeConverter(writer.getContext(), themeHolder,
					themePath, mediaFiles);
		} else {
			conv = new ThemeConverter(writer.getContext());
		}
		tp = conv.convert(target, themePath);

		Class cls = ThemeStyle.class;
		String basename = th.getName();

		ParagraphStyleReader reader = new ParagraphStyleReader(
				writer.getContext(), th, masterHolder, mediaFiles, cls,
				basename);
		reader.load(target, th);

		ThemeStyle master = new ThemeStyle(writer.getContext(), tp, reader.shapeGroup);
		master.setHidden(reader.isEnabled());
		master.setProperties(reader.placeholder);
		master.setFillFormat(reader.getPrimaryProps());
		master.setLineFormat(reader.getSecondaryProps());
		master.setEffectFormat(reader.getTertiaryProps());

		SchemeColorMap scm = master.getStyleCache();
		if (target.contains(th)) {
			SlideMaster part = (SlideMaster) ((PptxPartHolder) target.get(th))
					.getPart();
			ColorMapping cm = part.colorMap;
			// Each of the twelve mapping attributes is parsed into the master's scheme colour map;
			// without a colour map the cache is left as it was.
			if (cm != null) {
				scm.setAccent1(AttributeValueParser.parseSchemeColor(cm.accent1));
				scm.setAccent2(AttributeValueParser.parseSchemeColor(cm.accent2));
				scm.setAccent3(AttributeValueParser.parseSchemeColor(cm.accent3));
				scm.setAccent4(AttributeValueParser.parseSchemeColor(cm.accent4));
				scm.setAccent5(AttributeValueParser.parseSchemeColor(cm.accent5));
				scm.setAccent6(AttributeValueParser.parseSchemeColor(cm.accent6));
				scm.setBackground1(AttributeValueParser.parseSchemeColor(cm.bg1));
				scm.setBackground2(AttributeValueParser.parseSchemeColor(cm.bg2));
				scm.setHyperlink(AttributeValueParser.parseSchemeColor(cm.hyperlink));
				scm.setHyperlinkFollowed(AttributeValueParser
						.parseSchemeColor(cm.followedHyperlink));
				scm.setText1(AttributeValueParser.parseSchemeColor(cm.tx1));
				scm.setText2(AttributeValueParser.parseSchemeColor(cm.tx2));
			}
		}

		writer.addMasterPart(id, master);

		// tableStylesPath is already set at this point, because doRun finds it in step 3 before
		// step 5 loads any master.
		if (!presPropsLoaded) {
			addPresProps(target, tableStylesPath, writer);
			presPropsLoaded = true;
		}
	}

	// ===========================================================
	// Overridden Methods
	// ===========================================================
	/**
	 * 重写。通过文件仓储执行任务。
	 */
	@Override
	public final void doRun(ContextWriter writer, ParseTarget target) {
		/*
		 * Step 1. 读取资源关联与/目录。 确定演示文稿的根部路径。
		 */
		String presPath = null;
		// The package root relationships are read from /_rels/.rels; the officeDocument target
		// gives the main presentation part.
		PptxPartHolder rootHolder = (PptxPartHolder) target
				.get(new ResourcePath("/_rels/", ".rels"));
		Relationships rootRels = (Relationships) rootHolder.getPart();
		for (Iterator i = rootRels.relationships.iterator(); i.hasNext();) {
			Relationship rel = (Relationship) i.next();
			if (rel.type
					.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument")) {
				presPath = rel.target;
				break;
			}
		}

		/*
		 * Step 2. 找到幻灯片id列表。
		 */
		final ResourcePath presContainerPath = new ResourcePath("/", presPath);
		PptxPartHolder presHolder = (PptxPartHolder) target
				.get(presContainerPath);
		Presentation pres = (Presentation) presHolder.getPart();
		List slides = pres.slideIdList.slideIds;

		/*
		 * Step 3. 找到属性与表格样式文件的路径。
		 */
		final ResourcePath presRelsPath = new ResourcePath(presPath,
				"_rels/presentation.xml.rels");
		PptxPartHolder scHolder = (PptxPartHolder) target.get(presRelsPath);
		Relationships presRels = (Relationships) scHolder.getPart();
		ResourcePath viewPropsPath = null;
		ResourcePath presPropsPath = null;

		// All three property types are checked on every relationship; if one type appears twice,
		// the later path wins.
		for (Iterator i = presRels.relationships.iterator(); i.hasNext();) {
			Relationship rel = (Relationship) i.next();
			if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/viewProps"
					.equals(rel.type))
				viewPropsPath = new ResourcePath(presContainerPath.getPath(),
						rel.target);
			if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/presProps"
					.equals(rel.type))
				presPropsPath = new ResourcePath(presContainerPath.getPath(),
						rel.target);
			if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableStyles"
					.equals(rel.type))
				tableStylesPath = new ResourcePath(presContainerPath.getPath(),
						rel.target);
		}

		/*
		 * 演示文稿参数。这并不是单独的步骤。
		 */
		ShowPropertiesBuilder builder = new ShowPropertiesBuilder();
		// Show properties are written once, ahead of any media or slide.
		builder.load(target, presContainerPath, presPropsPath, viewPropsPath);
		writer.addContentItem(builder.getProperties());

		/*
		 * Step 4. 所有资源文件。
		 */
		for (Iterator i = target.getPaths().iterator(); i.hasNext();) {
			ResourcePath p = (ResourcePath) i.next();
			Object obj = target.get(p);
			if (obj instanceof FileHolder) {
				FileHolder holder = (FileHolder) obj;
				File file = holder.getFile();
				ImageFile image = new ImageFile(writer.getContext(), file, FileTypeDetector.detectType(file));
				SequenceId n = writer.getContext().getGenerators()
						.getGenerator(PPTContext.MEDIA_KEY).next();
				mediaFiles.put(p, n);
				writer.addMedia(n, image);
			}
		}

		/*
		 * Step 5. 加载幻灯片。
		 */
		for (Iterator it = slides.iterator(); it.hasNext();) {
			SlideIdListEntry sl = (SlideIdListEntry) it.next();
			int slideId = (int) sl.slideId;
			String relId = sl.relationshipId;

			// 1-based position of the first entry with this relationship id
			Iterator itt = slides.iterator();
			// For relationship ids [rId2, rId3, rId4] and relId rId3, rId2 fails the match and
			// gives 2, then rId3 stops the loop, so i2 is 2; duplicate ids get the position of
			// their first occurrence.
			int i2 = 1;
			while (itt.hasNext()
					&& !relId.equals(((SlideIdListEntry) itt.next()).relationshipId)) {
				i2++;
			}

			// The slide's part path is resolved through the presentation relationships, relative
			// to the presentation directory.
			String slidePathString = findRelTarget(scHolder, relId);
			ResourcePath sp = new ResourcePath(presContainerPath.getPath(),
					slidePathString);

			checkCancelled();

			/*
			 * 幻灯片布局。
			 */
			PptxPartHolder slHolder = (PptxPartHolder) target
					.get(new ResourcePath(sp.getPath(), "_rels/" + sp.getName()
							+ ".rels"));
			Relationships slRels = (Relationships) slHolder.getPart();
			SequenceId slid = null;

			// Only the first slideLayout relationship is used; slid stays null when the slide has
			// none.
			for (Iterator ii = slRels.relationships.iterator(); ii.hasNext();) {
				Relationship rel = (Relationship) ii.next();
				if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout"
						.equals(rel.type)) {
					ResourcePath slp = new ResourcePath(sp.getPath(),
							rel.target);
					loadSlideLayout(target, slp, writer);
					slid = (SequenceId) layoutEntries.get(slp);
					break;
				}
			}

			Class cls = OutlineStyle.class;
			String basename = sp.getName();
			AnimationBuildState state = new AnimationBuildState(slideId, i2,
					writer.getContext(), cls, basename, sp, slHolder,
					mediaFiles);
			state.load(target, sp);

			OutlineStyle slideStyle = new OutlineStyle(writer.getContext(),
					state.shapeGroup, slid, null);
			slideStyle.setLineVisible(state.isLoopFlag());
			slideStyle.setFillVisible(state.isActiveFlag());
			slideStyle.setShadowVisible(state.isHiddenFlag());

			ParagraphBullet bullet = state.placeholder;

			// Unlike the layout, whose properties are always set, the slide's properties are set
			// only when a placeholder was read.
			if (bullet != null) {
				slideStyle.setProperties(bullet);
			}

			SchemeColorMap scm = slideStyle.getStyleCache();
			// The slide's colour-map override is applied only when the slide part is present in
			// the target.
			if (target.contains(sp)) {
				Slide part = (Slide) ((PptxPartHolder) target.get(sp)).getPart();
				ColorMappingOverride co = part.colorMapOverride;
				if (co != null) {
					ShapeTranslator.copyTextStyle(scm, co);
				}
			}

			// Slide parts are added in slide id list order.
			writer.addSlidePart(slideStyle);
		}
	}
}
