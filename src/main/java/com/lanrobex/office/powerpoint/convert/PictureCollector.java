/*
 * Turns the drawing group's blip store entries into image files keyed by media sequence id.
 * collectPictures reads the document container from the parse target and walks the child records
 * of the drawing group's child container. For each entry whose picture persist object exists, it
 * creates an ImageFile from that object's file and extension. The caller-supplied blipCache maps
 * each entry's list position to a sequence id, so callers sharing that map reuse ids, while an
 * uncached position draws the next id from the context's media generator. Results accumulate in
 * picturesByBlip across calls.
 */
package com.lanrobex.office.powerpoint.convert;

import com.lanrobex.office.common.drawing.escher.EscherContainerRecord;
import com.lanrobex.office.drawing.escher.records.OfficeArtFBSE;
import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.ids.SequenceId;
import com.lanrobex.office.powerpoint.shapestyle.ImageFile;
import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.document.DocumentContainerRecord;
import com.lanrobex.office.powerpoint.format.binary.records.document.DrawingGroupContainer;
import com.lanrobex.office.powerpoint.loader.DocumentHolder;
import com.lanrobex.office.powerpoint.loader.ParseTarget;
import com.lanrobex.office.powerpoint.loader.PicturePersistObject;
import com.lanrobex.office.powerpoint.loader.ResourcePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PictureCollector {
    private Map unusedPictures = new HashMap();
    /**
     * Maps sequence id to ImageFile, and this same map is what collectPictures returns.
     */
    private Map picturesByBlip = new HashMap();
    /**
     * Maps a position in the blip store list (a boxed Integer) to a SequenceId. The caller owns
     * this map, and it is written to here when a position has no id yet.
     */
    private Map blipCache;
    private PPTContext context;

    public PictureCollector() {
    }

    /**
     * blipCache and context are set only here. With the no-argument constructor they stay null,
     * and the first picture found throws NullPointerException.
     */
    public PictureCollector(PPTContext context, Map blipCache) {
        this();
        this.blipCache = blipCache;
        this.context = context;
    }

    /**
     * Creates image files for the pictures of the drawing group, keyed by their sequence id.
     *
     * @param parseTarget
     * @return a map of sequence id to image file, or an empty map.
     */
    public final Map collectPictures(ParseTarget parseTarget) {
        Map map = null;
        {
            // get document
            ResourcePath path = new ResourcePath("/",
                    "DocumentContainer");
            if (parseTarget.contains(path)) {
                DocumentContainerRecord docRecord = null;
                DocumentHolder holder = (DocumentHolder) parseTarget
                        .get(path);
                BinaryRecord record = holder.getInfo();
                if (record instanceof DocumentContainerRecord) {
                    docRecord = (DocumentContainerRecord) record;
                    if (docRecord.getDrawingGroup() != null) {
                        DrawingGroupContainer group = docRecord.getDrawingGroup();
                        if (group.getBlob() != null) {
                            EscherContainerRecord dgc = group.getBlob();
                            EscherContainerRecord bse = null;
                            if (dgc.getChildContainer() != null) {
                                bse = dgc.getChildContainer();
                                if (bse != null) {
                                    ArrayList bses = bse.getChildRecords();
                                    if (bses != null) {
                                        for (int i = 0; i != bses.size(); i++) {
                                            // Every child record is cast to OfficeArtFBSE, so any
                                            // other record type throws ClassCastException. Its
                                            // blip id selects the picture persist object, while
                                            // the cache below is keyed by list position i instead.
                                            int id = ((OfficeArtFBSE) bses.get(i)).getBlipId();
                                            PicturePersistObject picture = null;
                                            ImageFile image = null;
                                            // check picture container
                                            ResourcePath picturePath = new ResourcePath(
                                                    "/", "OliveArtPicture",
                                                    id);
                                            if (parseTarget
                                                    .contains(picturePath)) {
                                                picture = (PicturePersistObject) parseTarget
                                                        .get(picturePath);
                                                image = new ImageFile(context,
                                                        picture.getFile(), picture
                                                        .getExtension());
                                                SequenceId zid = null;
                                                // get(i) autoboxes i to the same Integer key that
                                                // put uses, so a position cached by an earlier call
                                                // is found here. Example: position 2, seen for the
                                                // first time, draws the next generator id and stores
                                                // it under 2, and a later call with the same cache
                                                // reuses that id.
                                                if (blipCache.get(i) == null) {
                                                    // If the context has no media generator, zid stays
                                                    // null and the image is stored under the null key,
                                                    // which HashMap permits.
                                                    if (context.getGenerators().getGenerator(PPTContext.MEDIA_KEY) != null) {
                                                        zid = context.getGenerators().getGenerator(PPTContext.MEDIA_KEY).next();
                                                        blipCache.put(new Integer(i), zid);

                                                    }
                                                } else {
                                                    zid = (SequenceId) blipCache.get(i);
                                                }
                                                // Only the first image for a sequence id is stored.
                                                // A later entry that resolves to the same id leaves
                                                // the earlier image in place.
                                                if (picturesByBlip.get(zid) == null) {
                                                    picturesByBlip.put(zid, image);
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
        // The accumulated instance map itself is returned, so it is empty only when nothing was
        // found on this call or any earlier one.
        map = picturesByBlip;
        return map;
    }
}
