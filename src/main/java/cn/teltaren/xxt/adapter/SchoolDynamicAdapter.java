/*
 * Binds each CampusNews to a school_dynamic_item row through a ViewHolder kept in the view's tag.
 * The picture grid gets a MyGridAdapter of thumbnails, and tapping one calls lookPic and opens
 * ImagePagerActivity on the matching originals. A praise tap stores the row in praiseNews, shows a
 * progress dialog and sends a praise or cancel request through HomeschooleRequestApi.
 * praiseCallBack then updates that same object in the caller's list and calls
 * notifyDataSetChanged. A comment tap is passed on to the OnItemButtonClickListener along with the
 * row position.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.common.adapter.MyGridAdapter;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.image.ImagePagerActivity;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.NoScrollGridView;

import com.nostra13.universalimageloader.core.ImageLoader;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The rows of the home-school circle's dynamics: who posted, when, the text and pictures, the
 * praise (tap to praise or take it back) and the comment count (tap: onItemButtomClick). The
 * adapter shows the caller's list itself, so the caller changes it and calls notifyDataSetChanged.
 */
public class SchoolDynamicAdapter extends BaseAdapter {

	/**
	 * Implemented by the screen to react to a tap on a row's comment area; it gets the tapped view
	 * and the row position.
	 */
	public interface OnItemButtonClickListener {
		void onItemButtomClick(View v, int position);
	}

	private final Context mContext;
	/**
	 * The caller's own list, not a copy: both praiseCallBack and the screen change its CampusNews
	 * objects in place, and null counts as empty.
	 */
	private final List<CampusNews> list;
	private final int type;
	private final LayoutInflater inflater;
	/**
	 * Stays null until setOnItemButtonClickListener is called; while it is null, comment taps do
	 * nothing.
	 */
	private OnItemButtonClickListener mListener;
	/** The row whose praise is being sent; its answer updates that row. */
	private CampusNews praiseNews;

	public SchoolDynamicAdapter(Context context, List<CampusNews> list, int type) {
		this.mContext = context;
		this.list = list;
		this.type = type;
		this.inflater = LayoutInflater.from(context);
	}

	public void setOnItemButtonClickListener(OnItemButtonClickListener listener) {
		mListener = listener;
	}

	/** Runs before the picture viewer opens; screens override it. */
	public void lookPic() {
	}

	@Override
	public int getCount() {
		// A null list gives no rows instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public CampusNews getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The findViewById lookups run only when a row is first inflated; recycled rows take their
		// views from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.school_dynamic_item, parent, false);
			holder = new ViewHolder();
			holder.picture = (CircleImageView) convertView.findViewById(R.id.school_dynamic_picture);
			holder.name = (TextView) convertView.findViewById(R.id.school_dynamic_name);
			holder.time = (TextView) convertView.findViewById(R.id.school_dynamic_time);
			holder.content = (TextView) convertView.findViewById(R.id.school_dynamic_content);
			holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
			holder.likesLayout = (LinearLayout) convertView.findViewById(R.id.school_dynamic_praise_number_layout);
			holder.likes = (TextView) convertView.findViewById(R.id.school_dynamic_praise_number);
			holder.likesPicture = (ImageView) convertView.findViewById(R.id.school_dynamic_praise);
			holder.commentsLayout = (LinearLayout) convertView.findViewById(R.id.school_dynamic_comment_number_layout);
			holder.comments = (TextView) convertView.findViewById(R.id.school_dynamic_comment_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CampusNews news = getItem(position);
		ImageLoader.getInstance().displayImage(news.getUserThumb(), holder.picture);
		holder.name.setText(news.getUserName());
		String dt = news.getDt();
		// dt is parsed with getDate, written back out with dateToString, and then shown by
		// getDynamicFormateDate; a null or empty dt shows a blank time.
		holder.time.setText(dt == null || dt.isEmpty() ? "" : DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(dt))));
		holder.content.setText(news.getContent());

