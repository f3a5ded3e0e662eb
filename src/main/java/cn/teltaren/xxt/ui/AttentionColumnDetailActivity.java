package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.encryption.Base64Custom;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.attention.ArticleBean;
import cn.teltaren.xxt.bean.attention.ArticleDetailBean;
import cn.teltaren.xxt.bean.attention.AttentionImageBean;
import cn.teltaren.xxt.bean.attention.ColumnArticleCommentBean;
import cn.teltaren.xxt.custominterface.GetEditTextListener;
import cn.teltaren.xxt.db.ArticleDBHelper;
import cn.teltaren.xxt.db.ArticleImagesDBHelper;
import cn.teltaren.xxt.http.attention.AttentionRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.view.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionColumnDetailActivity extends XXTBaseActivity implements View.OnClickListener,
		GetEditTextListener, IApiCallBack {

	/**
	 * Parsed from the intent extra in onCreate; every request, favorite call and child screen
	 * launched from here is keyed by it.
	 */
	private int articleId;
	private TextView img_share, img_save;
	/**
	 * Server-side favorite flag, used only for logged-in roles; set from the article detail and
	 * flipped on each successful collect response.
	 */
	private int favoriteType = 0;// 收藏状态 1,收藏;0未收藏
	private WebView webView_content;
	/**
	 * Starts as an empty bean, so share or local save pressed before the detail arrives reads
	 * empty fields; replaced wholesale when the detail request succeeds.
	 */
	private ArticleDetailBean articleDetail = new ArticleDetailBean();
	private Button btn_comment_num;
	private String articleTitle = "";
	private ImageView img_back;
	private TextView txt_comment;
	/**
	 * Shown on btn_comment_num as "<n>评论"; set from the detail, then incremented locally on a
	 * successful send or an ACTION_COMMENT broadcast instead of being refetched.
	 */
	private long commentCount = 0;
	private ProgressBar pb;
	/**
	 * Local-database favorite flag, used when the role check in onClick fails; recomputed from
	 * ArticleDBHelper every time the detail loads.
	 */
	private int type = 1;// 1,未存储，点击即是收藏;0存储
	private View linear_empty_view;
	private TextView txt_once_again;
	public static final String REFRESH_ATTENTION_LIST = "REFRESH_ATTENTION_LIST";
	/**
	 * Local broadcast action that, when received, counts one more comment for this article.
	 */
	private static String ACTION_COMMENT = "cn.teltaren.xxt.ui.attention.column.comment";

	private String packageName;
	/** 广播接收器 **/
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only ACTION_COMMENT is in the filter, but the action is still checked before the
			// count is bumped.
			String action = intent.getAction();
			if (action.equals(ACTION_COMMENT)) {
				commentCount += 1;
				// The Thread is only handed to runOnUiThread as a Runnable and is never started,
				// so run() executes on the UI thread.
				runOnUiThread(new Thread() {
					public void run() {
						btn_comment_num.setText(commentCount + "评论");
					}
				});
			}
		}
	};

	/** 处理 **/
	private final class MyHandler extends Handler {

		/**
		 * Created with no Looper argument, so it is bound to the thread that builds the activity,
		 * the main thread; passed to the comment dialog in setData.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A message with this code resets the comment prompt to its placeholder, clearing any
			// "[草稿]" draft shown there.
			case 0x1234:
				txt_comment.setText("说两句吧");
				break;

			default:
				break;
			}
		}
	}

	private MyHandler handler = new MyHandler();

	/**
	 * 添加或删除收藏
	 * @param favoriteType 1 添加, 2 删除
	 */
	private void addOrDeleteCollect(int favoriteType) {
		// Sends the device IMEI along with the request; the answer comes back to onGetResult under
		// the result code "200115".
		AttentionRequestApi.getInstance().addOrDeleteCollect(mContext, articleId, favoriteType,
				DeviceUtil.getIMEI(), this);
	}

	/**
	 * Taken from the "flag" intent extra; it shows or hides the add-class button and changes which
	 * screen the comment-count button opens.
	 */
	private boolean flag = false;

	private void findViewById() {
		pb = (ProgressBar) findViewById(R.id.progressbar);
		img_back = (ImageView) findViewById(R.id.img_back);
		btn_comment_num = (Button) findViewById(R.id.comment_num);
		Button btn_add_class = (Button) findViewById(R.id.btn_add_calss);
		txt_comment = (TextView) findViewById(R.id.txt_comment);
		img_share = (TextView) findViewById(R.id.img_share);
		img_save = (TextView) findViewById(R.id.img_save);
		webView_content = (WebView) findViewById(R.id.webview_content);
		linear_empty_view = findViewById(R.id.linear_empty_view);
		txt_once_again = (TextView) findViewById(R.id.txt_once_again);
		flag = getIntent().getBooleanExtra("flag", false);
		if (flag) {
			btn_add_class.setVisibility(View.VISIBLE);
		} else {
			btn_add_class.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a JSON object of the current role's fields and hands it to the page by calling its
	 * getAppUserInfo JavaScript function. Both branches of the join-id test put the same keys,
	 * with values stringified through +"" and type always 1. isInstalledApp is 1 or 0, and any
	 * exception is only logged.
	 */
	public static void getAppUserInfo(Context context,WebView web){
		// 1 是已经安装
		int isInstalledApp = IntentUtil.haveInstallApp2(context, context.getPackageName()) ? 1 : 0;
		try {
				JSONObject json=new JSONObject();
				if(BaseApplication.getRole().getJoinId() != -1){
					json.put("userId", BaseApplication.getRole().getUserId()+"");
					json.put("grades", BaseApplication.getRole().getGradebank()+"");
					json.put("cityId",BaseApplication.getRole().getAreaAbb()+"");
					json.put("role", BaseApplication.getRole().getUserType()+"");
					json.put("type", 1);
					json.put("school", BaseApplication.getRole().getSchoolName()+"");
					json.put("schoolId", BaseApplication.getRole().getSchoolId()+"");
					json.put("accountId", BaseApplication.getRole().getAccountId()+"");
					json.put("studentId", BaseApplication.getRole().getStudentId()+"");
				}else{
					json.put("userId", BaseApplication.getRole().getUserId()+"");
					json.put("grades", BaseApplication.getRole().getGradebank()+"");
					json.put("cityId",BaseApplication.getRole().getAreaAbb()+"");
					json.put("type", 1);
					json.put("role", BaseApplication.getRole().getUserType()+"");
					json.put("school", BaseApplication.getRole().getSchoolName()+"");
					json.put("schoolId", BaseApplication.getRole().getSchoolId()+"");
					json.put("accountId", BaseApplication.getRole().getAccountId()+"");
					json.put("studentId", BaseApplication.getRole().getStudentId()+"");
					
				}
				json.put("isInstalledApp", isInstalledApp);//是否安装家校通的app

				// The JSON text is inlined as a JavaScript object literal, so the page function
				// receives an object rather than a string.
				web.loadUrl("javascript:getAppUserInfo("+json.toString()+")");
		}catch (Exception e) {
			LogUtil.showLog(BrowserActivity.class.getName(), e.toString());
		}
	}
	
	private void initView() {
		img_back.setOnClickListener(this);
		img_share.setOnClickListener(this);
		img_save.setOnClickListener(this);
		btn_comment_num.setOnClickListener(this);
		txt_once_again.setOnClickListener(this);
		txt_comment.setOnClickListener(this);
		// Long press always opens the new-comment list, whatever commentCount is. Returning false
		// leaves the long press unconsumed, so the ordinary click handler for the same button also
		// runs when the finger lifts.
		btn_comment_num.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Intent intent = new Intent(AttentionColumnDetailActivity.this,
						AttentionColumnNewCommentActivity.class);

				Bundle bundle = new Bundle();
				bundle.putLong("articleId", articleId);
				intent.putExtras(bundle);

				startActivity(intent);
				return false;
			}
		});

		WebSettings webSettings = webView_content.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(false);
		webSettings.setBlockNetworkImage(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, letting http resources load inside
			// https articles.
			webSettings.setMixedContentMode(0);
		}
		webView_content.requestFocus();
		// Removes the bridge objects that some older WebView builds register by default, so the
		// page sees only what this activity passes to it.
		webView_content.removeJavascriptInterface("searchBoxJavaBridge_");
		webView_content.removeJavascriptInterface("accessibility");
		webView_content.removeJavascriptInterface("accessibilityTraversal");

		// 启用支持插件
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 提高渲染优先级
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView_content.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 and is never shown again, so later page loads in this
				// WebView show no progress.
				pb.setProgress(newProgress);
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView_content.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				// Closes the "正在加载数据..." dialog opened before the detail request once the article
				// page has rendered.
				DialogUtil.closeProgressDialog();
				super.onPageFinished(view, url);
			};

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				DialogUtil.closeProgressDialog();
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces the WebView's built-in error page with an empty document.
				view.loadData("", "text/html", "utf-8");
			};

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (null != url && url.contains("qtapp://api/userinfo/")) {
					byte[] b = Base64Custom.decode(url.substring(21).getBytes());
					String urlTemp = new String(b);
					try {
						JSONObject json = new JSONObject(urlTemp);
						packageName = json.getString("packageName");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Answers the page's request by pushing the user info back through JavaScript.
					getAppUserInfo(AttentionColumnDetailActivity.this, webView_content);
				} else if (null != url && url.contains("qtapp://api/call/")) {
					byte[] b = Base64Custom.decode(url.substring(17).getBytes());
					String urlTemp = new String(b);
					try {
						JSONObject json = new JSONObject(urlTemp);
						String type = json.getString("type");
						// Type "24": ext is an article id string, passed on as the "articleId"
						// extra of the new-comment screen.
						if (type.equals("24")) {
							String articleId = json.getString("ext");
							Bundle bundle = new Bundle();
							bundle.putString("articleId", articleId);
							IntentProjectUtil.startActivityByActionName(AttentionColumnDetailActivity.this, IntentStaticString.AttentionColumnNewCommentActivity, bundle);
						}else if (type.equals("25")) {
							ColumnArticleCommentBean bean = JsonUtil.parseObject(json.getString("ext"), ColumnArticleCommentBean.class);
							if(bean!=null){
								Intent mIntent = new Intent(mContext,AttentionColumnReplyActivity.class);
								mIntent.putExtra("ATTENTION_COMMENT_BEAN", bean);
								mContext.startActivity(mIntent);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Always true, so the WebView never navigates on its own; links other than the two
				// qtapp forms are swallowed.
				return true;
			}
		});
		DialogUtil.showProgressDialog(this, "正在加载数据...");
		// Must come after the WebView setup, because the success path in onGetResult loads the
		// article URL into it.
		AttentionRequestApi.getInstance().getArticleById(mContext, articleId, this);
	}

	/**刷新评论**/
	private void refreshComment() {
		// Asks the page to reload its comment list through its LoadComment function; called after
		// a successful send and on onRestart.
		webView_content.loadUrl("javascript:LoadComment()");
	}

	/*
	 * 用于更改收藏按钮的状态
	 */
	private void setDrawableRight(TextView textView, int resId) {
		Drawable save = getResources().getDrawable(resId);
		// setCompoundDrawables uses the drawable's bounds as they are, so they are set to the
		// minimum size first or the icon would not show.
		save.setBounds(0, 0, save.getMinimumWidth(), save.getMinimumHeight());
		textView.setCompoundDrawables(null, null, save, null);
	}

	@Override
	public void getText(int which, String text) {
		// which 1 is the draft text the dialog hands back. A non-empty draft is shown as "[草稿]"
		// plus the text, with the four-character tag in red (start 0, end 4). An empty draft
		// restores the placeholder.
		if (which == 1) {
			if (!TextUtils.isEmpty(text)) {
				String sour = "[草稿]" + text;
				int start = sour.indexOf("[草稿]");
				int end = start + 4;
				SpannableStringBuilder style = new SpannableStringBuilder(sour);
				style.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				txt_comment.setText(style);
			} else {
				txt_comment.setText("说两句吧");
			}
		} else if (which == 2) {
			// which 2 sends the text as a comment. Success is ret 0, a non-null resultData and
			// state 1. Any other state shows the server's msg, or "评论失败!" when msg is empty.
			AttentionRequestApi.getInstance().sendArticleComment(mContext, articleId, text, new IApiCallBack(){

				@Override
				public void onGetResult(String requestUrl, String result, JSONObject resultData, int ret)
						throws JSONException {
					if (ret == 0 && resultData != null) {
						if (1 == (resultData.getInt("state"))) {// 成功
							ToastUtil.showToast(mContext, "评论成功!");
							commentCount += 1;
							runOnUiThread(new Thread() {
								public void run() {
									btn_comment_num.setText(commentCount + "评论");
								}
							});
							// After the local count is bumped, the page is asked to reload its own
							// comment list so both stay in step.
							refreshComment();
						} else {
							String str = resultData.getString("msg");
							ToastUtil.showToast(mContext, TextUtils.isEmpty(str) ? "评论失败!" : str);
						}
					} else {
						ToastUtil.showToast(mContext, R.string.toast_request_fail);
					}
				
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
		} else if (v.getId() == R.id.img_share) {
			Intent commentDetail = new Intent(this,SharePopup.class);
			Bundle bundle = new Bundle();
			// Shares the first image's original URL when there is one, and uses articleTitle
			// unless it is empty, falling back to the detail's title.
			bundle.putString("url", articleDetail.getArticleUrl());
			bundle.putString("content", articleDetail.getArticleContent());
			if (articleDetail.getImages() != null && articleDetail.getImages().size() > 0) {
				bundle.putString("imageUrl", articleDetail.getImages().get(0).getOriginal());
			}
			String str = articleTitle;
			if (!StringUtil.isEmpty(str)) {
				bundle.putString("title", str);
			} else {
				bundle.putString("title", articleDetail.getArticleTitle());
			}
			bundle.putInt("fromType", 10);
			// A statistics bean rides along to the share screen, carrying the article id with
			// operate type 4 and program type 3.
			StatisticsRequestApi.DynamicStatisticsBean stistics = new StatisticsRequestApi.DynamicStatisticsBean();
			stistics.setBusinessID(articleId);
			stistics.setOperateType(4);
			stistics.setProgramType(3);
			bundle.putSerializable("flag_dynamic_statistics",stistics);
			commentDetail.putExtras(bundle);
			startActivity(commentDetail);
		} else if (v.getId() == R.id.img_save) {
			// Roles that pass this test toggle the favorite on the server: 1 adds when
			// favoriteType is 0, 2 deletes otherwise. Anything else, including a null role, falls
			// through to the local database branch.
			if (role != null
					&& (!StringUtil.isEmpty(role.getAccount()) || role.getLevel() != 0 || role.getUserId() != 112)) {
				if (favoriteType == 0) {//未收藏
					addOrDeleteCollect(1);
				} else {
					addOrDeleteCollect(2);
				}
			} else {
				ArticleBean hw = new ArticleBean();
				hw.setArticleId(articleDetail.getArticleId());
				// Removes the article from the local table. On an exception the flag and icon are
				// put back to the stored state so they still agree.
				if (type == 0) {// 已经存储
					try {
						ArticleDBHelper.getInstance(this).deleteArticle(hw.getArticleId());
						type = 1;
						ToastUtil.showToast(mContext, "已取消收藏!");
						// 更改收藏按钮的图标
						setDrawableRight(img_save, R.drawable.unsave);
					} catch (Exception e) {
						type = 0;
						setDrawableRight(img_save, R.drawable.save);
					}
				} else if (type == 1) {
					try {
						hw.setArticleTitle(articleDetail.getArticleTitle());
						hw.setArticleContent(articleDetail.getArticleContent());
						hw.setCategoryName(articleDetail.getCategoryName());
						hw.setImages(articleDetail.getImages());
						hw.setArticleType(articleDetail.getArticleType());
						// Calls size() on the video list without a null test, so a null list
						// throws and lands in the catch below, leaving the article unsaved.
						if (articleDetail.getVideos().size() > 0)
							hw.setVideos(articleDetail.getVideos());

						LogUtil.showLog("[app]", "已读人数为:" + articleDetail.getReadedCount());
						hw.setReadedCount(articleDetail.getReadedCount());
						hw.setPublicDateTime(articleDetail.getPublicDateTime());
						if (articleDetail.getVideos() != null && articleDetail.getVideos().size() > 0
								&& articleDetail.getVideos().get(0) != null) {
							// The local copy's article URL is set to the first video's thumbnail
							// when a video exists.
							hw.setArticleUrl(articleDetail.getVideos().get(0).getImageThumb());
						}
						if (articleDetail.getImages() != null && articleDetail.getImages().size() > 0) {
							// Each image is written as its own row in the image table, tied to the
							// article id, before the article row itself.
							for (int i = 0; i < articleDetail.getImages().size(); i++) {
								AttentionImageBean bean = new AttentionImageBean();
								bean.setThumb(articleDetail.getImages().get(i).getThumb());
								bean.setOriginal(articleDetail.getImages().get(i).getOriginal());
								bean.setArticleId(articleDetail.getArticleId());
								ArticleImagesDBHelper.getInstance(mContext).insertHWBean(bean);
							}
						}

						ArticleDBHelper.getInstance(this).insertHWBean(hw);
						ToastUtil.showToast(mContext, "收藏成功!");
						type = 0;
						setDrawableRight(img_save, R.drawable.save);
					} catch (Exception e) {
						type = 1;
						setDrawableRight(img_save, R.drawable.unsave);
					}
				}
			}

		} else if (v.getId() == R.id.comment_num) {
			Intent intent = null;
			if (flag) {
				intent = new Intent(this, AttentionColumnListActivity.class);
			} else {
				// When flag is false the count picks the screen: 4 comments opens the
				// comment-detail screen, while 5 or more opens the new-comment list.
				if (commentCount < 5) {
					intent = new Intent(this, AttentionColumnCommentDetailActivity.class);
				} else {
					intent = new Intent(this, AttentionColumnNewCommentActivity.class);
				}
			}
			Bundle bundle = new Bundle();
			bundle.putLong("articleId", articleId);
			intent.putExtras(bundle);

			startActivity(intent);
		} else if (v.getId() == R.id.txt_once_again) {
			// Retry from the empty view repeats the detail request; a success goes through the
			// same path in onGetResult as the first load.
			AttentionRequestApi.getInstance().getArticleById(mContext, articleId, this);
			DialogUtil.showProgressDialog(mContext, "正在加载....");
		} else if (v.getId() == R.id.txt_comment) {
			if (role != null
					&& (!StringUtil.isEmpty(role.getAccount()) || role.getLevel() != 0 || role.getUserId() != 112)) {
				CustomDialog dialog = new CustomDialog(this);
				dialog.setListener(this);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				// Whatever the prompt shows after its first four characters is given to the dialog
				// as the draft. That strips the four-character "[草稿]" tag, and the placeholder
				// "说两句吧" is also four characters, so it yields an empty draft.
				if (txt_comment.getText().toString().isEmpty()) {
					dialog.setData("", handler);
				} else {
					String string = txt_comment.getText().toString().substring(4, txt_comment.length());
					dialog.setData(string, handler);
				}
			} else {
				// Roles that fail the check are sent to login, with fromType 111 and the article
				// id so the login screen can return here.
				Bundle bundle=new Bundle();
				bundle.putInt("fromType", 111);
				bundle.putLong("articleId", articleId);
				IntentProjectUtil.startActivityByActionName((Activity)mContext, IntentStaticString.LoginActivityStr, bundle);
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention_column_detail);

		// The extra is turned into a string and parsed, so an Integer, Long or numeric String
		// extra all work; a missing extra or a value outside int range throws here.
		String alerts = "" + getIntent().getExtras().get("articleId");
		articleId = Integer.parseInt(alerts);
		// findViewById must run first, since initView attaches listeners to the views it binds.
		findViewById();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onResume.
		UIUtil.getLocalBroadcastManager(this).unregisterReceiver(mBroadcastReceiver);
		// Loads a blank page so the article stops rendering and playing once the activity is gone.
		webView_content.loadUrl("about:blank");
		finish();
	}

	@Override
	public void onGetResult(String requestUrl, String result, JSONObject resultData, int ret) {
		// A failed or empty response only closes the progress dialog, leaving the views as they
		// were.
		if (ret == 0 && resultData != null) {
			try {
				// "200115" answers addOrDeleteCollect. On state 1 the favorite flips, and the
				// local article table is updated to match: a delete when removing, an insert of
				// the whole detail when adding.
				if ("200115".equals(result)) {
					if (ret == 0 && resultData != null) {
						if (1 == (resultData.getInt("state"))) {// 成功
							if (favoriteType == 1) {
								favoriteType = 0;
								ToastUtil.showToast(mContext, "已取消收藏!");
								setDrawableRight(img_save, R.drawable.unsave);
								ArticleDBHelper.getInstance(this).deleteArticle(articleDetail.getArticleId());
							} else {
								favoriteType = 1;
								ToastUtil.showToast(mContext, "收藏成功!");
								setDrawableRight(img_save, R.drawable.save);
								ArticleDBHelper.getInstance(this).insertHWBean(articleDetail);
							}
						} else {
							ToastUtil.showToast(mContext, "操作失败!");
						}
					} else {
						ToastUtil.showToast(mContext, R.string.toast_request_fail);
					}
					DialogUtil.closeProgressDialog();
				} else if ("200110".equals(result)) {
					if (1 == (resultData.getInt("state"))) {
						// 关注Tab刷新 (none when a parent comes from the tab's web page)
						if (AttentionMainActivity.getInstance() != null) {
							AttentionMainActivity.getInstance().refreshList();
						}
						// The "articleDetail" object is reparsed from its JSON text into the bean
						// that share, save and the icon logic read from.
						articleDetail = JsonUtil.parseObject(resultData.get("articleDetail").toString(),
								ArticleDetailBean.class);
						// 评论条数
						commentCount = articleDetail.getCommentCount();
						// 是否收藏
						favoriteType = Integer.parseInt("" + articleDetail.getIsFavorite());
						// 已读人数
						long readNum = articleDetail.getReadedCount();
						String articleUrl = articleDetail.getArticleUrl();
						String articleContent = articleDetail.getArticleContent();

						articleTitle = articleDetail.getArticleTitle();
						// 时间
						long publicDateTime = articleDetail.getPublicDateTime();
						// 栏目
						String categoryName = articleDetail.getCategoryName();
						switch (articleDetail.getArticleType()) {
						case 0:
							break;
						case 1:
							articleDetail.getImages();
							break;
						case 2:
							articleDetail.getImages();
							break;
						case 3:
							articleDetail.getVideos();
							break;
						}
						int flag = articleDetail.getFlag();
						DateUtil.getMillisecondFormatTime(publicDateTime);
						if (favoriteType == 1) {// 1.收藏，0.未收藏
							setDrawableRight(img_save, R.drawable.save);
						} else {
							setDrawableRight(img_save, R.drawable.unsave);
						}
						LogUtil.showLog("[app]", "评论的条数为:" + commentCount);
						btn_comment_num.setText(commentCount + "评论");
						// Only URLs containing an http or https scheme are loaded, and the page's
						// onPageFinished then closes the dialog. Any other URL closes the dialog
						// here and shows the empty view with its retry link.
						if (articleUrl.contains("http://") || articleUrl.contains("https://")) {
							webView_content.loadUrl(articleUrl);
							linear_empty_view.setVisibility(View.GONE);
						} else {
							DialogUtil.closeProgressDialog();
							linear_empty_view.setVisibility(View.VISIBLE);
						}
						// Recomputes the local favorite flag: 1 from isArticleAlreayStore means
						// the article is already stored, so the next local save press deletes it.
						if (ArticleDBHelper.getInstance(this).isArticleAlreayStore(articleDetail.getArticleId()) == 1) {
							type = 0;
						} else {
							type = 1;
						}
					}
				}
			} catch (Exception e) {
				// Any exception on either path, such as a missing key or a bad parse, closes the
				// dialog and shows the request-failed toast.
				DialogUtil.closeProgressDialog();
				e.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_request_fail);
			}

		} else {
			DialogUtil.closeProgressDialog();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from the comment screens reloads the page's comment list, which may have
		// changed there.
		refreshComment();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 注册广播接收者
		registerBroadcastReceiver();
	}

	/** 注册广播接收者 **/
	public void registerBroadcastReceiver() {
		// Called from onResume on every return to the foreground; the filter holds only
		// ACTION_COMMENT.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_COMMENT);
		// 避免每次 onResume 重复注册导致一条广播被处理多次
		UIUtil.getLocalBroadcastManager(this).unregisterReceiver(mBroadcastReceiver);
		UIUtil.getLocalBroadcastManager(this).registerReceiver(mBroadcastReceiver, filter);
	}

}
