/*
 * Shows the user's contact book as an expandable list of groups and, in picking mode, lets the
 * user tick contacts up to a limit fetched from the server. Start-up reads the contact book from
 * the local database; if it is incomplete, the server sends a gzip-compressed copy, which a pooled
 * worker inflates, parses and stores before message 8 tells mHandler to assemble the groups.
 * Worker tasks fill contactsList and post message 1, and the handler then builds the adapter on
 * the main thread; message 2 dials a contact and message 9 reports a failed sync. Picks are kept
 * in checkContactsList, with a parallel list of define-id strings and two lists of ticked groups.
 * back() copies them into the ShareData singleton when the user taps finish, and clearnGroup() can
 * wipe them on cancel or back. A search box matches names or phone numbers as substrings across
 * the loaded groups and shows the hits in a separate list.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import cn.teltaren.xxt.adapter.AnimatedExpandableListView;
import cn.teltaren.xxt.adapter.ContactSearchAdapter;
import cn.teltaren.xxt.adapter.GroupContactsAdapter;
import cn.teltaren.xxt.adapter.SearchEditText;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.ShareBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.imp.IContactsApiCallBack;
import cn.teltaren.xxt.view.CallCtdPopuWindow;
import cn.teltaren.xxt.view.CharacterParser;

import contacts.cn.qtone.xxt.R;

import framework.task.TaskScheduler;
import framework.task.QueryTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录界面，包含老师、学生以及家长的信息以及一些功能
 * 
 * @see XXTBaseActivity
 */
public class ContactsActivity extends XXTBaseActivity implements View.OnClickListener, IContactsApiCallBack, IApiCallBack2, IApiCallBack {

	/**
	 * Chunk size in bytes used by the read loop that inflates the gzip response in
	 * AsynLoadContacts.
	 */
	private static final int BUFFER = 1024;
	/** 带过来的数据 */
	private Bundle bundle;
	/**页面上添加的组件*/
	private RelativeLayout add_horizon_layout;
	/**
	 * The back button. Message 1 makes it visible outside picking mode, and in picking mode when
	 * nothing was picked before.
	 */
	private ImageButton backImageview;
	
	/**
	 * Contact book read from the database in init(). Only when it has both contacts and groups is
	 * the server request skipped.
	 */
	private ContactsBean contactsBean;
    /** Spelling（拼音）相关的一个内容对象 */
	private CharacterParser characterParser;
	/**
	 * Search text switches between these two: empty text shows contacts_layout, any other text
	 * shows search_layout.
	 */
	private LinearLayout search_layout, contacts_layout;
	private TextView contacts_name;
	private Button title_finish_view;
	/**
	 * Text that shows how many contacts are picked. updateCheckLayout rewrites it after every
	 * change to the picks.
	 */
	private TextView check_contacts_countTv;
	/**
	 * Created only when groupType is 0, from the header view that message 1 inflates, and wired to
	 * onClick.
	 */
	private CheckBox check_all_check;
	private ImageButton title_cancel_view;
	private SearchEditText contacts_search_edit;// 搜索输入框
	/** 一个内置搜索器，用于显示搜索到的联系人 */
	private ListView search_listview;
	//通讯录需要显示的分组内容
	private List<ContactsGroups> contactsList;
	//所有联系人的数量
	private int allSize = 0;
	//通讯录适配器
	private GroupContactsAdapter contactsAdapter;
	//搜素适配器
	private ContactSearchAdapter searchAdapter;
	//可以扩展的列表
	private AnimatedExpandableListView contactsListView;
	//获取的通讯录数据
	private ContactsBean bean;
	//从本地数据库获得的通讯录数据
	private List<ContactsInformation> listContacts;
	//用于搜索到联系人的集合
	private List<ContactsInformation> searchList = null;
	//选择联系人的集合
	private List<ContactsInformation> checkContactsList;
	/**
	 * checkContactsIdList mirrors checkContactsList as define-id strings, so membership is tested
	 * by id rather than by object. check_groups holds the ids of ticked groups.
	 */
	private List<String> checkContactsIdList,check_groups;
	/**
	 * Ticked group objects, kept free of duplicate ids by updateCheckGroups and saved to ShareData
	 * by back().
	 */
	private List<ContactsGroups> checkgroups2;
	private ContactsGroups groups;
	/**
	 * Its phone number becomes the SMS address when the share-content response arrives in
	 * onGetResult.
	 */
	private ContactsInformation mtempContactsInformation;
	private Context mContext;
	/**
	 * Value of the "from" extra. When it is "menu", the detail screens receive it under the key
	 * "flag".
	 */
	private String flag;
	/**
	 * formeIdentify 0 is browse mode, where a tap opens a detail screen; above 0 is picking mode.
	 * The search list acts only on the values 1 and 0. userid is taken from role in init and
	 * stamped on every parsed bean.
	 */
	private int userid, formeIdentify;
	/**
	 * Read from the "groupType" extra. 0 is the full contact book with a select-all header. Above
	 * 0, a group set is read from the database through queryGroups, and the values 1, 2, 10 and 11
	 * also set the title.
	 */
	int groupType;
	//是新增分组
	private boolean isaddgroup = false;
	private String groupname = "";
	// 是否要清空保存的已经选择联系人的数据
	private String iscanceldata = "1";
	/**
	 * Selection ceiling. It stays 10 until the maxPersonNum response replaces it, and maxLimt
	 * refuses any count that reaches it.
	 */
	private int maxNumber = 10;
	
	
	/**
	 * Created while the activity is constructed on the main thread, so every message and posted
	 * Runnable runs there. Worker tasks use it to reach the views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
				case 1:
					if(groupType==0){
						//添加全选头部视图
					    LayoutInflater inflater=getLayoutInflater();
					    View view=inflater.inflate(R.layout.check_all_layout, null);
					    check_all_check=(CheckBox) view.findViewById(R.id.check_all_check);
						// The header is added before setAdapter further down. Older ListView
						// versions reject addHeaderView once an adapter is set.
						contactsListView.addHeaderView(view);
						check_all_check.setOnClickListener(ContactsActivity.this);
					}
					//设置标题的名称
					if(groupType==1){
						contacts_name.setText("本校老师");
					}else if(groupType==2){
						contacts_name.setText("家长");
					}else if(groupType==11){
						contacts_name.setText("个人通讯录");
					}else if(groupType==10){
						contacts_name.setText("公共通讯录");
					}
					contacts_search_edit.setVisibility(View.VISIBLE);
					//选联系人要显示头部选联系人页面
					if(formeIdentify>0){
						title_cancel_view.setVisibility(View.VISIBLE);
						title_finish_view.setVisibility(View.VISIBLE);
		    			if( checkContactsList.size()>0){
		    				add_horizon_layout.setVisibility(View.VISIBLE);
		    				ContactsGroups mGroups=ShareData.getInstance().getContactsGroups();
		    				if(mGroups!=null&&mGroups.getContactsGroupsList()!=null){
		    					check_contacts_countTv.setText("已选择（"+mGroups.getContactsGroupsList().size()+"）人");
		    				}
		    			}else{
		    				add_horizon_layout.setVisibility(View.GONE);
		    				backImageview.setVisibility(View.VISIBLE);
		    			}
		    			contactsAdapter = new GroupContactsAdapter(ContactsActivity.this, formeIdentify,groupType,flag,mHandler);
						contactsAdapter.setUserType(role.getUserType());
						if(contactsList==null){
							DialogUtil.closeProgressDialog();
							return;
						}
						contactsAdapter.setData(contactsList);
						contactsListView.setAdapter(contactsAdapter);
	    				//展开组列表
	    				if(contactsList!=null && contactsList.size()==1){
	    					// A single group is expanded so its members show without a tap.
	    					contactsListView.expandGroup(0);
	    				}
					}else{
						backImageview.setVisibility(View.VISIBLE);//默认显示出来
					}
		    			// Runs in every mode, so it sets the adapter that the list keeps.
		    			contactsAdapter = new GroupContactsAdapter(ContactsActivity.this, formeIdentify,groupType,flag,mHandler);
						contactsAdapter.setUserType(role.getUserType());
						// contactsList becomes null when removeContacts gets an empty or null
						// group list. The list is then left without an adapter and only the
						// progress dialog is closed.
						if(contactsList==null){
							DialogUtil.closeProgressDialog();
							return;
						}
						contactsAdapter.setData(contactsList);
						contactsListView.setAdapter(contactsAdapter);
	    				//展开组列表
	    				if(contactsList!=null && contactsList.size()==1){
	    					contactsListView.expandGroup(0);
	    				}
	    				// The dialog shown in initView stays open until the list is built here, or
	    				// until the early return above.
	    				DialogUtil.closeProgressDialog();
				break;
				// msg.obj must hold a ContactsInformation. When a user of type 1 calls a contact
				// of type 2, a popup offers the other ways to call; every other case opens the
				// dialer.
				case 2:
				    //在拨打电话处更多按钮的跳转
					 ContactsInformation mContacts = (ContactsInformation) msg.obj;
                     //如果是老师，老师有分机号，家长没有分机号。 
		                 if (role.getUserType() == 1&&mContacts.getType()==2) { 
		                     initMorePopuMenu(mContacts);// 弹出更多拨打电话方式 
		                     return;
		                 }else{
		                	mContacts = (ContactsInformation) msg.obj;  
		                 	// ACTION_DIAL only fills in the number in the dialer and does not
		                 	// place the call.
		                 	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mContacts.getPhone()));
		                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                     startActivity(intent);
		                 }
				break;
				case 7:
				break;
				// isaddgroup is set by the group-creation response, so the reload it starts ends
				// by closing the screen. Otherwise bean holds the synced contact book, and a null
				// bean makes queryContacts return at once.
				case 8:
					//添加分组成功，关闭当前界面
					if(isaddgroup){
						isaddgroup = false;
				    	DialogUtil.closeProgressDialog();
				    	 finish();
					}else{
						//同步通讯录成功了，就按照这个操作
				    	assembleContacts(bean);	
					}
				break;
				// Posted by AsynLoadContacts when inflating, parsing or storing fails.
				case 9:
					//同步通讯录失败
					Toast.makeText(mContext, "加载通讯录失败，请重新刷新！", Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		};
	};
    /**
     * Read from the "isaddgroup" extra. "2" or "3" leave out type-1 groups and use the parents
     * query, "0" or "2" drop contacts whose xxtEnable is 0, and "3" blocks a finish that includes
     * a teacher.
     */
    String fromType;
    
