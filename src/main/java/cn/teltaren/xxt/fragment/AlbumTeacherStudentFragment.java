/*
 * Lists the class albums for the signed-in role, newest first. Each onResume asks
 * ClassAlbumRequestApi for the list, using the user type and class id read from BaseApplication
 * during onCreateView. onGetResult takes the reply. For command 10051 it replaces dataList, sorts
 * it by descending id and pushes it into the adapter; for any other reply it shows an error toast.
 * The progress dialog appears only for the first request, but every reply path closes it.
 */
package cn.teltaren.xxt.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.AlbumTeacherStudentAdapter;
import cn.teltaren.xxt.bean.ClassAlbum;
import cn.teltaren.xxt.bean.ClassAlbumList;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragment;

import telsanor.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumTeacherStudentFragment extends XXTBaseFragment implements IApiCallBack {
	private View mRootView;
	private ListView listView;
	private AlbumTeacherStudentAdapter adapter;
	private TextView tvAlbumType;
	private int type;
	private int classId;
	/**
	 * Cleared after the first request, so later reloads on resume run without a progress dialog.
	 */
	private boolean isFirst = true;
	/**
	 * Holds the parsed albums between the reply and the adapter, and is cleared at the start of
	 * each reply that has command 10051.
	 */
	private final List<ClassAlbum> dataList = new ArrayList<ClassAlbum>();
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.album_teacher_fragment_layout, container, false);
			LogUtil.showLog("[app]", "这里是加载视图,做了视图缓存处理");
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		init();
		return mRootView;
	}
	private void init(){
		initView();
		// This must run before the request in onResume, which sends type and classId; onCreateView
		// comes before onResume, so the values are set in time.
		initUserInfo();
		addListener();
	}
	private void initView() {
		tvAlbumType = (TextView) mRootView.findViewById(R.id.tv_album_type);
		listView = (ListView) mRootView.findViewById(R.id.teacher_student_listview);
		adapter = new AlbumTeacherStudentAdapter(getActivity());
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	private void addListener(){
		listView.setOnItemClickListener(new AlbumTeacherStudentItemClickListener(this));
	}
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.showLog("[app]", "第二个fragment的onresume方法");
		// Reloads on every resume, so coming back to this page refreshes the list.
		getAllClassListAlbum();
	}
	/**
	 * 获取班级相册列表
	 */
	private void getAllClassListAlbum() {
		if (isFirst){
			DialogUtil.showProgressDialog(mContext, "数据加载中……");
			isFirst = false;
		}
		ClassAlbumRequestApi.getInstance().classAlbumList(getActivity(), type, classId, AlbumTeacherStudentFragment.this);
	}
	private void initUserInfo() {
		type = BaseApplication.getRole().getUserType();
		classId = BaseApplication.getRole().getClassId();
	}

	@Override
	public void onGetResult(String apiId, String desc, JSONObject response, int code) throws JSONException {
		ClassAlbumList list = null;
		try {
			// A non-zero code, a null response or a cmd of -1 counts as no service. getInt throws
			// JSONException when cmd is missing, and the catch below turns that into a toast.
			if(code == 0&&response!=null && response.getInt("cmd") != -1 ) {
				if (response.getInt("cmd") == 10051) {
					// Cleared before parsing, so a reply with no items leaves an empty list rather
					// than the previous albums.
					dataList.clear();
					list = JsonUtil.parseObject(
										response.toString(),
										ClassAlbumList.class);
					if (list != null && list.getItems() != null
							&& list.getItems().size() != 0) {
						for (ClassAlbum grade : list.getItems()) {
							dataList.add(grade);
						}
						if (list.getItems().size() < 1) {
						}
					} 
					Collections.sort(dataList, new DateComparator());
					
					tvAlbumType.setVisibility(View.VISIBLE);
					// The adapter's contents are replaced as a whole by the sorted list.
					adapter.clear();
					adapter.appendToList(dataList);
					adapter.notifyDataSetChanged();
					DialogUtil.closeProgressDialog();
				} else {
					UIUtil.showToast(mContext, "请求失败!");
					DialogUtil.closeProgressDialog();
				}
			} else {
				UIUtil.showToast(mContext, "无法响应您请求的服务!");
				DialogUtil.closeProgressDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtil.closeProgressDialog();
			UIUtil.showToast(mContext, ",JSON异常,请求失败!");
		}
	}
	/**
	 * 按相册id降序排列
	 */
	private class DateComparator implements Comparator<ClassAlbum> {
		@Override
		public int compare(ClassAlbum lhs, ClassAlbum rhs) {
			// Ids must be numeric strings for Integer.parseInt. For example, ids "3", "12" and "7"
			// sort to 12, 7, 3.
			return Integer.parseInt(lhs.getId()) < Integer.parseInt(rhs.getId()) ? 1
					: -1;
		}
	}
}
