/*
 * Shows the user's own album entries in a pull-to-refresh list, fed from DataTest.getCampusList()
 * through an AlbumMyDynamicItemAdapter, together with a message bar that opens the message list.
 * The cached root view is reused when the view is created again. Each onCreateView rebuilds the
 * adapter and sets up the refresh and click listeners again.
 */
package cn.teltaren.xxt.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.Util.DataTest;
import cn.teltaren.xxt.adapter.AlbumMyDynamicItemAdapter;
import cn.teltaren.xxt.ui.XXTBaseFragment;

import telsanor.cn.teltaren.xxt.R;

public class AlbumMyPhotosFragment extends XXTBaseFragment {
	private View mRootView;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Package-private so that AlbumMyPhotosRefreshListener can refill it.
	 */
	AlbumMyDynamicItemAdapter adapter;
	private ListView listView;
	private RelativeLayout relativelayoutMsg;
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if(mRootView==null){
			mRootView = inflater.inflate(R.layout.album_my_fragment_layout, container, false);
			LogUtil.showLog("[app]", "这里是加载视图,做了视图缓存处理");
		}
		// Detaches the cached root from any previous parent, because a view can belong to only one
		// parent.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		init();
		return mRootView;
	}
	
	private void init(){
		// initView must run first, because addListener uses the list and message views that it
		// looks up.
		initView();
		addListener();
	}
	private void initView() {
		pullToRefreshListView=(PullToRefreshListView)mRootView.findViewById(R.id.my_listview);
		relativelayoutMsg=(RelativeLayout)mRootView.findViewById(R.id.relativelayout_msg);
		listView = pullToRefreshListView.getRefreshableView();
		LogUtil.showLog("[app]", "总共有:"+DataTest.getCampusList().size());
		adapter = new AlbumMyDynamicItemAdapter(getActivity());
		LogUtil.showLog("[app]", "adpter="+adapter);
		adapter.appendToTopList(DataTest.getCampusList());
		LogUtil.showLog("[app]", "数据项有:"+adapter.getCount());
		listView.setAdapter(adapter);
	}
	/**
	 * Both pull directions are enabled and go to one listener, which reloads the same data.
	 */
	private void addListener(){
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new AlbumMyPhotosRefreshListener(this));
		relativelayoutMsg.setOnClickListener(new AlbumMyPhotosClickListener(this));
	}
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.showLog("[app]", "第三个fragment的onresume方法");
	}
}
