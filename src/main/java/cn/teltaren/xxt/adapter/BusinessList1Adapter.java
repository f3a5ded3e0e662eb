/*
 * Renders each BusinessAllList as a row showing its main BusinessBean (icon, name, monthly price,
 * description) above a nested NoScrollListView of its sub-items. Which controls are visible
 * depends on the bean's isPackage flag, its belongTo value and the number of sub-items. Tapping
 * the row area or the open button launches BusinessNotOpenActivity with the item and the family
 * id, and openTv expands or collapses the nested list. Rows are recycled through ViewHolder tags,
 * so every visibility setting, text, child adapter and listener is set again on each bind.
 */
package cn.teltaren.xxt.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.BusinessAllList;
import cn.teltaren.xxt.bean.BusinessAllStudent;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.ui.setting.business.BusinessNotOpenActivity;
import cn.teltaren.xxt.view.NoScrollListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import settings.cn.qtone.xxt.R;

/**
 * 全部业务项目适配器
 */
public class BusinessList1Adapter extends ArrayAdapter<BusinessAllList> {
	/**
	 * This is the layout id inflated for each new row.
	 */
	private int resource;
	private List<BusinessAllList> objects = null;
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	int familyId;
	private BusinessAllStudent allStudent ;
	private ScrollView q;

	public BusinessList1Adapter(Context context, int resource, 
			ScrollView q,List<BusinessAllList> objects, int familyId, BusinessAllStudent allStudent) {
		super(context, resource, objects);
		mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.objects = objects;
		this.familyId = familyId;
		this.resource = resource;
		this.allStudent = allStudent;
		this.q = q;
		options = ImageUtil.getDisplayImageOptions();
		// Initialises the shared ImageLoader singleton with a default configuration built from
		// this context, each time an adapter is constructed.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}

	@Override
	public View getView( int position,  View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(resource, null);

			holder = new ViewHolder();
			holder.ll_not_open = (LinearLayout) convertView
					.findViewById(R.id.ll_not_open);

			holder.circleIcon = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.circleTitle = (TextView) convertView.findViewById(R.id.tv_app_name);
			holder.circleDesc = (TextView) convertView.findViewById(R.id.tv_acount);
			holder.circleMan = (TextView) convertView.findViewById(R.id.tv_introduce);
			holder.open = (Button) convertView.findViewById(R.id.but_open);
			holder.TcTv = (TextView) convertView.findViewById(R.id.tv_tc);
			holder.lv = (NoScrollListView) convertView.findViewById(R.id.lv_content);
			holder.openTv = (TextView) convertView.findViewById(R.id.tv_open);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BusinessAllList interestCircle = objects.get(position);
		imageLoader.displayImage(interestCircle.getBusinessBean().getIcon(), holder.circleIcon, options);
		holder.circleTitle.setText(interestCircle.getBusinessBean().getName());
		holder.circleDesc.setText(interestCircle.getBusinessBean().getPrice()+"元/月");
		holder.circleMan.setText(interestCircle.getBusinessBean().getDesc());
		// A new child adapter is built on every bind, so a recycled row always shows the sub-items
		// of the item now at this position.
		holder.lv.setAdapter(new BusinessBelongList1Adapter(mContext,R.layout.business_wkt_belong_item, interestCircle.getBusinessBeans(), 
				interestCircle.getBusinessBean().getIsPackage()));
		holder.open.setTag(position + "");

		// TcTv is shown for package items with sub-items and hidden otherwise.
		if(interestCircle.getBusinessBeans().size()>0&&interestCircle.getBusinessBean().getIsPackage()!=0){
			holder.TcTv.setVisibility(View.VISIBLE);
		} else {
			holder.TcTv.setVisibility(View.GONE);
		}
		// Example: isPackage 0, belongTo "0" and two sub-items hide the open button and show
		// openTv. belongTo must be numeric text, or parseInt throws.
		if(interestCircle.getBusinessBean().getIsPackage()==0&&Integer.parseInt(interestCircle.getBusinessBean().getBelongTo())<=0
				&&interestCircle.getBusinessBeans()!=null&&interestCircle.getBusinessBeans().size()>0){
			holder.open.setVisibility(View.GONE);
			holder.openTv.setVisibility(View.VISIBLE);
		} else {
			holder.open.setVisibility(View.VISIBLE);
			holder.openTv.setVisibility(View.GONE);
		}
		if (interestCircle.getBusinessBean().getIsPackage()==1) {
			android.app.AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("提示");
			// Example: sub-items "A" and "B" build "A,B,", which the trimming below turns into
			// "A,B" in the message.
			StringBuilder builder2 = new StringBuilder();
			for (BusinessBean businessBean :interestCircle.getBusinessBeans()) {
				builder2.append(businessBean.getName()+",");
				
			}
			// The trailing comma is cut off the joined names; with no sub-items the list is empty.
			builder.setMessage("您将为"+allStudent.getUserName()+"协办开通\""+interestCircle.getBusinessBean().getName()+"\"，套餐资费为"+interestCircle.getBusinessBean().getPrice()+"元/月，套餐包含:"+(builder2.length()>0?builder2.toString().substring(0, builder2.toString().length()-1):"")+"。");
			// Confirming launches the same activity as the row and open-button taps.
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(mContext,interestCircle, familyId);
				}

			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
						
				}
			});
		}
		// Listeners are reassigned on each bind and capture the final interestCircle, so a
		// recycled row launches the item now at this position.
		holder.ll_not_open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(mContext,interestCircle,familyId);
			}
		});
		holder.open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(mContext,interestCircle,familyId);
			}
		});
		// This final copy lets the click listener toggle the nested list of this row.
		final NoScrollListView lv = holder.lv ;
		objects.get(position).getBusinessBeans();
		holder.openTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isShown is false when lv or any ancestor is hidden. A visible list is set to
				// GONE with the label "展开", and otherwise it is set to VISIBLE with "收起".
				if(lv.isShown()){
					lv.setVisibility(View.GONE);
					((TextView)v).setText("展开");
				}else{
					lv.setVisibility(View.VISIBLE);
					((TextView)v).setText("收起");
				}
			}

		});
		return convertView;
	}


	/**
	 * Holds the row's child views, found once when the row is inflated.
	 */
	public final class ViewHolder {
		ImageView circleIcon;
		TextView circleTitle;
		TextView circleDesc;
		TextView circleMan;
		Button open;
		TextView TcTv;
		NoScrollListView lv;
		LinearLayout ll_not_open;
		TextView openTv;
	}

	/**
	 * Builds the Intent from the adapter's mContext and familyId fields, with the extras "bean"
	 * and "familyId". BusinessAllList must be Serializable or Parcelable for putExtra to accept
	 * it.
	 */
	protected void startActivity(Context mContext2,
			BusinessAllList interestCircle,  int familyNo) {
		Intent intent = new Intent(mContext, BusinessNotOpenActivity.class);
		intent.putExtra("bean", interestCircle);
		intent.putExtra("familyId", familyId);
		mContext.startActivity(intent);
		
	}
}
