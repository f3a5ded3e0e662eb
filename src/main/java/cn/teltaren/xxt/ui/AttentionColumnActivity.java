/*
 * Shows one article column: a header with a blurred background, icon, title and description above
 * a list that loads more articles when pulled up, plus a subscribe toggle. onCreate reads the
 * extras and calls initView, which wires the views and listeners and then calls getNewData; its
 * callback fills the header, the button and the articleBeans list that the adapter shows. For
 * signed-in roles, subscribing goes to the server and SubscribeCallBack updates the static
 * isSubscribe. Tourists toggle my_isSubscribe and store the static subscribeCategoryList as JSON
 * in default shared preferences. Leaving returns position and type when a position was passed in.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.ColumnItemAdapter;
import cn.teltaren.xxt.bean.attention.ArticleBean;
import cn.teltaren.xxt.bean.attention.AttentionSubscribeBean;
import cn.teltaren.xxt.bean.attention.CategoryArticleBean;
import cn.teltaren.xxt.bean.attention.CategoryBean;
import cn.teltaren.xxt.http.attention.AttentionRequestApi;
import cn.teltaren.xxt.utils.FastBlur;
import cn.teltaren.xxt.view.ColumnScrollView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 栏目主页
 * 
 */
public class AttentionColumnActivity extends XXTBaseActivity implements OnClickListener {

	/**
	 * Set to this in initView; the request callbacks use it for toasts and progress dialogs.
	 */
	private Context mContext;
	/**
	 * Both come from getDefaultSharedPreferences, so they reach the same store: the key
	 * attention_subscribe_category is read through the first and written through the second.
	 */
	private SharedPreferences preference, preference_category;

	private PullToRefreshListView pullToRefreshListView;
	private ColumnItemAdapter adapter;
	private ListView listView;
	private View linear_empty, layoutHead;

	private FrameLayout frame_imageView;

	private ImageView img_bg_icon;
	private TextView txt_bg_title, txt_title, txt_bg_subTitle, txt_subcrice;
	private ImageView img_back, img_header_bg;
	/**
	 * Height of the header frame, captured in onWindowFocusChanged and used by onScroll as the
	 * fade distance; it is 0 until the window first gains focus.
	 */
	private int height;
	/**
	 * SUBSCRIBE and CANCELSUBSCRIBE serve both as the action code sent to the server and as the
	 * state values written to isSubscribe and type.
	 */
	private static int SUBSCRIBE = 1;
	private static int CANCELSUBSCRIBE = 2;
	private static int SUBSCRIBETYPE = 1;
	/**
	 * Static, so it is shared by every instance of this screen; each server reply to getNewData,
	 * getMoreData or a subscribe request overwrites it.
	 */
	private static int isSubscribe = SUBSCRIBE; // 默认为已订阅

	/**
	 * 栏目ID
	 */
	private long categoryId = 0;
	private long dt = 0;
	private static int PAGESIZE = 10;
	/**
	 * Stays -1 when the caller passed no position extra, and then no result is set on leaving.
	 */
	private int position = -1;
	/**
	 * Returned to the caller as the result extra "type"; it stays 0 if the subscription is never
	 * toggled here.
	 */
	private int type;// 1:订阅 2：取消
	/**
	 * Comes from the isSubscribe extra; it drives the tourist display and toggle and is copied
	 * into myCategoryBean after the first load.
	 */
	private int my_isSubscribe = 0; // 0：未订阅 1：已订阅

	private List<CategoryArticleBean> categoryList = new ArrayList<CategoryArticleBean>(); // 栏目下分组文章
	/**
	 * The same list object is given to the ColumnItemAdapter constructor; both loaders add server
	 * pages to it.
	 */
	private List<ArticleBean> articleBeans = new ArrayList<ArticleBean>(); // 栏目下的所有文章
	/**
	 * Static and public; initView clears it and reloads it from preferences, so it is null when
	 * nothing is stored or the stored JSON fails to parse.
	 */
	public static List<CategoryBean> subscribeCategoryList;// 订阅栏目
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * 2048 bytes, used by copy and by both buffered streams in GetLocalOrNetBitmap.
	 */
	private static int IO_BUFFER_SIZE = 2 * 1024;