    /**
     * When this is "1", finish checks the pick count and the teacher rule before saving. It
     * becomes null if the extra is missing, which the finish check allows for.
     */
    String istongzhi="0";
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	// initView must run before init, because it creates contactsList and searchList, which
    	// assembleContacts and the search code use. init then creates the pick lists before any
    	// task can fill them.
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_activity);
		characterParser = CharacterParser.getInstance();
		getMaxLimtNumber();
		initView();
		init();
	}
    
    /**
     * 将Json字符串转换成对应的通讯录对象
     * 
     * @param json
     * @return ContactsBean 通讯录对象，解析失败时为null
     */
    private static ContactsBean analyticalContactsJson(String json){
    	// Any exception during parsing becomes null. The raw JSON is logged only when parsing
    	// succeeds.
    	try{
    		ContactsBean certBean = JsonUtil.parseObject(json, ContactsBean.class); 
    		LogUtil.showLog("ContactsActivity","通讯录数据=="+json);
    		return certBean;
    	}catch(Exception e){
    		return null;
    	}
    }/** 
	 * 异步用线程池加载通讯录列表
	 */
	private void AsynLoadContacts(final byte[] responseBody,final int statusCode){
		// Runs on the TaskScheduler pool, so the bean field is written from a worker thread. The
		// handler reads it later when it handles message 8.
		QueryTask task = new QueryTask("asynLoadContactsTask") {
			@Override
			public void doTask(Object params) {
				try {                                   
					// The response body is gzip data. It is read in BUFFER-sized chunks until read
					// returns -1 and collected in memory.
					InputStream inputstream = new GZIPInputStream(new ByteArrayInputStream(responseBody));
					ByteArrayOutputStream outStr = new ByteArrayOutputStream();
					byte[] tmpByte = new byte[BUFFER];  
					int n = 0;
					while ((n = inputstream.read(tmpByte, 0, BUFFER)) != -1) {
						outStr.write(tmpByte, 0, n);
					}
					byte[] b = outStr.toByteArray();
				    outStr.close(); 
				    inputstream.close();
			    	// The String constructor without a charset decodes with the platform default
			    	// charset.
			    	String res = new String(b);     
	                bean = analyticalContactsJson(res);
					// An unparsable body becomes an empty bean, so bean is never null after this,
					// and is reported as a failed sync.
					if(bean==null){
				 		bean = new ContactsBean();
				 		throw new JSONException("contacts data could not be parsed");
				 	}else{
				 		// The bean is stamped with the current user id before it is stored.
				 		bean.setUserId(userid);
				 		int count = ContactsDBHelper.getInstance(mContext).insetContactsBean(bean);
				 		// Message 8, which leads to assembleContacts, is posted only when the
				 		// insert result is not 1. A result of exactly 1 posts nothing.
				 		if(count!=1){
				 			Message message = new Message();
				 			message.what = 8;
				 			mHandler.sendMessage(message);
				 		}		 		    		
			     	}
				 	//同步通讯信息成功
		    		Contacts_Utils.changeContactDataProcessState(mContext, 1);
				} catch (SQLException e) {
					// Both catch branches record state 3 and post message 9. The parse failure
					// above ends up here through the thrown JSONException.
					Contacts_Utils.changeContactDataProcessState(mContext, 3);
					Message message = new Message();
					message.what = 9;
					mHandler.sendMessage(message);
					e.printStackTrace();
				} catch (Exception e) {
					Contacts_Utils.changeContactDataProcessState(mContext, 3);
					Message message = new Message();
					message.what = 9;
					mHandler.sendMessage(message);
					e.printStackTrace();
				}
				
			}
		};
    	
		/**加入到线程池*/
		TaskScheduler.getInstance().execute(task);
	}

	/**
	 * 整理通讯录数据
	 */
	private void assembleContacts(ContactsBean mbean){
		// Called on a pool thread from init and on the main thread from message 8. Without extras
		// it just posts message 1 with whatever contactsList holds.
		if(bundle!=null){
			contactsList.clear();
			//是通讯录还是分组群发
			  groupType = bundle.getInt("groupType",0);
			  // These are read again on every assembly, so a later sync uses the same extras.
			  fromType = bundle.getString("isaddgroup");
			  istongzhi = bundle.getString("istongzhi");
			  if(bundle.containsKey("iscanceldata")){
				  iscanceldata = bundle.getString("iscanceldata");
			  }
			//是通讯录
			if(groupType==0){
				// The extra key is spelled "formIdentify". Only the full contact book reads it;
				// the group sets keep formeIdentify at 0.
				formeIdentify = bundle.getInt("formIdentify");
				queryContacts(mbean);
			}else if(groupType>0){
				//整理查询分组人数据
				checkContactsIdList.clear();
				
				// Opening a group set starts from an empty selection, both locally and in
				// ShareData.
				checkContactsList.clear();
				ShareData.getInstance().cleanGroup();
				//查询本地数据库的分组成员
			   	ShareData.getInstance().setCheckedContactsCount(1);
				//这里给值到表示群组发信息，-1说明是个人发短信,群发后会进入到这个地方
				Contacts_Utils.isqunfasms =-1;
				try {
					// Groups are de-duplicated by id first, then members inside each group by id
					// and type. A SQLException leaves contactsList as it was after the clear, and
					// message 1 is still posted.
					contactsList=removeContacts(removeDuplicateWithOrder(ContactsDBHelper.getInstance(mContext).queryGroups(groupType)));
				} catch (SQLException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
	            msg.what = 1;
				mHandler.sendMessage(msg);				
			}
		}else{
			Message msg = new Message();
        	msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 从选人界面退出时保存选人界面数据，在点击完成的时候调用
	 */
	private void back(){
			// Saves the picks only when there is at least one. An empty selection clears
			// ShareData, so the caller sees nothing picked.
			if(checkContactsList!=null&&checkContactsList.size()>0){
				ContactsGroups mGroups=new ContactsGroups();
				mGroups.setContactsGroupsList(checkContactsList);
				ShareData.getInstance().setContactsGroups(mGroups);
    			ShareData.getInstance().setCheck_groups(check_groups);
    			ShareData.getInstance().setCheckedContactsGroups(checkgroups2);
    			ShareData.getInstance().setCheckedContactsCount(checkContactsList.size());
			}else{
				ShareData.getInstance().cleanGroup();
			}
			//这里给一个值到表示群组发信息，-1说明是个人发短信,群发后会进入到这个地方
			Contacts_Utils.isqunfasms =-1;
	}
	
	// 按需清空已选联系人数据并关闭界面
    private void clearnGroup(){
		// Any value other than "1" keeps both the local and the shared picks. The screen closes in
		// every case, and ISGETCONTACTSDATA is reset to "0".
		if(iscanceldata!=null&&iscanceldata.equals("1")){
			checkContactsIdList.clear();
			checkContactsList.clear();
			ShareData.getInstance().cleanGroup();
		}
		Contacts_Utils.ISGETCONTACTSDATA="0";
		finish();
    }
    
    /**
     * Number of picked contacts, or 0 before init has created the list.
     */
    private int freeusercount() {
    	if(checkContactsList!=null){
    		  return checkContactsList.size();
    	}else{
    		return 0;
    	}
	}

	
	/**
	 * 获取群组最大人数限制
	 */
	private void getMaxLimtNumber(){
		// Asynchronous. Until the response arrives, maxNumber keeps its default of 10. A response
		// without "maxPersonNum" makes getInt throw JSONException, which the callback declares.
		ContactsRequestApi.getInstance().maxPersonNum(mContext, new IApiCallBack() {
			
			@Override
			public void onGetResult(String pkName, String apiName, JSONObject r,
					int statusCode) throws JSONException {
				if(statusCode==0&&r!=null){
					// Example: a response with maxPersonNum 50 lets up to 49 contacts be picked,
					// as maxLimt refuses a count of 50.
					maxNumber = r.getInt("maxPersonNum");
				}
			}
		});
	}
	
	/**
	 * 初始化数据，本地有通讯录时整理显示，否则从服务器获取
	 */
	private void init(){
			try {
				//接收回来的选中的联系人的数据
				checkContactsList = new ArrayList<ContactsInformation>();
				checkContactsIdList = new ArrayList<String>();
				check_groups=new ArrayList<String>();
				checkgroups2 = new ArrayList<ContactsGroups>();
	            // A SQLException here skips both loading paths, so the progress dialog stays open.
	            contactsBean = ContactsDBHelper.getInstance(mContext).queryContacts();
			    userid=role.getUserId();
			    //用线程池加载组信息
				if(contactsBean != null && contactsBean.getContacts()!=null && contactsBean.getGroups()!= null){
					// A complete local copy is assembled on the pool; otherwise refreshContacts
					// asks the server.
					QueryTask task = new QueryTask("assembleContacts") {
						@Override
						public void doTask(Object params) {
							assembleContacts(contactsBean);								
						}
					};
					TaskScheduler.getInstance().execute(task);
				}else{
					//暂无通讯录，从服务器获取
					refreshContacts();				
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * 弹出更多拨打电话方式的选择框 
	 */
	private void initMorePopuMenu(ContactsInformation mContacts){
 		// The popup is kept in moreMenuPopu and anchored at the bottom centre of ll_layout.
 		moreMenuPopu = new CallCtdPopuWindow(this,mContacts); 
 		moreMenuPopu.showAtLocation((View) findViewById(R.id.ll_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);        
    }
	
	PopupWindow moreMenuPopu;
	
	/**
	 * 初始化视图
	 */
	private void initView(){
		// mContext is set first because the progress dialog below, the database calls and the
		// toasts all use it.
		mContext = this;
		formeIdentify = 0;
		DialogUtil.closeProgressDialog();
		DialogUtil.showProgressDialog(mContext, "正在加载通讯录...");
		backImageview = (ImageButton) findViewById(R.id.back);
		backImageview.setOnClickListener(this);
		contacts_name=(TextView) findViewById(R.id.contacts_name);
		title_cancel_view=(ImageButton) findViewById(R.id.title_cancel_view);
		title_cancel_view.setOnClickListener(this);
		title_finish_view=(Button) findViewById(R.id.title_finish_view);
		title_finish_view.setOnClickListener(this);
		add_horizon_layout=(RelativeLayout) findViewById(R.id.add_horizon_layout);
		search_listview = (ListView) findViewById(R.id.search_listview);	
		//家长，老师，接收使用
		bundle=getIntent().getExtras();
		// Reading "from" assumes the activity was started with extras; assembleContacts also
		// handles a null bundle.
		flag = bundle.getString("from");
		// At this point formeIdentify is 0 and groupType still has its default of 0. The search
		// callback later passes the real mode in through setIndentify.
		searchAdapter = new ContactSearchAdapter(this,mHandler,pkName,formeIdentify,role.getUserType(),groupType,flag);
		search_listview.setAdapter(searchAdapter);
		search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				//选择联系人模式
				if(formeIdentify == 1){
					// searchList and the adapter are filled together in the search callback, so
					// the tapped index points at the same contact in both.
					ContactsInformation mContactsInformation=searchList.get(index);
					String defineIdInfo=mContactsInformation.getDefineid()+"";
					//如果是勾选过的
					if(mContactsInformation.isCheck()){
						mContactsInformation.setCheck(false);
						if(checkContactsIdList.contains(defineIdInfo)){
							for(ContactsInformation mInformation:checkContactsList){
								// The search hit may be a different object from the one stored in
								// the picks, so the stored one is found by define id and removed.
								if(defineIdInfo.equals(mInformation.getDefineid()+"")){
									mContactsInformation=mInformation;
									break;
								};
							}
							//当前勾选
							checkContactsList.remove(mContactsInformation);
							checkContactsIdList.remove(defineIdInfo);
						}
					}else{
						//判断是否超出最大限值
						if(maxLimt(checkContactsList.size() + 1))
							return;						
						// The limit is checked before ticking. With maxNumber 10 and 9 already
						// picked, 9 + 1 = 10 is refused.
						mContactsInformation.setCheck(true);
						if(!checkContactsList.contains(mContactsInformation)){
							checkContactsList.add(mContactsInformation);
							checkContactsIdList.add(defineIdInfo);
						}
					}
					searchAdapter.notifyDataSetChanged();
					updateCheckLayout();
				}else if(formeIdentify == 0){
					// Browse mode passes the contact to the next screen through the static
					// XXTBaseActivity.mContactsInformation and opens a detail screen.
					ContactsInformation mContactsInformation=searchAdapter.getItem(index);
					Bundle bundle=new Bundle();
					bundle.putInt("index",1);
					bundle.putInt("from", 2);
					
					mContactsInformation=searchAdapter.getItem(index);
				    XXTBaseActivity.mContactsInformation=mContactsInformation;
					if(!TextUtils.isEmpty(flag)&&flag.equals("menu")){
					  bundle.putString("flag", flag);
					}
					// 把mContactsInformation数据对象，传到下一个界面
					if(groupType==1 || groupType==2){
						// For group types 1 and 2, contacts of type 1 open teacher details and all
						// others open parent details. Other group types open customer details
						// without the bundle.
						if(mContactsInformation.getType() == 1){
							IntentProjectUtil.startActivityByActionName(ContactsActivity.this, IntentStaticString.TeacherDetailsActivityStr, bundle);
						}else{
							IntentProjectUtil.startActivityByActionName(ContactsActivity.this, IntentStaticString.ParentDetailsActivityStr, bundle);
						}
					}else{
						XXTBaseActivity.mContactsInformation=mContactsInformation;
						IntentProjectUtil.startActivityByActionName(ContactsActivity.this, IntentStaticString.CustomerDetailsActivityStr);
					}
				}
			}
		});
		search_layout = (LinearLayout)findViewById(R.id.search_layout);
		contacts_layout = (LinearLayout)findViewById(R.id.contacts_layout);
		contacts_search_edit = (SearchEditText) findViewById(R.id.contacts_search_edit);
		//关闭软件盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for the search box when the screen opens.
		imm.hideSoftInputFromWindow(contacts_search_edit.getWindowToken(), 0);
		contacts_search_edit.addTextChangedListener(new TextWatcher() {
			String searchStr = null;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				//搜索使用runnable
				searchStr = s.toString().trim();
				// Filtering runs as a Runnable on the main thread. It reads searchStr from the
				// watcher field, so it uses the text as trimmed at the last edit.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						//清空前面操作的数据
						searchList.clear();
						searchAdapter.clear();
						// Empty text brings back the full grouped list and hides the search
						// results.
						if(searchStr.isEmpty()){
							contacts_layout.setVisibility(View.VISIBLE);
							search_layout.setVisibility(View.GONE);
						}else if(!searchStr.isEmpty()){
							try{
								contacts_layout.setVisibility(View.GONE);
								search_layout.setVisibility(View.VISIBLE);
								//需要显示搜素
								for(ContactsGroups mGroups:contactsList){
									// The name is tested first, then the phone. Each contact is
									// added at most once per group, but the same person can appear
									// in several groups.
									List<ContactsInformation> mInformations=mGroups.getContactsGroupsList();
									if(mGroups!=null&&mInformations!=null){
										for(ContactsInformation mInformation:mInformations){
											String name = mInformation.getName();
											String mPhone=mInformation.getPhone();
											//判断是按姓名搜索还是按电话搜索
											if(name!=null && name.indexOf(searchStr)!=-1){
												searchList.add(mInformation);
											}else if(mPhone!=null&&mPhone.indexOf(searchStr)!=-1){
												searchList.add(mInformation);
											}
										}
									}
								}
								searchAdapter.setIndentify(formeIdentify);
								searchAdapter.setType(2);
								//去掉姓名和电话都相同的重复联系人
								for (int i = 0; i < searchList.size() - 1; i++) {
								  // Removes later entries that match an earlier one on both name
								  // and phone. j runs from the end down to i, so a removal never
								  // shifts an entry not yet visited. Example: [A, B, A'] with A'
								  // equal to A gives [A, B].
								  for (int j = searchList.size() - 1; j > i; j--) {
								   if (searchList.get(j).getName().equals(searchList.get(i).getName())) {
								    if(searchList.get(j).getPhone().equals(searchList.get(i).getPhone())){
								    	searchList.remove(j);
								    }
								   }
								  }
								}
								//刷新
							 	searchAdapter.appendToList(searchList);
								// Any exception while filtering is only printed, so the results
								// can stay partly filled.
								searchAdapter.notifyDataSetInvalidated();
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}
				});
			}
		});
		contactsList = new ArrayList<ContactsGroups>();
		searchList = new ArrayList<ContactsInformation>();
		check_contacts_countTv = (TextView) findViewById(R.id.check_contacts_countTv);
		contactsListView = (AnimatedExpandableListView) findViewById(R.id.contacts_expandaList_view);
		//分组的点击事件
		contactsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() { 
             /** 单击事件监听 */ 
             public boolean onGroupClick(ExpandableListView v, View arg1, int index, long id) {
            	 // In browse mode, the group whose id is "讨论组" also opens DiscussionGroupActivity.
            	 // Returning false lets the list expand or collapse the group as usual.
            	 if(formeIdentify==0 && contactsList.get(index).getId().equals("讨论组")){
            		 Intent intent=new Intent(ContactsActivity.this,DiscussionGroupActivity.class);
            		 Bundle bundle=new Bundle();
            		 bundle.putInt("index", 1);
            		 intent.putExtras(bundle);
            		 startActivity(intent);
            	 }
            	return false;
            } 
        }); 
		// 子列表单击监听器
		contactsListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {		
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int groupPosition1, long id) {
				// The last int parameter is the child position within the group.
				ContactsGroups g = contactsAdapter.getGroup(groupPosition);  
				ContactsInformation groupChildClickInformation = contactsAdapter.getChild(groupPosition, groupPosition1);
				if(formeIdentify==0){
					if(groupType==1 || groupType==2){
						Bundle bundle=new Bundle();
						// The detail screen receives the group name as the class name, and the
						// contact both through the static field and serialized under "userdetais".
						groupChildClickInformation.setClassName(g.getName());
						XXTBaseActivity.mContactsInformation = groupChildClickInformation;
				        bundle.putInt("index", 1);
											
						if(!TextUtils.isEmpty(flag)&&flag.equals("menu")){
						  bundle.putString("flag", flag);
						}
						bundle.putInt("from", 2);
					    bundle.putSerializable("userdetais", XXTBaseActivity.mContactsInformation);
						if(groupChildClickInformation.getType()==1){
							IntentProjectUtil.startActivityByActionName(ContactsActivity.this, IntentStaticString.TeacherDetailsActivityStr, bundle);
						}else{
							IntentProjectUtil.startActivityByActionName(ContactsActivity.this, IntentStaticString.ParentDetailsActivityStr, bundle);
						}
					}else{

					    XXTBaseActivity.mContactsInformation = groupChildClickInformation;
					    IntentProjectUtil.startActivityByActionName(ContactsActivity.this, IntentStaticString.CustomerDetailsActivityStr);
				    }
			
				}else{
					// In picking mode a tap toggles the contact and then updates the group tick
					// and the count.
					updateCheckList(g,groupChildClickInformation);
				}
				return false;
			}
		});
	}
	
	/**
	 * Returns true, after showing the limit dialog, when selectCount is maxNumber or more.
	 * Example: maxNumber 10 and selectCount 10 gives true, while 9 gives false.
	 */
	private boolean maxLimt(int selectCount) {
		if (selectCount > maxNumber - 1) {
			showLimtDialog();
			return true;
		}
		return false;
	}
	
	/**
	 * 查询通讯录各分组的联系人，并恢复先前保存的选人状态
	 */
	private void queryContacts(final ContactsBean mContactsBean){
	QueryTask task = new QueryTask("queryContacts") {
			@Override
			public void doTask(Object params) {
				// Loads the earlier saved picks into the lists first, so their define ids can mark
				// the matching rows below.
				if(mContactsBean==null){
					return;
				}
				// 载入先前保存的已选联系人
				ContactsGroups contactsGroups = ShareData.getInstance().getContactsGroups();
				
				if(contactsGroups!=null){
					for (ContactsInformation ci : contactsGroups.getContactsGroupsList()) {
						checkContactsList.add(ci);
						checkContactsIdList.add(ci.getDefineid()+ "");
				}
				}
				
				for (ContactsGroups groups : mContactsBean.getGroups()) {
					// Groups whose belong is "0" and groups of type 22 are never shown.
					if(groups.getBelong().equals("0")) {
						continue;//过滤掉外校校友
					}
					if(groups.getType()==22) continue;//过滤掉外校家长
					if (fromType != null&&(fromType.equals("2")||fromType.equals("3"))&&groups.getType()==1) continue;
					// 如果组群为空。不进行显示
					if (groups == null) continue;
					    List<ContactsInformation> mDBContactsList = null;
						try {
							// For fromType "2" or "3", a separate query reads each class group;
							// otherwise the query reads all members.
							if (fromType != null&&(fromType.equals("2")||fromType.equals("3"))) {
								//查询某一个班级组的家长和本班老师
								mDBContactsList = ContactsDBHelper.getInstance(mContext).queryInfromationbyjiazhang(groups.getId());
							}else{
								//查询某一个班级组所有成员信息
								mDBContactsList = ContactsDBHelper.getInstance(mContext).queryInfromation(groups.getId());
							}
							if(mDBContactsList!=null&&mDBContactsList.size()>0){
								//去除重复数据
								for (int i = 0; i < mDBContactsList.size() - 1; i++) {  
								        // Keeps the first member of each id and removes later
								        // duplicates. It scans from the end for the same reason as
								        // the search de-duplication.
								        for (int j = mDBContactsList.size() - 1; j > i; j--) {  
								            if(mDBContactsList.get(j)!=null&&mDBContactsList.get(i)!=null){
								            	if (mDBContactsList.get(j).getId() == (mDBContactsList.get(i).getId())) {  
										            	mDBContactsList.remove(j);  
										            }  
								            }
								        }  
								    }  	
							}
							if (mDBContactsList != null&& mDBContactsList.size() > 0) {
							  List<ContactsInformation> infomationList = new ArrayList<ContactsInformation>();
							  //选人时恢复选中状态
							  int groupchecknum = 0;
								// Picking mode leaves out the current user's own id. It sets
								// defineid to the id string and ticks members whose id was picked
								// before.
								if (formeIdentify > 0) {
									for (Iterator<ContactsInformation> iterator = mDBContactsList.iterator(); iterator.hasNext();) {
										ContactsInformation info = iterator.next();
										if (String.valueOf(info.getId()).equals(String.valueOf(role.getUserId()))) {
											continue;
										}
										info.setDefineid(String.valueOf(info.getId()));
										if(checkContactsIdList.contains(info.getDefineid()+"")){
											groupchecknum++;
											info.setCheck(true);
										}
									    if(fromType!=null){	
											// For fromType "0" or "2", members whose xxtEnable is
											// 0 are removed and never added to the shown list.
											if(("0".equals(fromType) || "2".equals(fromType))&&info.getXxtEnable()==0)
										    //未开通的联系人要排除
												iterator.remove();
											else{
												infomationList.add(info);
											}
									    }else{
									    	infomationList.add(info);
									    }
									}
									//组内成员都已选中时，组也设为选中
									if(groupchecknum>0&&groupchecknum==infomationList.size()){
										// A group is ticked when at least one member is picked and
										// every kept member is picked. Example: 3 kept and 3
										// ticked gives a ticked group, and a group with no kept
										// members is never ticked.
										groups.setCheckGroup(true);	
									}
								}else{
									// Browse mode shows every de-duplicated member.
									infomationList.addAll(mDBContactsList);
								}
								groups.setContactsGroupsList(infomationList);
								contactsList.add(groups);
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
				} 
				
				if(contactsList!=null&& contactsList.size()>0){
				  for(Iterator<ContactsGroups> iterator=contactsList.iterator();iterator.hasNext();){
				      ContactsGroups mGroups=iterator.next();
				      List<ContactsInformation> mInformations=mGroups.getContactsGroupsList();
				      // allSize adds up the shown members across all groups, minus any removed
				      // below. updateCheckLayout compares it with the pick count to set the
				      // select-all box.
				      allSize+=mInformations.size();
				      for(Iterator<ContactsInformation> informationiterator=mInformations.iterator();informationiterator.hasNext();){
				    	  ContactsInformation mInformation=informationiterator.next();   
				    	  // With formeIdentify 1, a member matching both the user's id and the
				    	  // user's type is removed. Every other member gets a pinyin key, which
				    	  // the comparator uses for sorting.
				    	  if(formeIdentify==1&&mInformation != null&& mInformation.getId()==role.getUserId() 
											&& mInformation.getType() == role.getUserType()){
				    		  informationiterator.remove();
				    		  allSize--;
				    	  }else{
					      mInformation.setPinyin(characterParser.getSelling(mInformation.getName()));
				    	  }
				      }
				      Collections.sort(mInformations,new PinyinAndNumComparator());
				  }
				}	
				// Marks the result as a group send before message 1 shows the list.
				Contacts_Utils.isqunfasms =1;
            	Message msg = new Message();
            	msg.what = 1;
				mHandler.sendMessage(msg);
			}
			
		};
		
		/**加入到线程池*/
		TaskScheduler.getInstance().execute(task);
	}
	
	/**
	 * 从服务器获取通讯录
	 */
	private void refreshContacts(){
		HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("cmd","10021");
        param.put("type","1");
        // The answer arrives through onGetResultZip on this activity, which inflates it.
        ContactsRequestApi.getInstance().contactsMobile(param, userid, mContext, this);
	}
	
	
	/**
	 * Within each group, later members with the same id and type as an earlier one are removed, so
	 * the first one stays. A null or empty input returns null, never an empty list.
	 */
	public static List<ContactsGroups> removeContacts(List<ContactsGroups> userList) {
		  if (userList != null && userList.size() > 0) {
		   for (int i = 0; i < userList.size(); i++)
		    for (int j = 0; j < userList.get(i).getContactsGroupsList().size() - 1; j++) {
		     for (int k = userList.get(i).getContactsGroupsList().size() - 1; k > j; k--) {
		      if (userList.get(i).getContactsGroupsList().get(k).getId() == (userList.get(i).getContactsGroupsList().get(j).getId())
		        && userList.get(i).getContactsGroupsList().get(k).getType() == (userList.get(i).getContactsGroupsList().get(j).getType())) {
		    	  userList.get(i).getContactsGroupsList().remove(k);
		      }
		     }
		    }
		   return userList;
		  }
		  return null;
		 }
	
	/**
	 * Removes later groups whose id equals an earlier one, keeping the first occurrences in order.
	 * The list itself is changed and returned, or returned as it was when null or empty.
	 */
	public static List<ContactsGroups> removeDuplicateWithOrder(List<ContactsGroups> list) {
		  if (list != null && list.size() > 0) {
		   for (int i = 0; i < list.size() - 1; i++) {
		    for (int j = list.size() - 1; j > i; j--) {
		     if (list.get(j) != null && list.get(i) != null) {
		      if (list.get(j).getId().equals(list.get(i).getId())) {
		    	  list.remove(j);
		      }
		     }
		    }
		   }
		  }
		  return list;
		 }
	
	private void showLimtDialog() {
		final AlertDialog conditionDialog = new AlertDialog.Builder(mContext)
				.create();
		conditionDialog.show();
		Window w = conditionDialog.getWindow();
		w.setContentView(R.layout.layout_notice_perssion_dialog);
		TextView title = (TextView) w.findViewById(R.id.notice_title);
		TextView title1 = (TextView) w.findViewById(R.id.notice_title1);
		TextView submit = (TextView) w.findViewById(R.id.btn_submit);
		title.setVisibility(View.VISIBLE);
		title1.setText("温馨提示");
		// The message shows the current maxNumber, as updated by getMaxLimtNumber.
		title.setText(String.format("群组创建人数不能超过%d人", maxNumber));
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				conditionDialog.dismiss();
			}
		});
	}
	
	/***
	 * 检查check 的contactGroups的方法
	 */
	public void updateCheckGroups(ContactsGroups mgroups){
		List<ContactsInformation> list = mgroups.getContactsGroupsList() ;
		boolean isCheck = mgroups.isCheckGroup();
		// Ticking a group first counts its members who are already picked, so only the new ones
		// count toward the limit. Example: 4 picked, a group of 5 with 2 already in it gives 4 + 5
		// - 2 = 7, which maxNumber 10 allows.
		if(!isCheck){
			int checkedUserNum = 0;
			//每选择一个组都进行判断是否已经超出限制范围
			//计算该组中已选择的人数
			for(ContactsInformation cinfomation : list){
				String defineIdInfo=cinfomation.getDefineid()+"";
				if(checkContactsIdList.contains(defineIdInfo)) 
					checkedUserNum++;
			}
			//判断是否超出最大限值
			if (maxLimt(checkContactsList.size() + list.size() - checkedUserNum)) {
				mgroups.setCheckGroup(false);
				updateCheckLayout();
				return;
			}
			// The id is recorded once in check_groups, and the group object once in checkgroups2,
			// matched by id.
			if (!check_groups.contains(mgroups.getId())) {
				check_groups.add(mgroups.getId());
			}
			boolean writeNO=false;
			for(int i=0;i<checkgroups2.size();i++){
				
			if(checkgroups2.get(i).getId().equals(mgroups.getId())){
				writeNO=true;
				break;
			}
			
			}
			if(!writeNO){
			checkgroups2.add(mgroups);
			}
			mgroups.setCheckGroup(true);
			// A member who is already picked is removed and added again, so each define id appears
			// once and ends up in this group's order.
			for(ContactsInformation info : list){
				info.setCheck(true);
				String defineIdInfo=info.getDefineid()+"";
				if(checkContactsIdList.contains(defineIdInfo)){
					for(ContactsInformation mInformation:checkContactsList){
						if(defineIdInfo.equals(mInformation.getDefineid()+"")){
							info=mInformation;
							break;
						};
					}
					//当前勾选
					checkContactsList.remove(info);
					checkContactsIdList.remove(defineIdInfo);
				}
				if(!checkContactsList.contains(info)){
					checkContactsList.add(info);
					checkContactsIdList.add(defineIdInfo);
				}
			}
		}else{
			// Unticking removes the group and every member's pick, matched by define id, including
			// members also ticked through another group.
			mgroups.setCheckGroup(false);
				check_groups.remove(mgroups.getId());
				checkgroups2.remove(mgroups);
			for(ContactsInformation info : list){
				info.setCheck(false);
				String defineidInfo=info.getDefineid()+"";
				if(checkContactsIdList.contains(defineidInfo)){
					for(ContactsInformation mInformation:checkContactsList){
						if(defineidInfo.equals(mInformation.getDefineid()+"")){
							info=mInformation;
						};
					}
					//当前勾选
					checkContactsList.remove(info);
					checkContactsIdList.remove(defineidInfo);
				}
			}
		}
		updateCheckLayout();
	}
	/**
	 * 对于子组信息的判断，是否已经达到选择的上限
	 */
	public void updateCheckList(ContactsGroups pGroup,ContactsInformation groupChildClickInformation ){
		String defineIdInfo = groupChildClickInformation.getDefineid()+"";
		// Unticking finds the stored pick by define id before removing it, because the tapped row
		// may be a different object.
		if(groupChildClickInformation.isCheck()){
			groupChildClickInformation.setCheck(false);
			if(checkContactsIdList.contains(defineIdInfo)){
				for(ContactsInformation mInformation:checkContactsList){
					if(defineIdInfo.equals(mInformation.getDefineid()+"")){
						groupChildClickInformation=mInformation;
						break;
					};
				}
			}
			//当前勾选
			checkContactsList.remove(groupChildClickInformation);
			checkContactsIdList.remove(defineIdInfo);
		}else{
			//判断是否超出最大限值
			if (maxLimt(checkContactsList.size() + 1))
				return;
			checkContactsList.add(groupChildClickInformation);
			checkContactsIdList.add(defineIdInfo);
			groupChildClickInformation.setCheck(true);
		}
			// After the toggle, the picks that this group's list contains are counted. The group
			// is ticked and its id recorded only when that count equals the group size.
			List<ContactsInformation> list = pGroup.getContactsGroupsList();
			int size = list.size();
			int pcheckNum = 0;
			for (ContactsInformation cinfomation : checkContactsList) {
				if (list.contains(cinfomation))
					pcheckNum++;
			}
			if (size == pcheckNum) {
				pGroup.setCheckGroup(true);// 组内成员都选定，认为组也选定
				if (!check_groups.contains(pGroup.getId())) {
					check_groups.add(pGroup.getId());
				}
			} else {
				check_groups.remove(pGroup.getId());
				pGroup.setCheckGroup(false);
			}
			updateCheckLayout();
	}
	
	// 更新已经选联系人布局
	private void updateCheckLayout(){
		// Shows the selection bar and sets the select-all box and isChecked from the pick count.
		// Example: allSize 12 with 12 picked ticks the box, and 11 picked clears it.
		if(checkContactsList!=null){
				if(add_horizon_layout.getVisibility()==View.GONE){
					add_horizon_layout.setVisibility(View.VISIBLE);
				}
				
				int count=checkContactsList.size();
				if(allSize==count){
					isChecked=true;
					check_all_check.setChecked(true);
				}else{
					isChecked=false;
					check_all_check.setChecked(false);
				}
				check_contacts_countTv.setText("已选择（" + count + "）人");				
				contactsAdapter.notifyDataSetChanged();
		}		
	}
	//全选不选择状态
	boolean isChecked = false; 
	/**
	 * isChecked follows the select-all box. A tap on the box clears or fills every group, and the
	 * other buttons close the screen with or without saving.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.check_all_check) {
			if(isChecked){
			   //取消选择
			   isChecked=false;
			   // Unticking select-all clears all picks, except saved ones whose id equals the
			   // current user's id, which are added back.
			   checkContactsList.clear();
			   checkContactsIdList.clear();
			   ContactsGroups savedGroups=ShareData.getInstance().getContactsGroups();
			   List<ContactsInformation> list=savedGroups!=null?savedGroups.getContactsGroupsList():null;
			   if(list !=null&&list.size()>0){				  
				for(int i=0;i<list.size();i++){	
					if(String.valueOf(list.get(i).getId()).equals(String.valueOf(role.getUserId())))
					 {
					   	((List) checkContactsList).add(list.get(i));
						checkContactsIdList.add(String.valueOf(list.get(i).getId()+""));
					}
					}
				}
			   // The flags are cleared in a posted Runnable, so the rows refresh on the next
			   // main-loop pass.
			   mHandler.post(new Runnable() {
				@Override
				public void run() {
				   //第一步遍历联系组将标示改变
				   for(ContactsGroups mContactsGroups:contactsList){
						mContactsGroups.setCheckGroup(false);
						 check_groups.remove(mContactsGroups.getId());
                         List<ContactsInformation> mListInfomations=mContactsGroups.getContactsGroupsList();
                         for(ContactsInformation mInformation:mListInfomations){
                        	 mInformation.setCheck(false);
	                    }  
                    }
				   updateCheckLayout();	
				}
			});
			}else{
				isChecked=true;
				mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// Select-all counts every shown member and refuses when the total reaches
					// maxNumber, which reverts the box.
					int tempSize=0;
					   //判断是最新有多少人
					for(ContactsGroups mContactsGroups:contactsList){
						List<ContactsInformation> mListInfomations=mContactsGroups.getContactsGroupsList();
						tempSize+=mListInfomations.size();
					}
					//判断是否超出最大限值
					if (maxLimt(tempSize)){
						isChecked=false;
						check_all_check.setChecked(false);
						return;
					   }
					// The lists are rebuilt from scratch, so earlier picks that are not in the
					// shown groups are dropped.
					checkContactsList.clear();
					checkContactsIdList.clear();
					//第一步遍历联系组将标示改变
					for(ContactsGroups mContactsGroups:contactsList){
						mContactsGroups.setCheckGroup(true);
						 check_groups.add(mContactsGroups.getId());
                         List<ContactsInformation> mListInfomations=mContactsGroups.getContactsGroupsList();
                         for(ContactsInformation mInformation:mListInfomations){
                        	 mInformation.setCheck(true);
                        	 checkContactsList.add(mInformation);
                        	 checkContactsIdList.add(mInformation.getDefineid()+"");
	                    }  
                    }		
					updateCheckLayout();
				}
			});
			}
		} else if (viewId == R.id.back) {
			// Back leaves without saving and marks the next send as personal with -1.
			Contacts_Utils.isqunfasms =-1;
			finish();
		} else if (viewId == R.id.title_finish_view) {
			//是从群发界面或者通知界面进入的
			if(istongzhi!=null&&istongzhi.equals("1")){
				// With istongzhi "1", more than 300 picks only shows a toast. When nothing is
				// picked, setResult runs but the screen stays open.
				if(freeusercount()>300){
					Toast.makeText(mContext, "单选人数超过可选范围", Toast.LENGTH_LONG).show();
				}else{
	                setResult(RESULT_OK, null);
					List<ContactsInformation> bean=checkContactsList;
					if(bean!=null&&bean.size()>0){
						// fromType "3" refuses to finish while any picked contact has type 1.
						if("3".equals(fromType)){//校内拨打ctd电话，不能给老师打电话
							boolean isUserTeacher=false;
		                   for(int i=0;i<checkContactsList.size();i++){
		                	   if(checkContactsList.get(i).getType()==1){
		                		   isUserTeacher=true;
		     
		                	   }
		                   }
		                   if(isUserTeacher==true){
		                	   Toast.makeText(mContext, "老师不能给老师拨打CTD电话，请重新选择!", Toast.LENGTH_LONG).show();
		                	   return;
		                   }
						}
					  back();
  					 finish();
					}
				}
			}else{
				    // In every other case the screen saves and closes, even with no picks, which
				    // makes back() clear ShareData.
				    setResult(RESULT_OK, null);
					back();
					// 直接结束当前这个选老师的界面
					finish();
			}
		} else if (viewId == R.id.title_cancel_view) {
			// 取消时清空之前获取的群发或者员工数据
			clearnGroup();
		}
		
	}

	@Override
	public void onBackPressed() {
			// Back goes through clearnGroup, so iscanceldata decides whether the picks survive.
			clearnGroup();
	}

	@Override
	public void onGetResult(String apiName, ContactsBean r,
			int statusCode) {
		// Posts message 8 whatever the status, so the handler reassembles from bean or, after
		// group creation, closes the screen.
		Message message = new Message();
		message.what = 8;
		mHandler.sendMessage(message);
	}

	@Override
	public void onGetResultZip(String pkName, String apiName, byte[] b,
			int statusCode) {
		// The compressed body is inflated only when the status is not 1 and bytes were received.
		if(statusCode != 1){
			if(b!=null)
				AsynLoadContacts(b,statusCode);
		}	
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
	}
	
	// 接口返回结果
	@Override
	public void onGetResult(final String pkName, final String apiName, JSONObject response, int statusCode) {
		// The progress dialog is closed first on every response, and a reload that follows opens a
		// new one. State 1 in a status-0 response counts as success, and the action depends on the
		// api name.
		DialogUtil.closeProgressDialog();
		if (statusCode == 0) {
			try {
				int state = response.getInt("state");
				if (state == 1) {
					if ("10022".equals(apiName)) {
						// After the group is created, isaddgroup makes the reload that follows
						// close the screen through message 8.
						DialogUtil.showProgressDialog(mContext, "正在创建群组...");
						isaddgroup = true;
						refreshContacts();
					} else if ("100211".equals(apiName)) {
						Toast.makeText(mContext, "短信邀请成功", Toast.LENGTH_LONG).show();
					} else if ("100720".equals(apiName)) {
						// The share text and URL are sent as the SMS body through the messaging
						// app's mms-sms type.
						ShareBean sb = JsonUtil.parseObject(response.toString(), ShareBean.class);
						if (sb != null) {
							Intent smsIntent = new Intent(Intent.ACTION_VIEW);
							smsIntent.putExtra("address", mtempContactsInformation.getPhone());
							smsIntent.putExtra("sms_body", sb.getContent() + "\n" + sb.getUrl());
							smsIntent.setType("vnd.android-dir/mms-sms");
							startActivity(smsIntent);
						}
					}else if("100221".equals(apiName)){
		    		       ToastUtil.showToast(mContext, response.getString("msg"));
		    		}
				} else {
					// A state other than 1 shows the api name, the state code and the server's
					// msg.
					ToastUtil.showToast(mContext, apiName + " Error Code:" + state + " "+ response.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
			}
		} else {
			ToastUtil.showToast(mContext, R.string.toast_request_fail);
		}

	}
}
