/*
 * Backs a list of campus posts: the constructor sorts the given items newest first, and getView
 * binds each post's avatar, author, time, emoji-converted text, counts and thumbnail grid. Taps on
 * the like icon or the delete label send requests whose replies all arrive in the single
 * ApiCallBack. That callback applies the change locally, removing the deleted post or adjusting
 * the like count and flag, then refreshes the list. State passes from the click handlers to the
 * callback through deleteCampusnews and praiseCampusnews, so each reply is matched to whichever
 * post was most recently tapped.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.emoji.EmojiConversionUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.image.ImagePagerActivity;
import cn.teltaren.xxt.common.adapter.MyGridAdapter;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.widget.DynamicCommentPopupWindow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import homecircles.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MyTopicAdapter extends BaseAdapter {
	private Context mContext;
	private List<CampusNews> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Read once when the adapter is built; getView compares it with each post's author to decide
	 * whether the delete label shows text.
	 */
	private int userId = BaseApplication.getRole().getUserId();
	/**
	 * Post chosen in the delete dialog; the callback removes this object from the list when the
	 * delete reply comes back.
	 */
	CampusNews deleteCampusnews;
	DynamicCommentPopupWindow menuWindow;
	private ApiCallBack mApiCallBack;
	/**
	 * List index of the post whose like icon was last tapped; the callback updates the item at
	 * this index, so it must still point at the same post when the reply arrives.
	 */
	int praiseCampusnews;
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		CircleImageView study_icon;
		TextView title;
		TextView content;
		TextView time;
		TextView likes;
		ImageView likesPicture;
		TextView comments;
		ImageView commentsPicture;
		NoScrollGridView gridView;
		LinearLayout images;// 图片
		TextView deleteTv;// 删除
	}

	public MyTopicAdapter(Context mContext, List<CampusNews> list) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		// A null list becomes an empty one, so the adapter starts with zero rows instead of
		// failing on null.
		if (list == null) {
			this.list = new ArrayList<CampusNews>();
		} else {
			this.list = list;
		}
		// Avatar options: the placeholder face is shown while loading, on failure and for an empty
		// URL, and results are cached in memory and on disc.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageOnFail(R.drawable.person_face_img)
				.showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img).build();
		// Initialises the global image loader with default settings for this context before any
		// displayImage call in getView.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// 排序
		Collections.sort(this.list, new Comparator<CampusNews>() {

			@Override
			public int compare(CampusNews lhs, CampusNews rhs) {
				// Orders by dt parsed as a long, larger first, so dt must be numeric text or
				// parseLong throws NumberFormatException; e.g. dt "200" sorts before "100".
				if (Long.parseLong(lhs.getDt()) > Long.parseLong(rhs.getDt())) {
					return -1;
				} else if (Long.parseLong(lhs.getDt()) < Long.parseLong(rhs
						.getDt())) {
					return 1;
				} else {
					// Equal timestamps fall back to ascending user name, giving a fixed order for
					// posts with the same dt.
					return lhs.getUserName().compareTo(rhs.getUserName());
				}

			}
		});
		mApiCallBack = new ApiCallBack();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		List<String> whole = new ArrayList<String>();
		List<String> whole_original = new ArrayList<String>();
		// First use of a row: inflate the item layout and cache its children; recycled rows reuse
		// the holder stored in the tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.school_dynamic_item, null);

			holder = new ViewHolder();
			holder.study_icon = (CircleImageView) convertView
					.findViewById(R.id.school_dynamic_picture);
			holder.title = (TextView) convertView
					.findViewById(R.id.school_dynamic_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.school_dynamic_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.school_dynamic_time);
			holder.likes = (TextView) convertView
					.findViewById(R.id.school_dynamic_praise_number);
			holder.likesPicture = (ImageView) convertView
					.findViewById(R.id.school_dynamic_praise);
			holder.comments = (TextView) convertView
					.findViewById(R.id.school_dynamic_comment_number);
			holder.commentsPicture = (ImageView) convertView
					.findViewById(R.id.school_dynamic_comment);
			holder.images = (LinearLayout) convertView
					.findViewById(R.id.album_image_layout);
			holder.deleteTv = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		final CampusNews campusnews = getItem(position);

		// A recycled row may still hold views from a previous post, so the album layout is emptied
		// before rebinding.
		holder.images.removeAllViews();
		
		Collection<Image> images = campusnews.getImages();
		//图片
		holder.gridView.setClickable(false);
		holder.gridView.setPressed(false);
		holder.gridView.setTag(position+"");
		if(images!=null&&images.size()>0){
		// Copies thumbnail and original URLs into parallel arrays in iteration order, so grid cell
		// i maps to original[i] in the viewer.
		Iterator<Image> iterator = images.iterator();
		String[] urls = new String[images.size()];
		final String[] original = new String[images.size()];
		int i = 0;
		while (iterator.hasNext()) {
			Image image = iterator.next();
			urls[i] = image.getThumb();
			original[i] = image.getOriginal();
			i++;
		}
		// Column width is 72dp converted to pixels for the current screen density.
		int widthColumn = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, mContext.getResources().getDisplayMetrics());

		// More than two images: three columns, 216dp wide, wrapping to extra rows; e.g. five
		// images give a row of three and a row of two.
		if(images.size() > 2){
			holder.gridView.setLayoutParams(new LinearLayout.LayoutParams((widthColumn * 3),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			holder.gridView.setNumColumns(3);
		}else if(images.size() > 1 && images.size() < 3){
			holder.gridView.setLayoutParams(new LinearLayout.LayoutParams((widthColumn * urls.length),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			holder.gridView.setNumColumns(urls.length);
		}else{
			holder.gridView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			holder.gridView.setColumnWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.gridView.setNumColumns(urls.length);
		}
		
		holder.gridView.setVisibility(View.VISIBLE);
		holder.gridView.setAdapter(new MyGridAdapter(urls, mContext));
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This position is the tapped thumbnail, not the list row, and opens the viewer at
				// that original image.
				imageBrower(position, original);
			}

		});
		
		}else{
			// Hidden for posts without images so a recycled row does not show an earlier post's
			// grid.
			holder.gridView.setVisibility(View.GONE);
		}

		// 是否是自己点赞
		if (campusnews.getIsLike() == 0) {
			holder.likesPicture
					.setBackgroundResource(R.drawable.school_dynamic_praise_n);
		} else {
			holder.likesPicture
					.setBackgroundResource(R.drawable.school_dynamic_praise_s);
		}
		holder.likesPicture.setTag(position + "");
		holder.likesPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Saved for the callback before the request goes out; the same isLike value then
				// picks between liking and cancelling.
				praiseCampusnews = position;
				if (campusnews.getIsLike() == 0) {
					sendPraise(campusnews.getId());
				} else {
					cancalPraise(campusnews.getId());
				}

			}
		});

		 // Only the user's own posts get label text; for others it is empty, though the click
		 // listener below is attached either way.
		 holder.deleteTv.setText(userId==campusnews.getUserId()?"删除":"");
		 holder.deleteTv.setTag(position+"");
		 holder.deleteTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("操作提示");
				builder.setMessage("是否删除此动态？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	                @Override  
	                public void onClick(DialogInterface dialog, int which) {  
	                	DialogUtil.showProgressDialog(mContext,"正在删除动态，请稍候...");
	        			// The reply goes to mApiCallBack, which removes deleteCampusnews from the
	        			// list when the reply code is 10046.
	        			HomeschooleRequestApi.getInstance().homeschooleDeleteDynamic(
	        					mContext, campusnews.getId(), 0, mApiCallBack);
	        			deleteCampusnews = campusnews;
	                }
	                
	            });  
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				builder.show();
			}
		});

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		// An empty or non-URL avatar starts no load; otherwise the field's placeholder options are
		// used.
		if (StringUtil.isEmpty(campusnews.getUserThumb())
				|| !UIUtil.isUrl(campusnews.getUserThumb())) {

		} else {
			imageLoader.displayImage(campusnews.getUserThumb(),
					holder.study_icon, this.options);
		}
		holder.title.setText(campusnews.getUserName());
		String dt = campusnews.getDt();
		// dt is parsed as a long, turned into a date and formatted for display.
		holder.time.setText(DateUtil.getModularizationDate(DateUtil
				.getDate(Long.parseLong(dt))));
		// Cleared first because append below adds to any text left from a recycled row.
		holder.content.setText("");

		// The converter returns the content split into pieces, each appended in order as a
		// CharSequence so converted emoji join the plain text.
		ArrayList<Object> list = EmojiConversionUtil.getInstace()
				.convertEmoji(campusnews.getContent());
		for (int i = 0; i < list.size(); i++) {
			holder.content.append((CharSequence) list.get(i));
		}
		holder.likes.setText(campusnews.getLikeCount() + "");
		holder.comments.setText(campusnews.getCommentCount() + "");

		return convertView;
	}

	/**
	 * Swaps in the new list as is, without the constructor's sorting; rows refresh only after the
	 * caller invokes notifyDataSetChanged.
	 */
	public void setList(List<CampusNews> list) {
		this.list = null;
		this.list = list;
	}

	private OnItemButtonClickListener mListener = null;

	public void setOnItemButtonClickListener(
			OnItemButtonClickListener mOnItemButtonClickListener) {
		this.mListener = mOnItemButtonClickListener;
	}

	public static interface OnItemButtonClickListener {
		void onItemButtomClick(View v, int position);
	}

	@Override
	public CampusNews getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift when items are removed.
		return position;
	}

	/**
	 * Handles replies for delete, like and cancel-like alike; the reply code decides which local
	 * update applies.
	 */
	private class ApiCallBack implements IApiCallBack {

		@Override
		public void onGetResult(String message, String code, JSONObject obj,
				int flag) {

			// The progress dialog is closed on every reply, successful or not, before the result
			// is examined.
			DialogUtil.closeProgressDialog();
			// flag 1 or a missing body is shown as a network error and changes nothing in the
			// list.
			if (flag == 1 || obj == null) {

				ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
			} else {
				
				// Codes other than the three handled here leave the list untouched and show no
				// message.
				if (code.equals("10046")) {
					list.remove(deleteCampusnews);
					notifyDataSetChanged();
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
				}else if (code.equals("10045")) {
					// Code 10045: the saved row's like count goes up by one, e.g. 4 becomes 5, and
					// isLike becomes 1 so the redraw shows the selected icon.
					list.get(praiseCampusnews).setLikeCount(
							list.get(praiseCampusnews).getLikeCount() + 1);
					Toast.makeText(mContext, "已赞", Toast.LENGTH_SHORT).show();
					list.get(praiseCampusnews).setIsLike(1);
					notifyDataSetChanged();

				} else if (code.equals("10048")) {
					// Code 10048 reverses this: count down by one and isLike back to 0.
					list.get(praiseCampusnews).setLikeCount(
							list.get(praiseCampusnews).getLikeCount() - 1);
					Toast.makeText(mContext, "已取消赞", Toast.LENGTH_SHORT).show();
					list.get(praiseCampusnews).setIsLike(0);
					notifyDataSetChanged();
				}
			}

		}
	}

	/***
	 * 取消点赞
	 */
	private void cancalPraise(int dynamicId) {
		// The user may dismiss the dialog; the reply still reaches mApiCallBack, which closes it
		// and updates the row at praiseCampusnews.
		DialogUtil.showProgressDialog(mContext, "取消点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		HomeschooleRequestApi.getInstance().homeschooleCancelPraise(mContext,
				dynamicId, 1, mApiCallBack);

	}

	/***
	 * 点赞
	 */
	private void sendPraise(int dynamicId) {
		// Same flow as cancelling: cancelable progress dialog, then the reply updates the row at
		// praiseCampusnews.
		DialogUtil.showProgressDialog(mContext, "点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		HomeschooleRequestApi.getInstance().homeschoolePraise(mContext,
				dynamicId, 1, mApiCallBack);
	}

	/**
	 * 图片浏览器
	 * 
	 */
	private void imageBrower(int position, String[] urls) {
		// Passes all original-size URLs plus the tapped index under the keys image_urls and
		// image_index.
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
}
