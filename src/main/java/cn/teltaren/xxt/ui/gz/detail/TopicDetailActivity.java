/*
 * Shows one post with its author, time, title, text, images and like and favourite state, under a
 * paged comment list that can be sorted by newest or hottest. onCreate reads the post and circle
 * id from the intent, builds the views, fills the header from the post bean, then loads the first
 * page of newest comments. Two caches, latesComments and hotComments, are kept apart, and the list
 * adapter is refilled from whichever one checkFlag selects. Posting comments, replies, likes,
 * favourites and deletes go through HomeschooleRequestApi callbacks that change the shared post
 * bean and redraw only the affected views. Messages from the comment adapter start edit,
 * reply-list or inline-reply actions, and results from those screens update both caches.
 */
package cn.teltaren.xxt.ui.gz.detail;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.json.ObjectJsonUtils;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.emoji.EmojiConversionUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.gz.topic.GZCommentsDetailsAdapter;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.ReplyBean;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.gz.PraiseListActivity;
import cn.teltaren.xxt.ui.image.GzImageGridAdapter;
import cn.teltaren.xxt.ui.image.ImagePagerActivity;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.NoScrollGridView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情
 */
public class TopicDetailActivity extends XXTBaseActivity implements OnClickListener {

	String[] items = { "复制" };// 弹窗选项
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private TextView topTitleTv;// 标题
	private CircleImageView faceImg;// 用户头像
	private TextView userNameTv;// 用户名
	private TextView timeTv;// 发送时间
	private TextView titleTv;// 帖子标题
	private TextView delteLl;// 删除帖子按钮
	private TextView contentTv;// 帖子内容
	private TextView praiseNamesTv;// 赞过的人
	private TextView countTv;// 赞数
	RadioGroup rgs;// 排序方式切换RadioGroup
	private ListView listview;// ListView
	EditText commentEt;// 评论输入框
	String shuoshuo = "";
	private TextView sendTv;// 发送按钮
	ImageView rightIv;// 收藏按钮
	View topView;// 上部区域
	PullToRefreshListView pullToRefreshListView;
	private DisplayImageOptions options;
	/**
	 * Number of columns in the image grid when the post has three or more images; it also divides
	 * the usable screen width into cell widths.
	 */
	private static final int PIC_COUNT = 3;// 图片集合行的个数
	GZCommentsDetailsAdapter commentAdapter;// 评论列表适配器
	/**
	 * Sort codes sent to the server by getCommentListForGz. These differ from checkFlag, which
	 * uses 0 for newest and 1 for hottest on the client side.
	 */
	private static int LATESTFLAG = 1;// 排序方式:最新
	private static int HOTTESTFLAG = 2;// 排序方式:最热
	/**
	 * Page size for both sort orders. A page that comes back with fewer items than this turns off
	 * pull-up paging.
	 */
	private static int PAGESIZE = 10;// 分页请求的每页个数
	/** 页面跳转请求码 */
	public static int DELETECODE = 100;
	private Display screenDesplay;
	// 图片集合的控件
	private NoScrollGridView gridView;
	// 最新数据集合
	LinkedList<CampusNewsComment> latesComments = new LinkedList<CampusNewsComment>();
	// 最热数据集合
	LinkedList<CampusNewsComment> hotComments = new LinkedList<CampusNewsComment>();
	/**
	 * Selects which cache the adapter shows and which request the pull gestures and a newly posted
	 * comment trigger.
	 */
	int checkFlag = 0;// 0=最新 1=最热
	int circleId;// 圈子id
	/**
	 * The post passed in by the caller. Like, favourite and comment-count changes are written
	 * straight into it, and it is handed back in the result by setResultForBack.
	 */
	CampusNews bean;// 帖子bean
	/**
	 * Reply target chosen from the comment list. When it is non-null, sendComment sends a reply to
	 * it instead of a new comment, and it is cleared whenever the input box becomes empty.
	 */
	CampusNewsComment campusNewsComment;// 回复对象的评论bean
	Context context;// 上下文
	LinkedList<CampusNewsComment> commentList;// 评论列表数据集
	/**
	 * Favourite state of the post on entry, kept so that setResultForBack can tell the caller
	 * whether it changed.
	 */
	private int isFavoriteFlag;// 收藏标记
	private View headView;
	/**
	 * Set once a hottest page has loaded with items. After that, switching to the hottest tab
	 * reuses hotComments instead of sending a new request.
	 */
	boolean hotestHasCheck = false;// 最热是否被选中过
	/**
	 * True while the hottest tab is selected, so that onResume reloads hottest comments after the
	 * user returns from another screen.
	 */
	boolean isHostChecked = false;// 是否切到最热

