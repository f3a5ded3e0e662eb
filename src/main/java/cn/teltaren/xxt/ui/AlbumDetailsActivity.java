/*
 * Shows one class-circle post in detail (publisher avatar and name, time, text with inline emoji,
 * photo grid, likes and comments) and lets the logged-in user like, comment, reply and delete. The
 * post comes from the "circleData" extra; when that extra is absent, it is fetched by the "id"
 * extra through ClassCircleRequestApi. Network replies arrive in onGetResult, or in an inline
 * callback for comment deletion. That code branches on errorCode, edits the lists inside
 * circleData in place, and calls initData to redraw the whole screen from circleData. Delete
 * rights depend on userType (1 is handled as teacher, anything else as parent) and on whether
 * curUserId matches the publisher or commenter id, compared as strings.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.util.QianDaoEmoji;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.adapter.AlbumCommentDetailsAdapter;
import cn.teltaren.xxt.adapter.AlbumCommentDetailsAdapter.OnItemButtonClickListener;
import cn.teltaren.xxt.bean.CommentConfig;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.classcircle.AlbumCommentUser;
import cn.teltaren.xxt.bean.classcircle.ClassCircleData;
import cn.teltaren.xxt.bean.classcircle.CommentListBean;
import cn.teltaren.xxt.bean.classcircle.PhotoListBean;
import cn.teltaren.xxt.bean.classcircle.UpvoteListBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.classcircle.ClassCircleRequestApi;
import cn.teltaren.xxt.utils.PublicDataUtils;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.NoScrollListView;
import cn.teltaren.xxt.widget.NineGridLayoutView;
import cn.teltaren.xxt.widget.PraiseListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import telsanor.cn.teltaren.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>  
 * 校园Ping话可以详情 ，其中还包括回复
 * </p> 
 */
