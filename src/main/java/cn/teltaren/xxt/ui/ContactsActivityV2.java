/*
 * Shows a contact directory one group at a time and, when opened with From = 1, lets the user pick
 * recipients. Each group is looked up in the local database through a TaskScheduler task; if
 * nothing is stored, it is requested from the network, and either result lands in groupBean, which
 * drives the list adapter. Visited groups are kept on the groupPath stack, which the horizontal
 * bar displays; group rows, bar taps and back presses all go through asyncLoadContacts. In
 * selection mode, checked state lives in a ContactNode tree under rootNode: a change spreads down
 * to children and up to parents, and loopCheckedCount rebuilds checkedList and the selected count.
 * On finish, the tree and checkedList are stored in ShareData, and a later selection-mode launch
 * resumes from that tree.
 */
package cn.teltaren.xxt.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.ContactSearchAdapter;
import cn.teltaren.xxt.adapter.NavigateBarAdapter;
import cn.teltaren.xxt.adapter.SearchEditText;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.GroupBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.imp.ICommonApiCallBack;
import cn.teltaren.xxt.util.ContactNode;
import cn.teltaren.xxt.view.CharacterParser;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.RecyclerViewDivider;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import contacts.cn.qtone.xxt.R;

import framework.task.TaskScheduler;
import framework.task.QueryTask;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录
 */
