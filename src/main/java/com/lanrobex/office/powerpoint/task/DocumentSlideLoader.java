/*
 * Converts a binary-record presentation held in a ParseTarget into context parts. Named shapes,
 * pictures and slide show settings are written first; then, if a DocumentContainer record exists,
 * its master list and slide list drive three passes. Pass one builds a ThemeStyle per master-list
 * entry whose MainMasterContainer exists. Pass two builds one layout shape tree per distinct
 * slide-atom master id. Pass three builds an OutlineStyle per slide, falling back to an empty
 * layout when no layout was built for that master. The persist-keyed maps are shared between
 * passes, so later passes only find what earlier passes recorded.
 */
package com.lanrobex.office.powerpoint.task;

import com.lanrobex.office.powerpoint.ContextWriter;
import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.convert.MasterBuilder;
import com.lanrobex.office.powerpoint.convert.PictureCollector;
import com.lanrobex.office.powerpoint.convert.ShapePropertyCollector;
import com.lanrobex.office.powerpoint.convert.SlideBuilder;
import com.lanrobex.office.powerpoint.convert.LayoutBuilder;
import com.lanrobex.office.powerpoint.convert.SlideShowSettingsBuilder;
import com.lanrobex.office.powerpoint.elementprops.ShapeElement;
import com.lanrobex.office.powerpoint.elementprops.ElementFactoryBase;
import com.lanrobex.office.powerpoint.elementprops.ShapeTree;
import com.lanrobex.office.powerpoint.document.shapes.ShapeTreeBuilder;
import com.lanrobex.office.powerpoint.ids.GeneratorKey;
import com.lanrobex.office.powerpoint.ids.SequenceGenerator;
import com.lanrobex.office.powerpoint.ids.SequenceId;
import com.lanrobex.office.powerpoint.loader.DocumentHolder;
import com.lanrobex.office.powerpoint.loader.ParseTarget;
import com.lanrobex.office.powerpoint.loader.ResourcePath;
import com.lanrobex.office.powerpoint.shapestyle.EffectStyle;
import com.lanrobex.office.powerpoint.shapestyle.ImageFile;
import com.lanrobex.office.powerpoint.shapestyle.NamedShape;
import com.lanrobex.office.powerpoint.shapestyle.ThemeStyle;
import com.lanrobex.office.powerpoint.shapestyle.OutlineStyle;
import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.document.DocumentContainerRecord;
import com.lanrobex.office.powerpoint.format.binary.record.document.slidelist.SlidePersistAtom;
import com.lanrobex.office.powerpoint.format.binary.record.document.slidelist.FontEntryData;
import com.lanrobex.office.powerpoint.format.binary.records.document.fonts.SlideListWithTextContainer;
import com.lanrobex.office.powerpoint.format.binary.records.atoms.SlideContainer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 指定了Document的幻灯片加载器。
 * 
 */
public final class DocumentSlideLoader extends CancellableTask {
	// ===========================================================
	// Fields
	// ===========================================================
	private Map masters = new HashMap();
	/**
	 * Persist id to layout SequenceId, filled lazily by resolveLayout.
	 */
	private Map layouts = new HashMap();
	/**
	 * Shared map handed to PictureCollector and to every builder, so all of them see the same
	 * accumulated entries.
	 */
	private Map parts = new HashMap();
	/**
	 * Master SequenceId to the first layout id built for that master.
	 */
	private Map<SequenceId, SequenceId> masterByLayout = new HashMap<SequenceId, SequenceId>();
	/**
	 * Keyed by the slide id of a master-list entry, holding the master SequenceId allocated for
	 * that entry.
	 */
	private Map masterByPersist = new HashMap();
	/**
	 * Same key as masterByPersist, holding the layout id built for it in pass two; pass three
	 * checks this map first.
	 */
	private Map slideByPersist = new HashMap();
	/**
	 * Same key again, holding the master's persist id as an Integer, which pass three needs to
	 * resolve a fallback layout.
	 */
	private Map masterIdByPersist = new HashMap();

	/**
	 * Looks up the masters map, whose Integer keys compare by value; returns null until pass one
	 * has allocated an id for that persist id.
	 */
	private SequenceId getMaster(int persistId) {
		return (SequenceId) masters.get(new Integer(persistId));
	}

	/**
	 * Allocates a layout id only on first use: a first call for persist id 5 takes the generator's
	 * next id, and a second call returns the same id without consuming another. If no generator is
	 * registered for key, nothing is stored and null is returned.
	 */
	private SequenceId resolveLayout(int persistId, PPTContext context,
			GeneratorKey key) {
		if (getLayout(persistId) == null) {
			if (context.getGenerators().getGenerator(key) != null) {
				SequenceId layoutId = context.getGenerators().getGenerator(key).next();

				if (layouts.get(new Integer(persistId)) != null) {
					throw new IllegalArgumentException(
							"SlideLayout persistId : Key [" + persistId
									+ " : " + layoutId.getNumber()
									+ "] already exists!");
				}

				layouts.put(new Integer(persistId), layoutId);
			}
		}

		return getLayout(persistId);
	}

