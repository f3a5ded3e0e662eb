/*
 * Shows the class album list to a user of type 1, fetched through ClassAlbumRequestApi on every
 * resume and loaded into AlbumClassItemAdapter by the AlbumCallBack response handler. Users of
 * type 2 or 3 get only a toast, a missing role closes the screen, and the back button finishes it.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.AlbumClassItemAdapter;
import cn.teltaren.xxt.bean.ClassAlbum;
import cn.teltaren.xxt.bean.ClassAlbumList;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;

import telsanor.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * 老师端 班级相册查看前选择 班级列表
 */
public class AlbumClassListActivity extends XXTBaseActivity implements View.OnClickListener{

	private ListView classListView;
	private ImageView backBtn;
	private AlbumClassItemAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_class_list);
		if (role!=null&&(role.getUserType()==2||role.getUserType()==3)) {
              UIUtil.showToast(this, "家长角色跳转班级相册详情");
		}else if (role==null) {
			finish();
		}
		// init runs for every role, even after finish has been called for a null role.
		init();
	}

	/**
	 * 请求班级数据
	 */
	private void getData() {
		// The response arrives in AlbumCallBack, which also closes the progress dialog.
		ClassAlbumRequestApi.getInstance().classAlbumList(this, 1, 0l, new AlbumCallBack());


	}

	private void init() {
		backBtn = (ImageView) findViewById(R.id.btn_back);
		classListView = (ListView) findViewById(R.id.album_class_listview);
		adapter=new AlbumClassItemAdapter(this);
		classListView.setAdapter(adapter);
		backBtn.setOnClickListener(this);

		classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	@Override
	public void onClick(View v) {
    if (v.getId()==R.id.btn_back) {
		finish();
	}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Requesting on each resume refreshes the list whenever this screen returns to the front.
		if (null!=role&&role.getUserType()==1) {
			getData();
		}

	}
	private class AlbumCallBack implements IApiCallBack {

		@Override
		public void onGetResult(String cmd, String serialId, JSONObject result, int status) {
			try{
				DialogUtil.closeProgressDialog();
				// A cmd of -1 counts as an unavailable service, and within a valid response only
				// status 0 counts as success.
				if (result != null && result.getInt("cmd") != -1) {
					if (status == 0) {
						ClassAlbumList c=JsonUtil.parseObject(result.toString(), ClassAlbumList.class);
						// The adapter is cleared even when parsing yields no items, so such a
						// response shows an empty list.
						adapter.clear();
						if(c!=null&&c.getItems()!=null){
							Collection<ClassAlbum>collection=c.getItems();
							List<ClassAlbum> list =new ArrayList<ClassAlbum>();
							for (ClassAlbum info:collection) {
								list.add(info);
							}
							adapter.appendToList(list);
						}
						adapter.notifyDataSetChanged();

					}else {
						UIUtil.showToast(mContext, "请求失败!");
					}
				} else {

					UIUtil.showToast(mContext, "无法响应您请求的服务!");
				}
			}catch (Exception e) {
				// Any exception, such as a JSONException for a missing cmd field, is only printed.
				e.printStackTrace();
			}

		}

	}
}
