/*
 * Declares public and internal setters for attaching an empty-state view.
 */
package cn.teltaren.xxt.common.widget.library;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);
}