	/**
	 * Filled in getNewData's callback; onClick takes its ids for the server request and adds this
	 * object to the tourist list.
	 */
	private CategoryBean myCategoryBean = new CategoryBean();
	
	/**
	 * Remembers which action was requested, so a successful reply can set the button, isSubscribe
	 * and type to match that action.
	 */
	private class SubscribeCallBack implements IApiCallBack {

		private int subscribeType;

		public SubscribeCallBack(int subscribeType) {
			this.subscribeType = subscribeType;
		}

		@Override
		public void onGetResult(String requestTag, String requestUrl,
				JSONObject jsonObject, int resultCode) throws JSONException {
			try {
				// A non-null body with resultCode 0 means the call itself succeeded; state 1 in
				// the body means the action succeeded.
				if (null != jsonObject && resultCode == 0) {
					int state = jsonObject.getInt("state");
					String msg = jsonObject.getString("msg");
					if (1 == state) {
						if (subscribeType == SUBSCRIBE) {
							txt_subcrice.setBackgroundResource(R.drawable.attention_subscribe);
							txt_subcrice.setPadding(20, 8, 20, 8);
							txt_subcrice.setText("已订阅");
							ToastUtil.showToast(mContext, "订阅成功!");
							isSubscribe = SUBSCRIBE;
							type = SUBSCRIBE;
						} else {
							txt_subcrice.setBackgroundResource(R.drawable.btn_subscribe_white_border);
							txt_subcrice.setPadding(20, 8, 20, 8);
							txt_subcrice.setText("订阅");
							ToastUtil.showToast(mContext, "已取消订阅!");
							// Cancelling stores 0, not CANCELSUBSCRIBE; onClick only checks for
							// SUBSCRIBE, so the next tap sends a subscribe request.
							isSubscribe = 0;
							type = CANCELSUBSCRIBE;
						}
					} else {
						// Shows the server's msg, or a generic failure text when msg is empty.
						Toast.makeText(mContext, StringUtil.isEmpty(msg) ? "操作失败！" :msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "网络连接出错，请检查网络...", Toast.LENGTH_SHORT).show();
				}
				DialogUtil.closeProgressDialog();
			} catch (Exception e) {
				// Closing the dialog here as well keeps the one opened in onClick from staying up
				// when getInt or getString throws on a missing key.
				DialogUtil.closeProgressDialog();
				e.printStackTrace();
			}

		}

	}

