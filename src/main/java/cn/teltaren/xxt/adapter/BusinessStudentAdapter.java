/*
 * Shows the students who can have a service opened: avatar, name, phone and a selection checkbox.
 * Selection lives on each BusinessAllStudent object and not in the views, because the adapter
 * itself listens to every checkbox and writes the new state into the student stored in that
 * checkbox's tag. When the SENSITIVE_PERMISSIONS preference is 1, the name is passed through
 * StringReplace.endReplace and the phone is replaced by asterisks. Tapping a row starts
 * BusinessExpandListActivity with a list holding only that student.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.xxt.bean.BusinessAllStudent;
import cn.teltaren.xxt.ui.setting.business.BusinessExpandListActivity;
import cn.teltaren.xxt.util.StringReplace;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import settings.cn.qtone.xxt.R;

/**
 *  服务开通页面
 */
public class BusinessStudentAdapter extends XXTWrapBaseAdapter<BusinessAllStudent> implements CompoundButton.OnCheckedChangeListener {

	private Activity mActivity;
	private Activity mContext;
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	public BusinessStudentAdapter(Activity context,Activity mActivity) {
		this.mContext = context;
		this.mActivity = mActivity;
		this.inflater = LayoutInflater.from(context);
		// Icons use rounded corners of radius 20, memory and disk caching, and default_image for
		// the stub, empty-URI and failure cases.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(20))
				.cacheOnDisc()
				.showImageOnFail(R.drawable.default_image)
				.showStubImage(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.cacheInMemory()
				.build();
		// ImageLoader配置,使用默认配置
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null; 
		if(convertView == null){   //人物 icon+name
			convertView = inflater.inflate(R.layout.business_student_item, null);   
			holder = new ViewHolder();
			holder.item_check = (CheckBox)convertView.findViewById(R.id.checkbox);
			holder.item_icon = (ImageView)convertView.findViewById(R.id.business_student_item_icon);
			holder.item_name = (TextView)convertView.findViewById(R.id.business_student_item_name);
			holder.item_phone = (TextView)convertView.findViewById(R.id.business_student_item_phone);
			holder.item_details = (TextView)convertView.findViewById(R.id.business_student_item_details);
			// The listener is attached only once, when the row is inflated; the tag set during
			// each bind decides which student it updates.
			holder.item_check.setOnCheckedChangeListener(this);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		final BusinessAllStudent student = getItem(position);   //取出数据
		imageLoader.displayImage(student.getUserThumb(),holder.item_icon,options);  //加载头像
		
		// A missing preference reads as 0, which shows the real name and phone.
		if(SharedPreferencesUtil.getInt(mContext,"SENSITIVE_PERMISSIONS",0) == 1){
			holder.item_name.setText(StringReplace.endReplace(student.getUserName()));
			holder.item_phone.setText("********");
		}else{
			holder.item_name.setText(student.getUserName());  //名字
			holder.item_phone.setText(student.getPhone());
		}
		// The tag is set before setChecked so that, when a recycled box changes state,
		// onCheckedChanged writes to this student rather than to the row's previous one; the value
		// it writes is the one the student already holds.
		holder.item_check.setTag(student);  //区分单选按钮--等于被点击的item上的数据
		if(student.isSelectable()){
			holder.item_check.setVisibility(View.VISIBLE);
			holder.item_check.setChecked(student.isChecked());  //设置单选按钮的状态
		}else{
			// A student that cannot be selected is forced to unchecked, so it never stays marked
			// as selected after its box is hidden.
			student.setChecked(false);
			holder.item_check.setVisibility(View.GONE);
		}
		//点击整条记录跳转
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity always receives a list under "BusinessAllStudentList", here with
				// exactly one element.
				ArrayList<BusinessAllStudent> list = new ArrayList<BusinessAllStudent>();
				list.add(student);
				Bundle b2 = new Bundle();
				b2.putSerializable("BusinessAllStudentList",list);
				IntentUtil.startActivity(mContext, BusinessExpandListActivity.class,b2);
			}
		});
		return convertView;
	}
	
	/**
	 * Holds the row's child views; item_details is looked up but not written during binding.
	 */
	public final class ViewHolder {
		CheckBox item_check;
		ImageView item_icon;
		TextView item_name;
		TextView item_phone;
		TextView item_details;
	}
	

	/**
	 * Ignores any button whose tag is null or is not a BusinessAllStudent; otherwise it copies the
	 * new checked state onto that student.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getTag() != null){
			if(buttonView.getTag() instanceof BusinessAllStudent){
				BusinessAllStudent plat = (BusinessAllStudent)buttonView.getTag();
				plat.setChecked(isChecked);
			}
		}
	}
	

}
