/*
 * Fragment that lists parents who have not yet signed a homework and lets the teacher pick some or
 * all of them for a reminder. The contact list and homework id arrive through the constructor, and
 * initData copies the contacts into a HomeworkNotCheckListviewAdapter and fills the count label.
 * The select-all checkbox posts a message to the handler, which sets every contact's check flag
 * and reloads the adapter. The remind button collects the checked contacts into BaseBean users and
 * calls HomeWorkRequestApi.SendSMS, clearing all selections when the response state is 1.
 */
package cn.teltaren.xxt.teacher.ui.check.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.BaseBean;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.teacher.adapter.HomeworkNotCheckListviewAdapter;
import cn.teltaren.xxt.teacher.bean.RoleMessageBean;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragment;

import hw.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HomeWorkCheckDetailsNotSignatureFragment extends XXTBaseFragment {


	/**
	 * Set in onCreate; onResume uses it only to check that creation has run.
	 */
	private HomeWorkCheckDetailsNotSignatureFragment instance;
	private Context context = null;
	/**
	 * Homework id sent with the reminder request; it stays 0 when the no-argument constructor is
	 * used.
	 */
	private long homeworkId = 0;
	private TextView number;
	private CheckBox check;
	private TextView remind;
	private PullToRefreshListView pulllistview;
	private ListView listview;
	private HomeworkNotCheckListviewAdapter adapter;
	private List<RoleMessageBean> list = new ArrayList<RoleMessageBean>();
	/**
	 * Contacts shown in the list; their check flags are the selection that the remind button
	 * reads.
	 */
	private List<ContactsInformation> cifList = new ArrayList<ContactsInformation>();
	/**
	 * Reused buffer of selected users for one request; it is cleared before each collection and
	 * after a successful send.
	 */
	private List<BaseBean> users = new ArrayList<BaseBean>();
	
	public HomeWorkCheckDetailsNotSignatureFragment(){
		
	}
	
	public HomeWorkCheckDetailsNotSignatureFragment(List<ContactsInformation> cifList,long homeworkId){
		this.cifList = cifList;
		this.homeworkId = homeworkId;
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 1 selects all contacts and message 2 deselects them; other codes are
			// ignored. Posting through the handler defers the list rebuild until the checkbox
			// callback has returned.
			if(msg.what==1){
				setAllChange(true);
			}else if(msg.what==2){
				setAllChange(false);
			}
		}

	};
    
	protected void setAllChange(boolean b) {
		for (int i = 0; i < cifList.size(); i++) {
			cifList.get(i).setCheck(b);
		}

		// Clears the adapter, refills it from cifList with the flags just set, and redraws.
		adapter.clear();
		adapter.appendToList(cifList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onCreateView has already loaded the data, so on first display initData runs twice; each
		// run clears the adapter before appending, so no duplicates appear.
		if (instance != null) {				
			initData();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.not_signature_fragment, null);
		context = view.getContext();
		initView(view);
		initData();
		return view;
	}
	
	private void initView(View view){
		number = (TextView)view.findViewById(R.id.not_signature_fragment_number);
		check = (CheckBox)view.findViewById(R.id.not_signature_fragment_rb);
		remind = (TextView)view.findViewById(R.id.not_signature_fragment_remind);
		
		pulllistview = (PullToRefreshListView)view.findViewById(R.id.not_signature_fragment_listview);
		pulllistview.setMode(PullToRefreshBase.Mode.DISABLED);
		pulllistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		
		listview = pulllistview.getRefreshableView();
		adapter = new HomeworkNotCheckListviewAdapter(context);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View parent,
					int position, long id) {
			}
		});
		
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(2);
				}
			}
		});
		
		remind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// The user's level is checked first only when the package name matches this
				// string, and a rejected role sends nothing. The cast assumes the view's context
				// is the hosting Activity.
				if("cn.teltaren.xxt.guangdong".equals(context.getPackageName()))
				{
					Role role = BaseApplication.getRole(); 
					if(!UserLevelFilterUtil.userLevelFilterGD2to3((Activity)context, role))
					{
						return;
					}
					
				}
				
				
				
				users.clear();
				
				// Reads the check flags of the contacts currently in the adapter; each contact id
				// is narrowed to int for the request.
				for (ContactsInformation user : adapter.getList()) {
					if(user.isCheck()) {
						BaseBean baseBean = new BaseBean();
						baseBean.setUserId((int) user.getId());
						baseBean.setUserType(user.getType());
						users.add(baseBean);
					}
				}
				
				if(users.size()>0) {
					DialogUtil.showProgressDialog(getActivity(), "正在提醒家长签名，请稍候...");
					// The callback closes the progress dialog opened above after each outcome it
					// handles, whether success, failure or network error.
					HomeWorkRequestApi.getInstance().SendSMS(getActivity(), null, homeworkId, 2, users, new IApiCallBack() {
						@Override
						public void onGetResult(String requestUrl, String cmd,
								JSONObject response, int errorCode) {
							if (errorCode == 0) {
								
								try {
									// A state of 1 counts as success. Unchecking the select-all
									// box, if it was checked, also fires its listener, which posts
									// message 2 and rebuilds the list with all flags cleared.
									if (response.getInt("state") == 1) {
										ToastUtil.showToast(getActivity(), "提醒家长签名成功！");
										users.clear();
										check.setChecked(false);
										for (ContactsInformation information : adapter.getList()) {
											information.setCheck(false);
										}
										adapter.notifyDataSetChanged();
										
									} else {
										ToastUtil.showToast(getActivity(), "提醒家长签名失败，请重试！！");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								
				             } else {
				            	 ToastUtil.showToast(getActivity(), "网络连接出错，请稍候重试...");
				             }
							DialogUtil.closeProgressDialog();
						}
					});
				}else{
           		    ToastUtil.showToast(getActivity(),"请选择要提醒的家长");
           	    }		
			}
		});
	}

	private void initData(){
		// With an empty list, nothing is loaded and the count label keeps its layout text.
		if(cifList.size()>0){
			adapter.clear();
			adapter.appendToList(cifList);
			adapter.notifyDataSetChanged();
			String persons = getResources().getString(R.string.not_signatare_fragment_number);
			// The resource is a format pattern whose placeholder receives the contact count; for
			// example, 5 contacts put 5 into it.
			String content = String.format(persons, cifList.size());
			number.setText(content);
		}
	}


}
