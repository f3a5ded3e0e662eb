/*
 * Lets the user pick classes as notice recipients. onCreate makes the handler, reads formIdentify
 * and registers for API results, then builds the views under a progress dialog. onGetResult parses
 * the full class list for error code "50001", collects the class names into AppState and signals
 * the handler. The check-all box and toggleClassItem keep selectedClassList in step with each
 * item's checked flag, and updateSelectionView redraws the count and check-all state. Leaving the
 * screen through a pause or the finish button stores a non-empty selection in AppConfigManager or
 * clears it; back press and cancel clear it.
 */
package cn.teltaren.xxt.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.json.FastJsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.adapter.SearchEditText;
import cn.teltaren.xxt.bean.ClassItem;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.config.AppConfigManager;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.net.request.ApiRequestManager;
import cn.teltaren.xxt.adapter.AnimatedExpandableListView;
import cn.teltaren.xxt.notice.adapter.ClassContactsAdapter;
import cn.teltaren.xxt.ui.R;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.util.AppState;
import cn.teltaren.xxt.view.CharacterParser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 通讯录-通知选人-班级Activity
 */
public class ContactsClassActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

	AnimatedExpandableListView contactsListView;
	private Context context;
	int groupType;
	TextView checkCountText;
	CheckBox checkAllBox;
	LinearLayout contactsLayout, searchLayout;
	SearchEditText searchEdit;
	private TextView titleText;
	/**
	 * Replaced wholesale by the database query in loadGroupsByType.
	 */
	ArrayList<ContactsGroups> groups;
	ContactsGroups currentGroup;

	ClassContactsAdapter contactsAdapter, searchAdapter;
	private AnimatedExpandableListView searchListView;
	RelativeLayout addHorizonLayout;
	private int pendingGroupType;
	Handler handler;
	int formIdentify;

	PopupWindow popupWindow;
	ImageButton backButton, cancelButton;
	Button finishButton;

	private CharacterParser characterParser;

	int pendingCount = 0;

	List<ClassItem> classItems = null;

	private boolean isPendingSelect = false;

	private String searchKeyword = "";

	// 选择的班级
	ClassList selectedClassList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contacts_class_activity);

		handler = new NoticeHandler(this);

		initData();

		initViews();

	}

	/**
	 * With no extras, formIdentify falls back to 1; with extras but no such key, Bundle.getInt
	 * gives 0.
	 */
	private void initData() {
		Intent intent = getIntent();
		Bundle args = intent.getExtras();
		if (args != null) {
			formIdentify = args.getInt("formIdentify");
		} else {
			formIdentify = 1;
		}
		ApiRequestManager.getInstance(context).addCallBack(this);
	}

	private void emptyHook() {
	}

	/**
	 * Saves the selection only when it has items and clears the stored list otherwise; either way
	 * AppState.state goes back to -1.
	 */
	private void back() {
		if (selectedClassList != null && selectedClassList.getItems().size() > 0) {
			AppConfigManager.getInstance().saveClassList(selectedClassList);
			Log.d("czq", "back save class list");
		} else {
			Log.d("czq", "back clean class list");
			AppConfigManager.getInstance().clearClassList();
		}
		AppState.state = -1;

	}

	/**
	 * back() runs on every pause, including the one after finish(), so the stored list always
	 * matches selectedClassList when the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		back();
	}

	private void initViews() {
		context = this;

		// onGetResult closes this dialog in every branch.
		DialogUtil.showProgressDialog(context, "正在加载通讯录...");

		characterParser = CharacterParser.getInstance();

		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.contacts_name);

		cancelButton = (ImageButton) findViewById(R.id.title_cancel_view);
		cancelButton.setOnClickListener(this);

		finishButton = (Button) findViewById(R.id.title_finish_view);
		finishButton.setOnClickListener(this);

		addHorizonLayout = (RelativeLayout) findViewById(R.id.add_horizon_layout);

		searchListView = (AnimatedExpandableListView) findViewById(R.id.search_listview);
		// The adapter gets the handler so it can send messages back to this screen.
		searchAdapter = new ClassContactsAdapter(this, formIdentify, handler);
		searchListView.setOnGroupClickListener(new GroupClickListener(this));
		searchListView.setAdapter(searchAdapter);
		searchListView.setOnItemClickListener(new ItemClickListener(this));

		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		contactsLayout = (LinearLayout) findViewById(R.id.contacts_layout);

		searchEdit = (SearchEditText) findViewById(R.id.contacts_search_edit);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		groups = new ArrayList<ContactsGroups>();
		classItems = new ArrayList<ClassItem>();

		checkCountText = (TextView) findViewById(R.id.check_contacts_countTv);
		checkAllBox = (CheckBox) findViewById(R.id.check_all_check);
		contactsListView = (AnimatedExpandableListView) findViewById(R.id.contacts_expandaList_view);
		contactsListView.setOnGroupClickListener(new ContactsGroupClickListener(this));
		contactsListView.setOnChildClickListener(new ContactsChildClickListener(this));

	}

	@Override
	public void onBackPressed() {
		cancelSelection();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The full class list from the server; it stays null until a result parses, and while it is
	 * null check-all and toggleClassItem do nothing.
	 */
	ClassList allClassList = null;
	/**
	 * Flipped on each check-all click to decide between selecting and clearing.
	 */
	boolean isAllChecked = false;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.check_all_check) {
			if (allClassList != null && allClassList.getItems().size() > 0) {
				if (isAllChecked) {
					isAllChecked = false;

					if (selectedClassList != null && selectedClassList.getItems().size() > 0) {
						selectedClassList.getItems().clear();
					} else {
						selectedClassList = new ClassList();
					}

					for (ClassItem classItem : allClassList.getItems()) {
						// Each item is unchecked as well as removed, so the adapter draws it as
						// unselected.
						classItem.CheckGroup(false);
						selectedClassList.getItems().remove(classItem);
					}
					updateSelectionView();
				} else {
					isAllChecked = true;
					// Selecting all is posted to the handler as a runnable instead of running
					// inline.
					handler.post(new SelectAllRunnable(this));
				}
			}
		} else if (id == R.id.back) {
			AppState.state = -1;
			this.finish();
		} else if (id == R.id.title_finish_view) {
			// No data is returned; the caller gets the selection through AppConfigManager, which
			// back() writes.
			setResult(RESULT_OK, null);
			back();
			this.finish();
		} else if (id == R.id.title_cancel_view) {
			cancelSelection();
		}
	}

	/**
	 * Clears both the in-memory and the stored selection before finishing.
	 */
	private void cancelSelection() {
		if (selectedClassList != null && selectedClassList.getItems().size() > 0) {
			selectedClassList.getItems().clear();
		}
		AppConfigManager.getInstance().clearClassList();
		this.finish();
	}

	public void onGroupSelected(ContactsGroups group, ContactsInformation contacts) {
	}

	/**
	 * allClassList must be non-null whenever selectedClassList is, because its size is read here.
	 * Example: 3 of 5 classes selected leaves the box unchecked and the text reads 已选择（3）班.
	 */
	final void updateSelectionView() {
		if (selectedClassList != null) {
			if (addHorizonLayout.getVisibility() == View.GONE) {
				addHorizonLayout.setVisibility(View.VISIBLE);
			}

			int sum = selectedClassList.getItems().size();

			if (allClassList.getItems().size() == sum) {
				checkAllBox.setChecked(true);
			} else {
				checkAllBox.setChecked(false);
			}

			checkCountText.setText("已选择（" + sum + "）班");

			contactsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The contains checks stop an item from being added twice or removed when absent; the item's
	 * flag and the list membership change together.
	 */
	public void toggleClassItem(ClassItem item) {

		if (allClassList != null) {

			if (selectedClassList == null) {
				selectedClassList = new ClassList();
			}

			if (item.isCheckGroup()) {
				item.CheckGroup(false);
				if (selectedClassList.getItems().contains(item)) {
					selectedClassList.getItems().remove(item);
				}
			} else {
				item.CheckGroup(true);
				if (!selectedClassList.getItems().contains(item)) {

					selectedClassList.getItems().add(item);
				}
			}

			updateSelectionView();
		}
	}

	private void loadBeanData(ContactsBean bean) {

	}

	/**
	 * groupType 0 sets AppState.state to 1. Types 1 and 2 set the title and load groups from the
	 * database. On SQLException, groups stays as the list cleared above.
	 */
	private void loadGroupsByType(ContactsBean bean) {
		Intent intent = getIntent();
		Bundle args = intent.getExtras();
		if (args != null) {
			groups.clear();
			groupType = args.getInt("groupType", 0);

			if (groupType == 0) {
				loadBeanData(bean);
				formIdentify = args.getInt("formIdentify");
				AppState.state = 1;
			} else if (groupType > 0) {
				AppState.state = -1;
				if (groupType == 1) {
					titleText.setText("老师");
				} else if (groupType == 2) {
					titleText.setText("家长");
				}

				try {
					groups = (ArrayList<ContactsGroups>) ContactsDBHelper.getInstance(context).queryGroups(groupType);
				} catch (SQLException e) {

					e.printStackTrace();
				}
			}
		}

		// Message 1 is sent on every path, even with no extras.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	@Override
	public void onGetResult(String url, String errorCode, JSONObject result, int flag) {
		// Flag 1 only closes the dialog.
		if (flag != 1) {

			// Only error code "50001" is parsed. Any other code just closes the dialog.
			if (errorCode.equals("50001")) {

				// A fresh buffer each time. Example: classes A and B give "A,B," with a trailing
				// comma.
				AppState.selectedNames = new StringBuffer();
				allClassList = FastJsonUtil.parseObject(result.toString(), ClassList.class);

				if (allClassList != null && allClassList.getItems() != null) {

					for (ClassItem classItem : allClassList.getItems()) {
						AppState.selectedNames.append(classItem.getName() + ",");
					}
					DialogUtil.closeProgressDialog();
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);

				} else {
					// Hides the check-all box when the response holds no class items.
					checkAllBox.setVisibility(View.GONE);
					DialogUtil.closeProgressDialog();
				}

			} else {
				DialogUtil.closeProgressDialog();
			}
		} else {
			DialogUtil.closeProgressDialog();
		}
	}

}