	/**
	 * 加载栏目信息及第一页文章
	 */
	private void getNewData() {
		// Requests the first page with 1 and 0; getMoreData makes the same call with 2 and a
		// publish time as the cursor.
		AttentionRequestApi.getInstance().getArticleListByCategory(mContext,
				categoryId, 1, 0, PAGESIZE, new IApiCallBack() {

					@Override
					public void onGetResult(String requestTag, String requestUrl,
							JSONObject jsonObject, int resultCode)
							throws JSONException {
						// Closed before any parsing, so the loading dialog from initView goes away
						// whatever the reply contains.
						DialogUtil.closeProgressDialog();
						if (0 == resultCode) {
							try {
								if (1 == jsonObject.getInt("state")) {
									List<ArticleBean> beans = JsonUtil.parseObjectList(jsonObject.get("articles").toString(),ArticleBean.class);
									if(beans != null && beans.size() > 0){
										articleBeans.addAll(beans);
									}else{
										// An empty first page adds the empty-state footer instead
										// of rows.
										listView.addFooterView(linear_empty);
									}
									String categoryName = "";
									String categoryIcon="";
									String categoryBackgroundImg = "";

									// caption, categoryName and isSubscribe are read with get,
									// which throws when the key is missing. The catch below only
									// prints the error, so the header and list stay unfilled. The
									// background and icon keys are optional and default to empty
									// strings.
									String categoryDescribe = jsonObject.get("caption").toString();
									if(jsonObject.has("categoryBackgroundImg")){
										categoryBackgroundImg = jsonObject.get("categoryBackgroundImg").toString();
									}
									if(jsonObject.has("categoryIcon")){
										categoryIcon = jsonObject.get("categoryIcon").toString();
									}
									categoryName = jsonObject .get("categoryName")
											.toString();
									// A value that is not an integer throws NumberFormatException,
									// which the same catch swallows.
									isSubscribe = Integer.parseInt(jsonObject.get("isSubscribe").toString());
									// Only roles outside the tourist case set the button from the
									// server value; tourists keep the display that initView chose
									// from my_isSubscribe.
									if(role != null && (!StringUtil.isEmpty(role.getAccount()) || role.getLevel() != 0 || role.getUserId() != 112)){
										if (isSubscribe == SUBSCRIBE) {
											SUBSCRIBETYPE = SUBSCRIBE;
											txt_subcrice.setBackgroundResource(R.drawable.attention_subscribe);
											txt_subcrice.setPadding(20, 8, 20, 8);
											txt_subcrice.setText("已订阅");
										} else {
											SUBSCRIBETYPE = CANCELSUBSCRIBE;
											txt_subcrice.setBackgroundResource(R.drawable.btn_subscribe_white_border);
											txt_subcrice.setPadding(20, 5, 20, 5);
											txt_subcrice.setText("订阅");
										}
									}
									txt_title.setText(categoryName);
									// Hidden while the header is visible; onScroll shows it once
									// the action bar is mostly opaque.
									txt_title.setVisibility(View.INVISIBLE);
									
									txt_bg_title.setText(categoryName);
									txt_bg_subTitle.setText(categoryDescribe);

									// The background picture is read by the image loader off the
									// UI thread and blurred into the header once it has loaded; a
									// failed read leaves the header as it is.
									Bitmap bt = null;
									if (!categoryBackgroundImg.equals("")) {
										imageLoader.loadImage(categoryBackgroundImg, new SimpleImageLoadingListener() {
											@Override
											public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
												blur(loadedImage, img_header_bg);
											}
										});
									} else {
										// With no background URL, the bundled default drawable is
										// decoded and blurred right away.
										bt = BitmapFactory.decodeResource(getResources(), R.drawable.attention_column_default_bg);
										blur(bt, img_header_bg);
									}
									img_header_bg.setScaleType(ScaleType.FIT_XY);
									if(!categoryIcon.equals("")){
										imageLoader.displayImage(categoryIcon,img_bg_icon,options);
									}else{
										// The same default drawable serves as the icon when the
										// reply has no categoryIcon.
										img_bg_icon.setImageResource(R.drawable.attention_column_default_bg);
									}
									
									myCategoryBean.setCategoryId(categoryId);
									// Uses the intent's my_isSubscribe, not the server's
									// isSubscribe. The count is set to 0.
									myCategoryBean.setIsSubscribe(my_isSubscribe); // 0：未订阅 1：已订阅
									myCategoryBean.setSubscribeCount(0);
									myCategoryBean.setCategoryIcon(categoryIcon);
									myCategoryBean.setCategoryName(categoryName);
									
									adapter.appendToList(articleBeans);
									adapter.notifyDataSetChanged();
								} else {
									String msg = jsonObject.getString("msg");
									ToastUtil.showToast(mContext, msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							ToastUtil.showToast(mContext,R.string.toast_msg_get_fail);
						}
						// Runs on every branch, so the pull indicator is always reset.
						pullToRefreshListView.onRefreshComplete();
					}
				});

	}

	/**
	 * 上拉加载发布时间之后的文章
	 */
	private void getMoreData(long publicDateTime) {
		// Only sends a request when articles exist; onPullUpToRefresh already completes the pull
		// for an empty adapter.
		if(articleBeans.size() > 0){
			AttentionRequestApi.getInstance().getArticleListByCategory(mContext,
					categoryId, 2, publicDateTime, PAGESIZE, new IApiCallBack() {

						@Override
						public void onGetResult(String requestTag, String requestUrl,
								JSONObject jsonObject, int resultCode)
								throws JSONException {
							if (0 == resultCode) {
								try {
									if (1 == jsonObject.getInt("state")) {
										List<ArticleBean> beans = JsonUtil.parseObjectList(jsonObject.get("articles").toString(), ArticleBean.class);
										// A successful but empty page changes nothing. Each
										// non-empty page also refreshes the header texts and the
										// subscribe button from the same reply fields as the first
										// load.
										if (beans != null && beans.size() > 0) {
											articleBeans.addAll(beans);

											String categoryName = "";
											String categoryIcon = "";
											String categoryBackgroundImg = "";

											String categoryDescribe = jsonObject.get("caption").toString();
											if (jsonObject.has("categoryBackgroundImg")) {
												categoryBackgroundImg = jsonObject.get("categoryBackgroundImg").toString();
											}
											if (jsonObject.has("categoryIcon")) {
												categoryIcon = jsonObject.get("categoryIcon").toString();
											}
											jsonObject.get("categoryId").toString();
											categoryName = jsonObject.get("categoryName").toString();
											txt_bg_title.setText(categoryName);
											txt_bg_subTitle.setText(categoryDescribe);
											isSubscribe = Integer.parseInt(jsonObject.get("isSubscribe").toString());
											if(role != null && (!StringUtil.isEmpty(role.getAccount()) || role.getLevel() != 0 || role.getUserId() != 112)){
												if (isSubscribe == SUBSCRIBE) {
													SUBSCRIBETYPE = SUBSCRIBE;
													txt_subcrice.setBackgroundResource(R.drawable.attention_subscribe);
													txt_subcrice.setPadding(20, 5, 20, 5);
													txt_subcrice.setText("已订阅");
												} else {
													SUBSCRIBETYPE = CANCELSUBSCRIBE;
													txt_subcrice.setBackgroundResource(R.drawable.btn_subscribe_white_border);
													txt_subcrice.setPadding(20, 5, 20, 5);
													txt_subcrice.setText("订阅");
												}
											}
											adapter.appendToList(articleBeans);
											adapter.notifyDataSetChanged();
										}

									} else {
										String msg = jsonObject.getString("msg");
										ToastUtil.showToast(mContext, msg);
									}
								} catch (Exception e) {
									pullToRefreshListView.onRefreshComplete();
									e.printStackTrace();
								}
							} else {
								pullToRefreshListView.onRefreshComplete();
								ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
							}

							// Reached on every path, including those that already completed above.
							pullToRefreshListView.onRefreshComplete();

						}
					});
		}

	}

	/**
	 * Draws the source bitmap unscaled at the origin into a bitmap 1/12 the view's width and 1/6
	 * its height, so only that top-left part of the source is used. It blurs the result with
	 * radius 2 and sets it as the view's stretched background. For example, a 720x360 view gives a
	 * 60x60 overlay. A view not yet measured has size 0, and createBitmap then throws
	 * IllegalArgumentException.
	 */
	private void blur(Bitmap bkg, View view) {
		System.currentTimeMillis();
		float radius = 2;

		Bitmap overlay = Bitmap.createBitmap(view.getMeasuredWidth() / 12, view.getMeasuredHeight() / 6, Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		view.setBackground(new BitmapDrawable(getResources(), overlay));
	}

	/**
	 * 获取本地sharedpreference数据
	 */
	private List<CategoryBean> getTouristSubscribeCategory() {
		// Returns null when the key is missing, its value is empty or parsing fails.
		List<CategoryBean> categoryBeans = null;
		String categoryString = preference.getString("attention_subscribe_category", null);
		try {
			if (!StringUtil.isEmpty(categoryString)) {
				categoryBeans = JsonUtil.parseObjectList(categoryString,CategoryBean.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categoryBeans;
	}

	/**
	 * Views must be found before the tourist button setup, and the adapter set before getNewData,
	 * whose callback fills it. The dialog shown at the end is closed in that callback.
	 */
	private void initView() {
		mContext = this;
		preference = PreferenceManager.getDefaultSharedPreferences(this);
		preference_category = PreferenceManager.getDefaultSharedPreferences(this);
		// Cleared before reloading, so no list left in the static field by an earlier instance
		// survives.
		subscribeCategoryList = null;
		subscribeCategoryList = getTouristSubscribeCategory();
		
		options = ImageUtil.getDisplayImageOptions();

		View header = getLayoutInflater().inflate(R.layout.column_pulllistview_header, null);
		linear_empty = getLayoutInflater().inflate(R.layout.column_main_empty, null);

		layoutHead = findViewById(R.id.column_actionBar);
		img_header_bg = (ImageView) header.findViewById(R.id.img_header_bg);
		img_bg_icon = (ImageView) header.findViewById(R.id.img_icon);
		txt_bg_title = (TextView) header.findViewById(R.id.txt_title);
		txt_bg_subTitle = (TextView) header.findViewById(R.id.txt_subtitle);
		frame_imageView = (FrameLayout) header.findViewById(R.id.pulllistview_header);
		img_back = (ImageView) this.findViewById(R.id.img_column_back);
		txt_title = (TextView) findViewById(R.id.txt_column_title);
		txt_subcrice = (TextView) findViewById(R.id.txt_column_subscribe);
		
		// 游客按本地记录显示订阅状态
		if(role == null || (StringUtil.isEmpty(role.getAccount()) && role.getLevel() == 0 && role.getUserId() == 112)){
			if (my_isSubscribe == 1) {
				SUBSCRIBETYPE = SUBSCRIBE;
				txt_subcrice.setBackgroundResource(R.drawable.attention_subscribe);
				txt_subcrice.setPadding(20, 8, 20, 8);
				txt_subcrice.setText("已订阅");
			} else {
				SUBSCRIBETYPE = CANCELSUBSCRIBE;
				txt_subcrice.setBackgroundResource(R.drawable.btn_subscribe_white_border);
				txt_subcrice.setPadding(20, 5, 20, 5);
				txt_subcrice.setText("订阅");
			}
		}
		
		img_back.setOnClickListener(this);
		txt_subcrice.setOnClickListener(this);

		ColumnScrollView scrollView = (ColumnScrollView) findViewById(R.id.scrollview);
		// The action bar starts fully transparent; onScroll raises its alpha.
		layoutHead.setBackgroundColor(Color.argb(0, 49, 132, 202));

		pullToRefreshListView = (PullToRefreshListView) this .findViewById(R.id.column_listview);
		// Only pulling from the end is enabled, so the empty pull-down handler is never triggered.
		pullToRefreshListView.setMode(Mode.PULL_FROM_END);

		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Fetches articles published after the last item shown. A column without articles
				// has none to page from, so the pull only completes.
				if (adapter.getCount() == 0) {
					pullToRefreshListView.onRefreshComplete();
					return;
				}
				ArticleBean b = adapter.getItem(adapter.getCount() - 1);
				long dateTime = b.getPublicDateTime();
				getMoreData(dateTime);
			}

		});

		listView = pullToRefreshListView.getRefreshableView();

		// Added as not selectable before setAdapter. As list position 0, it makes
		// firstVisiblePosition 0 in onScroll mean the header is still on top.
		listView.addHeaderView(header, null, false);
		// Screen width in pixels, handed to the adapter.
		int SWidth = getWindowManager().getDefaultDisplay().getWidth();
		adapter = new ColumnItemAdapter(mContext, SWidth, articleBeans);
		listView.setAdapter(adapter);

		// 监听listView滚动
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				View childAtTop = listView.getChildAt(0);
				if (childAtTop == null) {
					return;
				}
				int firstVisiblePosition = listView.getFirstVisiblePosition();
				// Estimates the scroll distance by assuming every row above has the height of the
				// current top child. For example, position 1 with a 300px child whose top is -150
				// gives scrollY 300 + 150 = 450.
				int firstVisibleHeight = firstVisiblePosition * childAtTop.getHeight();
				int scrollY = -childAtTop.getTop() + firstVisibleHeight;

				if (firstVisiblePosition == 0) {
					layoutHead.setBackgroundColor(Color.argb(0, 49, 132, 202));
				} else if (firstVisiblePosition == 1) {
					// The fade runs over one header height beyond scrollY = height. When differ
					// exceeds height, nothing is set, so the bar keeps its last alpha until
					// position 2 makes it opaque.
					int differ = scrollY - height;
					if (differ <= height) {
						float numberf = 0;
						if (differ > height) {
							numberf = 1;
						} else {
							numberf = (float) differ / height;
						}

						// A cosine ease from 0 to 255. With height 400 and scrollY 450, differ is
						// 50, numberf 0.125, and (1 − cos 0.125π) × 0.5 × 255 ≈ 9.
						int number = (int) ((1 - (float) (Math.cos(numberf * Math.PI))) * 0.5f * 255);
						// Alpha 105 is reached just below numberf 0.45; from there the darker back
						// button and bordered subscribe background are used and the title appears.
						if (number >= 105) {
							img_back.setBackgroundResource(R.drawable.public_btn_back_n);
							txt_subcrice.setBackgroundResource(R.drawable.btn_subscribe_white_border);
							txt_subcrice.setPadding(20, 8, 20, 8);
							txt_title.setVisibility(View.VISIBLE);
						} else {
							img_back.setBackgroundResource(R.drawable.attention_back_icon);
							txt_subcrice.setBackgroundResource(R.drawable.attention_subscribe);
							txt_subcrice.setPadding(20, 8, 20, 8);
							txt_title.setVisibility(View.GONE);
						}
						layoutHead.setBackgroundColor(Color.argb(number, 49, 132, 202));
					}
				} else {
					layoutHead.setBackgroundColor(Color.argb(255, 49, 132, 202));
				}
			}
		});

		DialogUtil.showProgressDialog(mContext,"数据正在加载中....");
		getNewData();
	}

