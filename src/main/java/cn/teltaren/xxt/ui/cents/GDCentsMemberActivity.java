/*
 * Runs a member screen for a gold-coin scheme: it picks a teacher, parent or tourist header panel
 * from the role's type, user id and level, shows a banner carousel and a paged gift list, and
 * handles a daily sign-in button. Every server request passes this activity as its IApiCallBack,
 * so all replies arrive in onGetResult, which closes the dialogs and branches on the reply's cmd
 * code to update banners, the task list, sign state, coin counts, store activation or gifts.
 * Sign-in state lives in the isSignIn, serialSignInCount and time fields and is also written to
 * TaskUtils' preferences under "sign", which initView reads on the next creation. onCreate needs
 * its steps in order, because setData and the role checks use views and preferences set up by the
 * earlier calls. onResume and returns from child screens re-request the user's coin info.
 */
package cn.teltaren.xxt.ui.cents;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cents.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.task.TaskUtils;
import cn.teltaren.xxt.common.widget.library.ILoadingLayout;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.Enum.TaskIDEnum;
import cn.teltaren.xxt.adapter.CentsExchangeAdapter;
import cn.teltaren.xxt.bean.cents.CentsCenterAndGoldBean;
import cn.teltaren.xxt.bean.cents.CentsCenterAndGoldBeanList;
import cn.teltaren.xxt.bean.cents.CentsGiftBean;
import cn.teltaren.xxt.bean.cents.CentsGiftBeanList;
import cn.teltaren.xxt.bean.cents.CentsTaskConditionBeanList;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.preference.AccountPreferences;
import cn.teltaren.xxt.ui.BannerRedirect;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;
import com.gc.flashview.FlashView;
import com.gc.flashview.listener.FlashViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GDCentsMemberActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

	private ImageView cents_image;
	private TextView tv_title, cents_qidao_tv, cents_teacher_qidao_tv,
			cents_golddetail, make_cents;
	private LinearLayout cents_center, cents_make_gold_coin,
			cents_golddetail_gold_coin, cents_store_gold_coin;
	private CircleImageView cents_user_icon, cents_teacher_icon,cents_tourise_icon;
	private RelativeLayout rl_top, cents_teacher, root, parent_user,cents_tourist;
	private ScrollView scrollView;
	private ImageLoader mmimageloader;
	private TextView centsNumber;
	private TextView centsLevel;
	private TextView cents_teacher_number;
	private TextView cents_teacher_level;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private CentsExchangeAdapter centsExchangeAdapter;
	private View emptyView;
	private RelativeLayout error_data;
	private RelativeLayout empty_data;
	/**
	 * Page size for gift list requests; onGetResult compares a pull-up page against the literal 10
	 * to decide whether more pages exist.
	 */
	private static final int SIZE = 10;
	private TextView cents_login;
	private SharedPreferences.Editor editor;
	private SharedPreferences sharedPreferences;
	private ILoadingLayout endLabels;
	/**
	 * First-run flags read from the "cents_hint" preferences, defaulting to true; they decide
	 * whether a guide screen opens once.
	 */
	private boolean isTeacherFirst, isParentFirst;
	/**
	 * Coin count taken from the "cents" key of a reply that carries "centLevel"; exchangeCents
	 * passes it on to the exchange screen.
	 */
	private int number;
	private AccountPreferences perferences;
	List<String> uris = new ArrayList<String>();
	private AlertDialog parentdialog;
	/**
	 * True only for a type 2 role at level 2 to 5, as computed by isParentHasXueji.
	 */
	private boolean hasXueji;
	private int userType;
	private int userLevel;
	private int userId;
	/**
	 * Available score from the gift list reply, left unchanged when the reply reports -1; passed
	 * to the gift detail screen.
	 */
	private int centsNumbers;
	private static final int GOTODETAIL = 1;
	private String userAvaet;
	/**
	 * Starts false, so the pull-up label reads as no more data until a pull-up page returns 10 or
	 * more items.
	 */
	private boolean isMoreData;
	private List<String> imageUrls = new ArrayList<String>();
	private static final int CENTS_EXCHANGE_DETAIL = 300;
	private LinearLayout flashview_layout;
	private FlashView flashView;
	private Handler handler;
	private Button cents_princple_btn;
	private int screenHeight = 0;
	private int screenWidth = 0;

	/**
	 * Opens BrowserActivity with url, image and title extras under request code 1, which
	 * onActivityResult answers by re-requesting coin info.
	 */
	protected void gotoWebView(String url, String shareLinkC,
			String shareContent, String shareTitle) {
		Intent intent = new Intent(this, BrowserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("imageUrl", shareLinkC);
		bundle.putString("title", shareTitle);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	public GDCentsMemberActivity() {
		super();
	}

	/**
	 * Order matters: init runs before initView, which reads TaskUtils.preferences, and setData
	 * needs the list view and adapter host created in initView. The role values are read after
	 * that, and the listeners are added last.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mmimageloader = RequestManager.getImageLoader();
		setContentView(R.layout.activity_gdcents_member);
		sharedPreferences = getSharedPreferences("cents_hint",
				android.content.Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		screenHeight();
		init();
		getBundle();
		initView();
		setData();
		userType = userTypeStatu();
		perferences = AccountPreferences.getInstance();
		hasXueji = isParentHasXueji();
		userLevel = role.getLevel();

		userId = role.getUserId();
		// Picks one header panel. Because hasXueji can be true only for type 2, the second branch
		// is reached only by type 2 users at levels 2 to 5 whose user id is not 112. A type 3
		// user, or a type 2 user with id 112 and a nonzero level, matches no branch and keeps the
		// layout's default visibility.
		if (userType == 1) {// 老师
			hideParent();
			updateViewTeacher();
			LogUtil.showLog("[app]", "用户类型:是老师");
		} else if ((userType == 2 || userType == 3) && hasXueji
				&& userId != 112) {// 有学籍的家长
			hideTeacher();
			updateViewHasXueji();
			LogUtil.showLog("[app]", "用户类型:是有学籍的家长");
		} else if (isHasNotXuejiParent()) {// 无学籍的家长
			hideTeacher();
			LogUtil.showLog("[app]", "用户类型:是无学籍的家长");
			updateViewHasNoXueji();
			jionClassesDialog();
		} else if (userType == 2 && userId == 112 && role.getLevel() == 0) {
			touristPattern();
			LogUtil.showLog("[app]", "用户类型:是真正的游客");
		}
		// The banner request goes out for every role. The progress dialog shown inside it is
		// closed by onGetResult.
		getBottomBannerInfo();
		LogUtil.showLog("[app]", "isSignIn="+isSignIn);

		addListener();

	}

	private void getControlViewVisibleEmpty() {
		empty_data.setVisibility(View.VISIBLE);
		error_data.setVisibility(View.GONE);
	}

	private void getControlViewVisibleError() {
		empty_data.setVisibility(View.GONE);
		error_data.setVisibility(View.VISIBLE);
	}

	/**
	 * True for a type 2 role whose level is not 2 to 5, unless the user id is 112.
	 */
	private boolean isHasNotXuejiParent() {
		return (userType == 2 && (!hasXueji) && userId != 112);
	}

	private void touristPattern() {
		parent_user.setVisibility(View.GONE);
		cents_teacher.setVisibility(View.GONE);
		cents_tourist.setVisibility(View.VISIBLE);

	}

	// 判断用户的角色
	private int userTypeStatu() {
		int usertype = role.getUserType();
		// Types 1, 2 and 3 map to themselves; any other type maps to 112.
		return usertype == 1 ? 1 : usertype == 2 ? 2 : usertype == 3 ? 3 : 112;
	}

	private void getBottomBannerInfo() {
		CentsRequestApi.getInstance().CentsCenterAndGoldBanner(this,
				3, this);
		DialogUtil.showProgressDialog(mContext, "正在加载...");

	}

	private void addListener() {

		// Pull-down sets pullType 1 and reloads the first page. Pull-up sets pullType 2 and asks
		// for the page after the adapter's last item.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);// 设置刷新模式
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullType = 1;
				getPrizeData(pullType);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullType = 2;
				getPrizeData(pullType);
			}
		});

		pullListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The adapter item is looked up at the list position minus one. A gift
						// whose exchange status is 1 opens nothing.
						CentsGiftBean gift = centsExchangeAdapter
								.getItem(position - 1);
						if (gift.getExchangeStatus() == 1) {
							return;
						} else {

							// The detail screen is started under CENTS_EXCHANGE_DETAIL (300), so
							// its return triggers getUserGoldInfo in onActivityResult.
							Bundle bundle = new Bundle();
							bundle.putSerializable("giftBean", gift);
							bundle.putInt("centsNumber", centsNumbers);
							IntentProjectUtil
									.startActivityByActionNameForResult(
											GDCentsMemberActivity.this,
											IntentStaticString.GDCentsExchangeDetailActivity,
											CENTS_EXCHANGE_DETAIL, bundle);
						}
					}
				});

		// Proxy for the end (pull-up) loading layout only, so the label change below leaves the
		// pull-down header untouched.
		endLabels = pullListView.getLoadingLayoutProxy(false, true);
		// 上拉到底部且没有更多数据时更新提示文字
		pullListView
				.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
					@Override
					public void onPullEvent(PullToRefreshBase<ListView> view,
							PullToRefreshBase.State arg1, PullToRefreshBase.Mode mode) {
						// Every listed state does the same thing: while pulling from the end with
						// isMoreData false, the end label is replaced by the no-more-data text.
						if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {

							switch (arg1) {
							case RESET:
								if (!isMoreData) {
									endLabels.setPullLabel("没有更多数据了");
								}
								break;
							case PULL_TO_REFRESH:
								if (!isMoreData) {
									endLabels.setPullLabel("没有更多数据了");
								}
								break;

							case RELEASE_TO_REFRESH:

								if (!isMoreData) {
									endLabels.setPullLabel("没有更多数据了");
								}
								break;
							case REFRESHING:
								if (!isMoreData) {
									endLabels.setPullLabel("没有更多数据了");
								}
								break;
							case MANUAL_REFRESHING:
								if (!isMoreData) {
									endLabels.setPullLabel("没有更多数据了");
								}
								break;
							case OVERSCROLLING:
								if (!isMoreData) {
									endLabels.setPullLabel("没有更多数据了");
								}
								break;
							default:
								break;
							}
						}
					}
				});

	}

	/**
	 * Only logs when the starting intent carries fromType 100 (set by gotoLogin) or 101. Nothing
	 * else is read.
	 */
	private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			if (bundle.containsKey("fromType")) {
				int from = bundle.getInt("fromType");
				if (from == 100) {
					LogUtil.showLog("[app]", "从登录页面回来了,开始创建签到文件");
				}else if (from == 101) {
					LogUtil.showLog("[app]", "从首页过来的回来了,开始创建签到文件");
				}
			}
		}
	}

	/**
	 * On the first call pullType is still -1 and the adapter is empty, so getPrizeData requests
	 * the first page.
	 */
	private void setData() {
		centsExchangeAdapter = new CentsExchangeAdapter(mContext,pkName);
		pullListView.setAdapter(centsExchangeAdapter);
		getPrizeData(pullType);
	}

	/**
	 * Sign preferences are set up only when the user id is not 112, keyed by account and user
	 * type.
	 */
	private void init() {
		if(role.getUserId()!=112){
		LogUtil.showLog("[app]", "开始建立配置账户文件了");
			TaskUtils.getSignPreference(this, role.getAccount(),	String.valueOf(role.getUserType()));
		
		}
	}

	/**
	 * Records a statistics event first, then opens the exchange screen with the current coin count
	 * under request code 300.
	 */
	private void exchangeCents() {
		this.sendMessage("user_entry_change", "2", 1, "1", "1");
		Bundle bundle = new Bundle();
		bundle.putInt("centsNumber", number);
		IntentProjectUtil.startActivityByActionNameForResult(this,
				IntentStaticString.GDCentsExchangeActivity, CENTS_EXCHANGE_DETAIL,
				bundle);
	}

	/**
	 * show() runs before the window content is set, so the ad_dialog layout and centre gravity
	 * apply to the dialog's created window. Tapping the image or outside the dialog closes it.
	 */
	private void createDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this,
				R.style.AlertDialog).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.ad_dialog);
		ImageView image = (ImageView) window.findViewById(R.id.image);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

	}

	/**
	 * Both the parent and teacher sign buttons are updated, since only one panel is visible at a
	 * time. For example, a count of 5 gives "已连签5天", and 0 gives "已签到".
	 */
	private void alreadySign() {
		if (serialSignInCount >= 1) {
			cents_qidao_tv.setText("已连签" + serialSignInCount + "天");
			cents_teacher_qidao_tv.setText("已连签" + serialSignInCount + "天");
		} else {
			cents_qidao_tv.setText("已签到");
			cents_teacher_qidao_tv.setText("已签到");
		}
		// This branch keys on the running device's API level. setBackground
		// exists only from API 16.
		if (Build.VERSION.SDK_INT >= 16) {
			cents_qidao_tv.setBackground(getResources().getDrawable(
					R.drawable.cents_gold_qiandao_after));
			cents_teacher_qidao_tv.setBackground(getResources().getDrawable(
					R.drawable.cents_gold_qiandao_after));
		} else {
			cents_qidao_tv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cents_gold_qiandao_after));
			cents_teacher_qidao_tv.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.cents_gold_qiandao_after));
		}

	}

	/**
	 * Resets both sign buttons to the unsigned text and background, using the same API-level split
	 * as alreadySign.
	 */
	private void beforeSign() {
		cents_qidao_tv.setText("签到");
		cents_teacher_qidao_tv.setText("签到");

		if (Build.VERSION.SDK_INT >= 16) {
			cents_qidao_tv.setBackground(getResources().getDrawable(
					R.drawable.cents_color_public_btn));
			cents_teacher_qidao_tv.setBackground(getResources().getDrawable(
					R.drawable.cents_color_public_btn));

		} else {
			cents_qidao_tv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cents_color_public_btn));
			cents_teacher_qidao_tv.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.cents_color_public_btn));
		}

	}

	/**
	 * Shows only the parent panel; hideParent and touristPattern are the other two of the three
	 * mutually exclusive panel states.
	 */
	private void hideTeacher() {
		parent_user.setVisibility(View.VISIBLE);
		cents_teacher.setVisibility(View.GONE);
		cents_tourist.setVisibility(View.GONE);
	}

	private void hideParent() {
		cents_teacher.setVisibility(View.VISIBLE);
		parent_user.setVisibility(View.GONE);
		cents_tourist.setVisibility(View.GONE);
	}

	private void updateViewTeacher() {
		String avatarThumb = role.getAvatarThumb();
		cents_teacher_icon.setImageUrl(avatarThumb, mmimageloader);
	}

	/**
	 * Fills the parent panel with a fixed coin count of 0 and level LV0 rather than server values,
	 * plus the role's avatar.
	 */
	private void updateViewHasNoXueji() {
		String centsGolds = "0";

		String numbers2 = "<font color='#3184ca'>" + centsGolds + "</font>";
		centsNumber.setText(Html.fromHtml(mContext.getResources().getString(
				R.string.centsNumber)+" " + numbers2));

		String level = "<font color='#3184ca'>" + "LV0" + "</font>";
		centsLevel.setText(Html.fromHtml("等" + "\t\t" + " 级:" + level));
		String avatarThumb = role.getAvatarThumb();
		cents_user_icon.setImageUrl(avatarThumb, mmimageloader);

	}

	private void updateViewHasXueji() {
		String avatarThumb = role.getAvatarThumb();
		cents_user_icon.setImageUrl(avatarThumb, mmimageloader);

	}

	/**
	 * Caches the display height in pixels for getSignTip's toast offset; onCreate calls it before
	 * anything can show that toast.
	 */
	private int screenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 窗口的高度
		screenHeight = dm.heightPixels;
		return screenHeight;
	}

	/**
	 * Levels 2, 3, 4 and 5 count only when the mapped user type is 2. Any other type returns false
	 * without checking the level.
	 */
	private boolean isParentHasXueji() {
		boolean isHasXueji = false;
		int level = role.getLevel();
		if (userTypeStatu() == 2) {
			if ((level == 2) || (level == 3) || (level == 4) || (level == 5)) {
				isHasXueji = true;
			}
			LogUtil.showLog("[app]", "用户级别为:" + role.getLevel());
		}
		return isHasXueji;
	}

	/**
	 * Cancel only dismisses. Submit dismisses, then opens the join-class screen with extra "from"
	 * set to 1.
	 */
	private void jionClassesDialog() {
		final AlertDialog dialog_exit = new AlertDialog.Builder(this,
				R.style.AlertDialog).create();
		dialog_exit.show();
		Window window_exit = dialog_exit.getWindow();
		window_exit.setContentView(R.layout.cents_join_class);
		TextView context = (TextView) window_exit
				.findViewById(R.id.public_exit_content);
		TextView cancle = (TextView) window_exit
				.findViewById(R.id.public_exit_cancle);
		TextView submit = (TextView) window_exit
				.findViewById(R.id.public_exit_submit);
		context.setMovementMethod(ScrollingMovementMethod.getInstance());
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_exit.dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_exit.dismiss();
				Bundle b = new Bundle();
				b.putInt("from", 1);
				IntentProjectUtil.startActivityByActionName(
						GDCentsMemberActivity.this,
						IntentStaticString.JoinClassMethodActivityStr, b);
			}
		});

	}

	/**
	 * With an empty adapter or a null last item, it always fetches the first page: cursor 0, mode
	 * 1 and SIZE items. Otherwise type 1 refetches the first page, and type 2 uses the last item's
	 * dt as the cursor with mode 2. Any other type shows the loading dialog but sends no request.
	 */
	private void getPrizeData(final int type) {
		this.showDialog("正在加载数据...");
		if (centsExchangeAdapter.getCount() <= 0
				|| centsExchangeAdapter.getLastItem() == null) {

			CentsRequestApi.getInstance()
					.centsGiftList(mContext, 0, 1, SIZE, this);
		} else {
			if (type == 1) {
				CentsRequestApi.getInstance().centsGiftList(mContext, 0, 1,
						SIZE, this);
			} else if (type == 2) {
				CentsRequestApi.getInstance().centsGiftList(
						GDCentsMemberActivity.this,
						centsExchangeAdapter.getLastItem().getDt(), 2, SIZE,
						this);
			}
		}

	}

	private void initView() {

		cents_image = (ImageView) findViewById(R.id.cents_image);
		cents_princple_btn = (Button) findViewById(R.id.cents_principle_btn);
		cents_princple_btn.setOnClickListener(this);
		cents_user_icon = (CircleImageView) findViewById(R.id.cents_user_icon);
		centsNumber = (TextView) findViewById(R.id.centsNumber);
		centsLevel = (TextView) findViewById(R.id.centsLevel);
		cents_qidao_tv = (TextView) findViewById(R.id.cents_qidao_tv);
		cents_qidao_tv.setOnClickListener(this);
		cents_teacher_qidao_tv = (TextView) findViewById(R.id.cents_teacher_qidao_tv);
		cents_teacher_qidao_tv.setOnClickListener(this);
		cents_center = (LinearLayout) findViewById(R.id.cents_center);
		cents_center.setOnClickListener(this);
		cents_make_gold_coin = (LinearLayout) findViewById(R.id.cents_make_gold_coin);
		cents_make_gold_coin.setOnClickListener(this);
		cents_golddetail_gold_coin = (LinearLayout) findViewById(R.id.cents_golddetail_gold_coin);
		cents_golddetail_gold_coin.setOnClickListener(this);
		cents_store_gold_coin = (LinearLayout) findViewById(R.id.cents_store_gold_coin);
		cents_store_gold_coin.setOnClickListener(this);
		
		flashView = (FlashView) findViewById(R.id.cents_list_id);
		flashView.setOnClickListener(this);
		cents_login = (TextView) findViewById(R.id.cents_login);
		cents_login.setOnClickListener(this);
		parent_user = (RelativeLayout) findViewById(R.id.parent_user);
		cents_tourist = (RelativeLayout) findViewById(R.id.cents_tourist);
		cents_teacher = (RelativeLayout) findViewById(R.id.cents_teacher);
		cents_tourise_icon = (CircleImageView) findViewById(R.id.cents_tourise_icon);
		cents_teacher_icon = (CircleImageView) findViewById(R.id.cents_teacher_icon);
		cents_teacher_number = (TextView) findViewById(R.id.cents_teacher_number);
		cents_teacher_level = (TextView) findViewById(R.id.cents_teacher_level);
		root = (RelativeLayout) findViewById(R.id.root);
		tv_title = (TextView) findViewById(R.id.tv_title);
		cents_golddetail = (TextView) findViewById(R.id.tv_cents_golddetail);
		make_cents = (TextView) findViewById(R.id.tv_make_cents);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		pullListView = (PullToRefreshListView) findViewById(R.id.prize_exchange_listview);
		listView = pullListView.getRefreshableView();
		// The inflated empty view holds both an empty state and an error state; onGetResult
		// toggles between them. Retry reloads the first page.
		emptyView = LayoutInflater.from(mContext).inflate(
				R.layout.cents_detail_emptview, null);
		error_data = (RelativeLayout) emptyView.findViewById(R.id.error_data);
		empty_data = (RelativeLayout) emptyView.findViewById(R.id.empty_data);

		TextView try_again_loading = (TextView) emptyView
				.findViewById(R.id.try_again_loading);
		try_again_loading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pullType = 1;
				getPrizeData(pullType);
			}
		});

		listView.setEmptyView(emptyView);

		// Restores the signed state from the stored "sign" flag before any server reply arrives.
		if (TaskUtils.preferences != null
				&& TaskUtils.preferences.getInt("sign", 0) == 1) {
			isSignIn = 1;
			cents_qidao_tv.setText("已签到");
			cents_teacher_qidao_tv.setText("已签到");
		}

		// Guide screens open once per role, gated by the "cents_hint" flags, and never for the
		// GDXXTPK package. The parent guide opens only for type 2 with a user id other than 112,
		// and each flag is cleared right after its guide starts.
		if (role.getUserType() == 1) {
			isTeacherFirst = sharedPreferences.getBoolean("teacher", true);
			if (pkName.equals(XXTPackageName.GDXXTPK)) {
				isTeacherFirst = false;
			}
			if (isTeacherFirst) {
				Intent intent = new Intent(mContext, GDCentsTeacher.class);
				startActivity(intent);
				editor.putBoolean("teacher", false).commit();
			}

		} else {
			isParentFirst = sharedPreferences.getBoolean("parent", true);
			if (pkName.equals(XXTPackageName.GDXXTPK)) {
				isParentFirst = false;
			}
			if (isParentFirst) {			
				if(role.getUserType()==2&&role.getUserId()!=112){
					Intent intent = new Intent(mContext, GDCentsParent.class);
					startActivity(intent);
					editor.putBoolean("parent", false).commit();
				}
			
			}

		}

		if (role.getUserType() == 1) {
			cents_image.setImageResource(R.drawable.cents_teacher_background);
		} else {
			cents_image.setImageResource(R.drawable.cents_parent_background);
		}

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.cents_principle_btn) {// 规则页面
			// The rule URL is built as a scheme chosen by the config's isHttps, then the
			// configured address, then /site/cointask/rule with the role type as the RoleType
			// query value.
			String path = "http://";
			if (ShareData.getInstance().getConfigRead().isHttps()) {
				path = "https://";
			}
			gotoWebView(path
					+ ShareData.getInstance().getConfigRead().getAddress()
					+ "/site/cointask/rule?RoleType=" + role.getUserType(),
					null, null, getResources()
							.getString(R.string.cents_principle_show));
		} else if (id == R.id.cents_center) {// 金币中心
			// The centre and earn-coins entries lead to the same page through makeGoldPage.
			if (isHasNotXuejiParent()) {
				jionClassesDialog();
			} else {

				makeGoldPage();
			}

		} else if (id == R.id.cents_make_gold_coin) {// 赚金币
			if (isHasNotXuejiParent()) {
				jionClassesDialog();
			} else {
				makeGoldPage();
			}

		} else if (id == R.id.cents_login) {// 登录
			gotoLogin();
		} else if (id == R.id.cents_golddetail_gold_coin) {// 金币明细
			if (isHasNotXuejiParent()) {
				jionClassesDialog();
			} else {
				// Gold detail opens under CENTS_DETAIL (100) for non-tourist accounts, so
				// returning from it refreshes coin info.
				if (isAccountVertical()) {
					Intent intent = new Intent(GDCentsMemberActivity.this,
							GDCentsGoldDetailActivity.class);
					startActivityForResult(intent, CENTS_DETAIL);

				} else {
					gotoLogin();
				}
			}
		} else if (id == R.id.cents_store_gold_coin) {// 兑换记录
			// The exchange record screen opens with no role or login check.
			IntentProjectUtil.startActivityByActionName(this,IntentStaticString.GDCentsRecordActivity);

		} else if (id == R.id.cents_qidao_tv
				|| id == R.id.cents_teacher_qidao_tv) {
			if (userType == 2 && isHasNotXuejiParent()) {
				jionClassesDialog();
			} else {
				LogUtil.showLog("[app]", "isSignIn="+isSignIn);

				// An already-signed state only shows a tip toast; no request is sent.
				if (isSignIn == 1) {
					getSignTip(getResources().getString(
							R.string.cents_sign));
					LogUtil.showLog("[app]", "已经签到啦");
				} else {
					// Client-side throttle: a sign-in request is sent at most once per 3000 ms.
					// Both buttons stay disabled until the 100115 reply or a transport error
					// (errorCode 1) re-enables them.
					if (((System.currentTimeMillis() - time) > 3000)) {
						LogUtil.showLog("[app]", "去请求签到啦，暂时不可用哈");
						cents_qidao_tv.setEnabled(false);
						cents_teacher_qidao_tv.setEnabled(false);
						time = System.currentTimeMillis();
						getSign();
						
					} else {
						LogUtil.showLog("[app]", "请求太频繁了");
					}
				}
			}

		}
	}

	/**
	 * Treats the string as an intent action. Any failure to build or start the intent is only
	 * printed.
	 */
	private void gotoflashView(String url) {
		Intent intent;
		try {
			intent = new Intent(url);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private int isActive = 1;
	/**
	 * -1 marks the initial load. The refresh listeners set 1 for pull-down and 2 for pull-up, and
	 * onGetResult reads it to replace or append gifts.
	 */
	private int pullType = -1;
	/**
	 * Time of the last sign request; starting at 0 lets the first tap pass the 3000 ms throttle.
	 */
	private long time = 0L;
	private int serialSignInCount = 0;
	private final int CENTS_DETAIL = 100;
	private final int GOLD_CENTS = 200;
	private final int EXCHANGE_CENTS = 300;
	/**
	 * 1 means signed. It is set from stored preferences in initView and from the "isSignIn" key of
	 * server replies.
	 */
	private int isSignIn;

	/**
	 * Centres the toast, then shifts it up by an eighth of the screen height; on a 1920-pixel
	 * screen the y offset is -240.
	 */
	private void getSignTip(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER,
				0, -screenHeight / 8);
		toast.show();
	}

	private void getCheckSignStatus() {
		CentsRequestApi.getInstance().CentsCenter(this, this);
		
	}

	// 签到
	private void getSign() {
		// The progress dialog here can be cancelled. The request carries the role's class id and
		// the sign task id, and its reply is handled in the 100115 branch.
		DialogUtil.showProgressDialogCancle(mContext, "正在请求签到...");
		CentsRequestApi.getInstance().CentsRecord(this, role.getClassId(),
		TaskIDEnum.SIGN.getTaskId(), this);
	}

	private void isOpenCentsStore() {
		// Shows a wait dialog and asks the server for store activation status; the reply goes to
		// onGetResult like every other request.
		DialogUtil.showProgressDialog(this, "请稍后...");
		CentsRequestApi.getInstance().centsStoreActive(this, this);
	}

	/**
	 * Opens the earn-coins page under GOLD_CENTS (200) for non-tourist accounts; otherwise it goes
	 * to login, which finishes this screen.
	 */
	private void makeGoldPage() {
		if (isAccountVertical()) {
			Intent intent = new Intent(GDCentsMemberActivity.this,
					GDCentsGoldActivity.class);
			startActivityForResult(intent, GOLD_CENTS);
		} else {
			gotoLogin();
		}
	}

	private void gotoLogin() {
		// fromType 100 is the value getBundle logs when this screen is opened again. finish()
		// removes this screen, so login does not return to a stale instance.
		Bundle bundle = new Bundle();
		bundle.putInt("fromType", 100);
		IntentProjectUtil.startActivityByActionName(GDCentsMemberActivity.this,
				IntentStaticString.LoginActivityStr, bundle);
		GDCentsMemberActivity.this.finish();
	}

	private boolean isAccountVertical() {
		// False only for the exact combination user id 112, type 2 and level 0, the same test
		// onCreate uses to choose the tourist panel.
		return (!((role.getUserId() == 112) && (role.getUserType() == 2) && (role
				.getLevel() == 0)));
	}

	@Override
	public void onGetResult(String url, String cmd, JSONObject object,
			int errorCode) {
		// These two calls run for every reply, so the list's refresh spinner stops even when the
		// request failed.
		closeDialog();
		pullListView.onRefreshComplete();

		// errorCode 1 re-enables both sign buttons, because a sign request that failed this way
		// gets no 100115 reply.
		if (errorCode == 1) {
			cents_qidao_tv.setEnabled(true);
			cents_teacher_qidao_tv.setEnabled(true);
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
			DialogUtil.closeProgressDialog();
		} else {
			try {
				if (null != object) {
					// A reply whose cmd is -1 only shows a retry toast; no view changes.
					if (object.getInt("cmd") == -1) {
						ToastUtil.showToast(mContext, "请稍后重试");
						DialogUtil.closeProgressDialog();
					} else {

						// Only errorCode 0 is parsed. Any other code besides 1 shows a no-network
						// toast and switches the empty view to its error state.
						if (errorCode == 0) {
							int state = object.getInt("state");
							int cmdCode = object.getInt("cmd");

							if (cmdCode == 10071) {// 获取广告位信息
								CentsCenterAndGoldBeanList centsLIst = JsonUtil
										.parseObject(object.toString(),
												CentsCenterAndGoldBeanList.class);

								// A missing or itemless banner list returns before the scroll
								// reset and the progress dialog close at the end of this method.
								if (null == centsLIst
										|| null == centsLIst.getItems()) {
									return;
								}
								imageUrls.clear();
								final List<CentsCenterAndGoldBean> listItems = centsLIst
										.getItems();

								LogUtil.showLog("[app]", "广告地址的长度为:"
										+ listItems.size());
								for (int i = 0; i < listItems.size(); i++) {
									imageUrls.add(listItems.get(i)
											.getAdImage());
								}
								LogUtil.showLog("[app]", "真正的长度为:"
										+ imageUrls.size());
								flashView.setImageUris(imageUrls);

								// The click listener captures this reply's list, so a page
								// position indexes the same items whose images were loaded;
								// tourist accounts go to login instead.
								flashView
										.setOnPageClickListener(new FlashViewListener() {

											@Override
											public void onClick(int position) {


												if (isAccountVertical()) {
													new BannerRedirect(GDCentsMemberActivity.this, ""
															+ listItems.get(position).getId());
												}else{
													gotoLogin();
												}
											}
										});

							} 
							else if (cmdCode == 100119) {
								// The task list is stored in TaskUtils only for accounts with an
								// account value, a user id other than 112 and a nonzero level. An
								// empty list returns early.
								if (role.getAccount() != null && role.getUserId() != 112 && role.getLevel() != 0) {
									CentsTaskConditionBeanList tasks = JsonUtil
											.parseObject(object.toString(),
													CentsTaskConditionBeanList.class);
									ArrayList listitems = tasks
											.getItems();
									if (listitems.isEmpty()) {
										LogUtil.showLog("[app]", "获取的任务列表为空");
										return;
									}
									
									LogUtil.showLog("[app]", "获取的任务列表长度为:"
											+ listitems.size());

									TaskUtils.setTasksItems(listitems);
								}
							}

							else if (cmdCode == 100115) {
								// On state 1 the buttons show the signed look and a follow-up
								// CentsCenter request fetches fresh counts. Any other state
								// re-enables the buttons and toasts the server's contentMsg.
								if (state == 1) {
									getCheckSignStatus();
									cents_qidao_tv
											.setCompoundDrawables(null, null,
													null, null);
									cents_teacher_qidao_tv.setCompoundDrawables(
											null, null, null, null);
									cents_qidao_tv.setEnabled(true);
									cents_teacher_qidao_tv.setEnabled(true);
									alreadySign();
									DialogUtil.closeProgressDialog();
									LogUtil.showLog("[app]", "请求成功了；按钮可以用了");
								} else {
									LogUtil.showLog("[app]", "签到失败了,按钮就可以用啦");
									cents_qidao_tv.setEnabled(true);
									cents_teacher_qidao_tv.setEnabled(true);
									String tips = object
											.getString("contentMsg");
									ToastUtil.showToast(mContext, tips);
									DialogUtil.closeProgressDialog();
								}
							}

							else if (cmdCode == 100114) {// 获取成长值和签到次数
								LogUtil.showLog("[app]", "请求114了");
								state = object.getInt("state");
								// Coin text is updated only when the reply has "centLevel". The
								// level string is read only for the GDXXTPK package, so other
								// packages show an empty level.
								if (object.has("centLevel")) {
									number = (Integer) object.get("cents");
									if (0 == number) {
										number = 0;
									}

									String level = "";

									if (pkName.equals(XXTPackageName.GDXXTPK)) {
										level = (String) object
												.get("centLevel");
										if (null == level) {
											level = "LV0";
										}
									}

									LogUtil.showLog("[app]", "成长值:" + number);
									LogUtil.showLog("[app]", "等级为:" + level);
									String numbers = "<font color='#44A8DF'>"
											+ number + "</font>";

									String levels = "<font color='#44A8DF'>"
											+ level + "</font>";

									// Types 2 and 3 fill the parent panel's texts; every other
									// type fills the teacher panel's.
									if (role.getUserType() == 2
											|| role.getUserType() == 3) {
										centsNumber
												.setText(Html
														.fromHtml(mContext
																.getResources()
																.getString(
																		R.string.centsNumber)
																+ "\t" + numbers));
										centsLevel.setText(Html.fromHtml("等"
												+ "\t\t" + " 级:" + "\t"
												+ levels));
									} else {					
										cents_teacher_number
												.setText(Html
														.fromHtml(mContext
																.getResources()
																.getString(
																		R.string.centsNumber)
																+ "\t\t"
																+ numbers));
										cents_teacher_level
												.setText(Html
														.fromHtml(mContext
																.getResources()
																.getString(
																		R.string.centsLevel)
																+ "\t\t" + levels));

									}
								
								}
								// The sign flag is written back to TaskUtils' preferences, so
								// initView on the next creation starts from this value.
								if (object.has("isSignIn")) {
									isSignIn = object.getInt("isSignIn");
									LogUtil.showLog("[app]", "是否签到,1表示签到，0表示未签到:"+ object.getInt("isSignIn"));
									if (isSignIn==1) {
										TaskUtils.editor.putInt("sign",1).commit();
										alreadySign();
									} else {
										TaskUtils.editor.putInt("sign",0).commit();
										beforeSign();
									}
								}

								if (object.has("serialSignInCount")) {
									serialSignInCount = object
											.getInt("serialSignInCount");
									// The streak text replaces the plain signed text only when the
									// count is at least 1 and the day is signed; for example, a
									// count of 3 with isSignIn 1 shows "已连签3天".
									if (serialSignInCount >= 1
											&& isSignIn==1) {
										cents_qidao_tv.setText("已连签"
												+ serialSignInCount + "天");
										cents_teacher_qidao_tv.setText("已连签"
												+ serialSignInCount + "天");
										cents_qidao_tv
												.setCompoundDrawables(null,
														null, null, null);
										cents_teacher_qidao_tv.setCompoundDrawables(
												null, null, null, null);

									}
									LogUtil.showLog("[app]", "连续签到的次数:"
											+ serialSignInCount);
								}


							}

							else if (cmdCode == 1001115) {// 激活返回状态
																				// 1：弹出提示框，2：直接兑换。
								if (object.has("featureActivateType")) {
									// 1 shows the ad dialog and 2 goes straight to the exchange
									// screen; any other value only shows an error toast.
									isActive = object
											.getInt("featureActivateType");
									if (isActive == 1) {
										createDialog();
									} else if (isActive == 2) {
										exchangeCents();
									} else {
										ToastUtil.showToast(mContext, "数据出错了");
									}
								}

							} else if ("1001110"
									.equals(cmd)) {
								// This branch is matched on the cmd string passed to the callback,
								// not the JSON cmd field checked by the branches above.
								CentsGiftBeanList lis = JsonUtil.parseObject(
										object.toString(),
										CentsGiftBeanList.class);
								// An empty gift list shows the empty state and returns before the
								// scroll reset.
								if (null == lis || lis.getItems().isEmpty()) {
									LogUtil.showLog(
											"GDCentsExchangeActivity",
											"服务端没有奖品数据");
									getControlViewVisibleEmpty();
									return;
								}
								if (lis.getAvaliabelScore() != -1) {
									centsNumbers = lis.getAvaliabelScore();
								}
								ArrayList<CentsGiftBean> listtems = lis
										.getItems();
								// Pull-down and the initial load replace the list. A pull-up
								// appends, and 10 or more items keep isMoreData true; for example,
								// 7 items set it false, so the next pull-up shows the no-more-data
								// label.
								if (pullType == -1 || pullType == 1) {
									centsExchangeAdapter.clear();
									centsExchangeAdapter.appendToList(listtems);
									centsExchangeAdapter
											.notifyDataSetChanged();
								} else if (pullType == 2) {
									if (listtems.size() > 0
											&& listtems != null) {
										centsExchangeAdapter
												.appendToList(listtems);
										centsExchangeAdapter
												.notifyDataSetChanged();
										if (listtems.size() < 10) {
											isMoreData = false;
										} else {
											isMoreData = true;
										}
									}
								}
							}

							// Posted so the scroll runs after the list and panel changes are laid
							// out, keeping the screen at the top after each parsed reply.
							scrollView.post(new Runnable() {
								public void run() {
									scrollView.scrollTo(0, 0);
								}
							});

						} else {
							ToastUtil.showToast(mContext,
									R.string.toast_no_network);
							getControlViewVisibleError();
						}
						DialogUtil.closeProgressDialog();
					}
				} else {
					ToastUtil.showToast(mContext, "请稍后重试");
					DialogUtil.closeProgressDialog();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply shows the failure toast and closes the progress dialog. Other
				// exceptions are only printed and leave that dialog open.
				ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
				DialogUtil.closeProgressDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 更改状态后，返回刷新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Covers the browser (1), gold detail (100), earn-coins (200) and exchange (300) request
		// codes; each return refreshes coin info whatever the result code.
		if (requestCode == 1 || requestCode == CENTS_DETAIL
				|| requestCode == GOLD_CENTS || requestCode == 300
				|| requestCode == 300) {
			getUserGoldInfo();
		}
	}

	/**
	 * 获取用户的信息和金币的情况
	 */

	private void getUserGoldInfo() {
		// Always requests the centre data. The task list is fetched only for the GDXXTPK package,
		// only when TaskUtils holds no tasks, and not for parents without hasXueji.
		DialogUtil.showProgressDialog(mContext, "正在加载...");
		CentsRequestApi.getInstance().CentsCenter(this, this);
		if ((TaskUtils.getTasksItems().isEmpty() ||TaskUtils.getTasksItems() == null||TaskUtils.getTasksItems().size() == 0)&& !isHasNotXuejiParent()) {
			if (pkName.equals(XXTPackageName.GDXXTPK)) {
				getTaskList();
			}
		}

	}

	/**
	 * 获取任务列表
	 */
	private void getTaskList() {
		// The reply is handled in the 100119 branch of onGetResult.
		CentsRequestApi.getInstance().CentsConditionList(this, this);
	}

	@Override
	protected void onDestroy() {
		// Stops the screen's statistics timing; it pairs with the start call in onResume.
		StatisticsRequestApi.getInstance().stopRecordLife(
				StatisticsType.MineMemberCenter);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coin info is refreshed on every resume for non-tourist accounts, on top of the refresh
		// after child screens return.
		StatisticsRequestApi.getInstance().startRecordLife(
				StatisticsType.MineMemberCenter);
		if (isAccountVertical()) {

			getUserGoldInfo();
		}
	}

	@Override
	protected void sendMessage(String id, String label, int value, String sid,
			String type) {
		// The second argument to the statistics call is true when no role is set and false
		// otherwise. Both replies are ignored by empty callbacks.
		if (null == role) {
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true,
					103, label, "1", id, value, sid, type, new IApiCallBack() {
						@Override
						public void onGetResult(String requestUrl,
								String command, JSONObject responseJson,
								int flag) {

						}
					});
		} else {
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext,
					false, 103, label, "1", id, value, sid, type,
					new IApiCallBack() {
						@Override
						public void onGetResult(String requestUrl,
								String command, JSONObject responseJson,
								int flag) {

						}
					});
		}

	}

}
