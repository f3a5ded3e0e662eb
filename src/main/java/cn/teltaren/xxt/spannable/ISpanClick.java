/*
 * Callback that receives the position of a clicked span.
 */
package cn.teltaren.xxt.spannable;

public interface ISpanClick {
	public void onClick(int position);
}
