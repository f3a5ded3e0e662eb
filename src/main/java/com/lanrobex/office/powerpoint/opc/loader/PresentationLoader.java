/*
 * Loads a PowerPoint package from a zip file into a ParseTarget. XML parts are parsed with SAX
 * handlers, and binary parts such as the thumbnail and images are copied into temp files. load
 * opens the zip and builds one part reader per part kind over it. It then walks the package from
 * the top: content types, root relationships, core, thumbnail and app properties, the main
 * presentation part and its relationships, then masters, presentation-level parts, themes, table
 * styles and finally slides. A part is added only when partStore does not already report an equal
 * holder, so a part reached along several relationship paths is read once; progress.checkCancelled
 * runs between steps, and the zip is closed in a finally block, so every helper that reads it must
 * run inside load.
 */
package com.lanrobex.office.powerpoint.opc.loader;

import com.lanrobex.office.TempFileManager;
import com.lanrobex.office.powerpoint.loader.FileHolder;
import com.lanrobex.office.powerpoint.loader.ParseTarget;
import com.lanrobex.office.powerpoint.loader.PartBase;
import com.lanrobex.office.powerpoint.loader.PptxLoader;
import com.lanrobex.office.powerpoint.loader.PptxPartHolder;
import com.lanrobex.office.powerpoint.loader.ResourcePath;
import com.lanrobex.office.powerpoint.loader.TextHolder;
import com.lanrobex.office.powerpoint.ooxml.parsing.SlideLayoutHandler;
import com.lanrobex.office.powerpoint.ooxml.parsing.AppPropertiesHandler;
import com.lanrobex.office.powerpoint.ooxml.parsing.CommentAuthorsHandler;
import com.lanrobex.office.powerpoint.ooxml.parsing.CommentsHandler;
import com.lanrobex.office.powerpoint.ooxml.parsing.ContentTypesHandler;
import com.lanrobex.office.powerpoint.ooxml.parsing.CorePropsHandler;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler;
import com.lanrobex.office.powerpoint.ooxml.parsing.HandoutMasterHandler;
import com.lanrobex.office.powerpoint.ooxml.parsing.NotesMasterHandler;
import com.lanrobex.office.powerpoint.ooxml.parsing.NotesSlideHandler;
import com.lanrobex.office.powerpoint.ooxml.parsing.PartType;
import com.lanrobex.office.powerpoint.ooxml.parsing.PresPropsHandler;
import com.lanrobex.office.powerpoint.ooxml.parsing.PresentationHandler;
import com.lanrobex.office.powerpoint.ooxml.parsing.RelationshipsHandler;
import com.lanrobex.office.powerpoint.ooxml.parsing.SlideHandler;
import com.lanrobex.office.powerpoint.ooxml.parsing.SlideMasterHandler;
import com.lanrobex.office.powerpoint.ooxml.parsing.TableStylesHandler;
import com.lanrobex.office.powerpoint.ooxml.parsing.ThemeHandler;
import com.lanrobex.office.powerpoint.ooxml.parsing.ViewPropertiesHandler;
import com.lanrobex.office.powerpoint.opc.SlideLayoutPartReader;
import com.lanrobex.office.powerpoint.opc.CommentAuthorsPartReader;
import com.lanrobex.office.powerpoint.opc.TableStylesPartReader;
import com.lanrobex.office.powerpoint.opc.CommentsPartReader;
import com.lanrobex.office.powerpoint.opc.PresPropsPartReader;
import com.lanrobex.office.powerpoint.opc.ViewPropertiesPartReader;
import com.lanrobex.office.powerpoint.opc.PresentationPartReader;
import com.lanrobex.office.powerpoint.opc.NotesMasterPartReader;
import com.lanrobex.office.powerpoint.opc.HandoutMasterPartReader;
import com.lanrobex.office.powerpoint.opc.ContentTypesPartReader;
import com.lanrobex.office.powerpoint.opc.SlidePartReader;
import com.lanrobex.office.powerpoint.opc.AppPropertiesPartReader;
import com.lanrobex.office.powerpoint.opc.PackagePartReader;
import com.lanrobex.office.powerpoint.opc.PackageRelationshipReader;
import com.lanrobex.office.powerpoint.opc.ThemePartReader;
import com.lanrobex.office.powerpoint.opc.SlideMasterPartReader;
import com.lanrobex.office.powerpoint.opc.CorePropertiesPartReader;
import com.lanrobex.office.powerpoint.opc.NotesSlidePartReader;
import com.lanrobex.office.powerpoint.relationships.Relationship;
import com.lanrobex.office.powerpoint.relationships.Relationships;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Keeps all per-load state in fields that load overwrites on each call. The private helpers read
 * zipFile, partStore, progress, tempFileManager and the readers from those fields, so they only
 * work while a load call is running.
 */
public final class PresentationLoader {
	/**
	 * Opened at the start of load and closed in its finally block. The part readers and
	 * extractPart all read from this one archive.
	 */
	private ZipFile zipFile;

	/**
	 * One reader per part kind, each built over zipFile in load. load and the helpers pick the
	 * reader that matches the kind of part they open.
	 */
	private SlideLayoutPartReader layoutSource;
	private SlideMasterPartReader slideMasterSource;
	private SlidePartReader slideSource;
	private PresentationPartReader presentationSource;
	private ThemePartReader themeSource;
	private NotesMasterPartReader notesMasterSource;
	private ContentTypesPartReader contentTypesSource;
	private CorePropertiesPartReader corePropsSource;
	private PresPropsPartReader presPropsSource;
	private ViewPropertiesPartReader viewPropsSource;
	private TableStylesPartReader tableStylesSource;
	private HandoutMasterPartReader handoutMasterSource;
	private AppPropertiesPartReader appPropsSource;
	private NotesSlidePartReader notesSlideSource;
	private CommentsPartReader commentsSource;
	private PackageRelationshipReader rootRelsSource;
	/**
	 * Creates the temp files that binary parts (the thumbnail and images) are copied into.
	 * FileHolder entries added to partStore point at these files.
	 */
	private TempFileManager tempFileManager;
	private CommentAuthorsPartReader commentAuthorsSource;

	/**
	 * checkCancelled is called on this before each part and relationship, so a cancellation can be
	 * noticed between parts rather than only at the end.
	 */
	private PptxLoader progress;
	/**
	 * Receives every holder this class creates. Its contains check is what stops a part from being
	 * parsed or extracted a second time when several relationships lead to it.
	 */
	private ParseTarget partStore;

