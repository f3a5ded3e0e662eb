package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.CircleAlbumAdapter;
import cn.teltaren.xxt.adapter.MoreGradeAdapter;
import cn.teltaren.xxt.bean.CommentConfig;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.TeacherClassItem;
import cn.teltaren.xxt.bean.TeacherClassList;
import cn.teltaren.xxt.bean.classcircle.ClassCircleData;
import cn.teltaren.xxt.bean.classcircle.CommentListBean;
import cn.teltaren.xxt.bean.classcircle.UpvoteListBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.classcircle.ClassCircleRequestApi;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.utils.PublicDataUtils;
import cn.teltaren.xxt.view.HighlightImageView;
import cn.teltaren.xxt.widget.CommentListView;
import cn.teltaren.xxt.widget.DivItemDecoration;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import de.greenrobot.event.EventBus;

import framework.task.QueryTask;
import framework.task.TaskScheduler;

import telsanor.cn.teltaren.xxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassCircleHomeActivity extends XXTBaseActivity
		implements
			CircleAlbumAdapter.OnItemButtonClickListener,
			View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnMoreListener,
			IApiCallBack {

	private ImageView ivBack;
	private TextView tvTitle;
	private HighlightImageView createDynamic;
	private HighlightImageView album;
	private EditText editText;
	private Button commentSend;
	private LinearLayout editTextBody;
	private Button btn_publish_circle;
	private RelativeLayout bodyLayout;
	private RelativeLayout topTitle;
	private LinearLayout layoutHead;
	private LinearLayout linearLayoutNoData;
	private TextView text_moments_new_msg_count;

	private int screenHeight;// 屏幕高度
	private int editTextBodyHeight;// 回复框高度
	private int currentKeyboardH;// 当前键盘高度
	private int selectCircleItemH;// 选择的要评论的view高度
	private int selectCommentItemOffset;// 选择要回复的评论item高度偏移量
	private int messageToastHeight;// 新消息提示TOAST的高度
	private CommentConfig commentConfig = null;
	private String TAG = ClassCircleHomeActivity.class.getSimpleName();
	private int clickTag = 0;// 标题箭头方向的tag标记
	private CommentListBean commentListBean = null;
	private String content;
	private List<TeacherClassItem> classlist = new ArrayList<TeacherClassItem>();
	private boolean isFirst = true;
	private int pageSize = 10;
	private long dt = 0;
	private int pullType = 1;//1，初始化或者下拉刷新；2上拉加载更多
	private SuperRecyclerView recyclerView;
	private List<ClassCircleData> classCircleDataList;
	private LinearLayoutManager layoutManager;
	private CircleAlbumAdapter adapter;
	private static final int PUBLISH_REQUEST_CODE = 1;
	private int classId;
	private String className;
	private List<SendGroupsMsgBean> unreadMsgList = new ArrayList<SendGroupsMsgBean>();//所有的未读信息集合
	private MsgDBHelper msgDBHelper = null;
	private PopupWindow popupWindow;
	private int curClickPosition = 1;// 当前班级被点击的position
	private MoreGradeAdapter moreAdapter;// 班级列表
	private GridView gridView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_circle_home);
		init();
	}

	private void init() {
		initModule();
		initData();
		readyRefresh();
		addListener();
		setViewTreeObserver();
	}

	private void initData() {
		adapter = new CircleAlbumAdapter(this, this);
		recyclerView.setAdapter(adapter);
		tvTitle.setCompoundDrawables(null, null, null, null);
		tvTitle.setOnClickListener(null);
		tvTitle.setText(role.getClassName());

	}

	private void initModule() {
		try {
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		recyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
		bodyLayout = (RelativeLayout) findViewById(R.id.bodyLayout);
		topTitle = (RelativeLayout) findViewById(R.id.top);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		editTextBody = (LinearLayout) findViewById(R.id.editTextBodyLl);
		album = (HighlightImageView) findViewById(R.id.hiAlbum);
		createDynamic = (HighlightImageView) findViewById(R.id.createDynamic);
		editText = (EditText) findViewById(R.id.comment_et);
		commentSend = (Button) findViewById(R.id.comment_send);
		btn_publish_circle = (Button) findViewById(R.id.btn_publish_circle);
		layoutHead = (LinearLayout) findViewById(R.id.layoutHead);
		linearLayoutNoData = (LinearLayout) findViewById(R.id.linearLayoutNoData);
		text_moments_new_msg_count = (TextView) findViewById(R.id.text_moments_new_msg_count);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new DivItemDecoration(2, true));
		recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
	}

	private void readyRefresh() {
		recyclerView.getSwipeToRefresh().post(new Runnable() {

			@Override
			public void run() {
				recyclerView.setRefreshing(true);
				if (isFirst) {
					if (role != null && role.getUserType() != 2) {
						getClassList();
					} else {
						onRefresh();
					}
				} else {
					classlist = ShareData.getInstance().getmTeacherClass();
					onRefresh();
				}

			}
		});
	}

	private void addListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (editTextBody != null
						&& editTextBody.getVisibility() == View.VISIBLE) {
					updateEditTextBodyVisible(View.GONE);
				}
				finish();
			}
		});
		recyclerView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the reply box is open, the first touch on the list only closes it and is
				// consumed, so it does not scroll or click.
				if (editTextBody.getVisibility() == View.VISIBLE) {
					updateEditTextBodyVisible(View.GONE);
					return true;
				}
				return false;
			}
		});

		recyclerView.setRefreshListener(this);
		recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		recyclerView.setupMoreListener(this, 1);

		
		commentSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 发布评论
				content = editText.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(ClassCircleHomeActivity.this, "评论内容不能为空...",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// commentConfig is set in onItemButtonClick, which is the only way the send button
				// becomes visible.
				if (commentConfig.commentType == CommentConfig.Type.PUBLIC) {
					commentListBean = PublicDataUtils.createPublicComment(content);
				} else if (commentConfig.commentType == CommentConfig.Type.REPLY) {
					commentListBean = PublicDataUtils.createReplyComment(commentConfig.replyUser, content);
				}
				sendComment();
			}
		});
		
		createDynamic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CreateAlbumActivity.class);
				intent.putExtra("classList", (Serializable) classlist);
				startActivityForResult(intent, PUBLISH_REQUEST_CODE);
			}
		});
		
		album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AlbumListActivity.class);
				intent.putExtra("classId", classId);
				intent.putExtra("className", className);
				intent.putExtra("classList", (Serializable) classlist);
				startActivity(intent);
			}
		});
		
		btn_publish_circle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CreateAlbumActivity.class);
				intent.putExtra("classList", (Serializable) classlist);
				startActivityForResult(intent, PUBLISH_REQUEST_CODE);
			}
		});
	}

	public void sendComment() {
		DialogUtil.showProgressDialog(mContext, "发布评论中,请稍后...");
		// A public comment sends reply id 0. A reply sends the id of the comment being answered.
		if (commentConfig.commentType == CommentConfig.Type.PUBLIC) {
			ClassCircleRequestApi.getInstance().addComment(
					ClassCircleHomeActivity.this,
					commentConfig.replyUser.getClassCircleId(), 0,
					content, ClassCircleHomeActivity.this);
		} else {
			ClassCircleRequestApi.getInstance().addComment(
					ClassCircleHomeActivity.this,
					commentConfig.replyUser.getClassCircleId(),
					commentConfig.replyUser.getCommentId(),
					content, ClassCircleHomeActivity.this);
		}
	}

	@Override
	public void onMoreAsked(int i, int i1, int i2) {
		// pullType 2 makes update2loadData append to the list instead of replacing it.
		pullType = 2;// 设置上拉加载更多
		if (adapter != null && adapter.getLastItem() != null) {
			dt = adapter.getLastItem().getPublishTime();
		} else {
			dt = 0;
		}
		// dt is the publish time of the last loaded post and acts as the paging cursor. A value of
		// 0 means nothing is loaded, so paging is stopped instead of requested.
		if (dt > 0) {
			// The 2 second delay applies to loading more, and onRefresh uses the same delay.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getClassCircleList();
				}
			}, 2000);
		} else {
			recyclerView.removeMoreListener();
			recyclerView.hideMoreProgress();
		}

	}

	@Override
	public void onRefresh() {
		// The more-listener is set up again on refresh, so paging works after a previous page came
		// back empty.
		recyclerView.setupMoreListener(this, 1);
		// 重新设置加载更多的监听
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting the cursor to 0 requests the newest page and makes the result replace
				// the list.
				pullType = 1;
				dt = 0;
				getClassCircleList();
			}
		}, 2000);
	}

	// 班级圈日志列表
	public void getClassCircleList() {
		if (pullType == 1) {
			recyclerView.setRefreshing(true);
		}
		List<Integer> list = new ArrayList<>();
		// For userType 2 the id list stays empty and no class list is loaded. The request then
		// carries no class filter.
		if (role != null && role.getUserType() != 2) {
			if (classId == 0) {
				if (classlist != null && classlist.size() > 0) {
					// Index 0 holds the "全部班级" placeholder with id 0, so the loop starts at 1.
					// classId 0 means all real classes are requested.
					for (int i = 1; i < classlist.size(); i++) {
						list.add(classlist.get(i).getId());
					}
				}
			} else {
				list.add(classId);
			}
		}
		ClassCircleRequestApi.getInstance().getClassCircleList(this, list,
				dt, pageSize, this);
	}

	// 我的班级
	public void getClassList() {
		SettingApi.getInstance().getClassList(mContext, this);
	}

	@Override
	public void onGetResult(String response, String code, JSONObject json,
                            int requestType) throws JSONException {
		DialogUtil.closeProgressDialog();
		// Only callbacks with requestType 0 are handled. The response code picks the branch:
		// 120102 is the post list, 120109 is an added comment, and 50001 is the class list.
		if (requestType == 0 && json != null) {
			try {
				if (json.getInt("state") == 1) {
					if ("120102".equals(code)) {
						classCircleDataList = JsonUtil.parseObjectList(json
								.get("classCircleList").toString(),
								ClassCircleData.class);
						update2loadData(classCircleDataList);
					} else if ("120109".equals(code)) {
						ToastUtil.showToast(mContext, json.getString("msg"));
						// The server-assigned id is stored on the local comment.
						// update2DeleteComment later matches on this id.
						commentListBean.setId(json.getInt("id"));
						update2AddComment(commentConfig.circlePosition,
								commentListBean);
						updateEditTextBodyVisible(View.GONE);
					} else if ("50001".equals(code)) {
						// After the class list has loaded once, readyRefresh reuses the cached
						// list from ShareData instead of asking again.
						isFirst = false;
						if (classlist != null) {
							classlist.clear();
						}
						TeacherClassList mToClassList = JsonUtil.parseObject(
								json.toString(), TeacherClassList.class);
						// Without any class the feature cannot be used, so the screen closes.
						if (mToClassList == null
								|| mToClassList.getItems() == null
								|| mToClassList.getItems().size() <= 0) {
							UIUtil.showToast(mContext, "您需要设置所属班级才能使用此功能！");
							finish();
							return;
						}

						// A single class gets no placeholder and no dropdown arrow. The title is
						// then not clickable.
						if (mToClassList != null
								&& mToClassList.getItems().size() > 0
								&& mToClassList.getItems().size() == 1) {
							classlist.addAll(mToClassList.getItems());
							ShareData.getInstance().setmTeacherClass(classlist);
							classId = classlist.get(0).getId();
							className = classlist.get(0).getName();
							curClickPosition = 0;
							tvTitle.setCompoundDrawables(null, null, null, null);
							tvTitle.setOnClickListener(null);
						} else {
							// With several classes, an id-0 "all classes" entry is put first.
							// Index 0 of classlist is therefore never a real class in this branch.
							TeacherClassItem mTeacherClassItem = new TeacherClassItem();
							mTeacherClassItem.setId(0);
							mTeacherClassItem.setName("全部班级");

							mToClassList.getItems().add(0, mTeacherClassItem);
							classlist.addAll(mToClassList.getItems());
							ShareData.getInstance().setmTeacherClass(classlist);
							// Index 1 is the first real class, and it is shown first. This matches
							// the default curClickPosition of 1.
							classId = classlist.get(1).getId();
							className = classlist.get(1).getName();
							if (role != null && role.getUserType() != 2) {
								final Drawable drawableRight = this
										.getResources().getDrawable(
												R.drawable.album_arrow_down);
								drawableRight
										.setBounds(
												0,
												0,
												drawableRight
														.getMinimumWidth(),
												drawableRight
														.getMinimumHeight());
								tvTitle.setCompoundDrawables(null, null,
										drawableRight, null);
								tvTitle.setOnClickListener(this);
							}
						}
						tvTitle.setText(className);
						getClassCircleList();
					}
				} else {
					ToastUtil.showToast(mContext, json.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void update2loadData(List<ClassCircleData> data) {
		recyclerView.setRefreshing(false);
		// For a refresh, an empty result swaps the list for the no-data view, and the adapter is
		// cleared before new data is set.
		if (pullType == 1) {
			if (data == null || data.size() == 0) {//初次加载没有数据
				linearLayoutNoData.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			} else {
				linearLayoutNoData.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
			}
			adapter.clear();
			adapter.setDatas(data,classlist);
		} else if (pullType == 2) {
			// An empty page during load-more ends paging. Non-empty pages are appended to the
			// adapter's own list.
			if (data != null && data.size() > 0) {
				adapter.getDatas().addAll(data);
			} else {
				recyclerView.removeMoreListener();
				recyclerView.hideMoreProgress();
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void update2AddPraise(int circlePosition,
								 UpvoteListBean addItem) {
		if (addItem != null) {
			ClassCircleData dynamicItem = adapter.getDatas().get(
					circlePosition);
			dynamicItem.setUpvoteType(1);
			dynamicItem.getUpvoteList().add(addItem);
			adapter.notifyDataSetChanged();
		}
	}

	public void update2AddComment(int circlePosition ,
								  CommentListBean commentListBean) {
		if (commentListBean != null) {
			ClassCircleData dynamicItem = adapter.getDatas().get(
					circlePosition);
			dynamicItem.getCommentList().add(commentListBean);
			adapter.notifyDataSetChanged();
		}
		editText.setText("");
	}

	public void update2DeleteComment(int circlePosition,int id) {
		ClassCircleData dynamicItem = adapter.getDatas().get(circlePosition);
		List<CommentListBean> commentsList = dynamicItem.getCommentList();
		// Only the first comment with the matching id is removed, and the loop stops there.
		for (int i = 0; i < commentsList.size(); i++) {
			if (id == commentsList.get(i).getId()) {
				commentsList.remove(i);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	public void updateEditTextBodyVisible(int visibility) {
		editTextBody.setVisibility(visibility);
		// Measuring happens on both show and hide so the offsets are current before the keyboard
		// listener scrolls.
		measureCircleItemHighAndCommentItemOffset();
		if (View.VISIBLE == visibility) {
			editText.requestFocus();
			KeyboardUtility.showSoftInput(editText.getContext(), editText);
		} else if (View.GONE == visibility) {
			KeyboardUtility.hideSoftInput(editText.getContext(), editText);
		}
	}

	// 点击评论或回复，显示输入框
	@Override
	public void onItemButtonClick(final CommentConfig config) {
		commentConfig = config;

		if (commentConfig.commentType == CommentConfig.Type.REPLY) {
			editText.setHint("回复" + commentConfig.replyUser.getName() + ":");
		}

		updateEditTextBodyVisible(View.VISIBLE);
	}

	private void measureCircleItemHighAndCommentItemOffset() {
		if (commentConfig == null) {
			return;
		}

		int firstPosition = layoutManager
				.findFirstVisibleItemPosition();
		// getChildAt takes an index among attached children, not an adapter position, so the first
		// visible position is subtracted. If the post is off screen the result is null and the
		// previous height is kept.
		View selectCircleItem = layoutManager
				.getChildAt(commentConfig.circlePosition
						- firstPosition);

		if (selectCircleItem != null) {
			selectCircleItemH = selectCircleItem.getHeight();
		}

		// selectCircleItem is dereferenced here, so a reply expects the chosen post to be on
		// screen.
		if (commentConfig.commentType == CommentConfig.Type.REPLY) {
			// 回复评论的情况
			CommentListView commentLv = (CommentListView) selectCircleItem
					.findViewById(R.id.commentList);
			if (commentLv != null) {
				// 找到要回复的评论view,计算出该view距离所属动态底部的距离
				View selectCommentItem = commentLv
						.getChildAt(commentConfig.commentPosition);
				if (selectCommentItem != null) {
					// 选择的commentItem距选择的CircleItem底部的距离
					selectCommentItemOffset = 0;
					View parentView = null;
					// The loop walks up from the comment view toward the post view. At each level
					// it adds the parent height minus the child's bottom, so the sum is the
					// comment's distance above the post's bottom edge.
					do {
						int subItemBottomThisRowTop = selectCommentItem
								.getBottom();
						parentView = (View) selectCommentItem.getParent();
						if (parentView != null) {
							int subItemHeightThisRowBottom = parentView
									.getHeight();
							selectCommentItemOffset += (subItemHeightThisRowBottom - subItemBottomThisRowTop);
							selectCommentItem = parentView;
						}
					} while (parentView != null
							&& parentView != selectCircleItem);
				}
			}
		}
	}

	/**
	 * 设置键盘的监听
	 */
	private void setViewTreeObserver() {
		bodyLayout = (RelativeLayout) findViewById(R.id.bodyLayout);
		final ViewTreeObserver swipeRefreshLayoutVTO = bodyLayout
				.getViewTreeObserver();
		swipeRefreshLayoutVTO
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						bodyLayout.getWindowVisibleDisplayFrame(r);
						int statusBarH = getStatusBarHeight();// 状态栏高度
						int screenH = bodyLayout.getRootView().getHeight();
						// Pinning the top to the status bar height keeps the visible-frame height
						// on one basis, whether or not the window frame already excludes the
						// status bar.
						if (r.top != statusBarH) {
							r.top = statusBarH;
						}
						// The keyboard height is the root view height minus the visible frame. For
						// example, a 1920 px root with r.bottom 1100 and r.top 75 gives 1920 -
						// (1100 - 75) = 895 px.
						int keyboardH = screenH - (r.bottom - r.top);
						// Scrolling the list below triggers another global layout pass. Returning
						// when the height is unchanged stops that pass from reacting again.
						if (keyboardH == currentKeyboardH) {// 有变化时才处理，否则会陷入死循环
							return;
						}
						currentKeyboardH = keyboardH;
						screenHeight = screenH;// 应用屏幕的高度
						editTextBodyHeight = editTextBody.getHeight();
						messageToastHeight = layoutHead.getHeight();
						// A difference under 150 px is treated as no keyboard, which covers
						// navigation or status bar leftovers. The reply box is hidden then.
						if (keyboardH < 150) {// 说明是隐藏键盘的情况
							updateEditTextBodyVisible(View.GONE);
							return;
						}
						// 偏移listview
						if (layoutManager != null && commentConfig != null) {
							layoutManager
									.scrollToPositionWithOffset(
											commentConfig.circlePosition,
											getListViewOffset(commentConfig));
						}
					}
				});
	}

	/**
	 * 设置评论时recylerview的偏移距离，这里根据recylerview距离顶部layout的距离加偏移距离
	 *
	 * @param config
	 * @return
	 */
	private int getListViewOffset(CommentConfig config) {
		if (config == null) {
			return 0;
		}
		int listViewOffset = 0;
		// The offset is the space left above the reply box. For example, 1920 screen - 400 item -
		// 895 keyboard - 120 input box - 100 title = 405 px from the top. When the new-message bar
		// is showing, its height is subtracted too.
		if (unreadMsgList != null && unreadMsgList.size() > 0) {//有消息
			// 偏移的位置：listview的高度-选择的动态的高度-键盘的高度
			listViewOffset = screenHeight - selectCircleItemH
					- currentKeyboardH - messageToastHeight
					- editTextBodyHeight
					- topTitle.getHeight();
		} else {//没有消息
			// 偏移的位置：listview的高度-选择的动态的高度-键盘的高度
			listViewOffset = screenHeight - selectCircleItemH
					- currentKeyboardH
					- editTextBodyHeight
					- topTitle.getHeight();
		}
		// A reply to a comment pushes the post further down by the distance from that comment to
		// the post's bottom. This keeps the replied comment, not only the post, above the
		// keyboard.
		if (config.commentType == CommentConfig.Type.REPLY) {
			// 回复评论的时候，我们需要再偏移回复框的高度
			listViewOffset += selectCommentItemOffset;
		}
		return listViewOffset;
	}

	private int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public void onEventMainThread(Event.ItemListEvent event) {
		executeQueryDBTask();
	}

	private void executeQueryDBTask() {
		QueryTask queryTask = new QueryTask("onEventMainThread") {

			@Override
			public void doTask(Object arg) {
				// This runs on the scheduler's task thread. The UI update is passed through the
				// handler so it happens on the main thread.
				unreadMsgList = msgDBHelper.queryClassCircleMsgNew1(1);//查询所有的未读信息
				handler.sendEmptyMessage(1);
			}
		};

		TaskScheduler.getInstance().execute(queryTask);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is the only one sent, after the unread query finishes.
			if (msg.what == 1) {
				showNewMsgRedPoint(unreadMsgList);
			}
			super.handleMessage(msg);
		};
	};

	public void showNewMsgRedPoint(List<SendGroupsMsgBean> list) {
		if (list != null && list.size() > 0) {
			layoutHead.setVisibility(View.VISIBLE);
			text_moments_new_msg_count.setText(list.size()+"条新消息");
			layoutHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, NewsMessageListActivity.class);
					intent.putExtra("flag", "home");
					mContext.startActivity(intent);
				}
			});
		} else {
			layoutHead.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The event subscription lives only while the screen is resumed, and it is paired with
		// register in onResume.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
		// The unread count is queried again on every resume, so the badge reflects messages read
		// elsewhere.
		executeQueryDBTask();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open reply box first, and only a later press leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (editTextBody != null
					&& editTextBody.getVisibility() == View.VISIBLE) {
				updateEditTextBodyVisible(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_title) {
			setClickDrawable(v);
		}
	}

	private void setClickDrawable(View v) {
		showOperationPanle(v, curClickPosition);

	}

	/**
	 * 条件选择的view
	 *
	 * @param v
	 * @param position
	 */
	private void showOperationPanle(View v, int position) {
		// With one class there is no chooser. The title is reset and that class is reloaded.
		if (classlist != null && classlist.size() > 0
				&& classlist.size() == 1) {
			tvTitle.setText(className);
			tvTitle.setCompoundDrawables(null, null, null, null);
			tvTitle.setOnClickListener(null);
			getClassCircleList();
		} else {
			// The popup is built once and reused. Later opens only refresh the adapter data and
			// the selected position.
			if (popupWindow == null) {
				LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View popuview = mLayoutInflater.inflate(
						R.layout.activity_choose_class_popu, null);
				// 重新设置position
				gridView = (GridView) popuview.findViewById(R.id.choose_class_gridView);
				if (moreAdapter == null) {
					moreAdapter = new MoreGradeAdapter(ClassCircleHomeActivity.this, classlist, position);
					gridView.setAdapter(moreAdapter);
				} else {
					moreAdapter.setData(classlist, position);
				}

				// 设置宽高
				popupWindow = new PopupWindow(popuview, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				// 设置允许在外点击消失
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				ColorDrawable dw = new ColorDrawable(0xb0000000);
				popupWindow.setBackgroundDrawable(dw);
				popuview.setOnTouchListener(new View.OnTouchListener() {

					// Any touch on the popup's own view dismisses it and is consumed.
					public boolean onTouch(View v, MotionEvent event) {
						// 这里如果返回true的话，touch事件将被拦截
						// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss

						popupWindow.dismiss();
						return true;
					}
				});
			} else {
				if (moreAdapter == null) {
					moreAdapter = new MoreGradeAdapter(ClassCircleHomeActivity.this, classlist, position);
					gridView.setAdapter(moreAdapter);
				} else {
					moreAdapter.setData(classlist, position);
				}
			}
			// Opening the popup flips clickTag, and dismissing flips it back. The arrow therefore
			// points up while open and down when closed.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					Drawable drawableRight = null;
					if (clickTag == 0) {// 适配图标大小
						drawableRight = getResources().getDrawable(
								R.drawable.album_arrow_up);
						clickTag = 1;
					} else {
						drawableRight = getResources().getDrawable(
								R.drawable.album_arrow_down);
						clickTag = 0;
					}
					drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
					tvTitle.setCompoundDrawables(null, null, drawableRight, null);
					popupWindow.dismiss();
				}
			});
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// The chosen position is kept so the next open highlights it. Position 0 is
					// the "all classes" entry with id 0.
					curClickPosition = position;
					// 设置选择行
					moreAdapter.setSelection(position);
					moreAdapter.notifyDataSetChanged();
					classId = moreAdapter.getItem(position).getId();
					className = moreAdapter.getItem(position).getName();
					Drawable drawableRight = ClassCircleHomeActivity.this
							.getResources().getDrawable(R.drawable.album_arrow_down);
					drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
					tvTitle.setCompoundDrawables(null, null, drawableRight, null);
					tvTitle.setText(className);
					popupWindow.dismiss();
					pullType = 1;
					dt = 0;
					getClassCircleList();
				}

			});
			// The x offset is derived from the popup's width, which is FILL_PARENT here.
			int xPos = (popupWindow.getWidth() - 50);
			popupWindow.showAsDropDown(v, xPos, 20);
			Drawable drawableRight = null;
			if (clickTag == 0) {// 适配图标大小
				drawableRight = getResources().getDrawable(R.drawable.album_arrow_up);
				clickTag = 1;
			} else {
				drawableRight = getResources().getDrawable(R.drawable.album_arrow_down);
				clickTag = 0;
			}
			drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
			tvTitle.setCompoundDrawables(null, null, drawableRight, null);
		}

	}

	@Override
	public void addFavort(int circlePosition) {
		UpvoteListBean addItem = PublicDataUtils
				.createCurUserFavortItem();
		update2AddPraise(circlePosition, addItem);
	}

	@Override
	public void deleteFavort(int circlePosition, final String userId) {
		ClassCircleData dynamicItem = adapter.getDatas().get(circlePosition);
		// 删除点赞
		List<UpvoteListBean> favortsList = dynamicItem.getUpvoteList();
		for (int i = 0; i < favortsList.size(); i++) {
			// Upvote user ids are compared as strings, and only the first match is removed.
			boolean flag = userId.equals(String.valueOf(favortsList.get(i).getUserId()));
			if (flag) {
				favortsList.remove(i);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void deleteCircle() {
		// After a post is deleted the whole list is reloaded through the same path as the first
		// load.
		readyRefresh();
	}

	@Override
	public void onDeleteItemButtonClick(final int position, final int id) {
		DialogUtil.showProgressDialog(mContext, "\u6b63\u5728\u5220\u9664\u8bc4\u8bba\uff0c\u8bf7\u7a0d\u5019...");
		ClassCircleRequestApi.getInstance().deleteComment(mContext,id, new IApiCallBack() {
				@Override
				public void onGetResult(String response, String code, JSONObject json,
						int requestType) throws JSONException {
					DialogUtil.closeProgressDialog();
					if(code.equals("120110"))
					{
						Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
						update2DeleteComment(position, id);
					}
				}
			});
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent always reloads from the newest page.
		pullType = 1;
		dt = 0;
		className = intent.getStringExtra("className");
		curClickPosition = intent.getIntExtra("clickPosition", 0);
		List<Integer> classIdList = (List<Integer>) intent.getSerializableExtra("classIdList");
		// Two or more class ids, or no name, mean the "all classes" view. In that case classId 0
		// and position 0 select the placeholder.
		if (TextUtils.isEmpty(className) || (classIdList != null && classIdList.size() >= 2)) {
			className = "全部班级";
			classId = 0;
			curClickPosition = 0;
		} else {
			if (role != null && role.getUserType() != 2) {
				if (classIdList != null && classIdList.size() > 0) {
					classId = classIdList.get(0);
					curClickPosition = 0;
				}
			}
		}
		tvTitle.setText(className);
		getClassCircleList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result that carries data is used, whatever the resultCode.
		if (requestCode == PUBLISH_REQUEST_CODE && data != null) {
			className = data.getStringExtra("className");
			curClickPosition = data.getIntExtra("clickPosition", 0);
			List<Integer> classIdList = (List<Integer>) data.getSerializableExtra("classIdList");
			if (TextUtils.isEmpty(className) || (classIdList != null && classIdList.size() >= 2)) {
				className = "全部班级";
				classId = 0;
				curClickPosition = 0;
			} else {
				if (role != null && role.getUserType() != 2) {
					if (classIdList != null && classIdList.size() > 0) {
						classId = classIdList.get(0);
						if (classlist != null && classlist.size() > 0) {
							// There is no break, so if an id appears more than once the last match
							// sets the name and position.
							for (int i = 0; i < classlist.size(); i++) {
								if (classId == classlist.get(i).getId()) {
									className = classlist.get(i).getName();
									curClickPosition = i;
								}
							}
						}
					}
				}
			}
			tvTitle.setText(className);
			pullType = 1;
			dt = 0;
			getClassCircleList();
		}
	}
}
