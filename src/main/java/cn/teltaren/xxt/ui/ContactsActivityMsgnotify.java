/*
 * Lets the user pick message recipients from an address book. onCreate reads groupType and
 * fromType from the intent extras and wires the views, then loads contacts from the local database
 * on a TaskScheduler worker; if the stored data is incomplete it asks the server instead. Server
 * results arrive through the callback methods, where they are decompressed or parsed, stored and
 * regrouped off the main thread, and each regrouping posts UPDATE_CONTACTS_LIST_VIEW to mHandler,
 * which rebuilds the list adapter on the main thread. Selection lives in checkedHelper over
 * checkGroups, seeded from ShareData, and every toggle ends in updateCheckLayout. Confirming
 * writes the selection back to ShareData and returns RESULT_OK.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.http.IApiCallBack2;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.comparator.PinyinAndNumComparator;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.AnimatedExpandableListView;
import cn.teltaren.xxt.adapter.ContactSearchAdapter;
import cn.teltaren.xxt.adapter.GroupContactsAdapterMsgnotify;
import cn.teltaren.xxt.adapter.SearchEditText;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.imp.IContactsApiCallBack;
import cn.teltaren.xxt.utils.CheckedContactsGroupsHelper;
import cn.teltaren.xxt.utils.QueryContactsGroupsHelper;
import cn.teltaren.xxt.view.CharacterParser;

import contacts.cn.qtone.xxt.R;

import framework.task.TaskScheduler;
import framework.task.QueryTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择消息接收人的通讯录界面
 */
