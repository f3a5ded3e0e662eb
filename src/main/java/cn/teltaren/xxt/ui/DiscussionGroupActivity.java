/*
 * Shows the user's groups, read from the local contacts database, and opens a chat or
 * communication screen when one is tapped. Outside the GD package, class groups come first; the
 * deduplicated, pinyin-sorted discussion groups follow. Every rebuild goes through mHandler.
 * Message 1 rebuilds the list from the database, message 3 broadcasts a member-count update and
 * caches groups before sending 1, and onResume sends 1 each time the screen comes back. Network
 * callbacks feed this loop: a JSON result triggers refreshContacts, a zipped contacts payload is
 * unpacked and stored on a background task, and a ContactsBean result sends message 3. In the GD
 * package a search box filters the loaded groups by name, and creating a group depends on a
 * user-level check.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.http.IApiCallBack2;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.comparator.ContactsGroupPinyinAndNumComparator;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.adapter.DiscussionGroupAdapter;
import cn.teltaren.xxt.adapter.SearchEditText;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.imp.IContactsApiCallBack;
import cn.teltaren.xxt.view.CharacterParser;
import cn.teltaren.xxt.view.HighlightImageView;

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
 * 讨论群
 */
public class DiscussionGroupActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack, IApiCallBack2, IContactsApiCallBack {
	private ListView groupClass;
	/** 保存在sp的信息 **/
	private SharedPreferences sp;
	/**
	 * Rebuilt from scratch on every message 1, with class rows first and discussion rows after
	 * them; both item click listeners index into it by list position.
	 */
	private List<ContactsGroups> groupClassList = null;
	private DiscussionGroupAdapter groupClassAdapter;
	/**
	 * Taken from role in initView; sent with each contacts request and stamped onto every stored
	 * ContactsBean.
	 */
	private int userid;

	private CharacterParser characterParser;

	private Context mContext;
	private LinearLayout groupLayout;
	/**
	 * Chunk size in bytes for each read while inflating the gzip payload.
	 */
	private static final int BUFFER = 1024;
	/**
	 * Written by the background task in AsynLoadContacts, not on the UI thread.
	 */
	private ContactsBean bean;
	private String pkName = "";

	@Override
	public void onGetResult(String action, String errorMessage, JSONObject jsonObject, int flag) {
		// Any plain JSON result, whatever its action, error or flag, starts a fresh contacts
		// request.
		refreshContacts();
	}

	@Override
	public void onGetResultZip(String action, String errorMessage, final byte[] jsonObject, final int flag) {
		// A flag of 1 or a null payload is ignored; any other payload is unzipped and stored off
		// the UI thread.
		if (flag != 1 && null != jsonObject) {
			AsynLoadContacts(jsonObject, flag);
		}
	}

