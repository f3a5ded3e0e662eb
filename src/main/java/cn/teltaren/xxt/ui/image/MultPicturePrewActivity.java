/*
 * Shows a swipeable full-screen pager of image URLs passed in the launching intent, with an
 * optional bottom bar for one class-circle post's likes and comments. onCreate reads the extras,
 * builds the pager and wires the click handlers. Each onResume then requests the post details by
 * circleId. onGetResult switches on the result code: a details result fills circleData and the
 * labels, and a like result updates the local upvote list and fetches the details again. The click
 * handlers and the adapter read the shared circleData, which stays null until the first details
 * response, and pagerPosition, which tracks the visible page.
 */
package cn.teltaren.xxt.ui.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.url.UriUtils;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.classcircle.ClassCircleData;
import cn.teltaren.xxt.bean.classcircle.PhotoListBean;
import cn.teltaren.xxt.bean.classcircle.UpvoteListBean;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.http.classcircle.ClassCircleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.FavoriteDialogActivity;
import cn.teltaren.xxt.ui.SharePopup;
import cn.teltaren.xxt.utils.PublicDataUtils;

import homecircles.cn.teltaren.xxt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 描述：（家园圈圈图片详情）
 * </p>
 */
public class MultPicturePrewActivity extends FragmentActivity implements IApiCallBack {