	/**
	 * Writes only the bytes each read returned and stops at end of stream (-1); neither stream is
	 * closed here.
	 */
	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	// 将url图片转化成bitmap形式
	public Bitmap GetLocalOrNetBitmap(String url) {
		Bitmap bitmap = null;
		try {
			BufferedInputStream in = new BufferedInputStream(new URL(url).openStream(), IO_BUFFER_SIZE);

			ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			BufferedOutputStream out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
			copy(in, out);
			out.flush();

			byte[] data = dataStream.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 本地存储：订阅栏目
	 */
	private void storeLocalSharepreference() {
		// Serialises the whole static list and writes it with a synchronous commit, replacing the
		// earlier value.
		String categoryString = JsonUtil.toJSONString(subscribeCategoryList);
		LogUtil.showLog("[app]", "将订阅数据保存在本地：" + categoryString);
		Editor editor = preference_category.edit();
		editor.putString("attention_subscribe_category", categoryString);
		editor.commit();
		DialogUtil.closeProgressDialog();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_column_back) {
			// Builds the same result as onBackPressed.
			if (position >= 0) {
				Intent intent = new Intent();
				intent.putExtra("position", position);
				intent.putExtra("type", type);
				// 设置结果
				setResult(Activity.RESULT_OK, intent);
			}
			finish();
		} else if (v.getId() == R.id.txt_column_subscribe) {
			// Signed-in roles send a one-item list with the category and age-section ids and the
			// device IMEI. The button changes only when SubscribeCallBack gets the reply, and the
			// action is chosen from the static isSubscribe.
			if(role != null && (!StringUtil.isEmpty(role.getAccount()) || role.getLevel() != 0 || role.getUserId() != 112)){
				List<AttentionSubscribeBean> subcribeList = new ArrayList<AttentionSubscribeBean>();
				AttentionSubscribeBean subscribe = new AttentionSubscribeBean();
				subscribe.setAgeSectionId(myCategoryBean.getAgeSectionId());
				subscribe.setCategoryId(myCategoryBean.getCategoryId());
				subcribeList.add(subscribe);

				if (isSubscribe == SUBSCRIBE) {
					DialogUtil.showProgressDialog(mContext,"正在取消订阅...");
					AttentionRequestApi.getInstance().setSubscribeOrUnsubscribe(
							mContext, subcribeList,DeviceUtil.getIMEI(),CANCELSUBSCRIBE, new SubscribeCallBack(CANCELSUBSCRIBE));
				} else {
					DialogUtil.showProgressDialog(mContext,"正在订阅...");
					AttentionRequestApi.getInstance().setSubscribeOrUnsubscribe(
							mContext, subcribeList,DeviceUtil.getIMEI(),SUBSCRIBE, new SubscribeCallBack(SUBSCRIBE));
				}
			}else{
				if(my_isSubscribe == 1){	// 已订阅
					SUBSCRIBETYPE = CANCELSUBSCRIBE;
					txt_subcrice.setBackgroundResource(R.drawable.btn_subscribe_white_border);
					txt_subcrice.setPadding(20, 5, 20, 5);
					txt_subcrice.setText("订阅");
					
					type = 2;
					my_isSubscribe = 0;
					if(subscribeCategoryList != null && subscribeCategoryList.size() > 0){
						for(int i = 0; i < subscribeCategoryList.size(); i++){
							// Every entry whose id equals categoryId is removed before the list is
							// stored.
							if(subscribeCategoryList.get(i).getCategoryId() == categoryId){	// 是否订阅
								subscribeCategoryList.remove(i);
							}
						}
					}
					
					storeLocalSharepreference();
					ToastUtil.showToast(mContext, "已取消订阅!");
					
				}else{
					SUBSCRIBETYPE = SUBSCRIBE;
					txt_subcrice.setBackgroundResource(R.drawable.attention_subscribe);
					txt_subcrice.setPadding(20, 5, 20, 5);
					txt_subcrice.setText("已订阅");
					
					type = 1;	
					my_isSubscribe = 1;
					// 是否订阅
					if(subscribeCategoryList != null){
						for(CategoryBean c : subscribeCategoryList){
							if(c.getCategoryId() == myCategoryBean.getCategoryId()){
								// If the category is already listed, it returns after the button
								// and my_isSubscribe have changed, skipping the store and the
								// toast.
								return;
							}
						}
					
						// When the list is null nothing is added, yet storeLocalSharepreference
						// still runs below.
						subscribeCategoryList.add(myCategoryBean);
					}
					
					storeLocalSharepreference();
					ToastUtil.showToast(mContext, "订阅成功!");
				}
			}
			
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.column_main);
		// The categoryId extra is required: its toString must parse as a long, and missing extras
		// throw here. position and isSubscribe are optional and keep -1 and 0.
		categoryId = Long.parseLong(getIntent().getExtras().get("categoryId").toString());
		if(getIntent().hasExtra("position")){
			position = getIntent().getExtras().getInt("position");
		}
		if(getIntent().hasExtra("isSubscribe")){	// 栏目是否订阅
			my_isSubscribe = getIntent().getExtras().getInt("isSubscribe");
		}
		
		initView();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Read when the window gains focus because layout has finished by then; onScroll needs
			// it as the fade distance.
			height = frame_imageView.getHeight();
		}
	}

	@Override
	public void onBackPressed() {
		// A result is returned only when the caller passed a position; type is 1 after
		// subscribing, 2 after cancelling, 0 if unchanged.
		if (position >= 0) {
			Intent intent = new Intent();
			intent.putExtra("position", position);
			intent.putExtra("type", type);
			// 设置结果
			setResult(Activity.RESULT_OK, intent);
		}
		super.onBackPressed();
	}
}
