/*
 * Lets the user pick one class from the ShareDocViewStatusBean list passed in the "list" extra,
 * and reports the choice through the default EventBus rather than as an activity result. onCreate
 * reads the list and falls back to an empty list when it is missing or empty. It then registers
 * with EventBus and builds the adapter over that final list. A row tap posts the chosen bean and
 * closes the screen, and ShareDocViewerActivity's onEventMainThread receives that bean.
 */
package cn.teltaren.xxt.sharedoc;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.ShareDocViewStatusBean;
import cn.teltaren.xxt.sharedoc.adapter.ShareDocSelectClasstAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.torsalio.im.db.model.IMMessageEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sharedocument.cn.qtone.xxt.R;

/**
 * 资料班级列表
 */
public class ShareDocSelectClassActivity extends XXTBaseActivity  implements AdapterView.OnItemClickListener,IApiCallBack{

	private ListView listView;
	private TextView title;
	/**
	 * onCreate replaces this list before initView runs, so the adapter always wraps the list taken
	 * from the intent, or a fresh empty one.
	 */
	private ArrayList<ShareDocViewStatusBean> linkedList = new ArrayList<>();
	private ShareDocSelectClasstAdapter mAdapter;
	private int section = -1;
	private int type = -1;
	private long dt = -1;
	private void initView() {
		listView = (ListView) findViewById(R.id.gd_attendance_class_listview);
		listView.setOnItemClickListener(this);
		mAdapter = new ShareDocSelectClasstAdapter(this, linkedList);
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharedoc_select_class_list_activityl);
		this.linkedList = (ArrayList<ShareDocViewStatusBean>) getIntent().getSerializableExtra("list");
		if (this.linkedList == null || this.linkedList.size() <= 0){
			this.linkedList = new ArrayList<>();
		}
		EventBus.getDefault().register(this);
		// initView must run after linkedList is assigned, because the adapter keeps the list
		// reference it is given at construction.
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so a closed picker no longer receives events.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onGetResult(String url, String cmd, JSONObject result, int status) {
		DialogUtil.closeProgressDialog();
		switch (status) {
			case 0:
				try {
					if (result != null && result.getInt("cmd") != -1){
						switch (status){
							case 0:
								break;
						}
					}
				} catch (JSONException e) {
				}
				break;
			case 1:
				ToastUtil.showToast(this, "网络连接出错，请重试...");
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions above 0 are shifted down by the number of list header rows before the adapter
		// lookup.
		if(position>0){
			position = position - listView.getHeaderViewsCount();
		}
		// For example, with one header view a tap at position 3 reads item 2, while position 0 is
		// used as it is.
		ShareDocViewStatusBean item = (ShareDocViewStatusBean) mAdapter.getItem(position);
		//post result
		EventBus.getDefault().post(item);
		// The bean has already been posted at this point, so closing returns the user to the
		// screen that handled the choice.
		finish();
	}
	/**
	 * These empty handlers give the class onEvent methods, which greenrobot EventBus requires of
	 * any object passed to register.
	 */
	public void onEvent(List<IMMessageEntity> entities){}
	/**
	 * Because this activity is registered, the bean it posts in onItemClick also reaches this
	 * handler, which ignores it.
	 */
	public void onEventMainThread(ShareDocViewStatusBean event) {}
}