public class ContactsActivityV2 extends XXTBaseActivity implements
		OnClickListener, ICommonApiCallBack<GroupBean>, IApiCallBack {

	/**
	 * Sent by the task in asyncLoadContacts after the database lookup, even if the lookup threw;
	 * mHandler then decides whether to fall back to the network.
	 */
	private static final int QUERY_CONTACTS_FROM_DB_COMPLETE = 0;

	/**
	 * Sent from onGetResult once the network bean has replaced groupBean; its branch builds nodes
	 * and refreshes the list without checking the size again.
	 */
	private static final int QUERY_CONTACTS_FROM_NETWORK_COMPLETE = 1;

	/** Title file **/
	private View btnFinsh;

	private TextView tv_title;

	/**
	 * Hidden in browse mode (from == 0) by initData.
	 */
	private LinearLayout add_horizon_layout;

	/** Navigation bar file **/
	private RecyclerView navigateBar;

	/**
	 * Draws groupPath; updateGroupPath notifies it after every push or pop.
	 */
	private NavigateBarAdapter mNavigateBarAdapter;

	private CharacterParser characterParser;

	// 模糊查询搜索框
	private SearchEditText contacts_search_edit;

	// 查询搜索
	private ListView searchListview;

	// 箭头图标
	private View arrowLeft, arrowRight;

	/**
	 * Shows the remaining SMS counts; visible only in selection mode.
	 */
	private TextView msg_point_count_text_view;

	// 已选择联系人文本
	private TextView check_contacts_count;

	// 联系人列表
	private ListView contactsListView;

	// 储存联系人数组
	private List<ContactsGroups> contactsList = new ArrayList<ContactsGroups>();

	/**
	 * Result of the current search filter, rebuilt on each text change; its order matches the
	 * search rows, so click positions index straight into it.
	 */
	private List<ContactsInformation> searchList = new ArrayList<ContactsInformation>();

	private DataAdapter contactsAdapter;

	private ContactSearchAdapter searchAdapter;

	/**
	 * Rebuilt by loopCheckedCount: holds fully checked groups, plus parent groups whose contact
	 * list carries their individually checked contacts. It is handed to ShareData on finish.
	 */
	private List<ContactsGroups> checkedList = new ArrayList<>();

	private DisplayImageOptions options; // 头像

	/**
	 * Root of the selection tree: either taken back from ShareData or built around the starting
	 * group, whose id it shares.
	 */
	private ContactNode rootNode;

	/**
	 * Group being shown or loaded; the database-miss branch of mHandler uses its id for the
	 * network request.
	 */
	private ContactsGroups currGroup;

	/**
	 * Written by the load task and by the network callback, read by DataAdapter and mHandler; it
	 * keeps its old value when a lookup throws.
	 */
	private GroupBean groupBean = null;

	/**
	 * Navigation stack: the bottom is the starting group and the top is the group on screen.
	 */
	private Stack<ContactsGroups> groupPath = new Stack<ContactsGroups>();

	// 0 通讯录联系人，1 选择收件人
	private  int from = 0;

	/**
	 * Last state read from the select-all box.
	 */
	private boolean isChecked;

	/** check **/

	private CheckBox check_all_check;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initView looks up its views.
		setContentView(R.layout.contacts_v2_activity);
		// 显示头像默认焦点图

		characterParser = CharacterParser.getInstance();
		// Avatar options: cached in memory and on disk, with the default chat icon shown while
		// loading and on failure, and a separate image for an empty URI.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.showImageOnFail(R.drawable.person_chat_default_icon)
				.showStubImage(R.drawable.person_chat_default_icon)
				.showImageForEmptyUri(R.drawable.person_face_img).build();

		// initView must run first, because initData writes to the title, lists and text views that
		// it looks up.
		initView();

		initData(getIntent());

	}

	/**
	 * Binds the views and sets up the path bar as a horizontal list with arrow dividers. It also
	 * keeps the soft keyboard closed on entry.
	 */
	private void initView() {

		/** Title file **/
		btnFinsh = findViewById(R.id.title_finish_view);
		btnFinsh.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		add_horizon_layout = (LinearLayout) findViewById(R.id.add_horizon_layout);

		/** Navigation bar widget **/
		navigateBar = (RecyclerView) findViewById(R.id.rv_navigate);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		navigateBar.setLayoutManager(linearLayoutManager);
		// Draws the arrow drawable between path entries, so the bar reads as a breadcrumb.
		navigateBar.addItemDecoration(new RecyclerViewDivider(mContext,
				LinearLayoutManager.HORIZONTAL,
				R.drawable.arrow_right_light_gray));
		arrowLeft = findViewById(R.id.arrow_left);
		arrowRight = findViewById(R.id.arrow_right);

		check_contacts_count = (TextView) findViewById(R.id.tv_check_count);

		contactsListView = (ListView) findViewById(R.id.lv_contacts);
		contactsListView.setOnItemClickListener(itemClickListener);

		searchListview = (ListView) findViewById(R.id.search_listview);
		contacts_search_edit = (SearchEditText) findViewById(R.id.contacts_search_edit);
		msg_point_count_text_view = (TextView) findViewById(R.id.msg_point_count_text_view);

		/** Check widget **/

		check_all_check = (CheckBox) findViewById(R.id.check_all_check);
		check_all_check.setOnClickListener(this);

		// Focus goes to the bar instead of the search box; the keyboard is then hidden through the
		// search box's window token.
		navigateBar.requestFocus();
		// 隐藏系统键盘
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(contacts_search_edit.getWindowToken(),
						0);
	}

	/**
	 * Reads the extras GroupId, GroupName and From, wires adapters and listeners, and starts the
	 * first load. Without a saved tree or a GroupId, nothing is loaded.
	 */
	private void initData(Intent intent) {
		String groupId = intent.getStringExtra("GroupId");
		String groupName = intent.getStringExtra("GroupName");

		// 0 means browse, 1 means choose recipients; a missing extra means browse.
		from = intent.getIntExtra("From", 0);
		// 设置标题部分班级名字
		tv_title.setText(TextUtils.isEmpty(groupName) ? "通讯录" : groupName);

		// The adapter is attached before any load, so mHandler's notify calls always have a
		// target.
		contactsAdapter = new DataAdapter();
		contactsListView.setAdapter(contactsAdapter);

		mNavigateBarAdapter = new NavigateBarAdapter(mContext);
		mNavigateBarAdapter.setItems(groupPath);
		mNavigateBarAdapter
				.setOnItemClickListener(new NavigateBarAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(ContactsGroups contactsGroups) {
						// The tapped group is already on the stack, so updateGroupPath pops back
						// to it instead of pushing it again.
						asyncLoadContacts(contactsGroups);
					}
				});

		if (from == 0)

		{

			msg_point_count_text_view.setVisibility(View.GONE);
			add_horizon_layout.setVisibility(View.GONE);

		} else {

			// -1 for the other operator makes updateMsgPointCountTextView render only the local
			// part until the count request answers.
			msg_point_count_text_view.setVisibility(View.VISIBLE);
			// 数据请求后更新
			updateMsgPointCountTextView(0, -1);
		}

		navigateBar.setAdapter(mNavigateBarAdapter);

		/** 滚动变化处理导航箭头的显示 **/
		navigateBar.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);

			}

			// After each scroll, each arrow is shown only while the bar can still move in that
			// direction.
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// 显示右边箭头
				if (canScrollHorizontally(1)) { // 当未到达最右边
					arrowRight.setVisibility(View.VISIBLE);
				} else {
					arrowRight.setVisibility(View.INVISIBLE);
				}
				// 显示左边箭头
				if (canScrollHorizontally(-1)) { // 当未到达最左边
					arrowLeft.setVisibility(View.VISIBLE);
				} else {
					arrowLeft.setVisibility(View.INVISIBLE);
				}

			}
		});
		// 请求短信条数
		ContactsRequestApi.getInstance().getLimitSmsCount(this, this);
		// A saved tree is resumed only in selection mode, so earlier checks survive; its root
		// group is loaded and the count text is filled from the tree at once. The SMS count
		// request above is sent in both modes.
		if (from == 1
				&& ShareData.getInstance().getContactTreeRootNode() != null) {
			// 如果是从选择收件人跳转而来
			rootNode = (ContactNode) ShareData.getInstance()
					.getContactTreeRootNode();
			currGroup = (ContactsGroups) rootNode.data;
			asyncLoadContacts(currGroup);
			updateCheckLayout();
		} else if (!StringUtil.isEmpty(groupId)) {
			// 如果是从通讯录第一层界面跳转而来
			currGroup = new ContactsGroups();
			// Otherwise a one-node tree is built from the extras, with the name defaulting when
			// GroupName is empty.
			currGroup.setId(groupId);
			currGroup.setName(StringUtil.isEmpty(groupName) ? "自定义通讯录"
					: groupName);
			// The root node takes the group id, so findNode(rootNode, groupId) resolves to the
			// root itself when children are attached later.
			rootNode = new ContactNode();
			rootNode.id = groupId;
			rootNode.data = currGroup;
			rootNode.parent = null;
			asyncLoadContacts(currGroup);
		}

		/**
		 * 筛选搜索联系人
		 */

		searchAdapter = new ContactSearchAdapter(ContactsActivityV2.this,
				mHandler, pkName, from, role.getUserType(), 12, "");
		searchListview.setAdapter(searchAdapter);
		searchListview.setOnItemClickListener(new OnItemClickListener() {

			// 当从搜索到的集合中选择人物
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selection mode toggles the contact's node. A contact not yet in the tree is
				// first added under currGroup, inheriting that node's state, and then flipped.
				if (from == 1) {
					ContactsInformation cg = searchList.get(position);

					ContactNode childContactNode = findNode(rootNode,
							String.valueOf(cg.getId()));
					if (childContactNode == null) {
						childContactNode = addChildrenContactTree(
								currGroup.getId(), cg);
					}
					childContactNode.isChecked = !childContactNode.isChecked;
					cg.setCheck(childContactNode.isChecked);
					searchAdapter.notifyDataSetChanged();
					updateCheckLayout();
				} else if (from == 0) {
					// Browse mode stores the tapped contact in mContactsInformation and then opens
					// the customer details screen by action name.
					mContactsInformation =searchAdapter.getItem(position);
					IntentProjectUtil
							.startActivityByActionName(
									ContactsActivityV2.this,
									IntentStaticString.CustomerDetailsActivityStr);

				}

			}

		});
		contacts_search_edit.addTextChangedListener(new TextWatcher() {
			// Kept in the watcher so the posted Runnable filters on the latest trimmed text.
			String searchStr = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 获取输入的文本
				searchStr = s.toString().trim();
				// Filtering is posted to mHandler, so it runs on a later pass of the main thread's
				// message loop.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Both result lists are emptied each time; empty text restores the group
						// list and hides the search list.
						searchList.clear();
						searchAdapter.clear();
						if (searchStr.isEmpty()) {
							contactsListView.setVisibility(View.VISIBLE);
							searchListview.setVisibility(View.GONE);
						} else if (!searchStr.isEmpty()) {
							contactsListView.setVisibility(View.GONE);
							searchListview.setVisibility(View.VISIBLE);

							// contactsList holds only the wrapper group built by
							// createTreeNodeFromGroupBean, so search covers the contacts of the
							// group on screen.
							for (ContactsGroups g : contactsList) {

								List<ContactsInformation> cszList = g
										.getContactsGroupsList();

								if (g != null && cszList != null) {
									for (ContactsInformation sz : cszList) {

										String sname = sz.getName();
										String sphone = sz.getPhone();

										// Name is tested first and phone only when the name fails,
										// so one pass adds a contact at most once; typing "138"
										// matches a phone "13800..." whatever the name.
										if (sname != null
												&& (sname.indexOf(searchStr) != -1)) {
											searchList.add(sz);
										} else {
											if (sphone != null
													&& (sphone
															.indexOf(searchStr) != -1)) {
												searchList.add(sz);
											}
										}
									}
								}

							}
							// Removes later entries that have the same name and phone as an
							// earlier one. j walks downward, so a removal never shifts an index
							// still to be visited. For example, [A, B, A'] with A' equal to A:
							// i=0, j=2 removes A', and j=1 keeps B.
							for (int i = 0; i < searchList.size() - 1; i++) {
								for (int j = searchList.size() - 1; j > i; j--) {
									if (searchList
											.get(j)
											.getName()
											.equals(searchList.get(i).getName())
											&& searchList
													.get(j)
													.getPhone()
													.equals(searchList.get(i)
															.getPhone())) {
										searchList.remove(j);
									}
								}
							}

							// Mode, type and results are pushed into the adapter, and then the old
							// rows are invalidated.
							searchAdapter.setIndentify(from);
							searchAdapter.setType(2);
							searchAdapter.appendToList(searchList);
							searchAdapter.notifyDataSetInvalidated();
						}
					}
				});
			}
		});
	}

	/**
	 * 异步加载联系人
	 */
	private void asyncLoadContacts(final ContactsGroups contactsGroups) {
		// The path is updated first; that also sets currGroup, which mHandler's network fallback
		// reads.
		updateGroupPath(contactsGroups);

		// Closed by mHandler when the database result is non-empty, or else after the network
		// result.
		DialogUtil.showProgressDialog(mContext, "正在加载通讯录...");
		TaskScheduler.getInstance().addTask(new QueryTask("assembleContacts") {

			@Override
			public void doTask(Object param) {
				try {

					// 汇总数据
					if (contactsGroups != null) {

						// If the group is null or the query throws, groupBean keeps the previous
						// group's data.
						groupBean = ContactsDBHelper.getInstance(mContext)
								.queryGroupBeanById(contactsGroups.getId());
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// Sent on every path, including after an exception, so the dialog is always handed
				// on to mHandler.
				mHandler.sendEmptyMessage(QUERY_CONTACTS_FROM_DB_COMPLETE);
			}
		});
	}

	/**
	 * 判断导航栏能否继续水平滚动
	 * 
	 * @param direction 负数表示向左，否则向右
	 */
	private boolean canScrollHorizontally(int direction) {
		// range is the content width minus the visible width; 0 means everything fits. With range
		// 300 and offset 299: right gives 299 < 299, which is false, and left gives true, so the
		// right arrow hides one pixel early.
		final int offset = navigateBar.computeHorizontalScrollOffset();
		final int range = navigateBar.computeHorizontalScrollRange()
				- navigateBar.computeHorizontalScrollExtent();
		if (range == 0)
			return false;
		if (direction < 0) {
			return offset > 0;
		} else {
			return offset < range - 1;
		}
	}

	/**
	 * 更新导航路径
	 * 
	 * @param currGroup
	 */
	private void updateGroupPath(ContactsGroups currGroup) {
		// Matches by id. With path [A, B, C], loading B pops C to leave [A, B]; loading a new D
		// gives [A, B, D].
		ContactsGroups existedGroup = null;
		for (ContactsGroups group : groupPath) {
			// 重复的组
			if (group.getId().equals(currGroup.getId())) {
				existedGroup = group;
				break;
			}
		}
		// 如果有重复的组,回溯到上一次彼时
		if (existedGroup != null) {
			// Compares by reference with the stacked instance found above. currGroup below still
			// becomes the argument object, not the stacked one.
			while (groupPath.peek() != existedGroup) {
				groupPath.pop();
			}
		}
		// 否则往后追加
		else {
			groupPath.push(currGroup);
		}
		this.currGroup = currGroup;
		mNavigateBarAdapter.notifyDataSetChanged();
	}

	/**
	 * Depth-first search by id: the node itself first, then each child and its subtree in order.
	 * Children with an empty id are skipped together with their subtrees. Returns the first match,
	 * or null.
	 */
	private ContactNode findNode(ContactNode rootNote, String id) {
		ContactNode v = null;
		if (rootNote != null) {
			if (!TextUtils.isEmpty(rootNote.id) && rootNote.id.equals(id)) {
				v = rootNote;
			} else {
				List<ContactNode> children = rootNote.children;
				if (children != null) {
					for (ContactNode node : children) {
						if (!TextUtils.isEmpty(node.id)) {
							if (node.id.equals(id)) {
								v = node;
								break;
							} else {
								v = findNode(node, id);
								if (v != null) {
									return v;
								}
							}
						}
					}
				}
			}
		}
		return v;
	}

	/**
	 * Finds the parent node (the root when parentId is empty or "-1") and returns the existing
	 * child with this id, or appends a new one. Returns null for null or other object types, a
	 * missing parent, or a parent whose children list is null.
	 */
	private ContactNode addChildrenContactTree(String parentId, Object object) {
		if (object == null)
			return null;
		String id = null;
		if (object instanceof ContactsGroups) {
			id = ((ContactsGroups) object).getId();
		} else if (object instanceof ContactsInformation) {
			id = String.valueOf(((ContactsInformation) object).getId());
		} else {
			return null;
		}
		found: {
			ContactNode rv;
			if (StringUtil.isEmpty(parentId) || parentId.equals("-1")) {
				rv = rootNode;
			} else {
				rv = findNode(rootNode, parentId);
			}
			if (rv == null) {
				break found;
			}
			List<ContactNode> children = rv.children;
			if (children != null) {
				for (ContactNode node : children) {
					if (!StringUtil.isEmpty(id) && id.equals(node.id)) {
						// A reused group node that has children is rechecked from them: children
						// [true, false] leave it false, and [true, true] leave it true.
						if (node.children.size() > 0) {

							node.isChecked = true;
							for (ContactNode nn : node.children) {
								// 如果子项是false 则本节点也必然是false
								if (nn.isChecked == false) {
									node.isChecked = false;
									break;
								}
							}
						}
						return node;
					}
				}
				ContactNode newNode = new ContactNode();
				newNode.id = id;
				newNode.data = object;
				newNode.parent = rv;
				// A new node starts with its parent's state, so members of an already checked
				// group show as checked when the group is first opened.
				newNode.isChecked = rv.isChecked;// 子项继承父项状态
				rv.children.add(newNode);
				return newNode;
			}

		}
		return null;
	}
	
    /**
     * 递归设置其下所有子节点的checked信息
     * @param node
     * @param isChecked
     */
    private void changeChildrenChecked(ContactNode node,boolean isChecked) {

    	// Every node reached must have a non-null children list.
    	for (ContactNode nn : node.children) {
			nn.isChecked = isChecked;
			changeChildrenChecked(nn,isChecked);
		}
    }
	
	/**
	 * Both groups and contacts go under the group now on top of the path, which is the group whose
	 * data groupBean holds. Its contacts are also what the search box filters.
	 */
	private void createTreeNodeFromGroupBean(GroupBean groupBean) {
		if (groupBean != null) {
			for (ContactsGroups e : groupBean.getGroups()) {
				// Nodes go under the path top's id; because existing ids are returned rather than
				// added, reloading a group does not duplicate nodes.
				addChildrenContactTree(groupPath.peek().getId(), e);
			}
			for (ContactsInformation contact : groupBean.getContacts()) {
				addChildrenContactTree(groupPath.peek().getId(), contact);
			}
			// The contacts are wrapped in one group so the search loop over contactsList sees
			// them; earlier content is replaced.
			ContactsGroups shown = new ContactsGroups();
			shown.setContactsGroupsList(groupBean.getContacts());
			contactsList.clear();
			contactsList.add(shown);
		}
	}

	/**
	 * Clears the member lists of the previously collected groups first, so loopCheckedCount fills
	 * them again without stale contacts.
	 */
	private void updateCheckLayout() {
		for (ContactsGroups group : checkedList) {
			group.setContactsGroupsList(null);
		}
		checkedList.clear();
		int checkedCount = loopCheckedCount(rootNode);
		// 底部显示
		check_contacts_count.setText("已选择 " + checkedCount + " 人");
	}

	/**
	 * Sums selected people. A checked group adds its getCount and is not descended; a checked
	 * contact adds 1 and is recorded in its parent's group; an unchecked node with children is
	 * recursed into. For example, a checked group of 5, one checked contact, and an unchecked
	 * group holding 2 checked contacts give 5 + 1 + 2 = 8.
	 */
	private int loopCheckedCount(ContactNode node) {
		int summ = 0;
		if (node != null) {
			List<ContactNode> list = node.children;
			if (list != null && list.size()>0) {
				int checkedNum = 0;
				for (ContactNode child : node.children) {
					Object data = child.data;
					if (child.isChecked) {
						checkedNum++;
						if (data instanceof ContactsGroups) {
							ContactsGroups cg = (ContactsGroups) data;
							summ += cg.getCount();
							// A wholly checked group is recorded with no member list; its count
							// already covers everyone in it.
							cg.setContactsGroupsList(null);
							if (!checkedList.contains(cg)) {
								checkedList.add(cg);
							}
						} else if (data instanceof ContactsInformation) {
							summ += 1;
							ContactsInformation information = (ContactsInformation) data;
							information.setCheck(true);
							Object data2 = node.data;
							if (data2 instanceof ContactsGroups) {
								ContactsGroups cgg = (ContactsGroups) data2;
								if (cgg.getContactsGroupsList() == null) {
									cgg.setContactsGroupsList(new ArrayList<ContactsInformation>());
								}
								if (!cgg.getContactsGroupsList().contains(information)) {
									cgg.getContactsGroupsList().add(information);
								}
								if (!checkedList.contains(cgg)) {
									checkedList.add(cgg);
								}
							}
						}
					} else {
						if (child.children.size() > 0) {
							summ += loopCheckedCount(child);
						}
					}
					// The select-all box is checked only when checkedNum equals this node's child
					// count. The comparison is redone after each child and inside nested calls.
					if (node.children.size() == checkedNum) {
						check_all_check.setChecked(true);
					} else {
						check_all_check.setChecked(false);
					}
				}
			}
		}
		return summ;
	}


	/**
	 * Handles the select-all box and the title's finish view.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.check_all_check) {
			isChecked = check_all_check.isChecked();
			// The root's children and all their descendants take the new state.
			for (ContactNode node : rootNode.children) {
				node.isChecked = isChecked;
				changeChildrenChecked(node, isChecked);
			}
			contactsAdapter.notifyDataSetChanged();
			updateCheckLayout();
		} else if (v.getId() == R.id.title_finish_view) {
			// Saves the tree and selection for the caller; a later selection-mode launch restores
			// this tree through the branch in initData.
			ShareData.getInstance().setAllContactsChecked(false);
			ShareData.getInstance().setContactTreeRootNode(rootNode);
			ShareData.getInstance().setCheckedContactsGroups(checkedList);
			finish();

		}
	}

	/**
	 * 更新手机短信剩余条数文本
	 * 
	 * @param local
	 * @param otherOperator
	 */
	private void updateMsgPointCountTextView(int local, int otherOperator) {
		// Formats the local and other-operator strings and colours each number red by finding its
		// digits in the text. The second search starts at end1, so with local 5 and other 15 the
		// "5" inside "15" is not mistaken for the first number. A negative otherOperator shows
		// only the local part.
		String local2 = "" + local;
		String otherOperator2 = "" + otherOperator;

		String mLocalStringText = String.format(
				getResources().getString(R.string.outside_school_point_count_string),
				local2);
		String mOtherStringText = String.format(getResources().getString(
				R.string.other_operator_point_count_string), otherOperator2);
		if (otherOperator >= 0) {

			SpannableStringBuilder text = new SpannableStringBuilder(
					mLocalStringText + mOtherStringText);

			int start1 = (mLocalStringText + mOtherStringText)
					.indexOf(local2);
			int end1 = start1 + local2.length();
			int start2 = (mLocalStringText + mOtherStringText).indexOf(
					otherOperator2, end1);
			int end2 = start2 + otherOperator2.length();

			text.setSpan(new ForegroundColorSpan(Color.RED), start1, end1,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			text.setSpan(new ForegroundColorSpan(Color.RED), start2, end2,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			msg_point_count_text_view.setText(text);
		} else {
			SpannableStringBuilder text = new SpannableStringBuilder(
					mLocalStringText );

			int start1 = (mLocalStringText).indexOf(local2);
			int end1 = start1 + local2.length();

			text.setSpan(new ForegroundColorSpan(Color.RED), start1, end1,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			msg_point_count_text_view.setText(text);

		}
	}

	/**
	 * A group row opens that group. A contact row marks its node checked, saves the tree to
	 * ShareData, stores the contact and opens the details screen.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Object tag = contactsAdapter.getItem(position);
			if (tag instanceof ContactsGroups) {
				asyncLoadContacts((ContactsGroups) tag);
			} else if (tag instanceof ContactsInformation) {
				ContactNode node = findNode(rootNode,
						String.valueOf(((ContactsInformation) tag).getId()));
				if (node != null) {
					node.isChecked = true;
					ShareData.getInstance().setContactTreeRootNode(rootNode);
				}
				
				mContactsInformation =(ContactsInformation) tag;
				IntentProjectUtil.startActivityByActionName(
						ContactsActivityV2.this, IntentStaticString.CustomerDetailsActivityStr);
			}
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUERY_CONTACTS_FROM_DB_COMPLETE:
				// An empty database result triggers a network request for currGroup and leaves the
				// dialog open until QUERY_CONTACTS_FROM_NETWORK_COMPLETE arrives.
				if (getItemsSize() == 0) {
					ContactsRequestApi.getInstance().requestContactsByGroupId(
							mContext, currGroup.getId(), ContactsActivityV2.this);
				} else {
					createTreeNodeFromGroupBean(groupBean);
					contactsAdapter.notifyDataSetChanged();
					DialogUtil.closeProgressDialog();
				}
				break;
			case QUERY_CONTACTS_FROM_NETWORK_COMPLETE:
				createTreeNodeFromGroupBean(groupBean);
				contactsAdapter.notifyDataSetChanged();
				DialogUtil.closeProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onGetResult(String apiCode, GroupBean bean, int statusCode) {
		groupBean = bean;
		mHandler.sendEmptyMessage(QUERY_CONTACTS_FROM_NETWORK_COMPLETE);
	}

	/**
	 * Caches a contact row's views in the row's tag; group rows look up their views each time
	 * instead.
	 */
	private class ViewHandler {
		public CircleImageView imgAvatar;
		public TextView tvContactName;
		public TextView contactMoodState_tv;
		public ImageView contacts_msg;
		public TextView contacts_msg_textview;
		public ImageView contacts_phone;
		public CheckBox contacts_radioButton;
	}

	/**
	 * Lists the groups of groupBean first, then its contacts. With 2 groups and 3 contacts,
	 * positions 0 to 1 are groups, and position 4 is contact 4 - 2 = 2.
	 */
	private class DataAdapter extends BaseAdapter {

		@Override
		public int getViewTypeCount() {
			// Two view types, so ListView hands group rows and contact rows only recycled views of
			// their own layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (position < groupBean.getGroups().size()) {
				return 0;
			}
			return 1;
		}

		@Override
		public int getCount() {
			return getItemsSize();
		}

		@Override
		public Object getItem(int position) {

			return position < groupBean.getGroups().size() ? groupBean
					.getGroups().get(position)
					: groupBean.getContacts().get(
							position - groupBean.getGroups().size());

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			boolean isChecked = false;
			if (position < groupBean.getGroups().size()) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.group_item, null);
				}
				TextView tvName = (TextView) convertView
						.findViewById(R.id.groupName_tv);
				CheckBox imgName = (CheckBox) convertView
						.findViewById(R.id.group_radioButton);
				TextView sizeTextView = (TextView) convertView
						.findViewById(R.id.groupName_size);

				ContactsGroups tag = (ContactsGroups) getItem(position);
				tvName.setText(tag.getName());
				sizeTextView.setText("（" + tag.getCount() + "）");
				if (from == 0) { // 通讯录界面跳转而来，不显示复选框
					imgName.setVisibility(View.GONE);
				} else {
					// The checkbox mirrors the tree; a group with no node yet shows unchecked.
					ContactNode childContactNode = findNode(rootNode,
							tag.getId());
					if (childContactNode != null) {
						isChecked = childContactNode.isChecked;
					}
					tag.setCheckGroup(isChecked);
					// The row object is put in the tag so cbClickListener knows what was toggled.
					imgName.setTag(tag);
					imgName.setChecked(isChecked);
					imgName.setOnClickListener(cbClickListener);
				}

				return convertView;
			} else {
				boolean isChecked1 = false;
				ContactsInformation contact = (ContactsInformation) getItem(position);
				ViewHandler holder = null;
				if (convertView == null) {
					holder = new ViewHandler();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.group_contact_expadapter2, null);

					holder.imgAvatar = (CircleImageView) convertView
							.findViewById(R.id.contacts_icon);
					holder.contacts_msg = (ImageView) convertView
							.findViewById(R.id.contacts_msg);
					holder.contacts_msg.setOnClickListener(listener);

					holder.contacts_phone = (ImageView) convertView
							.findViewById(R.id.contacts_phone);
					holder.contacts_phone.setOnClickListener(listener);

					holder.contacts_msg_textview = (TextView) convertView
							.findViewById(R.id.contacts_msg_textview123);
					holder.tvContactName = (TextView) convertView
							.findViewById(R.id.contactsName_tv);
					holder.contactMoodState_tv = (TextView) convertView
							.findViewById(R.id.contactMoodState_tv);
					holder.contacts_radioButton = (CheckBox) convertView
							.findViewById(R.id.contacts_radioButton);
					// 隐藏不用的
					View contactSort_tv = convertView.findViewById(R.id.contactsStuName_tv);
					contactSort_tv.setVisibility(View.GONE);
					View chatBtn = convertView.findViewById(R.id.contacts_chat);
					chatBtn.setVisibility(View.GONE);
					View contactOrderTag = convertView.findViewById(R.id.contactSort_tv);
					contactOrderTag.setVisibility(View.GONE);
					convertView.setTag(holder);

				} else {
					holder = (ViewHandler) convertView.getTag();
				}

				holder.tvContactName.setText(contact.getName());

				holder.contacts_msg.setTag(contact);
				holder.contacts_phone.setTag(contact);
				// Browse mode hides the checkbox; selection mode instead hides the phone and
				// message icons.
				if (from == 0) { // 通讯录界面跳转而来，不显示复选框
					holder.contacts_radioButton.setVisibility(View.GONE);
				} else {
					// 用户选择状态变化监听

					holder.contacts_phone.setVisibility(View.GONE);
					holder.contacts_msg.setVisibility(View.GONE);
					ContactNode childContactNode = findNode(rootNode,
							String.valueOf(contact.getId()));
					if (childContactNode != null) {
						isChecked1 = childContactNode.isChecked;
					}
					contact.setCheck(isChecked1);
					holder.contacts_radioButton.setTag(contact);
					holder.contacts_radioButton.setChecked(isChecked1);
					holder.contacts_radioButton
							.setOnClickListener(cbClickListener);
				}
				
				// 异步加载头像
				String avatarThumb = contact.getAvatarThumb();
				// Only a non-empty URL is loaded. Otherwise the image and background are cleared
				// first and the loader is called with a fixed string instead of the thumb.
				if (!StringUtil.isEmpty(avatarThumb)
						&& UIUtil.isUrl(avatarThumb)) {
					ImageLoader.getInstance().displayImage(avatarThumb,
							holder.imgAvatar, options);
				} else {
					holder.imgAvatar.setImageBitmap(null);
					holder.imgAvatar.setBackgroundDrawable(null);
					ImageLoader.getInstance().displayImage("yy",
							holder.imgAvatar, options);
				}
			}
			return convertView;
		}

		/**
		 * Reads the box's state after the click and routes it by tag type to the group or contact
		 * update.
		 */
		private OnClickListener cbClickListener = new OnClickListener() {

			@Override
			public void onClick(View buttonView) {
				if (buttonView instanceof CheckBox) {
					boolean isChecked = ((CheckBox) buttonView).isChecked();
					if (buttonView.getTag() != null) {
						if(buttonView.getTag() instanceof ContactsGroups){
							ContactsGroups tag = (ContactsGroups) buttonView.getTag();
							tag.setCheckGroup(isChecked);
							changeCheckedGroup(tag, isChecked);
						}else if(buttonView.getTag() instanceof ContactsInformation){
							ContactsInformation tag = (ContactsInformation) buttonView.getTag();
							tag.setCheck(isChecked);
							changeCheckedContacts(tag, isChecked);
						}
						
						
					}
				}
			}
		};

	}
	
	/**改变选中组信息
	 * @param cgFromDataPool
	 * @param isChecked
	 */
	private void changeCheckedGroup(ContactsGroups cgFromDataPool, boolean isChecked){
		// The group's whole subtree takes the new state, its ancestors are recomputed, and then
		// the count is rebuilt. Nothing changes if the group has no node.
		ContactNode node = findNode(rootNode, cgFromDataPool.getId());
		if (node != null) {
			node.isChecked = isChecked;
			changeChildrenChecked(node, isChecked);
			checkParents(node);// 勾选了一项，就的递归更新父节点状态
			updateCheckLayout();// 更新已选择区域成员列表
		}
	}
	
	/**改变选中联系人信息
	 * @param info
	 * @param isChecked2
	 */
	private void changeCheckedContacts(ContactsInformation info, boolean isChecked2) {
		// Only this contact's node changes before its ancestors are recomputed; a contact with no
		// node is ignored.
		ContactNode cin = findNode(rootNode,String.valueOf(info.getId()));
		if (cin != null) {
			cin.isChecked = isChecked2;
			checkParents(cin);// 勾选了一项，就的递归更新父节点状态
			updateCheckLayout();// 更新已选择区域成员列表
		}
	}

	/**
	 * Returns 0 for a null bean, for both lists null, or for both lists empty; otherwise it adds
	 * the sizes, counting a null list as 0. For example, 2 groups with null contacts give 2.
	 */
	private int getItemsSize() {
		return groupBean == null
				|| (groupBean.getGroups() == null && groupBean.getContacts() == null)
				|| (groupBean.getGroups() != null
						&& groupBean.getGroups().size() == 0
						&& groupBean.getContacts() != null && groupBean
						.getContacts().size() == 0) ? 0 : (groupBean
				.getGroups() == null ? 0 : groupBean.getGroups().size())
				+ (groupBean.getContacts() == null ? 0 : groupBean.getContacts()
						.size());
	}

	/**
	 * A parent is checked only when all of its children are, and this repeats up to the root.
	 * Unchecking one of two checked siblings clears the parent and then every ancestor above it.
	 */
	private void checkParents(ContactNode node) {
		if (node == null || node.parent == null) {
			return;
		}
		boolean isAllChecked = true;
		for (ContactNode nn : node.parent.children) {
			if (!nn.isChecked) {
				isAllChecked = false;
				break;
			}
		}
		if (isAllChecked) { // 如果所有子节点已经checked，父节点将设置为checked
			node.parent.isChecked = true;
		} else { // 否则父节点设置为unchecked
			node.parent.isChecked = false;
		}
		checkParents(node.parent); // 递归
	}

	@Override
	public void back(View view) { // title_bar返回按钮事件回调
		// The new top is already on the stack, so updateGroupPath leaves it in place. At the
		// starting group, the default back behaviour runs.
		if (groupPath.size() > 1) {
			groupPath.pop();
			currGroup = groupPath.peek();
			asyncLoadContacts(currGroup);
		} else {
			super.back(view);
		}
	}

	@Override
	public void onBackPressed() { // 系统硬件back返回回调
		if (groupPath.size() > 1) {
			groupPath.pop();
			currGroup = groupPath.peek();
			asyncLoadContacts(currGroup);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Handles the message and phone icons on contact rows, using the contact stored in the view's
	 * tag.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Object object = v.getTag();
			if (object != null && object instanceof ContactsInformation) {
				ContactsInformation contact = (ContactsInformation) object;
				if (v.getId() == R.id.contacts_msg) {
					// User types 2 and 3 open the SMS composer with the contact's phone. Others
					// open the teacher send screen with the contact id, mark the contact's node,
					// save the tree and close this screen.
					if (BaseApplication.getRole().getUserType() == 2
							|| BaseApplication.getRole().getUserType() == 3) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.putExtra("address", contact.getPhone());
						intent.putExtra("sms_body", "");
						intent.setType("vnd.android-dir/mms-sms");
						mContext.startActivity(intent);
					} else {
						Bundle bud = new Bundle();
						bud.putLong("id", contact.getId());
						IntentProjectUtil.startActivityByActionName(
								ContactsActivityV2.this, IntentStaticString.TeacherSendMsgNotifyActivity,
								bud);

						ContactNode childContactNode = findNode(rootNode,
								String.valueOf(contact.getId()));
						if (childContactNode != null) {
							childContactNode.isChecked = true;
							ShareData.getInstance().setContactTreeRootNode(
									rootNode);
						}

						finish();
					}
				} else if (v.getId() == R.id.contacts_phone) {
					// Dials only a non-empty phone; otherwise shows an error toast.
					if (!StringUtil.isEmpty(contact.getPhone())) {
						Intent intent = new Intent("android.intent.action.DIAL",
								Uri.parse("tel:" + contact.getPhone()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					} else {
						ToastUtil.showToast(mContext, "电话号码错误");
					}
				}
			}
		}

	};

	/**
	 * Shows a custom confirm dialog; confirming dismisses it and opens the dialer for the given
	 * phone.
	 */
	private void makeCallDialog(String name, final String phone) {
		final AlertDialog callDialog = new AlertDialog.Builder(this).create();
		callDialog.show();
		Window window = callDialog.getWindow();
		window.setContentView(R.layout.public_exit_dialog);
		TextView message = (TextView) window
				.findViewById(R.id.public_exit_content);
		TextView cancle = (TextView) window.findViewById(R.id.public_exit_cancle);
		TextView submit = (TextView) window.findViewById(R.id.public_exit_submit);
		message.setText("您即将拨打" + name + "的电话\n" + phone);
		message.setMovementMethod(ScrollingMovementMethod.getInstance());
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callDialog.dismiss();
			}
		});
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callDialog.dismiss();
				Intent intent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + phone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public void onGetResult(String apiCode, String tag, JSONObject data,
			int statusCode) throws JSONException {
		// Requires status 0 and JSON state 1; the counts are applied only for the tag "100212".
		// Any other state shows a toast with the code and msg, and a parse failure shows the
		// request-failed toast.
		if (statusCode == 0) {
			try {

				int state = data.getInt("state");
				if (state == 1) {
					if ("100212".equals(tag)) {
						updateMsgPointCountTextView(data.getInt("outsideSchoolSMS"),
								data.getInt("otherOperatorSMS"));
					}
				} else {
					ToastUtil.showToast(mContext, tag + " Error Code:" + state + " "
							+ data.getString("msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_request_fail);
			}
		} else {
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}
	}

}
