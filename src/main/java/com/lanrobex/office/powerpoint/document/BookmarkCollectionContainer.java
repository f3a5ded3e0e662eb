/*
 * Record container of type 2019 that holds the bookmark seed atom returned by getBookmarkSeed.
 */
package com.lanrobex.office.powerpoint.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class BookmarkCollectionContainer extends RecordContainer {
	public final static int TYPE = 2019;
	private BookmarkSeedAtom bookmarkSeed;

	public final BookmarkSeedAtom getBookmarkSeed() {
		return this.bookmarkSeed;
	}
}
