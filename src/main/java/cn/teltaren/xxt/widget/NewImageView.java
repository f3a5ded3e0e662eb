/*
 * An ImageView that carries three values for its caller: a path string, an int index and a long
 * selectedid. Each value is only stored by its setter and returned by its getter; the view itself
 * never reads them.
 */
package cn.teltaren.xxt.widget;

import android.content.Context;
import android.widget.ImageView;

/** A thumbnail of a class album's strip: the picture it stands for (path), its place and its id. */
public class NewImageView extends ImageView {

	private String path;
	private int index;
	private long selectedid;

	public NewImageView(Context context) {
		super(context);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public long getSelectedid() {
		return selectedid;
	}

	public void setSelectedid(long selectedid) {
		this.selectedid = selectedid;
	}
}
