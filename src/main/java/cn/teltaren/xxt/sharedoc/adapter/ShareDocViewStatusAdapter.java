/*
 * Binds a list of view-status beans to rows that each show a class name and two counts, "N人未看"
 * built from getNotViewCount and "N人已看" built from getViewCount, with only the leading number
 * coloured. The data comes from the constructor or from setList, and setList also refreshes the
 * attached view. getView fetches each bean through getItem and reuses row views through a
 * ViewHolder stored in the view's tag.
 */
package cn.teltaren.xxt.sharedoc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ShareDocViewStatusBean;
import cn.teltaren.xxt.ui.BaseApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import sharedocument.cn.qtone.xxt.R;

public class ShareDocViewStatusAdapter extends BaseAdapter {

	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86400000. ONEHOUR below is 60 × 60 × 1000.
	 */
	private static final long ONEDAY = 86400000L;
	private static final long ONEHOUR = 3600000L;
	private ArrayList<ShareDocViewStatusBean> list = new ArrayList<ShareDocViewStatusBean>();
	private Context mContext;
	/**
	 * Field initialisers run before the constructor body, so BaseApplication must already hold a
	 * role when the adapter is created.
	 */
	private int userId = BaseApplication.getRole().getUserId();
	private LayoutInflater inflater;
	int type = 0;
	ShareDocViewStatusBean deleteCampusnews;
	private DisplayImageOptions options;
	private long lastClick;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ShareDocViewStatusAdapter(Context mContext,List<ShareDocViewStatusBean> list) {
		this.mContext = mContext;
		BaseApplication.getRole();
		inflater = LayoutInflater.from(mContext);
		// A null argument becomes an empty list, so getCount returns 0. A non-null argument is
		// cast rather than copied, so it must be an ArrayList at runtime, and the caller's later
		// edits are seen by this adapter.
		if (null == list) {
			this.list = new ArrayList<ShareDocViewStatusBean>();
		} else {
			this.list = (ArrayList<ShareDocViewStatusBean>) list;
		}



	}

	public int getCount() {
		if (null != list) {
			return list.size();
		} else {
			return 0;
		}
	}

	public ShareDocViewStatusBean getItem(int position) {

		// Only an empty list yields null. On a non-empty list, an out-of-range position throws
		// from ArrayList.get.
		if (null != list && list.size() > 0) {
			return list.get(position);
		} else {
			return null;
		}
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		List<String> list = new ArrayList<String>();
		ShareDocViewStatusBean bean = getItem(position);

		// A new row is inflated only when no view is offered for reuse. A reused row gets its
		// holder back from the tag set when it was first inflated.
		if (null == v) {
			v = inflater.inflate(R.layout.share_doc_view_status_item, null);
			holder = new ViewHolder();
			holder.viewCount = (TextView) v.findViewById(R.id.doc_preview_viewCount);
			holder.notviewCount = (TextView) v.findViewById(R.id.doc_preview_notviewCount);
			holder.className = (TextView) v.findViewById(R.id.doc_preview_class_name);

			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}


		ForegroundColorSpan myRed = new ForegroundColorSpan(Color.RED);
		ForegroundColorSpan myRed1 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_theme_color1));
		// Example: a count of 12 gives "12人未看". The span covers indexes 0 to 2, which is just
		// "12", so only the digits turn red. EXCLUSIVE_EXCLUSIVE keeps text later inserted at
		// either end uncoloured.
		String stra1 = ""+bean.getNotViewCount()+"人未看";
		SpannableStringBuilder style=new SpannableStringBuilder(stra1);
		//设置指定位置文字的颜色
		style.setSpan(myRed,0,String.valueOf(bean.getNotViewCount()).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.notviewCount.setText(style);
		// Same scheme for the viewed count, with the digits coloured by the app_theme_color1
		// resource instead of red.
		String str2 = ""+bean.getViewCount()+"人已看";
		SpannableStringBuilder style1=new SpannableStringBuilder(str2);
		//设置指定位置文字的颜色
		style1.setSpan(myRed1,0,String.valueOf(bean.getViewCount()).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.viewCount.setText(style1);
		holder.className.setText(bean.getClassName());


		return v;
	}

	public void setList(List<ShareDocViewStatusBean> list) {
		this.list = null;
		if (null == list) {
			this.list = new ArrayList<ShareDocViewStatusBean>();
		} else {
			// The incoming list is copied, so later changes by the caller are not shown until
			// setList is called again.
			this.list = new ArrayList<ShareDocViewStatusBean>(list);
			for (int i = 0; i < this.list.size(); i++) {
			}
		}

		// Tells the attached list view to re-query getCount and rebind the visible rows.
		notifyDataSetChanged();
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Holds the three TextViews found once at inflation, so rebinding a recycled row skips the
	 * findViewById calls.
	 */
	public static class ViewHolder {
		TextView viewCount;
		TextView notviewCount;
		TextView className;

	}
}
