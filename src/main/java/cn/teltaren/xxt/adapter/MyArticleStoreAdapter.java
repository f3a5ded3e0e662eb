/*
 * Shows a list of ArticleBean items as rows with a first-image thumbnail, title, content,
 * formatted publish time, category name and read count. The int type switches every row between
 * two modes: 0 hides the delete icon and gives the row a clickable white background, and any other
 * value shows the icon and clears the background. Tapping the icon shows a progress dialog around
 * the host MyStoreActivity's delete call for that article id and position. Tapping the row opens
 * AttentionColumnDetailActivity for the article through the same activity, so its result comes
 * back to MyStoreActivity.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.attention.ArticleBean;
import cn.teltaren.xxt.bean.attention.AttentionImageBean;
import cn.teltaren.xxt.ui.AttentionColumnDetailActivity;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.MyStoreActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;

public class MyArticleStoreAdapter extends XXTWrapBaseAdapter<ArticleBean> {
	/**
	 * One shared loader instance across all adapters, so pending display tasks are tracked per
	 * ImageView rather than per adapter.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	Context context;
	MyStoreActivity myStoreActivity;

	/**
	 * The activity argument must be a MyStoreActivity or the cast throws ClassCastException. The
	 * handler is bound to the main looper, so anything it posts runs on the UI thread.
	 */
	public MyArticleStoreAdapter(Context context, SharedPreferences sp,
			Activity activity) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.options = ImageUtil.getDisplayImageOptions();
		this.handler = new Handler(Looper.getMainLooper());
		this.sp = sp;
		this.role = BaseApplication.getRole();
		myStoreActivity = (MyStoreActivity) activity;
	}

	private SharedPreferences sp;
	private Role role;
	/**
	 * Row mode read by getView: 0 is plain browsing, and every other value is treated as delete
	 * mode.
	 */
	private int type;

	public int getType() {
		return type;
	}

	/**
	 * Notifying forces every visible row through getView again, so switching modes updates the
	 * icons at once rather than only on scroll.
	 */
	public void setType(int type) {
		this.type = type;
		LogUtil.showLog("[app]", "全部数据更新了");
		notifyDataSetChanged();
	}

	public void clearData() {
		this.clear();
		LogUtil.showLog("[app]", "全部数据被清空了");
	}

	/**
	 * Cached child lookups, stored as the row view's tag so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		private ImageView item_delete_icon;
		private ImageView item_photo;
		private TextView item_title;
		private TextView item_content;
		private TextView item_source_name;
		private TextView item_time;
		private TextView item_count;
		private RelativeLayout store_root;

	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {

		ViewHolder viewHolder = null;
		// A null view means no recycled row is available, so a new one is inflated and its holder
		// attached. Otherwise the holder is read back from the tag set here earlier.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.article_item_recommend_store, null);
			viewHolder.item_delete_icon = (ImageView) view
					.findViewById(R.id.item_delete_icon);
			viewHolder.item_photo = (ImageView) view
					.findViewById(R.id.item_photo);
			viewHolder.item_title = (TextView) view
					.findViewById(R.id.item_title);
			viewHolder.item_content = (TextView) view
					.findViewById(R.id.item_content);
			viewHolder.item_source_name = (TextView) view
					.findViewById(R.id.item_source_name);
			viewHolder.item_time = (TextView) view.findViewById(R.id.item_time);
			viewHolder.item_count = (TextView) view
					.findViewById(R.id.item_count);
			viewHolder.store_root = (RelativeLayout) view
					.findViewById(R.id.store_root);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final ArticleBean bean = getItem(i);
		LogUtil.showLog("[app]", "bean=" + bean);
		// Both branches set visibility and background because a recycled row keeps whatever the
		// previous item's mode left on it.
		if (type == 0) {
			viewHolder.item_delete_icon.setVisibility(View.GONE);
			viewHolder.store_root.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.click_white_bg));
		} else {
			viewHolder.item_delete_icon.setVisibility(View.VISIBLE);
			viewHolder.store_root.setBackgroundDrawable(null);
			LogUtil.showLog("[app]", "背景为空");
		}
		// Any exception while picking the first thumbnail is swallowed, and the row still gets its
		// text. If there are no images, the photo view shows the load-failure image.
		imageLoader.cancelDisplayTask(viewHolder.item_photo);
		// Cancelling first stops an older load for a recycled row from finishing later and
		// overwriting this row's image.
		viewHolder.item_photo.setImageResource(R.drawable.gd_album_loading_fail);
		try {
			// Only the first image's thumb is used. A list with three images still shows just
			// element 0.
			if (bean.getImages().size()>0
					&& bean.getImages().get(0).getThumb() != null
					&& bean.getImages().get(0) != null) {
				String imgUrl = bean.getImages().get(0).getThumb();
				LogUtil.showLog("[app]", "图片的地址为:" + imgUrl);
				if (imgUrl != null) {
					imageLoader.displayImage(imgUrl, viewHolder.item_photo,
							options);
				} else {
					viewHolder.item_photo
							.setImageResource(R.drawable.gd_album_loading_fail);
				}
			}
		} catch (Exception e) {
		}

		viewHolder.item_title.setText(bean.getArticleTitle());
		viewHolder.item_content.setText(bean.getArticleContent());
		LogUtil.showLog("[app]", "时间为:" + bean.getPublicDateTime());
		viewHolder.item_time.setText(DateUtil.getDateForAttention(bean
				.getPublicDateTime()));
		viewHolder.item_source_name.setText(bean.getCategoryName());
		LogUtil.showLog("[app]", "已读人数为:" + bean.getReadedCount());
		// String.valueOf matters here, because setText(int) would read the count as a string
		// resource id and fail.
		viewHolder.item_count.setText(String.valueOf(bean.getReadedCount()));
		// The listener is re-created on every bind, capturing the current i and bean, so a
		// recycled row never deletes the item it showed before.
		viewHolder.item_delete_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog is closed as soon as the delete call returns or throws SQLException,
				// whatever the outcome.
				DialogUtil.showProgressDialogCancle(context, "正在删除，请稍后...");
				try {
					myStoreActivity.getDeleteOneMyCollectTourist(
							bean.getArticleId(), i);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				DialogUtil.closeProgressDialog();
			}
		});
		viewHolder.store_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				long articleId = bean.getArticleId();
				Intent intent = new Intent(context,
						AttentionColumnDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("articleId", articleId);
				intent.putExtras(bundle);
				// Started through MyStoreActivity with request code 1000, so that activity's
				// result handling receives the return from the detail screen.
				myStoreActivity.startActivityForResult(intent, 1000);
			}
		});
		return view;
	}

	private Handler handler;
	/**
	 * Closes the progress dialog opened by the delete click. removeItem posts it with a delay.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			DialogUtil.closeProgressDialog();
		}
	};

	/**
	 * Removes position i from the backing list and redraws. It then closes the dialog 300 ms later
	 * on the main thread, after the shortened list has been drawn.
	 */
	private void removeItem(int i) {

		this.getList().remove(i);
		notifyDataSetChanged();
		LogUtil.showLog("[app]", "剩下多少项:" + this.getCount());
		handler.postDelayed(runnable, 300);
	}
}
