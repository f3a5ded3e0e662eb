/*
 * A ListView adapter that shows campus news posts as rows and sends like, unlike and delete
 * requests from them. getView fills a recycled row with the author's avatar, name, time and
 * emoji-converted text, plus a thumbnail grid that opens a full-screen pager. It also sets the
 * like icon and counts and a delete label shown only on the user's own posts. Every request goes
 * through HomeschooleRequestApi with the single shared ApiCallBack. The click handler first stores
 * its target in praiseCampusnews or deleteCampusnews, and the callback reads those fields, changes
 * the list entry, writes it to HomeschooleDBHelper and calls notifyDataSetChanged.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import cn.teltaren.ssp.util.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.emoji.EmojiConversionUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.application.QtsppApplication;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.db.HomeschooleDBHelper;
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

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSquareAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CampusNews> list;
	private Context mContext;
	/**
	 * userId and role are read once, when the adapter is built, so a later role change is not seen
	 * by this instance.
	 */
	private int userId = BaseApplication.getRole().getUserId();
	private Role role = BaseApplication.getRole();
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private String packageName;
	/**
	 * Starts at 1, which lets a delete go ahead; setFollowing changes it, and any other value
	 * blocks deletion with a toast.
	 */
	private int following = 1;
	public static interface OnItemButtonClickListener {
		public void onItemButtomClick(View v, int position);
	}

	/**
	 * Set through setOnItemButtonClickListener.
	 */
	private OnItemButtonClickListener mListener = null;

	public NewSquareAdapter(Context context, List<CampusNews> campusnews) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		// A null list is swapped for an empty one so getCount returns 0 instead of throwing.
		if (campusnews == null) {
			this.list = new ArrayList<CampusNews>();
		} else {
			this.list = campusnews;
		}
		// Avatar options: person_face_img is shown while loading, on failure and for a null or
		// empty URI, and images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.showImageOnFail(R.drawable.person_face_img).showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img).build();
		// init runs on the process-wide ImageLoader singleton, using a default configuration for
		// this context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// One callback serves every request from this adapter; it tells replies apart by their
		// result code.
		mApiCallBack = new ApiCallBack();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CampusNews getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final List<ImageView> imageViews = new ArrayList<ImageView>();
		final List<TextView> textViews = new ArrayList<TextView>();
		packageName = QtsppApplication.getConfig().getPkName();
		ViewHolder holder = null;
		// Row views are inflated once and their children cached in a ViewHolder tag; a recycled
		// convertView reuses them, so every field below must be reset for the new position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_square_item, null);
			holder = new ViewHolder();
			holder.study_icon = (CircleImageView) convertView.findViewById(R.id.school_dynamic_picture);
			holder.title = (TextView) convertView.findViewById(R.id.school_dynamic_title);
			holder.content = (TextView) convertView.findViewById(R.id.school_dynamic_content);
			holder.time = (TextView) convertView.findViewById(R.id.school_dynamic_time);
			holder.likes = (TextView) convertView.findViewById(R.id.school_dynamic_praise_number);
			holder.likesPicture = (ImageView) convertView.findViewById(R.id.school_dynamic_praise);
			holder.comments = (TextView) convertView.findViewById(R.id.school_dynamic_comment_number);
			holder.commentsPicture = (ImageView) convertView.findViewById(R.id.school_dynamic_comment);
			holder.images = (LinearLayout) convertView.findViewById(R.id.album_image_layout);
			holder.deleteTv = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.gridView = (NoScrollGridView)convertView.findViewById(R.id.gridView);
			holder.lable = (TextView)convertView.findViewById(R.id.tv_new_lable);
			holder.readAll =(TextView) convertView.findViewById(R.id.tv_readAll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CampusNews campusnews = getItem(position);
		holder.images.removeAllViews();
		Collection<Image> images = campusnews.getImages();
		 holder.gridView.setClickable(false);
	     holder.gridView.setPressed(false);
		 holder.lable.setVisibility(View.VISIBLE);
		 holder.gridView.setTag(""+position);
		 // thumbs and originals are filled in the same iteration order, so grid cell i shows
		 // thumbs[i] and opens originals[i].
		 if(images != null && images.size() > 0){
			 Iterator<Image> iterator = images.iterator();
			 final String[] thumbs = new String[images.size()];
			 final String[] originals = new String[images.size()];
			 int count= 0;
			 while(iterator.hasNext()){
				 Image image = iterator.next();
				 thumbs[count] = image.getThumb();
				 originals[count] = image.getOriginal();
				 count++;
			 }
			 // Each cell is 72dp converted to pixels. With more than 2 images the grid is 3
			 // columns wide (5 images give 3 columns over 2 rows). With 1 or 2 it has one column
			 // per image, so 2 images give a grid 144dp wide.
			 int dip= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,72,
						mContext.getResources().getDisplayMetrics());
			if(images.size() > 2){
				holder.gridView.setLayoutParams(new LinearLayout.LayoutParams(
						dip*3,LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.gridView.setNumColumns(3);
			}else{
				holder.gridView.setLayoutParams(new LinearLayout.LayoutParams(
						dip*thumbs.length,LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.gridView.setNumColumns(thumbs.length);
			}
			 holder.gridView.setVisibility(View.VISIBLE);
			 holder.gridView.setAdapter(new MyGridAdapter(thumbs, mContext));
			 // The position here is the tapped grid cell, which shadows the row position, and it
			 // indexes originals.
			 holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					//点击跳转到全屏Activity
					imageBrower(position, originals);
				}
			});
		 }else{
			 // Hiding the grid keeps a recycled row from showing the previous post's images.
			 holder.gridView.setVisibility(View.GONE);
		 }
		
		// isLike 0 means not yet liked; it picks the icon here and, on click, whether to like or
		// unlike.
		if (campusnews.getIsLike() == 0) {
			holder.likesPicture.setBackgroundResource(R.drawable.school_dynamic_praise_n);
		} else {
			holder.likesPicture.setBackgroundResource(R.drawable.school_dynamic_praise_s);
		}
		holder.likesPicture.setTag(""+position);
		holder.likesPicture.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(BtnClickUtils.isFastDoubleClick()){
					return;
				}
				// Shared by all rows, this holds the most recently clicked position; the like and
				// unlike replies use it to find the list entry to update.
				praiseCampusnews = position;
				// A null role or user id 112 is sent to the login screen. mContext must be an
				// Activity here because of the cast.
				if(role == null||role.getUserId()==112){
					IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.LoginActivityStr);
				}
				else {
					if (campusnews.getIsLike() == 0) {
						sendPraise(campusnews.getId());
					} else {
						cancalPraise(campusnews.getId());
					}
				}
			}
		});
		// Only the author sees the delete text; for others it is empty, and the click handler
		// below also returns at once.
		holder.deleteTv.setText(userId == campusnews.getUserId() ? "删除" : "");
		holder.deleteTv.setTag(""+position);
		holder.deleteTv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(userId != campusnews.getUserId()){
					return;
				}
				if(following != 1){
					ToastUtil.showToast(mContext, "删除请先关注该圈子");
				}else{
					if(role!= null && role.getUserId() != 112){
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("操作提示");
						builder.setMessage("是否删除此话题？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								DialogUtil.showProgressDialog(mContext, "正在删除最新话题，请稍候...");
								// The reply lands in ApiCallBack, which removes deleteCampusnews
								// from the list and the database.
								HomeschooleRequestApi.getInstance().homeschooleDeleteDynamic(mContext, campusnews.getId(),4,mApiCallBack);
								deleteCampusnews = campusnews;
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {

							}
						});
						builder.show();
					}else{
						IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.LoginActivityStr);
					}
				}
				
			}
		});

		DisplayImageOptions options1 = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();

		// The avatar is loaded only for a non-empty URL. Otherwise the recycled CircleImageView
		// shows the placeholder image.
		if (!StringUtil.isEmpty(campusnews.getUserThumb())&&UIUtil.isUrl(campusnews.getUserThumb())) {
			imageLoader.displayImage(campusnews.getUserThumb(), holder.study_icon, options);
		} else {
			imageLoader.displayImage(null, holder.study_icon, options);
		}
		holder.title.setText(campusnews.getUserName());
		String dt = campusnews.getDt();
		// dt must hold a numeric string; Long.parseLong throws NumberFormatException on null or
		// non-numeric text.
		holder.time.setText(DateUtil.getModularizationDate(DateUtil.getDate(Long.parseLong(dt))));
		holder.readAll.setVisibility(View.GONE);
		// The text is cleared first because append would otherwise add to the recycled row's old
		// content; each converted emoji piece is then appended in order.
		holder.content.setText("");
		ArrayList<?> convertEmoji = EmojiConversionUtil.getInstace().convertEmoji(campusnews.getContent());
		for (int i = 0; i < convertEmoji.size(); i++) {
			holder.content.append((CharSequence) convertEmoji.get(i));
		}
		holder.likes.setText(campusnews.getLikeCount() + "");
		holder.comments.setText(campusnews.getCommentCount() + "");
		//话题
		if(campusnews.getTopicCircle()!=null){
			holder.lable.setText(campusnews.getTopicCircle().getName());
		}
		
		return convertView;
	}

	public void setOnItemButtonClickListener(OnItemButtonClickListener listener) {
		this.mListener = listener;
	}
	public static class ViewHolder {
		CircleImageView study_icon;
		TextView title;
		/**
		 * 详细全文
		 */
		TextView readAll;
		/**
		 * 文字内容
		 */
		TextView content;
		TextView time;
		TextView likes;
		ImageView likesPicture;
		TextView comments;
		ImageView commentsPicture;
		TextView deleteTv;
		LinearLayout images;
		NoScrollGridView gridView;
		TextView lable;
	}

	/**
	 * Shows a cancelable progress dialog and then sends the like request; ApiCallBack closes the
	 * dialog when the reply arrives.
	 */
	private void sendPraise(int newDynamicId) {
		DialogUtil.showProgressDialog(mContext, "点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		HomeschooleRequestApi.getInstance().homeschoolePraise(mContext, newDynamicId,4, mApiCallBack);
	}

	private void cancalPraise(int newDynamicId) {
		DialogUtil.showProgressDialog(mContext, "取消点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		HomeschooleRequestApi.getInstance().homeschooleCancelPraise(mContext, newDynamicId, 4, mApiCallBack);
	}

	private ApiCallBack mApiCallBack;
	int praiseCampusnews;
	CampusNews deleteCampusnews;

	/**
	 * The progress dialog is closed before anything else on every reply. isSucceed 1 or a null
	 * JSON ends with a generic network-error toast, so the branches below only see replies that
	 * got through.
	 */
	private class ApiCallBack implements IApiCallBack {
		@Override
		public void onGetResult(String RequestId, String ResultCode, JSONObject JSON, int isSucceed) {
			DialogUtil.closeProgressDialog();
			if(isSucceed == 1){
				ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
				return;
			}
			if(JSON == null){
				ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
				return;
			}
			// On a delete reply, any state other than 1 shows the server msg, or a fallback if msg
			// is null. On success the stored post is removed with List.remove(Object), which
			// matches by equals, the rows are refreshed, and the post is deleted from the local
			// database by id.
			if (ResultCode.equals("10046")) {
				if(JSON.optInt("state")!=1){
					ToastUtil.showToast(mContext, JSON.isNull("msg")?"网络连接出错，请重试...":JSON.optString("msg"));
					return;
				}
				// 刪除最新話題成功
				list.remove(deleteCampusnews);
				notifyDataSetChanged();
				HomeschooleDBHelper database = null;
				try {
					database = HomeschooleDBHelper.getInstance(mContext);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				database.deleteCampusNews(deleteCampusnews.getId());
				Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();

			} else if (ResultCode.equals("10045")) {
				// 点赞返回
				if (isSucceed == 0&&JSON!=null) {
					try {
						int rstcode = JSON.getInt("state");
						if (rstcode == 1) {
							list.get(praiseCampusnews).setLikeCount(list.get(praiseCampusnews).getLikeCount() + 1);
							Toast.makeText(mContext, "已赞", Toast.LENGTH_SHORT).show();
							HomeschooleDBHelper database = null;
							try {
								database = HomeschooleDBHelper.getInstance(mContext);
							} catch (SQLException e) {
								e.printStackTrace();
							}
							list.get(praiseCampusnews).setIsLike(1);
							database.updateCampusNews(list.get(praiseCampusnews));
							notifyDataSetChanged();
						} else {
							// getString runs inside the try, so a malformed msg is caught by the
							// JSONException handler below.
							if(!JSON.isNull("msg")){
								ToastUtil.showToast(mContext, JSON.getString("msg"));
							}else{
								ToastUtil.showToast(mContext, "网络连接出错，请重试...");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else if (ResultCode.equals("10048")) {
				// 取消点赞返回
				if (isSucceed == 0&&JSON!=null) {
					try {
						int rstcode = JSON.getInt("state");
						if (rstcode == 1) {
							// An unlike reply with state 1 reverses the like: the count goes down
							// by one (5 becomes 4), isLike becomes 0, and the entry is saved.
							list.get(praiseCampusnews).setLikeCount(list.get(praiseCampusnews).getLikeCount() - 1);
							Toast.makeText(mContext, "已取消赞", Toast.LENGTH_SHORT).show();
							HomeschooleDBHelper database = null;
							try {
								database = HomeschooleDBHelper.getInstance(mContext);
							} catch (SQLException e) {
								e.printStackTrace();
							}
							list.get(praiseCampusnews).setIsLike(0);
							database.updateCampusNews(list.get(praiseCampusnews));
							notifyDataSetChanged();
						} else {
							// Unlike the like branch, a missing msg here makes getString throw
							// JSONException, which the catch below only logs.
							ToastUtil.showToast(mContext, JSON.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}
	
	/**
	 * set 参数 following=1 已经关注，否则未关注
	 * */
	
	public void setFollowing(int following){
		this.following = following;
	}
	/**
	 * 图片浏览
	 * 
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
	/**
	 * Only the reference is replaced and nothing is refreshed, so the caller must call
	 * notifyDataSetChanged; unlike the constructor, a null is stored as it is.
	 */
	public void setList(List<CampusNews> campusnews){
		this.list = null;
		this.list = campusnews;
	}
	
	
	DynamicCommentPopupWindow menuWindow;

}
