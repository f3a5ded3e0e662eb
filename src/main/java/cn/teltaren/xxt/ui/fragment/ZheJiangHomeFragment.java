/*
 * Shows a home screen made of three parts: a grid of tool shortcuts, an ad gallery with
 * page-indicator dots, and a collapsible school-introduction text. The tool shortcuts are stored
 * as resource ids in per-user SharedPreferences. onCreate inflates the layout once and calls
 * initView, which loads the tool lists and wires the grid clicks. It then calls getData, whose two
 * requests answer through onGetResult and are told apart by the "cmd" value. onCreateView hands
 * back that same inflated view on every call. onResume rebuilds the tool list from preferences, so
 * edits made in ZheJiangHomeToolsActivity show up when the user returns. Clicks either start
 * activities by action name or open BrowserActivity with a URL built here.
 */
package cn.teltaren.xxt.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.json.FastJsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.adapter.EducationInfoAdapter2;
import cn.teltaren.xxt.adapter.HomeImageAdapter2;
import cn.teltaren.xxt.adapter.HomeZheJiangGridViewAdapter;
import cn.teltaren.xxt.bean.GuangGaoBean;
import cn.teltaren.xxt.bean.HomeGuangGaoItem;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.home.HomeFuJianRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.ZheJiangHomeToolsActivity;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.view.HomeGuideGalleryViewGD;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浙学习首页
 */
public class ZheJiangHomeFragment extends Fragment implements View.OnClickListener,  AdapterView.OnItemClickListener ,IApiCallBack{

	/**
	 * Filled in jump2CourseListH5 in this order: area abbreviation, school id, user id, user type.
	 * The three %d slots need integral arguments, or String.format throws
	 * IllegalFormatConversionException.
	 */
	public static final String courseString = "/mobile/admin/webapp/classcoursev2t/index?areaAbb=%s&schoolId=%d&userId=%d&accountType=%d";

