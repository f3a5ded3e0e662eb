/*
 * Shows the tools of the more-functions page in a grid of guangdong_hudong_msg_adapter cells. Each
 * cell shows a name, an icon, an unread dot and, in settings mode, a check mark. The holder is the
 * cell's tag and is given the tool on every bind. Icons of type 10000 and up are loaded by URL
 * through Universal Image Loader, and the others use the drawable id stored in the bean.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.ToolsBean;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * All the tools of the "more functions" page, as the message tab's grid shows them (icon, name,
 * unread dot); while the page is in its settings mode each one also shows whether it is on the
 * message tab (ToolsBean.ischeck).
 */
public class GuangdongToolsAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<ToolsBean> tools;
	/**
	 * Fixed at construction. When true, every cell shows its check mark, so changing the mode
	 * means building a new adapter.
	 */
	private final boolean isedit;

	public GuangdongToolsAdapter(Context context, ArrayList<ToolsBean> tools, boolean isedit) {
		this.context = context;
		this.tools = tools;
		this.isedit = isedit;
	}

	@Override
	public int getCount() {
		return tools.size();
	}

	@Override
	public ToolsBean getItem(int position) {
		return tools.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuangdongToolsAdapterViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.guangdong_hudong_msg_adapter, parent, false);
			holder = new GuangdongToolsAdapterViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.guangdong_hudongName);
			holder.toolsimageview = (CircleImageView) convertView.findViewById(R.id.guangdong_hudong_icon1);
			holder.unreadview = (ImageView) convertView.findViewById(R.id.guangdong_tools_app_unread_id);
			convertView.setTag(holder);
		} else {
			holder = (GuangdongToolsAdapterViewHolder) convertView.getTag();
		}
		ToolsBean bean = getItem(position);
		holder.title.setText(bean.getName());
		// CP apps (type 10000 and up) show their icon from its URL, the built-in tools their drawable
		if (bean.getType() >= 10000) {
			// An empty icon, or one UIUtil.isUrl rejects, shows person_face_img instead of loading
			// anything.
			if (!StringUtil.isEmpty(bean.getIcon()) && UIUtil.isUrl(bean.getIcon())) {
				ImageLoader.getInstance().displayImage(bean.getIcon(), holder.toolsimageview);
			} else {
				holder.toolsimageview.setImageResource(R.drawable.person_face_img);
			}
		} else {
			holder.toolsimageview.setImageResource(bean.getDrawableid());
		}
		holder.unreadview.setVisibility(bean.isIsunread() ? View.VISIBLE : View.GONE);
		// The check image is not kept in the holder, so it is looked up on every bind.
		ImageView check = (ImageView) convertView.findViewById(R.id.guangdong_tools_check_id);
		check.setVisibility(isedit ? View.VISIBLE : View.GONE);
		// ischeck 1 shows the checked image and any other value the unchecked one. The image is
		// set even while hidden.
		check.setImageResource(bean.getIscheck() == 1 ? R.drawable.check_true_icon : R.drawable.check_false_icon);
		// The holder gets the tool on every bind, so a recycled holder carries the tool now shown.
		holder.setToolsBean(bean);
		return convertView;
	}
}
