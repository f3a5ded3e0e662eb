/*
 * Lets the user pick recipients for a message notification from a contact book grouped into lists,
 * then writes the chosen groups back to the shared ShareData singleton on leaving. On create it
 * reads groupType and fromType from the intent and copies the earlier selection. It then queues a
 * task that assembles contacts from a given bean, from the local database, or from a server
 * request if neither exists; a zipped server reply is unpacked, saved and assembled in turn.
 * Assembly filters groups by package name and fromType, marks people already picked, sorts names
 * by pinyin, and posts UPDATE_CONTACTS_LIST_VIEW to mHandler, which builds the adapter. Row taps,
 * search hits and the select-all box all go through checkedHelper, whose counts drive the
 * select-all box and the selected-count text.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.http.IApiCallBack2;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.comparator.PinyinAndNumComparator;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.AnimatedExpandableListView;
import cn.teltaren.xxt.adapter.ContactSearchAdapter;
import cn.teltaren.xxt.adapter.GroupContactsAdapterMsgnotify;
import cn.teltaren.xxt.adapter.SearchEditText;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.imp.IContactsApiCallBack;
import cn.teltaren.xxt.utils.CheckedContactsGroupsHelper;
import cn.teltaren.xxt.utils.QueryContactsGroupsHelper;
import cn.teltaren.xxt.view.CharacterParser;

import framework.task.TaskScheduler;

import contacts.cn.qtone.xxt.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择短信通知接收对象的通讯录页面
 */
public class ContactsActivityMsgnotifyFJ extends XXTBaseActivity implements OnClickListener,IApiCallBack,IApiCallBack2, IContactsApiCallBack{
	
	/**
	 * Set at the start of initView and used by requests, dialogs and tasks, so initView must run
	 * before any of those.
	 */
	Context mContext;
	/**
	 * Written by analyticalContactsTask with the last parsed reply; assembleContactsTask keeps a
	 * separate bean field of its own.
	 */
	ContactsBean bean;/* 返回的数据Bean */
	
	ContactSearchAdapter searchAdapter;
	/**
	 * Replaced with a new list on each search. Item clicks read it by position, and the filtering
	 * step removes entries from this same list object, so it lines up with what the search adapter
	 * was given.
	 */
	List<ContactsInformation> searchList = null ;/* 检索后的联系人 */
	
	SearchEditText contacts_search_edit; /* 检索框 */
	private ListView search_listview; /* 检索列表 */
	
	/**
	 * Starts empty; for some packages assembleContacts appends parent groups and then teacher
	 * groups to it. Child clicks and search-hit clicks look up groups here.
	 */
	ArrayList<ContactsGroups> allContactsGroupsList = new ArrayList<ContactsGroups>();// 全部联系人
	/**
	 * Only handed to the parent and teacher helpers when the list view is built, so both helpers
	 * are created over this one list.
	 */
	private ArrayList<ContactsGroups> tempContactGroupsList = new ArrayList<ContactsGroups>();
	/**
	 * Null until assembleContacts fills it for the packages with parent and teacher tabs;
	 * select-all and search read it.
	 */
	ArrayList<ContactsGroups> allParentContactsGroupsList;// 所有的家长
	ArrayList<ContactsGroups> allTeacherContactsGroupsList;// 所有的老师
	/**
	 * Working selection, copied from ShareData in init, wrapped by checkedHelper and written back
	 * to ShareData when the page closes.
	 */
	private List<ContactsGroups> checkGroups;// 选中
	CheckedContactsGroupsHelper checkedHelper;
	private CheckedContactsGroupsHelper teacherCheckedHelper; //只存放老师
	private CheckedContactsGroupsHelper parentCheckedHelper; //只存放家长
	
	/**
	 * Sum of getCount() over allContactsGroupsList, added up in assembleContacts and passed to the
	 * adapter.
	 */
	private int allContactsCount = 0;// 总人数
	
	/**
	 * Message codes for mHandler; REFRESH_CONTACTS and REFRESH_LISTVIEW_FOR_GROUPTYPE take the
	 * same branch and both refetch the contact book.
	 */
	private static final int UPDATE_CONTACTS_LIST_VIEW = 1;/* 联系人更新Handler */
	private static final int REFRESH_CONTACTS = 2; /*刷新通讯录*/
	private static final int REFRESH_LISTVIEW_FOR_GROUPTYPE = 3; /* 刷新ListView,用于班级群发等级设置 */
	/**
	 * Limit compared with the count of contacts picked outside whole groups when confirming under
	 * the default package branch.
	 */
	private static final int CONTACTS_CHOSE_COUNT_MAX = 300; /* 可选联系人最大数目 */
	
	GroupContactsAdapterMsgnotify contactsAdapter; /* 联系人Adapter */
	AnimatedExpandableListView contactsListView;  /* 联系人列表 */
	private ImageButton contacts_chose_back; /* 返回上一页 */
	private Button contacts_chose_confirm; /* 提交按钮 */
	private TextView contacts_name; /* 标题 */
	private TextView msg_point_count_text_view;
	
	private RelativeLayout add_horizon_layout; /* 提交和按钮 */
	LinearLayout search_layout, contacts_layout; /* 检索布局, 联系人布局 */
	private View contacts_search_layout;/* 检索发群发窗口 */
	TextView contacts_search_hint_text_view; /* 检索提示文字 */
	private TextView check_contacts_countTv; /* 已选中Tv */
	CheckBox check_all_check;/* 全选 */
	
	private CharacterParser characterParser;
	
	/**
	 * Chooses the title, which groups assembleContacts loads and which confirm checks run; stays 1
	 * when the intent has no fromType.
	 */
	private int fromType = 1; /* 来源页面类型 */
	
	int userid;
	
	/**
	 * Chunk size for reading each zip entry.
	 */
	private static final int BUFFER = 1024;
	
	/**
	 * config contact role
	 */
	int groupType = -1;
	
