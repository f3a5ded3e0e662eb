/*
 * Global search over contacts, groups and chat messages. Each edit in the search box cancels any
 * pending what-0 message and posts a new one a second later, so a query runs only after typing
 * pauses. The handler then searches the contacts database for people and groups and the message
 * database by content, and rebuilds two result sections of at most three rows each. Rows open
 * contact details or a conversation, and the "more" buttons pass the full result lists to
 * SearchMoreActivity. On creation the screen also reads a per-user keyword history stored as JSON
 * in shared preferences.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.adapter.SearchEditText;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局搜索
 */
public class SearchActivity extends DataBaseActivity implements View.OnClickListener {

	/**
	 * The preference file name joins the package name, user type and user id, so each account
	 * keeps its own keyword history.
	 */
	private SharedPreferences keywordPreference;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Group avatars use these options and people use options; each shows its placeholder drawable
	 * while loading, on failure and for an empty URI.
	 */
	private DisplayImageOptions groupOptions;

	private SearchEditText searchEditText; // 搜索输入框
	private TextView hintText; // 搜索结果为空显示
	private View contactLayout; // 联系人挑选
	private View chatHistoryLayout; // 聊天记录
	private LinearLayout contactItemLayout;
	private LinearLayout chatHistoryItemLayout;
	private View moreContact;
	private View moreMessage;

	/**
	 * Set from the stored JSON in onCreate; it stays null when nothing is stored or parsing fails.
	 */
	private List<String> keywordHistoryList;
	/**
	 * These three lists hold the latest search results, and the "more" buttons send these same
	 * lists on, so they match what the sections were built from.
	 */
	private List<ContactsInformation> contactsList;
	private List<ContactsGroups> groupList;
	private List<SendGroupsMsgBean> msgs;