	private GridView mgridview;
	/**
	 * Holds drawable ids that run parallel by index to mStrings. Both lists are replaced on every
	 * initImagesStrings call, and the tools_add entry is last.
	 */
	private ArrayList<Integer> mImages ;// 定义数组装载gridview中的图标
	private ArrayList<Integer> mStrings ;// 定义数组装载gridview中的文本
	private HomeZheJiangGridViewAdapter mGridViewAdapter;
	private TextView mtextview;
	private TextView mcontentview;
	private Context mcontext;
	//广告
	private HomeGuideGalleryViewGD mGuideGalleryView;
	/**
	 * Holds the ads from the latest 10071 response. It is cleared before each refill, so ads from
	 * successive responses do not pile up.
	 */
	private List<GuangGaoBean> dataList2 = new ArrayList<GuangGaoBean>();
	private HomeImageAdapter2 imageAdapter;
	/**
	 * Holds one dot ImageView per ad, added by addChildView.
	 */
	private LinearLayout mlinearlayout;
	//确实下拉还是其他
	private int pullflag;
	/**
	 * Index of the highlighted dot. It starts at 0 to match addChildView, which highlights the
	 * first dot.
	 */
	private int positon = 0;
	/**
	 * Moves the highlight from the dot at positon to the dot at cur. For example, with positon 0
	 * and cur 2, child 0 gets the plain dot, child 2 gets the current dot, and positon becomes 2.
	 * If either index has no child, as before any ads arrive, nothing changes.
	 */
	public void changePointView(int cur){
		View view = mlinearlayout.getChildAt(positon);
		View curView = mlinearlayout.getChildAt(cur);
		if(view==null||curView==null)
			return;
		ImageView pointView = (ImageView)view;
		ImageView curpointView = (ImageView)curView;
		pointView.setImageResource(R.drawable.feature_point);
		curpointView.setImageResource(R.drawable.feature_point_cur);
		positon = cur;
	}
	private LayoutInflater inflater;
	/**
	 * Built once in onCreate and returned by every onCreateView call.
	 */
	private View mview;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A View can have only one parent, so when the view is requested again it must leave its
		// old container first. removeAllViewsInLayout clears every child of that parent, not just
		// mview.
		ViewGroup parent = (ViewGroup)mview.getParent();
		// Adds the host activity to the static sAllActivitys each time the view is created.
		XXTBaseActivity.sAllActivitys.add(getActivity());
		if(parent!=null){
			parent.removeAllViewsInLayout();
		}		
		return mview;
	}

	/**
	 * Static and refreshed only in onCreate from BaseApplication. initImagesStrings and the jump
	 * methods read it, while the grid click handler reads BaseApplication.getRole() directly.
	 */
	public static Role role = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Role and preferences must be set before initView, because initImagesStrings reads both.
		// getData runs last because it needs mcontext.
		role = BaseApplication.getRole();
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// The file name is "<userId>_checkassiant", for example "5_checkassiant" for user 5, or
		// "_checkassiant" when there is no role. Mode 0 is MODE_PRIVATE.
		mSharedPreferences = getActivity().getSharedPreferences(
				(role != null ? String.valueOf(role.getUserId()) : "") + "_" + "checkassiant", 0);
		mview = inflater.inflate(R.layout.fragment_zhejiang_home_info, null);
		mcontext = getActivity();
		initView(mview);
		getData();
	}
	
	/**
	 * Stays true until the first onResume. Default tools are written to preferences only while it
	 * is true and nothing is saved yet.
	 */
	private boolean isfirst=true;

	@Override
	public void onResume() {
		super.onResume();
		mSharedPreferences = getActivity().getSharedPreferences(
				(role != null ? String.valueOf(role.getUserId()) : "") + "_" + "checkassiant", 0);
		// Builds fresh lists and gives them to the adapter, because the adapter still holds the
		// old list objects.
		initImagesStrings();
		mGridViewAdapter.setImagesStrings(mImages, mStrings);
		mGridViewAdapter.notifyDataSetChanged();
		if (isfirst) {
			isfirst = false;
		}
		
	}
	 /**
	  * Static, so every instance shares the last preferences object assigned in onCreate or
	  * onResume.
	  */
	 private static SharedPreferences mSharedPreferences;
	 private SharedPreferences.Editor mEditor;
	 /**
	  * Adds eight tool icons plus the add icon, in the same order as addStrings so that index i
	  * pairs an icon with its label.
	  */
	 private void addtools(Resources r,String packageName){
		 	mImages.add(R.drawable.tools_0);
			mImages.add(R.drawable.tools_1);
			mImages.add(R.drawable.tools_2);
			mImages.add(R.drawable.tools_3);
			mImages.add(R.drawable.tools_4);
			mImages.add(R.drawable.tools_5);
			mImages.add(R.drawable.tools_6);
			mImages.add(R.drawable.tools_7);
			mImages.add(R.drawable.tools_add);
	}
	
	 private void addStrings(Resources r,String packageName){
			mStrings.add(R.string.tools_0);
			mStrings.add(R.string.tools_1);
			mStrings.add(R.string.tools_2);
			mStrings.add(R.string.tools_3);
			mStrings.add(R.string.tools_4);
			mStrings.add(R.string.tools_5);
			mStrings.add(R.string.tools_6);
			mStrings.add(R.string.tools_7);
			mStrings.add(R.string.tools_add);
    }
	 
	 /**
	  * The shorter default set: tools_3 to tools_7 plus the add entry, six items, matched one to
	  * one by addStrings2.
	  */
	 private void addtools2(Resources r,String packageName){
		 	mImages.add(R.drawable.tools_3);
			mImages.add(R.drawable.tools_4);
			mImages.add(R.drawable.tools_5);
			mImages.add(R.drawable.tools_6);
			mImages.add(R.drawable.tools_7);
			mImages.add(R.drawable.tools_add);
	}
	
	 private void addStrings2(Resources r,String packageName){
			mStrings.add(R.string.tools_3);
			mStrings.add(R.string.tools_4);
			mStrings.add(R.string.tools_5);
			mStrings.add(R.string.tools_6);
			mStrings.add(R.string.tools_7);
			mStrings.add(R.string.tools_add);
   }

	/**
	 * 从本地保存的配置读取工具列表，首次使用时按角色生成默认列表并保存
	 */
	private void initImagesStrings() {

		// Both lists start with capacity 24.
		mImages = new ArrayList<Integer>(24);
		mStrings = new ArrayList<Integer>(24);

		// Each value is decimal resource ids joined by commas, saved without the add entry.
		String istring = mSharedPreferences.getString("images", "");
		String tstring = mSharedPreferences.getString("strings", "");
		mEditor = mSharedPreferences.edit();
		StringBuffer imagebuffer = new StringBuffer();
		StringBuffer stringsbuffer = new StringBuffer();
		String packagename ;
		String packagename2 ;
		// Users with userType 1 and a user id other than 112 get the tools_menu and tools_strings
		// arrays; every other case, including a null role, gets the "2" arrays.
		// getResourcePackageName returns the package name that owns the resource.
		if (role != null) {
			if (role.getUserId() != 112) {
				if (role.getUserType() == 1) {
					packagename = getResources().getResourcePackageName(
							R.array.tools_menu);
					packagename2 = getResources().getResourcePackageName(
							R.array.tools_strings);
				} else {
					packagename = getResources().getResourcePackageName(
							R.array.tools_menu2);

					packagename2 = getResources().getResourcePackageName(
							R.array.tools_strings2);
				}
			} else{
				packagename = getResources().getResourcePackageName(
						R.array.tools_menu2);

				packagename2 = getResources().getResourcePackageName(
						R.array.tools_strings2);
			}
		} else {
			packagename = getResources().getResourcePackageName(
					R.array.tools_menu2);

			packagename2 = getResources().getResourcePackageName(
					R.array.tools_strings2);
		}
		// Uses the saved lists. For example, "123,456" becomes [123, 456, tools_add]. A piece that
		// is not numeric makes Integer.parseInt throw NumberFormatException.
		if (!istring.equals("")) {
			String[] temp1 = istring.split(",");
			String[] temp2 = tstring.split(",");

			for (int i = 0; i < temp1.length; i++) {
				mImages.add(Integer.parseInt(temp1[i]));
			}
			mImages.add(R.drawable.tools_add);
			for (int i = 0; i < temp2.length; i++) {
				mStrings.add(Integer.parseInt(temp2[i]));
			}
			mStrings.add(R.string.tools_add);
		} else {
			// With nothing saved, only the first load writes role-based defaults. Later loads show
			// only the add entry, so a list emptied in the tools screen stays empty.
			if (isfirst) {
				if (role != null) {
					if (role.getUserId() != 112) {
						if (role.getUserType() == 1) {
							addtools(getResources(), packagename);
							addStrings(getResources(), packagename2);
						} else {
							addtools2(getResources(), packagename);
							addStrings2(getResources(), packagename2);

						}
					}else{
						addtools2(getResources(), packagename);
						addStrings2(getResources(), packagename2);
					}
				}else {
					addtools2(getResources(), packagename);
					addStrings2(getResources(), packagename2);
				}

				// 保存时不包含最后的"添加"项
				for (int i = 0; i < mImages.size() - 1; i++) {

					if (i == 0)
						imagebuffer.append(mImages.get(i));
					else
						imagebuffer.append("," + String.valueOf(mImages.get(i)));
				}
				for (int i = 0; i < mStrings.size() - 1; i++) {

					if (i == 0)
						stringsbuffer.append(mStrings.get(i));
					else
						stringsbuffer.append(","
								+ String.valueOf(mStrings.get(i)));
				}
				mEditor.putString("images", imagebuffer.toString());
				mEditor.putString("strings", stringsbuffer.toString());
				// commit writes synchronously, so the next read sees the defaults.
				mEditor.commit();
			} else {
				mImages.add(R.drawable.tools_add);
				mStrings.add(R.string.tools_add);
			}

		}
	}
	
	/**
	 * Must run after mSharedPreferences is set, and initImagesStrings must finish before the
	 * adapter is created, because the adapter takes the lists directly.
	 */
	private void initView(View v) {
		mtextview = (TextView) v
				.findViewById(R.id.home_zhejiang_xuexiaojieshao_text_id);
		mtextview.setOnClickListener(this);
	    initImagesStrings();
		mgridview = (GridView) v
				.findViewById(R.id.home_my_tools_gridview_id);
		mGridViewAdapter = new HomeZheJiangGridViewAdapter(getActivity(),
				mImages, mStrings);
		mgridview.setAdapter(mGridViewAdapter);
		mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // Routing compares the displayed label with string resources instead of using
				 // position, so the order of the saved list does not affect which screen opens.
				 HomeZheJiangGridViewAdapter.ViewHolder mviewholder = (HomeZheJiangGridViewAdapter.ViewHolder)view.getTag();
				 String text = mviewholder.getText();
				 Resources mResources = mcontext.getResources();
				// The first set of labels applies only to userType 1 with a user id other than
				// 112. Other types with a role use the tools_20 to tools_24 labels, and user 112
				// goes to UIUtil.gotoNolong.
				if(BaseApplication.getRole()!=null && BaseApplication.getRole().getUserId()!=112){
					if(BaseApplication.getRole().getUserType()==1){
						 if(text.equals(mResources.getString(R.string.tools_0))){
							 IntentProjectUtil.startActivityByActionName(getActivity(),IntentStaticString.SendMsgAndSmsActivityStr);
						 }else if(text.equals(mResources.getString(R.string.tools_1))){
							 IntentProjectUtil.startActivityByActionName(getActivity(),IntentStaticString.HomeworkCreateActivity);
						 }else if(text.equals(mResources.getString(R.string.tools_2))){
							 Toast.makeText(mcontext, "敬请期待", Toast.LENGTH_LONG).show();
						 }else if(text.equals(mResources.getString(R.string.tools_3))){
							 IntentProjectUtil.startActivityByActionName(getActivity(),IntentStaticString.ClassAlbumActivityStr);
						 }else if(text.equals(mResources.getString(R.string.tools_4))){
							 jump2CourseListH5();
						 }else if (text.equals(mResources.getString(R.string.tools_5))) {
							 Toast.makeText(mcontext, "敬请期待", Toast.LENGTH_LONG).show();
						 }else if (text.equals(mResources.getString(R.string.tools_6))) {
							 IntentProjectUtil.startActivityByActionName(getActivity(),IntentStaticString.SchoolNoticeActivity);
						 }else if (text.equals(mResources.getString(R.string.tools_7))) {
							 IntentProjectUtil.startActivityByActionName(getActivity(),IntentStaticString.QTOnLineActivity);
						 }else if(text.equals(mResources.getString(R.string.tools_add))){
								// Opens the editor for the tool list; onResume rebuilds the grid
								// when the user comes back.
								Intent mintent = new Intent(getActivity(),ZheJiangHomeToolsActivity.class);
						     	startActivity(mintent);
						 }

					}else{
						if(text.equals(mResources.getString(R.string.tools_20))){
							jump2CourseListH5();
						}else if(text.equals(mResources.getString(R.string.tools_21))){
							jump2ScoreListH5();
						}else if(text.equals(mResources.getString(R.string.tools_22))){
							IntentProjectUtil.startActivityByActionName(getActivity(),IntentStaticString.QTAttendanceActivity);
						}else if(text.equals(mResources.getString(R.string.tools_23))){
							IntentProjectUtil.startActivityByActionName(getActivity(),IntentStaticString.ClassAlbumActivityStr);
						}else if(text.equals(mResources.getString(R.string.tools_24))){
							ToastUtil.showToast(getActivity(), "功能正在完善中，求关注");
						}else if(text.equals(mResources.getString(R.string.tools_add))){
							Intent mintent = new Intent(getActivity(),ZheJiangHomeToolsActivity.class);
					     	startActivity(mintent);
					 }
						}
				}else{
					UIUtil.gotoNolong(mcontext, BaseApplication.getRole().getUserId());
				}

			}

		});
		
		mlinearlayout = (LinearLayout)v.findViewById(R.id.home_fujian_gallery_point_linear);
		mGuideGalleryView = (HomeGuideGalleryViewGD) v	.findViewById(R.id.home_fujian_image_wall_gallery);
		// Passes this fragment to the gallery.
		mGuideGalleryView.setImageActivity2(this);
		
		mcontentview = (TextView) v.findViewById(R.id.home_zhejiang_content_id);
		mcontentview.setOnClickListener(this);
		if(mcontentview.getText()==null){
			mcontentview.setVisibility(View.GONE);
		}
		// For user id 112, both the intro title and its content are hidden.
		if(BaseApplication.getRole().getUserId()==112){
			mtextview.setVisibility(View.GONE);
			mcontentview.setVisibility(View.GONE);
		}

	}
	/**
	 * Adds count dots with 10px side padding and highlights only the first one.
	 */
	private void addChildView(int count) {
		for (int i = 0; i < count; i++) {
		
			ImageView mImageView = new ImageView(getActivity());
			mImageView.setPadding(10, 0, 10, 0);
			if (i == 0) {
				mImageView.setImageResource(R.drawable.feature_point_cur);
			} else {
				mImageView.setImageResource(R.drawable.feature_point);
			}
			mlinearlayout.addView(mImageView);
		}
	}
	/**
	 * Both requests report back to onGetResult through this callback. Responses with cmd 10074
	 * fill the intro text and those with cmd 10071 fill the ads.
	 */
	private void getData(){
		 HomeFuJianRequestApi.getInstance(mcontext).getZhangJiangHomeInfo(this);
		HomeFuJianRequestApi.getInstance(mcontext).getFujianShouyeAds(2, 0L, 1, this);
	}
	/**
	 * 点击图片
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Expects the clicked view's tag to be an EducationInfoAdapter2.ViewHolder and opens its
		// url and id in the browser.
		cn.teltaren.xxt.adapter.EducationInfoAdapter2.ViewHolder mViewHolder = (cn.teltaren.xxt.adapter.EducationInfoAdapter2.ViewHolder)view.getTag();
		String url = mViewHolder.getUrl();
		gotoWebView(url,String.valueOf(mViewHolder.getId()));
	}
    @Override
	public void onGetResult(String cbUrl, String cbString, JSONObject result,
			int errcode) {
    	// When errcode is 1, the method returns before closing the progress dialog. Other codes
    	// close it, then stop if cmd is -1 or errcode is not 0.
    	if (errcode == 1) {
			return;
		}
		if (pullflag == 0) {
			DialogUtil.closeProgressDialog();
		}
		
		try {
			// getInt throws JSONException when "cmd" is missing; the catch below only prints it.
			if (result.getInt("cmd") == -1) {
				return;
			}

			if (errcode != 0) {
				return;
			}
			
			switch (result.getInt("cmd")) {

			
			case 10071:
				// A response that is null or has no items leaves the current ads and dots as they
				// are.
				HomeGuangGaoItem mHomeGuangGaoItem = FastJsonUtil.parseObject(result.toString(),HomeGuangGaoItem.class);
				if(mHomeGuangGaoItem==null||mHomeGuangGaoItem.getItems()==null)
					return;
				
				dataList2.clear();
				// The old dots are removed so the new count matches the new ads.
				mlinearlayout.removeAllViews();
				Collection<GuangGaoBean> as2 = mHomeGuangGaoItem.getItems();
				List<GuangGaoBean> newlist2 = new ArrayList<GuangGaoBean>();
				Iterator<GuangGaoBean> iterator222 = as2.iterator();
				while (iterator222.hasNext()) {
					GuangGaoBean mGuangGaoBean = iterator222
							.next();
					dataList2.add(mGuangGaoBean);
					newlist2.add(mGuangGaoBean);
				}
				addChildView(dataList2.size());
				// Each response builds a new adapter. Calling stopTimer before startTimer restarts
				// the auto-scroll for the new data.
				imageAdapter = new HomeImageAdapter2(getActivity(), this);
				mGuideGalleryView.setAdapter(imageAdapter);
				mGuideGalleryView.setImageAdapter(imageAdapter);
				mGuideGalleryView.stopTimer();
				mGuideGalleryView.startTimer();
				mGuideGalleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Gallery positions can exceed the item count, so they are wrapped. For
						// example, with 3 ads, position 7 maps to item 1.
						position = position
								% imageAdapter.getItems().size();
						String url = ((GuangGaoBean) imageAdapter
								.getItem(position)).getAdUrl();
						gotoWebView(url,String.valueOf(((GuangGaoBean) imageAdapter
								.getItem(position)).getId()));
					}
				});
				// Items are given to the adapter after the listener is set, and
				// notifyDataSetChanged redraws the gallery.
				imageAdapter.setItems(dataList2);
				imageAdapter.notifyDataSetChanged();

				break;
			case 10074:
		
				// getString throws JSONException when "content" is missing. An empty string hides
				// the content view.
				String content = result.getString("content");
				mcontentview.setText(content);
				if(content==null||content.equals("")){
					mcontentview.setVisibility(View.GONE);
				}
				break;
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		}

	
	}
    
    /**
     * The intent carries the url, type 1 and the item id. FLAG_ACTIVITY_NEW_TASK is added to it.
     */
    protected void gotoWebView(String url,String id) {
    	Intent intent = new Intent(getActivity(),BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", id);
		startActivity(intent);
	}
    
    /**
	 * 跳转到在线课程列表
	 */
	private void jump2CourseListH5() {
		// Without a role, the URL cannot be filled in, so a toast is shown instead.
		if (role==null) {
			ToastUtil.showToast(mcontext, "获取用户信息失败，无法使用此功能");
			return;
		}
		// For example, area "zj", school 7, user 9 and type 1 give
		// "...index?areaAbb=zj&schoolId=7&userId=9&accountType=1".
		String info = String.format(
				courseString,
				role.getAreaAbb(),role.getSchoolId(),
				role.getUserId(),role.getUserType());
		
		Intent onlieIntent = new Intent(mcontext,BrowserActivity.class);

		String onlieUrl = URLHelper.ROOT_URL +info;
		onlieIntent.putExtra("url",onlieUrl);
		Bundle bdle = new Bundle();
		// fromType 0 travels in an extras Bundle, separate from the url extra.
		bdle.putInt("fromType", 0);

		onlieIntent.putExtras(bdle);

		startActivity(onlieIntent);		
	}
	/**
	 * 跳转到我的成绩列表
	 */
	private void jump2ScoreListH5() {
		String userName = getUserName();
		// Needs both a role and a non-empty saved user name.
		if (role==null||userName==null||userName.equals("")) {
			ToastUtil.showToast(getActivity(), "获取用户信息失败，无法使用此功能");
			return;
		}
		Intent onlieIntent = new Intent(getActivity(), BrowserActivity.class);

		// Values are joined into the URL as they are, without URL encoding.
		String onlieUrl = URLHelper.ROOT_URL
				+ "/mobile/pull/webapp/examv2t/list?"
		+ "&areaAbb=" + role.getAreaAbb()
		+ "&userid=" + role.getUserId()
		+ "&account=" + userName
		+ "&platform=android";
		
		onlieIntent.putExtra("url", onlieUrl);
		Bundle bdle = new Bundle();
		bdle.putInt("fromType", 0);

		onlieIntent.putExtras(bdle);

		startActivity(onlieIntent);
	}
	private void jump2SchoolInformationH5() {
		String userName = getUserName();
		// Uses the same role and user-name guard as jump2ScoreListH5, although only the school id
		// goes into the URL.
		if (role==null||userName==null||userName.equals("")) {
			ToastUtil.showToast(getActivity(), "获取用户信息失败，无法使用此功能");
			return;
		}
		Intent onlieIntent = new Intent(getActivity(), BrowserActivity.class);

		String onlieUrl = URLHelper.ROOT_URL
				+ "/mobile/ydhl/v2t/school/schoolDetail.html?"
		        + "schoolId=" + role.getSchoolId();

		onlieIntent.putExtra("url", onlieUrl);
		Bundle bdle = new Bundle();
		bdle.putInt("fromType", 0);

		onlieIntent.putExtras(bdle);

		startActivity(onlieIntent);
	}
	private String getUserName() {
		// Reads "uname" from the "login.xml" preferences and returns "" when the key is absent.
		SharedPreferences sp = getActivity().getSharedPreferences(
				"login.xml", 0);
		String uname = sp.getString("uname", "");
		return uname;
	}

	@Override
	public void onClick(View v) {
		// The two checks are independent. Tapping the title shows or hides the content, and
		// tapping the content opens the school detail page.
		int id = v.getId();
		if (id == R.id.home_zhejiang_xuexiaojieshao_text_id) {
			if(mcontentview.getVisibility()==View.VISIBLE){
				mcontentview.setVisibility(View.GONE);
			}else{
				mcontentview.setVisibility(View.VISIBLE);
			}
		}

		if (id == R.id.home_zhejiang_content_id) {
			jump2SchoolInformationH5();
		}
	}
}
