/*
 * Feeds a list view with topic posts, binding each CampusNews to a recycled row that shows avatar,
 * name, time, emoji-converted text, a thumbnail grid, like and comment counts and a topic label.
 * Tapping the like icon or the delete label sends a request through HomeschooleRequestApi with the
 * single shared ApiCallBack. Before the like request the row is recorded in praiseCampusnews; when
 * the delete is confirmed the post is recorded in deleteCampusnews. When a reply arrives the
 * callback reads those fields, updates the in-memory list and the local database, then redraws
 * with notifyDataSetChanged. Tapping a thumbnail opens ImagePagerActivity on the full-size image
 * URLs.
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

import homecircles.cn.teltaren.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场视图列表数据适配
 *
 */
public class HotSquareAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Backing rows for the list; the constructor replaces a null argument with an empty list, and
	 * the callback removes from and edits entries of this same list.
	 */
	private List<CampusNews> list;
    private Context mContext;
    /**
     * Avatar display options: memory and disk caching, with person_face_img shown while loading,
     * on failure and for a null or empty URL.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    DynamicCommentPopupWindow menuWindow;
    private String packageName;
    private ApiCallBack mApiCallBack;
    /**
     * Position of the row whose like icon was last tapped; the like and cancel replies update the
     * entry at this index, so the list must keep its order until the reply arrives.
     */
    int praiseCampusnews;
    /**
     * Post chosen for deletion; the delete reply removes this object from the list and its id from
     * the local database.
     */
    CampusNews deleteCampusnews;
    /**
     * Read once from BaseApplication when the adapter is created, then compared with each post's
     * owner to decide whether the delete label is shown and acts.
     */
    private int userId = BaseApplication.getRole().getUserId();
    private Role role=BaseApplication.getRole();
    /**
     * The delete action goes ahead only while this is 1; it is changed from outside through
     * setFollowing.
     */
    private int following=1;//是否关注0未关注,1已关注
    
    
    public HotSquareAdapter(Context mContext, List<CampusNews> list) {  
    	
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        
        if (list == null) {
        	this.list = new ArrayList<CampusNews>();
		} else {
			this.list = list;
		}

		imageLoader = ImageLoader.getInstance();
		
		DisplayImageOptions.Builder builder=new DisplayImageOptions.Builder();
		options=builder.cacheInMemory().cacheOnDisc().showImageOnFail(R.drawable.person_face_img)
				.showStubImage(R.drawable.person_face_img).showImageForEmptyUri(R.drawable.person_face_img).build();
		// Initialises the shared ImageLoader with a default configuration for this context, which
		// the displayImage calls in getView rely on.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));//将这个配置用到imageloader当中

        // One callback object serves every request this adapter sends.
        mApiCallBack=new ApiCallBack();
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

	/**
	 * Binds one post to a row, inflating hot_square_item and caching its child views in a
	 * ViewHolder on first use, then reading them back from the tag when the row is recycled.
	 */
	@SuppressLint("NewApi")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	final List<String> imagesList=new  ArrayList<String>();
    	final List<String> imagesUrlList2=new  ArrayList<String>();
    	packageName=QtsppApplication.getConfig().getPkName();
		final ViewHolder holder;
		if (convertView == null) {

            convertView = inflater.inflate(R.layout.hot_square_item, null);
            holder = new ViewHolder();

            
            holder.study_icon = (CircleImageView) convertView.findViewById(R.id.school_dynamic_picture);
            holder.title = (TextView) convertView.findViewById(R.id.school_dynamic_title);
            holder.content = (TextView) convertView.findViewById(R.id.school_dynamic_content);
            holder.time = (TextView) convertView.findViewById(R.id.school_dynamic_time);

            holder.likes = (TextView) convertView.findViewById(R.id.school_dynamic_praise_number);
            holder.likesPicture = (ImageView) convertView.findViewById(R.id.school_dynamic_praise);
            holder.comments = (TextView) convertView.findViewById(R.id.school_dynamic_comment_number);
            holder.commentsPicture = (ImageView) convertView.findViewById(R.id.school_dynamic_comment);
            holder.images=(LinearLayout) convertView.findViewById(R.id.album_image_layout);
            holder.deleteTv=(TextView) convertView.findViewById(R.id.tv_delete);
            holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
            holder.lableTv=(TextView) convertView.findViewById(R.id.tv_hot_lable);
            holder.readAll=(TextView) convertView.findViewById(R.id.tv_readAll);
  
            
            convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

        final CampusNews campusnews = getItem(position);
        
        // Cleared on each bind because the row may be a recycled one.
        holder.images.removeAllViews();
        List<Image> imagesUrlList = campusnews.getImages();
        holder.gridView.setClickable(false);
        holder.gridView.setPressed(false);
        holder.lableTv.setVisibility(View.VISIBLE);
        
        holder.gridView.setTag(""+position);

		// Posts without images hide the grid entirely.
		if (imagesUrlList != null && imagesUrlList.size() > 0) {
			
			// Fills two parallel arrays: thumbnails feed the grid and originals go to the pager,
			// so tapping grid cell i opens original i.
			Iterator<Image> it1 = imagesUrlList.iterator();
			String[] gotszie = new String[imagesUrlList.size()];
			final String[] gotszie2 = new String[imagesUrlList.size()];
			int a = 0;
			while (it1.hasNext()) {
				Image image=it1.next();
				gotszie[a] = image.getThumb();
				gotszie2[a] = image.getOriginal();
				a++;
			}


			//设置的宽度
			int width= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, mContext.getResources().getDisplayMetrics());

			// The grid is 72dp per column and at most three columns wide: 5 images give 3 columns,
			// 216dp wide; 2 images give 2 columns, 144dp wide. The height -2 is WRAP_CONTENT.
			if(imagesUrlList.size()>2){
				holder.gridView.setLayoutParams(new LinearLayout.LayoutParams(width * 3, -2));
				holder.gridView.setNumColumns(3);
			}else{
				holder.gridView.setLayoutParams(new LinearLayout.LayoutParams(width*gotszie.length, -2));
				holder.gridView.setNumColumns(gotszie.length);
			}
            holder.gridView.setVisibility(View.VISIBLE);
			// A new MyGridAdapter is set on each bind, so a recycled grid shows this post's
			// thumbnails.
			holder.gridView.setAdapter(new MyGridAdapter(gotszie, mContext));
			
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parentView, View view,
										int index, long id) {
					imageBrower(index, gotszie2);
				}
			});
			
			
		} else {
			holder.gridView.setVisibility(View.GONE);
			
		}
		
		
        // The icon follows isLike: 0 shows the unpressed image, any other value the pressed one.
        if(campusnews.getIsLike() == 0){
        	holder.likesPicture.setBackgroundResource(R.drawable.school_dynamic_praise_n);
        }else{
        	holder.likesPicture.setBackgroundResource(R.drawable.school_dynamic_praise_s);
        }

		holder.likesPicture.setTag(""+position);
		holder.likesPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores a tap that BtnClickUtils treats as a rapid repeat.
				if (BtnClickUtils.isFastDoubleClick()) {
					return;
				}
				// Stored before the request so the reply can find this row by index.
				praiseCampusnews=position;
				// A null role or a user id of 112 goes to the login screen instead of sending a
				// request; otherwise isLike chooses between liking and cancelling a like.
				if(role==null||role.getUserId()==112){
					IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.LoginActivityStr);
				}else{
					if(campusnews.getIsLike() == 0){
						sendPraise(campusnews.getId());
					}else{
						cancalPraise(campusnews.getId());
					}
				}
				
			}
		});
		
		// Items from other users get an empty label, and a tap on it does nothing.
		holder.deleteTv.setText(userId==campusnews.getUserId()?"删除":"");
		holder.deleteTv.setTag(""+position);
		holder.deleteTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// Repeats the ownership rule here because the listener is set on every row.
				if(userId!=campusnews.getUserId()){
					return;
				}
				// Deletion needs following set to 1 and a logged-in role; even then a confirmation
				// dialog is shown before any request is sent.
				if(following!=1){
					ToastUtil.showToast(mContext, "点赞请先关注该圈子");
				}else{
					
					if(role==null||role.getUserId()==112){
						IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.LoginActivityStr);
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("操作提示");
						builder.setMessage("是否删除此话题？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// On confirm, shows a progress dialog and sends the delete
								// request; the reply in ApiCallBack closes the dialog and removes
								// deleteCampusnews.
								DialogUtil.showProgressDialog(mContext, "正在删除热门话题，请稍候...");
								HomeschooleRequestApi.getInstance().homeschooleDeleteDynamic(mContext, campusnews.getId(), 4, mApiCallBack);
								deleteCampusnews=campusnews;
							}
						});
						
						// Cancel only closes the dialog.
						builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
						
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                        }
	                    });
						builder.show();
					
				}

				}
			}
		});
		
        new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
        
        //头像
		if(!StringUtil.isEmpty(campusnews.getUserThumb())&&UIUtil.isUrl(campusnews.getUserThumb())){
			imageLoader.displayImage(campusnews.getUserThumb(),
					holder.study_icon, options);
		}else{
			imageLoader.displayImage(null, holder.study_icon, options);
		}
        //标题
        holder.title.setText(campusnews.getUserName());
        
		String dt = campusnews.getDt();
		
        // dt must hold a number that Long.parseLong accepts; a null or non-numeric value throws
        // here.
        holder.time.setText(DateUtil.getModularizationDate(DateUtil.getDate(Long.parseLong(dt))));
        
        holder.readAll.setVisibility(View.GONE);

			//内容  表情识别
    		holder.content.setText("");
    		// The text is cleared first, then the converted segments are appended in order.
    		ArrayList<CharSequence> texts=EmojiConversionUtil.getInstace().convertEmoji(campusnews.getContent());
    		for(int i=0;i<texts.size();i++){
    			holder.content.append(texts.get(i));
    		}

        holder.likes.setText(campusnews.getLikeCount()+"");
        holder.comments.setText(campusnews.getCommentCount()+"");
        // The label text is set only when the post has a topic circle.
        if(campusnews.getTopicCircle()!=null){
        	holder.lableTv.setText(campusnews.getTopicCircle().getName());
        }
        
        return convertView;
    }

    
	/**
	 * Rows read following at the moment the delete label is tapped, so a change takes effect
	 * without a redraw.
	 */
	public void setFollowing(int following) {
		this.following = following;
	}

	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the caller must refresh
	 * the view; pending replies index into whichever list is current when they arrive.
	 */
	public void setList(List<CampusNews> list2) {
		this.list=null;
		this.list=list2;
		
    }
	
	/**
	 * Opens ImagePagerActivity with all original URLs and the tapped index, under the keys
	 * image_urls and image_index.
	 */
	private void imageBrower(int position, String[] urls2) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
    
    /**
     * Child views found once per inflated row and stored as its tag.
     */
    public static class ViewHolder {


        TextView title;
        CircleImageView study_icon;
        TextView content;
        TextView time;
        NoScrollGridView gridView;


        TextView likes;
        TextView comments;
        ImageView likesPicture;
        ImageView commentsPicture;
        LinearLayout images;
        TextView readAll;
        TextView deleteTv;
        TextView lableTv;
        
        
    }
    public interface OnItemButtonClickListener {
    	public void onItemButtomClick(View view, int position);
    }
    private OnItemButtonClickListener mListener = null;
	public void setOnItemButtonClickListener(OnItemButtonClickListener l) {
		this.mListener = l;
	}
	
	