public class AlbumDetailsActivity extends XXTBaseActivity implements OnClickListener,IApiCallBack,
		OnItemButtonClickListener {
	
	private CircleImageView userPicture;/** 发布人头像 */
	private TextView usernameTxt,content,time/*发布时间*/,comments/*评论数量*/,deleteTv ;/** 发布人名字,内容，发布时间,评论数量,删除 */
	private TextView likes/*赞的内容*/;
	private ImageView likesPicture,parise_icon,btn_more;
	private LinearLayout likesLayout,linearlayout_comment;
	private NineGridLayoutView nineGridLayoutView;/** 图片 */
	/**
	 * The post being shown; every redraw reads from it, and like and comment results mutate its
	 * lists directly.
	 */
	private ClassCircleData circleData = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LinearLayout praiseListLayout;/** 点赞区域 */
	private PraiseListView praiseListTxt;
	private NoScrollListView commentListView;/** 评论区域 */
	/**
	 * Single-entry menu for the comment long-press dialog, so the dialog's which index 0 is the
	 * only action.
	 */
	private String[] items = new String[] { "删除该条评论"};
	private DisplayImageOptions options;
	private ScrollView scorll_view;/** 整体大布局 */
	private AlbumCommentDetailsAdapter adapter;
	private LinearLayout editTextBody;
	private EditText editText;
	private Button commentSend;
	private String eTcontent;/** 评论内容 */
	/**
	 * Time of the last accepted like tap, used for the 700 ms debounce in initData.
	 */
	private long mLasttime = 0;
	private static int favortId;
	/**
	 * Remembers which like action was sent (1 like, 0 unlike) so onGetResult knows how to update
	 * circleData when the reply arrives.
	 */
	private int upvoteType = 0;/** 点赞状态 */
	/**
	 * Label passed to DeleteAlbumActivity; set only in the branches of initData that make btn_more
	 * visible.
	 */
	private String deleteStr;/** 删除按钮显示内容 */
	private View lineView;
	private LinearLayout linearlayoutAll;
	/**
	 * Post id from the "id" extra; used only when no circleData extra was given and the post must
	 * be fetched.
	 */
	private int circleId = 0;
	private String curUserId;/** 登录用户的ID */
	private int userType ;/** 判断登录用户的角色 */
	
	/**
	 * Same list object as circleData's comment list, refreshed on each initData; onDeleteClick
	 * indexes it by adapter position.
	 */
	private List<CommentListBean> commentList;
	private List<ClassCircleData> classCircleDataList;
	
	//定义全局的回复内容bean
	private CommentConfig commentConfig = null;
	/**
	 * Comment built locally on send; onGetResult fills in the server-assigned id before adding it
	 * to circleData.
	 */
	private CommentListBean commentListBean = null;
	
	/**
	 * <p>
	 * 初始化按钮点击事件
	 * </p> 
	 */
	private void addListener(){
		// Sending is reachable only after initData has run, because editTextBody stays hidden
		// until then, so commentConfig is set by the time this handler runs.
		commentSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				eTcontent = editText.getText().toString().trim();
				if (TextUtils.isEmpty(eTcontent)) {
					Toast.makeText(AlbumDetailsActivity.this,"评论内容不能为空...",Toast.LENGTH_SHORT).show();
					return;
				}
				// A public comment and a reply are built differently; commentListBean holds the
				// local copy until the server confirms the comment with an id.
				if (commentConfig.commentType == CommentConfig.Type.PUBLIC) {
					commentListBean = PublicDataUtils.createPublicComment(eTcontent);
				} else if (commentConfig.commentType == CommentConfig.Type.REPLY) {
					// 添加回复
					 commentListBean = PublicDataUtils.createReplyComment(commentConfig.replyUser, eTcontent);
				}
				sendComment();
			}
		});
		
		// Opens the delete sheet with whichever label initData chose for the current user's
		// rights.
		btn_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCircle(deleteStr);
			}
		});
	}

	/**
	 * <p>
	 * 跳转到用户相册列表页面
	 * </p> 
	 * @param data 当前条目点击数据
	 */
	private void goToUserAlbum(ClassCircleData data) {
		Intent intent = new Intent(mContext,AlbumUserDynamicActivity.class);
		// The post is passed only when it belongs to someone else; for the user's own posts the
		// target screen gets no "circleData" extra.
		if(!curUserId.equals(String.valueOf(data.getPublisherId())))intent.putExtra("circleData", data);
		mContext.startActivity(intent);
	}
	
	/**
	 * <p>
	 * 初始化加载数据
	 * </p> 
	 */
	private void initData() {
		// Redraws the full screen from circleData. It is called on first load and again after each
		// like, comment or delete result, so every step here must be safe to repeat.
		if (circleData != null) {
			
			//初始化回复内容的Config参数
			commentConfig = new CommentConfig();
			commentConfig.commentType = CommentConfig.Type.PUBLIC;
			AlbumCommentUser albumCommentUser = new AlbumCommentUser();
			albumCommentUser.setClassCircleId(circleData.getId());
			commentConfig.replyUser = albumCommentUser;
			
			scorll_view.setVisibility(View.VISIBLE);
			editTextBody.setVisibility(View.VISIBLE);
			
			// Teachers may delete their own posts and parents' posts (publisherType 2) but not
			// other teachers'; parents may delete only their own.
			if (userType == 1) { /** 登录身份是教师：可以删除自己及家长发布的动态 */
				if (curUserId.equals(String.valueOf(circleData.getPublisherId()))) { /** 是自己的相册 */
					btn_more.setVisibility(View.VISIBLE);
					deleteStr = "删除动态"; /** 删除自己的作品 */
				} else { /** 不是自己的相册 */
					if (circleData.getPublisherType() == 2) { /** 显示删除家长发布的 */
						btn_more.setVisibility(View.VISIBLE);
						deleteStr = "删除对方动态";
					} else { /** 不删除老师发布的 */
						btn_more.setVisibility(View.GONE);
					}
				}
			} else { /** 登录身份是家长：只能删除自己的动态 */
				if (curUserId.equals(String.valueOf(circleData.getPublisherId()))) { /** 是自己的相册 */
					btn_more.setVisibility(View.VISIBLE);
					deleteStr = "删除动态"; /** 删除自己的作品 */
				} else { /** 不是自己的相册 */
					btn_more.setVisibility(View.GONE); /** 不删除任何 */
				}
			}
			
			Collection<PhotoListBean> collection = circleData.getPhotoList();
			// Thumbnail URLs are copied in iteration order into an array and then into the list
			// that the grid displays.
			if (collection != null && collection.size() > 0) {
				Iterator<PhotoListBean> it = collection.iterator();
				String[] thumbs = new String[collection.size()];
				String[] imagePaths = new String[collection.size()];
				int index = 0;
				while (it.hasNext()) {
					PhotoListBean bean = it.next();
					thumbs[index] = bean.getThumbPath();
					imagePaths[index] = bean.getPath();
					index++;
				}
				//得到图片的list列表
				ArrayList<String> list = new ArrayList<String>();
				Collections.addAll(list, thumbs);
				nineGridLayoutView.setVisibility(View.VISIBLE);
				nineGridLayoutView.setUrlList(list, 0 ,circleData.getId(),circleData.getContent());
			} else {
				nineGridLayoutView.setVisibility(View.GONE);
			}
			
			commentList = circleData.getCommentList();/** 评论列表数据 */
			final List<UpvoteListBean> praiseBeanList = circleData.getUpvoteList();/** 点赞列表数据 */
			boolean type = circleData.hasFavort();/** false表示没有赞 */
			boolean type1 = circleData.hasComment();/** false表示没有回复 */
			
			// The likes-and-comments block is hidden only when both are empty; the divider shows
			// only when both are present.
			if ((!type && !type1)) {  /** 没有点赞也没有回复则不显示该区域 */
				linearlayoutAll.setVisibility(View.GONE);
			} else {
				linearlayoutAll.setVisibility(View.VISIBLE);
				if (type) { /** 判断是否有赞 true:有赞，false:没有 */
					if (type1) { /** 点赞有回复，要显示分割线 */
						lineView.setVisibility(View.VISIBLE);
					} else {
						lineView.setVisibility(View.GONE);
					}
					praiseListLayout.setVisibility(View.VISIBLE);
					praiseListTxt.setVisibility(View.VISIBLE);
					parise_icon.setVisibility(View.VISIBLE);
					praiseListTxt.setDatas(praiseBeanList);
					// Tapping a liker builds a minimal ClassCircleData from that liker's fields so
					// goToUserAlbum can open their album.
					praiseListTxt.setOnItemClickListener(new PraiseListView.OnItemClickListener() {
						@Override
						public void onClick(int position) {
							ClassCircleData circleData1 = new ClassCircleData();
							circleData1.setPublisherArea(praiseBeanList.get(position).getAreaAbb());
							circleData1.setPublisherId(praiseBeanList.get(position).getUserId());
							circleData1.setPublisherType(praiseBeanList.get(position).getUserType());
							circleData1.setPublisherName(praiseBeanList.get(position).getUserName());
							goToUserAlbum(circleData1);
						}
					});
				} else { /** 没有赞则隐藏点赞区域 */
					lineView.setVisibility(View.GONE);
					praiseListLayout.setVisibility(View.GONE);
					praiseListTxt.setVisibility(View.GONE);
					parise_icon.setVisibility(View.GONE);
				}
				if (type1) { /** 判断是否有回复 true:有回复，false:没有 */
					commentListView.setVisibility(View.VISIBLE);
					// A new adapter is created on each redraw and filled from commentList,
					// replacing whatever the list showed before.
					adapter = new AlbumCommentDetailsAdapter(mContext,circleData.getId(),this);
					commentListView.setAdapter(adapter);
					adapter.appendToList(commentList);
					adapter.notifyDataSetChanged();
				} else {
					commentListView.setVisibility(View.GONE);
				}
			}
			
			// The label follows whether the current user appears in the upvote list. The tap
			// handler below decides by getUpvoteType, and onGetResult updates both, which keeps
			// them in step.
			boolean boo = TextUtils.isEmpty(circleData.getCurUserFavortId(curUserId));
			if(!boo){ /** 取消 */
				likes.setText("取消");
				likes.setTextColor(mContext.getResources().getColor(R.color.praise_item_default));
				likesPicture.setBackgroundResource(R.drawable.circle_dynamic_praise_s);
			}else{ /** 赞 */
				likes.setText("赞");
				likes.setTextColor(mContext.getResources().getColor(R.color.praise_default_txt));
				likesPicture.setBackgroundResource(R.drawable.school_dynamic_praise_n);
			}
			
			/** 赞点击事件 */
			likesLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//通过对比时间戳来判断是否少于0.7秒。防止过快的点击
					if(System.currentTimeMillis()-mLasttime<700){
					}else{
						mLasttime = System.currentTimeMillis();
						// Upvote type 0 means not yet liked, so the request sends 1 (like);
						// otherwise it sends 0 (unlike).
						if (circleData.getUpvoteType() == 0) {
							upvoteType = 1; /** 点赞 */
							isPraise(circleData.getId(),upvoteType,"点赞中，请稍候...");
						} else {
							upvoteType = 0; /** 取消点赞 */
							isPraise(circleData.getId(),upvoteType,"取消点赞中，请稍候...");
						}
					}
				}
			});
			/** 评论点击事件 */
			linearlayout_comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only focuses the input and raises the keyboard; the input row is already
					// visible after initData.
					updateEditTextBodyVisible();
				}
			});
			imageLoader.displayImage(circleData.getPublisherUrl(),userPicture,options);
			usernameTxt.setText(circleData.getPublisherName());
			
			/** 用户头像点击监听 */
			userPicture.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						ContactsInformation info = null;
						// The publisher's contact record is read from the local contacts database
						// and passed under "userdetais"; publisherType 2 opens the parent detail
						// screen and anything else opens the teacher screen.
						info = ContactsDBHelper.getInstance(mContext).queryOneInfromation(String.valueOf(circleData.getPublisherId()));
						Bundle b = new Bundle();
						b.putSerializable("userdetais", info);
						b.putInt("from", 2);
						if (circleData.getPublisherType() == 2) {
							IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.ParentDetailsActivityStr, b);
						} else {
							IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.TeacherDetailsActivityStr, b);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			});
			//发布人姓名
			usernameTxt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goToUserAlbum(circleData);
				}
			});
			
			//发布时间
			long publishTime = circleData.getPublishTime();
			time.setText(DateUtil.getYyMmDdHH(publishTime));
			
			//发布内容
			if (!StringUtil.isEmpty(circleData.getContent())) {
				// Rewrites each "[name]" found in the text to "<f" + the matching picStr1 entry +
				// ">", using the same index in both arrays. The rewritten text is stored back into
				// circleData, so later redraws skip this step and go straight to the tag handling
				// below.
				for (int i = 0; i < QianDaoEmoji.picStr.length; i++) {
					boolean con = circleData.getContent().contains("[" + QianDaoEmoji.picStr[i] + "]");
					if (con) {
						String circleContent = circleData.getContent().replaceAll("\\[" 
								+ QianDaoEmoji.picStr[i] + "\\]", "<" + "f"
										+ QianDaoEmoji.picStr1[i] + ">");
						circleData.setContent(circleContent);
					}
				}
			}
			
			/**
			 * 处理表情
			 * */
			if (circleData.getContent() != null 
					&& circleData.getContent().contains("<f") 
					&& circleData.getContent().contains(">")){
				content.setText("");
				String sContent = circleData.getContent();
				List<Object> totalStr = new ArrayList<Object>();
				List<String> otherStr = new ArrayList<String>();
				// Collects every tag so the loop below runs once per tag.
				Pattern p = Pattern.compile("<f[\\w]*>");
				Matcher m = p.matcher(circleData.getContent());
				while(m.find()) {
		            otherStr.add(m.group());
		        }
				//消息被表情拆分，并放入list中
				for (int i=0; i<otherStr.size(); i++) {
					if (sContent.startsWith("<f")) {

						totalStr.add(sContent.substring(0, 6));
						sContent = sContent.substring(6,sContent.length());
						// After a leading tag, the plain text up to the next "<" is split off; if
						// no further tag follows, the rest is kept whole.
						if (sContent.length()>0 && !sContent.startsWith("<f")) {
							if (sContent.contains("<f") && sContent.contains(">")) {
								int index = sContent.indexOf("<");
								totalStr.add(sContent.substring(0,index));
								sContent = sContent.substring(index,sContent.length());
							}else {
								totalStr.add(sContent);
							}
						}
					}else {
						int index = sContent.indexOf("<");
						totalStr.add(sContent.substring(0,index));
						sContent = sContent.substring(index,sContent.length());
						totalStr.add(sContent.substring(0, 6));
						sContent = sContent.substring(6,sContent.length());
						if (i == otherStr.size() - 1 && sContent.length() > 0) {
							totalStr.add(sContent);
						}
					}
				}
				/*get img*/
				List<Object> objList = new ArrayList<Object>();
				for (int i = 0; i < totalStr.size(); i++) {
					objList.add(null);
				}
				for (int i2 = 0; i2 < totalStr.size(); i2++) {
					if (totalStr.get(i2).toString().startsWith("<f")) {
						// Stripping "<" and ">" from "<fXYZ>" gives "fXYZ", and characters 1 to 4
						// give the 3-character id "XYZ" passed to emoji.getImg.
						String id = (String) totalStr.get(i2).toString()
								.replace("<", "").replace(">", "")
								.subSequence(1, 4);
						objList.set(i2, cn.teltaren.xxt.view.emoji.getImg(mContext, id));
					}
				}
				//sequence and display
				for (int i = 0; i < objList.size(); i++) {
					if (objList.get(i) != null) {
						totalStr.set(i, objList.get(i));
					}
				}
				for (int i = 0; i < totalStr.size(); i++) {
					content.append((CharSequence) totalStr.get(i));
				}
			} else {
				/**
				 * 表示不是表情 displayContent 为需要展示的内容 content
				 */
				if (!TextUtils.isEmpty(circleData.getContent())) {
					content.setText(circleData.getContent());
					content.setVisibility(View.VISIBLE);
				} else {
					content.setVisibility(View.GONE);
				}
			}
			/** 跳转至 所需点位 */
			scorll_view.post(new Runnable() {  
                public void run() {
                    scorll_view.fullScroll(ScrollView.FOCUS_UP);  
                }  
            });  
		}else{
			// Reached when an inline redraw finds no post, such as when the initial fetch has not
			// filled circleData.
			Toast.makeText(mContext, "数据请求失败！", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * <p>
	 * 初始化模块
	 * </p> 
	 */
	private void initModule() {
		// Binds all views, reads the launch extras and the logged-in role, then either draws at
		// once or starts a fetch. onCreate calls this before addListener.
		userPicture = (CircleImageView) findViewById(R.id.album_picture);
		usernameTxt = (TextView) findViewById(R.id.album_user_name_txt);
		content = (TextView) findViewById(R.id.album_content_txt);
		time = (TextView) findViewById(R.id.album_time);
		likesLayout = (LinearLayout) findViewById(R.id.album_praise_layout);
		linearlayout_comment = (LinearLayout) findViewById(R.id.linearlayout_comment);
		likes = (TextView) findViewById(R.id.album_praise_number);
		likesPicture = (ImageView) findViewById(R.id.album_praise);
		parise_icon = (ImageView) findViewById(R.id.parise_icon);
		comments = (TextView) findViewById(R.id.album_comment_number);
		deleteTv = (TextView) findViewById(R.id.tv_delete);
		nineGridLayoutView = (NineGridLayoutView) findViewById(R.id.layout_nine_grid);
		praiseListLayout = (LinearLayout) findViewById(R.id.album_praise_list_layout);
		praiseListTxt = (PraiseListView) findViewById(R.id.praiseListView);
		commentListView = (NoScrollListView) findViewById(R.id.commentList);
		scorll_view = (ScrollView) findViewById(R.id.scorll_view);
		editTextBody= (LinearLayout) findViewById(R.id.comment);
		editText = (EditText) findViewById(R.id.comment_et);
		commentSend = (Button) findViewById(R.id.comment_send);
		btn_more = (ImageView) findViewById(R.id.btn_more);
		lineView = findViewById(R.id.lineView);
		linearlayoutAll = (LinearLayout) findViewById(R.id.linearlayoutAll);
		
		circleData = (ClassCircleData) getIntent().getSerializableExtra("circleData");
		circleId = getIntent().getIntExtra("id", 0);
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc() 
				.showImageOnFail(R.drawable.default_img)
				.showStubImage(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img).build();
		/** 当前登录用户信息 */
		curUserId = String.valueOf(BaseApplication.getRole().getUserId());
		userType = BaseApplication.getRole().getUserType();
		// Content and input stay hidden until initData has a post to show; this also keeps the
		// send button unreachable before commentConfig exists.
		scorll_view.setVisibility(View.GONE);
		editTextBody.setVisibility(View.GONE);
		if (circleData != null) {
			initData();
		} else {
			getCircleDetails();// 根据动态id，获取详细信息
		}
	}
	
	/**
	 * <p>
	 * 判断是否可删除评论
	 * </p> 
	 * @param bean 评论列表数据
	 * @param publisherId 相册发布人Id
	 */
	private void isDeleteComment(CommentListBean bean, int publisherId) {
		 // Teachers may delete any comment on their own posts and their own comments elsewhere.
		 // Parents may delete only their own comments on posts that are not theirs, so a parent
		 // gets no dialog on their own post. No dialog appears when neither rule matches.
		 if (userType == 1) { /** 登录身份是教师：可以删除自己作品上的评论及自己的评论 */
			 if (curUserId.equals(String.valueOf(publisherId))) {
				 isDeleteDialog(bean); /** 删除自己的作品上的回复 */
			 } else {
				 if (curUserId.equals(String.valueOf(bean.getCommentUserId()))) {
					 isDeleteDialog(bean); /** 删除自己的回复 */
				 }
			 }
		 } else {/** 登录身份是家长：可以删除自己在他人作品上的评论 */
			 if (!curUserId.equals(String.valueOf(publisherId))) {
				 if (curUserId.equals(String.valueOf(bean.getCommentUserId()))) {
					 isDeleteDialog(bean); /** 删除自己的回复 */
				 }
			 }
		 }
	}
	
	/**
	 * <p>
	 * 提示是否删除回复
	 * </p> 
	 * @param bean 评论列表数据
	 */
	private void isDeleteDialog(final CommentListBean bean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					DialogUtil.showProgressDialog(mContext, "正在删除评论，请稍候...");
					// On result code "120110" the comment is removed from circleData and the
					// screen is redrawn; any other code only closes the progress dialog.
					ClassCircleRequestApi.getInstance().deleteComment(mContext, bean.getId(), new IApiCallBack() {
						@Override
						public void onGetResult(String method, String errorCode,JSONObject data, int totalCount) throws JSONException {
							DialogUtil.closeProgressDialog();
							if (errorCode.equals("120110")) {
								Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
								update2DeleteComment(bean.getId());
								initData();
							}
						}
					});
					break;
				default:
					break;
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * <p>
	 * 点赞或取消点赞
	 * </p> 
	 * @param withPicId 动态id
	 * @param isPraise 1为点赞，0为取消点赞
	 * @param dialogStr 进度框显示的文字
	 */
	private void isPraise(int withPicId, int isPraise, String dialogStr) {
		DialogUtil.showProgressDialog(mContext, dialogStr);
		// The progress dialog can be dismissed; the like result still arrives in onGetResult.
		DialogUtil.setDialogCancelable(true); /** 可以关闭 */
		ClassCircleRequestApi.getInstance().isPraise(mContext, withPicId, isPraise, this);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	/**
	 * <p>  
	 * 添加赞数据方法
	 * </p> 
	 */
	public void addFavort() {
		// Adds a like entry for the current user to circleData's upvote list so the redraw shows
		// it without refetching.
		UpvoteListBean item = PublicDataUtils.createCurUserFavortItem();
		update2AddPraise(item);
	}
	
	/**
	 * <p>
	 * 处理删除
	 * </p> 
	 * @param deleteStr 显示的文字
	 */
	public void deleteCircle(String deleteStr) {
		Intent intent = new Intent(mContext, DeleteAlbumActivity.class);
		intent.putExtra("deleteStr", deleteStr);
		intent.putExtra("circleId", circleData.getId());
		// Request code 0; onActivityResult only forwards to the superclass.
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	
	/**
	 * <p>
	 * 删除赞
	 * </p> 
	 * @param userId 点赞用户的id
	 */
	public void deleteFavort(String userId) {
		// Removes only the first entry whose user id matches, then stops.
		List<UpvoteListBean> praiseBeanList = circleData.getUpvoteList();
		for (int i=0;i<praiseBeanList.size();i++) {
			if (userId.equals(String.valueOf(praiseBeanList.get(i).getUserId()))) {
				praiseBeanList.remove(i);
				return;
			}
		}
	}

	
	/**
	 * <p>
	 * 获取动态详细数据
	 * </p> 
	 */
	public void getCircleDetails() {
		// The details request takes a list of ids; a single-entry list is sent here and
		// onGetResult uses only element 0 of the reply.
		List<Integer> circleIds = new ArrayList<Integer>();
		circleIds.add(circleId);
		DialogUtil.showProgressDialog(mContext, "数据加载中,请稍后...");
		ClassCircleRequestApi.getInstance().getClassCircleDetails(this, circleIds, this);
	}
	
	/**
	 * <p>
	 * 更新删除评论列表
	 * </p> 
	 * @param commentId 选择的评论数据id
	 */
	public void update2DeleteComment(int commentId) {
		// Removes the first comment with a matching id from circleData's list, which is also the
		// list the adapter and commentList hold.
		List<CommentListBean> commentList = circleData.getCommentList();
		for (int i=0;i<commentList.size();i++) {
			if (commentId == commentList.get(i).getId()) {
				commentList.remove(i);
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}
	
	
	/**
	 * <p>
	 * 发布数据方法
	 * </p> 
	 */
	public void sendComment() {
		DialogUtil.showProgressDialog(mContext, "发布评论中,请稍后...");
		// A public comment is sent with parent comment id 0; a reply sends the comment id carried
		// by replyUser.
		if (commentConfig.commentType == CommentConfig.Type.PUBLIC) {
			ClassCircleRequestApi.getInstance().addComment(this, commentConfig.replyUser.getClassCircleId(),0, eTcontent, this);
		} else {
			ClassCircleRequestApi.getInstance().addComment(this, commentConfig.replyUser.getClassCircleId(),commentConfig.replyUser.getCommentId(), eTcontent, this);
		}
	}
	
	
	/**
	 * <p>
	 * 更新评论数据
	 * </p> 
	 * @param bean 评论数据的bean
	 */
	public void update2AddComment(CommentListBean bean) {
		// Clears the input after a confirmed comment even when bean is null.
		if (bean != null)
			circleData.getCommentList().add(bean);
		editText.setText("");
	}
	
	/**
	 * <p>
	 * 更新添加的赞的数据
	 * </p> 
	 * @param bean 赞列表的数据
	 */
	public void update2AddPraise(UpvoteListBean bean) {
		if (bean != null)
			circleData.getUpvoteList().add(bean);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_details_layout);
		initModule();
		addListener();
	}

	@Override
	public void onClick(View v) {
		
	}

	/** 接口接收数据 */
	@Override
	public void onGetResult(String method, String errorCode, JSONObject data, int totalCount) throws JSONException {
		// Replies count as usable only when totalCount is 0 and data is not null; anything else
		// shows the network error toast.
		DialogUtil.closeProgressDialog();
		if (totalCount == 0 && data != null) {
			// Like result: upvoteType, stored when the request was sent, decides whether the
			// user's entry is removed or added before the redraw.
			if (errorCode.equals("120108")) {/** 点赞或取消点赞结果 */
				circleData.setUpvoteType(upvoteType);
				if(upvoteType == 0){
					Toast.makeText(mContext, "已取消赞", Toast.LENGTH_SHORT).show();
					deleteFavort(curUserId);
				}else{
					Toast.makeText(mContext, "已赞", Toast.LENGTH_SHORT).show();
					addFavort();
				}
				initData();
			}else if(errorCode.equals("120103")){/** 获取数据 */
				// Detail result: only the first post of classCircleList is shown; an empty list
				// means the post was deleted.
				classCircleDataList = JsonUtil.parseObjectList(data.get("classCircleList").toString(), ClassCircleData.class);
				if(classCircleDataList != null && classCircleDataList.size()>0){
					circleData = classCircleDataList.get(0);
					initData();
				}else{
					ToastUtil.showToast(mContext, "该动态已删除，无法查看!");
				}
			}else if("120109".equals(errorCode)){/** 添加评论数据请求接口 */
				ToastUtil.showToast(mContext, data.getString("msg"));
				// Comment result: the locally built bean gets the server's id, so it can be
				// matched later by update2DeleteComment.
				commentListBean.setId(data.getInt("id"));
				update2AddComment(commentListBean);
				updateEditTextBodyVisible(View.GONE);
				initData();
			}
		}else {
			ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
		}
	}

	
	/***
	 *	点按评论 
	 */
	@Override
	public void onDeleteClick(int position) {
		// The position comes from the adapter and indexes commentList, which holds the same
		// entries the adapter was given.
		int puId = circleData.getPublisherId();
		isDeleteComment(commentList.get(position),puId);
	}

	
	@Override
	public void onItemButtonClick(CommentConfig cmt) {
		// The adapter passes in the target of a tapped comment; a REPLY config sets the hint to
		// the replied user's name, and the next send goes to that comment.
		commentConfig = cmt;
		if (commentConfig.commentType == CommentConfig.Type.REPLY) {
			editText.setHint("回复" + commentConfig.replyUser.getName() + ":");
		}
		updateEditTextBodyVisible(View.VISIBLE);
	}

	/**
	 * <p>
	 * 点击输入评论框
	 * </p> 
	 */
	public void updateEditTextBodyVisible() {
		// Focuses the input and shows the keyboard without changing editTextBody's visibility.
		editText.requestFocus();
		KeyboardUtility.showSoftInput(editText.getContext(), editText);
	}
	
	/**
	 * <p>
	 * 更新评论状态
	 * </p> 
	 * @param visibility 布局显示状态
	 */
	public void updateEditTextBodyVisible(int visibility) {
		// VISIBLE also focuses the input and raises the keyboard; GONE hides the keyboard; other
		// values only change visibility.
		editTextBody.setVisibility(visibility );
		if (visibility == View.VISIBLE) {
			editText.requestFocus();
			KeyboardUtility.showSoftInput(editText.getContext(), editText);
		} else if (View.GONE == visibility) {
			KeyboardUtility.hideSoftInput(editText.getContext(), editText);
		}
	}
}
