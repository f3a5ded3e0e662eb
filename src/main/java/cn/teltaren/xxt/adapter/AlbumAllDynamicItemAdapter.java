/*
 * Binds each CampusNews post to a list row showing the author's avatar and name, a formatted time,
 * text with emoji markers turned into images, one image or an image grid, the comment list, the
 * like count and a delete label. Taps on the like area or the confirmed delete dialog send
 * requests through HomeschooleRequestApi, all answered by one shared ApiCallBack. Before each
 * request the adapter stores the affected post in praiseCampusnews or deleteCampusnews. The
 * callback reads that field to change getList() and refresh the rows, so a later click overwrites
 * the target of any request still in flight.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.copy.ClipboardManagerUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.util.QianDaoEmoji;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.NewsMessageListActivity;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.NoScrollListView;
import cn.teltaren.xxt.view.emoji;

import com.android.volley.toolbox.NetworkImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import telsanor.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AlbumAllDynamicItemAdapter extends XXTWrapBaseAdapter<CampusNews> {

	private OnItemButtonClickListener mListener = null;
	/**
	 * Read once from the BaseApplication role in the constructor and compared with each post's
	 * author id to decide whether the delete label shows.
	 */
	private int userId = 0;
	/**
	 * Holds only the comment adapter created most recently, since every bind of a post with
	 * comments replaces it.
	 */
	private AlbumCommentAdapter adapter;
	/**
	 * Used for avatars through the universal image loader, which shows person_face_img while
	 * loading, on failure and for an empty URI.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	Context mContext;
	private LayoutInflater inflater;
	private List<CampusNews> msgList = null;
	/**
	 * One instance serves like, unlike and delete requests, and it tells them apart only by the
	 * result code string.
	 */
	ApiCallBack mApiCallBack ;
	/**
	 * The Volley image loader from RequestManager, used only for the single-image
	 * NetworkImageView.
	 */
	private com.android.volley.toolbox.ImageLoader mmimageloader ;
	
	public AlbumAllDynamicItemAdapter(Context pContext) {
		mContext = pContext;
		userId = BaseApplication.getRole().getUserId();
		inflater = LayoutInflater.from(pContext);
		imageLoader = ImageLoader.getInstance();
		mmimageloader = RequestManager.getImageLoader();
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageOnFail(R.drawable.person_face_img)
				.showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img).build();
		mApiCallBack = new ApiCallBack();
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View pConvertView, ViewGroup pParent) {
		// Child views are looked up only when a new row is inflated, and the holder is kept in the
		// view's tag, so a recycled convertView must be one this adapter created.
		ViewHolder mViewHolder = null;
		List<CampusNews> ImageCampusNewsList = new ArrayList<>();
		if (pConvertView == null) {
			pConvertView = inflater.inflate(R.layout.class_album_all_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.layoutMomentsNew = (LinearLayout) pConvertView.findViewById(R.id.layout_moments_new);
			mViewHolder.userPicture = (CircleImageView) pConvertView.findViewById(R.id.album_picture);
			mViewHolder.usernameTxt = (TextView) pConvertView.findViewById(R.id.album_user_name_txt);
			mViewHolder.content = (TextView) pConvertView.findViewById(R.id.album_content_txt);
			mViewHolder.time = (TextView) pConvertView.findViewById(R.id.album_time);

			mViewHolder.likesLayout = (LinearLayout) pConvertView.findViewById(R.id.album_praise_layout);
			mViewHolder.likes = (TextView) pConvertView.findViewById(R.id.album_praise_number);
			mViewHolder.likesPicture = (ImageView) pConvertView.findViewById(R.id.album_praise);
			mViewHolder.comments = (TextView) pConvertView.findViewById(R.id.album_comment_number);
			mViewHolder.deleteTv = (TextView) pConvertView.findViewById(R.id.tv_delete);
            mViewHolder.gridView = (NoScrollGridView) pConvertView.findViewById(R.id.album_gridView);
            mViewHolder.albumImage = (NetworkImageView) pConvertView.findViewById(R.id.album_image);
            mViewHolder.praiseListLayout = (LinearLayout) pConvertView.findViewById(R.id.album_praise_list_layout);
            mViewHolder.praiseListTxt = (TextView) pConvertView.findViewById(R.id.album_praise_list_txt);
            // 填入评论
            mViewHolder.commentList = (NoScrollListView) pConvertView.findViewById(R.id.album_comment_listview);
			pConvertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) pConvertView.getTag();
		}
		final CampusNews item = getItem(position);
		LogUtil.showLog("[app]", "item=" + item);
		if (null != item) {
			// Hidden first so that a recycled row that was once position 0 does not keep the
			// header showing, and then shown again only for position 0.
			mViewHolder.layoutMomentsNew.setVisibility(View.GONE);
			if (position == 0) {
				mViewHolder.layoutMomentsNew
						.setVisibility(View.VISIBLE);
			    mViewHolder.layoutMomentsNew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,NewsMessageListActivity.class);
                        mContext.startActivity(intent);
                    }
                });
			}
			
			// Thumbnails and originals are copied into parallel arrays in iteration order, so
			// index k in the grid opens original k in the browser.
			Collection<Image> coll = item.getImages();
			mViewHolder.gridView.setClickable(false);
			mViewHolder.gridView.setPressed(false);
			mViewHolder.gridView.setTag(""+position);
            if(coll!=null&&coll.size()>0){
                Iterator<Image> it = coll.iterator();
                String[] sImage = new String[coll.size()];
                String[] oImage = new String[coll.size()];
                int k=0;
                while(it.hasNext()){
                    Image image = it.next();
                    sImage[k]=image.getThumb();
                    oImage[k]=image.getOriginal();
                    k++;
                }
                // With two or more images the grid gets a thumbnail adapter, so for three images a
                // tap on the second calls imageBrower(1, oImage). With exactly one image the
                // NetworkImageView is used and a tap opens index 0.
                if(coll.size()>=2){
                    mViewHolder.albumImage.setVisibility(View.GONE);
                    mViewHolder.gridView.setVisibility(View.VISIBLE);
                    mViewHolder.gridView.setAdapter(new ImageGridAdapter(sImage,mContext));
                    mViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int pos, long arg3) {
                            imageBrower(pos,oImage);
                        }
                    });
                }else{
                    mViewHolder.albumImage.setVisibility(View.VISIBLE);
                    mViewHolder.gridView.setVisibility(View.GONE);
                    // The thumbnail is loaded only when UIUtil.isUrl accepts it.
                    if(UIUtil.isUrl(sImage[0])){
                        mViewHolder.albumImage.setImageUrl(sImage[0],mmimageloader);
                    }
                    mViewHolder.albumImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /**
                             * 浏览图片
                             */
                            imageBrower(0,oImage);
                        }
                    });

                }


            }else{
                mViewHolder.albumImage.setVisibility(View.GONE);
                mViewHolder.gridView.setVisibility(View.GONE);
            }
            
            List<CampusNewsComment> comments = item.getComments();
            // The comment list adapter is replaced when comments exist; a row without
            // comments has its adapter cleared.
            if(comments!=null&&comments.size()>0){
                // A new comment adapter is built on each bind, so the comment rows always match
                // the bound post.
                adapter = new AlbumCommentAdapter(mContext);
                adapter.appendToList(comments);
                mViewHolder.commentList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }else{
                mViewHolder.commentList.setAdapter(null);
            }
            
			// An isLike of 0 gets the praise_n drawable, and any other value gets praise_s.
			if(item.getIsLike() == 0){
				mViewHolder.likesPicture.setBackgroundResource(R.drawable.school_dynamic_praise_n);
			}else{
				mViewHolder.likesPicture.setBackgroundResource(R.drawable.school_dynamic_praise_s);
			}
			
			mViewHolder.likesLayout.setTag(""+position);
			mViewHolder.likesLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row position is recorded before the request goes out, because the
					// callback finds the post to update by this index into getList().
					praiseCampusnews = position;
					if(item.getIsLike() == 0){
						sendPraise(item.getId());
					}else{
						cancalPraise(item.getId());
					}
				}
			});
			
			mViewHolder.deleteTv.setTag(""+position);
			// Only the author sees the delete label; for others it is invisible and cannot be
			// clicked.
			mViewHolder.deleteTv.setVisibility(userId==item.getUserId()?View.VISIBLE:View.INVISIBLE);
			mViewHolder.deleteTv.setText(userId==item.getUserId()?"删除":"");
			mViewHolder.deleteTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("操作提示");
                    builder.setMessage("是否删除此记录？");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                	DialogUtil.showProgressDialog(mContext, "正在删除记录，请稍候...");
                                		// The callback removes this exact CampusNews object from
                                		// getList() once the delete result arrives.
                                		HomeschooleRequestApi.getInstance().homeschooleDeleteDynamic(mContext, item.getId(), 1, mApiCallBack);
                                		deleteCampusnews = item;
                                }
                            });

                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {}
                            });
                    
                    builder.show();
				}
			});
			
			mViewHolder.userPicture.setTag(""+position);
			// The avatar is loaded through the universal image loader with the placeholder
			// options, while the single post image goes through Volley.
			imageLoader.displayImage(item.getUserThumb(),
					mViewHolder.userPicture, options);
			mViewHolder.usernameTxt.setText(item.getUserName());
			mViewHolder.userPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on either the avatar or the name passes the post author's id and type
					// to goToUserAlbum.
					goToUserAlbum(item.getUserId(), item.getUserType());
				}
			});
			mViewHolder.usernameTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToUserAlbum(item.getUserId(), item.getUserType());
				}
			});
			String time = item.getDt();
			// The time string is parsed with Long.parseLong, which throws NumberFormatException
			// when it is null or not numeric.
			mViewHolder.time.setText(DateUtil.getModularizationDateForMsgNotice2(Long.parseLong(time)));
			
			//符号转换为图片
			if (!StringUtil.isEmpty(item.getContent())) {
				// picStr and picStr1 are parallel arrays, and each "[name]" token is rewritten to
				// "<f" plus the matching picStr1 entry plus ">". The result is written back into
				// the item, so later binds and the copy action see the marker form rather than the
				// bracket form.
				for (int i = 0; i < QianDaoEmoji.picStr.length; i++) {
					if (item.getContent().contains(
							"[" + QianDaoEmoji.picStr[i] + "]")) {
						item.setContent(item.getContent().replaceAll(
								"\\[" + QianDaoEmoji.picStr[i] + "\\]", "<f" + QianDaoEmoji.picStr1[i]
										+ ">"));
					}
				}
			}
			
			if (item.getContent() != null && item.getContent().contains("<f")&&item.getContent().contains(">")) {
				mViewHolder.content.setText("");
				String str = item.getContent();

				List<Object> list = new ArrayList<Object>();
				List<String> emojiList = new ArrayList<String>();

				// Matches "<f" followed by word characters and ">", for example "<f001>". The
				// matches are collected in order of appearance.
				Pattern p = Pattern.compile("<f[\\w]*>"); // 匹配表情标记
				Matcher m = p.matcher(item.getContent());

				// 查询符合条件的数据
				while (m.find()) {
					emojiList.add(m.group());
				}

				// The content is split into alternating text and marker pieces. For "hi<f001>yo"
				// the list of markers is ["<f001>"], and the text does not start with it, so the
				// else branch adds "hi", then "<f001>", then, being at the last marker, the
				// leftover "yo", giving ["hi","<f001>","yo"].
				for (int i = 0; i < emojiList.size(); i++) {
					String mk = emojiList.get(i);
					if (str.startsWith(mk)) {
						// Each marker is cut at its own matched length, so the following text
						// starts right after it.
						list.add(str.substring(0, mk.length()));
						str = str.substring(mk.length(), str.length());

						// After a marker, any text up to the next marker is taken as its own
						// piece. When no marker follows, the whole rest of the string is added.
						if (str.length() > 0 && !str.startsWith("<f")) {
							if (i + 1 < emojiList.size()) {
								int a = str.indexOf(emojiList.get(i + 1));
								list.add(str.substring(0, a));
								str = str.substring(a, str.length());
							} else {
								list.add(str);
							}
						}
					} else {
						// Reached when the remaining text starts with plain text; everything up to
						// the next marker is taken as text and the marker is consumed in the
						// same pass.
						int a = str.indexOf(mk);
						list.add(str.substring(0, a));
						str = str.substring(a, str.length());
						list.add(str.substring(0, mk.length()));
						str = str.substring(mk.length(), str.length());
						if (i == emojiList.size() - 1 && str.length() > 0) {
							list.add(str);
						}
					}
				}

				// al runs parallel to list and starts as all nulls, and it receives an image
				// object only at indexes that hold a marker.
				ArrayList<Object> al = new ArrayList<Object>();

				for (int j = 0; j < list.size(); j++) {
					al.add(null);
				}

				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).toString().startsWith("<f")) {
						String d_name = list.get(j).toString().replace("<", "")
								.replace(">", "");
						// After "<" and ">" are removed, characters 1 to 3 skip the leading "f"
						// and give the three-character key passed to emoji.getImg; a shorter
						// marker is kept as text.
						if (d_name.length() >= 4) {
							al.set(j, emoji.getImg(mContext, d_name.substring(1, 4)));
						}
					}
				}

				// Only non-null entries replace their marker, so a marker for which no image was
				// produced stays in the text as its literal string.
				for (int j = 0; j < al.size(); j++) {
					if (al.get(j) != null) {
						list.set(j, al.get(j));
					}
				}

				for (int j = 0; j < list.size(); j++) {
					// Every piece is cast to CharSequence, so whatever emoji.getImg returns must
					// be a CharSequence or the cast throws ClassCastException.
					mViewHolder.content.append((CharSequence) list.get(j));
				}
			} else {
				// Without markers the text is set directly, which also replaces any text a
				// recycled row still held.
				mViewHolder.content.setText(item.getContent());
			}
			
			mViewHolder.likes.setText(item.getLikeCount() + "");
			mViewHolder.comments.setText(item.getCommentCount() + "");
            
            
            // A long press opens a one-entry dialog built from items, where index 0 copies the
            // item's stored content, which is the marker form if it was converted above.
            mViewHolder.content.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							switch (which) {
							case 0:
								ClipboardManagerUtil.copy(item.getContent(), mContext);
								ToastUtil.showToast(mContext,"内容已复制！");
								break;
							default:
								break;
							}
						}
					});
					builder.create().show();
					// Returning false reports the long click as not consumed.
					return false;
				}
			});
		}
		return pConvertView;
	}
	
	int praiseCampusnews;
	CampusNews deleteCampusnews;
    /**
     * lookPic is called before the browser starts, so an override runs first. The URL array and
     * the start index go into the extras "image_urls" and "image_index".
     */
    final void imageBrower(int position , String[] urls) {
        lookPic();
        // mContext is cast to Activity here, so the adapter must be built with an Activity context
        // or this throws ClassCastException.
        Intent intent = new Intent(IntentProjectUtil.getActionName((Activity) mContext,"ImagePagerActivity").toString());
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }
    
    /**
     * Shows a cancelable progress dialog that ApiCallBack closes when the result arrives.
     * cancalPraise follows the same steps with the cancel request.
     */
    final void sendPraise(int id){
    	DialogUtil.showProgressDialog(mContext, "点赞中，请稍候...");
        DialogUtil.setDialogCancelable(true);
    	HomeschooleRequestApi.getInstance().homeschoolePraise(mContext, id, 1, mApiCallBack);
    }
    
    final void cancalPraise(int id){
    	DialogUtil.showProgressDialog(mContext, "取消点赞中，请稍候...");
        DialogUtil.setDialogCancelable(true);
    	HomeschooleRequestApi.getInstance().homeschooleCancelPraise(mContext, id, 1, mApiCallBack);
    }
    
    /**
     * Only stores the listener.
     */
    public void setOnItemButtonClickListener(OnItemButtonClickListener mListener) {
    	this.mListener = mListener;
    }
    
    final void goToUserAlbum(int userId, int userType){};
    /**
     * The order of the dialog entries must match the indexes handled in the long-press switch,
     * where "复制" is 0.
     */
    String[] items = new String[] { "复制" };
    /**
     * 浏览图片时通知外部
     */
    public void lookPic(){}

    /**
     * Callback type that takes the clicked view and the row position.
     */
    public static interface OnItemButtonClickListener {
    	public void onItemButtomClick(View v, int position);
    }
    
    /**
     * Caches the row's child views so getView skips findViewById on recycled rows.
     */
    public static class ViewHolder {
    	LinearLayout layoutMomentsNew;
        CircleImageView userPicture;
        TextView usernameTxt;
        TextView content;
        TextView time;

        LinearLayout likesLayout;
        TextView likes;
        ImageView likesPicture;
        TextView comments;
        TextView deleteTv;
        NoScrollGridView gridView;
        NetworkImageView albumImage;
        LinearLayout praiseListLayout;
        TextView praiseListTxt;
        NoScrollListView commentList;
    }
    
    /**
     * The private constructor limits creation to this file, and the adapter builds the only
     * instance.
     */
    class ApiCallBack implements IApiCallBack{

		private ApiCallBack() {}

		@Override
		public void onGetResult(String pId, String code, JSONObject resultObject, int status) {
			// The progress dialog is closed for every result before the code is checked.
			DialogUtil.closeProgressDialog();
			// Only a status of 0 with a non-null object is handled by code, and anything else
			// shows a network error toast. With status 0, a code outside the three handled ones
			// only closes the dialog.
			if(status==0&&resultObject!=null){
				if(code.equals("10046")){
					// Removes the post saved when the delete was confirmed and redraws the list.
					getList().remove(deleteCampusnews);
					notifyDataSetChanged();
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
				}else if(code.equals("10045")){
					// Adds one to the like count of the post at praiseCampusnews, so 4 becomes 5,
					// then sets isLike to 1 so the next bind shows praise_s and the next tap
					// unlikes.
					getList().get(praiseCampusnews).setLikeCount(getList().get(praiseCampusnews).getLikeCount()+1);
					Toast.makeText(mContext, "已赞", Toast.LENGTH_SHORT).show();
					getList().get(praiseCampusnews).setIsLike(1);
				    notifyDataSetChanged();
				}else if(code.equals("10048")){
					// Takes one from the count, so 5 becomes 4, and sets isLike to 0 so the next
					// tap sends a new like.
					getList().get(praiseCampusnews).setLikeCount(getList().get(praiseCampusnews).getLikeCount()-1);
					Toast.makeText(mContext, "已取消赞", Toast.LENGTH_SHORT).show();
					getList().get(praiseCampusnews).setIsLike(0);
				    notifyDataSetChanged();
				}
			}else{
				ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
			}
		}
    }
}
