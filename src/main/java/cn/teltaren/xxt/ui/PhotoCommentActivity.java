/*
 * Shows the comments on one photo in a pull-to-refresh list and lets the user post a new comment
 * or a reply. Every request goes through ClassAlbumRequestApi with this activity as the callback.
 * The shared flag field records which kind of load is pending, so onGetResult knows whether to
 * close the progress dialog, build a new adapter, replace the rows or prepend to them. A
 * successful post raises the shared UIUtil.commentcount, updates the title and reloads the list
 * with flag 2.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.PhotoCommentAdapter;
import cn.teltaren.xxt.bean.PhotoComment;
import cn.teltaren.xxt.bean.PhotoCommentList;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 图片评论
 * 
 * @ClassName PhotoCommentActivity
 * 
 */
public class PhotoCommentActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack {
	private PullToRefreshListView pullListView;
	private ListView listView;
	private PhotoCommentAdapter adapter;
	private Activity aContext;
	private TextView title;
	/**
	 * Holds only the latest list response: onGetResult clears it before copying each response's
	 * items, so rows never pile up across pages.
	 */
	private final List<PhotoComment> dataList = new ArrayList<PhotoComment>();
	private LinearLayout linear_dataEmpty;
	private ImageView btn_back;
	/**
	 * 图片id
	 */
	private Long photoId;
	/**
	 * Count from the starting intent; it sets the title only at startup, and after a successful
	 * post the title reads UIUtil.commentcount instead.
	 */
	private int commentcount;
	/**
	 * Pending-load kind: 0 is the first load (progress dialog, new adapter), -1 is pull-down, 1 is
	 * pull-up and 2 is the reload after a post.
	 */
	private int flag = 0;
	private EditText comment_et;
	private Button comment_send;
	private LinearLayout comment;
	/** 发送评论命令 **/
	private final int HUIFU = 0;

