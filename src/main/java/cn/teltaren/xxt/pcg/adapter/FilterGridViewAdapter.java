/*
 * Fills a grid of single-choice filter entries whose labels depend on the group type given to the
 * constructor. The constructor picks one of four name arrays by that type and wraps each name in a
 * map under the key "name". getView reads the label back from that map and checks only the box
 * whose position equals mSelection. mSelection starts at 0 and changes through setSelection, so
 * the first entry is checked until a caller picks another.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

/**
 * 网格菜单的适配器
 */
public class FilterGridViewAdapter extends BaseAdapter {

	/**
	 * 菜单数据
	 */
	private List<Map<String, Object>> mList;
	private Context mContext;

	public FilterGridViewAdapter(Context context,int type) {
		this.mContext = context;
		this.mType = type;
		// Instance field initializers, including the name arrays declared further down, run before
		// this constructor body, so loadData already sees the arrays filled.
		mList = loadData(mType);// 加载网格菜单名称存入集合中
	}

	/**
	 * 按群类型装入过滤项名称
	 */
	private List<Map<String, Object>> loadData(int type) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// The default is an empty array, so a type that matches no branch below, such as SINGEL,
		// gives an adapter with no entries.
		String[] nameArray = new String[]{};


		// The type picks exactly one array, for example TEACHER_CLASS_GROUP (4) gives six names
		// and PARENT_COMMITEE_GROUP (2) gives two.
		if (type == PARENT_CLASS_GROUP) {
			nameArray = PARENT_CLASS_GROUP_FILER_NAME_ARRAY;
		}else if (type == PARENT_COMMITEE_GROUP) {
			nameArray = PARENT_COMMITEE_GROUP_FILER_NAME_ARRAY;
		}else if(type == CUSTOM_GROUP){
			nameArray = CUSTOM_GROUP_FILER_NAME_ARRAY;
		}else if(type == TEACHER_CLASS_GROUP){
			nameArray = TEACHER_CLASS_GROUP_FILER_NAME_ARRAY;
		}

		for (int i = 0; i < nameArray.length; i++) {
			// Each name gets its own map under the key "name", which getView reads back as the
			// cell label.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", nameArray[i]);
			list.add(map);
		}
		return list;
	}

	// 网格数量
	@Override
	public int getCount() {
		// Equals the number of names for the chosen type, for example 2 for PARENT_CLASS_GROUP.
		return mList.size();
	}
	// 获取过滤的群类型
	public int getFilterType(){
		// Returns the type passed to the constructor, so callers can tell which filter set this
		// grid shows.
		return mType;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 为每个网格设定内容
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, Object> map = mList.get(position);
		ViewHolder vh = null;
		// The first time a cell is built, its views are found once and kept in a holder tag, and
		// recycled cells reuse that holder.
		if (convertView == null) {
			vh = new ViewHolder();
			// 加载界面
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_view_item_filter, null);
			vh.llFilterItem = (LinearLayout) convertView.findViewById(R.id.llFilterItem);
			vh.cbName = (CheckBox) convertView.findViewById(R.id.cbName);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		//根据选中的位置设定勾选状态
		if (mSelection == position) {
			vh.cbName.setChecked(true);
		} else {
			vh.cbName.setChecked(false);
		}

		// The map value is always a String from the name array, so toString yields the label
		// itself.
		vh.cbName.setText(map.get("name").toString());

		return convertView;
	}

	/**
	 * These values are what the constructor's type argument is compared against.
	 */
	public static final int PARENT_CLASS_GROUP = 0;//家长班级群
	public static final int CUSTOM_GROUP = 1;//自定义群
	public static final int PARENT_COMMITEE_GROUP = 2;//家委会群类型
	public static final int SINGEL = 3;//点对点消息
	public static final int TEACHER_CLASS_GROUP = 4;//老师班级群

	private int mType;


	//每个Item包含的信息（内部类，方便对单个的Item操作）
	class ViewHolder {
		LinearLayout llFilterItem;
		CheckBox cbName;
	}

	/* 不同类型群对应过滤列表内容数组*/
	private final int[] PARENT_COMMITEE_GROUP_FILER_ICON_ARRAY = { R.drawable.background_filter_all, R.drawable.background_filter_teacher };
	private final String[] PARENT_COMMITEE_GROUP_FILER_NAME_ARRAY = { "查看全部", "只看老师" };

	private final int[] TEACHER_CLASS_GROUP_FILER_ICON_ARRAY = { R.drawable.background_filter_all, R.drawable.background_filter_pic, R.drawable.background_filter_dynamic, R.drawable.background_filter_doc, R.drawable.background_filter_vote, R.drawable.background_filter_teacher };
	private final String[] TEACHER_CLASS_GROUP_FILER_NAME_ARRAY = { "查看全部", "只看图片", "只看动态", "只看资料", "只看投票", "只看老师" };

	private final int[] PARENT_CLASS_GROUP_FILER_ICON_ARRAY = { R.drawable.background_filter_all, R.drawable.background_filter_teacher, R.drawable.background_filter_pic, R.drawable.background_filter_dynamic, R.drawable.background_filter_doc, R.drawable.background_filter_vote };
	private final String[] PARENT_CLASS_GROUP_FILER_NAME_ARRAY = { "查看全部", "只看老师" };

	private final int[] CUSTOM_GROUP_FILER_ICON_ARRAY = {R.drawable.background_filter_all,R.drawable.background_filter_teacher,R.drawable.background_filter_pic,R.drawable.background_filter_dynamic,R.drawable.background_filter_doc,R.drawable.background_filter_vote};
	private final String[] CUSTOM_GROUP_FILER_NAME_ARRAY = { "查看全部", "只看图片", "只看动态", "只看资料", "只看投票" };

	/**
	 * Only stored here; visible cells change their check marks only when getView runs again.
	 */
	private int mSelection = 0; //在给GridView设置adpter前，将它选中

	/**
	 * 设置点击时的对应的ITEM.
	 *
	 * @param position
	 *            所在的位置
	 */
	public void setSelection(int position) {
		// No refresh is triggered, so the caller has to redraw the grid for the new position to
		// show.
		mSelection = position;
	}
}