	/**
	 * These six views are bound only in initGroupTypeViewOfFJ, so they stay null for packages that
	 * skip it.
	 */
	LinearLayout ll_checked_line; //选人页面 全选部分内容
	RadioGroup rg_select_type; //选人页面 家长 老师按钮组
	RadioButton rb_parent; //家长选中按钮
	RadioButton rb_teacher; //老师选中按钮
	View view_parent_line; //家长按钮下的线
	View view_teacher_line; //老师按钮下的线
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contacts_activity_msgnotify_fj);
		
		// initPara must come first because initView picks titles and visibility from fromType and
		// groupType; init comes last because its loading work posts results that touch the views
		// bound in initView.
		initPara();
		initView();
		init();
		
	}
	
	/**
	 * 初始化参数
	 */
	private void initPara(){
		Bundle bundle = getIntent().getExtras();
		// Missing extras or keys leave the defaults, groupType -1 and fromType 1.
		if (bundle != null) {
			if(bundle.containsKey("groupType")){
				groupType = bundle.getInt("groupType");
			}
			if (bundle.containsKey("fromType")) {
				fromType = bundle.getInt("fromType");
			}
		}
		// For these three packages groupType is forced to 2 whatever the intent said, matching the
		// parent tab that initGroupTypeViewOfFJ selects.
		if ("cn.teltaren.xxt".equals(pkName) ||"cn.teltaren.xxt.android.teacher".equals(pkName)||"teltaren.xxt.gz".equals(pkName)) {
			groupType = 2;
		}

		searchList = new ArrayList<ContactsInformation>();
		// role comes from the base activity; the id is sent with every contact book request.
		userid = role.getUserId();
	}

	private void init(){
		characterParser = CharacterParser.getInstance();
		
		checkGroups = new ArrayList<ContactsGroups>();
		// A new list is filled so removals below change only this page's copy until
		// setCheckcontactsGroups stores it.
		checkGroups.addAll(ShareData.getInstance().getCheckedContactsGroups());
		int count = checkGroups.size();
		
		if (fromType == 1) {
			// Runs from the end so each removal only shifts entries that have already been
			// visited. Example: with three groups, removing index 2 leaves indices 0 and 1
			// unchanged for the next steps.
			for (int i= count -1; i >=0; i--) {
				ContactsGroups contactsGroup = checkGroups.get(i);
				if("cn.teltaren.xxt.guangdong".equals(pkName)){
					if(contactsGroup.getType() != groupType){
						checkGroups.remove(contactsGroup);
					}
				}else if("com.kuaike.app".equals(pkName) || "cn.teltaren.xxt.zhejiang".equals(pkName)){
					// Example: groupType 20 keeps only groups of type 2; groupType 1 keeps only
					// type 1.
					int chooseType = groupType == 20 ? 2 : groupType;
					if(contactsGroup.getType() != chooseType){
						checkGroups.remove(contactsGroup);
					}
				}else if (contactsGroup.getType() != 2 && contactsGroup.getType() != 1 ) {
					checkGroups.remove(contactsGroup);
				}
			}
		} else if (fromType == 2 || fromType == 3) {
			
		}
		checkedHelper = new CheckedContactsGroupsHelper(checkGroups);
		
		// Built without a bean, so its execute falls back to the database and then to a network
		// request.
		assembleContactsTask assembleTask = new assembleContactsTask("assembleContactsTask");
		TaskScheduler.getInstance().addTask(assembleTask);
		
    	// The SMS limit request is made only for one package in teacher mode; its reply is handled
    	// by the JSON onGetResult.
    	if(groupType == 1 && "cn.teltaren.xxt.guangdong".equals(pkName)){
			ContactsRequestApi.getInstance().getLimitSmsCount(this, this);
		}
		
	}
	
	/**
	 * 刷新通讯录
	 */
	final void refreshContacts() {
		// Same request that mHandler sends for REFRESH_CONTACTS; the package name picks which API
		// method is called, and the reply returns through this class's callbacks.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "10021");
		map.put("type", "1");
		if (pkName.equals("cn.teltaren.xxt.guangdong")) {
			ContactsRequestApi.getInstance().contactsMobile(map, userid, mContext, this);
		} else {
			ContactsRequestApi.getInstance().contactsMobile2(map, userid, mContext, this);
		}
	}
	
	/**
	 * 设置已选联系人
	 */
	private void setCheckcontactsGroups(){
		// init always gives checkGroups a list, so the else branch only runs if it was later set
		// to null; it then clears the shared selection and all counts.
		if (null != checkGroups) {
			ShareData.getInstance().setCheckedContactsGroups(checkGroups);
			ShareData.getInstance().setCheckedContactsCount(checkedHelper.getAllCheckedContactsCount());
			// isChecked is set only by the confirm branch, so leaving with back stores whatever
			// value it last had.
			ShareData.getInstance().setAllContactsChecked(isChecked);
		} else {
			ShareData.getInstance().cleanGroup();
			checkedHelper.setAllCheckedContactsCount(0);
			ShareData.getInstance().setCheckedContactsCount(0);
			ShareData.getInstance().setAllContactsChecked(false);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();

	}
	
	/**
	 * 初始化页面
	 */
	private void initView(){
		mContext = this;
		// Closed when UPDATE_CONTACTS_LIST_VIEW is handled; if assembly never posts that message
		// the dialog stays open.
		DialogUtil.showProgressDialog(mContext, "正在加载通讯录...");
		
		contacts_chose_back = (ImageButton) findViewById(R.id.contacts_chose_back);
		contacts_chose_back.setOnClickListener(this);
		contacts_name = (TextView) findViewById(R.id.contacts_name);
		// Title depends on fromType and, for three packages, on groupType; other groupType values
		// in those packages leave the layout's default text.
		if(fromType == 1){
			if("cn.teltaren.xxt.guangdong".equals(pkName) || "cn.teltaren.xxt.zhejiang".equals(pkName) || "com.kuaike.app".equals(pkName)){
				if(groupType == 20){
					contacts_name.setText(R.string.msg_notify_send_to_class);
				}else if(groupType == 1){
					contacts_name.setText(R.string.msg_notify_send_to_teacher);
				}else if(groupType == 2){
					contacts_name.setText(R.string.msg_notify_send_to_person);
				}			
			}else{
				contacts_name.setText("选择接收对象");
			}					
		}else if(fromType == 2 || fromType == 3){
			contacts_name.setText("通讯录");
		}
		contacts_chose_confirm = (Button) findViewById(R.id.contacts_chose_confirm);
		contacts_chose_confirm.setOnClickListener(this);
		
		search_listview = (ListView) findViewById(R.id.search_listview);
		searchAdapter = new ContactSearchAdapter(ContactsActivityMsgnotifyFJ.this,mHandler,pkName,1,role.getUserType());
		search_listview.setAdapter(searchAdapter);
		search_listview.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 找到检索结果所在的分组后更新选中状态
				ContactsInformation information = searchList.get(position);
				for (ContactsGroups group : allContactsGroupsList) {
					if (group.getContactsGroupsList().contains(information)) {
						updateCheckList(group, information);
						break;
					}
				}
			}	
			
		});
		
		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		contacts_layout = (LinearLayout) findViewById(R.id.contacts_layout);
		
		//联系人检索
		contacts_search_layout = findViewById(R.id.contacts_search_layout);
		msg_point_count_text_view = (TextView) findViewById(R.id.msg_point_count_text_view);
		contacts_search_edit = (SearchEditText) findViewById(R.id.contacts_search_edit);
		contacts_search_hint_text_view = (TextView) findViewById(R.id.contacts_search_hint_text_view);
		// Class mode (20) hides search and the points line; teacher mode shows search and, for one
		// package, the points line with the outside-school count only (-1 means no second count).
		if ("cn.teltaren.xxt.guangdong".equals(pkName) || "cn.teltaren.xxt.zhejiang".equals(pkName) || "com.kuaike.app".equals(pkName)) {
			if (groupType== 20) {
				contacts_search_layout.setVisibility(View.GONE);
				msg_point_count_text_view.setVisibility(View.GONE);
			} else if (groupType == 1) {
				contacts_search_layout.setVisibility(View.VISIBLE);
				if("cn.teltaren.xxt.guangdong".equals(pkName)){
					msg_point_count_text_view.setVisibility(View.VISIBLE);
					updateMsgPointCountTextView(0, -1);
				}
			} else {
				contacts_search_layout.setVisibility(View.VISIBLE);
				msg_point_count_text_view.setVisibility(View.GONE);
			}
		} else {
			contacts_search_edit.setVisibility(View.VISIBLE);//内容编辑框的搜索功能
		}
		
		//隐藏输入法
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(contacts_search_edit.getWindowToken(), 0); 
		contacts_search_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Debounce: each edit cancels the pending search and schedules another one second
				// later, so typing several characters quickly runs a single search.
				mHandler.removeCallbacks(searchRunnable);
				mHandler.postDelayed(searchRunnable, 1000);
			}
		});
		
		add_horizon_layout = (RelativeLayout) findViewById(R.id.add_horizon_layout);
		// The bar holding the submit button and the select-all box is always shown on this page.
		add_horizon_layout.setVisibility(View.VISIBLE);
		
		check_contacts_countTv = (TextView) findViewById(R.id.check_contacts_countTv);
		check_all_check = (CheckBox) findViewById(R.id.check_all_check);
		check_all_check.setOnClickListener(this);
		contactsListView = (AnimatedExpandableListView) findViewById(R.id.contacts_expandaList_view);
		//点击父列表
		contactsListView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int position, long id) {
				
				// Returning false lets the list expand or collapse the group itself; this listener
				// is replaced once the contacts load.
				return false;
			}
		});
		//点击子列表
		contactsListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// groupPosition and childPosition index directly into allContactsGroupsList.
				// Returning false leaves the event to default handling.
				updateCheckList(allContactsGroupsList.get(groupPosition), allContactsGroupsList.get(groupPosition).getContactsGroupsList().get(childPosition));
				return false;
			}
		});
		
		
		// Only these three packages get the parent and teacher tabs.
		if ("cn.teltaren.xxt".equals(pkName) ||"cn.teltaren.xxt.android.teacher".equals(pkName)||"teltaren.xxt.gz".equals(pkName)) {
			initGroupTypeViewOfFJ();
		}
	}
	
	/**
	 * 初始化群发对象RadioBtn
	 */
	private void initGroupTypeViewOfFJ(){
		rg_select_type = (RadioGroup) findViewById(R.id.rg_select_type);
		rb_parent = (RadioButton) findViewById(R.id.rb_parent);
		rb_teacher = (RadioButton) findViewById(R.id.rb_teacher);
		ll_checked_line = (LinearLayout) findViewById(R.id.ll_checked_line);
		view_parent_line = findViewById(R.id.view_parent_line);
		view_teacher_line = findViewById(R.id.view_teacher_line);
		rg_select_type.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching tab changes groupType and, once contacts are loaded, rebuilds the
				// adapter so it shows that type; before loading finishes contactsAdapter is null
				// and only the underline and groupType change.
				if (checkedId == R.id.rb_parent) {
					view_parent_line.setVisibility(View.VISIBLE);
					view_teacher_line.setVisibility(View.INVISIBLE);
					groupType = 2;
					// 通讯录加载完成后才刷新列表
					if (contactsAdapter != null) {
						contactsAdapter = new GroupContactsAdapterMsgnotify(ContactsActivityMsgnotifyFJ.this, mContext, groupType);
						if (fromType == 1 && "teltaren.xxt.gz".equals(pkName)) {
							contactsAdapter.initMapInfoFJ(allParentContactsGroupsList, allTeacherContactsGroupsList, allContactsCount);
						} else {
							contactsAdapter.initMapInfo(allContactsGroupsList, allContactsCount);
						}
						contactsListView.setAdapter(contactsAdapter);

						// A fresh adapter needs the animated group click handler again; returning
						// true consumes the click so the default toggle does not also run.
						contactsListView.setOnGroupClickListener(new OnGroupClickListener() {
							@Override
							public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
								if (contactsListView.isGroupExpanded(groupPosition)) {
									contactsListView.collapseGroupWithAnimation(groupPosition);
								} else {
									contactsListView.expandGroupWithAnimation(groupPosition);
								}
								return true;
							}
						});
						// Syncs the select-all box and count text with the newly shown tab.
						updateCheckLayout();
					}
				} else if (checkedId == R.id.rb_teacher) {
					view_parent_line.setVisibility(View.INVISIBLE);
					view_teacher_line.setVisibility(View.VISIBLE);
					groupType = 1;
					if (contactsAdapter != null) {
						contactsAdapter = new GroupContactsAdapterMsgnotify(ContactsActivityMsgnotifyFJ.this, mContext, groupType);
						if (fromType == 1 && "teltaren.xxt.gz".equals(pkName)) {
							contactsAdapter.initMapInfoFJ(allParentContactsGroupsList, allTeacherContactsGroupsList, allContactsCount);
						} else {
							contactsAdapter.initMapInfo(allContactsGroupsList, allContactsCount);
						}
						contactsListView.setAdapter(contactsAdapter);

						contactsListView.setOnGroupClickListener(new OnGroupClickListener() {
							@Override
							public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
								if (contactsListView.isGroupExpanded(groupPosition)) {
									contactsListView.collapseGroupWithAnimation(groupPosition);
								} else {
									contactsListView.expandGroupWithAnimation(groupPosition);
								}
								return true;
							}
						});
						updateCheckLayout();
					}
				}
			}
		});
		// Only sets bold when the parent tab becomes checked; nothing here resets the font.
		rb_parent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rb_parent.setTypeface(Typeface.DEFAULT_BOLD);
				}
			}
		});
		// Checking the tab here fires the group listener above, so groupType becomes 2 and the
		// parent underline shows before any contacts load.
		rb_parent.setChecked(true);
	}
	
	/**
	 * isChecked is the all-contacts flag stored in ShareData; pChecked and tChecked record whether
	 * select-all is on for the parent and teacher tabs.
	 */
	boolean isChecked = false;
	boolean pChecked = false;
	boolean tChecked = false;
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.check_all_check) {	//全选
			
			// Select-all toggles only the current tab, using that tab's flag to decide between
			// clearing and selecting.
			if(groupType == 2){
				if (pChecked) {
					// 全部取消
					pChecked = false;
					for (ContactsGroups group : allParentContactsGroupsList) {
						checkedHelper.removeFromCheckedGroups(group);
					}
					// After the parent groups are removed, the total is recounted from whatever
					// remains in checkGroups, or set to zero if none remain.
					if (checkGroups == null || checkGroups.size() <= 0) {
						checkedHelper.setAllCheckedContactsCount(0);
					} else {
						checkedHelper.setAllCheckedContactsCount(checkedHelper.getAllCheckedContactsCounts(checkGroups));
					}
				} else {
					// 选择全部
					pChecked = true;
					// Every checked group of the current type is removed first, then each parent
					// group is inserted whole, so the tab ends up with one entry per group.
					if (checkGroups != null && checkGroups.size() > 0) {
						for (int i = checkGroups.size() - 1; i > -1; i--) {
							ContactsGroups contactsGroup = checkGroups.get(i);
							if (contactsGroup.getType() == groupType) {
								checkedHelper.removeFromCheckedGroups(contactsGroup);
							}
						}
					}
					for (ContactsGroups group : allParentContactsGroupsList) {
						checkedHelper.insertInCheckedGroups(group);
					}
				}
			}else if(groupType == 1){
				//老师群发全选
				if (tChecked) {
					// 全部取消
					tChecked = false;
					for (ContactsGroups group : allTeacherContactsGroupsList) {
						checkedHelper.removeFromCheckedGroups(group);
					}
					if (checkGroups == null || checkGroups.size() <= 0) {
						checkedHelper.setAllCheckedContactsCount(0);
					} else {
						checkedHelper.setAllCheckedContactsCount(checkedHelper.getAllCheckedContactsCounts(checkGroups));
					}
				} else {
					// 选择全部
					tChecked = true;
					// Same two steps as the parent branch, applied to the teacher groups.
					if (checkGroups != null && checkGroups.size() != 0) {
						for (int i = checkGroups.size() - 1; i > -1; i--) {
							ContactsGroups contactsGroup = checkGroups.get(i);
							if (contactsGroup.getType() == groupType) {
								checkedHelper.removeFromCheckedGroups(contactsGroup);
							}
						}
					}
					for (ContactsGroups group : allTeacherContactsGroupsList) {
						checkedHelper.insertInCheckedGroups(group);
					}
				}
			}
			updateCheckLayout();
		} else if (id == R.id.contacts_chose_back) {	// 返回
			// Back also saves the selection, so closing the page by either button keeps the
			// changes.
			setResult(Activity.RESULT_OK, null);
			
			setCheckcontactsGroups();
	        finish();
		} else if (id == R.id.contacts_chose_confirm) {
			if(fromType == 1){
				if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
					if (groupType == 2 || groupType == 1) {
						if (checkedHelper.getAllCheckedContactsCount() > CONTACTS_CHOSE_COUNT_MAX) {
						}
					} else if (groupType == 20) {

					}
				}else if("cn.teltaren.xxt.zhejiang".equals(pkName)){
					if (groupType == 2 || groupType == 1) {
					} else if (groupType == 20) {

					}
				}else if("cn.teltaren.xxt.android.teacher".equals(pkName)||"teltaren.xxt.gz".equals(pkName)){
					// These two packages refuse to confirm with nobody picked and keep the page
					// open.
					if(checkedHelper.getAllCheckedContactsCount() <= 0){
						Toast.makeText(getApplicationContext(), "您未选中任何联系人，请重新选择", Toast.LENGTH_LONG).show();
						return;
					}
					if("teltaren.xxt.gz".equals(pkName)){
						// For teltaren.xxt.gz, everything counts as selected only when both the
						// parents and the teachers are all selected. Other packages follow the
						// parents flag alone.
						if(pChecked&&tChecked){
							isChecked = true;
						}
					}else{
						isChecked = pChecked;
					}
					
				}else if("com.kuaike.app".equals(pkName)){
						
				}else{
					// Counts only people picked in groups not taken whole. Example: one whole
					// group of 250 plus 40 single picks gives 40, which is under 300 and passes.
					if (getDisperseReceiverCount() > CONTACTS_CHOSE_COUNT_MAX) {
						Toast.makeText(mContext, "单选人数已超出限制", Toast.LENGTH_LONG).show();
						return;
					}
				}
			}else if(fromType == 2){
				
			}else if(fromType == 3){
				
			}

			// Reached after every branch that does not return early, so the selection is always
			// saved on confirm.
			setResult(Activity.RESULT_OK, null);
			setCheckcontactsGroups();
	        finish();
		}
	}
	
	/**
	 * 获取未整组选中的分组里已选联系人数量
	 */
	private int getDisperseReceiverCount(){
		// Sums getCheckedContactsCount over groups whose isCheckGroup is false; whole-group picks
		// add nothing.
		int count = 0;
		for(ContactsGroups group : checkGroups){
			if (!group.isCheckGroup()) {
				count += group.getCheckedContactsCount();
			}
		}
		return count;	
	}
	
	/**
	 * 网络请求反馈
	*/ 
	@Override
	public void onGetResult(String ApiName, ContactsBean result, int responseCode) {
		// Any response code other than 1 continues: it broadcasts a member count update, reloads
		// the application's group list from the database, then queues assembly of the returned
		// bean.
		if (responseCode != 1) {
			Intent intent = new Intent();
			intent.setAction("cn.teltaren.xxt.guangdong.updatemembercount");
			UIUtil.getLocalBroadcastManager(mContext).sendBroadcast(intent);
			try {
				// A SQLException here is only printed, and assembly still goes ahead.
				BaseApplication.setMcontactsgrouplist(ContactsDBHelper.getInstance(this).querygroup3());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			assembleContactsTask assembleTask = new assembleContactsTask("assembleContactsTask",result);
			TaskScheduler.getInstance().addTask(assembleTask);
		}
	}
	
	/**
	 * 更新全选状态和已选人数
	 */
	final void updateCheckLayout(){
		// Parent tab: the box is checked when at least one type 2 contact is picked and either
		// that count equals all contacts in the parent groups or the overall count equals the
		// second sum. Example: parent groups totalling 50 with 50 type 2 picks gives a checked
		// box.
		if(groupType == 2){
			boolean flag = checkedHelper.getCheckedContactsCounts(2) !=0 && ((checkedHelper.getCheckedContactsCounts(2) == checkedHelper.getAllContactsCounts(allParentContactsGroupsList) || checkedHelper.getAllCheckedContactsCount() == 
					checkedHelper.getAllCheckedContactsCounts(allTeacherContactsGroupsList) + checkedHelper.getAllCheckedContactsCounts(allTeacherContactsGroupsList)));
			check_all_check.setChecked(flag);
		}else if(groupType == 1){
			boolean flag = checkedHelper.getCheckedContactsCounts(1) !=0 && ((checkedHelper.getCheckedContactsCounts(1) == checkedHelper
					.getAllContactsCounts(allTeacherContactsGroupsList) || checkedHelper.getAllCheckedContactsCount() == checkedHelper
					.getAllCheckedContactsCounts(allTeacherContactsGroupsList) + checkedHelper.getAllCheckedContactsCounts(allTeacherContactsGroupsList)));
			check_all_check.setChecked(flag);
		}
		
		check_contacts_countTvSetText();
		// Needs contactsAdapter, which exists only after UPDATE_CONTACTS_LIST_VIEW has been
		// handled.
		contactsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 更新通讯录列表操作
	 */
	public void updateCheckList(ContactsGroups group,ContactsInformation child) {
		// Unpicking a child always clears select-all and the current tab's flag; picking one
		// recomputes them.
		if (child.isCheck()) {
			checkedHelper.removeFromCheckedGroups(group, child);
			check_all_check.setChecked(false);
			if (groupType == 2) {
				pChecked = false;
			} else if (groupType == 1) {
				tChecked = false;
			}
		} else {
			checkedHelper.insertInCheckedGroups(group, child);
			if(groupType == 2){
				// Example: a parent tab with 40 contacts and 39 picked; picking the last gives 40
				// == 40, so the box and pChecked turn on.
				if(checkedHelper.getCheckedContactsCounts(2) == checkedHelper.getAllContactsCounts(allParentContactsGroupsList)
						|| checkedHelper.getAllCheckedContactsCount() == checkedHelper.getAllCheckedContactsCounts(allTeacherContactsGroupsList) + checkedHelper.getAllCheckedContactsCounts(allTeacherContactsGroupsList)){
					check_all_check.setChecked(true);
					pChecked = true;
				}else{
					check_all_check.setChecked(false);
					pChecked = false;
				}
			}else if(groupType == 1){
				// Same test for the teacher tab, using the teacher groups' total contact counts.
				if(checkedHelper.getCheckedContactsCounts(1) == checkedHelper.getAllContactsCounts(allTeacherContactsGroupsList)
						|| checkedHelper.getAllCheckedContactsCount() == checkedHelper.getAllContactsCounts(allTeacherContactsGroupsList) + checkedHelper.getAllContactsCounts(allTeacherContactsGroupsList)){
					check_all_check.setChecked(true);
					tChecked = true;
				}else{
					check_all_check.setChecked(false);
					tChecked = false;
				}
			}
		}
		updateCheckLayout();
	}
	
	/**
	 * 更新Groups
	 * @param group
	 */
	public void updateCheckGroups(ContactsGroups group) {
		// Same flow as updateCheckList, but the whole group is added or removed based on its
		// isCheckGroup flag.
		if (group.isCheckGroup()) {
			checkedHelper.removeFromCheckedGroups(group);
			check_all_check.setChecked(false);
			if (groupType == 2) {
				pChecked = false;
			} else if (groupType == 1) {
				tChecked = false;
			}
		} else {
			checkedHelper.insertInCheckedGroups(group);
			if(groupType == 2){
				if(checkedHelper.getCheckedContactsCounts(2) == checkedHelper.getAllContactsCounts(allParentContactsGroupsList)
						|| checkedHelper.getAllCheckedContactsCount() == checkedHelper.getAllCheckedContactsCounts(allTeacherContactsGroupsList) + checkedHelper.getAllCheckedContactsCounts(allTeacherContactsGroupsList)){
					check_all_check.setChecked(true);
					pChecked = true;
				}else{
					check_all_check.setChecked(false);
					pChecked = false;
				}
			}else if(groupType == 1){
				if(checkedHelper.getCheckedContactsCounts(1) == checkedHelper.getAllContactsCounts(allTeacherContactsGroupsList)
						|| checkedHelper.getAllCheckedContactsCount() == checkedHelper.getAllContactsCounts(allTeacherContactsGroupsList) + checkedHelper.getAllContactsCounts(allTeacherContactsGroupsList)){
					check_all_check.setChecked(true);
					tChecked = true;
				}else{
					check_all_check.setChecked(false);
					tChecked = false;
				}
			}
		}
		updateCheckLayout();
	}
	
	/**
	 * 组装通讯录
	 */
	final void assembleContacts(ContactsBean bean) {
		// Class mode (20) filters as the parent type for the packages that take this value.
		int type = groupType == 20 ? 2 : groupType;
		if (fromType == 1) {
			if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
				// The package name and fromType choose the filter; each queryContactsGroups call
				// returns groups for one type taken from the bean.
				allContactsGroupsList = QueryContactsGroupsHelper.queryContactsGroups(bean, mContext,
						new QueryContactsGroupsHelper.FilterInterfaceMsgNotifyGD(groupType));
			} else if ("com.kuaike.app".equals(pkName)) {
				allContactsGroupsList = QueryContactsGroupsHelper.queryContactsGroups(bean, mContext,
						new QueryContactsGroupsHelper.FilterInterfaceMsgNotify(type));
			} else if ("cn.teltaren.xxt.zhejiang".equals(pkName)) {
				allContactsGroupsList = QueryContactsGroupsHelper.queryContactsGroups(bean, mContext,
						new QueryContactsGroupsHelper.FilterInterfaceMsgNotifyZJ(type));
			}else if("cn.teltaren.xxt.android.teacher".equals(pkName)||"cn.teltaren.xxt".equals(pkName)||"teltaren.xxt.gz".equals(pkName)){
				// Parents and teachers are queried separately, kept in their own lists for the
				// tabs and search, and both appended to allContactsGroupsList.
				allParentContactsGroupsList = QueryContactsGroupsHelper.queryContactsGroups(bean, mContext, 
						new QueryContactsGroupsHelper.FilterInterfaceMsgNotify(2));
				allTeacherContactsGroupsList = QueryContactsGroupsHelper.queryContactsGroups(bean, mContext, 
						new QueryContactsGroupsHelper.FilterInterfaceMsgNotify(1));
				allContactsGroupsList.addAll(allParentContactsGroupsList);
				allContactsGroupsList.addAll(allTeacherContactsGroupsList);
			}else {
				allContactsGroupsList = QueryContactsGroupsHelper.queryContactsGroups(bean, mContext,
						new QueryContactsGroupsHelper.FilterInterfaceMsgNotify(2));
				allContactsGroupsList.addAll(QueryContactsGroupsHelper.queryContactsGroups(bean, mContext,
						new QueryContactsGroupsHelper.FilterInterfaceMsgNotify(1)));
			}
		} else if (fromType == 2) {
			if("cn.teltaren.xxt.guangdong".equals(pkName)){ 
				allContactsGroupsList = QueryContactsGroupsHelper.queryContactsGroups(bean, mContext,
						new QueryContactsGroupsHelper.FilterInterfaceCTD(2));
			}else if("cn.teltaren.xxt.zhejiang".equals(pkName)){
				allContactsGroupsList = QueryContactsGroupsHelper.queryContactsGroups(bean, mContext,
						new QueryContactsGroupsHelper.FilterInterfaceCTD(2));
				// Under fromType 2 in this package, teacher groups are added only for user type 2.
				if(role.getUserType() == 2){
					allContactsGroupsList.addAll(QueryContactsGroupsHelper.queryContactsGroups(bean, mContext,
						new QueryContactsGroupsHelper.FilterInterfaceCTD(1)));
				}
			}else if("cn.teltaren.xxt.android.teacher".equals(pkName) || "cn.teltaren.xxt".equals(pkName)){ 
				allContactsGroupsList = QueryContactsGroupsHelper.queryContactsGroups(bean, mContext,
						new QueryContactsGroupsHelper.FilterInterfaceCTD(2));
				allContactsGroupsList.addAll(QueryContactsGroupsHelper.queryContactsGroups(bean, mContext,
						new QueryContactsGroupsHelper.FilterInterfaceCTD(1)));
			}
		} else if (fromType == 3) {
			allContactsGroupsList = QueryContactsGroupsHelper.queryContactsGroups(bean, mContext,
					new QueryContactsGroupsHelper.FilterInterfaceMsgNotify(2));
			allContactsGroupsList.addAll(QueryContactsGroupsHelper.queryContactsGroups(bean, mContext,
					new QueryContactsGroupsHelper.FilterInterfaceMsgNotify(1)));
		}
		// Check marks and counts are set before sorting, so the sort below keeps each child's
		// check state.
		updateCheckedStatus(allContactsGroupsList, groupType, checkedHelper);
		for (ContactsGroups contactsgroup : allContactsGroupsList) {
			allContactsCount += contactsgroup.getCount();
			List<ContactsInformation> childList = contactsgroup.getContactsGroupsList();
			for (ContactsInformation information : childList) {
				// Each child gets a pinyin form of its name, which PinyinAndNumComparator uses to
				// order the group.
				String pinyin = characterParser.getSelling(information.getName());
				information.setPinyin(pinyin);
			}
			Collections.sort(childList, new PinyinAndNumComparator());
		}
		//家长排序
		if (allParentContactsGroupsList != null) {
			// Marks where letter headers appear: the first child with a sort key shows one, and a
			// later child shows one only when its key differs from the previous key. Example: keys
			// A, A, B give true, false, true. Children with a null key are skipped and leave the
			// previous key unchanged.
			for (ContactsGroups contactsgroup : allParentContactsGroupsList) {
				String contactSort = "";
				List<ContactsInformation> childList2 = contactsgroup.getContactsGroupsList();
				for (ContactsInformation information : childList2) {
					/*
					 * 做一个字母分组
					 */
					if (contactSort != null && information.getContactSort() != null) {
						if (contactSort.equals("")) {
							information.setShowSort(true);
						} else {
							if (!contactSort.equals(information.getContactSort())) {
								information.setShowSort(true);
							} else {
								information.setShowSort(false);
							}
						}
						contactSort = information.getContactSort();
					}

				}
			}
		}
		//老师排序
		if (allTeacherContactsGroupsList != null) {
			for (ContactsGroups contactsgroup : allTeacherContactsGroupsList) {
				String contactSort = "";
				List<ContactsInformation> childList2 = contactsgroup.getContactsGroupsList();
				for (ContactsInformation information : childList2) {
					/*
					 * 做一个字母分组
					 */
					if (contactSort != null && information.getContactSort() != null) {
						if (contactSort.equals("")) {
							information.setShowSort(true);
						} else {
							if (!contactSort.equals(information.getContactSort())) {
								information.setShowSort(true);
							} else {
								information.setShowSort(false);
							}
						}
						contactSort = information.getContactSort();
					}

				}
			}
		}
		// The adapter is built in mHandler, so list views are only changed from the handler's
		// thread.
		Message msg = new Message();
		msg.what = UPDATE_CONTACTS_LIST_VIEW;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * 更新选择状态
	 */
	private void updateCheckedStatus(ArrayList<ContactsGroups> myGroupseContacts, int type, CheckedContactsGroupsHelper checkHelper) {
		// For each group, children found in checkHelper are marked checked and counted; the rest
		// are unmarked.
		for (ContactsGroups group : myGroupseContacts) {
			List<ContactsInformation> childList = group.getContactsGroupsList();
			int count = 0;
			for (ContactsInformation child: childList) {
				if (checkHelper.isInCheckedGroups(child)) {
					child.setCheck(true);
					count++;
				} else {
					child.setCheck(false);
				}
			}
			
			// The whole-group flag comes from whether the group itself is in the helper, separate
			// from the per-child marks.
			if (checkHelper.isInCheckedGroups(group)) {
				group.setCheckGroup(true);
			} else {
				group.setCheckGroup(false);
			}
			
			// Only for one package in class mode: a whole-picked group counts its full getCount()
			// and adds it to the total. Otherwise the group's count becomes its child list size
			// and its picked children are added. Example: 30 children with 5 picked sets count 30,
			// checked 5, and adds 5 to the total.
			if (type == 20 && "cn.teltaren.xxt.guangdong".equals(BaseApplication.getShareData().getConfigRead().getPkName())) {
				if (group.isCheckGroup()) {
					group.setCheckedContactsCount(group.getCount());
					int all_count = checkHelper.getAllCheckedContactsCount();
					checkHelper.setAllCheckedContactsCount(group.getCount() + all_count);
				} else {
					group.setCheckedContactsCount(0);
				}
			} else {
				group.setCount(childList.size());
				group.setCheckedContactsCount(count);
				checkHelper.setAllCheckedContactsCount(checkHelper.getAllCheckedContactsCount() + count);    
			}
		}
		
	}
	
	@Override
	public void onGetResultZip(String ApiName, String filename, byte[] bytes, int responseCode) {
		// Only replies with a response code other than 1 and with bytes present are unpacked;
		// anything else is ignored.
		if (responseCode != 1) {
			if (bytes != null) {
				AsynLoadContacts(bytes, responseCode);
			}
		}
	}
	
	/**
	 * 异步加载联系人
	 */
    private void AsynLoadContacts (byte[] resBeans, int responseCode) {
    	// Unzipping, parsing and saving happen inside the queued task rather than in this
    	// callback.
    	analyticalContactsTask analyticalTask = new analyticalContactsTask("analyticalContactsTask",resBeans);
    	TaskScheduler.getInstance().addTask(analyticalTask);
    }
	
    /**
     * 解析通讯录
     */
	static ContactsBean analyticalContactsJson(String str){
		ContactsBean bean;
		try {
			// Any parse failure yields null, which callers treat as no data; the raw text is
			// logged only when parsing succeeds.
			bean = JsonUtil.parseObject(str, ContactsBean.class);
			LogUtil.showLog("ContactsActivityMsgnotify", "通讯录数据=="+str);
		} catch (Exception e) {
			bean = null;
		}
		return bean;
	}
	
	/**
	 * 完成选择人数Show
	 */
	final void check_contacts_countTvSetText(){
		// In class mode for three packages the text counts picked classes; otherwise it counts
		// picked people.
		if (("cn.teltaren.xxt.guangdong".equals(pkName)||"cn.teltaren.xxt.zhejiang".equals(pkName)||"com.kuaike.app".equals(pkName)) && groupType == 20) {
			check_contacts_countTv.setText("已选择（"+checkedHelper.getAllCheckedGroupsCount()+"）个班");
		} else {
			check_contacts_countTv.setText("已选择（"+checkedHelper.getAllCheckedContactsCount()+"）人");
		}
	}
	
	/**
	 * 界面刷新Handler
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case UPDATE_CONTACTS_LIST_VIEW://更新联系人列表
				// One package gives the adapter the parent and teacher lists separately; the rest
				// use the combined list.
				if(fromType == 1 && "teltaren.xxt.gz".equals(pkName)){
					contactsAdapter = new GroupContactsAdapterMsgnotify(ContactsActivityMsgnotifyFJ.this,mContext,groupType);
					contactsAdapter.initMapInfoFJ(allParentContactsGroupsList,allTeacherContactsGroupsList,allContactsCount);
				}else{
					contactsAdapter = new GroupContactsAdapterMsgnotify(ContactsActivityMsgnotifyFJ.this,mContext,groupType);
					contactsAdapter.initMapInfo(allContactsGroupsList,allContactsCount);
				}
				
				contactsListView.setAdapter(contactsAdapter);
				// Expands every group by index up to the size of allContactsGroupsList.
				for (int i = 0; i < allContactsGroupsList.size(); i++) {
					contactsListView.expandGroup(i);
				}
				
				contactsListView.setOnGroupClickListener(new OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
						if (contactsListView.isGroupExpanded(groupPosition)) {
							contactsListView.collapseGroupWithAnimation(groupPosition);
						} else {
							contactsListView.expandGroupWithAnimation(groupPosition);
						}
						
						return true;
					}
				});
				
				// That package skips updateCheckLayout here, so its select-all box and count text
				// only update after the user's first change.
				if(fromType == 1 && "teltaren.xxt.gz".equals(pkName)){
					parentCheckedHelper = new CheckedContactsGroupsHelper(tempContactGroupsList); //已选家长
					teacherCheckedHelper = new CheckedContactsGroupsHelper(tempContactGroupsList); //已选老师
					DialogUtil.closeProgressDialog();
				}else{
					updateCheckLayout();
					check_contacts_countTvSetText();
					DialogUtil.closeProgressDialog();
				}
				
				break;
				
			case REFRESH_LISTVIEW_FOR_GROUPTYPE:
			// Both codes send the same request as refreshContacts.
			case REFRESH_CONTACTS: //重新获取通讯录
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("cmd", "10021");
				map.put("type", "1");
				if (pkName.equals("cn.teltaren.xxt.guangdong")) {
					ContactsRequestApi.getInstance().contactsMobile(map, userid, mContext, ContactsActivityMsgnotifyFJ.this);
				} else {
					ContactsRequestApi.getInstance().contactsMobile2(map, userid, mContext, ContactsActivityMsgnotifyFJ.this);
				}
				break;
				default:
					break;
			}
		}
		
	}; 
	
	/**
	 * 组装数据
	 */
	class assembleContactsTask extends b{

		ContactsBean bean;
		
		public assembleContactsTask(String TaskString) {
			super(TaskString);
			
		}


		
		/**
		 * With a bean, execute assembles it directly and skips the database and the network.
		 */
		public assembleContactsTask(String TaskString,ContactsBean result) {
			super(TaskString);
			bean = result;
		}

		@Override
		public void execute() {
			// Fallback order: given bean, then the bean stored in the database, then a network
			// request whose reply assembles later.
			if (bean != null) {
				assembleContacts(bean);
			} else {
				bean = ContactsDBHelper.getInstance(mContext).find();
				if (null != bean) {
					assembleContacts(bean);
				} else {
					refreshContacts();
				}
			}
		
		}
		
	}
	
	/**
	 * 检索Task
	 */
	class SearchTask extends b{
		
		public SearchTask(String TaskString) {
			super(TaskString);
			
		}

		@Override
		public void execute() {
			// A new list is made for each run, so a search with an empty keyword ends with an
			// empty result list.
			searchList = new ArrayList<ContactsInformation>();
			
			// getBytes uses the platform default charset, which is UTF-8 on Android. Example: six
			// Chinese characters are 18 bytes, over 15, so the hint shows.
			final boolean isshow = contacts_search_edit.getText().toString().getBytes().length>15;
			// View changes are posted to mHandler so they run on the thread that owns the views.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isshow) {
						contacts_search_hint_text_view.setVisibility(View.VISIBLE);
					} else {
						contacts_search_hint_text_view.setVisibility(View.GONE);
					}
				}
			});
			
			String keyword = contacts_search_edit.getText().toString().trim();
			if(!keyword.equals("")){
				ArrayList<ContactsGroups> searchFromList;
				// For one package under fromType 1 the search covers only the current tab's
				// groups.
				if(fromType == 1&&"teltaren.xxt.gz".equals(pkName)){
					if(groupType ==2){
						searchFromList =allParentContactsGroupsList; 
					}else 
						searchFromList =allTeacherContactsGroupsList; 
				}else 
					searchFromList =allContactsGroupsList; 
				for(int i=0; i<searchFromList.size(); i++){
					for (ContactsInformation grc : searchFromList.get(i).getContactsGroupsList()) {
						// Substring match on name or mobile number; a contact is added once per
						// group it appears in.
						if ((grc.getName() != null && grc.getName().contains(keyword))
							//按号码查询
								|| (grc.getMobile() != null && grc.getMobile().contains(keyword))
								) {
							searchList.add(grc);
						}
					}
				}
			}
			
			final List<ContactsInformation> list = searchList;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// For fromType 2 and 3 the results are never shown. On the parent tab, hits
					// whose user type is not 2 are removed, working from the end so the indices
					// still to visit stay valid.
					if (fromType != 2 && fromType != 3) {
						if (groupType == 2) {
							for (int i = list.size() - 1; i > -1; i--) {
								if (list.get(i).getUserType() != 2) {
									list.remove(i);
								}
							}
						}
						searchAdapter.setInputKeyword("");
						searchAdapter.setContactsList(list);
						// Check marks in the search list follow checkedHelper, so they match the
						// grouped list.
						searchAdapter.updateCheckedStatus(checkedHelper);
						search_listview.setAdapter(searchAdapter);
					}
				}
			});
		}
	}
	
	Runnable searchRunnable = new Runnable() {
		
		@Override
		public void run() {
			// A new task is queued for each debounced edit.
			SearchTask searchTask = new SearchTask("SearchTask");
			TaskScheduler.getInstance().addTask(searchTask);
		}
	};
	
	
	
	/**
	 * 解压并解析通讯录
	 */
	class analyticalContactsTask extends b {
		byte[] resBeans;
		
		public analyticalContactsTask(String TaskString, byte[] responseContacts) {
			super(TaskString);
			resBeans = responseContacts;
		}

		@Override
		public void execute() {
			try{
				ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream( resBeans ));
				ZipEntry entry;
	            // Each non-directory entry is read fully, decoded with the default charset,
	            // parsed, saved to the database, and queued for assembly, so an archive with
	            // several entries triggers several assemblies.
	            while((entry = zin.getNextEntry())!=null){
	                if(entry.isDirectory()){
	                    
	                }else{
	                	ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	                	int len;
	                	byte[] buf = new byte[BUFFER];
	                	while ((len=zin.read(buf))!=-1) {
	                		outStream.write(buf, 0, len);
	                	}
	                	String stringCont = new String(outStream.toByteArray());
	                    
						bean = analyticalContactsJson(stringCont);
						// A bean that fails to parse is neither saved nor assembled.
						if (null != bean) {
							ContactsDBHelper.getInstance(mContext).add(bean);
						}
						
						if (bean != null) {
							if (bean.getContactsGroup() != null) {
								// The sync time is saved only when the reply contains groups; the
								// group count is stored either way, as 0 when the list is null.
								ShareData.getInstance().saveContactsTime(System.currentTimeMillis());
							}
							ShareData.getInstance().setContactsGroupCount(bean.getContactsGroup() == null ? 0 : bean.getContactsGroup().size());
							assembleContactsTask assembleTask = new assembleContactsTask("assembleContactsTask",bean);
							TaskScheduler.getInstance().addTask(assembleTask);
						}     
	                }
	                zin.closeEntry();
	            }
	            zin.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
		}
		
	}

	@Override
	public void onGetResult(String requestTag, String responseString, JSONObject responseData, int responseStatus) {
		// Status 0 means the request succeeded; inside it, state 1 means the call succeeded, and
		// any other state shows its code and msg in a toast.
		if(responseStatus == 0){
			try {
				int state = responseData.getInt("state");
				if (state == 1) {
					// Points are updated only when responseString equals this value; other
					// successful replies do nothing.
					if ("100212".equals(responseString)) {
						int outSideSchoolCount = responseData.getInt("outsideSchoolSMS");
						int otherOpreatorCount = responseData.getInt("otherOperatorSMS");
						updateMsgPointCountTextView(outSideSchoolCount, otherOpreatorCount);
					}
				} else {
					ToastUtil.showToast(mContext, responseString+" Error Code:"+state + " "+responseData.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_request_fail);
			}
		}else{
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}
	}
	
	/**
	 * 更新剩余点数Tv
	 * @param outSideSchoolCount
	 * @param otherCount
	 */
	private void updateMsgPointCountTextView(int outSideSchoolCount, int otherCount){
		// The numbers are turned into strings so they can be placed into the templates and then
		// found again to be colored red.
		String outSideCountString = outSideSchoolCount+"";
		String otherCountString = otherCount+"";
		String outsideSchoolCountSegmentCharSequence = String.format(getResources().getString(R.string.outside_school_point_count_string), outSideCountString);
		String otherCountSegmentCharSequence = String.format(getResources().getString(R.string.other_operator_point_count_string), otherCountString);
		
		// A count of zero or more shows both segments; a negative count, such as the -1 used at
		// startup, shows only the outside-school segment.
		if (otherCount >= 0) {//显示省内外  分开的区域
			String totalString = outsideSchoolCountSegmentCharSequence+otherCountSegmentCharSequence;
			
			// indexOf finds the first occurrence of each number, and the second search starts
			// after the first number's end, so equal counts color two separate places. Example:
			// counts 5 and 5 color the first 5, then the next 5 after it.
			int outSidePointCountIndex = totalString.indexOf(outSideCountString);
			int outSidePointCountFinishIndex = outSidePointCountIndex+outSideCountString.length();
			int otherCountIndex = totalString.indexOf(otherCountString,outSidePointCountFinishIndex);
			int otherCountFinishIndex = otherCountIndex+otherCountString.length();
			
			SpannableStringBuilder ssb = new SpannableStringBuilder(totalString);
			
			ssb.setSpan(new ForegroundColorSpan(Color.RED), outSidePointCountIndex, outSidePointCountFinishIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ssb.setSpan(new ForegroundColorSpan(Color.RED), otherCountIndex, otherCountFinishIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			msg_point_count_text_view.setText(ssb);
		} else { //other of  -1  普通显示
			int outSidePointCountIndex = outsideSchoolCountSegmentCharSequence.indexOf(outSideCountString);
			int outSidePointCountFinishIndex = outSidePointCountIndex+outSideCountString.length();
			SpannableStringBuilder ssb = new SpannableStringBuilder(outsideSchoolCountSegmentCharSequence);
			ssb.setSpan(new ForegroundColorSpan(Color.RED), outSidePointCountIndex, outSidePointCountFinishIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			msg_point_count_text_view.setText(ssb);
		}
	}
}