	/**
	 * Time of the last accepted send, used for the 1500 ms debounce in onClick.
	 */
	private long lastClick;
	public static final String PHOTOID = "photoId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.photo_comment_me);
		// Must run before initview, which puts commentcount in the title, and before getData,
		// which sends photoId.
		getBundle();
		initview();
		initSendCommentView();
		getData(1, 20, "0");

	}

	/** 数据字段 获取图片ID **/
	private void getBundle() {

		// The starting intent must carry extras; getInt returns 0 when "commentcount" is absent.
		photoId = getIntent().getExtras().getLong(PHOTOID);
		commentcount = getIntent().getExtras().getInt("commentcount");

	}

	private class DateComparator implements Comparator<PhotoComment> {
		@Override
		public int compare(PhotoComment a, PhotoComment b) {
			if (Long.parseLong(a.getDt()) < Long.parseLong(b.getDt())) {
				return 1;
			}
			return -1;
		}
	}

	/** 加载数据 **/
	private void getData(int pageCode, int size, String dt) {
		// The progress dialog is shown only for flag 0; pull gestures rely on the list's own
		// refresh animation, and the reply arrives in onGetResult.
		if (flag == 0) {
			DialogUtil.showProgressDialog(this, "加载评论中，请稍候...");
			DialogUtil.setDialogCancelable(true);
		}
		ClassAlbumRequestApi.getInstance().albumCommentList(this, photoId,
				pageCode, size, dt, this);
	}

	/** 初始化先界面 **/
	private void initSendCommentView() {
		comment = (LinearLayout) findViewById(R.id.comment);
	}

	private void initview() {
		aContext = this;
		title = (TextView) findViewById(R.id.title);
		title.setText(String.format(
				getResources().getString(R.string.picture_comment_title_string),
				String.valueOf(commentcount)));
		btn_back = (ImageView) findViewById(R.id.btn_back);
		comment = (LinearLayout) findViewById(R.id.comment);
		comment_et = (EditText) findViewById(R.id.comment_et);
		comment_send = (Button) findViewById(R.id.comment_send);

		comment_send.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		linear_dataEmpty = (LinearLayout) findViewById(R.id.comment_empty);
		pullListView = (PullToRefreshListView) findViewById(R.id.photo_comment_listview);
		listView = pullListView.getRefreshableView();
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// On -1, onGetResult ends the refresh animation and replaces the
						// adapter's items with the pulled-down response.
						flag = -1;
						// dataList.size() is read before the null test, so the null test cannot
						// guard it; with an empty list the first load is repeated instead.
						if (dataList.size() > 0 && dataList != null) {

							// Re-asks for page 1 at the current row count, so a refresh keeps the
							// same number of rows; with 35 rows shown it requests 35.
							getData(1, adapter.getCount(), "0");

						} else {
							flag = 0;
							getData(1, 20, "0");
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						flag = 1;
						if (dataList.size() > 0 && dataList != null) {
							// Pull-up widens the window instead of paging: with 20 rows shown it
							// asks page 1 with size 40, and the reply replaces all rows.
							getData(1, adapter.getCount() + 20, "0");
						}

					}
				});
	}

	/**
	 * Given to the adapter; a message with what 0 carries the PhotoComment being replied to.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				PhotoComment photoComment = (PhotoComment) msg.obj;
				sendcommentcmd(photoComment.getId());
			}
		}

	};

	/**
	 * id 0 comes from the send button; a non-zero id is the comment being answered.
	 */
	private void sendcommentcmd(long id) {
		ClassAlbumRequestApi.getInstance().albumComment(this, photoId,
				comment_et.getEditableText().toString(), id, this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			this.onBackPressed();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		if (v.getId() == R.id.comment_send) {

			if (TextUtils.isEmpty(comment_et.getText().toString().trim())) {
				UIUtil.showToast(aContext, "点评内容不能为空!");
			} else {

				long currentTime = System.currentTimeMillis();
				// Clicks within 1500 ms of the last accepted send are dropped: last send at 10000
				// ms and a click at 11200 ms gives 1200, so it is ignored. The empty-text check
				// runs first, so its toast is never debounced.
				if ((currentTime - lastClick) <= 1500) {
					return;
				}
				lastClick = System.currentTimeMillis();
				sendcommentcmd(0);

			}
		}

	}

	@Override
	public void onGetResult(String httpurl, String apicmd, JSONObject object,
			int id) {

		// A pull-down response ends the refresh animation here and is then parsed below.
		if (flag == -1) {
			pullListView.onRefreshComplete();
		}
		if (flag == 0) {

			DialogUtil.closeProgressDialog();
		}
		// Receives the same items as dataList; used by the prepend paths (flags -1 and 2).
		final List<PhotoComment> list = new ArrayList<PhotoComment>();

		pullListView.onRefreshComplete();

		// Only id 0 with a non-null object is handled; any JSON error below is caught and only
		// printed.
		if (id == 0 && object != null) {

			try {

				/** 获取评论列表 **/
				if (object.getInt("cmd") == 110057
						|| object.getInt("cmd") == 10057) {
					PhotoCommentList photoCommentList = JsonUtil.parseObject(
							object.toString(), PhotoCommentList.class);

					if (photoCommentList != null) {

						ArrayList<PhotoComment> PhotoCommentList = photoCommentList
								.getItems();
						dataList.clear();
						if (PhotoCommentList != null) {
							for (int i = 0; i < PhotoCommentList.size(); i++) {
								PhotoComment photoComment = PhotoCommentList
										.get(i);
								dataList.add(photoComment);
								list.add(photoComment);

							}
							PhotoCommentList.iterator();
						}
					}
					if (flag == 0) {
						adapter = new PhotoCommentAdapter(aContext, photoId,
								mHandler);
						listView.setAdapter(adapter);
						adapter.appendToList(dataList);
						adapter.notifyDataSetChanged();
					} else if (flag == -1) {

						// Clearing first means the prepend leaves the rows in response order.
						adapter.clear();
						adapter.appendToTopList(list);
						adapter.notifyDataSetChanged();
					} else if (flag == 1) {

						adapter.clear();
						adapter.appendToList(dataList);
						adapter.notifyDataSetChanged();
					} else if (flag == 2) {
						// Flag 2 prepends without clearing, so existing rows stay below the newly
						// loaded ones.
						if (adapter == null) {
							adapter = new PhotoCommentAdapter(aContext,
									photoId, mHandler);
							listView.setAdapter(adapter);
						}
						adapter.appendToTopList(list);
						adapter.notifyDataSetChanged();
					}

					// The empty view follows the adapter's row count, not the size of the
					// response.
					if (adapter.getCount() == 0) {
						linear_dataEmpty.setVisibility(View.VISIBLE);
					} else {
						linear_dataEmpty.setVisibility(View.GONE);
					}
				} else if (object.getInt("cmd") == 110058
						|| object.getInt("cmd") == 10058) {
					if (object.getInt("state") == 1) {
						UIUtil.showToast(aContext, "评论成功！");
						// Static counter that lives outside this activity; the title now reads it
						// rather than the local commentcount.
						UIUtil.commentcount += 1;
						title.setText(String
								.format(getResources()
										.getString(
												R.string.picture_comment_title_string),
										String.valueOf(UIUtil.commentcount)));
						this.comment_et.setText("");
						// Set before getData so no progress dialog is shown and the reply takes
						// the prepend branch.
						flag = 2;
						if (adapter == null) {
							adapter = new PhotoCommentAdapter(aContext,
									photoId, mHandler);
							listView.setAdapter(adapter);
						}

						if (adapter.getCount() != 0) {
							// Asks for one more row than shown, keyed on the first row's dt: with
							// 10 rows it requests size 11; an empty adapter falls back to 20 rows
							// with "0".
							getData(1, adapter.getCount() + 1, adapter
									.getFirstItem().getDt());

						} else {

							getData(1, 20, "0");

						}

					} else {
						if (object.has("msg")) {
							ToastUtil.showToast(mContext,
									object.getString("msg"));
						} else {
							ToastUtil.showToast(mContext, "评论失败");
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key finishes with the same slide animation as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
