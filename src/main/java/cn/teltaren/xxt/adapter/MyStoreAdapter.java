/*
 * Shows a list of FavoriteArticleBean items, with each row drawn from the ArticleDetailBean each
 * one wraps. A row shows a first-image thumbnail, title, content, formatted publish time, category
 * name and read count. The int type picks between browse mode (0: no delete icon, white clickable
 * background) and delete mode (any other value: icon shown, no background). Tapping the icon
 * passes the article id and row position to MyStoreActivity.getDeleteOneMyCollect. Tapping the row
 * opens AttentionColumnDetailActivity through that activity.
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
import cn.teltaren.xxt.bean.attention.ArticleDetailBean;
import cn.teltaren.xxt.bean.attention.AttentionImageBean;
import cn.teltaren.xxt.bean.attention.FavoriteArticleBean;
import cn.teltaren.xxt.ui.AttentionColumnDetailActivity;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.MyStoreActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyStoreAdapter extends XXTWrapBaseAdapter<FavoriteArticleBean> {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	Context context;
	/**
	 * Closes the shared progress dialog. removeItem posts it 300 ms after a removal.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			DialogUtil.closeProgressDialog();
		}
	};
	MyStoreActivity myStoreActivity;

	/**
	 * The activity must be a MyStoreActivity or the cast throws ClassCastException. The handler
	 * uses the main looper, so the delayed dialog close runs on the UI thread.
	 */
	public MyStoreAdapter(Context context, SharedPreferences sp,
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
	 * 0 means browse mode, and every other value means delete mode, as read in getView.
	 */
	private int type;

	public int getType() {
		return type;
	}

	/**
	 * Redraws all visible rows so each one picks up the new icon visibility and background.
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
	 * Child views cached once per inflated row and kept in the row's tag for reuse.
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
		// Inflates and tags a holder only for new rows. Recycled rows reuse the holder from their
		// tag.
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
		// Every displayed field comes from the wrapped detail object, so an item whose
		// getArticleDetail() is null fails here with NullPointerException.
		final ArticleDetailBean articleDetail = getItem(i)
				.getArticleDetail();
		LogUtil.showLog("[app]", "bean=" + articleDetail);
		// Each branch resets both visibility and background, since a recycled row still carries
		// the previous item's mode.
		if (type == 0) {
			viewHolder.item_delete_icon.setVisibility(View.GONE);
			viewHolder.store_root.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.click_white_bg));
		} else {
			viewHolder.item_delete_icon.setVisibility(View.VISIBLE);
			viewHolder.store_root.setBackgroundDrawable(null);
			LogUtil.showLog("[app]", "背景为空");
		}
		// Articles without images fall back to the failure placeholder
		String imgUrl = null;
		// Each check runs before the next dereference. For example, a null list, an empty list or
		// a null first element all leave imgUrl null, and the row shows the failure image.
		if (articleDetail.getImages() != null && articleDetail.getImages().size() > 0
				&& articleDetail.getImages().get(0) != null) {
			imgUrl = articleDetail.getImages().get(0).getThumb();
		}
		LogUtil.showLog("[app]", "图片的地址为:" + imgUrl);
		// The else branch also covers a first image whose thumb is null.
		if(imgUrl!=null){
			imageLoader.displayImage(imgUrl, viewHolder.item_photo, options);
		}else {
			viewHolder.item_photo.setImageResource(R.drawable.gd_album_loading_fail);
		}
		viewHolder.item_title.setText(articleDetail.getArticleTitle());
		viewHolder.item_content.setText(articleDetail.getArticleContent());
		LogUtil.showLog("[app]", "时间为:" + articleDetail.getPublicDateTime());
		viewHolder.item_time.setText(DateUtil.getDateForAttention(articleDetail
				.getPublicDateTime()));
		viewHolder.item_source_name.setText(articleDetail.getCategoryName());
		// valueOf turns the count into text, because setText(int) would look the number up as a
		// resource id.
		viewHolder.item_count.setText(String.valueOf(articleDetail.getReadedCount()));
		// Rebinding on every getView captures this row's article and position, so a recycled row
		// deletes the right entry. No progress dialog is shown here.
		viewHolder.item_delete_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				myStoreActivity.getDeleteOneMyCollect(articleDetail.getArticleId(),
						i);
			}
		});
		viewHolder.store_root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				long articleId = articleDetail.getArticleId();
				Intent intent = new Intent(context,
						AttentionColumnDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("articleId", articleId);
				intent.putExtras(bundle);
				// Request code 1000 routes the detail screen's result back to MyStoreActivity.
				myStoreActivity.startActivityForResult(intent, 1000);
			}
		});
		return view;
	}

	private Handler handler;

	/**
	 * Removes index i from the backing list, refreshes the rows, then schedules the dialog close
	 * 300 ms later on the main thread.
	 */
	private void removeItem(int i) {

		this.getList().remove(i);
		notifyDataSetChanged();
		LogUtil.showLog("[app]", "剩下多少项:" + this.getCount());
		handler.postDelayed(runnable, 300);
	}
}