	/**
	 * Intent extra keys. initModule reads them, and back() writes EXTRA_IMAGE_URLS back as the
	 * result.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_SHOW = "is_show";
	/**
	 * Bundle key written in onSaveInstanceState and read in addListener to restore the visible
	 * page.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	private HackyViewPager mPager;
	private TextView indicator, txt_album_name, tv_content, tv_album_praise_number, tv_album_comment_number,tv_album_praise;
	private ImageView btnBack, btnMore,iv_album_praise;
	private LinearLayout linearlayout_praise, linearlayout_comment, linearlayout_comment_number, linearlayout_praise_number,linearlayout_bottom;
	private ImagePagerAdapter mAdapter;
	/**
	 * Zero-based index of the visible page. It starts from EXTRA_IMAGE_INDEX (default 0), is
	 * replaced by the saved state when present, and then follows every page selection. Share and
	 * collect use it as an index.
	 */
	private int pagerPosition;
	private PopupWindow mPopupWindow = null;
	/**
	 * Copy of urls. back() compares the two sizes to decide whether to return a result.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();
	/**
	 * Holds savedInstanceState so addListener can restore the page after the pager has its adapter
	 * and listener.
	 */
	private Bundle bundle = null;// 用于onSaveInstanceState
	private String[] urls;
	/**
	 * From EXTRA_SHOW; it is null when the extra is absent. iniData calls equals on the literal,
	 * so null just hides the bar.
	 */
	private String flag = "";
	/**
	 * Post details from the last successful details response. Every bottom-bar handler and the
	 * collect option return early while it is null.
	 */
	private ClassCircleData circleData = null;
	/**
	 * Post id from the "id" extra, default 0. It is sent as the only element of the details
	 * request.
	 */
	private int circleId = 0;
	private List<ClassCircleData> classCircleDataList;
	/**
	 * Time of the last accepted like click, used for the 700 ms debounce.
	 */
	private long mLasttime = 0;
	/**
	 * State requested by the last like click: 1 likes, 0 cancels. It is read again when the
	 * "120108" response arrives.
	 */
	private int upvoteType =0;
	private String curUserId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initModule must run before iniData and addListener, because both use the views and
		// adapter it sets up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mutl_picture_detail_pager);
		bundle = savedInstanceState;
		initModule();
		iniData();
		addListener();
	}

	private void iniData() {
		
		if ("isShowBottom".equals(flag)) {
			linearlayout_bottom.setVisibility(View.VISIBLE);
		} else {
			linearlayout_bottom.setVisibility(View.GONE);
		}
	}

	private void initModule() {
		curUserId = String.valueOf(BaseApplication.getRole().getUserId());
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		flag = getIntent().getStringExtra(EXTRA_SHOW);
		circleId = getIntent().getIntExtra("id", 0);
		// finish() only schedules closing, so setup continues. The adapter's null check then gives
		// the pager zero pages.
		if (urls == null || urls.length <= 0) {
			finish();
		} else {
			for (int i = 0; i < urls.length; i++) {
				urlList.add(urls[i]);
			}
		}
		linearlayout_bottom = (LinearLayout) findViewById(R.id.linearlayout_bottom);
		mPager = (HackyViewPager) findViewById(R.id.pager);
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);
		iv_album_praise = (ImageView) findViewById(R.id.iv_album_praise);
		tv_album_praise = (TextView) findViewById(R.id.tv_album_praise);
		txt_album_name = (TextView) findViewById(R.id.txt_album_name);
		indicator = (TextView) findViewById(R.id.txt_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_album_praise_number = (TextView) findViewById(R.id.tv_album_praise_number);
		tv_album_comment_number = (TextView) findViewById(R.id.tv_album_comment_number);
		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnMore = (ImageView) findViewById(R.id.btn_more);
		// The indicator always starts at page 1. When addListener moves to a non-zero page,
		// onPageSelected rewrites the indicator.
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		linearlayout_praise = (LinearLayout) findViewById(R.id.linearlayout_praise);
		linearlayout_comment = (LinearLayout) findViewById(R.id.linearlayout_comment);
		linearlayout_praise_number = (LinearLayout) findViewById(R.id.linearlayout_praise_number);
		linearlayout_comment_number = (LinearLayout) findViewById(R.id.linearlayout_comment_number);
		indicator.setText(text);
	}

	private void addListener() {
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		btnMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showOperationPanle(v);
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// arg0 is zero-based, so selecting the third of 5 pages shows 3 of 5.
				pagerPosition = arg0;
				CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter()
						.getCount());
				indicator.setText(text);

			}
		});
		// The saved page wins over the intent index. The listener is registered before
		// setCurrentItem so the move also updates the indicator.
		if (bundle != null) {
			pagerPosition = bundle.getInt(STATE_POSITION);
		}
		// 刷新界面
		mPager.setCurrentItem(pagerPosition);

		linearlayout_praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (circleData == null)
					return;
				// 防止短时间内重复点击
				if (System.currentTimeMillis() - mLasttime < 700) {
					return;
				}
				// Only accepted clicks reset the timestamp. For example, clicks at 1000, 1500 and
				// 1800 ms send requests at 1000 and 1800 only.
				mLasttime = System.currentTimeMillis();
				// Upvote type 0 means not yet liked, so the click sends a like (1). Any other
				// value sends a cancel (0).
				if (circleData.getUpvoteType() == 0) {
					upvoteType = 1;
					isPraise(circleData.getId(), upvoteType, "点赞中，请稍候...");
				} else {
					upvoteType = 0;
					isPraise(circleData.getId(), upvoteType, "取消点赞中，请稍候...");
				}
			}
		});

		linearlayout_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (circleData == null)
					return;
				// Each detail-opening handler passes only the post id under "id".
				Bundle bundle = new Bundle();
				bundle.putInt("id", circleData.getId());
				IntentProjectUtil.startActivityByActionName(MultPicturePrewActivity.this,
						IntentStaticString.TelsaNorCommentActivity, bundle);
			}
		});

		// The praise-count and comment-count areas open the same details action.
		linearlayout_praise_number.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (circleData == null)
					return;
				Bundle bundle = new Bundle();
				bundle.putInt("id", circleData.getId());
				IntentProjectUtil.startActivityByActionName(MultPicturePrewActivity.this,
						IntentStaticString.TelsaNorDetailsActivity, bundle);
			}
		});

		linearlayout_comment_number.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (circleData == null)
					return;
				Bundle bundle = new Bundle();
				bundle.putInt("id", circleData.getId());
				IntentProjectUtil.startActivityByActionName(MultPicturePrewActivity.this,
						IntentStaticString.TelsaNorDetailsActivity, bundle);
			}
		});
	}

	/**
	 * Builds one GdImageDetailFragment per URL. The post content and id are passed only if
	 * circleData already has a non-empty photo list when the fragment is created; otherwise empty
	 * strings are passed.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null URL array gives zero pages.
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			String url = null;
			if (fileList != null) {
				// A position past the array end yields no fragment.
				if(position<fileList.length){
				url = fileList[position];
				if (circleData != null && circleData.getPhotoList() != null && circleData.getPhotoList().size() > 0){
					return GdImageDetailFragment.newInstance(url, true,circleData.getContent(),String.valueOf(circleData.getId()));
				}else{
					return GdImageDetailFragment.newInstance(url, true,"","");
				}
				}else{
					return null;
				}
			} else {
				return null;
			}

		}

	}

	@Override
	public void onBackPressed() {

		back();
	}

	/**
	 * Sets an OK result with the current URL list only when its size differs from the original
	 * array. Otherwise it finishes without setting a result.
	 */
	private void back() {
		if (urlList != null) {
			if (urls.length != urlList.size()) {
				String[] hasImage = new String[urlList.size()];
				for (int i = 0; i < urlList.size(); i++) {
					hasImage[i] = urlList.get(i);
				}
				Intent intent = new Intent();
				intent.putExtra(EXTRA_IMAGE_URLS, hasImage);
				this.setResult(Activity.RESULT_OK, intent);
			}
		}
		finish();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the visible page for addListener to restore after recreation.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	protected void showOperationPanle(View v) {
		// The popup is built on first use and reused afterwards. Each call shows it below the
		// anchor, offset by -110 horizontally and 10 vertically.
		if (mPopupWindow == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View menuView = mLayoutInflater.inflate(R.layout.pic_title_popup, null);
			TextView savePic = (TextView) menuView.findViewById(R.id.save_pic);
			TextView shareTv = (TextView) menuView.findViewById(R.id.tv_share);
			TextView collect = (TextView) menuView.findViewById(R.id.tv_collect);
			View view = menuView.findViewById(R.id.collect_view);
			// Users with type 1 get no collect option and no divider.
			if(BaseApplication.getRole().getUserType()==1){
				collect.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
			}else{
				collect.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
			}
			savePic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					savePicture();
				}
			});
			shareTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					Intent intent = new Intent(MultPicturePrewActivity.this, SharePopup.class);
					Bundle bundle = new Bundle();
					// Shares the displayed post text, falling back to "分享图片" when it is empty. The
					// visible page's URL is sent as both the image and the link.
					String address = tv_content.getText().toString();
					if (StringUtil.isEmpty(address)) {
						address = "分享图片";
					}
					bundle.putString("content", address);
					bundle.putInt("flag_statistics", StatisticsType.AlbumShare.ordinal());
					bundle.putString("imageUrl", urls[pagerPosition]);
					bundle.putString("url", urls[pagerPosition]);
					intent.putExtras(bundle);
					startActivity(intent);

				}
			});

			collect.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					if (circleData == null)
						return;
					Intent intent = new Intent(MultPicturePrewActivity.this, FavoriteDialogActivity.class);
					intent.putExtra("id", String.valueOf(circleData.getId()));
					intent.putExtra("type", 9);
					intent.putExtra("title", "");
					intent.putExtra("content", circleData.getContent());
					// Passes the visible page's photo to the favorite screen through the static
					// Contacts_Utils.mimagelist. Because the photo list is indexed by the pager
					// position, it needs an entry at each page index.
					List<Image> mlist = new ArrayList<Image>();
					Image image = new Image();
					image.setOriginal(circleData.getPhotoList().get(pagerPosition).getPath());
					image.setThumb(circleData.getPhotoList().get(pagerPosition).getThumbPath());
					mlist.add(image);
					Contacts_Utils.mimagelist = mlist;
					startActivity(intent);
				}
			});
			// Being focusable and outside-touchable, with a background drawable set, lets a touch
			// outside the popup close it.
			mPopupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		mPopupWindow.showAsDropDown(v, -110, 10);
	}

	private void savePicture() {
		// instantiateItem returns the fragment already attached at this position. A null
		// saveLoadedImage means nothing is saved.
		int position = mPager.getCurrentItem();
		GdImageDetailFragment fragment = (GdImageDetailFragment) mAdapter.instantiateItem(mPager, position);
		if (fragment.saveLoadedImage == null)
			return;
		// The file name comes from the current time plus ".jpg", inside the image cache directory.
		String name = DateUtil.getCurrentTime() + ".jpg";
		String pa = FileManager.getImageCachePath(this) + File.separator + name;
		try {
			ImageUtil.saveBitmapToFile(fragment.saveLoadedImage, pa);
			// The media-scanner broadcast makes the saved file visible to gallery apps. On an
			// exception the stack trace is printed and no toast is shown.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = UriUtils.fromFile(new File(pa));
			intent.setData(uri);
			sendBroadcast(intent);
			ToastUtil.showToast(this, "已保存到本地！");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否点赞
	 * 
	 */
	private void isPraise(int solilogyId, int type, String msg) {
		// The dialog can be cancelled. onGetResult closes it when any response arrives.
		DialogUtil.showProgressDialog(this, msg);
		DialogUtil.setDialogCancelable(true);
		ClassCircleRequestApi.getInstance().isPraise(this, solilogyId, type, this);
	}

	/**
	 * 获取发布记录详情
	 */
	public void getCircleDetails() {
		// The details API takes a list of ids; here it holds only circleId.
		List<Integer> mlist = new ArrayList<Integer>();
		mlist.add(circleId);
		DialogUtil.showProgressDialog(this, "数据加载中,请稍后...");
		ClassCircleRequestApi.getInstance().getClassCircleDetails(this, mlist, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Details are fetched on every resume, so returning from the comment or details screens
		// refreshes the counts and the like state.
		getCircleDetails();
	}

	@Override
	public void onGetResult(String requestName, String resultCode, JSONObject resultJson, int TaskId)
			throws JSONException {
		// The dialog is closed before any check. A non-zero TaskId or a null JSON shows the
		// network-error toast.
		DialogUtil.closeProgressDialog();
		if (TaskId != 0 || resultJson == null) {
			ToastUtil.showToast(this, "网络连接出错，请稍后重试...");
			return;
		}
		// "120103" is the details result. Only the first post is used. If the list is empty,
		// circleData keeps its earlier value and the method returns only when that is still null.
		if (resultCode.equals("120103")) {
			classCircleDataList = JsonUtil.parseObjectList(resultJson.get("classCircleList").toString(),
					ClassCircleData.class);
			if (classCircleDataList != null && classCircleDataList.size() > 0) {
				circleData = classCircleDataList.get(0);
			}
			if (circleData == null)
				return;
			String time = DateUtil.getMillisecondFormatTime(circleData.getPublishTime());
			txt_album_name.setText(time);
			tv_content.setText(circleData.getContent());
			// The like and comment counts are the sizes of the upvote and comment lists.
			tv_album_praise_number.setText("" + circleData.getUpvoteList().size());
			tv_album_comment_number.setText("" + circleData.getCommentList().size());
			// The like button state comes from whether the current user has an upvote entry, not
			// from upvoteType.
			if (!TextUtils.isEmpty(circleData.getCurUserFavortId(curUserId))) {
				tv_album_praise.setText("取消");
				tv_album_praise.setTextColor(getResources().getColor(R.color.praise_item_default));
				iv_album_praise.setBackgroundResource(R.drawable.circle_dynamic_praise_s);
			} else {
				tv_album_praise.setText("赞");
				tv_album_praise.setTextColor(getResources().getColor(R.color.praise_default_txt1));
				iv_album_praise.setBackgroundResource(R.drawable.school_dynamic_praise_n);
			}
		} else if (resultCode.equals("120108")) {
			circleData.setUpvoteType(upvoteType);
			if(upvoteType==0){
				Toast.makeText(this, "已取消赞", Toast.LENGTH_SHORT).show();
				deleteFavort(curUserId);
			}else{
				Toast.makeText(this, "已赞", Toast.LENGTH_SHORT).show();
				addFavort();
			}
			getCircleDetails();
		}

	}

	public void addFavort() {
		update2AddPraise(PublicDataUtils.createCurUserFavortItem());
	}

	/**
	 * Removes only the first upvote whose user id, as a string, equals favorId. Nothing changes if
	 * none matches.
	 */
	public void deleteFavort(String favorId) {
		List<UpvoteListBean> upvoteList = circleData.getUpvoteList();
		for (int i = 0; i < upvoteList.size(); i++) {
			if (favorId.equals(String.valueOf(upvoteList.get(i).getUserId()))) {
				upvoteList.remove(i);
				break;
			}
		}
	}

	/**
	 * A null item is ignored, so the list never gets a null entry from here.
	 */
	public void update2AddPraise(UpvoteListBean favortItem) {

		if (favortItem != null) {
			circleData.getUpvoteList().add(favortItem);
		}
	}
}
