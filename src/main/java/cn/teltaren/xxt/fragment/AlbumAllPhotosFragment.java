/*
 * Shows a pull-to-refresh list of album entries, filled from DataTest.getCampusList() through an
 * AlbumAllDynamicItemAdapter. A pull at either end hands control to AlbumAllPhotosRefreshListener,
 * which reloads the same data into the adapter field. The API callback is implemented but does
 * nothing.
 */
package cn.teltaren.xxt.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.Util.DataTest;
import cn.teltaren.xxt.adapter.AlbumAllDynamicItemAdapter;
import cn.teltaren.xxt.ui.XXTBaseFragment;

import telsanor.cn.teltaren.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 班级相册展示
 *  目前先用假数据测试布局
 */
public class AlbumAllPhotosFragment extends XXTBaseFragment implements IApiCallBack {
	private View mRootView;
	/**
	 * Package-private so that the refresh listener can clear and refill it.
	 */
	AlbumAllDynamicItemAdapter adapter;
	private ListView listView;
	private PullToRefreshListView pullToRefreshListView;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The root view is inflated once and reused whenever the fragment's view is created again.
		if(mRootView==null){
			mRootView = inflater.inflate(R.layout.album_all_fragment_layout, container, false);
			LogUtil.showLog("[app]", "这里是加载视图,做了视图缓存处理");
		}
		// A view can have only one parent, so the cached root is detached from its old container
		// before it is returned; adding it again while still attached would throw.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		// This runs on every onCreateView, so each call builds a new adapter and listener and
		// loads the data again.
		initView(mRootView);
		return mRootView;
	}
	private void initView(View view) {
		pullToRefreshListView=(PullToRefreshListView)view.findViewById(R.id.all_listview);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new AlbumAllPhotosRefreshListener(this));
		listView = pullToRefreshListView.getRefreshableView();
		LogUtil.showLog("[app]", "总共有:"+DataTest.getCampusList().size());
		adapter = new AlbumAllDynamicItemAdapter(getActivity());
		LogUtil.showLog("[app]", "adpter="+adapter);
		adapter.appendToTopList(DataTest.getCampusList());
		LogUtil.showLog("[app]", "数据项有:"+adapter.getCount());
		listView.setAdapter(adapter);
	}
	@Override
	public void onGetResult(String id, String result, JSONObject json, int status) throws JSONException{
}
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.showLog("[app]", "第一个fragment的onresume方法");
	}
}
