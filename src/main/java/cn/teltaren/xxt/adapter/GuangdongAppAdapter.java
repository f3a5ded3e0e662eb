package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ToolsBean;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import msg.cn.qtone.xxt.R;

/**
 * Shows one page of at most APP_PAGE_SIZE tools taken from the full list.
 */
public class GuangdongAppAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<ToolsBean> list;// 全部列表
	private Context mContext;
	private PackageManager pm;
	private ArrayList<ToolsBean> mList;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;// 异步加载图片
	public static final int APP_PAGE_SIZE = 4;// 一页显示几个

	/**
	 * 
	 * @param context
	 * @param index
	 *            第几个屏幕
	 * @param list
	 *            全部列表
	 */
	public GuangdongAppAdapter(Context context, int index,
			ArrayList<ToolsBean> list) {

		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.list = list;
		this.mContext = context;

		pm = context.getPackageManager();
		mList = new ArrayList<ToolsBean>();

		// For example, index 2 gives positions 8 to 11; the loop stops early at the end of the
		// list, so the last page may be shorter or empty.
		int startPostion = index * APP_PAGE_SIZE;
		int endPostion = startPostion + APP_PAGE_SIZE;

		// list must not be null, because its size is read here.
		for (int i = startPostion; (i < list.size()) && (i < endPostion); i++) {
			mList.add(list.get(i));
		}

		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageOnFail(R.drawable.person_face_img)
				.showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img).build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		GuangdongToolsAdapterViewHolder holder = null;
		if (view == null) {
			view = inflater
					.inflate(R.layout.guangdong_hudong_msg_adapter, null);// 子项视图

			holder = new GuangdongToolsAdapterViewHolder();
			holder.title = (TextView) view.findViewById(R.id.guangdong_hudongName);
			holder.toolsimageview = (CircleImageView)view
					.findViewById(R.id.guangdong_hudong_icon1);
			holder.unreadview = (ImageView) view
					.findViewById(R.id.guangdong_tools_app_unread_id);

			view.setTag(holder);
		} else {
			holder = (GuangdongToolsAdapterViewHolder) view.getTag();
		}

		ToolsBean bean = getItem(position);
		holder.title.setText(bean.getName());

		// Types of 10000 and above load their icon from a URL; lower types use a bundled drawable
		// id.
		if (bean.getType() >= 10000) {
			String initUrl = bean.getIcon();
			// When the icon is missing or not a URL, the image is cleared and a non-URL string is
			// passed, so the loader shows the fail or empty placeholder set in options.
			if (StringUtil.isEmpty(initUrl) || !UIUtil.isUrl(initUrl)) {
				holder.toolsimageview.setImageBitmap(null);
				holder.toolsimageview.setBackgroundDrawable(null);

				imageLoader.displayImage("yy", holder.toolsimageview,
						options);
			} else {
				imageLoader.displayImage(initUrl, holder.toolsimageview,
						options);
			}
		} else {
			holder.toolsimageview.setImageResource(bean.getDrawableid());

		}

		BaseApplication.getRole();
		if (bean.isIsunread()) {
			holder.unreadview.setVisibility(View.VISIBLE);
		} else
			holder.unreadview.setVisibility(View.GONE);

		holder.setToolsBean(bean);
		return view;
	}

	@Override
	public ToolsBean getItem(int position) {

		// mList is created in the constructor and never set to null, so a position outside the
		// page still throws.
		if (mList != null) {
			return mList.get(position);
		} else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
