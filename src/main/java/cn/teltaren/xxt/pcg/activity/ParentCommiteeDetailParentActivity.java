/*
 * Shows the members of the parent committee group for the current role's class in a grid, and lets
 * the user delete the group's local chat history. onCreate binds the views and reads the class id
 * once. Each onResume calls loadData, which shows a progress dialog and asks
 * ParentCommiteeGroupRequestApi for the members. The reply comes back through onGetResult, which
 * fills the adapter or shows the empty image, then closes the dialog. The clear-history button
 * opens a confirm dialog that deletes the stored messages for the "id" intent extra.
 */
package cn.teltaren.xxt.pcg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.xxt.bean.CommitteeGroupUser;
import cn.teltaren.xxt.bean.CommitteeGroupUserList;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.pcg.ParentCommiteeGroupRequestApi;
import cn.teltaren.xxt.pcg.adapter.ParentCommiteeParentGridViewAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.MyGridView;

import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * 家委群详情
 */
public class ParentCommiteeDetailParentActivity extends XXTBaseActivity
		implements IApiCallBack, View.OnClickListener {

	private ParentCommiteeParentGridViewAdapter mAdapter;
	private LinearLayout llClearData;
	private MyGridView gridview;
	private TextView tvBack, tvTitle;
	private ImageView ivEmpty;

	private long mClassId;

	/**
	 * Written on each successful "100151" reply and then read only inside that same callback, so
	 * it always holds the latest load.
	 */
	private CommitteeGroupUserList mCommitteeGroupUserList;// 从网络获取到的家委数据

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_commitee_detail_parent);
		mAdapter = new ParentCommiteeParentGridViewAdapter(mContext);
		tvBack = (TextView) findViewById(R.id.tvBack);
		gridview = (MyGridView) findViewById(R.id.gridview);
		ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		llClearData = (LinearLayout) findViewById(R.id.llClearData);

		gridview.setHaveScrollbar(false);
		gridview.setAdapter(mAdapter);
		tvBack.setOnClickListener(this);
		llClearData.setOnClickListener(this);

		// Read once at creation; every later reload in onResume uses this same value.
		mClassId = role.getClassId();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.llClearData) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("提示");
			builder.setMessage("确定是否删除本群的所有聊天记录！");
			// The confirm action "确定" sits in the negative-button slot and the cancel "暂不" in the
			// neutral slot, so button order follows the platform's placement of those slots. The
			// isfinishchat flag is set before deleting, and any exception is only printed, so a
			// failed delete gives the user no message.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						Contacts_Utils.isfinishchat = true;
						// The messages deleted are keyed by the "id" extra, not by mClassId; if
						// the extra is missing, null is passed to the delete call.
						String receiverId = getIntent().getStringExtra("id");
						MsgDBHelper.getInstance().deleteChatMessagelist(receiverId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			builder.setNeutralButton("暂不", null);
			builder.create().show();
		} else if (id == R.id.tvBack) {
			finish();
		}
	}

	/**
	 * 请求网络，获取数据
	 */
	private void loadData(long classId) {
		// The dialog opened here is closed at the end of onGetResult on every path, including
		// error codes and unhandled paths.
		showDialog("正在加载数据。。。");
		ParentCommiteeGroupRequestApi.getInstance().getParents(this, classId,
				this);
	}

	@Override
	public void onGetResult(String url, String path, JSONObject jsonObject,
			int responseCode) {
		if (responseCode == 0) {
			// Only the "100151" reply is handled; a success code with any other path leaves the
			// views as they are.
			if ("100151".equals(path)) {
				mCommitteeGroupUserList = JsonUtil.parseObject(
						jsonObject.toString(), CommitteeGroupUserList.class);
				List<CommitteeGroupUser> items = mCommitteeGroupUserList.getItems();
				// A null list shows the empty image, but an empty list still shows the grid, with
				// the title "家委群  (0人)".
				if (items != null) {
					ivEmpty.setVisibility(View.GONE);
					gridview.setVisibility(View.VISIBLE);
					tvTitle.setText("家委群  ("+mCommitteeGroupUserList.getItems().size() + "人)");
					mAdapter.setData(items);
					mAdapter.notifyDataSetChanged();
				} else {
					ivEmpty.setVisibility(View.VISIBLE);
					gridview.setVisibility(View.GONE);
				}
			}
		} else {
			ivEmpty.setVisibility(View.VISIBLE);
			gridview.setVisibility(View.GONE);
		}
		closeDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading on every resume refreshes the grid after returning from another screen, not only
		// on first open.
		loadData(mClassId);
	}
}