	@Override
	public void onGetResult(String action, ContactsBean contactsBean, int flag) {
		// For any flag other than 1, message 3 broadcasts the member-count update, recaches the
		// groups and then rebuilds the list.
		if (flag != 1) {
			mHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * 功能描述：gzip压缩格式解压解析
	 * 
	 * @param jsonObject
	 * @param flag
	 *   
	 */
	private void AsynLoadContacts(final byte[] jsonObject, final int flag) {
		// Runs on the TaskScheduler worker so inflating, parsing and the database insert stay off
		// the UI thread; mHandler carries results back to it.
		QueryTask task = new QueryTask<Object>("asynLoadContactsTask") {

			@Override
			public void doTask(Object o) {
				try {

					ByteArrayInputStream bais = new ByteArrayInputStream(jsonObject);
					GZIPInputStream gzipsStream = new GZIPInputStream(bais);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buf = new byte[BUFFER];
					// Reads until read returns -1 at end of stream, and copies only len bytes each
					// pass, so a short final chunk adds no stale bytes from buf.
					while (true) {
						int len = gzipsStream.read(buf, 0, BUFFER);
						if (len == -1) {
							break;
						}
						baos.write(buf, 0, len);
					}
					byte[] data = baos.toByteArray();
					baos.close();
					gzipsStream.close();
					String strContent = new String(data);
					bean = analyticalContactsJson(strContent);
					// An unparseable payload yields an empty bean and is not stored, and the state
					// is set to 3.
					if (bean == null) {
						bean = new ContactsBean();
						throw new JSONException("contacts data could not be parsed");
					} else {
						bean.setUserId(userid);
						// A return of 1 leaves the list as it is; any other return sends message 1
						// to rebuild the list from the database.
						if (ContactsDBHelper.getInstance(mContext).insetContactsBean(bean) == 1) {
						} else {
							mHandler.sendEmptyMessage(1);
						}
					}
					// Reached only when parsing and the insert did not throw; every failure path
					// sets state 3 instead.
					Contacts_Utils.changeContactDataProcessState(mContext, 1);
				} catch (SQLException e) {
					Contacts_Utils.changeContactDataProcessState(mContext, 3);
					e.printStackTrace();
				} catch (Exception e) {
					Contacts_Utils.changeContactDataProcessState(mContext, 3);
					e.printStackTrace();
				}
			}

		};
		TaskScheduler.getInstance().execute(task);
	}

	/**
	 * 功能描述：解析通讯录JSON
	 * 
	 * @param strContent
	 * @return
	 *   
	 */
	private static ContactsBean analyticalContactsJson(String strContent) {
		try {
			ContactsBean bean = null;
			//gson
			bean = JsonUtil.parseObject(strContent, ContactsBean.class);
			LogUtil.showLog("DiscussionGroupActivity", "通讯录数据==" + strContent);
			return bean;
		} catch (Exception e) {
			// Returning null lets AsynLoadContacts handle every parse failure in one place.
			return null;
		}
	}
	
	private SearchEditText searchEditText;
	private ListView  search_listview;
	private DiscussionGroupAdapter searchAdapter;
	private LinearLayout search_layout;
	/**
	 * Holds the current search hits; the same list object is handed to searchAdapter, and the
	 * search click listener indexes into it by position.
	 */
	private ArrayList<ContactsGroups> searchList;
	
	private void initSearchPart() {
			
			// The search box and its result list are set up only in the GD package; in any other
			// package these fields stay null.
			if (!XXTPackageName.GDXXTPK.equals(pkName)) {
				return;
			}
			searchEditText = (SearchEditText) findViewById(R.id.contacts_search_edit);
			search_layout = (LinearLayout) findViewById(R.id.search_layout);
			searchEditText.setVisibility(View.VISIBLE);
			search_layout.setVisibility(View.VISIBLE);
			search_listview = (ListView)findViewById(R.id.search_listview);
			searchList = new ArrayList<ContactsGroups>();
			searchAdapter = new DiscussionGroupAdapter(mContext);
			search_listview.setAdapter(searchAdapter);
			search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The guard checks the main list, not searchList, so clicks do nothing until
					// groups have been loaded.
					if (groupClassList != null && groupClassList.size() >= 1) {
						if (pkName.equals(XXTPackageName.GDXXTPK)) {
							// The position comes from search_listview, so it is looked up in
							// searchList rather than in groupClassList.
							ContactsGroups groups = searchList.get(position);
							Bundle bundle = new Bundle();
							bundle.putSerializable("groups", groups);
							IntentProjectUtil.startActivityByActionName(DiscussionGroupActivity.this,
									IntentStaticString.GDCommunicationActivityStr, bundle);
						} else {
							ContactsGroups groups = groupClassList.get(position);
							Bundle bundle = new Bundle();
							bundle.putSerializable("groups", groups);
							IntentProjectUtil.startActivityByActionName(DiscussionGroupActivity.this, IntentStaticString.ChatActivityStr, bundle);
						}
					}
				}
			});
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);	
			searchEditText.addTextChangedListener(new TextWatcher() {
				String searchStr = null;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// The text is trimmed, so input made only of spaces counts as empty and brings
					// back the main list.
					searchStr = s.toString().trim();
					// Filtering runs as a Runnable posted to mHandler, after the current
					// text-change callback has returned.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							searchList.clear();
							searchAdapter.clear();
							if (searchStr.isEmpty()) {
								groupLayout.setVisibility(View.VISIBLE);
								search_layout.setVisibility(View.GONE);
							} else if(!searchStr.isEmpty()){
								groupLayout.setVisibility(View.GONE);
								search_layout.setVisibility(View.VISIBLE);
								for (ContactsGroups groups : groupClassList) {
									String name = groups.getName();
									if (name != null) {
										// Case-sensitive substring match on the group name. For
										// example, the query 数学 matches 初二数学群. Groups with a null
										// name are skipped.
										int correctIndex = name.indexOf(searchStr);
										if (correctIndex != -1) {
											searchList.add(groups);
										}
									}
								}
								searchAdapter.setContactGroupList(searchList);
								searchAdapter.notifyDataSetChanged();
							}
							
						}
					});
				}
			});
			
		}

	/**
	 * Must run after mContext and pkName are set in onCreate, because the adapter is built with
	 * mContext and the click listener branches on pkName.
	 */
	private void initView() {
		TextView emptyView = (TextView) findViewById(R.id.empty_data_tv);
		ImageView back = (ImageView) findViewById(R.id.dis_back);
		back.setOnClickListener(this);
		HighlightImageView add = (HighlightImageView) findViewById(R.id.add_disgroup);
		groupLayout = (LinearLayout) findViewById(R.id.group_listview_class);
		groupLayout.setVisibility(View.VISIBLE);
		groupClass = (ListView) findViewById(R.id.groupList);
		emptyView.setVisibility(View.GONE);
		add.setOnClickListener(this);
		userid = role.getUserId();
		groupClassAdapter = new DiscussionGroupAdapter(mContext);
		groupClass.setAdapter(groupClassAdapter);
		groupClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The GD package opens the communication screen and every other package opens the
				// chat screen; both pass the tapped group as the "groups" extra.
				if (pkName.equals(XXTPackageName.GDXXTPK)) {
					if (groupClassList != null && groupClassList.size() > 0) {
							ContactsGroups groups = groupClassList.get(position);
							Bundle bundle = new Bundle();
							bundle.putSerializable("groups", groups);
							IntentProjectUtil.startActivityByActionName(DiscussionGroupActivity.this,
									IntentStaticString.GDCommunicationActivityStr, bundle);
						}
					} else {
						if (groupClassList != null && groupClassList.size() > 0) {
							ContactsGroups groups = groupClassList.get(position);
							Bundle bundle = new Bundle();
							bundle.putSerializable("groups", groups);
							IntentProjectUtil.startActivityByActionName(DiscussionGroupActivity.this,
									IntentStaticString.ChatActivityStr, bundle);
						}
					
				}
			}
		});
	}
	/**
	 * Asks for contacts with cmd 10021 and type 1, passing this activity as the callback, so
	 * results come back through its callback methods.
	 */
	private void refreshContacts() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "10021");
		param.put("type", "1");
		if (pkName.equals(XXTPackageName.GDXXTPK)) {
			ContactsRequestApi.getInstance().contactsMobile(param, userid, mContext, this);
		} else {
			ContactsRequestApi.getInstance().contactsMobile2(param, userid, mContext, this);
		}
	}

	
	/**
	 * Removes, in place, each later entry whose non-empty id equals an earlier entry's id, keeping
	 * the first of each and the original order. Entries with a null or empty id are never removed,
	 * and the same list object is returned. Example with ids [a,b,a,c,b]: i=0 removes index 2,
	 * giving [a,b,c,b]; i=1 removes index 3, giving [a,b,c].
	 */
	public static List<ContactsGroups> removeDuplicateWithOrder(List<ContactsGroups> list) {  
		if (list!=null&&list.size()>0) {
			for (int i = 0; i < list.size() - 1; i++) {  
			     // j walks down from the end, so removing index j never shifts the unvisited
			     // indices between i and j.
			     for (int j = list.size() - 1; j > i; j--) {  
				     if (list.get(j) != null && list.get(i) != null &&!TextUtils.isEmpty(list.get(j).getId())&&!TextUtils.isEmpty(list.get(i).getId())) {
					     if (list.get(j).getId().equals(list.get(i).getId())) {  
					    	 list.remove(j);  
					     }    
				     }
			     }   
			}
		}
		return list;   
	}  

	@Override
	public void onClick(View v) {
		Intent it = null;
		int viewId = v.getId();
		if (viewId == R.id.dis_back) {
			finish();
		} else if (viewId == R.id.add_disgroup) {
			if (XXTPackageName.GDXXTPK.equals(pkName)) {
				// In GD, the create screen opens only when userLevelFilterGD2to4 returns true;
				// otherwise the click does nothing.
				if (UserLevelFilterUtil.userLevelFilterGD2to4(this, role)) {
					
				} else {
					return;
				}
			}
			it = new Intent(this, CreateDiscussionGroupActivity.class);
			this.startActivity(it);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.discussion_group_activity);
		sp = this.getSharedPreferences("login.xml", Context.MODE_PRIVATE);
		// mContext and pkName are assigned before initView and initSearchPart, because both of
		// them read these fields.
		mContext = this;
		pkName = this.getPackageName();
		characterParser = CharacterParser.getInstance();
		
		
		initView();
		initSearchPart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the list from the local database each time the screen becomes active again, for
		// example after CreateDiscussionGroupActivity finishes.
		mHandler.sendEmptyMessage(1);
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the group data held in ShareData whenever the activity stops being visible.
		ShareData.getInstance().cleanGroup();;
	}

	/**
	 * Created while the activity is constructed on the UI thread, so its messages and posted
	 * Runnables run there; the background task relies on this to hand back work.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 2:
					// Shows the group-creation progress dialog; message 1 closes it.
					DialogUtil.showProgressDialog(mContext, "正在创建群聊...");
					break;
				case 3:
					Intent intent = new Intent();
					intent.setAction("cn.teltaren.xxt.guangdong.updatemembercount");
					// A local broadcast, so only receivers inside this app learn that member
					// counts changed.
					UIUtil.getLocalBroadcastManager(mContext).sendBroadcast(intent);
					
					try {
						//查询讨论群
						List<ContactsGroups> mcontactsgrouplist = ContactsDBHelper.getInstance(mContext).querygroup3();
						// Caches the groups from querygroup3 in BaseApplication; on a SQLException
						// the cache is skipped, but the list is still rebuilt below.
						BaseApplication.setMcontactsgrouplist(mcontactsgrouplist);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(1);
					break;
				case 1:
					try {
						// A new list each time, so rows from an earlier rebuild are never carried
						// over.
						groupClassList = new ArrayList<ContactsGroups>();
						/** 关闭创建群聊弹出框 **/
						DialogUtil.closeProgressDialog();
						if (!pkName.equals(XXTPackageName.GDXXTPK)){
							//查询班级信息
							List<ContactsGroups> schoolClassList = ContactsDBHelper.getInstance(DiscussionGroupActivity.this).queryGroups(20);
							if(schoolClassList!= null && schoolClassList.size()>0){
								// Marks the first class row with isClassGroup 1, as the
								// class-section counterpart of the 2 set on the first discussion
								// row.
								schoolClassList.get(0).setIsClassGroup(1);
								for(ContactsGroups g :schoolClassList){
									groupClassList.add(g);
								}
								schoolClassList.clear();
							}
						}
						List<ContactsGroups> discussionGroupClassList = ContactsDBHelper.getInstance(DiscussionGroupActivity.this).queryGroups(21);
						// The deduplicated discussion list (queryGroups(21)) is appended after the
						// class rows added above, so both sections reach the adapter.
						int classCount = groupClassList.size();
						if (discussionGroupClassList != null) {
							groupClassList.addAll(removeDuplicateWithOrder(discussionGroupClassList));
						}
						if (groupClassList!=null&&groupClassList.size()>0) {
							for (ContactsGroups groups : groupClassList) {
								// Pinyin is set on every row, class rows included, although only
								// the discussion rows are sorted below.
								groups.setPinyin(characterParser.getSelling(groups.getName()));
							}
							// Sorting a subList writes through to groupClassList, so class rows
							// keep their database order and only the discussion section is
							// reordered. Example: with 3 class rows and 5 discussion rows, indices
							// 3 to 7 are sorted and index 3 then gets flag 2.
							Collections.sort(groupClassList.subList(classCount, groupClassList.size()), new ContactsGroupPinyinAndNumComparator());
							
							if(groupClassList!= null && groupClassList.size()>classCount){
								// After sorting, the first discussion row is flagged with isClassGroup = 2 as
								// the head of the discussion group section.
								groupClassList.get(classCount).setIsClassGroup(2);
							}
							
							groupClassAdapter.setContactGroupList(groupClassList);
							groupClassAdapter.notifyDataSetChanged();
						} else {
							// With no rows at all, a fresh empty adapter replaces the old one
							// instead of the old one being updated.
							groupClassAdapter = new DiscussionGroupAdapter(mContext);
							groupClass.setAdapter(groupClassAdapter);
						}
					} catch (Exception e) {
						// Any failure during the rebuild is only printed; the handler keeps taking
						// messages.
						e.printStackTrace();
					}
					break;
			}
		};
	};

}
