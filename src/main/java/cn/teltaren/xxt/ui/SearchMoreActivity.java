/*
 * Shows a full list of mixed search results passed in the intent extra "data": contacts, groups
 * and group-message items. Each row is drawn according to the item's runtime type. Tapping a row
 * opens the matching screen: contact details for a contact, and group chat for a group. A message
 * looks up its sender contact (send type 1) or its group (send type 3) in the contacts database
 * before opening the chat screen.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.List;

public class SearchMoreActivity extends DataBaseActivity implements AdapterView.OnItemClickListener{
	
	private ListView mListView = null;
	private DataAdapter adapter = null;
	
	private DisplayImageOptions options;
	private DisplayImageOptions groupOptions;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Group rows use a group placeholder and contact or sender rows use a person placeholder,
		// for loading, failed and empty-URI images; both option sets cache in memory and on disk.
		groupOptions = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.showImageOnFail(R.drawable.othergroup_bg)
		.showStubImage(R.drawable.othergroup_bg)
		.showImageForEmptyUri(R.drawable.othergroup_bg)
		.build();
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.showImageOnFail(R.drawable.person_face_img)
		.showStubImage(R.drawable.person_face_img)
		.showImageForEmptyUri(R.drawable.person_face_img)
		.build();
		setContentView(R.layout.activity_search_more);
		mListView = (ListView) findViewById(R.id.list_view);
		adapter = new DataAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
	}
	
	private class ViewHolder{
		private CircleImageView image;
		private TextView name;
		private TextView content;
	}
	
	private class DataAdapter extends BaseAdapter {
		
		/**
		 * Stays null until initData finds the "data" extra; getCount then returns 0, so the list
		 * is simply empty.
		 */
		private List<Object> items = null;

		@Override
		public int getCount() {
			return this.items==null?0:items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart; onItemClick uses the position
			// instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view and holder are built only when no recycled view is passed in; later
			// calls reuse the holder stored in the view's tag.
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_contact_or_chat, null);
				holder.image = (CircleImageView) convertView.findViewById(R.id.portrait);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			Object object = getItem(position);
			if (object instanceof ContactsInformation) {
				ContactsInformation information = (ContactsInformation) object;
				holder.name.setText(information.getName());
				imageLoader.displayImage(information.getAvatarThumb(), holder.image, options);
				holder.content.setVisibility(View.GONE);
			}else if(object instanceof ContactsGroups){
				ContactsGroups groups = (ContactsGroups) object;
				holder.name.setText(groups.getName());
				imageLoader.displayImage(groups.getThumb(), holder.image, groupOptions);
				holder.content.setVisibility(View.GONE);
			}else if (object instanceof SendGroupsMsgBean) {
				SendGroupsMsgBean info = (SendGroupsMsgBean) object;
				holder.name.setText(info.getSenderName());
				imageLoader.displayImage(info.getSenderThumb(), holder.image, options);
				holder.content.setText(info.getContent());
			}
			return convertView;
		}

		public void setItems(List<Object> items) {
			this.items = items;
		}
		
	}
	
	@SuppressWarnings("unchecked")
	private void initData() {
		Intent intent = getIntent();
		// Without the "data" extra the adapter keeps a null list and shows no rows.
		if (intent.hasExtra("data")) {
			List<Object> items = (List<Object>) intent.getSerializableExtra("data");
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = this.adapter.getItem(position);
		if (item instanceof ContactsInformation) {
			ContactsInformation information = (ContactsInformation) item;
			Bundle bundle = new Bundle();
			// Opens the contact details screen with the contact plus the "index" (1) and "from"
			// (2) flags that screen reads.
			bundle.putSerializable("userdetais", information);
			bundle.putInt("index", 1);
			bundle.putInt("from", 2);
			IntentProjectUtil.startActivityByActionName(this, IntentStaticString.ContactsDetailsActivity, bundle);
		}else if (item instanceof ContactsGroups) {
			ContactsGroups groups = (ContactsGroups) item;
			Bundle bundle = new Bundle();
			bundle.putSerializable("groups", groups);
			IntentProjectUtil.startActivityByActionName(this, IntentStaticString.GDCommunicationActivityStr, bundle);
		}else if(item instanceof SendGroupsMsgBean){
			SendGroupsMsgBean info = (SendGroupsMsgBean) item;
			// Send type 1 resolves the sender id to a stored contact; send type 3 resolves the
			// group id to a stored group. Other send types do nothing.
			if (info.getSendType()==1) {
				ContactsInformation contactsInformation = null;
				try {
					contactsInformation = ContactsDBHelper.getInstance(mContext).queryOneInfromation(""+info.getSenderId());
				} catch (SQLException e) {
					// On a database error the lookup result stays null, so the check below skips
					// opening any screen.
					e.printStackTrace();
				}
				if (contactsInformation != null) {
					Bundle bundle = new Bundle();
					// The contact is handed over through a static field on XXTBaseActivity rather
					// than in the bundle, which is passed empty.
					XXTBaseActivity.mContactsInformation = contactsInformation;
					IntentProjectUtil.startActivityByActionName(this, IntentStaticString.GDCommunicationActivityStr, bundle);
				}
			}else if (info.getSendType()==3) {
				ContactsGroups contactsGroups = null;
				try {
					contactsGroups = ContactsDBHelper.getInstance(mContext).queryContactsGroupsById(info.getGroupId());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				if (contactsGroups != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("groups", contactsGroups);
					IntentProjectUtil.startActivityByActionName(this, IntentStaticString.GDCommunicationActivityStr, bundle);
				}
			}
		}
	}
}
