/*
 * Lets a teacher pick one class and publishes the choice. The list comes from the "classlist"
 * intent extra or, when that is missing or empty, from a getClassList request whose reply arrives
 * in onGetResult. A tap stores the class in ShareData as the current teacher class, posts it on
 * the default EventBus and closes the screen. The activity registers on the bus in onCreate and
 * unregisters in onDestroy.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.GDSelectClasstAdapter;
import cn.teltaren.xxt.bean.TeacherClassItem;
import cn.teltaren.xxt.bean.TeacherClassList;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.setting.SettingApi;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectClassActivity extends XXTBaseActivity implements IApiCallBack,AdapterView.OnItemClickListener{


    private TextView title;
    private ListView listView;
    private GDSelectClasstAdapter mAdapter;
    private List<TeacherClassItem> classlist = new ArrayList<TeacherClassItem>();
    private int section = -1;
    private int type = -1;
    private long dt = -1;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_class_list_activityl);
		// The extra may be null or empty. Both cases fall back to a fresh list plus a network
		// request, so the adapter always receives a non-null list.
		classlist = (List<TeacherClassItem>) getIntent().getSerializableExtra("classlist");
		if(null==classlist||classlist.size()<=0){
		    classlist=new ArrayList<TeacherClassItem>();
		    getDate();
		}
		// greenrobot EventBus finds subscriber methods by the onEvent name prefix, so registering
		// relies on the handlers declared below.
		EventBus.getDefault().register(this);
		initView();
	}
	
	
	private void getDate() {
		SettingApi.getInstance().getClassList(SelectClassActivity.this, this);
	}
	
	private void initView(){
      listView=(ListView) findViewById(R.id.gd_attendance_class_listview);
      listView.setOnItemClickListener(this);
      mAdapter=new GDSelectClasstAdapter(this, classlist);
      listView.setAdapter(mAdapter);
	}


    @Override
	public void onDestroy() {
		super.onDestroy();
		//移除事件消息
		EventBus.getDefault().unregister(this);
	}

	
	@Override
	public void onGetResult(String url, String action, JSONObject response,
			int status) {
		DialogUtil.closeProgressDialog();
		// Status 1 is treated as a network failure: it shows a toast and leaves the list
		// unchanged.
		if(status !=1){
	          try {
					 if (response != null) {
					        int cmd=-1;
					        // The command is read only when status is exactly 0. A body without
					        // "cmd" throws JSONException, which is caught below, so the list stays
					        // as it was.
					        if(response.getInt("cmd")!=-1&&status==0){
					             cmd = response.getInt("cmd");
					            // Codes 50001 and 20005 are handled the same way: the reply is
					            // parsed into TeacherClassList and the list is refreshed. Any
					            // other cmd is ignored.
					            if (cmd == 50001) {
					        		// 班级列表请求
							        TeacherClassList ls = JsonUtil.parseObject(response.toString(), TeacherClassList.class);
							        if(null!=ls&&null!=ls.getItems()&&ls.getItems().size()!=0){
							            Collection<TeacherClassItem> spannable=ls.getItems();
								        if(null!=spannable&&spannable.size()>0){
								            Iterator<TeacherClassItem> iter = spannable.iterator();  
								            while (iter.hasNext()) {  
								            	TeacherClassItem s = iter.next(); 
								            	classlist.add(s);
								            }  
								        }
								        // After the clear and addAll, the shared list holds
								        // exactly the reply's items in reply order, and the
								        // adapter is pointed at it again.
								        classlist.clear(); 
								        classlist.addAll(ls.getItems());
								        mAdapter.setList(classlist);
										mAdapter.notifyDataSetChanged();
							        }else{
							            // An empty or missing item list means no class has been
							            // set, so the screen says so and closes.
							            UIUtil.showToast(mContext,"您需要设置所属班级才能使用此功能！");
							            finish();
							        }
						     }else if(cmd == 20005){
						           TeacherClassList ls = JsonUtil.parseObject(response.toString(), TeacherClassList.class);
						           if(null!=ls&&null!=ls.getItems()&&ls.getItems().size()!=0){
						        	    Collection<TeacherClassItem> spannable=ls.getItems();
									    if(null!=spannable&&spannable.size()>0){
									            Iterator<TeacherClassItem> iter = spannable.iterator();  
									            while (iter.hasNext()) {  
									            	TeacherClassItem s = iter.next(); 
									            	classlist.add(s);
									            }  
									        }
									        classlist.clear(); 
									        classlist.addAll(ls.getItems());
									        mAdapter.setList(classlist);
											mAdapter.notifyDataSetChanged();
						          }else{
						              // Same outcome as the 50001 branch: with no classes, the
						              // screen says so and closes.
						              UIUtil.showToast(mContext,"您需要设置所属班级才能使用此功能！");
						              finish();
						          }
					     }
					}
				 }
				}catch (JSONException e) {
				    }
				    
		}else {
			ToastUtil.showToast(this,"网络连接出错，请重试...");
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The same item object is stored in ShareData and posted, so later readers of ShareData
		// and bus subscribers see one instance.
		TeacherClassItem item = (TeacherClassItem) mAdapter.getItem(position);
	    ShareData.getInstance().setmCurTeacherClass(item);
		EventBus.getDefault().post((TeacherClassItem) mAdapter.getItem(position));
		finish();
	}
	
	/**
	 * Empty handlers. This screen stays registered until onDestroy, so it also receives its own
	 * post from onItemClick: onEvent runs on the posting thread and onEventBackgroundThread on a
	 * background thread.
	 */
	public void onEvent(TeacherClassItem item) {
	}

	public void onEventBackgroundThread(TeacherClassItem item) {
		 /*当前消息并不在UI线程*/
	}


}
