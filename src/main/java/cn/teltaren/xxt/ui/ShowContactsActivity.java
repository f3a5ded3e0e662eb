/*
 * Shows the contacts a message is being sent to. The contacts come from the ContactsGroups held in
 * ShareData, and the grid uses ShowContactsAdapter.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.teltaren.xxt.adapter.ShowContactsAdapter;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.config.ShareData;

import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 显示发送的联系人列表
 */
public class ShowContactsActivity extends XXTBaseActivity
implements View.OnClickListener{
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_contacts_layout);
		TextView tv = (TextView) findViewById(R.id.title_text);
		ContactsGroups contactsGroups = ShareData.getInstance()
				.getContactsGroups();
		// Without contacts groups, the title and grid are left as they are in the layout.
		if(contactsGroups!=null){
		List groupBeans = contactsGroups
				.getContactsGroupsList();
		// The title includes the number of entries in the groups list, for example 3 when it holds
		// three entries.
		tv.setText("\u53d1\u9001\u7ed9\uff08"+groupBeans.size()+"\uff09\u4eba");
				GridView gridview = (GridView) findViewById(R.id.gridview);
				gridview.setAdapter(new ShowContactsAdapter(this, groupBeans));
		}
	}

	/**
	 * Clicks are ignored, since this method has no body.
	 */
	@Override
	public void onClick(View v) {
	}
}