	/**
	 * Fills partStore from the package in file. The order matters: the root relationships give the
	 * core, thumbnail, app and main document paths, and the main document's relationships give
	 * every other top-level part. Masters load before slides, so the layouts they reference are
	 * already stored when the slide loop reaches them. Any IOException,
	 * ParserConfigurationException or SAXException propagates to the caller after the zip has been
	 * closed.
	 */
	public final void load(final File file, ParseTarget partStore,
			PptxLoader progress, final TempFileManager tempFileManager)
			throws IOException, ParserConfigurationException, SAXException {
		// Opened before the try block, so if opening fails there is no archive to close and the
		// finally block never runs.
		zipFile = new ZipFile(file);
		try {
		this.tempFileManager = tempFileManager;
		// Every reader wraps the same open ZipFile, so none of them can be used once the finally
		// block has closed it.
		contentTypesSource = new ContentTypesPartReader(zipFile);
		rootRelsSource = new PackageRelationshipReader(zipFile);
		corePropsSource = new CorePropertiesPartReader(zipFile);
		appPropsSource = new AppPropertiesPartReader(zipFile);
		layoutSource = new SlideLayoutPartReader(zipFile);
		presentationSource = new PresentationPartReader(zipFile);
		slideMasterSource = new SlideMasterPartReader(zipFile);
		themeSource = new ThemePartReader(zipFile);
		notesMasterSource = new NotesMasterPartReader(zipFile);
		commentAuthorsSource = new CommentAuthorsPartReader(zipFile);
		tableStylesSource = new TableStylesPartReader(zipFile);
		handoutMasterSource = new HandoutMasterPartReader(zipFile);
		slideSource = new SlidePartReader(zipFile);
		notesSlideSource = new NotesSlidePartReader(zipFile);
		commentsSource = new CommentsPartReader(zipFile);
		presPropsSource = new PresPropsPartReader(zipFile);
		viewPropsSource = new ViewPropertiesPartReader(zipFile);
		this.partStore = partStore;
		this.progress = progress;
		this.progress.checkCancelled();
		// The content types part sits at the package root under a fixed name. It is handled first
		// and has no relationship that points to it.
		ResourcePath contentTypesPath = new ResourcePath("/",
				"[Content_Types].xml");
		PptxPartHolder contentTypesHolder = new PptxPartHolder(
				contentTypesPath);
		// Pattern used for nearly every XML part: build a holder for the path; only if partStore
		// lacks it, open the entry, parse it into a fresh handler, store the handler as the
		// holder's package, tag the holder with a PartType and add it.
		if (!this.partStore.contains(contentTypesHolder)) {
			PackagePartReader reader = contentTypesSource;
			String partName = "[Content_Types].xml";
			SAXParserFactory factory = newParserFactory();
			ContentTypesHandler handler = new ContentTypesHandler();
			SAXParser saxParser = factory.newSAXParser();
			factory.setNamespaceAware(true);
			InputStream stream = reader.openEntry(partName);
			saxParser.parse(stream, handler);
			stream.close();
			contentTypesHolder.setPptxPackage(handler);
			// setRelations takes a PartType here, and every branch pairs its handler class with
			// the matching PartType value.
			contentTypesHolder.setRelations(PartType.ContentTypes);
			this.partStore.add(contentTypesHolder);
		}
		this.progress.checkCancelled();
		// The root relationships list the package-level parts. The parsed handler is kept in
		// root_rels because the find calls below read the part paths out of it.
		ResourcePath rootRelsPath = new ResourcePath("/_rels/", ".rels");
		PptxPartHolder root_relsHolder = new PptxPartHolder(rootRelsPath);
		RelationshipsHandler root_rels;
		if (!this.partStore.contains(root_relsHolder)) {
			root_rels = (RelationshipsHandler) rootRelsSource
					.parseRootRelationships();
			root_relsHolder.setPptxPackage(root_rels);
			root_relsHolder.setRelations(PartType.Relationships);
			this.partStore.add(root_relsHolder);
		} else {
			// When partStore already holds the root relationships, they are not parsed again, and
			// root_rels is null for the lookups that follow.
			root_rels = null;
		}
		this.progress.checkCancelled();

		// Core properties are optional. A null path from the lookup skips the whole block.
		String coreName = PackageRelationshipReader
				.findCorePropertiesPath(root_rels);

		if (coreName != null) {
		ResourcePath corePath = new ResourcePath("/", coreName);
		PptxPartHolder coreHolder = new PptxPartHolder(corePath);

		if (!this.partStore.contains(coreHolder)) {
			PackagePartReader reader = corePropsSource;
			String partName = coreName;
			SAXParserFactory factory = newParserFactory();
			CorePropsHandler handler = new CorePropsHandler();
			factory.setNamespaceAware(true);
			SAXParser saxParser = factory.newSAXParser();
			InputStream stream = reader.openEntry(partName);
			saxParser.parse(stream, handler);
			stream.close();
			coreHolder.setPptxPackage(handler);
			coreHolder.setRelations(PartType.CoreProperties);
			this.partStore.add(coreHolder);
		}
		}

		this.progress.checkCancelled();

		// The thumbnail is binary, so it is copied to a temp file and stored as a FileHolder
		// instead of being parsed.
		String thumbnailName = PackageRelationshipReader
				.findThumbnailPath(root_rels);
		if (thumbnailName != null) {
			ResourcePath thumbnailPath = new ResourcePath("/", thumbnailName);
			FileHolder thumbnailHolder = new FileHolder(thumbnailPath);
			if (!this.partStore.contains(thumbnailHolder)) {
				// For a path such as "/docProps/thumbnail.jpeg", the last dot gives the extension
				// ".jpeg". That extension and the ResourcePath name are passed to createTempFile.
				int dotIndex = thumbnailPath.getPath().lastIndexOf(".");
				String Extension = thumbnailPath.getPath().substring(dotIndex);
				File tempFile = tempFileManager.createTempFile(
						"TempDirectory", thumbnailPath.getName(), Extension);
				// substring(1) drops the path's first character to form the entry name that
				// extractPart looks up in the zip. If the entry is absent, the temp file is left
				// as createTempFile made it.
				extractPart(tempFile, thumbnailPath.getPath().substring(1));
				thumbnailHolder.setFile(tempFile);
				this.partStore.add(thumbnailHolder);
			}
		}
		this.progress.checkCancelled();

		String appName = PackageRelationshipReader
				.findExtendedPropertiesPath(root_rels);

		// App properties are likewise optional and are skipped when the lookup returns null.
		if (appName != null) {

			ResourcePath appPath = new ResourcePath("/", appName);
			PptxPartHolder appHolder = new PptxPartHolder(appPath);

			if (!this.partStore.contains(appHolder)) {
				PackagePartReader reader = appPropsSource;
				SAXParserFactory factory = newParserFactory();
				AppPropertiesHandler handler = new AppPropertiesHandler();
				SAXParser saxParser = factory.newSAXParser();
				InputStream stream = reader.openEntry(appName);
				saxParser.parse(stream, handler);
				stream.close();
				appHolder.setPptxPackage(handler);
				appHolder.setRelations(PartType.ApplicationProperties);
				this.partStore.add(appHolder);
			}
		}

		// The main document path is used twice: to parse the presentation part, and to derive the
		// name of its relationships part below.
		String officeDocumentName = PackageRelationshipReader
				.findOfficeDocumentPath(root_rels);
		ResourcePath officePath = new ResourcePath("/", officeDocumentName);

		// Masters, themes and slides can occur more than once. They are gathered into lists while
		// the presentation relationships are walked, then loaded afterwards by the helper methods.
		List<ResourcePath> slideMaster = new ArrayList<ResourcePath>();
		List<ResourcePath> theme = new ArrayList<ResourcePath>();
		List<ResourcePath> slide = new ArrayList<ResourcePath>();

		this.progress.checkCancelled();

		PptxPartHolder officeHolder = new PptxPartHolder(officePath);

		if (!this.partStore.contains(officeHolder)) {
			PackagePartReader reader = presentationSource;
			String partName = officeDocumentName;
			PresentationHandler handler = new PresentationHandler();
			SAXParserFactory factory = newParserFactory();
			factory.setNamespaceAware(true);
			SAXParser saxParser = factory.newSAXParser();
			InputStream stream = reader.openEntry(partName);
			saxParser.parse(stream, handler);
			stream.close();
			officeHolder.setPptxPackage(handler);
			officeHolder.setRelations(PartType.Presentation);
			this.partStore.add(officeHolder);
		}

		this.progress.checkCancelled();

		// Key for the presentation relationships holder, with the main document path as base and
		// the rels file as target.
		ResourcePath officeRels = new ResourcePath(officeDocumentName,
				"_rels/presentation.xml.rels");
		PptxPartHolder root_officeHolder = new PptxPartHolder(officeRels);
		final ElementHandler officeRels_Handler;
		{

			PackagePartReader reader = presentationSource;
			String partName = officeDocumentName;
			ElementHandler handler = new RelationshipsHandler();
			int slashIndex = partName.lastIndexOf("/");
			CharSequence part1 = partName.subSequence(0, slashIndex + 1);
			CharSequence part2 = partName.subSequence(slashIndex + 1,
					partName.length());
			// For "ppt/presentation.xml": slashIndex is 3, part1 is "ppt/" and part2 is
			// "presentation.xml", giving "ppt/_rels/presentation.xml.rels". With no slash,
			// lastIndexOf returns -1, part1 is empty and the result is "_rels/<name>.rels".
			partName = part1 + "_rels/" + part2 + ".rels";

			SAXParserFactory factory = newParserFactory();
			factory.setNamespaceAware(true);
			SAXParser saxParser = factory.newSAXParser();
			InputStream stream = reader.openEntry(partName);
			saxParser.parse(stream, handler);
			stream.close();
			officeRels_Handler = handler;
			if (!this.partStore.contains(root_officeHolder)) {
				root_officeHolder.setPptxPackage(officeRels_Handler);
				root_officeHolder.setRelations(PartType.Relationships);
				this.partStore.add(root_officeHolder);
			}
		}
		// Single-instance parts keep one path each. If a type appears more than once, the later
		// relationship overwrites the earlier one, while themes, masters and slides accumulate in
		// their lists.
		ResourcePath commentAuthorsPath = null;
		ResourcePath tableStylesPath = null;
		ResourcePath notesMasterPath = null;
		ResourcePath handoutMasterPath = null;
		ResourcePath presPropsPath = null;
		ResourcePath viewPropsPath = null;
		// Each target is resolved by ResourcePath against the presentation part's path and
		// dispatched on its type URI. Relationship types not listed here are ignored.
		for (Relationship aRelationship : ((Relationships) officeRels_Handler
				.getResult()).relationships) {
			if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/commentAuthors"
					.equals(aRelationship.type)) {
				commentAuthorsPath = new ResourcePath(officePath.getPath(),
						aRelationship.target);
			} else if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableStyles"
					.equals(aRelationship.type)) {
				tableStylesPath = new ResourcePath(officePath.getPath(),
						aRelationship.target);
			} else if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme"
					.equals(aRelationship.type)) {
				theme.add(new ResourcePath(officePath.getPath(),
						aRelationship.target));
			} else if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/handoutMaster"
					.equals(aRelationship.type)) {
				handoutMasterPath = new ResourcePath(officePath.getPath(),
						aRelationship.target);
			} else if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster"
					.equals(aRelationship.type)) {
				slideMaster.add(new ResourcePath(officePath.getPath(),
						aRelationship.target));
			} else if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide"
					.equals(aRelationship.type)) {
				slide.add(new ResourcePath(officePath.getPath(),
						aRelationship.target));
			} else if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesMaster"
					.equals(aRelationship.type)) {
				notesMasterPath = new ResourcePath(officePath.getPath(),
						aRelationship.target);
			} else if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/presProps"
					.equals(aRelationship.type)) {
				presPropsPath = new ResourcePath(officePath.getPath(),
						aRelationship.target);
			} else if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/viewProps"
					.equals(aRelationship.type)) {
				viewPropsPath = new ResourcePath(officePath.getPath(),
						aRelationship.target);
			}
		}

		// Slide masters go first, because loadSlideMasters also stores their layouts, theme and
		// images. The notes and handout masters follow, and each of those helpers returns at once
		// on a null path.
		loadSlideMasters(slideMaster);
		loadNotesMaster(notesMasterPath);
		loadHandoutMaster(handoutMasterPath);
		// Comment authors are optional and parsed with the common pattern when present.
		if (commentAuthorsPath != null) {
			this.progress.checkCancelled();
			PptxPartHolder commentAuthorsHolder = new PptxPartHolder(
					commentAuthorsPath);
			if (!this.partStore.contains(commentAuthorsHolder)) {
				PackagePartReader reader = commentAuthorsSource;
				// substring(1) strips the first character of the resolved path to form the zip
				// entry name.
				String partName = commentAuthorsPath.getPath().substring(1);
				CommentAuthorsHandler handler = new CommentAuthorsHandler();
				SAXParserFactory factory = newParserFactory();
				factory.setNamespaceAware(true);
				SAXParser saxParser = factory.newSAXParser();
				InputStream stream = reader.openEntry(partName);
				saxParser.parse(stream, handler);
				stream.close();
				commentAuthorsHolder.setPptxPackage(handler);
				commentAuthorsHolder.setRelations(PartType.CommentAuthors);
				this.partStore.add(commentAuthorsHolder);
			}
		}
		// Presentation properties are handled the same way, skipped entirely when no presProps
		// relationship was found.
		if (presPropsPath != null) {
			this.progress.checkCancelled();
			PptxPartHolder presPropsHolder = new PptxPartHolder(presPropsPath);
			if (!this.partStore.contains(presPropsHolder)) {
				PackagePartReader reader = presPropsSource;
				String partName = presPropsPath.getPath().substring(1);
				SAXParserFactory factory = newParserFactory();
				PresPropsHandler handler = new PresPropsHandler();
				SAXParser saxParser = factory.newSAXParser();
				factory.setNamespaceAware(true);
				InputStream stream = reader.openEntry(partName);
				saxParser.parse(stream, handler);
				stream.close();
				presPropsHolder.setPptxPackage(handler);
				presPropsHolder.setRelations(PartType.PresentationProperties);
				this.partStore.add(presPropsHolder);
			}
		}
		// View properties follow the same pattern, skipped when no viewProps relationship was
		// found.
		if (viewPropsPath != null) {
			this.progress.checkCancelled();
			PptxPartHolder viewPropsHolder = new PptxPartHolder(viewPropsPath);
			if (!this.partStore.contains(viewPropsHolder)) {
				PackagePartReader reader = viewPropsSource;
				String partName = viewPropsPath.getPath().substring(1);
				SAXParserFactory factory = newParserFactory();
				ViewPropertiesHandler handler = new ViewPropertiesHandler();
				SAXParser saxParser = factory.newSAXParser();
				factory.setNamespaceAware(true);
				InputStream stream = reader.openEntry(partName);
				saxParser.parse(stream, handler);
				stream.close();
				viewPropsHolder.setPptxPackage(handler);
				viewPropsHolder.setRelations(PartType.ViewProperties);
				this.partStore.add(viewPropsHolder);
			}
		}
		// Themes listed directly by the presentation are loaded next. Each theme and its
		// relationships are checked separately, so a theme already stored via a master can still
		// have its relationships added here.
		loadThemes(theme);
		this.progress.checkCancelled();

		// Table styles are optional, and there is no cancellation check inside this block beyond
		// the one just above.
		if (tableStylesPath != null) {
			PptxPartHolder tableStylesHolder = new PptxPartHolder(
					tableStylesPath);
			if (!this.partStore.contains(tableStylesHolder)) {
				PackagePartReader reader = tableStylesSource;
				String partName = tableStylesPath.getPath().substring(1);
				TableStylesHandler handler = new TableStylesHandler();
				SAXParserFactory factory = newParserFactory();
				factory.setNamespaceAware(true);
				SAXParser saxParser = factory.newSAXParser();
				InputStream stream = reader.openEntry(partName);
				saxParser.parse(stream, handler);
				stream.close();
				tableStylesHolder.setPptxPackage(handler);
				tableStylesHolder.setRelations(PartType.TableStyles);
				this.partStore.add(tableStylesHolder);
			}
		}

		// Slides come last. Any slide layout already added by loadSlideMasters is skipped by the
		// contains check in the slide loop.
		loadSlides(slide);
		} finally {
			// Runs whether loading succeeds or throws. After this point, neither the readers nor
			// extractPart can be used.
			zipFile.close();
		}

	}

	/**
	 * For each slide path, parses the slide if it is new, then parses its relationships part every
	 * time and follows image, slideLayout, notesSlide, hyperlink and comments relationships.
	 * Reading the relationships is not guarded by contains, so each call re-reads every slide's
	 * rels, while each target is skipped when it is already stored.
	 */
	private void loadSlides(List slide) throws IOException,
			ParserConfigurationException, SAXException {
		if (!slide.isEmpty()) {
			for (Object entrySlide : slide) {

				ResourcePath aPath = ((ResourcePath) entrySlide);
				this.progress.checkCancelled();
				PptxPartHolder slideHolder = new PptxPartHolder(
						(ResourcePath) entrySlide);

				// The slide XML itself is parsed only when partStore has no equal holder.
				if (!this.partStore.contains(slideHolder)) {
					PackagePartReader reader = slideSource;
					String partName = aPath.getPath().substring(1);
					SlideHandler handler = new SlideHandler();
					SAXParserFactory factory = newParserFactory();
					factory.setNamespaceAware(true);
					SAXParser saxParser = factory.newSAXParser();
					InputStream stream = reader.openEntry(partName);
					saxParser.parse(stream, handler);
					stream.close();
					slideHolder.setPptxPackage(handler);
					slideHolder.setRelations(PartType.Slide);
					this.partStore.add(slideHolder);
				}

				// The relationships part is read unconditionally because its entries drive the
				// loop below; only storing its holder is guarded.
				this.progress.checkCancelled();
				PackagePartReader reader = slideSource;
				String partName = aPath.getPath().substring(1);
				final ElementHandler rootRels_Handler;
				ElementHandler handler = new RelationshipsHandler();
				int slashIndex = partName.lastIndexOf("/");
				CharSequence part1 = partName.subSequence(0, slashIndex + 1);
				CharSequence part2 = partName.subSequence(slashIndex + 1,
						partName.length());
				partName = part1 + "_rels/" + part2 + ".rels";

				SAXParserFactory factory = newParserFactory();
				factory.setNamespaceAware(true);
				SAXParser saxParser = factory.newSAXParser();
				InputStream stream = reader.openEntry(partName);
				saxParser.parse(stream, handler);
				stream.close();
				rootRels_Handler = handler;
				// Key for the slide rels holder: the slide path as base with "_rels/<name>.rels"
				// as target, matching the entry name derived above.
				ResourcePath root_slidePath = new ResourcePath(aPath.getPath(),
						"_rels/" + aPath.getName() + ".rels");

				PptxPartHolder root_slideHolder = new PptxPartHolder(
						root_slidePath);
				if (!this.partStore.contains(root_slideHolder)) {

					root_slideHolder.setPptxPackage(rootRels_Handler);
					root_slideHolder.setRelations(PartType.Relationships);
					this.partStore.add(root_slideHolder);

				}
				for (Relationship aRelationship : ((Relationships) rootRels_Handler
						.getResult()).relationships) {
					// holder is set only by the image, slideLayout and notesSlide branches. The
					// hyperlink and comments branches add their own holders and continue, and any
					// other type just continues.
					PartBase holder;
					if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image"
							.equals(aRelationship.type)) {
						this.progress.checkCancelled();
						ResourcePath aImagePath = new ResourcePath(
								aPath.getPath(), aRelationship.target);

						FileHolder imageHolder = new FileHolder(aImagePath);
						holder = imageHolder;
						// An image already in partStore is skipped before a temp file is created,
						// so an image shared by several slides is copied once.
						if (this.partStore.contains(holder)) {
							continue;
						}
						int dotIndex = aImagePath.getPath().lastIndexOf(".");
						String Extension = aImagePath.getPath().substring(
								dotIndex);
						File tempFile = tempFileManager.createTempFile(
								"TempDirectory", aImagePath.getName(),
								Extension);
						extractPart(tempFile, aImagePath.getPath().substring(1));
						imageHolder.setFile(tempFile);

					} else if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout"
							.equals(aRelationship.type)) {
						this.progress.checkCancelled();
						ResourcePath aLayoutPath = new ResourcePath(
								aPath.getPath(), aRelationship.target);

						PptxPartHolder layoutHolder = new PptxPartHolder(
								aLayoutPath);
						holder = layoutHolder;
						if (this.partStore.contains(holder)) {
							continue;
						}

						// The layout is parsed by layoutSource.parseSlideLayout. Its own
						// relationships part is not read in this branch.
						layoutHolder
								.setPptxPackage((SlideLayoutHandler) layoutSource
										.parseSlideLayout(aLayoutPath.getPath()
												.substring(1)));
						layoutHolder.setRelations(PartType.SlideLayout);
					} else if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesSlide"
							.equals(aRelationship.type)) {
						this.progress.checkCancelled();
						ResourcePath aNotesSlidePath = new ResourcePath(
								aPath.getPath(), aRelationship.target);

						PptxPartHolder notesSlideHolder = new PptxPartHolder(
								aNotesSlidePath);
						holder = notesSlideHolder;
						if (this.partStore.contains(holder)) {
							continue;
						}

						// The notes slide is parsed with NotesSlideHandler and is added to
						// partStore by the shared add after the branch chain.
						PackagePartReader reader2 = notesSlideSource;
						String partName2 = aNotesSlidePath.getPath().substring(
								1);
						NotesSlideHandler handler2 = new NotesSlideHandler();
						SAXParserFactory factory2 = newParserFactory();
						factory2.setNamespaceAware(true);
						SAXParser saxParser2 = factory2.newSAXParser();
						InputStream stream2 = reader2.openEntry(partName2);
						saxParser2.parse(stream2, handler2);
						stream2.close();
						notesSlideHolder.setPptxPackage(handler2);
						notesSlideHolder.setRelations(PartType.NotesSlide);

					} else if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink"
							.equals(aRelationship.type)) {
						this.progress.checkCancelled();
						// Hyperlinks are keyed by the relationship id under the slide path, not by
						// target. The target string is stored as the text, and nothing is read
						// from the zip.
						ResourcePath aHyperLinkPath = new ResourcePath(
								aPath.getPath(), aRelationship.id);

						TextHolder anotherHolder = new TextHolder(
								aHyperLinkPath);
						if (!this.partStore.contains(anotherHolder)) {
							anotherHolder.setText(aRelationship.target);
							this.partStore.add(anotherHolder);
						}
						continue;

					} else if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments"
							.equals(aRelationship.type)) {
						this.progress.checkCancelled();
						ResourcePath aCommentsPath = new ResourcePath(
								aPath.getPath(), aRelationship.target);

						PptxPartHolder commentsHolder = new PptxPartHolder(
								aCommentsPath);
						if (!this.partStore.contains(commentsHolder)) {

							PackagePartReader reader2 = commentsSource;
							String partName2 = aCommentsPath.getPath()
									.substring(1);
							// A fresh factory is assigned to the outer factory variable; the slide
							// relationships parse that used the earlier factory has already
							// finished.
							factory = newParserFactory();
							CommentsHandler handler2 = new CommentsHandler();
							SAXParser saxParser2 = factory.newSAXParser();
							factory.setNamespaceAware(true);
							InputStream stream2 = reader2.openEntry(partName2);
							saxParser2.parse(stream2, handler2);
							stream2.close();
							commentsHolder.setPptxPackage(handler2);
							commentsHolder.setRelations(PartType.Comments);
							this.partStore.add(commentsHolder);
						}
						continue;

					} else {
						// Relationship types other than the five above are ignored.
						continue;
					}
					// Reached only from the image, layout and notes slide branches, each of which
					// has already used continue if the part was stored.
					this.partStore.add(holder);

				}

			}

		}

	}

	/**
	 * Parses the handout master if it is new. Then, only when its relationships holder is missing,
	 * reads the rels, copies image targets into temp files and stores the rels holder. Returns at
	 * once on a null path.
	 */
	private void loadHandoutMaster(ResourcePath handoutMasterPath)
			throws IOException, ParserConfigurationException, SAXException {
		if (handoutMasterPath != null) {
			this.progress.checkCancelled();
			PptxPartHolder handoutMasterHolder = new PptxPartHolder(
					handoutMasterPath);
			if (!this.partStore.contains(handoutMasterHolder)) {
				PackagePartReader reader = handoutMasterSource;
				String partName = handoutMasterPath.getPath().substring(1);
				HandoutMasterHandler handler = new HandoutMasterHandler();
				SAXParserFactory factory = newParserFactory();
				factory.setNamespaceAware(true);
				SAXParser saxParser = factory.newSAXParser();
				InputStream stream = reader.openEntry(partName);
				saxParser.parse(stream, handler);
				stream.close();
				handoutMasterHolder.setPptxPackage(handler);
				handoutMasterHolder.setRelations(PartType.handoutMaster);
				this.partStore.add(handoutMasterHolder);
			}
			this.progress.checkCancelled();
			// The key and the entry name below are both built from the master's path, so the
			// contains check and the parse refer to the same rels part.
			ResourcePath root_handoutMasterPath = new ResourcePath(
					handoutMasterPath.getPath(), "_rels/"
							+ handoutMasterPath.getName() + ".rels");
			PptxPartHolder root_handoutMasterHolder = new PptxPartHolder(
					root_handoutMasterPath);

			// This rels part is read only when its holder is absent, so on a repeat load into the
			// same partStore its images are not revisited either.
			if (!this.partStore.contains(root_handoutMasterHolder)) {
				PackagePartReader reader = handoutMasterSource;
				String partName = handoutMasterPath.getPath().substring(1);
				ElementHandler handler = new RelationshipsHandler();
				int slashIndex = partName.lastIndexOf("/");
				CharSequence part1 = partName.subSequence(0, slashIndex + 1);
				CharSequence part2 = partName.subSequence(slashIndex + 1,
						partName.length());
				partName = part1 + "_rels/" + part2 + ".rels";
				SAXParserFactory factory = newParserFactory();
				factory.setNamespaceAware(true);
				SAXParser saxParser = factory.newSAXParser();

				InputStream stream = reader.openEntry(partName);

				saxParser.parse(stream, handler);
				stream.close();
				// Only image relationships are followed. Each image target is resolved against the
				// handout master's path.
				for (Relationship aRelationship : ((Relationships) handler
						.getResult()).relationships) {
					if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image"
							.equals(aRelationship.type)) {
						this.progress.checkCancelled();
						ResourcePath aImagePath = new ResourcePath(
								handoutMasterPath.getPath(), aRelationship.target);

						FileHolder layoutHolder = new FileHolder(aImagePath);
						if (!this.partStore.contains(layoutHolder)) {
							int dotIndex = aImagePath.getPath().lastIndexOf(".");
							String Extension = aImagePath.getPath().substring(
									dotIndex);
							File tempFile = tempFileManager.createTempFile(
									"TempDirectory", aImagePath.getName(),
									Extension);
							extractPart(tempFile, aImagePath.getPath()
									.substring(1));
							layoutHolder.setFile(tempFile);
							this.partStore.add(layoutHolder);
						}
					}

				}
				// The rels holder is added only after every image has been handled, so an
				// exception during extraction leaves it out of partStore.
				root_handoutMasterHolder.setPptxPackage(handler);
				root_handoutMasterHolder.setRelations(PartType.Relationships);
				this.partStore.add(root_handoutMasterHolder);
			}
		}
	}

	/**
	 * Copies the zip entry named by parts into file in 1024-byte chunks. A missing entry returns
	 * without writing, so file keeps whatever createTempFile left in it. It reads zipFile
	 * directly, so it is only usable while load has the archive open.
	 */
	private void extractPart(File file, final String parts)
			throws IOException {
		ZipEntry masterEntry = zipFile.getEntry(parts);
		if (masterEntry == null) {
			return;
		}
		InputStream masterInputStream = zipFile.getInputStream(masterEntry);
		FileOutputStream fr = new FileOutputStream(file);
		byte[] buff = new byte[1024];
		while (true) {
			// read returns the number of bytes filled, which can be fewer than 1024, or -1 at the
			// end of the entry; only that count is written.
			int data = masterInputStream.read(buff);
			if (data == -1) {
				break;
			}
			fr.write(buff, 0, data);
		}
		fr.close();

	}

	/**
	 * Returns a new factory with external general entities, external parameter entities and
	 * external DTD loading turned off where the parser implementation recognises those features.
	 * Callers set namespace awareness themselves after this returns.
	 */
	private static SAXParserFactory newParserFactory()
			throws ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		String[] features = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
		for (String feature : features) {
			// SAXNotRecognizedException and SAXNotSupportedException are both SAXExceptions, so a
			// feature the parser lacks is skipped and the remaining features are still tried. A
			// ParserConfigurationException from setFeature is not caught and propagates.
			try {
				factory.setFeature(feature, false);
			} catch (SAXException e) {
				// feature not available on this parser
			}
		}
		return factory;
	}

	/**
	 * Stores each theme via themeSource.parseTheme, then its relationships via
	 * parsePartRelationships, copying image targets into temp files. The relationships and images
	 * are handled only when the rels holder is absent from partStore.
	 */
	private void loadThemes(List theme) throws IOException,
			ParserConfigurationException, SAXException {
		for (Object themeEntry : theme) {

			ResourcePath aPath = ((ResourcePath) themeEntry);
			this.progress.checkCancelled();
			PptxPartHolder themeHolder = new PptxPartHolder((ResourcePath) themeEntry);

			if (!this.partStore.contains(themeHolder)) {

				themeHolder.setPptxPackage((ThemeHandler) themeSource
						.parseTheme(aPath.getPath().substring(1)));
				themeHolder.setRelations(PartType.Theme);
				this.partStore.add(themeHolder);
			}

			this.progress.checkCancelled();
			// The rels key uses the theme path as base and "_rels/<name>.rels" as target, the same
			// shape used for slides and masters.
			ResourcePath root_themePath = new ResourcePath(aPath.getPath(),
					"_rels/" + aPath.getName() + ".rels");
			PptxPartHolder root_themeHolder = new PptxPartHolder(root_themePath);

			ElementHandler root_themerl;
			if (!this.partStore.contains(root_themeHolder)) {
				root_themerl = ((RelationshipsHandler) themeSource
						.parsePartRelationships(aPath.getPath().substring(1)));
				root_themeHolder.setPptxPackage(root_themerl);
				root_themeHolder.setRelations(PartType.Relationships);
				this.partStore.add(root_themeHolder);

				// When parsePartRelationships returns null, the holder is still stored with that
				// null package, but there are no relationships to walk.
				if (root_themerl != null) {
					for (Relationship aRelationship : ((Relationships) root_themerl
							.getResult()).relationships) {
						this.progress.checkCancelled();
						if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image"
								.equals(aRelationship.type)) {

							ResourcePath aListPath = new ResourcePath(
									aPath.getPath(), aRelationship.target);

							FileHolder imageHolder = new FileHolder(aListPath);
							if (!this.partStore.contains(imageHolder)) {
								int dotIndex = aListPath.getPath().lastIndexOf(
										".");
								String Extension = aListPath.getPath()
										.substring(dotIndex);
								File tempFile = tempFileManager.createTempFile(
										"TempDirectory", aListPath.getName(),
										Extension);
								extractPart(tempFile, aListPath.getPath()
										.substring(1));
								imageHolder.setFile(tempFile);
								this.partStore.add(imageHolder);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * For each master: parses it if new, then, only when its relationships holder is missing,
	 * reads the rels and loads the layouts, theme and images they name. For each layout, its own
	 * rels are followed one level to pick up images.
	 */
	private void loadSlideMasters(List slideMaster) throws IOException,
			ParserConfigurationException, SAXException {
		for (Object slideMasterEntry : slideMaster) {

			ResourcePath aPath = ((ResourcePath) slideMasterEntry);
			this.progress.checkCancelled();
			PptxPartHolder slideMasterHolder = new PptxPartHolder(
					(ResourcePath) slideMasterEntry);

			if (!this.partStore.contains(slideMasterHolder)) {
				PackagePartReader reader = slideMasterSource;
				String partName = aPath.getPath().substring(1);
				SlideMasterHandler handler = new SlideMasterHandler();
				SAXParserFactory factory = newParserFactory();
				factory.setNamespaceAware(true);
				SAXParser saxParser = factory.newSAXParser();
				InputStream stream = reader.openEntry(partName);
				saxParser.parse(stream, handler);
				stream.close();

				slideMasterHolder.setPptxPackage(handler);
				slideMasterHolder.setRelations(PartType.SlideMaster);
				this.partStore.add(slideMasterHolder);
			}

			this.progress.checkCancelled();
			ResourcePath root_slideMasterPath = new ResourcePath(
					aPath.getPath(), "_rels/" + aPath.getName() + ".rels");
			PptxPartHolder root_slideMasterHolder = new PptxPartHolder(
					root_slideMasterPath);

			ElementHandler refneeded;
			if (!this.partStore.contains(root_slideMasterHolder)) {
				PackagePartReader reader = slideMasterSource;
				String partName = aPath.getPath().substring(1);
				ElementHandler handler = new RelationshipsHandler();
				int slashIndex = partName.lastIndexOf("/");
				CharSequence part1 = partName.subSequence(0, slashIndex + 1);
				CharSequence part2 = partName.subSequence(slashIndex + 1,
						partName.length());
				partName = part1 + "_rels/" + part2 + ".rels";
				SAXParserFactory factory = newParserFactory();
				factory.setNamespaceAware(true);
				SAXParser saxParser = factory.newSAXParser();

				InputStream stream = reader.openEntry(partName);

				saxParser.parse(stream, handler);
				stream.close();
				refneeded = handler;
				root_slideMasterHolder.setPptxPackage(refneeded);
				root_slideMasterHolder.setRelations(PartType.Relationships);
				this.partStore.add(root_slideMasterHolder);

				// Relationships are first sorted by type; layouts, then the theme, then the
				// master's images are loaded in that order.
				List<ResourcePath> aLayoutPath = new ArrayList<ResourcePath>();
				List<ResourcePath> aListPath = new ArrayList<ResourcePath>();
				ResourcePath aThemePath = null;
				for (Relationship aRelationship : ((Relationships) refneeded
						.getResult()).relationships) {
					if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout"
							.equals(aRelationship.type)) {
						aLayoutPath.add(new ResourcePath(aPath.getPath(),
								aRelationship.target));

					}
					if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image"
							.equals(aRelationship.type)) {
						aListPath.add(new ResourcePath(aPath.getPath(),
								aRelationship.target));

					}
					// If a master lists more than one theme relationship, the last one wins.
					if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme"
							.equals(aRelationship.type)) {
						aThemePath = new ResourcePath(aPath.getPath(),
								aRelationship.target);
					}

				}
				// Each layout is parsed by layoutSource.parseSlideLayout if new, and then has its
				// own relationships part checked separately.
				if (!aLayoutPath.isEmpty()) {
					for (Object aSlideLayoutEntry : aLayoutPath) {

						ResourcePath aPathLayout = ((ResourcePath) aSlideLayoutEntry);

						this.progress.checkCancelled();
						PptxPartHolder slideLayoutHolder = new PptxPartHolder(
								(ResourcePath) aSlideLayoutEntry);

						if (!this.partStore.contains(slideLayoutHolder)) {

							slideLayoutHolder
									.setPptxPackage((SlideLayoutHandler) layoutSource
											.parseSlideLayout(aPathLayout
													.getPath().substring(1)));
							slideLayoutHolder.setRelations(PartType.SlideLayout);
							this.partStore.add(slideLayoutHolder);
						}

						this.progress.checkCancelled();
						ResourcePath root_slideLayoutPath = new ResourcePath(
								aPathLayout.getPath(), "_rels/"
										+ aPathLayout.getName() + ".rels");
						PptxPartHolder root_slideLayoutHolder = new PptxPartHolder(
								root_slideLayoutPath);

						ElementHandler rootRels_slideLayout_Handler;
						// The layout's rels are read only when that holder is absent, and only
						// their image targets are extracted.
						if (!this.partStore.contains(root_slideLayoutHolder)) {

							PackagePartReader reader2 = layoutSource;
							String partName2 = aPathLayout.getPath().substring(
									1);
							ElementHandler handler2 = new RelationshipsHandler();
							int slashIndex2 = partName2.lastIndexOf("/");
							CharSequence part12 = partName2.subSequence(0,
									slashIndex2 + 1);
							CharSequence part22 = partName2.subSequence(
									slashIndex2 + 1, partName2.length());
							// For "ppt/slideLayouts/slideLayout1.xml" this gives
							// "ppt/slideLayouts/_rels/slideLayout1.xml.rels".
							partName2 = part12 + "_rels/" + part22 + ".rels";

							SAXParserFactory factory2 = newParserFactory();
							factory2.setNamespaceAware(true);
							SAXParser saxParser2 = factory2.newSAXParser();
							InputStream stream2 = reader2.openEntry(partName2);
							saxParser2.parse(stream2, handler2);
							stream2.close();
							rootRels_slideLayout_Handler = handler2;

							for (Relationship flashRelationship : ((Relationships) rootRels_slideLayout_Handler
									.getResult()).relationships) {
								if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image"
										.equals(flashRelationship.type)) {
									this.progress.checkCancelled();
									ResourcePath aFlashPath = new ResourcePath(
											aPathLayout.getPath(),
											flashRelationship.target);

									FileHolder flashHolder = new FileHolder(
											aFlashPath);
									if (!this.partStore.contains(flashHolder)) {
										int dotIndex = aFlashPath.getPath()
												.lastIndexOf(".");
										String Extension = aFlashPath.getPath()
												.substring(dotIndex);
										File tempFile = tempFileManager
												.createTempFile(
														"TempDirectory",
														aFlashPath.getName(),
														Extension);
										extractPart(tempFile, aFlashPath
												.getPath().substring(1));
										flashHolder.setFile(tempFile);
										this.partStore.add(flashHolder);
									}
								}
							}
							// The layout rels holder is added after its images have been copied.
							root_slideLayoutHolder
									.setPptxPackage(rootRels_slideLayout_Handler);
							root_slideLayoutHolder
									.setRelations(PartType.Relationships);
							this.partStore.add(root_slideLayoutHolder);

						}

					}

				}
				// The master's theme is parsed through themeSource and stored if new. Its
				// relationships are then stored, but their images are not walked here.
				if (aThemePath != null) {

					ResourcePath aPathTheme = aThemePath;
					this.progress.checkCancelled();
					PptxPartHolder themeMaster = new PptxPartHolder(aPathTheme);

					if (!this.partStore.contains(themeMaster)) {

						themeMaster
								.setPptxPackage((ThemeHandler) themeSource.parseTheme(aPathTheme
										.getPath().substring(1)));
						themeMaster.setRelations(PartType.Theme);
						this.partStore.add(themeMaster);
					}

					ResourcePath root_themePath = new ResourcePath(
							aPathTheme.getPath(), "_rels/"
									+ aPathTheme.getName() + ".rels");
					if (!this.partStore.contains(root_themePath)) {
						PptxPartHolder root_themeHolder = new PptxPartHolder(
								root_themePath);

						root_themeHolder
								.setPptxPackage((RelationshipsHandler) themeSource
										.parsePartRelationships(aPathTheme
												.getPath().substring(1)));
						root_themeHolder.setRelations(PartType.Relationships);

						this.partStore.add(root_themeHolder);
					}
				}
				// Images referenced by the master itself are copied last, each skipped when
				// partStore already holds an equal FileHolder.
				if (!aListPath.isEmpty()) {
					for (Object aImageEntry : aListPath) {

						ResourcePath aImagePath = ((ResourcePath) aImageEntry);

						this.progress.checkCancelled();
						FileHolder imageHolder = new FileHolder(
								(ResourcePath) aImageEntry);

						if (!this.partStore.contains(imageHolder)) {
							int dotIndex = aImagePath.getPath().lastIndexOf(".");
							String Extension = aImagePath.getPath().substring(
									dotIndex);
							File tempFile = tempFileManager.createTempFile(
									"TempDirectory", aImagePath.getName(),
									Extension);
							extractPart(tempFile, aImagePath.getPath()
									.substring(1));
							imageHolder.setFile(tempFile);
							this.partStore.add(imageHolder);
						}
					}
				}
			}
		}
	}

	/**
	 * Parses the notes master if new. Then, only when its relationships holder is missing, reads
	 * the rels, copies image targets into temp files and stores the rels holder. Returns at once
	 * on a null path.
	 */
	private void loadNotesMaster(ResourcePath notesMasterPath)
			throws IOException, ParserConfigurationException, SAXException {
		if (notesMasterPath != null) {
			this.progress.checkCancelled();
			PptxPartHolder notesMasterHolder = new PptxPartHolder(
					notesMasterPath);
			if (!this.partStore.contains(notesMasterHolder)) {
				PackagePartReader reader = notesMasterSource;
				String partName = notesMasterPath.getPath().substring(1);
				NotesMasterHandler handler = new NotesMasterHandler();
				SAXParserFactory factory = newParserFactory();
				SAXParser saxParser = factory.newSAXParser();
				factory.setNamespaceAware(true);
				InputStream stream = reader.openEntry(partName);
				saxParser.parse(stream, handler);
				stream.close();
				notesMasterHolder.setPptxPackage(handler);
				notesMasterHolder.setRelations(PartType.NotesMaster);
				this.partStore.add(notesMasterHolder);
			}
			this.progress.checkCancelled();
			ResourcePath root_notesMasterPath = new ResourcePath(
					notesMasterPath.getPath(), "_rels/"
							+ notesMasterPath.getName() + ".rels");
			PptxPartHolder root_notesMasterHolder = new PptxPartHolder(
					root_notesMasterPath);

			// As with the handout master, an existing rels holder skips both the rels parse and
			// the image extraction.
			if (!this.partStore.contains(root_notesMasterHolder)) {

				PackagePartReader reader = notesMasterSource;
				String partName = notesMasterPath.getPath().substring(1);
				ElementHandler handler = new RelationshipsHandler();
				int slashIndex = partName.lastIndexOf("/");
				CharSequence part1 = partName.subSequence(0, slashIndex + 1);
				CharSequence part2 = partName.subSequence(slashIndex + 1,
						partName.length());
				partName = part1 + "_rels/" + part2 + ".rels";
				SAXParserFactory factory = newParserFactory();
				factory.setNamespaceAware(true);
				SAXParser saxParser = factory.newSAXParser();
				InputStream stream = reader.openEntry(partName);
				saxParser.parse(stream, handler);
				stream.close();
				// Only image relationships are followed, each resolved against the notes master's
				// path and copied once.
				for (Relationship aRelationship : ((Relationships) handler
						.getResult()).relationships) {
					if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image"
							.equals(aRelationship.type)) {
						this.progress.checkCancelled();
						ResourcePath aImagePath = new ResourcePath(
								notesMasterPath.getPath(), aRelationship.target);

						FileHolder layoutHolder = new FileHolder(aImagePath);
						if (!this.partStore.contains(layoutHolder)) {
							int dotIndex = aImagePath.getPath().lastIndexOf(".");
							String Extension = aImagePath.getPath().substring(
									dotIndex);
							File tempFile = tempFileManager.createTempFile(
									"TempDirectory", aImagePath.getName(),
									Extension);
							extractPart(tempFile, aImagePath.getPath()
									.substring(1));
							layoutHolder.setFile(tempFile);
							this.partStore.add(layoutHolder);
						}
					}

				}
				// Stored after the images, so an exception while copying one leaves this holder
				// out of partStore.
				root_notesMasterHolder.setPptxPackage(handler);
				root_notesMasterHolder.setRelations(PartType.Relationships);
				this.partStore.add(root_notesMasterHolder);
			}
		}
	}
}
