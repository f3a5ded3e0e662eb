/*
 * Binds a sorted contact list to a list view, with letter section headers and a checkbox on each
 * row. The constructor sorts the list in place by ContactsInformation's natural order, and both
 * the section lookups and the header logic rely on that order. A header shows only where a row's
 * first char differs from the row before it. Selection is kept in each item's selected flag, and
 * changes are reported to the OnCheckChangeListener given at construction.
 */
package cn.teltaren.gdxxt.ui.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class ContactListAdapter extends KJAdapter<ContactsInformation> implements SectionIndexer{
	private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader = ImageLoader.getInstance();

	private KJBitmap helper = new KJBitmap();
	
	private ArrayList<ContactsInformation> contacts;
	
	public ContactListAdapter(AbsListView view, ArrayList<ContactsInformation> mDatas, 
			OnCheckChangeListener listener) {
		super(view, mDatas, R.layout.item_comment_list_contact);
		this.contacts = mDatas;
		this.checkListener = listener;
		// A null list becomes an empty one so that sorting and the section lookups have a list to
		// work on.
		if(contacts == null){
			contacts = new ArrayList<ContactsInformation>();
		}
		// Sorting changes the caller's list in place; it is the same object handed to KJAdapter,
		// so positions here match the parent's rows.
		Collections.sort(contacts);
		// Failures, loading and empty uris all show the default head image, and images are cached
		// in memory and on disc.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.showImageOnFail(R.drawable.comment_contact_default_head_image)
				.showStubImage(R.drawable.comment_contact_default_head_image)
				.showImageForEmptyUri(R.drawable.comment_contact_default_head_image).build();
	}
	
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (contacts.get(i).getFirstChar()==section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The first char is itself the section value, so this method and getPositionForSection
		// round-trip.
		return contacts.get(position).getFirstChar();
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public void convert(AdapterHolder helper,
                  ContactsInformation item, boolean isScrolling) {
		
	}

	@Override
	public void convert(AdapterHolder helper,
                  ContactsInformation item, boolean isScrolling, final int position) {
		
		//绑定标题字段
		helper.setText(R.id.contact_title, item.getStuName());
		
		CircleImageView head = (CircleImageView) helper.getView(R.id.contact_head);
		// Only a non-empty string that UIUtil accepts as a URL is loaded. Otherwise the image and
		// background are cleared, so a recycled row does not keep the previous contact's face, and
		// a fixed string is passed to the loader instead.
		if(!StringUtil.isEmpty(item.getAvatarThumb()) && UIUtil.isUrl(item.getAvatarThumb())){
			imageLoader.displayImage(item.getAvatarThumb(), head, displayOptions);
		}else{
			head.setImageBitmap(null);
	         head.setBackgroundDrawable(null);
	         imageLoader.displayImage( "yy", head, displayOptions);
		}
		TextView catalog = (TextView) helper.getView(R.id.contact_catalog);
		TextView contacLine = (TextView) helper.getView(R.id.contact_line);
		//联系人选中checkbox
		CheckBox checkBox = (CheckBox) helper.getView(R.id.comment_student_checkbox);
		
		// The header and divider show on row 0 and wherever the first char changes. With A, A, B
		// they show on rows 0 and 2.
		if (position == 0) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(item.getFirstChar()+"");
			contacLine.setVisibility(View.VISIBLE);
		}else{
			ContactsInformation preItem = contacts.get(position-1);
			if (item.getFirstChar() != preItem.getFirstChar()) {
				catalog.setVisibility(View.VISIBLE);
				catalog.setText(item.getFirstChar()+"");
				contacLine.setVisibility(View.VISIBLE);
			}else{
				catalog.setVisibility(View.GONE);
				contacLine.setVisibility(View.GONE);
			}
		}
		
		//选择事件监听
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Both branches store the new state on the item and report it with this row's
				// position. notifyDataSetChanged then rebinds the rows.
				if(arg1){
					contacts.get(position).setSelected(arg1);
					checkListener.onCheckChanged(position,true);
				}else{
					contacts.get(position).setSelected(false);
					checkListener.onCheckChanged(position,false);
				}
				notifyDataSetChanged();
			}
		});
		//选中状态设置
		checkBox.setChecked(contacts.get(position).isSelected());
		
	}
	
	/**
	 * Set only in the constructor and called without a null check, so a listener must be supplied.
	 */
	private OnCheckChangeListener checkListener;
	public interface OnCheckChangeListener {
		public void onCheckChanged(int position,boolean selected);
	}
}