		// Thumbnails and originals are added in the same order, so grid cell i always opens
		// original i.
		List<String> thumbs = new ArrayList<String>();
		final List<String> originals = new ArrayList<String>();
		if (news.getImages() != null) {
			for (Image image : news.getImages()) {
				thumbs.add(image.getThumb());
				originals.add(image.getOriginal());
			}
		}
		// A null or empty image list hides the grid, so a recycled row does not keep the previous
		// post's pictures.
		if (thumbs.isEmpty()) {
			holder.gridView.setVisibility(View.GONE);
		} else {
			holder.gridView.setVisibility(View.VISIBLE);
			// A new grid adapter and a new click listener are set on every bind, so a recycled
			// grid shows and opens this post's pictures.
			holder.gridView.setAdapter(new MyGridAdapter(thumbs.toArray(new String[thumbs.size()]), mContext));
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parentView, View view, int index, long id) {
					lookPic();
					Intent intent = new Intent(mContext, ImagePagerActivity.class);
					intent.putExtra("image_urls", originals.toArray(new String[originals.size()]));
					// The tapped cell's index selects the first picture shown: tapping the third
					// thumbnail sends index 2, which opens the third original.
					intent.putExtra("image_index", index);
					mContext.startActivity(intent);
				}
			});
		}

		// A positive count shows the number, for example 3 shows "3"; zero or less shows the
		// praise label instead.
		holder.likes.setText(news.getLikeCount() > 0 ? String.valueOf(news.getLikeCount()) : "点赞");
		// Only an isLike of 0 shows the unpraised icon; any other value shows the praised one.
		holder.likesPicture.setImageResource(news.getIsLike() == 0 ? R.drawable.school_dynamic_praise_n
				: R.drawable.school_dynamic_praise_s);
		holder.likesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Remembers this row so the answer updates it; the field always holds the row
				// tapped most recently.
				praiseNews = news;
				// The current isLike chooses the request: 0 sends a praise and anything else sends
				// a cancel, and both answers go to praiseCallBack.
				if (news.getIsLike() == 0) {
					DialogUtil.showProgressDialog(mContext, "点赞中，请稍候...");
					HomeschooleRequestApi.getInstance().homeschoolePraise(mContext, news.getId(), news.getCircleId(), praiseCallBack);
				} else {
					DialogUtil.showProgressDialog(mContext, "取消点赞中，请稍候...");
					HomeschooleRequestApi.getInstance().homeschooleCancelPraise(mContext, news.getId(), news.getCircleId(), praiseCallBack);
				}
			}
		});
		// As with praises, a positive count shows the number, and zero shows the comment label.
		holder.comments.setText(news.getCommentCount() > 0 ? String.valueOf(news.getCommentCount()) : "评论");
		holder.commentsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// position is the value captured when this row was bound, and it is passed
					// unchanged to the listener.
					mListener.onItemButtomClick(v, position);
				}
			}
		});
		return convertView;
	}

	/** The answers to praising (10045) and taking a praise back (10048). */
	private final IApiCallBack praiseCallBack = new IApiCallBack() {
		@Override
		public void onGetResult(String url, String cmd, JSONObject json, int errorCode) {
			// The progress dialog opened on the tap is closed first on every answer, including
			// failures.
			DialogUtil.closeProgressDialog();
			// A request error, a missing body or no remembered row shows a network error toast and
			// leaves the row unchanged.
			if (errorCode != 0 || json == null || praiseNews == null) {
				ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
				return;
			}
			// Any state other than 1 shows the server's msg text and changes nothing.
			if (json.optInt("state") != 1) {
				ToastUtil.showToast(mContext, json.optString("msg"));
				return;
			}
			if ("10045".equals(cmd)) {
				praiseNews.setIsLike(1);
				// The remembered row is marked as praised and its count goes up by one, for
				// example from 3 to 4.
				praiseNews.setLikeCount(praiseNews.getLikeCount() + 1);
				ToastUtil.showToast(mContext, "已赞");
			} else if ("10048".equals(cmd)) {
				praiseNews.setIsLike(0);
				// The count goes down by one but never below zero: 4 becomes 3, and 0 stays 0.
				praiseNews.setLikeCount(Math.max(0, praiseNews.getLikeCount() - 1));
				ToastUtil.showToast(mContext, "已取消赞");
			}
			// praiseNews is an object in the list itself, so redrawing the list shows the new icon
			// and count on that row.
			notifyDataSetChanged();
		}
	};

	/**
	 * Caches the row's child views so that each bind skips the findViewById lookups.
	 */
	static class ViewHolder {
		CircleImageView picture;
		TextView name;
		TextView time;
		TextView content;
		NoScrollGridView gridView;
		LinearLayout likesLayout;
		TextView likes;
		ImageView likesPicture;
		LinearLayout commentsLayout;
		TextView comments;
	}
}
