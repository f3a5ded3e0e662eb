/*
 * Holds one tool cell's title, round icon and unread-marker views together with the tool it shows,
 * so that a click handler can read the tool back from the view's tag.
 */
package cn.teltaren.xxt.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ToolsBean;
import cn.teltaren.xxt.view.CircleImageView;

/**
 * 消息页工具格子一项的控件和它代表的工具，放在格子视图的 tag 里，点击时取回工具。
 */
public class GuangdongToolsAdapterViewHolder {

    public TextView title;
    public CircleImageView toolsimageview;
    public ImageView unreadview;
    /**
     * Set when the cell is bound and read back on click; it stays null until setToolsBean is
     * called.
     */
    private ToolsBean toolsBean;

    public ToolsBean getToolsBean() {
        return toolsBean;
    }

    public void setToolsBean(ToolsBean toolsBean) {
        this.toolsBean = toolsBean;
    }
}
