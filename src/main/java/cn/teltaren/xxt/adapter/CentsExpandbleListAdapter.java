/*
 * Lists coin award records as expandable groups. Each CentMainItemBeanJx is a group header with a
 * description, a year and an expand indicator, and its CentAwardRecordsBean entries are the
 * children, each with a title and a count. Headers show the year only at the first group and where
 * the year drops from the previous group's. updateColorString colors the last run of digits in
 * titles and counts, and for counts also the unit character after it.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cents.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.CentAwardRecordsBean;
import cn.teltaren.xxt.bean.CentMainItemBeanJx;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 类 名 称：CentsExpandbleListAdapter</br>
 * 类 描 述：金币记录展示的扩展列表适配器</br> 
 */
public class CentsExpandbleListAdapter extends BaseExpandableListAdapter{

	/**
	 * Text types passed to updateColorString. They pick the span end and the color, and the two
	 * title types are handled alike.
	 */
	private static final int GROUP_TITLE_TEXT = 0;
	private static final int CHILD_COUNT_TEXT = 1;
	private static final int CHILD_TITLE_TEXT = 2;
	private static final String CENTS_UNIT_TEXT = "颗";
	
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Held by reference. The count methods accept null or empty, but getGroup and getGroupView
	 * index it directly.
	 */
	private List<CentMainItemBeanJx> items;
	
	public CentsExpandbleListAdapter(Context context,List<CentMainItemBeanJx> items) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.items = items;
	}
	
	
	@Override
	public CentAwardRecordsBean getChild(int groupPosition, int childPosition) {
		int count = items.size();
		// Returns null only for an empty group list; otherwise both positions must be valid and
		// the group's items must be non-null.
		return count > 0 ? items.get(groupPosition).getItems().get(childPosition) : null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		CentAwardRecordsBean bean = getChild(groupPosition,childPosition);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.centsmain_item_child, parent, false);
		}
		
		TextView child_title_text = (TextView)convertView.findViewById(R.id.centsmain_item_child_title_text);
		TextView child_count_text = (TextView)convertView.findViewById(R.id.centsmain_item_child_count_text);
		
		// Titles use GROUP_TITLE_TEXT, which colors exactly like CHILD_TITLE_TEXT.
		child_title_text.setText(updateColorString(bean.getTitle(),GROUP_TITLE_TEXT));
		// The count is formatted into a string resource and then colored together with the unit
		// character that follows it.
		String countStr = String.format(mContext.getResources().getString(R.string.cents_item_child_count_string), bean.getCount());
		child_count_text.setText(updateColorString(countStr, CHILD_COUNT_TEXT));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
	
		int count = 0;
		if(items == null || items.size() == 0){
			return count;
		}
		
		CentMainItemBeanJx groupBean =  items.get(groupPosition);
		if(groupBean != null && null != groupBean.getItems()){
			count = groupBean.getItems().size();
		}
		return count;
	}

	@Override
	public CentMainItemBeanJx getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		int count = 0;
		count = (items == null || items.size() == 0) ? 0 :items.size();
		return count;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		CentMainItemBeanJx bean = items.get(groupPosition);
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.centsmain_item_title, parent, false);
		}
		
		TextView group_month = (TextView)convertView.findViewById(R.id.cent_main_mmonth_id);
		TextView group_title_text = (TextView)convertView.findViewById(R.id.centsmain_item_title_text);
		ImageView indicator = (ImageView)convertView.findViewById(R.id.expand_indicator);
		
		group_title_text.setText(updateColorString(bean.getCentDesc(),GROUP_TITLE_TEXT));
		// time stays 0 when dt is null or not a number, and the year text is then left as it was
		// on the reused view.
		long time = 0;
		try{
		time = Long.parseLong(bean.getDt());
		group_month.setText(DateUtil.getYear(time) + "年");
		}catch (Exception e) {
			
		}
		// 与上一组不同年份时才显示年份
		if(groupPosition >= 1){
			// A missing or unparsable previous date leaves pre null, and the year is then shown.
			String pre;
			try{
				// A null dt also lands here, since Long.parseLong throws NumberFormatException for
				// null.
				pre = DateUtil.getYear(Long.parseLong(items.get(groupPosition-1).getDt()));
			}catch (NumberFormatException e) {
				pre = null;
			}
			String year = DateUtil.getYear(time);
			
			// Otherwise the year is shown only when it is at least one less than the previous group's, which
			// assumes groups are ordered newest first; e.g. 2015 after 2016 shows, 2016 after 2016
			// hides.
			if(pre == null || (Long.parseLong(pre)- Long.parseLong(year))>=1){
				group_month.setVisibility(View.VISIBLE);
			}else{
				group_month.setVisibility(View.GONE);
			}
		}else{
			group_month.setVisibility(View.VISIBLE);
		}
		
		if(isExpanded){//展开
			indicator.setImageResource(R.drawable.report_person_s);
		}else{//折叠
			indicator.setImageResource(R.drawable.report_person_n);
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	
	/**
	 * Example: "x 12颗" splits on non-digit runs into ["", "12"], and the last piece "12" starts at
	 * index 2. A count span then covers 2 to 5, coloring "12颗", while a title span would end at 4.
	 * Text without digits splits into an empty array and comes back uncolored, and null or empty
	 * text gives an empty builder, never null.
	 */
	private SpannableStringBuilder updateColorString(String text, int textType) {
		SpannableStringBuilder ssb = null;
		int textLength = 0;
		int startIndex = -1;
		int stopIndex = -1;
		int textColor = 0;
		if(text != null && !text.equals("")){
			ssb  = new SpannableStringBuilder(text);			
			String[] texts = Pattern.compile("\\D+").split(text);
			String str = "";
			if(texts == null || texts.length == 0){
				return ssb;
			}
			
			// 给最后一段数字着色
			str = texts[texts.length - 1];
			// Splitting drops trailing empty pieces, so the last piece is a non-empty maximal
			// digit run, and lastIndexOf finds its start.
			startIndex = text.lastIndexOf(str);
			if(startIndex < 0){
				return ssb;
			}
			
			textLength = str.length();
			if(textType == CHILD_COUNT_TEXT){
				// For counts the span runs one character past the digits, so the text must hold at
				// least one character after its last number, or setSpan throws.
				stopIndex = startIndex + textLength + CENTS_UNIT_TEXT.length();
				textColor = mContext.getResources().getColor(R.color.centsmain_item_child_count_text_color);
			}else if(textType == GROUP_TITLE_TEXT || textType == CHILD_TITLE_TEXT){
				stopIndex = startIndex + textLength;
				textColor = mContext.getResources().getColor(R.color.centsmain_item_child_title_text_color);
			}
			ssb.setSpan(new ForegroundColorSpan(textColor), startIndex, stopIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else {
			ssb = new SpannableStringBuilder("");
		}
		
		return ssb;
	}
}