	/**
	 * Receives actions posted by the comment adapter, which is given this handler in initView.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// msg.obj must be a list whose first element is the clicked comment and whose second
			// element is an Integer action flag. A different shape fails on the casts.
			ArrayList<Object> list = (ArrayList<Object>) msg.obj;
			CampusNewsComment bean = (CampusNewsComment) list.get(0);
			int flag = (Integer) list.get(1);
			// Flag 0 opens the edit screen and flag 1 opens the reply list. Any other value makes
			// the comment the inline reply target.
			if (flag == 0) {
				// 编辑
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				bundle.putInt("circleId", circleId);
				bundle.putInt("iscomment", 2);
				IntentUtil.startActivityForResult(TopicDetailActivity.this, DELETECODE, SendCommentsActivity.class,
						bundle);
			} else if (flag == 1) {
				// 回复列表
				Bundle bundle = new Bundle();
				bundle.putSerializable("campusNewsBean", TopicDetailActivity.this.bean);
				bundle.putSerializable("campusNewsCommentBean", bean);// 回复楼主内容

				bundle.putInt("circleId", circleId);
				// Both launches use request code 100, which equals DELETECODE, so results from
				// either screen are handled by the DELETECODE branch of onActivityResult.
				IntentUtil.startActivityForResult(TopicDetailActivity.this, 100, ReplyActivity.class, bundle);
			} else {

				// 回复
				campusNewsComment = bean;
				UIUtil.openSoftKeyboard(TopicDetailActivity.this);
				commentEt.setHint("回复" + bean.getUserName() + ":");
				commentEt.requestFocus();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// getBundle must run before initView and initHeadView, because both read circleId and
		// bean. initView must run before initHeadView, because it inflates headView. init fills
		// the header views found by initHeadView, and initOnClickListener reads bean to decide
		// whether the delete button is shown.
		setContentView(R.layout.gz_detail_topic_activity);
		context = this;
		screenDesplay = this.getWindowManager().getDefaultDisplay();
		getBundle();// 获取bundles
		initView();// 初始化所有对象
		initHeadView();
		initOnCheckChangeListener();// 切换排序 1.最新 2.最热
		init();// 初始化数据
		initOnClickListener();// 初始化所有点击事件
		initOnItemClickListener();
		DialogUtil.showProgressDialog(context, "加载数据中，请稍候...");
		getLatesRefreshData();// 最新评论
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads hottest comments on each resume while that tab is active, so edits or replies
		// made on another screen show up.
		if (isHostChecked)
			getHottesRefreshData();// 最热评论
	}

	/** ListView条目点击事件 */
	private void initOnItemClickListener() {
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adpterView, View view, int postion, long id) {
				int index;
				// Position is reduced by one because the header view added in initView takes
				// position 0. For example, tapping the first comment gives position 1 and index 0.
				if (checkFlag == 0) {
					index = postion - 1;
					if (index < latesComments.size()) {
						if (commentAdapter.getList().get(index) != null)
							bean.setCommentCount(latesComments.get(index).getReplyCount());
					}

				} else {
					index = postion - 1;
					if (index < hotComments.size()) {
						if (commentAdapter.getList().get(index) != null)
							bean.setCommentCount(hotComments.get(index).getReplyCount());
					}

				}
			}
		});
	}

	/** 获取页面跳转返回值 进行数据刷新 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result is acted on only when it comes back with RESULT_OK, has the DELETECODE request
		// code, has a "type" extra and carries a "bean" comment. Type 2 replaces an edited comment
		// and type 1 removes a deleted one.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == DELETECODE) {
				Bundle bundle = data.getExtras();
				if (bundle.containsKey("type")) {
					int type = bundle.getInt("type");
					CampusNewsComment campusNewsComment = null;
					if (bundle.containsKey("bean"))
						campusNewsComment = (CampusNewsComment) bundle.getSerializable("bean");
					if (null != campusNewsComment) {
						// Finds the edited comment by id in the visible list. The index found
						// there is also used in the cache for the current tab, because the adapter
						// list is a copy of that cache. The other cache is then searched
						// separately, since the same comment may sit at a different position
						// there.
						if (type == 2) {
							CampusNewsComment bean = null;
							List<CampusNewsComment> list = commentAdapter.getList();
							for (int i = 0; i < list.size(); i++) {
								bean = list.get(i);
								if (bean.getId() == campusNewsComment.getId()) {
									// If the adapter holds more rows than the current cache, the
									// index cannot be mapped into the cache, so the result is
									// dropped without updating anything.
									if (checkFlag == 0) {
										if (i >= latesComments.size())
											return;
										latesComments.set(i, campusNewsComment);
										for (int j = 0; j < hotComments.size(); j++) {
											bean = hotComments.get(j);
											if (bean.getId() == campusNewsComment.getId()) {
												hotComments.set(j, campusNewsComment);
												break;
											}
										}
									} else if (checkFlag == 1) {
										if (i >= hotComments.size())
											return;
										hotComments.set(i, campusNewsComment);
										for (int j = 0; j < latesComments.size(); j++) {
											bean = latesComments.get(j);
											if (bean.getId() == campusNewsComment.getId()) {
												latesComments.set(j, campusNewsComment);
												break;
											}
										}
									}
									// The adapter list is a separate list from the caches, so it
									// has to be updated on its own before the list is redrawn.
									commentAdapter.getList().set(i, campusNewsComment);
									commentAdapter.notifyDataSetChanged();
									return;
								}
							}
						} else if (type == 1) {
							// The comment is removed by object identity from both caches and from
							// the adapter. A cache that holds a different object with the same id
							// is left unchanged.
							for (CampusNewsComment temp : commentAdapter.getList()) {
								if (temp.getId() == campusNewsComment.getId()) {
									latesComments.remove(temp);
									hotComments.remove(temp);
									commentAdapter.getList().remove(temp);
									commentAdapter.notifyDataSetChanged();
									// Stopping right after the removal keeps the for-each loop
									// from going on over a list it has just changed.
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	/** 初始化点击事件 */
	private void initOnClickListener() {
		// 收藏
		rightIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 收藏
				collectTopic();
			}
		});

		// 发送评论
		sendTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 发送数据
				sendComment();
			}
		});

		// 点赞
		countTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 点赞
				if (bean.getIsLike() == 0) {
					sendPraise();
				} else {
					cancalPraise();
				}

			}
		});

		// 判断该帖子是否是自己创建的 是显示 否隐藏
		if (BaseApplication.getRole().getUserId() == bean.getUserId()
				&& BaseApplication.getRole().getUserType() == bean.getUserType()) {
			delteLl.setVisibility(View.VISIBLE);
		} else {
			delteLl.setVisibility(View.GONE);
		}
		// 创建者— 删除帖子
		delteLl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// Deletion asks for confirmation first. The request is sent only from the positive
				// button, and its result is handled by the ApiCallBack inner class.
				Builder localBuilder = new Builder(context);
				localBuilder.setMessage("删除后该帖子将不可恢复，确定删除？");
				localBuilder.setTitle("提示");
				localBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface di, int paramAnonymous2Int) {
						di.dismiss();
						DialogUtil.showProgressDialog(context, "正在删除，请稍候...");
						DialogUtil.setDialogCancelable(true);
						HomeschooleRequestApi.getInstance().homeschooleDeleteTopic(context, bean.getId(),
								new ApiCallBack());

					}
				});
				localBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				DialogUtil.showBaseDialog(localBuilder);
			}
		});
	}

	/** 设置返回值 返回时调用 */
	private void setResultForBack(int type) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		// The caller learns that the favourite state changed only by the presence of
		// "alterFavorite". The flag is compared with the value saved in getBundle, so favouriting
		// and then unfavouriting adds nothing.
		if (bean.getIsFavorite() != isFavoriteFlag)
			bundle.putInt("alterFavorite", 1);// 收藏属性已修改
		// Type 1 is used after a successful delete and type 2 for a normal back press.
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
	}

	/** 发送回复评论 */
	final void sendComment() {
		KeyboardUtility.closeKeyboard(this);
		// The sensitive-word check runs first. When it reports a match, the empty branch means
		// nothing is sent.
		if (((BaseApplication) getApplication()).isContainSensitive(findViewById(R.id.gz_my_circle_left_iv),
				commentEt.getText().toString().trim())) {

		} else {
			// Text is trimmed only for the checks. The text that is sent keeps its leading and
			// trailing spaces.
			if (StringUtil.isEmpty(commentEt.getText().toString().trim())) {
				ToastUtil.showToast(mContext, "评论内容不能为空");
			} else {
				// The choice between reply and new comment depends only on whether a reply target
				// is set. The text watcher clears the target when the input is emptied.
				if (null != campusNewsComment) {
					// 回复评论
					DialogUtil.showProgressDialog(this, "正在回复，请稍候...");
					DialogUtil.setDialogCancelable(true);
					HomeschooleRequestApi.getInstance().homeschooleReplyComment(mContext, bean.getId(), 0,
							campusNewsComment.getId(), commentEt.getText().toString(), circleId,
							new IApiCallBack() {
								@Override
								public void onGetResult(String desc, String code, JSONObject obj,
										int flag) {
									DialogUtil.closeProgressDialog();
									if (flag == 0 && obj != null) {
										// The reply is built locally from the current role and the
										// input text. The text must be read here, before
										// setText(null) below clears the box.
										ReplyBean replyBean = new ReplyBean();
										replyBean.setContent(commentEt.getText().toString());
										replyBean.setUserId(role.getUserId());
										replyBean.setUserName(role.getUsername());
										replyBean.setUserType(role.getUserType());
										// The new reply is added at the front of the target
										// comment's replies, and only the adapter is refreshed; no
										// request is made to reload the list.
										campusNewsComment.getReplys().add(0, replyBean);
										sendTv.setHint("已回复");
										commentEt.setText(null);
										commentAdapter.notifyDataSetChanged();
										ToastUtil.showToast(TopicDetailActivity.this, "回复成功");
									} else {
										ToastUtil.showToast(TopicDetailActivity.this, desc);
									}
								}
							});
				} else {
					// 发表评论
					DialogUtil.showProgressDialog(this, "正在评论，请稍候...");
					DialogUtil.setDialogCancelable(true);
					HomeschooleRequestApi.getInstance().homeschooleSendComment(this, bean.getId(), circleId,
							commentEt.getText().toString(), new IApiCallBack() {
								@Override
								public void onGetResult(String desc, String code, JSONObject obj,
										int flag) {
									DialogUtil.closeProgressDialog();
									if (flag == 0 && obj != null) {
										commentEt.setText(null);
										ToastUtil.showToast(TopicDetailActivity.this, "评论成功");
										// 刷新当前排序的评论列表
										if (checkFlag == 0) {
											// After a new comment is posted, the first page of the
											// tab in use is fetched again, so the local caches are
											// rebuilt from the server.
											getLatesRefreshData();
										} else {
											getHottesRefreshData();
										}
									} else {
										ToastUtil.showToast(TopicDetailActivity.this, desc);
									}
								}
							});
				}
			}
		}
	}

	/** 给帖子点赞 */
	final void sendPraise() {
		DialogUtil.showProgressDialog(this, "点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		HomeschooleRequestApi.getInstance().homeschoolePraise(this, bean.getId(), circleId,
				new IApiCallBack() {
					@Override
					public void onGetResult(String desc, String code, JSONObject obj, int flag) {
						DialogUtil.closeProgressDialog();
						if (flag == 0 && obj != null) {
							// On success the like state and count are changed locally. For
							// example, a count of 5 becomes 6 and setCountPraiseIcon redraws the
							// icon, the count and the liker names.
							bean.setIsLike(1);
							bean.setLikeCount(bean.getLikeCount() + 1);
							setCountPraiseIcon();
						} else {
							ToastUtil.showToast(TopicDetailActivity.this, desc);
						}
					}
				});
	}

	/** 取消帖子点赞 */
	private void cancalPraise() {
		DialogUtil.showProgressDialog(this, "取消点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		HomeschooleRequestApi.getInstance().homeschooleCancelPraise(this, bean.getId(), circleId,
				new IApiCallBack() {
					@Override
					public void onGetResult(String desc, String code, JSONObject obj, int flag) {
						DialogUtil.closeProgressDialog();
						if (flag == 0 && obj != null) {
							bean.setIsLike(0);
							// Reverses sendPraise only after the server confirms: the count goes
							// down by one and the like flag returns to 0.
							bean.setLikeCount(bean.getLikeCount() - 1);
							setCountPraiseIcon();
						} else {
							ToastUtil.showToast(TopicDetailActivity.this, desc);
						}
					}
				});
	}

	/** 帖子收藏 */
	final void collectTopic() {
		// The request flag is 1 to add a favourite and 0 to remove one, chosen from the post's
		// current state.
		int collectionFlag = 0;
		if (bean.getIsFavorite() == 0) {
			DialogUtil.showProgressDialog(this, "正在收藏，请稍候...");
			collectionFlag = 1;
		} else {
			DialogUtil.showProgressDialog(this, "正在取消收藏，请稍候...");
		}
		DialogUtil.setDialogCancelable(true);
		HomeschooleRequestApi.getInstance().homeschooleCollectTopic(this, circleId, bean.getId(),
				collectionFlag, new IApiCallBack() {
					@Override
					public void onGetResult(String desc, String code, JSONObject obj, int flag) {
						DialogUtil.closeProgressDialog();
						if (flag == 0 && obj != null) {
							// 切换收藏状态
							if (bean.getIsFavorite() == 0) {
								// The local state is switched based on the bean's value when the
								// response arrives, not on the flag that was sent.
								bean.setIsFavorite(1);
								rightIv.setImageResource(R.drawable.collection_star_icon_y);
							} else {
								bean.setIsFavorite(0);
								rightIv.setImageResource(R.drawable.collection_star_icon_n);
							}
						} else {
							ToastUtil.showToast(TopicDetailActivity.this, desc);
						}
					}
				});
	}

	/** 切换最新热点RadioButton事件 */
	private void initOnCheckChangeListener() {
		rgs.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {

				switch (arg1) {
				case R.id.new_radio:
					checkFlag = 0;// 最新
					break;
				case R.id.hot_radio:
					checkFlag = 1;// 最热
					break;
				}
				// The adapter's type is set before its list is swapped, so the adapter knows which
				// sort is being shown.
				commentAdapter.setType(checkFlag);
				if (checkFlag == 1) {
					isHostChecked = true;
					// The first switch to hottest makes a network request. Later switches copy the
					// cached hotComments into the adapter and scroll back to the top.
					if (!hotestHasCheck) {
						getHottesRefreshData();
					} else {
						// The adapter list is cleared and refilled rather than replaced, so the
						// adapter keeps the same list object.
						commentAdapter.getList().clear();
						commentAdapter.getList().addAll(hotComments);
						commentAdapter.notifyDataSetChanged();
						listview.setSelection(0);
					}
				} else {
					isHostChecked = false;
					commentAdapter.getList().clear();
					commentAdapter.getList().addAll(latesComments);
					commentAdapter.notifyDataSetChanged();
					listview.setSelection(0);
				}

			}
		});
	}

	/** 初始化数据 */
	private void init() {

		// Avatar loading options: images are cached in memory and on disc, and the default face
		// image stands in while loading, on failure, and for an empty URI.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.showImageOnFail(R.drawable.person_face_img).showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img).build();
		// 用户名
		userNameTv.setText(bean.getUserName());

		// 时间
		String date = bean.getDt();
		if (!StringUtil.isEmpty(date)) {
			// The post time arrives as a millisecond timestamp in string form and is parsed with
			// Long.parseLong before it is formatted. A non-numeric value throws
			// NumberFormatException here.
			date = DateUtil.getClassCircleDate(DateUtil.getDate(Long.parseLong(date)));
			timeTv.setText(date);
		}

		// 标题
		titleTv.setText(bean.getTitle());

		// 内容
		contentTv.setText(bean.getContent());

		// 赞数
		countTv.setText(bean.getLikeCount() + "赞");

		// 用户头像地址
		if (!StringUtil.isEmpty(bean.getUserThumb())) {
			imageLoader.displayImage(bean.getUserThumb(), faceImg, options);
		} else {
			faceImg.setImageResource(R.drawable.person_face_img);
		}

		// 标题
		if (StringUtil.isEmpty(bean.getTitle())) {
			titleTv.setVisibility(View.GONE);
		} else {
			titleTv.setVisibility(View.VISIBLE);
			titleTv.setText("");// 清空
			// The title set a few lines above is cleared and rebuilt piece by piece from
			// emoji-converted spans, so emoji codes show as images.
			ArrayList<SpannableString> emojiList = EmojiConversionUtil.getInstace().convertEmoji(
					bean.getTitle());
			for (int i = 0; i < emojiList.size(); i++) {
				titleTv.append(emojiList.get(i));
			}
			// A long press copies the text shown in the view, spans included, to the clipboard.
			titleTv.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					ClipboardManager cmb = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(titleTv.getText());
					ToastUtil.showToast(TopicDetailActivity.this, "复制成功");
					return true;
				}
			});
		}

		// 内容
		if (StringUtil.isEmpty(bean.getContent())) {
			contentTv.setVisibility(View.GONE);
		} else {
			contentTv.setVisibility(View.VISIBLE);
			contentTv.setText("");// 清空
			ArrayList<SpannableString> emojiList = EmojiConversionUtil.getInstace().convertEmoji(
					bean.getContent());
			for (int i = 0; i < emojiList.size(); i++) {
				contentTv.append(emojiList.get(i));
			}

			contentTv.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					ClipboardManager cmb = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(contentTv.getText());
					ToastUtil.showToast(TopicDetailActivity.this, "复制成功");
					return true;
				}
			});
		}

		// 标题
		String circleName = bean.getTopicCircle() != null ? bean.getTopicCircle().getName() : null;
		// When the post has no topic circle, the top bar title is set to null, which shows as
		// empty.
		topTitleTv.setText(circleName);

		/*********** 显示赞数及赞过人的名字 ********************/
		setCountPraiseIcon();

		// setCountPraiseIcon does not change the title's visibility, so this repeats the
		// empty-title hiding done above.
		if (StringUtil.isEmpty(bean.getTitle())) {
			titleTv.setVisibility(View.GONE);
		}

		/** 图片集合 ************************************************/
		Collection<Image> collection = bean.getImages();// 图片集合

		if (collection != null && collection.size() > 0) {
			Iterator<Image> iterator = collection.iterator();
			// The thumbnail and original-image URLs are copied into parallel arrays, so a grid
			// position also indexes the matching full-size URL.
			String[] thumb = new String[collection.size()];// 缩略图数组
			String[] original = new String[collection.size()];// 大图地址数组
			int i = 0;
			while (iterator.hasNext()) {
				Image image = (Image) iterator.next();
				thumb[i] = image.getThumb();
				original[i] = image.getOriginal();
				i++;
			}

			// 按屏幕宽度计算每张图片的宽度
			int gridViewMarginDip = 24;
			// 24dp of horizontal margin is turned into pixels for the current screen density
			// before it is taken off the screen width.
			int wid = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gridViewMarginDip, mContext
					.getResources().getDisplayMetrics());
			// Example: a 1080px-wide screen at density 3 gives a 72px margin, so each cell is
			// (1080 - 72) / 3 = 336 pixels wide.
			int itemWidth = (screenDesplay.getWidth() - wid) / PIC_COUNT;

			// Three or more images use three columns and the full grid width. Fewer images shrink
			// the grid to the images' width: for example, 2 images at 336px give a 672px-wide grid
			// with 2 columns.
			if (thumb.length > 3) {
				gridView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth * PIC_COUNT,
						LayoutParams.WRAP_CONTENT));
				gridView.setNumColumns(3);
			} else if (thumb.length == 3) {
				gridView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth * PIC_COUNT,
						LayoutParams.WRAP_CONTENT));
				gridView.setNumColumns(3);
			} else if (thumb.length < 3) {
				gridView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth * thumb.length,
						LayoutParams.WRAP_CONTENT));
				gridView.setNumColumns(thumb.length);
			} else {
				gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
				gridView.setColumnWidth(LayoutParams.WRAP_CONTENT);
				gridView.setNumColumns(thumb.length);
			}
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(new GzImageGridAdapter(thumb, this, itemWidth));
			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
					// Opens the image pager at the tapped position over the full-size URLs.
					imageBrower(position, original);
				}
			});
		} else {
			gridView.setVisibility(View.GONE);
		}
	}

	/*** 显示赞过的人 */
	private void showPraiseName() {
		// With no liker description and no like from the current user, an invitation is shown in
		// gray and clicks are disabled. Otherwise the names are shown in black and open the liker
		// list through onClick.
		if (StringUtil.isEmpty(bean.getLikeDesc()) && bean.getIsLike() == 0) {// 赞为空 没赞过
			praiseNamesTv.setText("内容挺精彩，点个赞支持一下");
			praiseNamesTv.setOnClickListener(null);
			praiseNamesTv.setTextColor(getResources().getColor(R.color.hot_topic_txt_gray));
		} else {
			if (StringUtil.isEmpty(bean.getLikeDesc()) && bean.getIsLike() == 1) {// 赞为空 赞过
				// The current user has liked the post but the server gave no description, so the
				// user's own name is used.
				praiseNamesTv.setText(role.getUsername() + "等人赞过");
			} else {
				praiseNamesTv.setText(bean.getLikeDesc());
			}

			praiseNamesTv.setOnClickListener(this);
			praiseNamesTv.setTextColor(getResources().getColor(R.color.hot_topic_txt_black));
		}

	}

	/** 图片查看 */
	final void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		// The image pager gets the full list of original URLs plus the starting index.
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	/** 设置赞数及赞icon */
	final void setCountPraiseIcon() {
		countTv.setText(bean.getLikeCount() + "赞");// 赞数
		Drawable drawable;
		// The drawable's bounds must be set before setCompoundDrawables, or it is not drawn. The
		// icon is placed above the count text.
		if (bean.getIsLike() == 0) {// 赞icon
			drawable = getResources().getDrawable(R.drawable.photo_praise_n);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			countTv.setCompoundDrawables(null, drawable, null, null);
		} else {
			drawable = getResources().getDrawable(R.drawable.photo_praise_s);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			countTv.setCompoundDrawables(null, drawable, null, null);
		}
		// 显示赞过的人
		showPraiseName();
	}

	/** 初始化View */
	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.comment_listview);

		rightIv = (ImageView) findViewById(R.id.gz_my_circle_right_iv);// 收藏
		topTitleTv = (TextView) findViewById(R.id.gz_my_circle_middle_tv);// 标题
		sendTv = (TextView) findViewById(R.id.tv_send);// 发送
		commentEt = (EditText) findViewById(R.id.et_comment);// 评论输入框
		topView = findViewById(R.id.top_action_bar);
		// When circleId is 1, the favourite star is hidden. initHeadView applies the same test to
		// hide the sort switch.
		if (circleId == 1) {
			rightIv.setVisibility(View.GONE);
		} else {
			rightIv.setVisibility(View.VISIBLE);
			// 收藏
			if (bean.getIsFavorite() == 0) {
				rightIv.setImageResource(R.drawable.collection_star_icon_n);
			} else {
				rightIv.setImageResource(R.drawable.collection_star_icon_y);
			}
		}
		// 设置下拉刷新、上拉加载监听
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				if (checkFlag == 0) {
					// 刷新 最新
					getLatesRefreshData();// 最新数据

				} else {
					// 刷新 最热
					getHottesRefreshData();// 最热数据

				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				if (checkFlag == 0) {
					getLatestMoreData();// 最新数据 翻页
				} else {
					getHottesMoreData();// 最热数据 翻页
				}
			}
		});
		// BOTH turns on pull-down refresh and pull-up paging. Each load later narrows this to
		// PULL_FROM_START when a page comes back short.
		pullToRefreshListView.setMode(Mode.BOTH);
		listview = pullToRefreshListView.getRefreshableView();
		headView = getLayoutInflater().inflate(R.layout.gz_detail_head, null);
		// The post header is added as a non-selectable list header, so adapter positions in item
		// clicks are shifted by one.
		listview.addHeaderView(headView, null, false);

		commentAdapter = new GZCommentsDetailsAdapter(this, circleId);
		commentAdapter.setNeedShowBottom(true);
		// The adapter posts its edit, reply-list and reply actions to this activity through the
		// handler.
		commentAdapter.setHandler(handler);
		listview.setAdapter(commentAdapter);

		commentEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The send button is enabled only while the box has text.
				if (s.length() >= 1) {
					sendTv.setEnabled(true);
				} else {
					sendTv.setEnabled(false);
				}
				// Emptying the box also drops any reply target and puts back the default hints, so
				// the next send posts a top-level comment.
				if (s.length() < 1) {
					campusNewsComment = null;
					sendTv.setHint("评论");
					commentEt.setHint("写评论");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initHeadView() {
		delteLl = (TextView) headView.findViewById(R.id.tv_delete);// 删除帖子按钮
		userNameTv = (TextView) headView.findViewById(R.id.school_dynamic_name);// 用户名
		faceImg = (CircleImageView) headView.findViewById(R.id.school_dynamic_picture);// 用户头像
		timeTv = (TextView) headView.findViewById(R.id.school_dynamic_time);// 发送时间
		titleTv = (TextView) headView.findViewById(R.id.school_dynamic_title);// 帖子标题
		contentTv = (TextView) headView.findViewById(R.id.school_dynamic_content);// 帖子内容
		countTv = (TextView) headView.findViewById(R.id.praise_count_tv);// 赞过数
		praiseNamesTv = (TextView) headView.findViewById(R.id.tv_praise_names);// 赞过的人
		gridView = (NoScrollGridView) headView.findViewById(R.id.gridView);// 图片集合
		rgs = (RadioGroup) headView.findViewById(R.id.rg_bottom);// 切换最新最热
		// When circleId is 1, only one sort order is offered, so the switch is hidden.
		if (circleId == 1) {
			rgs.setVisibility(View.GONE);
		} else {
			rgs.setVisibility(View.VISIBLE);
		}
	}

	/** 获取Bundle */
	private void getBundle() {
		Bundle bundle = this.getIntent().getExtras();
		// The extras must be present; a missing bundle throws here. The favourite state on entry
		// is saved for setResultForBack.
		if (bundle.containsKey("bean")) {// 帖子
			bean = (CampusNews) bundle.getSerializable("bean");
			isFavoriteFlag = bean.getIsFavorite();
		}
		if (bundle.containsKey("circleId")) {// 圈子id
			circleId = bundle.getInt("circleId");
		}

	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.tv_praise_names) {
			// Users without a role, or with user id 112, are sent to the login screen instead of
			// the liker list.
			if (role != null && role.getUserId() != 112) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				bundle.putInt("circleId", circleId);
				IntentUtil.startActivity(TopicDetailActivity.this, PraiseListActivity.class, bundle);
			} else {
				IntentProjectUtil.startActivityByActionName(TopicDetailActivity.this,
						IntentStaticString.LoginActivityStr);
			}
		}
	}

	/**
	 * 返回按钮点击事件
	 */
	@Override
	public void back(View view) {
		// Type 2 tells the caller the screen was left normally, with the possibly changed post
		// bean.
		setResultForBack(2);
		finish();
	}

	/** 内部类 帖子删除回调 */
	class ApiCallBack implements IApiCallBack {

		@Override
		public void onGetResult(String str, String state, JSONObject data, int type) {
			DialogUtil.closeProgressDialog();
			if (type == 0 && data != null) {
				// The screen closes only when the state code matches this exact value. A
				// successful response with any other code closes the dialog and does nothing else.
				if (state.equals("10046")) {
					// 删除成功,关闭帖子详情
					setResultForBack(1);
					finish();
					UIUtil.showToast(mContext, "删除成功");
				}
			} else {
				ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back sets the result and finishes here. false is returned for it, and every other key
		// goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResultForBack(2);
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/** 获取评论列表数据 (最新数据) */
	final void getLatesRefreshData() {
		// Page 1 of newest comments, with cursor 0 and id 0. The first onRefreshComplete call
		// stops the spinner even when the request fails.
		HomeschooleRequestApi.getInstance().getCommentListForGz(context, 0, bean.getId(), LATESTFLAG, 1,
				PAGESIZE, 0L, circleId, 0, new IApiCallBack() {

					@Override
					public void onGetResult(String desc, String code, JSONObject obj, int flag) {
						DialogUtil.closeProgressDialog();
						if (pullToRefreshListView != null && pullToRefreshListView.isRefreshing())
							pullToRefreshListView.onRefreshComplete();
						if (flag == 0 && obj != null) {
							try {
								if (obj.has("list")) {
									JSONArray jsonArray = obj.getJSONArray("list");
									if (jsonArray != null && jsonArray.length() > 0) {
										List<CampusNewsComment> list = new ArrayList<CampusNewsComment>();
										list = ObjectJsonUtils.toListObject(CampusNewsComment.class,
												jsonArray.toString());
										if (list != null) {
											latesComments.clear();
											latesComments.addAll(list);
											// A full page of 10 means more may follow, so pull-up
											// stays on. For example, 7 items switch to
											// PULL_FROM_START and paging stops.
											if (list.size() >= PAGESIZE) {// 是否有下一页
												pullToRefreshListView.setMode(Mode.BOTH);
											} else {
												pullToRefreshListView.setMode(Mode.PULL_FROM_START);
											}
										}
										// The post's comment count is taken from the response's
										// "commentCount", parsed from its string form, and set to
										// 0 when that key is missing.
										bean.setCommentCount(obj.has("commentCount") ? Integer.parseInt(obj
												.get("commentCount").toString()) : 0);
									}
									// The adapter is refilled from the cache, not from the
									// response, and is cleared when the cache is empty.
									if (latesComments.size() > 0) {
										commentAdapter.getList().clear();
										commentAdapter.getList().addAll(latesComments);
										commentAdapter.notifyDataSetChanged();
									} else {
										commentAdapter.getList().clear();
										commentAdapter.notifyDataSetChanged();
									}
								}
								if (pullToRefreshListView != null && pullToRefreshListView.isRefreshing())
									pullToRefreshListView.onRefreshComplete();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/** 获取评论列表数据 (最新数据 翻页) */
	final void getLatestMoreData() {
		// The dt of the last cached newest comment is the paging cursor, with 0 when the cache is
		// empty. A non-numeric dt throws here.
		long dt = latesComments == null || latesComments.size() <= 0 ? 0 : Long.parseLong(latesComments
				.get(latesComments.size() - 1).getDt());

		// Page type 2 asks for the next page after the cursor. The sort is the same as for
		// refresh.
		HomeschooleRequestApi.getInstance().getCommentListForGz(context, 0, bean.getId(), LATESTFLAG, 2,
				PAGESIZE, dt, circleId, 0, new IApiCallBack() {

					@Override
					public void onGetResult(String desc, String code, JSONObject obj, int flag) {
						if (flag == 0 && obj != null) {
							try {
								JSONArray jsonArray = obj.getJSONArray("list");
								if (jsonArray != null && jsonArray.length() > 0) {
									List<CampusNewsComment> list = new ArrayList<CampusNewsComment>();
									list = ObjectJsonUtils.toListObject(CampusNewsComment.class,
											jsonArray.toString());

									// A page with fewer than PAGESIZE items switches off further
									// pull-up paging.
									if (list.size() >= PAGESIZE) {// 是否有下一页
										pullToRefreshListView.setMode(Mode.BOTH);
									} else {
										pullToRefreshListView.setMode(Mode.PULL_FROM_START);
									}

									if (list != null) {
										latesComments.addAll(list);
									}

									// The new page is appended only if the adapter still shows
									// exactly the earlier cache. Example: a cache of 10 and an
									// adapter of 10 grow to a cache of 20, and 10 == 20 - 10, so
									// the page is appended. If the hottest tab is showing instead,
									// the sizes usually differ and only the cache grows.
									if (latesComments.size() > 0
											&& commentAdapter.getList().size() == latesComments.size() - list.size()) {
										commentAdapter.getList().addAll(list);
										commentAdapter.notifyDataSetChanged();
									}
								} else {
									if (pullToRefreshListView != null && pullToRefreshListView.isRefreshing())
										pullToRefreshListView.onRefreshComplete();
								}

								if (pullToRefreshListView != null && pullToRefreshListView.isRefreshing())
									pullToRefreshListView.onRefreshComplete();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/** 获取评论列表数据 (最热数据) */
	final void getHottesRefreshData() {
		// Same flow as getLatesRefreshData but for the hottest sort and hotComments.
		// hotestHasCheck is set once a non-empty result is shown.
		HomeschooleRequestApi.getInstance().getCommentListForGz(context, 0, bean.getId(), HOTTESTFLAG, 1,
				PAGESIZE, 0L, circleId, 0, new IApiCallBack() {

					@Override
					public void onGetResult(String desc, String code, JSONObject obj, int flag) {
						DialogUtil.closeProgressDialog();
						if (pullToRefreshListView != null && pullToRefreshListView.isRefreshing())
							pullToRefreshListView.onRefreshComplete();
						if (flag == 0 && obj != null) {
							try {
								if (obj.has("list")) {
									JSONArray jsonArray = obj.getJSONArray("list");
									if (jsonArray != null && jsonArray.length() > 0) {
										List<CampusNewsComment> list = new ArrayList<CampusNewsComment>();

										list = ObjectJsonUtils.toListObject(CampusNewsComment.class,
												jsonArray.toString());

										if (list != null) {
											hotComments.clear();
											hotComments.addAll(list);

											if (list.size() >= PAGESIZE) {// 是否有下一页
												pullToRefreshListView.setMode(Mode.BOTH);
											} else {
												pullToRefreshListView.setMode(Mode.PULL_FROM_START);
											}
										}

										bean.setCommentCount(obj.has("commentCount") ? Integer.parseInt(obj
												.get("commentCount").toString()) : 0);
									}
									if (hotComments.size() > 0) {
										commentAdapter.getList().clear();
										commentAdapter.getList().addAll(hotComments);
										// From here on, switching back to the hottest tab reuses
										// this cache instead of making a request.
										hotestHasCheck = true;
										commentAdapter.notifyDataSetChanged();
									} else {
										commentAdapter.getList().clear();
										commentAdapter.notifyDataSetChanged();
									}
								}
								if (pullToRefreshListView != null && pullToRefreshListView.isRefreshing())
									pullToRefreshListView.onRefreshComplete();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/** 获取评论列表数据 (最热数据 翻页) */
	final void getHottesMoreData() {
		long dt = 0;
		int id = 0;
		// The hottest-page cursor uses both dt and id of the adapter's last row; an empty dt
		// becomes 0. When there is no last item, both stay 0.
		if (commentAdapter != null && commentAdapter.getLastItem() != null) {
			String d = commentAdapter.getLastItem().getDt();
			if (StringUtil.isEmpty(d)) {
				dt = 0;
			} else {
				dt = Long.valueOf(d);
			}
			id = commentAdapter.getLastItem().getId();
		}
		// Page type 2 with the hottest sort, continuing after the cursor row.
		HomeschooleRequestApi.getInstance().getCommentListForGz(context, 0, bean.getId(), HOTTESTFLAG, 2,
				PAGESIZE, dt, circleId, id, new IApiCallBack() {

					@Override
					public void onGetResult(String desc, String code, JSONObject obj, int flag) {
						if (flag == 0 && obj != null) {
							try {
								JSONArray jsonArray = obj.getJSONArray("list");
								if (jsonArray != null && jsonArray.length() > 0) {
									List<CampusNewsComment> list = new ArrayList<CampusNewsComment>();
									list = ObjectJsonUtils.toListObject(CampusNewsComment.class,
											jsonArray.toString());

									if (list.size() >= PAGESIZE) {// 是否有下一页
										pullToRefreshListView.setMode(Mode.BOTH);
									} else {
										pullToRefreshListView.setMode(Mode.PULL_FROM_START);
									}

									if (list != null) {
										hotComments.addAll(list);
									}

									// Same append check as the newest paging: the adapter grows
									// only when its size equals the earlier size of hotComments.
									if (hotComments.size() > 0
											&& commentAdapter.getList().size() == hotComments.size()
													- list.size()) {
										commentAdapter.getList().addAll(list);
										hotestHasCheck = true;
										commentAdapter.notifyDataSetChanged();
									}
								} else {
									if (pullToRefreshListView != null && pullToRefreshListView.isRefreshing())
										pullToRefreshListView.onRefreshComplete();
								}

								if (pullToRefreshListView != null && pullToRefreshListView.isRefreshing())
									pullToRefreshListView.onRefreshComplete();
							} catch (JSONException e) {
								e.printStackTrace();
								// On a JSON error the pull spinner is also stopped here, so it
								// does not keep spinning.
								if (pullToRefreshListView != null && pullToRefreshListView.isRefreshing())
									pullToRefreshListView.onRefreshComplete();
							}
						}
					}
				});
	}
}
