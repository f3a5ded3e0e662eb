/*
 * Lists homework comments newest first and renders each row with the author's avatar, name,
 * comment text with inline emoji tokens, an image grid, nested replies, a like count and a time.
 * It also wires each row's buttons to like, unlike, delete, copy and open a reply screen. Like,
 * unlike and delete requests go through HomeWorkRequestApi with this adapter as the callback.
 * Before each request the affected row is remembered in praiseCampusnews or deleteCampusnews, and
 * onGetResult uses that row to update the list and refresh. A progress dialog opens before each
 * request, and onGetResult closes it first on every call.
 */
package cn.teltaren.xxt.common.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.copy.ClipboardManagerUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.homework.CommentHomeworkBean;
import cn.teltaren.xxt.common.ui.reply.HomeworkReplyActivity;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.NoScrollListView;
import cn.teltaren.xxt.view.emoji;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import hw.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentItemAdapter extends ArrayAdapter<CommentHomeworkBean> implements IApiCallBack
{
	/**
	 * Read once, when the adapter is built, from the current role. It is compared with each
	 * comment's userId to decide whether the delete label and action apply.
	 */
	private int userId = BaseApplication.getRole().getUserId();
		private List<CommentHomeworkBean> list;
		private Context mContext;
		private LayoutInflater inflater;
		private DisplayImageOptions options;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * Options for the long-press dialog. Index 0 is the copy action checked in that dialog's
		 * click handler.
		 */
		private String[] items = { "复制" };
		/**
		 * Row waiting for a delete result. It is set just before deleteComment, and onGetResult
		 * removes it from list.
		 */
		CommentHomeworkBean deleteCampusnews;
		/**
		 * Position of the row whose like state is being changed. onGetResult indexes list with it,
		 * so it must still point at the same row when the answer arrives.
		 */
		int praiseCampusnews;
		long homeworkId;
		
		/** 消息点击监听器 */
		private OnItemButtonClickListener mListener = null;

		public CommentItemAdapter(Context context, long homeworkId, List<CommentHomeworkBean> list) {
			super(context, (int) homeworkId, list);
			this.mContext = context;
			this.homeworkId = homeworkId;
			inflater = LayoutInflater.from(mContext);
			options = new DisplayImageOptions.Builder().cacheInMemory()
					.cacheOnDisc().showImageOnFail(R.drawable.person_face_img)
					.showStubImage(R.drawable.person_face_img)
					.showImageForEmptyUri(R.drawable.person_face_img).build();
			// A null list becomes an empty one so that getCount and the sort below work.
			if(list==null)
			{
				this.list = new ArrayList<CommentHomeworkBean>();

			}
			else
			{
				this.list = list;				
			}
			  // Sorts in place by larger dt first, with ties broken by username in ascending
			  // order. For example (200,"b"), (100,"a"), (200,"a") becomes (200,"a"), (200,"b"),
			  // (100,"a"). Only the constructor sorts.
			  Collections.sort(this.list, new Comparator<CommentHomeworkBean>(){
		            public int compare(CommentHomeworkBean o1,CommentHomeworkBean o2) {
		                if(o1.getDt()>o2.getDt())
		                    return -1;
		                if(o1.getDt()<o2.getDt())
		                    return 1;
		                return o1.getUsername().compareTo(o2.getUsername());
		            }
		        });
		}

		/** 消息点击按钮接口 */
		public interface OnItemButtonClickListener
		{
			public void onItemButtomClick(View v, int position);
		}

		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public CommentHomeworkBean getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so it does not follow a row across changes to the list.
			return position;
		}
		@SuppressLint("NewApi") 
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

		
			List<String> date=new ArrayList<String>();
			View view = convertView;
			ViewHolder holder;

			// Views are looked up once per inflated row and cached in a ViewHolder through the
			// tag. Recycled rows reuse them, so every value bound below must be set again for each
			// position.
			if (view == null) {

				view = inflater.inflate(R.layout.hk_comment_item, null);
				holder = new ViewHolder();
				holder.study_icon = (CircleImageView) view.findViewById(R.id.school_dynamic_picture);
				holder.messageLayout = (LinearLayout) view.findViewById(R.id.comment_message_layout);
				holder.title = (TextView) view.findViewById(R.id.school_dynamic_title);
				holder.content =(TextView) view.findViewById(R.id.school_dynamic_content);
				
				holder.time =(TextView) view.findViewById(R.id.school_dynamic_time);
				holder.likes =(TextView) view.findViewById(R.id.school_dynamic_praise_number);
				holder.likesPicture =(ImageView) view.findViewById(R.id.school_dynamic_praise);
				holder.comments =(TextView) view.findViewById(R.id.school_dynamic_comment_number);
				holder.commentsPicture =(ImageView) view.findViewById(R.id.school_dynamic_comment);
				holder.images = (LinearLayout) view.findViewById(R.id.album_image_layout);
				holder.deleteTv=(TextView) view.findViewById(R.id.tv_delete);
				holder.gridView=(NoScrollGridView) view.findViewById(R.id.gridView_pic);
				holder.replyList=(NoScrollListView) view.findViewById(R.id.lv_reply_list);
				holder.llCommentEmpty=(LinearLayout) view.findViewById(R.id.llCommentEmpty);
				holder.contentLl=(LinearLayout) view.findViewById(R.id.comment_content);
				view.setTag(holder);
				
			} else {
				holder = (ViewHolder) view.getTag();
			}
			

			
			final CommentHomeworkBean campusnews = getItem(position);
			int hasCommont=campusnews.getHasCommont();
			// When hasCommont is 1, only the empty placeholder is shown, and none of the content
			// views or listeners are rebound in that branch.
			if(hasCommont==1)
			{
				holder.contentLl.setVisibility(View.GONE);
				holder.llCommentEmpty.setVisibility(View.VISIBLE);
				
			}else
			{
				holder.llCommentEmpty.setVisibility(View.GONE);
				holder.contentLl.setVisibility(View.VISIBLE);
				
				// A new reply adapter is built on every bind from this comment's reply items.
				final ReplyItemAdapter replyItemAdapter= new ReplyItemAdapter(mContext, campusnews.getReplyItems());
				holder.replyList.setAdapter(replyItemAdapter);
				
				
				holder.gridView.setClickable(false);
				holder.gridView.setPressed(false);
				// thumbs feeds the grid and originals feeds the viewer, at the same index, so a
				// tap on grid cell i opens original i.
				Collection<Image> images =campusnews.getImages();
				if(null != images && images.size()>0)
				{
					Iterator<Image> it = images.iterator();
					int index = 0;
					final String[] thumbs = new String[images.size()];
					final String[] originals = new String[images.size()];
					while(it.hasNext())
					{
						Image img = it.next();
						thumbs[index] = img.getThumb();
						originals[index] = img.getOriginal();
						index ++ ;
					}
					holder.gridView.setAdapter(new MyGridAdapter(thumbs,mContext));
					holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						
						@Override
						public void onItemClick(AdapterView<?> parentView, View itemView, int itemPosition, long itemId)
						{
							imageBrower(itemPosition, originals);
						}
					});
				}
				else
				{
					// Clears the images left by a previous row when this view is recycled.
					holder.gridView.setAdapter(null);
				}
				imageLoader.displayImage(campusnews.getUserThumb(), holder.study_icon,
						options);
				holder.title.setText(campusnews.getUsername());
				
				// Emoji tokens are parsed only when the comment contains both "<f" and ">". The
				// splitting below takes each token as exactly six characters.
				if(campusnews.getComment()!=null&&campusnews.getComment().contains("<f")&&campusnews.getComment().contains(">")){
					holder.content.setText("");
					String message=campusnews.getComment();
					List<Object> messItems = new ArrayList<Object>();
					List<String>items=new ArrayList<String>();
					// Each match adds one entry, and the split loop below runs once per entry.
					Pattern pa = Pattern.compile("<f[\\w]*>");
					Matcher ma = pa.matcher(campusnews.getComment());
					while(ma.find()){
						items.add(ma.group());
					}
					// Splits message into text and token pieces in order. For "ab<f012>cd" with
					// one match: message does not start with "<f", so "ab" is added and message
					// becomes "<f012>cd". Next "<f012>" is added and message becomes "cd". Because
					// this is the last match, "cd" is added, giving ["ab","<f012>","cd"].
					for(int i=0;i<items.size();i++){
						if(message.startsWith("<f")){
							messItems.add(message.substring(0, 6));
							message=message.substring(6, message.length());
							if(message.length()>0&&!message.startsWith("<f")){
								if(message.contains("<f")&&message.contains(">")){
									int start=message.indexOf("<");
									messItems.add(message.substring(0, start));
									message=message.substring(start, message.length());
								}else{
									messItems.add(message);
								}
							}
						}else{
							int start=message.indexOf("<");
							messItems.add(message.substring(0, start));
							message=message.substring(start, message.length());
							messItems.add(message.substring(0, 6));
							message=message.substring(6, message.length());
							if(i==items.size()-1&&message.length()>0){
								messItems.add(message);
							}
						}
					}
					List<Object> disItems = new ArrayList<Object>();
					for(int i=0;i<messItems.size();i++){
						disItems.add(null);
					}
					for(int i=0;i<messItems.size();i++){   //循环显示表情和普通文字
						if(messItems.get(i).toString().startsWith("<f")){
							int start=1;
							int end=4;
							// The brackets are stripped, then characters 1 to 3 are kept. For
							// example "<f012>" becomes "f012", and that gives the key "012".
							String key=messItems.get(i).toString().replace("<", "").replace(">", "").substring(start, end);
							disItems.set(i, emoji.getImg(mContext, key));
						}
					 LogUtil.showLog("mesitem","-------->"+messItems.get(i).toString());
						}
					// Non-null lookups replace their token strings, while other pieces stay as
					// plain text. Each piece is then appended in order as a CharSequence.
					for(int i=0;i<disItems.size();i++){
						if(disItems.get(i)!=null){
							messItems.set(i, disItems.get(i));
						}
					}
					for(int i=0;i<messItems.size();i++){
						holder.content.append((CharSequence) messItems.get(i));
					}
					
				}else{
					holder.content.setText(campusnews.getComment());
				}
				
				holder.likes.setText(campusnews.getLikeCount()+"");
				
				String datetime=campusnews.getDt()+"";
				// dt is turned into a string and parsed back to a long, then passed through
				// DateUtil's conversions for display.
				holder.time.setText(DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(Long.parseLong(datetime)))));
				holder.images.removeAllViews();
				
				// When isLike is 0, the row shows the unliked icon and a tap sends a like.
				// Otherwise it shows the liked icon and a tap cancels the like.
				if (campusnews.getIsLike() == 0) {
					holder.likesPicture
							.setBackgroundResource(R.drawable.school_dynamic_praise_n);
				} else {
					holder.likesPicture
							.setBackgroundResource(R.drawable.school_dynamic_praise_s);
				}
				
				// The string tags are set here, but the click handlers use the captured position
				// and campusnews instead.
				holder.likesPicture.setTag(position+"");
				
				holder.likesPicture.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// In the package equal to GDXXTPK, the action runs only if
						// userLevelFilterGD2to3 passes for the current role. In other packages no
						// check is made.
						if(XXTPackageName.GDXXTPK.equals(mContext.getPackageName())){
							Role role = BaseApplication
									.getRole();
							if (!UserLevelFilterUtil
									.userLevelFilterGD2to3(
											(Activity) mContext,
											role)) {
								return;
							}
						}
							
							// Stored before the request so that onGetResult updates this row's
							// count and state.
							praiseCampusnews=position;
							if(campusnews.getIsLike() == 0){
								sendPraise(campusnews);
							}else{
								cancalPraise(campusnews);
							}
					
						
					}});
				
				holder.content.setOnLongClickListener(new View.OnLongClickListener() {	
					@Override
					public boolean onLongClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext,R.style.AlertDialog);
						builder.setItems(items,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										if (which == 0) {
											ClipboardManagerUtil.copy(
													campusnews.getComment(),
													mContext);
											ToastUtil.showToast(mContext,
													"内容已复制！");
										}
									}
								});
						builder.create().show();
						// Returning false leaves the long click unconsumed.
						return false;
					}
				});
				
				// Only the comment's author sees the label. For others the text is empty and a tap
				// does nothing.
				holder.deleteTv.setText(userId==campusnews.getUserId()?"删除":"");
				holder.deleteTv.setTag(position+"");
				holder.deleteTv.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						// Taps from anyone other than the author return here, even though the view
						// stays clickable.
						if(userId!=campusnews.getUserId()){
							return;
						}
						if(XXTPackageName.GDXXTPK.equals(mContext.getPackageName())){
							Role role = BaseApplication
									.getRole();
							if (!UserLevelFilterUtil
									.userLevelFilterGD2to3(
											(Activity) mContext,
											role)) {
								return;
							}
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("操作提示");
						builder.setMessage("是否删除此评论？");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Set only on confirm, so cancelling leaves any earlier value
								// unchanged.
								deleteCampusnews = campusnews;
								deleteComment(deleteCampusnews);
							}
						});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						builder.show();
					}
				});
				holder.comments.setTag(position+"");
				holder.comments.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if(XXTPackageName.GDXXTPK.equals(mContext.getPackageName())){
							Role role = BaseApplication
									.getRole();
							if (!UserLevelFilterUtil
									.userLevelFilterGD2to3(
											(Activity) mContext,
											role)) {
								return;
							}
						}
						// The reply screen receives the homework id and this comment's id.
						Bundle bundle = new Bundle();
						bundle.putLong("homeworkId", homeworkId);
						bundle.putLong("commentId", campusnews.getId());
						IntentUtil.startActivity((Activity)mContext, HomeworkReplyActivity.class, bundle);
						
					}});
			}
		

			
			return view;
		}

		public static class ViewHolder {
			CircleImageView study_icon;
			TextView title;
			LinearLayout messageLayout;
			TextView content;
			TextView time;
			TextView likes;
			ImageView likesPicture;
			TextView comments;
			ImageView commentsPicture;
			LinearLayout images;
			TextView deleteTv;
			NoScrollGridView gridView;
			NoScrollListView replyList;
			LinearLayout llCommentEmpty,contentLl;
			
		}

		/**
		 * Unlike the constructor, a null list is stored as it is and the new list is not sorted.
		 * Callers must call notifyDataSetChanged themselves.
		 */
		public void setList(List<CommentHomeworkBean> list) {
			this.list = null;
			this.list = list;
		}
		/**
		 * 
		 * @Description: 发送点赞
		 * @param data
		 * @return void
		 */
		private void sendPraise(CommentHomeworkBean data) {
			DialogUtil.showProgressDialog(mContext, "点赞中，请稍候...");
			DialogUtil.setDialogCancelable(true);
			// Flag 1 asks for a like. cancalPraise sends 0 through the same call.
			HomeWorkRequestApi.getInstance().HomeworkPraise(mContext,homeworkId,
					data.getId(), 1, this);
		}
		
		/**
		 * 
		 * @Description: 取消点赞
		 * @param data
		 * @return void
		 */
		private void cancalPraise(CommentHomeworkBean data) {
			DialogUtil.showProgressDialog(mContext, "取消点赞中，请稍候...");
			DialogUtil.setDialogCancelable(true);
			HomeWorkRequestApi.getInstance().HomeworkPraise(mContext,homeworkId,
					data.getId(), 0, this);
		}
		/**
		 * 
		 * @Description: 删除评论
		 * @param data
		 * @return void
		 */
		private void deleteComment(CommentHomeworkBean data) {
			DialogUtil.showProgressDialog(mContext, "正在删除评论，请稍候...");
			DialogUtil.setDialogCancelable(true);
			HomeWorkRequestApi.getInstance().HomeworkDeleteComment(mContext,homeworkId,
					data.getId(), this);
		}
		
		/**
		 * @Description: 设置监听器
		 * @param listener
		 * @return void
		 */
		public void setOnItemButtonClickListener(OnItemButtonClickListener listener)
		{
			this.mListener = listener;
		}

		@Override
		public void onGetResult(String TAG, String resultCode, JSONObject json,int parse) {
			DialogUtil.closeProgressDialog();
			// The result code picks the update: 10046 removes the deleted row, 10045 adds a like,
			// 10048 removes one, and 10067 shows the server's "msg" and removes the row.
			if (resultCode.equals("10046")) {
				list.remove(deleteCampusnews);
				notifyDataSetChanged();
				Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT)
						.show();
			} else if (resultCode.equals("10045")) {
				list.get(praiseCampusnews).setLikeCount(list.get(praiseCampusnews).getLikeCount()+1);
				Toast.makeText(mContext, "已赞", Toast.LENGTH_SHORT)
						.show();
				list.get(praiseCampusnews).setIsLike(1);
				notifyDataSetChanged();
			} else if (resultCode.equals("10048")) {
				list.get(praiseCampusnews).setLikeCount(list.get(praiseCampusnews).getLikeCount()-1);
				Toast.makeText(mContext, "已取消赞", Toast.LENGTH_SHORT)
						.show();
				list.get(praiseCampusnews).setIsLike(0);
				notifyDataSetChanged();
			} else if (resultCode.equals("10067")){
				try {
					Toast.makeText(mContext,
							json.getString("msg"),
							Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				list.remove(deleteCampusnews);
				notifyDataSetChanged();
			} else if (resultCode.equals("10068")){
				// For 10068 the like state is flipped based on the row's current isLike, with the
				// count moved by one in the matching direction.
				if(list.get(praiseCampusnews).getIsLike()==0)
				{
					list.get(praiseCampusnews).setLikeCount(list.get(praiseCampusnews).getLikeCount()+1);
					list.get(praiseCampusnews).setIsLike(1);
				}else
				{
					list.get(praiseCampusnews).setLikeCount(list.get(praiseCampusnews).getLikeCount()-1);
					list.get(praiseCampusnews).setIsLike(0);
				}
				
				notifyDataSetChanged();
			}
		}
		/**
		 * Opens the image pager by action name, passing the tapped index and all original URLs.
		 */
		private void imageBrower(int position, String[] urls) {
			IntentProjectUtil.startActivityByActionNameStringValue((Activity)mContext,IntentStaticString.ImagePagerActivityStr, "image_index", position, "image_urls",urls);
		}
}
