/*
 * Shows the signed-in user's contact groups in a list, searches contacts as the user types, and
 * opens a chat, detail or member screen for the picked row. On resume it does one of three things:
 * it waits for a background contact load, reads groups from the local database, or asks the server
 * for them. The server callbacks and the Handler both lead back to preparedContactsDataFromDB,
 * which fills contactsList and posts message 1 so the Handler rebuilds the list adapter on the
 * main thread. Each edit to the search box posts searchRunnable, which swaps the group list for
 * the search list and fills that list from the database. The from field is read from the launching
 * intent before any view is built, and it picks the group query and whether "menu" flags are
 * passed on.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.ContactAdapter;
import cn.teltaren.xxt.adapter.ContactSearchAdapter;
import cn.teltaren.xxt.adapter.SearchEditText;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroupDetails;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.imp.IContactsApiCallBack;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.view.HighlightImageView;

import contacts.cn.qtone.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupContactsActivity extends XXTBaseActivity implements
		View.OnClickListener,IContactsApiCallBack,IApiCallBack {
	private PullToRefreshListView contacts_pullTorefreshlistview;
	private ListView contacts_listview_show;
	private ContactAdapter contactAdapter;
	/**
	 * Backing list shared with the group adapter, so it must only change on the main thread.
	 * preparedContactsDataFromDB refills it, refreshContacts empties it, and row clicks index it
	 * with position minus one.
	 */
	private List<ContactsGroupDetails> contactsList=new ArrayList<ContactsGroupDetails>();
	private Context mContext;
	/**
	 * Compared against the cached bean's user id, so a cache saved for another account is never
	 * shown.
	 */
	private int userid;
	private TextView btnRefresh;
	private HighlightImageView title_refresh_view;
	private ImageView btn_back;
	private View listTopLine;
	
	/**
	 * Number of 3-second re-checks done by the onResume poll. It is reset to 0 when the poll ends,
	 * so the next resume starts with a fresh limit.
	 */
	private int count = 0;
	/**
	 * Replaced by the database result on every search rather than filled in place.
	 */
	private List<ContactsInformation> searchList=new ArrayList<ContactsInformation>();
	private SearchEditText contacts_search_edit;
	private ListView search_listview;
	private ContactSearchAdapter searchAdapter2;
	/**
	 * Stays -1 when the launching intent has no "from" extra.
	 */
	private int from = -1;	// 0 = opened from the menu

	/**
	 * Must run before initView, because the search adapter and both click listeners read from.
	 */
	private void checkIntent() {
		Bundle extras = getIntent().getExtras();
		if(extras != null && extras.containsKey("from")) {
			from = extras.getInt("from", -1);
		}
	}

	private void initSearchView() {
		search_listview=(ListView) findViewById(R.id.contacts_search_listview);
		// The only difference between the two adapters is the last argument, "menu" or empty.
		if(from == 0) {
			searchAdapter2 = new ContactSearchAdapter(this, mHandler, pkName, 0, role.getUserType(), -1, "menu");
		} else {
			searchAdapter2 = new ContactSearchAdapter(this, mHandler, pkName, 0, role.getUserType(), -1, "");
		}
		search_listview.setAdapter(searchAdapter2);
		search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				ContactsInformation item = searchAdapter2.getItem(position);
				// Results of type 20 or 21 open the chat screen with a ContactsGroups built from
				// the result's name, group ids and type. Any exception while building or launching
				// is printed, and nothing else happens.
				if(item.getType() == 21 || item.getType() == 20){
					try {
						ContactsGroups groups=new ContactsGroups();
						groups.setName(item.getName());
						groups.setId(item.getGroupIds());
						groups.setType(item.getType());
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("groups", groups);
						IntentProjectUtil.startActivityByActionName(GroupContactsActivity.this,
								IntentStaticString.ChatActivityStr, mBundle);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					// Types other than 1, 2, 20 and 21 go to CustomerDetailsActivityStr with no
					// bundle. Type 1 goes to TeacherDetailsActivityStr and type 2 to
					// ParentDetailsActivityStr. Every branch first keeps the picked item in
					// mContactsInformation.
					if(item.getType() != 1 && item.getType() != 2) {
						mContactsInformation = item;
						IntentProjectUtil.startActivityByActionName(GroupContactsActivity.this,
								IntentStaticString.CustomerDetailsActivityStr);
					} else {
						Bundle mBundle=new Bundle();
						mContactsInformation = item;
						mBundle.putInt("index", 1);
						// The "from" extra is set to 2 here, whatever this screen's own from value
						// is. The flag "menu" is added only when this screen came from the menu.
						mBundle.putInt("from",2);
						if(GroupContactsActivity.this.from == 0) {
							mBundle.putString("flag", "menu");
						}
						if(item.getType() == 1) {
							IntentProjectUtil.startActivityByActionName(GroupContactsActivity.this,
									IntentStaticString.TeacherDetailsActivityStr, mBundle);
						} else {
							IntentProjectUtil.startActivityByActionName(GroupContactsActivity.this,
									IntentStaticString.ParentDetailsActivityStr, mBundle);
						}
					}
				}
			}
		});

		contacts_search_edit=(SearchEditText) findViewById(R.id.contacts_search_edit1);
		// The hint text depends on which package name the app runs under.
		if(pkName.equals(XXTPackageName.GDXXTPK)){
			contacts_search_edit.setHint(R.string.contact_hint_txt_2);
		}else{
			contacts_search_edit.setHint(R.string.contact_hint_txt_1);
		}
		InputMethodManager inputMgr  = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(contacts_search_edit.getWindowToken(), 0);
		contacts_search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Removing before posting keeps at most one search pending. Fast typing therefore
				// triggers one search on the next loop turn instead of one per keystroke, and no
				// delay is added.
				mHandler.removeCallbacks(searchRunnable);
				mHandler.post(searchRunnable);
			}
		});

	}

	private void initView() {
		title_refresh_view=(HighlightImageView)findViewById(R.id.title_refresh_view);
		title_refresh_view.setOnClickListener(this);
		btn_back=(ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		Intent intent = getIntent();
		Bundle mBundle = intent.getExtras();
		if(mBundle!=null){
			mBundle.getInt("formeIndex");
		}
		btn_back.setVisibility(View.VISIBLE);
		listTopLine=findViewById(R.id.listTopLine);
		btnRefresh=(TextView)findViewById(R.id.btn_refresh);
		btnRefresh.setOnClickListener(this);
		// Under the GDXXTPK package the text refresh button replaces the refresh icon. Both call
		// the same handler in onClick.
		if(pkName.equals(XXTPackageName.GDXXTPK)){
			btnRefresh.setVisibility(View.VISIBLE);
			title_refresh_view.setVisibility(View.GONE);
		}
		contacts_pullTorefreshlistview = (PullToRefreshListView) findViewById(R.id.contacts_listview);
		contacts_pullTorefreshlistview.setMode(PullToRefreshBase.Mode.DISABLED);
		contacts_listview_show = contacts_pullTorefreshlistview.getRefreshableView();
		contacts_pullTorefreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshContacts();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
		// Starting adapter over the shared list. Message 1 later replaces it with a new adapter
		// over the same list.
		contactAdapter=new ContactAdapter(mContext, contactsList);
		contacts_listview_show.setAdapter(contactAdapter);
		contacts_listview_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
				// the list's first row is the pull-to-refresh header
				ContactsGroupDetails details=contactsList.get(arg2-1);
				// Types 1, 2, 10 and 11 open ContactsActivity, and types 20 and 21 open
				// DiscussionGroupActivity. Both pass groupType plus isempty, which is true when
				// the group count is 0. Type 12 opens ContactsActivityV2, and any other type does
				// nothing.
				int groupType = details.getGroupType();
				if (groupType == 1) {
					Intent intent=new Intent(getApplicationContext(),ContactsActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("groupType", details.getGroupType());
					if(GroupContactsActivity.this.from == 0) {
						bundle.putString("from", "menu");
					}
					if (details.getGroupNumber()==0) {
						bundle.putBoolean("isempty", true);
					}else {
						bundle.putBoolean("isempty", false);
					}
					intent.putExtras(bundle);
					startActivity(intent);
				} else if(groupType == 2) {
					Intent intent=new Intent(getApplicationContext(),ContactsActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("groupType", details.getGroupType());
					if(GroupContactsActivity.this.from == 0) {
						bundle.putString("from", "menu");
					}
					if (details.getGroupNumber()==0) {
						bundle.putBoolean("isempty", true);
					}else {
						bundle.putBoolean("isempty", false);
					}
					intent.putExtras(bundle);
					startActivity(intent);
				} else if(groupType == 11 || groupType == 10){
					Intent intent=new Intent(getApplicationContext(),ContactsActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("groupType", details.getGroupType());
					if(GroupContactsActivity.this.from == 0) {
						bundle.putString("from", "menu");
					}
					if (details.getGroupNumber()==0) {
						bundle.putBoolean("isempty", true);
					}else {
						bundle.putBoolean("isempty", false);
					}
					intent.putExtras(bundle);
					startActivity(intent);
				}else if(groupType == 20 || groupType == 21){
					Intent intent=new Intent(getApplicationContext(),DiscussionGroupActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("groupType", details.getGroupType());
					if(GroupContactsActivity.this.from == 0) {
						bundle.putString("from", "menu");
					}
					if (details.getGroupNumber()==0) {
						bundle.putBoolean("isempty", true);
					}else {
						bundle.putBoolean("isempty", false);
					}
					intent.putExtras(bundle);
					startActivity(intent);
				} else if(groupType == 12) {
					// Type 12 uses different keys: an int "From" set to 0 together with a string
					// "from", instead of a bundle with groupType.
					Intent intent=new Intent(getApplicationContext(),ContactsActivityV2.class);
					intent.putExtra("GroupId", details.getGroupId());
					intent.putExtra("GroupName", details.getGroupName());
					intent.putExtra("From", 0);
					if(GroupContactsActivity.this.from == 0) {
						intent.putExtra("from", "menu");
					}
					startActivity(intent);
				}
			}
		});
		initSearchView();
	}

	/**
	 * Runs on the main thread through mHandler. It shows the search list when the trimmed text is
	 * non-empty and the group list when it is empty. The empty text is still sent to the database
	 * query.
	 */
	private Runnable searchRunnable=new Runnable() {
		@Override
		public void run() {
			String search = contacts_search_edit.getText().toString().trim();
			if (search.equals("")) {
				search_listview.setVisibility(View.GONE);
				contacts_pullTorefreshlistview.setVisibility(View.VISIBLE);
			}else {
				if (!search_listview.isShown()) {
					search_listview.setVisibility(View.VISIBLE);
				}
				if (contacts_pullTorefreshlistview.isShown()) {
					contacts_pullTorefreshlistview.setVisibility(View.GONE);
				}
			}
			// Clearing first means a failed query leaves an empty result instead of stale rows.
			searchList.clear();
			searchAdapter2.clear();
			try {
				searchList = ContactsDBHelper.getInstance(mContext).queryInfromation2(search);
				if (searchList!=null&&searchList.size()>0) {
					// Types are compared as decimal strings, so the order is lexicographic. For
					// example, types 2, 10 and 21 sort as "10", "2", "21", which gives 10, 2, 21.
					Collections.sort(searchList, new Comparator<ContactsInformation>() {
						@Override
						public int compare(ContactsInformation o1,
										   ContactsInformation o2) {
							String s1 = "" + o1.getType();
							String s2 = "" + o2.getType();
							if (s1.compareTo(s2) > 0) {
								return 1;
							} else if (s1.compareTo(s2) < 0) {
								return -1;
							}
							return 0;
						}
					});
					// Flags the first row of each run of equal types so the adapter can show a
					// section label. Types 1, 1, 2 give true, false, true. Because 0 is also the
					// start marker, the row after a type-0 row is always flagged.
					int tempType = 0;
					for (ContactsInformation contact : searchList) {
						if (tempType == 0) {
							contact.setShowSort(true);
						} else {
							if (tempType != contact.getType()) {
								contact.setShowSort(true);
							} else {
								contact.setShowSort(false);
							}
						}
						tempType = contact.getType();
					}
					// Duplicates are dropped after the flags are set, keeping the first of each
					// equal pair.
					searchAdapter2.appendToList(removeContacts(searchList));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Sits in finally, so the search list redraws even when the query throws.
				searchAdapter2.notifyDataSetInvalidated();
			}

		}
	};



	/**
	 * Shows a progress dialog that cannot be cancelled. The actual load happens in onResume, and
	 * message 1 closes the dialog.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_contacts_activity);
		mContext=this;
		DialogUtil.showProgressDialog(mContext, "正在加载通讯录...");
		DialogUtil.setDialogCancelable(false);
		checkIntent();
		initView();
	}

	/**
	 * The local cache is used only when it holds contacts and groups and belongs to the current
	 * user id. In every other case the data is fetched from the server.
	 */
	private void loadData() {
		try {
			ContactsBean bean=ContactsDBHelper.getInstance(mContext).queryContacts();
			userid = BaseApplication.getRole().getUserId();
			if (bean!=null && bean.getContacts()!=null 
					&& bean.getGroups()!=null && bean.getUserId() == userid) {
				preparedContactsDataFromDB();
			}else {
				refreshContacts();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * When from is 0 it queries queryContactsGroup, otherwise queryDetails. It then drops
	 * duplicates and leaves out group types 20 and 21 before sorting.
	 */
	private void preparedContactsDataFromDB() {
		contactsList.clear();
		try {
			List<ContactsGroupDetails> list = removeDuplicateWithOrder(
					(this.from == 0 ? ContactsDBHelper.getInstance(mContext).queryContactsGroup() :
							ContactsDBHelper.getInstance(mContext).queryDetails()));
			if (list != null) {
				for(int i = 0 ; i < list.size() ; i++){
					ContactsGroupDetails details = list.get(i);
					if(details.getGroupType() != 20 && details.getGroupType() != 21){
						contactsList.add(details);
					}
				}
				if (contactsList != null) {
					// Type 21 is pushed ahead of every type above 3; all other pairs sort by
					// ascending type. Equal types compare as equal.
					Collections.sort(contactsList, new Comparator<ContactsGroupDetails>() {
						@Override
						public int compare(ContactsGroupDetails o1, ContactsGroupDetails o2) {
							if (o1.getGroupType() == 21 && o2.getGroupType() > 3) {
								return -1;
							} else if (o2.getGroupType() == 21 && o1.getGroupType() > 3) {
								return 1;
							} else if (o1.getGroupType() > o2.getGroupType()) {
								return 1;
							} else if (o1.getGroupType() < o2.getGroupType()) {
								return -1;
							} else {
								return 0;
							}
						}
					});
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Sent from finally, so even after a SQLException the dialog closes and the adapter is
			// rebuilt, possibly over an empty list.
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Sends command 10021 with type 1 for the current user. The reply arrives in onGetResult with
	 * a ContactsBean.
	 */
	private void refreshContacts() {
		contactsList.clear();
		userid = BaseApplication.getRole().getUserId();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "10021");
		map.put("type", "1");
		ContactsRequestApi.getInstance().contactsMobile(map, userid, mContext, this);
	}
	/**
	 * 去除相同数据
	 */
	public static List<ContactsInformation> removeContacts(
			List<ContactsInformation> list) {
		List<ContactsInformation> result = new ArrayList<ContactsInformation>();
		for (int i = 0; i < list.size(); i++) {
			ContactsInformation cursor = list.get(i);
			if (!result.contains(cursor)) {
				result.add(cursor);
			}
		}
		return result;
	}
	/**
	 * Same first-occurrence filter for group rows. The list must not be null.
	 */
	public static List<ContactsGroupDetails> removeDuplicateWithOrder(
			List<ContactsGroupDetails> list) {
		List<ContactsGroupDetails> result = new ArrayList<ContactsGroupDetails>();
		for (int i = 0; i < list.size(); i++) {
			ContactsGroupDetails cursor = list.get(i);
			if (!result.contains(cursor)) {
				result.add(cursor);
			}
		}
		return result;
	}
	/**
	 * Created during construction on the main thread, so its messages and posted runnables run
	 * there. Message 1 redraws the group list and closes the dialog. Message 6 updates the
	 * application-wide group list and then reloads from the database.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					DialogUtil.closeProgressDialog();
					listTopLine.setVisibility(View.VISIBLE);
					contactAdapter = new ContactAdapter(mContext, contactsList);
					contacts_listview_show.setAdapter(contactAdapter);
					contactAdapter.notifyDataSetChanged();
					break;
				case 6:
					try {
						BaseApplication.setMcontactsgrouplist(ContactsDBHelper.getInstance(mContext).querygroup3());
					} catch (SQLException e) {
						e.printStackTrace();
					}
					preparedContactsDataFromDB();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Cancels this activity's pending contacts request when Back is released. The event still
		// goes to super, so normal Back handling runs.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP){
			ContactsRequestApi.getInstance().CancelRequest(this);
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both refresh controls show the dialog and then ask the server again.
		if (id == R.id.title_refresh_view) {
			DialogUtil.showProgressDialog(mContext, "正在加载通讯录...");
			refreshContacts();
		}else if (id == R.id.btn_refresh) {
			DialogUtil.showProgressDialog(mContext, "正在加载通讯录...");
			refreshContacts();
		}else if (id == R.id.btn_back) {
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatisticsRequestApi.getInstance().startRecordLife(StatisticsType.CampusContacts);
		// While isloadcontact holds 2, the database read waits. After 30 re-checks, about 90
		// seconds, it reads anyway.
		if (Contacts_Utils.isloadcontact.get()==2) {
			// poll every 3 seconds, up to 30 times, until contacts have finished loading
			Runnable requstRunnable=new Runnable() {
				@Override
				public void run() {
					if (Contacts_Utils.isloadcontact.get()==2 && count < 30) {
						count+=1;
						mHandler.postDelayed(this, 3000);
					} else {
						count = 0;
						preparedContactsDataFromDB();
					}
				}
			};
			// A delay of 0 runs the first check on the next loop turn.
			mHandler.postDelayed(requstRunnable, 0);
		} else {
			loadData();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// The dialog shown here is closed by message 1 once the load started in the following
		// onResume finishes.
		DialogUtil.showProgressDialog(mContext, "正在加载通讯录...");
	}
	@Override
	protected void onDestroy() {
		// Cancels requests this activity started and stops the statistics timer started in
		// onResume.
		ContactsRequestApi.getInstance().CancelRequest(this);
		StatisticsRequestApi.getInstance().stopRecordLife(StatisticsType.CampusContacts);
		super.onDestroy();
	}
	@Override
	public void onGetResult(String cmd, ContactsBean bean, int resultCode) {
		if (resultCode==-1) {
			preparedContactsDataFromDB();
		} else {
			try {
				BaseApplication.setMcontactsgrouplist(ContactsDBHelper.getInstance(this).querygroup3());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			preparedContactsDataFromDB();
		}
	}

	@Override
	public void onGetResult(String cmd, String message,
							JSONObject json, int resultCode) {
		try {
			// Shows the SMS-invitation success toast only when the result code is not 1 and the
			// JSON cmd is 100211. A missing cmd throws a JSONException, which is printed.
			if (resultCode != 1
					&& json!=null && json.getInt("cmd")==100211) {
				Toast.makeText(mContext, "短信邀请成功", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