public class ContactsActivityMsgnotify extends XXTBaseActivity implements
		View.OnClickListener, IContactsApiCallBack, IApiCallBack2, IApiCallBack {
	
	/**解压缓冲区大小*/
	private static final int BUFFER = 1024;
	/**可选联系人数上限*/
	private static final int CONTACTS_CHOSE_COUNT_MAX=300;
	/**
	 * Message code sent by assembleContacts once allContactsGroupsList is ready, so the adapter is
	 * rebuilt on the handler's thread rather than on the worker.
	 */
	private static final int UPDATE_CONTACTS_LIST_VIEW = 1;
	/**
	 * Message code sent by the database-load task when the stored bean, its contacts or its groups
	 * are missing; the handler answers with refreshContacts.
	 */
	private static final int REFRESH_CONTACTS = 2;
	
	/**被选择的联系人所在的联系人组*/
	private List<ContactsGroups> checkGroups;
	/**被选择的联系人*/
	private CheckedContactsGroupsHelper checkedHelper;
	/**标记联系人界面的类型*/
	private int groupType=-1;
	/**标记从那里进入*/
	private int fromType=1;
	
	/**
	 * Holds the current search matches; search row clicks index into it by position, so it must
	 * stay in step with what searchAdapter shows.
	 */
	private List<ContactsInformation> searchList = null;
	/**联系人数据*/
	private ContactsBean bean;
	/**联系人数目*/
	private int allContactsCount=0;
	private int userid;
	
	private AnimatedExpandableListView contactsListView;
	private GroupContactsAdapterMsgnotify contactsAdapter;
	/**
	 * Filled by assembleContacts on a worker thread and read on the main thread by the handler,
	 * search and select-all code; it stays null until the first assembly completes.
	 */
	private ArrayList<ContactsGroups> allContactsGroupsList;
	
	private SearchEditText contacts_search_edit;
	private ListView search_listview;
	private ImageButton contacts_chose_back;
	private CheckBox check_all_check;
	private Button contacts_chose_confirm;
	private ContactSearchAdapter searchAdapter;
	private TextView contacts_name;
	/**显示短信点数*/
	private TextView msg_point_count_text_view;
	private View contacts_search_layout;
	private LinearLayout contacts_layout,search_layout,add_horizon_layout;
	private TextView contacts_search_hint_text_view;
	private TextView check_contacts_countTv;
	
	/**中文转换成拼音的工具*/
	private CharacterParser characterParser;
	/**匹配非字母字符的正则式*/
	private String regularStr="[^a-zA-Z]";
	
	private Context mContext;
	
	/**
	 * 更新联系人列表的handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		// Runs on the looper of the thread that built the activity, because the Handler was
		// created with no looper argument during field setup.
		public void handleMessage(Message msg){
			switch (msg.what) {
				case UPDATE_CONTACTS_LIST_VIEW:
					
					//没有联系人组时，需要设置所属班级之后才能使用此功能
					if(groupType==20&&(allContactsGroupsList==null||allContactsGroupsList.size()==0)){
						if(DialogUtil.isProgressDialogShowing()){
							DialogUtil.closeProgressDialog();
						}
						UIUtil.showToast(mContext, "您需要设置所属班级才能使用此功能！");
						IntentProjectUtil.startActivityByActionName(ContactsActivityMsgnotify.this, IntentStaticString.MsgNotifyReceiverChoseActivityStr);
						finish();
						return;
					}
					
					check_contacts_countTvSetText();
					// A fresh adapter is created on every update, so each reload fully replaces
					// the old list state.
					contactsAdapter =new GroupContactsAdapterMsgnotify(ContactsActivityMsgnotify.this,mHandler, groupType);
						
					contactsAdapter.setPkName(pkName);
					contactsAdapter.setUserType(role.getUserType());
					contactsAdapter.setData(allContactsGroupsList);
					
					contactsListView.setAdapter(contactsAdapter);
					// Only the first group is opened, and only when at least one exists, since
					// expandGroup(0) needs a group at position 0.
					if(allContactsGroupsList != null  &&  allContactsGroupsList.size() > 0){
						contactsListView.expandGroup(0);
					}
					updateCheckLayout();
					DialogUtil.closeProgressDialog();
					break;
				case REFRESH_CONTACTS:
					refreshContacts();
					break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 初始化参数
	 */
	private void initPara(){
	// Missing extras leave the defaults in place: groupType -1 and fromType 1.
	Bundle bundle=getIntent().getExtras();
		
		if (bundle != null) {
			if (bundle.containsKey("groupType")) {
				groupType=bundle.getInt("groupType");
			}
			if (bundle.containsKey("fromType")) {
				fromType = bundle.getInt("fromType");
			}
		}
		
		searchList = new ArrayList<ContactsInformation>();
		userid=role.getUserId();
	}
	
	private void initView(){
		mContext = this;
		DialogUtil.showProgressDialog(mContext, "正在加载通讯录...");
		contacts_chose_back=(ImageButton) findViewById(R.id.contacts_chose_back);
		contacts_chose_back.setOnClickListener(this);
		
		contacts_name=(TextView) findViewById(R.id.contacts_name);
		// fromType 1 uses the selector title; 2 and 3 show a fixed title; any other value keeps
		// the layout's text.
		if(fromType==1){
			contacts_name.setText(R.string.msg_selector_contacts);
		}else if(fromType==2||fromType==3){
			contacts_name.setText("通讯录");
		}
		
		check_all_check=(CheckBox) findViewById(R.id.check_all_check);
		check_all_check.setOnClickListener(this);
		
		contacts_chose_confirm=(Button) findViewById(R.id.contacts_chose_confirm);
		contacts_chose_confirm.setOnClickListener(this);
		
		//搜索列表布局
		search_listview = (ListView) findViewById(R.id.search_listview);
		// The search adapter shares mHandler, so messages it sends reach the same handler as the
		// list adapter's.
		searchAdapter = new ContactSearchAdapter(this,  mHandler,pkName,1, role.getUserType(),-1,"");
		search_listview.setAdapter(searchAdapter);
		search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					ContactsInformation info = searchList.get(position);
					//获取联系人所在的组
					ContactsGroups group = null;
					// The ids are wrapped in commas before matching, so whole ids are compared:
					// for group ids "3,12", the text ",3,12," contains ",12," but not ",2,", so
					// group 2 is not picked.
					for (ContactsGroups cg : allContactsGroupsList) {
						// The first group whose id is one of the contact's comma-separated group
						// ids is used; a contact with no matching loaded group is ignored.
						if (("," + info.getGroupIds() + ",").contains("," + cg.getId() + ",")) {
							group = cg;
							break;
						}
					}
					if (group == null) {
						return;
					}
					// The contact's current check flag decides the direction, so each click flips
					// it: checked contacts are removed, unchecked ones added.
					if (info.isCheck()) {
						//从已选中的组里移除
						checkedHelper.removeFromCheckedGroups(group, info);
					} else {
						//添加到已选中的组里面去
						checkedHelper.insertInCheckedGroups(group, info);
					}
					searchAdapter.notifyDataSetChanged();
					updateCheckLayout();
			}
		});
		
		search_layout=(LinearLayout) findViewById(R.id.search_layout);
		contacts_layout=(LinearLayout) findViewById(R.id.contacts_layout);
		contacts_search_layout=findViewById(R.id.contacts_search_layout);
		msg_point_count_text_view=(TextView) findViewById(R.id.msg_point_count_text_view);
		contacts_search_edit = (SearchEditText) findViewById(R.id.contacts_search_edit);
		contacts_search_hint_text_view = (TextView) findViewById(R.id.contacts_search_hint_text_view);
		//广东渠道：按组类型设置搜索栏和短信点数的显示
		if(XXTPackageName.GDXXTPK.equals(pkName)){
			// When pkName is XXTPackageName.GDXXTPK, the search bar and the point count text
			// depend on groupType; for groups 1, 10 and 11 the text is first filled with zero
			// points and no second count.
			if(groupType==20){
				contacts_search_layout.setVisibility(View.GONE);
				msg_point_count_text_view.setVisibility(View.GONE);
			}else if(groupType==1||groupType==11||groupType==10){
				contacts_search_layout.setVisibility(View.VISIBLE);
				msg_point_count_text_view.setVisibility(View.GONE);
				updateMsgPointCountTextView(0,-1);
			}else{
				contacts_search_layout.setVisibility(View.VISIBLE);
				msg_point_count_text_view.setVisibility(View.GONE);
			}
			//其他渠道显示搜索框
		}else{
			
			contacts_search_edit.setVisibility(View.VISIBLE);
			
		}
		//默认隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Closes any soft keyboard on this window when the screen opens, so the search box does
		// not raise it on arrival.
		imm.hideSoftInputFromWindow(contacts_search_edit.getWindowToken(),0);
		contacts_search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				//输入变化后重新搜索
				mHandler.removeCallbacks(searchRunnable);
				mHandler.post(searchRunnable);
			}
		});
		add_horizon_layout=(LinearLayout) findViewById(R.id.add_horizon_layout);
		add_horizon_layout.setVisibility(View.VISIBLE);
		
		check_contacts_countTv=(TextView) findViewById(R.id.check_contacts_countTv);
		
		contactsListView=(AnimatedExpandableListView) findViewById(R.id.contacts_expandaList_view);
		contactsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false leaves expanding and collapsing to the list view.
				return false;
			}
		});
		contactsListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				ContactsGroups group = contactsAdapter.getGroup(groupPosition);
				ContactsInformation info = contactsAdapter.getChild(groupPosition, childPosition);
				// Toggles the tapped child the same way a search row click does; returning false
				// lets the list view handle the click as usual.
				updateCheckList(group, info);
				return false;
			}
		});
	}
	
	
	/**
	 * 重新刷新联系人列表
	 */
	private void refreshContacts(){
		// "cmd" and "type" are sent unchanged; the activity itself is passed as the callback, and
		// the API method is chosen by pkName.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "10021");
		map.put("type", "1");

		if (pkName.equals(XXTPackageName.GDXXTPK)) {
			ContactsRequestApi.getInstance().contactsMobile(map, userid, mContext, this);
		} else {
			ContactsRequestApi.getInstance().contactsMobile2(map, userid, mContext, this);
		}
	}
	
	/**
	 * 分发联系人到不同的分组
	 * @param bean 联系人数据
	 */
	private void assembleContacts(final ContactsBean bean){
		// fromType picks the filter: 1 filters by groupType, 2 uses the CTD filter with 2, and 3
		// joins the MsgNotify lists for 2 and then 1 into one list.
		if(fromType==1){
			allContactsGroupsList=QueryContactsGroupsHelper.queryContactsGroups(bean, mContext, new QueryContactsGroupsHelper.FilterInterfaceMsgNotifyGD(groupType));
		}else if(fromType==2){
			allContactsGroupsList=QueryContactsGroupsHelper.queryContactsGroups(bean, mContext, new QueryContactsGroupsHelper.FilterInterfaceCTD(2));
		}else if(fromType==3){
			allContactsGroupsList=QueryContactsGroupsHelper.queryContactsGroups(bean, mContext, new QueryContactsGroupsHelper.FilterInterfaceMsgNotify(2));
			ArrayList<ContactsGroups> temp=QueryContactsGroupsHelper.queryContactsGroups(bean, mContext, new QueryContactsGroupsHelper.FilterInterfaceMsgNotify(1));
			allContactsGroupsList.addAll(temp);
		}
		// Check flags and per-group counts must be set before the totals below are summed, since
		// updateCheckedStatus can reset each group's count to its child count.
		updateCheckedStatus(allContactsGroupsList ,groupType, checkedHelper);
		// allContactsCount only grows here; updateCheckLayout compares it with the checked total
		// to decide the select-all state.
		for(ContactsGroups cbs : allContactsGroupsList){
			allContactsCount += cbs.getCount();
		}
		for(ContactsGroups groups:allContactsGroupsList){
			List<ContactsInformation> gcl=groups.getContactsGroupsList();
			for(ContactsInformation ci:gcl){
				// The pinyin keeps letters only: the regex removes every non-letter, so a result
				// such as "ab-1 c" would become "abc".
				ci.setPinyin(characterParser.getSelling(
						ci.getName()).replaceAll(regularStr, ""));
			}
			//使用旧版的归并排序
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true"); 
			Collections.sort(gcl, new PinyinAndNumComparator());
		}
		
		// Runs on the worker thread, so the list is not touched here; the message hands the work
		// to the main thread.
		Message msg = new Message();
		msg.what = UPDATE_CONTACTS_LIST_VIEW;
		mHandler.sendMessage(msg);
		
	}
	
	/**
	 * 显示已选择的联系人数目
	 */
	private void check_contacts_countTvSetText(){
		String allCheckedCount="已选择 "+checkedHelper.getAllCheckedContactsCount()+" 人";
		check_contacts_countTv.setText(allCheckedCount);
	}
	
	/**
	 * 将已选择的联系人组保存到全局数据
	 */
	private void setCheckcontactsGroups() {
		// When a selection exists, any stored contact tree root is cleared and the groups, count
		// and select-all flag are published together; otherwise all shared selection data is reset
		// to empty.
		if(checkGroups != null){
			if(ShareData.getInstance().getContactTreeRootNode()!=null){
				ShareData.getInstance().setContactTreeRootNode(null);
			}
				
			ShareData.getInstance().setCheckedContactsGroups(checkGroups);
			//设置已勾选联系人数目
			ShareData.getInstance().setCheckedContactsCount(checkedHelper.getAllCheckedContactsCount());
			ShareData.getInstance().setAllContactsChecked(isChecked);
		}else{
			ShareData.getInstance().cleanGroup();
			checkedHelper.setAllCheckedContactsCount(0);
			ShareData.getInstance().setCheckedContactsCount(0);
			ShareData.getInstance().setAllContactsChecked(false);
		}
		
	}
	
	private void init() {
		// 实例化中文转换成拼音的工具
		characterParser = CharacterParser.getInstance();
		checkGroups = new ArrayList<ContactsGroups>();
		
		//获取全局保存的已选人
		checkGroups.addAll(ShareData.getInstance().getCheckedContactsGroups());
		// Only fromType 1 filters, removing saved groups whose type differs from groupType. The
		// loop walks from the end so that a removal never shifts an entry that has not been
		// visited yet.
		int size = checkGroups.size();
		//剔除类型与当前组类型不同的已选组
		if(fromType==1)
		for(int i = size - 1;i >= 0;){
			ContactsGroups group = checkGroups.get(i);
			if (group.getType() != groupType) {
				checkGroups.remove(group);
			}
			i--;
		}
		// The helper is built over checkGroups, so later selection changes and
		// setCheckcontactsGroups both work on this same list.
		checkedHelper = new CheckedContactsGroupsHelper(checkGroups);
		
		// The database query and grouping run on a TaskScheduler worker; only the handler messages
		// touch the views.
		QueryTask task=new QueryTask("assembleContactsTask") 
		{
			@Override
			public void doTask(Object obj)
			{
				ContactsBean bean;
				try {
					bean = ContactsDBHelper.getInstance(mContext).queryContacts();
					
					if(bean==null||bean.getContacts()==null||bean.getGroups()==null){
						mHandler.sendEmptyMessage(REFRESH_CONTACTS);
					}else{
						assembleContacts(bean);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}	
			}
		};
		TaskScheduler.getInstance().execute(task);
		
		// The SMS point count is requested only for groupType 1, 10 and 11; the reply arrives in
		// the JSON onGetResult.
		if(groupType==1||groupType==10||groupType==11){
			//获取短信点数
			ContactsRequestApi.getInstance().getLimitSmsCount(this, this);
		
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.contacts_chose_back) {
			finish();
		} else if (id == R.id.check_all_check) {
			// Both branches are posted to mHandler, so they run after any message already queued,
			// such as a pending list update.
			if(isChecked){
				mHandler.post(new Runnable() {
					public void run() {
						// 取消全选
						isChecked = false;
						for(ContactsGroups cbs : allContactsGroupsList){
							//移除已经check的group
							checkedHelper.removeFromCheckedGroups(cbs);							
						}
						// After every group is removed the running checked total is set to zero
						// directly instead of being recounted.
						checkedHelper.setAllCheckedContactsCount(0);
						updateCheckLayout();
					}
				});
			}else{
				mHandler.post(new Runnable() {
					public void run() {
						// 全选
						isChecked = true;
						// checkGroups is cleared before all groups are inserted, so that earlier
						// partial selections are not kept next to the whole-group entries.
						checkGroups.clear();
						for(ContactsGroups cbs : allContactsGroupsList){
							//添加check的group
							checkedHelper.insertInCheckedGroups(cbs);
						}
						updateCheckLayout();
					}
				});
			}
		} else if (id == R.id.contacts_chose_confirm) {
			if(fromType==1&&XXTPackageName.GDXXTPK.equals(pkName)&&
					(groupType==2||groupType==1)){
				checkedHelper.getAllCheckedContactsCount();
			}
			// The result is set before the selection is saved to ShareData, and both happen before
			// finish.
			setResult(RESULT_OK, null);
			setCheckcontactsGroups();
			finish();
		}
	}
	
	/**
	 * Mirrors the select-all checkbox; updateCheckLayout recomputes it, and the click handler and
	 * setCheckcontactsGroups read it.
	 */
	boolean isChecked=false;
	
	/**
	 * 按输入的关键字搜索联系人
	 */
	private Runnable searchRunnable=new Runnable() {
		@Override
		public void run() {
			String key=contacts_search_edit.getText().toString();
			//输入为空时显示搜索提示
			if(key!=null&&!key.equals("")){
				contacts_search_hint_text_view.setVisibility(View.GONE);
			}else{
				contacts_search_hint_text_view.setVisibility(View.VISIBLE);
			}
			
			key = key.trim();
			//清空之前的搜索结果
				searchList.clear();
				searchAdapter.clear();
			if(key.isEmpty()){
				contacts_layout.setVisibility(View.VISIBLE);
				search_layout.setVisibility(View.GONE);
			}else{
				if(!key.isEmpty()){
					contacts_layout.setVisibility(View.GONE);
					
					
					search_layout.setVisibility(View.VISIBLE);
					// Matching is a case-sensitive substring test on the name first and then the
					// phone: typing "138" matches a phone "13800000000" even if the name has no
					// such text.
					for(ContactsGroups groups : allContactsGroupsList){
						List<ContactsInformation> cis=groups.getContactsGroupsList();
						if(groups!=null &&  cis != null){
							for(ContactsInformation cinfo : cis){
								String name = cinfo.getName();
								String phone = cinfo.getPhone();
								if((name != null  &&  name.indexOf(key) != -1)){
									searchList.add(cinfo);
								}else if(phone != null  &&  phone.indexOf(key) != -1){
									searchList.add(cinfo);
								}
							}
						}
					}
					// The identify and type flags are set before the results are appended, so the
					// adapter draws the new list in search mode.
					searchAdapter.setIndentify(1);
					searchAdapter.setType(2);
					searchAdapter.appendToList(searchList);
					searchAdapter.notifyDataSetInvalidated();
					check_contacts_countTvSetText();
				}
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * 切换整个组的选中状态
	 */
	public void updateCheckGroups(ContactsGroups group){
		// The group's own check flag decides whether the whole group is removed or added.
		if(group.isCheckGroup()){
			checkedHelper.removeFromCheckedGroups(group);
		}else{
			checkedHelper.insertInCheckedGroups(group);
		}
		updateCheckLayout();
	}
	
	public void updateCheckList(ContactsGroups group , ContactsInformation contactsInfo){
		if(contactsInfo.isCheck()){
			checkedHelper.removeFromCheckedGroups(group,contactsInfo);
		}else{
			checkedHelper.insertInCheckedGroups(group, contactsInfo);
		}
		updateCheckLayout();
	}
	
	/**
	 * 通过已选择的联系人来更新全选列表
	 */
	private void updateCheckLayout(){
		// Select-all shows only when every counted contact is checked and at least one exists:
		// with 0 contacts, 0 equals 0 but the box stays unchecked.
		if(allContactsCount == checkedHelper.getAllCheckedContactsCount() && allContactsCount != 0){
			//全部联系人都已选中
			isChecked = true;
		}else{
			isChecked = false;
		}
		check_all_check.setChecked(isChecked);
		check_contacts_countTvSetText();
		// Uses contactsAdapter, so it should only run after the handler has built the adapter at
		// least once.
		contactsAdapter.notifyDataSetChanged();
	}

	
	 
	 /**
		 * 更新选择好的全体通讯录的组和列表
		 * @param data 联系人组
		 * @param groupType 组类型
		 * @param checkedHelper 已选联系人
		 */
		private void updateCheckedStatus(ArrayList<ContactsGroups> data, int groupType, CheckedContactsGroupsHelper checkedHelper){
			
			// For each group, each child's flag is set from checkedHelper and the checked children
			// are counted; the group's own flag comes from the helper too.
			for (ContactsGroups groups : data) {
				List<ContactsInformation> childs  = groups.getContactsGroupsList();
				int localCheckCount = 0;
				for(ContactsInformation ci : childs ){
					if( checkedHelper.isInCheckedGroups(ci)){
						ci.setCheck(true);
						localCheckCount++;
					}else{
						ci.setCheck(false);
					}
				}
				if(checkedHelper.isInCheckedGroups(groups)){
					groups.setCheckGroup(true);
				}else{
					groups.setCheckGroup(false);
				}
				// For groupType 20 with pkName equal to XXTPackageName.GDXXTPK, the group's own
				// count is kept and it counts as fully checked or not at all; for example, a
				// checked group of 40 adds 40 to the helper's total.
				if(groupType==20&&XXTPackageName.GDXXTPK.equals(BaseApplication.getShareData().getConfigRead().getPkName())){
					if(groups.isCheckGroup()){
						groups.setCheckedContactsCount(groups.getCount());
						checkedHelper.setAllCheckedContactsCount(checkedHelper.getAllCheckedContactsCount() + groups.getCount());
					} else{
						groups.setCheckedContactsCount(0);
					}
				}else{
					// Otherwise the count becomes the list size and only checked children are
					// added: 5 children with 2 checked give count 5, checked 2 and plus 2 to the
					// total.
					groups.setCount(childs.size());
					groups.setCheckedContactsCount(localCheckCount);
					checkedHelper.setAllCheckedContactsCount(checkedHelper.getAllCheckedContactsCount() + localCheckCount);
				}
			}
			
	}
	
	/**
	 * 统计不是整组选中的组里已选的联系人数
	 */
	private int getDisperseReceiverCount(){
		// Only groups not checked as a whole contribute: groups with checked counts 3 and 4, where
		// the second is whole-group, give 3.
		int length=0;
		for(ContactsGroups groups:checkGroups){
			if(!groups.isCheckGroup()){
				length+=groups.getCheckedContactsCount();
			}
		}
		return length;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order is needed: initPara sets groupType and fromType, which initView and init read.
		// initView sets mContext and the views before init starts the worker that ends in a list
		// update.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_activity_msgnotify);
		initPara();
		initView();
		init();
	}
	
	private void updateMsgPointCountTextView(int outCount,int officalCount){
		// The counts are turned into strings so they can be found again in the formatted text and
		// colored.
		String outCount1=""+outCount;
		String officalCount1=""+officalCount;
		String outCountString=String.format(getResources().getString(R.string.outside_school_point_count_string), outCount1);
		String officalString=String.format(getResources().getString(R.string.other_operator_point_count_string), officalCount1);
		int a=0,b=0;
		if(officalCount>=0){
			String msgPointCountString=outCountString+officalString;
			// The second number is searched for only after the first number's end, so equal values
			// are not both found at the first spot: for counts 5 and 5, b lands after aa.
			a=msgPointCountString.indexOf(outCount1);
			int aa=outCount1.length()+a;
			b=msgPointCountString.indexOf(officalCount1,aa);
			int bb=officalCount1.length()+b;
			SpannableStringBuilder style=new SpannableStringBuilder(msgPointCountString);
			style.setSpan(new ForegroundColorSpan(Color.RED), a, aa, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new ForegroundColorSpan(Color.RED), b, bb, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			msg_point_count_text_view.setText(style);
			
		}else{
			// A negative officalCount means no second count, so only the out-of-school text is
			// built and its number is colored red.
			int aa=outCountString.indexOf(outCount1);
			int ab=outCount1.length()+aa;
			SpannableStringBuilder style=new SpannableStringBuilder(outCountString);
			style.setSpan(new ForegroundColorSpan(Color.RED), aa, ab, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			msg_point_count_text_view.setText(style);
		}
	 }

	private void AsynLoadContacts(final byte[] responseBody,final int state) {
		QueryTask task= 
		new QueryTask<Object>("asynLoadContactsTask") {
			
			@Override
			public void doTask(Object obj) 
			{
				try 
				{
					     // The response body is gzip data; it is inflated in BUFFER-sized chunks
					     // into memory and then decoded with the platform default charset.
					     GZIPInputStream gis=new GZIPInputStream(new ByteArrayInputStream(responseBody));
					     @SuppressWarnings("resource")
						   ByteArrayOutputStream out=new ByteArrayOutputStream();
					     int count;
					     byte data[]=new byte[BUFFER];
					     while((count=gis.read(data,0,BUFFER))!=-1){
					        out.write(data,0,count);
					     }
					     byte[] file_data=out.toByteArray();
					     
					     out.close();
					     gis.close();
					     String result=new String(file_data);
					     bean=analyticalContactsJson(result);
					     // A failed parse leaves an empty bean and skips storing and regrouping;
					     // the finally block still runs.
					     if (bean==null) {
					    	 bean=new ContactsBean();
					    	 return;
						 }
					     try {
					    	bean.setUserId(userid);
							// The user id is set before storing, and the contacts are regrouped
							// only when the insert result is not 1.
							if(ContactsDBHelper.getInstance(mContext).insetContactsBean(bean)!=1){
								//重新组装联系人
								QueryTask task= 
								new QueryTask("assembleContactsTask"){
									
									@Override
									public void doTask(Object obj) {
										assembleContacts(bean);
									}
								};
								TaskScheduler.getInstance().execute(task);
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
						
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// The contact-processing state is set to 1 after every attempt, whether
					// parsing, storing or inflating fails or succeeds.
					Contacts_Utils.changeContactDataProcessState(mContext, 1);
				}
			}
		};
		TaskScheduler.getInstance().execute(task);
	}
	
	private static ContactsBean analyticalContactsJson(String jsonData) {

		// Any parse exception yields null, which callers take as "no data".
		ContactsBean bean = null;
		try {

			bean = JsonUtil.parseObject(jsonData, ContactsBean.class);
			LogUtil.showLog("ContactsActivityMsgnotify", "通讯录数据=="+jsonData);

		} catch (Exception e) {
			bean = null;
		}

		return bean;
	}

	@Override
	public void onGetResult(String requestId, ContactsBean contactsBean,
			int state) {
		// Any state other than 1 is handled as fresh data: a local broadcast is sent, the
		// application's group list is reloaded from the database, and the bean is regrouped on a
		// worker.
		if(state!= 1){
			//发广播更新联系人
			Intent in = new Intent();
			in.setAction("cn.teltaren.xxt.guangdong.updatemembercount");
			UIUtil.getLocalBroadcastManager(mContext).sendBroadcast(in);

			try {
				BaseApplication.setMcontactsgrouplist(ContactsDBHelper.getInstance(this).querygroup3());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			final ContactsBean mContactsBean=contactsBean;
			//重新组装联系人
			QueryTask task= 
			new QueryTask("assembleContactsTask"){
				
				@Override
				public void doTask(Object obj) {
					assembleContacts(mContactsBean);
				}
			};
			TaskScheduler.getInstance().execute(task);
		}
	}

	@Override
	public void onGetResultZip(String request, final String configName,
			final byte[] responseBody, final int state) {
		// State 1 and a null body are both ignored; other responses are inflated and stored off
		// the main thread.
		if(state==1){
			return;
		}
		if (responseBody != null) {
			AsynLoadContacts(responseBody,state);
		}
	}

	@Override
	public void onGetResult(String tag, String api, JSONObject jsonObject,
			int state) {
		// Transport state 0 is required first; then the body's own "state" field must be 1, or its
		// code and "msg" are shown.
		if(state!=0){
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
			return;
		}
		try {
			int errorCode = jsonObject.getInt("state");
			if (errorCode != 1) {
				ToastUtil.showToast(mContext, api + " Error Code:" + errorCode + " " + jsonObject.getString(
						"msg"));
				return;
			}

			// Only api "100212" is used, and its outsideSchoolSMS and otherOperatorSMS values fill
			// the point count text.
			if ("100212".equals(api)) {
				//短信点数获取成功
				updateMsgPointCountTextView(jsonObject.getInt("outsideSchoolSMS"),jsonObject.getInt("otherOperatorSMS"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showToast(mContext, R.string.toast_request_fail);
		}
	}
	
}
