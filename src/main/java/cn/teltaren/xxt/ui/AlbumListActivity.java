/*
 * Shows a class's albums: a "my album" header with a thumbnail and a count, and an expandable list
 * with a teacher group and a parent group. The class list, class id and class name come from the
 * launching intent. initData sets the title and the default class, and onResume asks the server
 * for that class's albums each time the screen comes back. onGetResult parses the reply into an
 * AlbumGroupBean, and loadAlbumData passes it to the adapter. Users who may switch class tap the
 * title to open a grid popup; picking a class updates classId and the title, then reloads.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.AlbumListAdapter;
import cn.teltaren.xxt.adapter.MoreGradeAdapter;
import cn.teltaren.xxt.bean.AlbumGroupListData;
import cn.teltaren.xxt.bean.TeacherClassItem;
import cn.teltaren.xxt.bean.classcircle.AlbumGroupBean;
import cn.teltaren.xxt.http.classcircle.ClassCircleRequestApi;
import cn.teltaren.xxt.adapter.AnimatedExpandableListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import telsanor.cn.teltaren.xxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AlbumListActivity 相册列表页面 列表展示的是已经有的相册列表
 *
 */
public class AlbumListActivity extends XXTBaseActivity implements
		OnClickListener ,IApiCallBack {

	private RelativeLayout relativeLayout;
	private DisplayImageOptions options;
	private PopupWindow popupWindow;
	private AnimatedExpandableListView animatedExpandableListView;
	private TextView title;
	private Bundle bundle;

	private ImageView back;

	/**
	 * Flipped once when the popup is shown and again when it is dismissed, so a full open-close
	 * cycle ends back at 0 with the down arrow.
	 */
	private int clickTag = 0; // 标记下拉框 的放大 缩小 0 缩小 1放大
	private String className;
	private AlbumListAdapter albumListAdapter;

	private int classId = 0;// 班级ID
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private GridView gridView = null;

	/**
	 * Shared by the popup's grid adapter and the "my album" screen; for users who can switch
	 * class, initData first drops its first entry.
	 */
	private List<TeacherClassItem> classList;
	private TextView album_calss_count_txt;

	private MoreGradeAdapter adapter;
	private ImageView album_class_icon;
	/**
	 * Index of the chosen class in the grid; it is passed to the adapter so the popup highlights
	 * it when reopened, and it starts at 0, the default class picked in initData.
	 */
	private int curClickPosition = 0;
	/**
	 * Last parsed album response, written in onGetResult.
	 */
	private AlbumGroupBean albumGroupBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_list_layout);
		init();
	}

	private void init() {
		initModule();
		initData();
		addListener();
	}

	private void initData() {

		// When no classId was passed in, users whose type is not 2 get a title they can tap to
		// switch class; when one was passed, the title is fixed to className.
		if (role != null && role.getUserType() != 2) {

			if (classId == 0) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.album_arrow_down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				title.setCompoundDrawables(null, null, drawable, null);
				title.setOnClickListener(this);
				// The first entry of classList is always dropped before the first remaining class
				// is picked as the default. A missing or empty list has nothing to drop.
				if (classList != null && classList.size() > 0) {
					classList.remove(0);
				}
				if (classList != null && classList.size() > 0) {

					title.setText(classList.get(0).getName());
					classId = classList.get(0).getId();
				}
			} else {
				title.setCompoundDrawables(null, null, null, null);
				title.setOnClickListener(null);
				title.setText(className);
			}

		} else {
			// Type 2 users get a fixed title showing the class name held by role.
			title.setCompoundDrawables(null, null, null, null);
			title.setOnClickListener(null);

			title.setText(role.getClassName());

		}

		// The adapter starts with no data; loadAlbumData fills it when the first response arrives.
		albumListAdapter = new AlbumListAdapter(mContext, null, classId);
		animatedExpandableListView.setAdapter(albumListAdapter);

	}

	private void addListener() {

		relativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AlbumListActivity.this,
						AlbumUserDynamicActivity.class);
				// The list is passed as it stands, including any removal already made in initData.
				intent.putExtra("classList", (Serializable) classList);
				intent.putExtra("title", "我的相册");
				startActivity(intent);
			}
		});

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initModule() {
		options = ImageUtil.getDisplayImageOptions();
		// Sets up the shared ImageLoader with its default configuration before any displayImage
		// call in loadAlbumData.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		back = (ImageView) findViewById(R.id.iv_back);
		album_class_icon = (ImageView) findViewById(R.id.album_class_icon);
		title = (TextView) findViewById(R.id.tv_title);
		album_calss_count_txt = (TextView) findViewById(R.id.album_calss_count_txt);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		animatedExpandableListView = (AnimatedExpandableListView) findViewById(R.id.expandableListView);
		
		// Each of the three values below is read from this bundle when its key is present, and
		// from the intent's typed getter otherwise; classId defaults to 0, which initData treats
		// as "no class chosen".
		bundle = getIntent().getExtras();

		if (bundle.containsKey("classList")) {
			classList = (List<TeacherClassItem>) bundle
					.getSerializable("classList");
		} else {
			classList = (List<TeacherClassItem>) getIntent().getSerializableExtra("classList");
		}
		
		
		if (bundle.containsKey("classId")) {
			classId = bundle.getInt("classId");
		} else {
			classId = getIntent().getIntExtra("classId",0);
		}

		if (bundle.containsKey("className")) {
			className = bundle.getString("className");
		} else {
			className = getIntent().getStringExtra("className");
		}
	}
	
	/**
	 * Runs after onCreate and on every return to this screen, so the list is reloaded for the
	 * current classId each time.
	 */
	protected void onResume() {
		super.onResume();
		getAlbumList();
	};

	/**
	 * Fills the header from myPhoto, then builds two groups, teacher first and parent second, each
	 * holding its photo count and its child list.
	 */
	private void loadAlbumData(AlbumGroupBean albumGroupBean) {

		/** 我的相册 */
		if (albumGroupBean == null || albumGroupBean.getMyPhoto() == null) {
			// An empty URI and a count of "0" are shown when there is no personal album.
			imageLoader.displayImage("", album_class_icon,
					options);
			album_calss_count_txt.setText("0");
		} else {
			imageLoader.displayImage(albumGroupBean.getMyPhoto().getThumbPath(),
					album_class_icon, options);
			album_calss_count_txt.setText(""
					+ albumGroupBean.getMyPhoto().getCount());
		}

		List<AlbumGroupListData> albumGroupListDatas = new ArrayList<AlbumGroupListData>();

		AlbumGroupListData albumGroupListData = new AlbumGroupListData();

		/** 老师相册 */
		albumGroupListData.setAblumType("老师相册");

		if (albumGroupBean.getTeacherPhotoList() == null
				|| albumGroupBean.getTeacherPhotoList().size() < 0) {
			albumGroupListData.setCount(0);
			albumGroupListData.setChildDatas(null);
		} else {
			// The count is the list size; e.g. three teacher entries give a count of 3.
			albumGroupListData.setCount(albumGroupBean.getTeacherPhotoList()
					.size());
			albumGroupListData.setChildDatas(albumGroupBean
					.getTeacherPhotoList());
		}

		albumGroupListDatas.add(albumGroupListData);

		/** 家长相册 */
		AlbumGroupListData albumGroupListData2 = new AlbumGroupListData();
		albumGroupListData2.setAblumType("家长相册");

		if (albumGroupBean.getFamilyPhotoList() == null
				|| albumGroupBean.getFamilyPhotoList().size() <= 0) {
			albumGroupListData2.setCount(0);
			albumGroupListData2.setChildDatas(null);
		} else {
			albumGroupListData2.setCount(albumGroupBean.getFamilyPhotoList()
					.size());
			albumGroupListData2.setChildDatas(albumGroupBean
					.getFamilyPhotoList());
		}
		albumGroupListDatas.add(albumGroupListData2);

		// classId is passed along so the adapter keeps the current class with the data.
		albumListAdapter.setData(albumGroupListDatas, classId);

		if (albumGroupListDatas.size() > 0) {
			for (int i = 0; i < albumGroupListDatas.size(); i++) {

				// The teacher group is always at index 0, so only group 0 can be expanded, and
				// only when it has at least one entry; the parent group stays collapsed.
				if (albumGroupListDatas.get(i).getAblumType().equals("老师相册")) {// 默认展开老师相册
					if (albumGroupListDatas.get(i).getCount() > 0) {
						animatedExpandableListView.expandGroup(i);
					}
				}
			}

		}

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.tv_title) {
			setClickDrawable(v);
		}
	}

	private void setClickDrawable(View v) {
		showOperationPanle(v);
	}

	private void showOperationPanle(View v) {
		// The popup, its grid and its touch listener are built once and reused; later opens only
		// refresh the adapter with the current classList and selection.
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View popunWindwow = inflater.inflate(
					R.layout.activity_choose_class_popu, null);
			gridView = (GridView) popunWindwow
					.findViewById(R.id.choose_class_gridView);

			if (adapter == null) {
				adapter = new MoreGradeAdapter(this, classList,
						curClickPosition);

				gridView.setAdapter(adapter);
			} else {
				adapter.setData(classList, curClickPosition);
			}

			popupWindow = new PopupWindow(popunWindwow,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// 设置点击其它地方弹出框消失
			ColorDrawable cd = new ColorDrawable(0xb0000000);
			popupWindow.setBackgroundDrawable(cd);
			// Any touch on the popup's content view dismisses it, which also runs the dismiss
			// listener below.
			popunWindwow.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					popupWindow.dismiss();
					return true;
				}
			});
		} else {

			if (adapter == null) {
				adapter = new MoreGradeAdapter(this, classList,
						curClickPosition);

				gridView.setAdapter(adapter);
			} else {
				adapter.setData(classList, curClickPosition);
			}
		}
		// Set again on every open, replacing the previous listener.
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Dismissal flips the arrow and clickTag back; e.g. tag 0 before opening becomes 1
				// after show and 0 after dismiss, with the down arrow.
				Drawable drawable = null;
				if (clickTag == 0) {
					drawable = getResources().getDrawable(
							R.drawable.album_arrow_up);
					clickTag = 1;
				} else {
					drawable = getResources().getDrawable(
							R.drawable.album_arrow_down);
					clickTag = 0;
				}

				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				title.setCompoundDrawables(null, null, drawable, null);
				popupWindow.dismiss();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The chosen position is remembered for the next open, and classId and className
				// are taken from the adapter item at that position.
				curClickPosition = position;
				adapter.setSelection(position);
				adapter.notifyDataSetChanged();
				classId = adapter.getItem(position).getId();
				className = adapter.getItem(position).getName();

				Drawable drawable = getResources().getDrawable(
						R.drawable.album_arrow_down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				title.setCompoundDrawables(null, null, drawable, null);
				title.setText(className);
				// Dismissing here runs the dismiss listener first; getAlbumList then reloads the
				// albums for the new class.
				popupWindow.dismiss();
				getAlbumList();
			};
		});

		int Xposition = popupWindow.getWidth() - 50;
		// Shown below the title, moved sideways by the computed x offset and 20 pixels down.
		popupWindow.showAsDropDown(v, Xposition, 20);

		Drawable drawable = null;

		// The arrow points up while the popup is open, and clickTag stays 1 until onDismiss resets
		// it.
		if (clickTag == 0) {
			drawable = getResources().getDrawable(R.drawable.album_arrow_up);
			clickTag = 1;
		} else {
			drawable = getResources().getDrawable(R.drawable.album_arrow_down);
			clickTag = 0;
		}

		drawable
				.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
		title.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * 获取相册列表数据
	 */
	public void getAlbumList() {

		// The dialog is closed at the start of onGetResult.
		DialogUtil.showProgressDialog(mContext, "数据加载中,请稍后...");
		ClassCircleRequestApi.getInstance().getAlbumList(mContext, classId, this);

	}


	@Override
	public void onGetResult(String url, String result, JSONObject object,
			int errorCode) throws JSONException {
		DialogUtil.closeProgressDialog();
		if (errorCode == 0 && object != null) {
			try {
				// Data is loaded only when state is 1 and the result string is 120105; any other
				// state shows the server's msg, and a non-zero errorCode or a null object only
				// closes the dialog.
				if (object.getInt("state") == 1) {

					if ("120105".equals(result)) {
						albumGroupBean = JsonUtil.parseObject(object.toString(),
								AlbumGroupBean.class);
						loadAlbumData(albumGroupBean);
					}
				} else {
					ToastUtil.showToast(mContext, object.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
