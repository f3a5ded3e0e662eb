/*
 * Binds a list of school notices to list rows. Each row shows the notice text and its formatted
 * time. A document strip appears only when the notice carries a file, and its two buttons both
 * start the same preview screen with the file and an action code. The backing list is never null,
 * and setData swaps it without refreshing the list view.
 */
package cn.teltaren.xxt.notice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.SchoolNoticeDocListBean;
import cn.teltaren.xxt.bean.SchoolNoticeListBean;
import cn.teltaren.xxt.ui.R;
import cn.teltaren.xxt.ui.notice.SchoolNoticeDocPreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The school notices: text and time, and the attached document (name and size) when there is
 * one, with its preview ("atcion" 1) and download ("atcion" 2) buttons opening the document
 * screen.
 */
public class NoticeListAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * Never null, because the constructor and setData both replace null with an empty list, so
	 * getCount always works.
	 */
	private List<SchoolNoticeListBean> list;

	public NoticeListAdapter(Context context, List<SchoolNoticeListBean> list) {
		this.mContext = context;
		this.list = list != null ? list : new ArrayList<SchoolNoticeListBean>();
	}

	/**
	 * This does not call notifyDataSetChanged, so the caller must call it afterwards or the rows
	 * keep showing the old list.
	 */
	public void setData(List<SchoolNoticeListBean> list) {
		this.list = list != null ? list : new ArrayList<SchoolNoticeListBean>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SchoolNoticeListBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps the texts and listeners of its previous notice until they are
		// overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.school_notice_list_item, parent, false);
		}
		SchoolNoticeListBean notice = list.get(position);
		((TextView) convertView.findViewById(R.id.school_notice_item_content)).setText(notice.getContent());
		((TextView) convertView.findViewById(R.id.school_notice_item_time)).setText(
				DateUtil.convertDate2String(notice.getDt(), DateUtil.TIME_PATTERN));
		View docLayout = convertView.findViewById(R.id.school_notice_item_doc);
		final SchoolNoticeDocListBean doc = notice.getFile();
		// Visibility is set in both branches, so a recycled row that showed a document does not
		// keep the strip for a notice without one.
		if (doc == null) {
			docLayout.setVisibility(View.GONE);
			return convertView;
		}
		docLayout.setVisibility(View.VISIBLE);
		((TextView) convertView.findViewById(R.id.school_notice_item_doc_name)).setText(doc.getName() + "." + doc.getType());
		((TextView) convertView.findViewById(R.id.school_notice_item_doc_size)).setText(doc.getSize() + "K");
		// Each bind installs new listeners that capture this notice's doc, which replaces the ones
		// left from the row's previous notice.
		convertView.findViewById(R.id.school_notice_item_doc_preview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDoc(doc, 1);
			}
		});
		convertView.findViewById(R.id.school_notice_item_doc_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDoc(doc, 2);
			}
		});
		return convertView;
	}

	/**
	 * Both buttons open the same screen and differ only in the "atcion" extra. The key is used
	 * exactly as spelled here, so a consumer must read the same spelling.
	 */
	private void openDoc(SchoolNoticeDocListBean doc, int action) {
		Intent intent = new Intent(mContext, SchoolNoticeDocPreviewActivity.class);
		intent.putExtra("bean", doc);
		intent.putExtra("atcion", action);
		mContext.startActivity(intent);
	}
}