/**
 * Shows a cancelable progress dialog, then sends the like request; the reply arrives in
 * ApiCallBack, which closes the dialog.
 */
private void sendPraise(int campusNewsId){
		DialogUtil.showProgressDialog(mContext, "点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		HomeschooleRequestApi.getInstance().homeschoolePraise(mContext, campusNewsId, 4, mApiCallBack);
	        
	    	
	}
	
	/**
	 * Same flow as sendPraise, for cancelling a like.
	 */
	private void cancalPraise(int campusNewsId) {
		DialogUtil.showProgressDialog(mContext, "取消点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		HomeschooleRequestApi.getInstance().homeschooleCancelPraise(mContext, campusNewsId, 4, mApiCallBack);
	}
	
	
	/**
	 * One instance handles replies to the delete, like and cancel requests, telling them apart by
	 * the result string.
	 */
	private class ApiCallBack implements IApiCallBack{

		@Override
		public void onGetResult(String url, String result, JSONObject json,
				int status) {
			DialogUtil.closeProgressDialog();
			// A reply with status 1 or no JSON ends here with a network-error toast, so the
			// branches below always have a JSON object.
			if (status == 1 || json == null) {
				ToastUtil.showToast(mContext, "网络连接出错，请检查网络连接...");
				return;
			}else{
				// Delete reply: a state other than 1 shows the server msg or a fallback text; on
				// success the post leaves the list, the rows redraw and the local database drops
				// it by id.
				if(result.equals("10046")){
					if(json.optInt("state")!=1){
						ToastUtil.showToast(mContext, json.isNull("msg")?"网络连接出错，请重试...":json.optString("msg"));
						return;
					}
					list.remove(deleteCampusnews);
					notifyDataSetChanged();
					HomeschooleDBHelper helper = null;
					try {
						helper = HomeschooleDBHelper.getInstance(mContext);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					helper.deleteCampusNews(deleteCampusnews.getId());
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
				}else if(result.equals("10045")){
					if (status == 0 && json != null) {
						try {
							if (json.getInt("state") == 1) {
								// On state 1 the like count goes up by one, for example from 5 to
								// 6, isLike becomes 1 and the changed entry is saved to the local
								// database before the redraw.
								list.get(praiseCampusnews).setLikeCount(list.get(praiseCampusnews).getLikeCount()+1);
								Toast.makeText(mContext, "已赞", Toast.LENGTH_SHORT).show();
								HomeschooleDBHelper helper1 = null;
								try {
									helper1 = HomeschooleDBHelper.getInstance(mContext);
								} catch (SQLException e) {
									e.printStackTrace();
								}
								list.get(praiseCampusnews).setIsLike(1);
								if(list!=null){
									helper1.updateCampusNews(list.get(praiseCampusnews));
								}
								notifyDataSetChanged();
							}else {
								// A failure shows the server msg when present, otherwise a
								// fallback text.
								if (!json.isNull("msg")) {
									ToastUtil.showToast(mContext, json.getString("msg"));
								}else {
									ToastUtil.showToast(mContext, "网络连接出错，请重试...");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}else if(result.equals("10048")){
					if(status==0&&json!=null){
						try {
							if(json.getInt("state")==1){
								// Mirror of the like reply: the count drops by one, for example
								// from 6 back to 5, and isLike becomes 0; a state other than 1
								// shows no message here.
								list.get(praiseCampusnews).setLikeCount(list.get(praiseCampusnews).getLikeCount()-1);
								Toast.makeText(mContext, "已取消赞", Toast.LENGTH_SHORT).show();
								HomeschooleDBHelper	helper = null;
								
								try {
									helper = HomeschooleDBHelper.getInstance(mContext);
								} catch (SQLException e) {
									e.printStackTrace();
								}
								list.get(praiseCampusnews).setIsLike(0);
								helper.updateCampusNews(list.get(praiseCampusnews));
								notifyDataSetChanged();
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
			}
			
		}
	}
	
}