	/**
	 * The Handler is created with the activity, so handleMessage runs on that thread and can touch
	 * views directly. A what-0 message carries the trimmed keyword; an empty keyword is ignored
	 * and the previous results stay on screen.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (null != msg.obj && msg.obj instanceof String) {
					String keyword = (String) msg.obj;
					if (!StringUtil.isEmpty(keyword)) {
						try {
							contactsList = ContactsDBHelper.getInstance(
									mContext).queryInfromation2(keyword);
							groupList = ContactsDBHelper.getInstance(mContext)
									.querygroup2(keyword);
							msgs = MsgDBHelper.getInstance().searchMsgByContent(
									keyword);

							setContactAndGroup(contactsList, groupList);
							setChatHistory(msgs);
							// When all three searches come back empty the hint is shown, and its
							// text depends on whether the box holds text at this moment.
							if (contactsList.size() == 0 && groupList.size() == 0
									&& msgs.size() == 0) {
								hintText.setVisibility(View.VISIBLE);
								if (searchEditText.length() != 0) {
									hintText.setText("没有找到任何东西哦~");
								} else {
									hintText.setText("您可以搜索联系人和聊天记录哦~");
								}
							} else {
								hintText.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		groupOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.showImageOnFail(R.drawable.othergroup_bg)
				.showStubImage(R.drawable.othergroup_bg)
				.showImageForEmptyUri(R.drawable.othergroup_bg).build();
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.showImageOnFail(R.drawable.person_face_img)
				.showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img).build();

		setContentView(R.layout.activity_search);
		initView();

		keywordPreference = this.getSharedPreferences(mContext.getPackageName()
				+ "_" + role.getUserType() + "_" + role.getUserId() + "_"
				+ "attention_search_keyword_history", Context.MODE_PRIVATE);
		String keywordHistory = keywordPreference.getString(
				"attention_search_keyword", null);
		try {
			if (!StringUtil.isEmpty(keywordHistory)) {
				keywordHistoryList = JsonUtil.parseObjectList(keywordHistory,
						String.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		contactLayout = findViewById(R.id.contact_layout);
		chatHistoryLayout = findViewById(R.id.chat_history_layout);
		contactItemLayout = (LinearLayout) findViewById(R.id.contact_item_layout);
		chatHistoryItemLayout = (LinearLayout) findViewById(R.id.chat_history_item_layout);
		findViewById(R.id.attention_search_cancel_btn).setOnClickListener(
				this);
		moreContact = findViewById(R.id.contact_more);
		moreContact.setOnClickListener(this);
		moreMessage = findViewById(R.id.msg_more);
		moreMessage.setOnClickListener(this);

		hintText = (TextView) findViewById(R.id.empty_hint);
		searchEditText = (SearchEditText) findViewById(R.id.attention_search_edit);
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// For example, typing "abc" quickly leaves one pending message, so a single search
				// for "abc" runs one second after the last keystroke.
				if (mHandler.hasMessages(0)) {
					mHandler.removeMessages(0);
				}
				String keyword = s.toString().trim();
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = keyword;
				mHandler.sendMessageDelayed(msg, 1000);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Fills the contact section with at most three rows, people first and groups in the slots
	 * left. The "more" button appears when people plus groups exceed three. For example, 1 person
	 * and 5 groups gives item 1 and source 2, so one person and two groups are drawn, and
	 * itemTotal 6 shows "more". With 4 people and 2 groups, three people and no groups are drawn,
	 * and itemTotal is still 6.
	 */
	private void setContactAndGroup(List<ContactsInformation> list,
			List<ContactsGroups> groupList) {
		contactItemLayout.removeAllViews();
		int maxShowItem = 3;
		// item is the number of person rows drawn, capped at maxShowItem.
		int item = list.size() > maxShowItem ? maxShowItem : list.size();
		int itemTotal = 0;
		if (list == null) {
			// 第一步item为空
			item = 0;
			itemTotal = 0;
		} else {
			itemTotal = list.size();
			// 第一步item有
			if (item < maxShowItem) {
				for (int i = 0; i < item; i++) {
					ContactsInformation info = list.get(i);
					View itemInfo = getContactItem(info);
					contactItemLayout.addView(itemInfo,
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
				}

			} else {
				for (int i = 0; i < item; i++) {
					ContactsInformation info = list.get(i);
					View itemInfo = getContactItem(info);
					contactItemLayout.addView(itemInfo,
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
		}

		// Groups are always counted toward itemTotal, but group rows are only shown when contacts
		// leave room.
		if (item < maxShowItem) {

			if (groupList != null) {
				int groupTotal = groupList.size();
				itemTotal = itemTotal + groupTotal;
				// With no people, item is 0, so both branches give 3 and groups may fill every
				// slot.
				int source = list.size() == 0 ? maxShowItem : (maxShowItem - item);
				int itemShow = groupList.size() > source ? source : groupList
						.size();
				for (int i = 0; i < itemShow; i++) {
					ContactsGroups groups = groupList.get(i);
					View itemInfo = getGroupItem(groups);
					contactItemLayout.addView(itemInfo,
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
		} else if (groupList != null) {
			itemTotal = itemTotal + groupList.size();
		}
		// Three matches or fewer all fit, so "more" is hidden; zero matches hide the whole
		// section.
		if (itemTotal > maxShowItem) {
			contactLayout.setVisibility(View.VISIBLE);
			moreContact.setVisibility(View.VISIBLE);
		} else {
			if (itemTotal > 0) {
				contactLayout.setVisibility(View.VISIBLE);
				moreContact.setVisibility(View.GONE);
			} else {
				contactLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Clicking a person row opens contact details with the contact under "userdetais" plus index 1
	 * and from 2.
	 */
	private View getContactItem(final ContactsInformation contact) {
		final View inflateView = LayoutInflater.from(mContext).inflate(
				R.layout.item_search_contact_or_chat, null);
		TextView name = (TextView) inflateView.findViewById(R.id.name);
		name.setText(contact.getName());
		CircleImageView portrait = (CircleImageView) inflateView
				.findViewById(R.id.portrait);
		imageLoader.displayImage(contact.getAvatarThumb(), portrait, options);
		// The content line is meant for message text and stays hidden on person and group rows.
		inflateView.findViewById(R.id.content).setVisibility(View.GONE);
		inflateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("userdetais", contact);
				bundle.putInt("index", 1);
				bundle.putInt("from", 2);
				IntentProjectUtil.startActivityByActionName(SearchActivity.this,
						IntentStaticString.ContactsDetailsActivity, bundle);
			}
		});
		return inflateView;
	}

	/**
	 * Clicking a group row opens the conversation screen with the group under "groups".
	 */
	private View getGroupItem(final ContactsGroups group) {
		final View inflateView = LayoutInflater.from(mContext).inflate(
				R.layout.item_search_contact_or_chat, null);
		TextView name = (TextView) inflateView.findViewById(R.id.name);
		name.setText(group.getName());
		CircleImageView portrait = (CircleImageView) inflateView
				.findViewById(R.id.portrait);
		imageLoader.displayImage(group.getThumb(), portrait, groupOptions);
		inflateView.findViewById(R.id.content).setVisibility(View.GONE);
		inflateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("groups", group);
				IntentProjectUtil.startActivityByActionName(SearchActivity.this,
						IntentStaticString.GDCommunicationActivityStr, bundle);
			}
		});
		return inflateView;
	}

	/**
	 * Uses the same three-row cap as the contact section; a null list clears the rows but leaves
	 * the section's visibility unchanged.
	 */
	private void setChatHistory(List<SendGroupsMsgBean> list) {
		chatHistoryItemLayout.removeAllViews();
		if (list != null) {
			int maxShowItem = 3;
			int item = list.size() > maxShowItem ? maxShowItem : list.size();
			for (int i = 0; i < item; i++) {
				SendGroupsMsgBean msg = list.get(i);
				View itemInfo = getChatHistoryItem(msg);
				chatHistoryItemLayout.addView(itemInfo);
			}
			if (list.size() > maxShowItem) {
				chatHistoryLayout.setVisibility(View.VISIBLE);
				moreMessage.setVisibility(View.VISIBLE);
			} else {
				if (list.size() > 0) {
					chatHistoryLayout.setVisibility(View.VISIBLE);
					moreMessage.setVisibility(View.GONE);
				} else {
					chatHistoryLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Builds a row from the sender's name and avatar plus the message text; what a click opens
	 * depends on the message's send type.
	 */
	private View getChatHistoryItem(final SendGroupsMsgBean bean) {
		View inflateView = LayoutInflater.from(mContext).inflate(
				R.layout.item_search_contact_or_chat, null);
		TextView name = (TextView) inflateView.findViewById(R.id.name);
		name.setText(bean.getSenderName());
		CircleImageView portrait = (CircleImageView) inflateView
				.findViewById(R.id.portrait);
		imageLoader.displayImage(bean.getSenderThumb(), portrait, options);
		TextView content = (TextView) inflateView.findViewById(R.id.content);
		content.setText(bean.getContent());
		inflateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 1 looks up the sender's contact by id and stores it in the inherited
				// mContactsInformation field instead of the bundle. Type 3 looks up the group and
				// passes it as "groups". Both also pass the message id as "MessageID". Other types
				// do nothing, and so does a lookup that fails or finds nothing.
				if (bean.getSendType() == 1) {
					ContactsInformation contact = null;
					try {
						contact = ContactsDBHelper.getInstance(mContext)
								.queryOneInfromation(bean.getSenderId() + "");
					} catch (SQLException e) {
						e.printStackTrace();
					}
					if (contact != null) {
						Bundle bundle = new Bundle();
						mContactsInformation = contact;
						bundle.putString("MessageID", bean.getId());
						IntentProjectUtil.startActivityByActionName(
								SearchActivity.this,
								IntentStaticString.GDCommunicationActivityStr,
								bundle);
					}
				} else if (bean.getSendType() == 3) {
					ContactsGroups group = null;
					try {
						group = ContactsDBHelper.getInstance(mContext)
								.queryContactsGroupsById(bean.getGroupId());
					} catch (SQLException e) {
						e.printStackTrace();
					}
					if (group != null) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("groups", group);
						bundle.putString("MessageID", bean.getId());
						IntentProjectUtil.startActivityByActionName(
								SearchActivity.this,
								IntentStaticString.GDCommunicationActivityStr,
								bundle);
					}
				}
			}
		});
		return inflateView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.attention_search_cancel_btn) {
			finish();
		} else if (v.getId() == R.id.contact_more) {
			Intent intent = new Intent(mContext, SearchMoreActivity.class);
			// A list of Serializable lets people and groups travel in one extra, with all contacts
			// first and then all groups.
			ArrayList<Serializable> data = new ArrayList<Serializable>();
			data.addAll(contactsList);
			data.addAll(groupList);
			intent.putExtra("data", data);
			startActivity(intent);
		} else if (v.getId() == R.id.msg_more) {
			Intent intent = new Intent(mContext, SearchMoreActivity.class);
			// This cast succeeds only if the list object returned by the message search is
			// serializable at runtime.
			intent.putExtra("data", (Serializable) msgs);
			startActivity(intent);
		}
	}
}
