/*
 * Shows one campus post in detail with its paged comment list, and lets the user like, comment on,
 * delete, copy and favorite the post or open its images. The post arrives as an intent extra;
 * onCreate reads it, builds a list header holding the post, then requests comments. Every server
 * reply comes back through onGetResult, which dispatches on the result code. Comment-list replies
 * merge into the comments list shared with the adapter, and a Handler applies count changes and
 * list redraws. On leaving, the post and a comment count are returned to the caller through
 * setResult.
 */
package cn.teltaren.xxt.ui.dynamic;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.copy.ClipboardManagerUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.util.PopupWindowUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.emoji.EmojiConversionUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.DynamicCommetsAdapter;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.FavoriteDialogActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.image.ImagePagerActivity;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.common.adapter.MyGridAdapter;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.widget.CommentPopupWindow;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import homecircles.cn.teltaren.xxt.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack, AdapterView.OnItemClickListener {
	private ImageView back;
	private ImageView shareIv;
	private ImageView praiseIv;
	private PullToRefreshListView lv = null;
	private ListView listView;
	/**
	 * Backing list shared by reference with the adapter; onGetResult merges into it in place and
	 * then redraws it through handler message 2. While isEmpty is true it holds a single
	 * placeholder with id -1.
	 */
	private List<CampusNewsComment> comments = new ArrayList<CampusNewsComment>();
	/**
	 * Last page parsed from the server, already filtered and sorted newest first before it is
	 * merged into comments.
	 */
	private List<CampusNewsComment> news = null;
	private DynamicCommetsAdapter adapter = null;

	private TextView titleTv;
	CampusNews campusNews;
	/**
	 * 正在删除的动态
	 */
	CampusNews deleteCampusNews;
	CommentPopupWindow menuWindow;
	/**
	 * Options for the long-press dialog on the post text; index 0 copies the text.
	 */
	private String[] items = new String[] { "复制" };

	private CircleImageView smartImageView;
	private TextView teachName;
	private TextView content;
	private TextView likeCount;

	/**
	 * There are two count labels: commentCount shows how many comments are loaded into the list,
	 * while commentCount1 holds the running total that the handler adjusts and that back
	 * navigation returns as count.
	 */
	public TextView commentCount;
	public TextView commentCount1;
	private TextView date;

	private TextView deleteTv;

	private LinearLayout priaise;
	private LinearLayout comment;

	NoScrollGridView gridView;
	LinearLayout llImages;

	private TextView sendTv;
	private EditText commentEt;
	/**
	 * Read once when the activity is constructed, then compared with the post's author id to
	 * decide whether the delete label shows text.
	 */
	private int userId = BaseApplication.getRole().getUserId();
	/**
	 * Page size passed with every comment-list request.
	 */
	int size = 15;

	/**
	 * Selects the request shape in getCommentList and the merge rule in onGetResult: -1 is the
	 * first load, 0 prepends newer comments and 1 appends older ones. The field keeps its last
	 * value, so a later reload reuses that mode.
	 */
	public int isRefresh = -1;
	/** 评论数量 **/
	private int commentsize = 0;
	// 分享

	private PopupWindow mPopupWindow;
	/**
	 * Labels for the more-menu popup; initView creates the list and iniData fills it, which must
	 * happen before initPopupWindow builds the popup from it.
	 */
	List<String> mMoreList;
	private static final int COLUMN_NUM = 3;
	/**
	 * True while comments holds only the -1 placeholder; the next non-empty page then clears it
	 * out instead of merging.
	 */
	private boolean isEmpty = false;

	@SuppressWarnings("deprecation")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 点击删除一条评论
			case 1:
				// Decrements the total label but never below zero: "3" becomes "2", and "0" stays
				// "0".
				String count = commentCount1.getText().toString();
				if (Integer.valueOf(count) >= 1) {
					commentCount1
							.setText((Integer.valueOf(count) - 1) + "");
				} else {
					commentCount1.setText("0");
				}
				break;
			// 刷新评论列表
			case 2:
				LogUtil.showLog(
						"refesh",
						comments.size() > 0 ? comments.get(0).getContent()
								+ "wowowo" : "woshinull");
				// Hands the same comments list back to the adapter before redrawing, so in-place
				// merges become visible.
				adapter.setList(comments);
				adapter.notifyDataSetChanged();
				break;
			
			// 评论添加成功
			case 3:
				// The model count and the total label both move up by one, e.g. 4 becomes 5, so
				// the returned post and the returned count agree.
				campusNews.setCommentCount(campusNews.getCommentCount() + 1);
				LogUtil.showLog("[app]", "评论数为:" + campusNews.getCommentCount());
				commentCount1.setText(Integer.parseInt(commentCount1.getText()
						.toString()) + 1 + "");
				// The sender of this message sets isRefresh to 0 first, so this reload fetches
				// comments newer than the current first item; it runs two seconds later without
				// holding the main thread.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						getCommentList();
					}
				}, 2000);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_detail_activity);

		getData();

		initView();

		iniData();

		init();

		initPopupWindow();

		initListener();

	}

	private void getData() {
		// Every later step dereferences campusNews; commentsize stays 0 if the extra is absent.
		campusNews = (CampusNews) this.getIntent().getSerializableExtra(
				"CampusNews");
		if (campusNews != null) {
			commentsize = campusNews.getCommentCount();
		}
	}

	/**
	 * Routes all header and bottom-bar controls to onClick, which dispatches by view id.
	 */
	private void initListener() {
		back.setOnClickListener(this);
		priaise.setOnClickListener(this);
		comment.setOnClickListener(this);
		deleteTv.setOnClickListener(this);
		sendTv.setOnClickListener(this);
		shareIv.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void iniData() {
		// Cleared first because this also runs again after a favorite toggle, so the menu entry is
		// not added twice.
		mMoreList.clear();
		// Only user types 2 and 3 get the more button, with its single favorite entry; everyone
		// else sees no share icon.
		if (BaseApplication.getRole().getUserType() == 2
				|| BaseApplication.getRole().getUserType() == 3) {
			shareIv.setVisibility(View.VISIBLE);
			shareIv.setBackgroundResource(R.drawable.home_ring_more);
			mMoreList.add("收藏到成长树");
		} else {
			shareIv.setVisibility(View.GONE);
		}

		// Loads comments in whatever mode isRefresh currently holds; on first creation that is -1.
		getCommentList();
	}

	private void init() {
		ImageLoader imageLoader = RequestManager.getImageLoader();

		// The avatar is loaded only when the value is non-empty and UIUtil accepts it as a URL.
		if (!StringUtil.isEmpty(campusNews.getUserThumb())
				&& UIUtil.isUrl(campusNews.getUserThumb())) {
			smartImageView.setImageUrl(campusNews.getUserThumb(), imageLoader);
		}
		teachName.setText(campusNews.getUserName());
		/** 此处隐藏标题栏 **/
		titleTv.setVisibility(View.GONE);
		content.setText("");
		// The emoji converter returns a list of character sequences, which are appended in order
		// to rebuild the post text.
		ArrayList spannableStringBuilder = EmojiConversionUtil
				.getInstace().convertEmoji(campusNews.getContent());
		for (int i = 0; i < spannableStringBuilder.size(); i++) {
			CharSequence tmpContent = (CharSequence) spannableStringBuilder.get(i);
			content.append(tmpContent);
		}

		// A long press offers a copy dialog that copies the raw post content; returning false
		// leaves the event unconsumed.
		content.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {

							ClipboardManagerUtil.copy(
									campusNews.getContent(), mContext);

							ToastUtil.showToast(mContext, "内容已复制！");
						}
					}
				});
				builder.create().show();
				return false;
			}
		});

		likeCount.setText(campusNews.getLikeCount() + "");
		commentCount.setText(campusNews.getCommentCount() + "");
		commentCount1.setText(campusNews.getCommentCount() + "");
		// dt is parsed as a long number, so a non-numeric value throws NumberFormatException here.
		String dt = campusNews.getDt();
		date.setText(DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil
				.getDate(Long.parseLong(dt)))));

		// 图文混合处理
		Collection<Image> mCollection = campusNews.getImages();
		// Original and thumbnail URLs are collected into parallel arrays in iteration order. The
		// grid adapter and the image viewer receive originalUrls, while thumbUrls only supplies
		// the column count in the single-image case.
		if (mCollection != null && mCollection.size() > 0) {
			Iterator<Image> mIterable = mCollection.iterator();
			int sum = mCollection.size();
			final String[] originalUrls = new String[sum];
			String[] thumbUrls = new String[sum];
			int i = 0;
			while (mIterable.hasNext()) {
				Image mImg = mIterable.next();

				thumbUrls[i] = mImg.getThumb();
				originalUrls[i++] = mImg.getOriginal();
			}
			// A single image gets a wrap-content grid with one column. Two or more images fill the
			// width at COLUMN_NUM columns, so five images make a row of three and a row of two.
			if (mCollection.size() == 1) {
				gridView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				gridView.setColumnWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
				gridView.setNumColumns(thumbUrls.length);
			} else {
				gridView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				gridView.setNumColumns(COLUMN_NUM);
			}
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(new MyGridAdapter(originalUrls, this));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					imageBrower(position, originalUrls);
				}
			});
		} else {
			gridView.setVisibility(View.GONE);
		}

		// Each gesture records the mode before requesting, so getCommentList and the reply
		// handling in onGetResult agree on how to merge.
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = 0;
				getCommentList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = 1;
				getCommentList();
			}
		});

	}

	private void initView() {
		// The post fields live in a header view added above the comment rows, so they scroll with
		// the list. The back button, share icon, list and input bar come from the activity layout.
		View listViewHeader = getLayoutInflater().inflate(
				R.layout.dynamic_comment_detail_head, null);
		back = (ImageView) findViewById(R.id.btn_back);
		praiseIv = (ImageView) listViewHeader
				.findViewById(R.id.school_dynamic_praise);
		if (campusNews.getIsLike() == 0) {
			praiseIv.setBackgroundResource(R.drawable.school_dynamic_praise_n);
		} else {
			praiseIv.setBackgroundResource(R.drawable.school_dynamic_praise_s);
		}
		smartImageView = (CircleImageView) listViewHeader
				.findViewById(R.id.school_dynamic_picture);
		teachName = (TextView) listViewHeader
				.findViewById(R.id.school_dynamic_title);
		titleTv = (TextView) listViewHeader
				.findViewById(R.id.school_dynamic_title_text);
		content = (TextView) listViewHeader
				.findViewById(R.id.school_dynamic_content);
		likeCount = (TextView) listViewHeader
				.findViewById(R.id.school_dynamic_praise_number);
		commentCount = (TextView) listViewHeader
				.findViewById(R.id.school_dynamic_comment_number);
		commentCount1 = (TextView) listViewHeader
				.findViewById(R.id.tv_comment_count);
		date = (TextView) listViewHeader.findViewById(R.id.school_dynamic_time);
		gridView = (NoScrollGridView) listViewHeader.findViewById(R.id.gridView);
		deleteTv = (TextView) listViewHeader.findViewById(R.id.tv_delete);
		shareIv = (ImageView) findViewById(R.id.iv_share);
		// Only the author sees the delete label text; for everyone else it is emptied, though
		// initListener still attaches its click listener.
		if (userId == campusNews.getUserId()) {
			deleteTv.setText("删除");
		} else {
			deleteTv.setText("");
		}

		priaise = (LinearLayout) listViewHeader
				.findViewById(R.id.ll_school_dynamic_praise);
		comment = (LinearLayout) listViewHeader
				.findViewById(R.id.ll_school_dynamic_comment);
		llImages = (LinearLayout) listViewHeader
				.findViewById(R.id.album_image_layout);

		lv = (PullToRefreshListView) findViewById(R.id.lv_comment);
		sendTv = (TextView) findViewById(R.id.tv_send);
		commentEt = (EditText) findViewById(R.id.et_comment);
		mMoreList = new ArrayList<String>();
		listView = lv.getRefreshableView();
		// Only pulling from the end is enabled, which fires onPullUpToRefresh to load older
		// comments.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnItemClickListener(this);
		listView.addHeaderView(listViewHeader);

		// The adapter receives the author id, the shared comments list and the handler.
		adapter = new DynamicCommetsAdapter(CommentDetailActivity.this,
				campusNews.getUserId(), comments, handler);
		listView.setAdapter(adapter);
	}

	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		// System back returns the post and the total label. If the label is not an integer, the
		// model's own comment count is sent instead.
		Intent intent = new Intent();
		intent.putExtra("flag", "praise");
		intent.putExtra("campusNews", campusNews);
		try {
			intent.putExtra("count",
					Integer.valueOf(commentCount1.getText().toString()));
		} catch (NumberFormatException e) {
			intent.putExtra("count", campusNews.getCommentCount());
			e.printStackTrace();
		}
		setResult(RESULT_OK, intent);

		finish();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. In the GD package build, liking, commenting and deleting pass the
		// user-level filter first.
		int id = v.getId();
		if (id == R.id.btn_back) {
			Intent intent = new Intent();
			intent.putExtra("flag", "praise");
			intent.putExtra("campusNews", campusNews);
			try {
				// The returned count is the larger of the entry count and the label. Entering with
				// 5 while the label reads 3 returns 5, and a label of 7 returns 7. With an entry
				// count of 0, the label is used as is.
				if (commentsize != 0) {
					if (commentsize >= Integer.valueOf(commentCount1.getText()
							.toString())) {
						intent.putExtra("count", commentsize);
					} else {
						intent.putExtra("count",
								Integer.valueOf(commentCount1.getText()
										.toString()));
					}
				} else {
					intent.putExtra("count",
							Integer.valueOf(commentCount1.getText().toString()));
				}
			} catch (NumberFormatException e) {
				intent.putExtra("count", campusNews.getCommentCount());
				e.printStackTrace();
			}
			setResult(RESULT_OK, intent);
			finish();
		} else if (id == R.id.ll_school_dynamic_praise) {
			if (XXTPackageName.GDXXTPK.equals(pkName)) {
				boolean flag = UserLevelFilterUtil.userLevelFilterGD2to4(this, role);
				if (!flag) {
					return;
				}
			}
			// isLike selects which request is sent; the UI and model only change when the server
			// reply arrives in onGetResult.
			if (campusNews.getIsLike() == 0) {
				sendPraise();
			} else {
				cancalPraise();
			}
		} else if (id == R.id.ll_school_dynamic_comment) {
			if (XXTPackageName.GDXXTPK.equals(pkName)) {
				boolean flag = UserLevelFilterUtil.userLevelFilterGD2to4(this, role);
				if (!flag) {
					return;
				}
			}
			menuWindow = new CommentPopupWindow(this, campusNews);
		} else if (id == R.id.tv_delete) {
			if (XXTPackageName.GDXXTPK.equals(pkName)) {
				boolean flag = UserLevelFilterUtil.userLevelFilterGD2to4(this, role);
				if (!flag) {
					return;
				}
			}
			// The delete request starts only after the user confirms; the deletion result in
			// onGetResult then finishes the activity with flag delete.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("操作提示");
			builder.setMessage("是否删除此动态？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							DialogUtil.showProgressDialog(
									CommentDetailActivity.this, "正在删除动态，请稍候...");
							HomeschooleRequestApi.getInstance()
									.homeschooleDeleteDynamic(
											CommentDetailActivity.this,
											campusNews.getId(), 1,
											CommentDetailActivity.this);
							deleteCampusNews = campusNews;
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
			builder.show();
		} else if (id == R.id.tv_send) {
			// Unlike the other actions, sending is gated by the level filter in every package, not
			// only in GD.
			if (!UserLevelFilterUtil.userLevelFilterGD2to4(this, role)) {
				return;
			}
			//关闭键盘操作
			KeyboardUtility.closeKeyboard(CommentDetailActivity.this);
			
			BaseApplication mAppUtil = (BaseApplication) CommentDetailActivity.this
					.getApplication();
			// Text that the sensitive-word check flags stops the send.
			if (mAppUtil.isContainSensitive(back, commentEt.getText().toString()
					.trim())) {
				return;
			}
			// Only non-blank text is sent, but the untrimmed text goes to the server; blank input
			// just shows a toast.
			if (commentEt.getText().toString() != null
					&& !StringUtil.isEmpty(commentEt.getText().toString()
							.trim())
					&& commentEt.getText().toString().trim().length() > 0) {
				DialogUtil.showProgressDialog(this, "正在评论，请稍候...");
				DialogUtil.setDialogCancelable(true);
				HomeschooleRequestApi.getInstance().homeschooleSendComment(
						this, campusNews.getId(), 1,
						commentEt.getText().toString(), this);
			} else {
				Toast.makeText(mContext, "评论不能为空!", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.iv_share) {
			// The share icon toggles the more popup, anchored under the share area with a fixed
			// offset.
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				mPopupWindow.showAsDropDown(
						findViewById(R.id.ll_view_share), -160, 8);
			}
		}
	}

	/**
	 * 点赞
	 */
	private void sendPraise() {
		// Progress dialogs here are cancelable, and onGetResult closes any open one on every
		// reply.
		DialogUtil.showProgressDialog(this, "点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		HomeschooleRequestApi.getInstance().homeschoolePraise(this,
				campusNews.getId(), 1, this);
	}

	/**
	 * 点赞取消
	 */
	private void cancalPraise() {
		DialogUtil.showProgressDialog(this, "取消点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		HomeschooleRequestApi.getInstance().homeschooleCancelPraise(this,
				campusNews.getId(), 1, this);
	}

	// 获取评论
	public void getCommentList() {
		// There are three request shapes. -1 passes "0" as the time cursor. 0 passes the newest
		// loaded comment's dt, or "0" if none is loaded, with 1 as the third argument. 1 passes
		// the oldest loaded comment's dt with 2 as the third argument.
		if (isRefresh == -1) {
			HomeschooleRequestApi.getInstance().homeschooleDynamicDetails(this,
					campusNews.getId(), 1, size, "0", 1, this);
		} else if (isRefresh == 0) {
			if (comments.size() > 0) {
				HomeschooleRequestApi.getInstance().homeschooleDynamicDetails(
						this, campusNews.getId(), 1, size,
						comments.get(0).getDt(), 1, this);
			} else {
				HomeschooleRequestApi.getInstance().homeschooleDynamicDetails(
						this, campusNews.getId(), 1, size, "0", 1, this);
			}
		} else if (isRefresh == 1) {
			if (comments.size() > 0) {
				HomeschooleRequestApi.getInstance().homeschooleDynamicDetails(
						this, campusNews.getId(), 2, size,
						comments.get(comments.size() - 1).getDt(), 1, this);
			} else {
				// With nothing loaded there is no cursor for older comments, so this only ends the
				// refresh animation.
				Toast.makeText(this, "没有评论", Toast.LENGTH_SHORT).show();
				lv.onRefreshComplete();
			}
		}
	}

	@Override
	public void onGetResult(String requestId, String resultCode,
			JSONObject resultData, int status) {
		// The progress dialog is closed first for every reply, success or not.
		DialogUtil.closeProgressDialog();
		// Replies are handled only when status is not 1 and data is present; anything else shows a
		// generic error toast.
		if (status != 1 && resultData != null) {
			if (resultCode.equals("10049")) {// 获取评论列表
				// Items are parsed into a LinkedList and entries with status "2" are dropped. The
				// rest are sorted by dt descending, with ties ordered by user name, so index 0 is
				// the newest.
				Type type = new TypeToken<LinkedList<CampusNewsComment>>() {
				}.getType();
				Gson gson = new Gson();
				try {
					// If parsing throws, news keeps its last assignment: the empty list when
					// fromJson fails, or the unfiltered list if the filtering fails.
					news = new ArrayList<CampusNewsComment>();
					news = (List<CampusNewsComment>) gson
							.fromJson(resultData.get("items").toString(), type);
					LinkedList<CampusNewsComment> temp = new LinkedList<CampusNewsComment>();
					for (int i = 0; i < news.size(); i++) {
						if (!news.get(i).getStatus().equals("2")) {
							temp.add(news.get(i));
						}
					}
					news = temp;
					Collections.sort(news,
							new Comparator<CampusNewsComment>() {

								@Override
								public int compare(CampusNewsComment o1,
										CampusNewsComment o2) {
									if (Long.parseLong(o1.getDt()) > Long
											.parseLong(o2.getDt())) {
										return -1;
									} else if (Long.parseLong(o1.getDt()) < Long
											.parseLong(o2.getDt())) {
										return 1;
									} else {
										return o1
												.getUserName()
												.compareTo(o2.getUserName());
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
				// On the first load, an empty page leaves a single placeholder with id -1 so the
				// list has a row, sets the total label to 0 and sets isEmpty.
				if (isRefresh == -1) {
					if (news != null && news.size() > 0) {
						comments.addAll(news);
						commentCount.setText(comments.size() + "");
					} else {
						commentCount1.setText("0");
						isEmpty = true;
						CampusNewsComment comment = new CampusNewsComment();
						comment.setId(-1);
						comments.add(comment);
					}
					handler.sendEmptyMessage(2);
				} else if (isRefresh == 0) {
					if (news != null && news.size() > 0) {
						LogUtil.showLog("refesh", "news==" + news.get(0).getContent());
						// A placeholder list is replaced wholesale rather than merged.
						if (isEmpty) {
							isEmpty = false;
							comments.clear();
							comments.addAll(news);
							String countText = "";
							if (!isEmpty) {
								countText = comments.size() + "";
							} else {
								countText = "0";
							}
							commentCount.setText(countText);
						} else {
							// Inserting from the back of the page at index 0 keeps the page's
							// order ahead of the existing rows: old [c] plus new [a, b] becomes
							// [a, b, c].
							for (int i = news.size() - 1; i >= 0; i--) {
								comments.add(0, news.get(i));

							}
							LogUtil.showLog("refesh",
									"comments===" + comments.get(0).getContent());
							String countText = "";
							if (!isEmpty) {
								countText = comments.size() + "";
							} else {
								countText = "0";
							}
							commentCount.setText(countText);
						}
					}
					handler.sendEmptyMessage(2);
				} else if (isRefresh == 1) {
					// Older comments are appended. The placeholder is cleared only if this page
					// has items; otherwise the label stays 0.
					if (isEmpty) {
						if (news != null && news.size() > 0) {
							isEmpty = false;
							comments.clear();
						}
					}
					comments.addAll(news);
					String countText = "";
					if (!isEmpty) {
						countText = comments.size() + "";
					} else {
						countText = "0";
					}
					commentCount.setText(countText);
					handler.sendEmptyMessage(2);
				}
				// Ends the pull animation whichever mode ran.
				lv.onRefreshComplete();
				
			} else if (resultCode.equals("10045")) {// 点赞
				// A like raises the label by one and copies its value into the model, so the
				// result returned on exit reflects it; the cancel branch below mirrors this with
				// minus one.
				likeCount.setText(Integer.parseInt(likeCount.getText()
						.toString().trim()) + 1 + "");
				campusNews.setLikeCount(Integer.parseInt(likeCount.getText()
						.toString().trim()));
				campusNews.setIsLike(1);
				praiseIv.setBackgroundResource(R.drawable.school_dynamic_praise_s);
			} else if (resultCode.equals("10048")) {// 取消点赞
				likeCount.setText(Integer.parseInt(likeCount.getText()
						.toString().trim()) - 1 + "");
				campusNews.setLikeCount(Integer.parseInt(likeCount.getText()
						.toString().trim()));
				campusNews.setIsLike(0);
				praiseIv.setBackgroundResource(R.drawable.school_dynamic_praise_n);
			} else if (resultCode.equals("10046")) {// 删除动态
				// Deletion returns flag delete with the model's comment count and closes the
				// screen.
				Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("flag", "delete");
				intent.putExtra("count", campusNews.getCommentCount());
				setResult(RESULT_OK, intent);
				finish();

			} else if (resultCode.equals("10043")) {// 发表评论

				try {
					// A state of 1 accepts the comment. The server's msg is shown when present,
					// otherwise a default text, and in both outcomes the input is cleared and the
					// keyboard closed.
					if (resultData.getInt("state") == 1) {
						String msg = resultData.getString("msg");
						Toast.makeText(
								this,
								TextUtils.isEmpty(msg) ? "评论成功！" : msg,
								Toast.LENGTH_SHORT).show();
						isRefresh = 0;
						commentEt.setText(null);
						KeyboardUtility.closeKeyboard(CommentDetailActivity.this);
						handler.sendEmptyMessage(3);
					} else {
						commentEt.setText(null);
						KeyboardUtility.closeKeyboard(CommentDetailActivity.this);
						String msg = resultData.getString("msg");
						Toast.makeText(
								this,
								TextUtils.isEmpty(msg) ? "评论失败！" : msg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (resultCode.equals("100411")) {// 收藏或取消收藏
				try {
					// The favorite flag flips between 0 and 1 only when cmd echoes the same code.
					// iniData then rebuilds the menu and reloads comments in the current mode.
					if (resultData.getInt("cmd") == 100411) {
						if (campusNews.getIsFavorite() == 0) {
							campusNews.setIsFavorite(1);
							Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT)
									.show();
						} else {
							campusNews.setIsFavorite(0);
							Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT)
									.show();
						}

						iniData();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(this, "操作失败，请重试...", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	private void imageBrower(int position, String[] urls) {
		// ImagePagerActivity receives the full array of original URLs and the tapped index.
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	/**
	 * 初始化更多按钮弹出窗口
	 */
	private void initPopupWindow() {
		// Built once from mMoreList as filled by iniData. Every entry opens the favorite dialog
		// for this post with type 3 and an empty title, whichever entry was tapped.
		mPopupWindow = PopupWindowUtil.createPopupView(mContext, pkName,
				mMoreList, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						Intent intent = null;
						int type = (Integer) v.getTag();
						if ( XXTPackageName.GDXXTPK.equals(pkName)) {
							boolean flag = UserLevelFilterUtil.userLevelFilterGD2to4(CommentDetailActivity.this, role);
							if (!flag) {
								return;
							}
						}
						intent = new Intent(CommentDetailActivity.this,
								FavoriteDialogActivity.class);
						intent.putExtra("id", String.valueOf(campusNews.getId()));
						intent.putExtra("type", 3);
						intent.putExtra("title", "");
						intent.putExtra("content", campusNews.getContent());
						startActivity(intent);
					}
				});
	}
}
