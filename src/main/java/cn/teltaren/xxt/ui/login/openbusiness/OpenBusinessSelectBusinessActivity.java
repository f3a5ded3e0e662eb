/*
 * Lists the services for one city and returns the one the user taps. onCreate reads areaAbb from
 * the intent, sets up the list and asks LoginRequestApi for the services, with this activity as
 * the callback. onGetResult hides the loading layout, gives each item a pinyin string made from
 * its name, sorts the items with PinyinComparator and appends them to the adapter. A tap sends a
 * local broadcast on the package-suffixed business action with the item's id and name, which
 * OpenBusinessInputNameActivity's receiver reads, and then this screen finishes.
 */
package cn.teltaren.xxt.ui.login.openbusiness;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.PingYinUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.OpenBusinessSelectResponse;
import cn.teltaren.xxt.bean.OpenBussinessItem;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.OpenBusinessAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 选择开通业务页面
 */
public class OpenBusinessSelectBusinessActivity extends XXTBaseActivity implements IApiCallBack{
	
	private ListView listView;
	private OpenBusinessAdapter adapter;
	private ImageView backBtn;
	private LinearLayout refresh_layout;//滚动条布局
	private TextView businessTitle;
	
	private static int TYPE = 1;
	private String student;//学生
	private String areaName;//城市名称
	private String areaAbb;//城市名称简写
	private String replyId;//当前城市id
	
	private OpenBusinessSelectResponse response;
	private AsyncTask asyncTask;
	
	private void initView() {
		// Reuses the city-selection layout and hides its search bar and top title.
		findViewById(R.id.ll_search).setVisibility(View.GONE);
		
		backBtn = (ImageView) findViewById(R.id.open_business_select_city_btn_back);
		// 返回按钮
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OpenBusinessSelectBusinessActivity.this.finish();
			}
		});
		findViewById(R.id.open_business_select_city_top_title).setVisibility(View.GONE);
		businessTitle = (TextView) findViewById(R.id.open_business_select_city_top_bar);
		// 标题
		businessTitle.setText("选择业务");
		// 加载滚动条
		refresh_layout = (LinearLayout) findViewById(R.id.refresh_loading_layout);
		// The loading layout stays visible until onGetResult hides it.
		refresh_layout.setVisibility(View.VISIBLE);
		//列表控件
		listView = (ListView) findViewById(R.id.open_business_select_city_list);
		adapter = new OpenBusinessAdapter(this,TYPE);
		listView.setAdapter(adapter);
		//点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				Intent intent = new Intent();
				// Must match the package-suffixed action registered in
				// OpenBusinessInputNameActivity.initReceiver, or the choice never reaches that
				// screen.
				intent.setAction("cn.teltaren.xxt.class.business"+"."+ShareData.getInstance().getConfigRead().getPkName());
				intent.putExtra("student", student);
				intent.putExtra("business", adapter.getItem(arg2).getId());
				intent.putExtra("businessName", adapter.getItem(arg2).getName());
				UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
				OpenBusinessSelectBusinessActivity.this.finish();
			}
		});
	}
	
	// 加载数据
	private void loadData(String mark){
		// 请求业务列表
		LoginRequestApi.getInstance().findData(this, mark, 0, 5, "-1",areaAbb, this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_business_select_city_activity);
		// 获取城市参数
		areaAbb = this.getIntent().getStringExtra("areaAbb");//城市标识

		initView();
		// 加载数据
		loadData("");
	}

	@Override  //接收网络访问结果
	public void onGetResult(String cmd, String message, JSONObject data, int mark) {
		refresh_layout.setVisibility(View.GONE);
		// A mark of 1 is treated as failure and leaves the list unchanged. A null or empty item
		// list also changes nothing, though the loading layout is hidden in every case.
		if(mark!=1){
			// 解析数据
			List<OpenBussinessItem> list = JsonUtil.parseObject(data.toString(), OpenBusinessSelectResponse.class).getItems();
			//	解析数据成功
			if(list!=null&&list.size()>0){
				// 对解析数据进行处理
				for(int i = 0;i<list.size();i++){
					// 获取汉字的拼音
					String pinyinStr = PingYinUtil.converterToSpell(list.get(i).getName());
					// 设置类中的拼音属性
					list.get(i).setPingyingStr(pinyinStr);
				}
				// 实现排序
				Collections.sort(list, new PinyinComparator());
				// 显示数据
				adapter.appendToList(list);
				// 更新list数据
				adapter.notifyDataSetChanged();
			}
		}
	}
	// 实现比较的方法
	public static class PinyinComparator implements Comparator<OpenBussinessItem>{
		@Override
		public int compare(OpenBussinessItem o1, OpenBussinessItem o2) {
			// An item whose pinyin is "#" sorts after the other item; otherwise plain string order
			// applies, e.g. "ai" before "bao". A null pinyin makes compareTo throw, and the error
			// is printed and the pair counts as equal.
			try {
				// 获取拼音
				String str1 = o1.getPingyingStr();
				String str2 = o2.getPingyingStr();
				// "#"排在最后，其余按拼音比较
				if("#".equals(str1)) {
					return 1;
				}else if("#".equals(str2)){
					return -1;
				}else{
					return str1.compareTo(str2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}
		
	}
}