	private SequenceId getLayout(int persistId) {
		return (SequenceId) layouts.get(new Integer(persistId));
	}

	// ===========================================================
	// Overridden Methods
	// ===========================================================
	/**
	 * 重写，通过仓储执行任务，加载幻灯片。
	 */
	@Override
	public final void doRun(ContextWriter writer, ParseTarget target) {
		// Checked here because this is the only cancellation point in the whole run.
		checkCancelled();
		final PPTContext context = writer.getContext();
		ShapePropertyCollector collector = new ShapePropertyCollector(context);
		// Shape map keyed by string id; each shape is written as a drawing in iteration order.
		Map shapes = collector.collectNamedProperties(target);

		for (Iterator i = shapes.keySet().iterator(); i.hasNext();) {
			String id = (String) i.next();
			NamedShape shape = (NamedShape) shapes.get(id);
			writer.addDrawing(shape);
		}

		// Passing parts lets the builders in later passes share what the picture collection
		// stored.
		PictureCollector pictures = new PictureCollector(context, parts);
		Map images = pictures.collectPictures(target);

		for (Iterator i = images.keySet().iterator(); i.hasNext();) {
			SequenceId id = (SequenceId) i.next();
			ImageFile file = (ImageFile) images.get(id);
			writer.addMedia(id, file);
		}

		// The same indexed properties are later given to MasterBuilder in pass one.
		Map indexedProperties = collector.collectIndexedProperties(target);
		writer.addContentItem(new SlideShowSettingsBuilder(indexedProperties)
				.buildSlideShowSettings(target));

		ResourcePath docPath = new ResourcePath("/", "DocumentContainer");

		// Without this record, or when it is not a DocumentContainerRecord, only shapes, media and
		// show settings are written.
		if (target.contains(docPath)) {
			DocumentHolder docHolder = (DocumentHolder) target.get(docPath);
			BinaryRecord record = docHolder.getInfo();

			if (record instanceof DocumentContainerRecord) {
				DocumentContainerRecord docRecord = (DocumentContainerRecord) record;
				SlideListWithTextContainer slideFontTable = docRecord.getSlideTable();
				SlideListWithTextContainer masterFontTable = docRecord.getMasterTable();

				// When the master table is null the persist maps stay empty, so pass three finds
				// no match for any slide and no slide parts are written.
				if (masterFontTable != null) {
					SlidePersistAtom[] entries = masterFontTable.getEntries();

					// Phase 1: create master SequenceIds in advance to resolve
					// references
					for (int i = 0; i != entries.length; i++) {
						FontEntryData data = entries[i].getData();
						int masterPersist = data.getPersistId();
						int layoutPersist = data.getSlideId();
						ResourcePath path = new ResourcePath("/",
								"MainMasterContainer", masterPersist);

						// Entries whose MainMasterContainer is absent get no master id and no map
						// entries.
						if (target.contains(path)) {
							GeneratorKey key = PPTContext.SLIDE_MASTER_KEY;

							// Same lazy allocation as resolveLayout, but using the slide-master
							// generator and the masters map.
							if (getMaster(masterPersist) == null) {
								if (context.getGenerators().getGenerator(key) != null) {
									SequenceId masterId = context
											.getGenerators().getGenerator(key).next();

									if (masters.get(new Integer(masterPersist)) != null) {
										throw new IllegalArgumentException(
												"SlideMaster persistId : Key ["
														+ masterPersist
														+ " : "
														+ masterId.getNumber()
														+ "] already exists!");
									}

									masters.put(new Integer(masterPersist),
											masterId);
								}
							}

							SequenceId masterId = getMaster(masterPersist);

							// A master is built and the persist maps are updated only when no
							// master part exists yet for this id.
							if (writer.getContext().getMaster(masterId) == null) {
								MasterBuilder builder = new MasterBuilder(
										masterPersist, context, parts,
										indexedProperties, target);
								ThemeStyle master = builder.buildMaster();
								writer.addMasterPart(masterId, master);

								// On duplicate slide ids the first entry keeps its mapping.
								if (masterByPersist.get(new Integer(
										layoutPersist)) == null) {
									masterByPersist.put(new Integer(
											layoutPersist), masterId);
								}

								if (masterIdByPersist.get(new Integer(
										layoutPersist)) == null) {
									masterIdByPersist.put(new Integer(
											layoutPersist), new Integer(
											masterPersist));
								}
							}
						}
					}

					// Phase 2: build layouts from the master list entries
					for (int i = 0; i != entries.length; i++) {
						SlidePersistAtom entry = entries[i];
						FontEntryData data = entry.getData();
						int slidePersist = data.getPersistId();
						int layoutPersist = data.getSlideId();
						ResourcePath slidePath = new ResourcePath("/",
								"SlideContainer", slidePersist);

						// Pass two reads the SlideContainer stored under the master entry's
						// persist id, not the MainMasterContainer.
						if (target.contains(slidePath)) {
							DocumentHolder holder = (DocumentHolder) target.get(slidePath);
							BinaryRecord slideRecord = holder.getInfo();

							if (slideRecord instanceof SlideContainer) {
								SlideContainer slide = (SlideContainer) slideRecord;
								int masterId = slide.getSlideAtom().getMasterId();

								// The slide atom's master id is matched against the slide ids
								// recorded in pass one; slides with no match are skipped.
								if (masterByPersist.get(new Integer(masterId)) != null) {
									SequenceId reference = (SequenceId) masterByPersist
											.get(new Integer(masterId));
									// The layout id is keyed by the slide atom's master id and
									// drawn from the generator named by the master's layout key,
									// so each master id yields at most one layout.
									SequenceId layoutId = resolveLayout(
											masterId,
											context,
											writer.getContext().getMaster(reference)
													.getLayoutKey());

									// Built only once per layout id; a repeat for the same master
									// id skips the build and the map updates.
									if (writer.getContext().getLayout(layoutId) == null) {
										LayoutBuilder slideBuilder = new LayoutBuilder(
												slidePersist, reference,
												context, parts, target);
										EffectStyle slidePart = slideBuilder
												.buildSlide();
										writer.addShapeTree(layoutId, slidePart);

										if (slideByPersist.get(new Integer(
												layoutPersist)) == null) {
											slideByPersist.put(new Integer(
													layoutPersist), layoutId);
										}

										// Keyed by the master's SequenceId
										if (masterByLayout.get(reference) == null) {
											masterByLayout.put(reference,
													layoutId);
										}
									}
								}
							}
						}
					}
				}

				if (slideFontTable != null) {
					// Phase 3: build slides
					SlidePersistAtom[] entries = slideFontTable.getEntries();

					for (int i = 0; i != entries.length; i++) {
						SlidePersistAtom entry = entries[i];
						FontEntryData data = entry.getData();
						int slidePersist = data.getPersistId();
						ResourcePath slidePath = new ResourcePath("/",
								"SlideContainer", slidePersist);

						if (target.contains(slidePath)) {
							DocumentHolder holder = (DocumentHolder) target.get(slidePath);
							BinaryRecord slideRecord = holder.getInfo();

							if (slideRecord instanceof SlideContainer) {
								SlideContainer slide = (SlideContainer) slideRecord;
								int masterId = slide.getSlideAtom().getMasterId();

								// Normal case: a layout was built in pass two for this master id,
								// so the slide is built against it directly.
								if (slideByPersist.get(new Integer(masterId)) != null) {
									SequenceId reference = (SequenceId) slideByPersist
											.get(new Integer(masterId));
									SlideBuilder builder = new SlideBuilder(
											slidePersist, reference, context,
											parts, target);
									OutlineStyle item = builder.buildSlide();
									writer.addSlidePart(item);
								} else if (masterByPersist.get(new Integer(
										masterId)) != null) {
									// Fallback when the master exists but pass two produced no
									// layout for it: an empty layout is created so the slide still
									// has a parent.
									SequenceId masterRef = (SequenceId) masterByPersist
											.get(new Integer(masterId));

									if (masterIdByPersist.get(new Integer(
											masterId)) != null) {
										Integer id = (Integer) masterIdByPersist
												.get(new Integer(masterId));
										int masterPersist = id.intValue();
										SequenceId layoutId = resolveLayout(
												masterPersist,
												context,
												writer.getContext()
														.getMaster(masterRef).getLayoutKey());

										if (writer.getContext().getLayout(layoutId) == null) {
											// Registered on first use with a generator seeded at
											// 1L, then shared by all later fallback layouts.
											GeneratorKey key = GeneratorKey
													.of(ShapeElement.class,
															"03_Slide_Shape");
											if (context.getGenerators().getGenerator(key) == null) {
												context.getGenerators().register(key,
														new SequenceGenerator(1L));
											}
											// The shape id is parsed from the master persist id
											// text rather than drawn with next(); master persist 7
											// parses "7".
											SequenceId shapeId = context
													.getGenerators().getGenerator(key)
													.parse(String
															.valueOf(masterPersist));
											ElementFactoryBase builder = new ShapeTreeBuilder(
													shapeId, "EmptyRootShape");

											EffectStyle slidePart = new EffectStyle(
													context,
													(ShapeTree) builder
															.create(context),
													masterRef);
											writer.addShapeTree(layoutId,
													slidePart);
										}

										// layoutId is null when no generator exists for the
										// master's layout key; the slide is then not built.
										if (layoutId != null) {
											SlideBuilder builder = new SlideBuilder(
													slidePersist, layoutId,
													context, parts, target);
											OutlineStyle item = builder
													.buildSlide();
											writer.addSlidePart(item);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

}
