/*
 * Declares the setters a loading layout exposes for its pull, release and refreshing labels,
 * last-updated text, loading drawable and text typeface.
 */
package cn.teltaren.xxt.common.widget.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
	public void setPullLabel(CharSequence pullLabel);
	public void setRefreshingLabel(CharSequence refreshingLabel);
	public void setReleaseLabel(CharSequence releaseLabel);
	public void setLoadingDrawable(Drawable drawable);
	public void setLastUpdatedLabel(CharSequence lastUpdatedLabel);
	public void setTextTypeface(Typeface tf);
}
