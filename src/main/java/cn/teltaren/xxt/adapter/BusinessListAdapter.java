/*
 * Binds each business subscription in the given list to one row, showing its icon, name, price or
 * package label, months used and either its open date or its expiry date. Rows are recycled
 * through a ViewHolder stored in the view tag, so each call to getView only rebinds data. The
 * constructor builds one set of image display options and initialises the shared ImageLoader
 * singleton, which getView then uses for every icon. Tapping a row starts BusinessOpenActivity
 * with that row's bean as the "bean" extra.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.ui.setting.business.BusinessOpenActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import settings.cn.qtone.xxt.R;

/**
 * 社会服务开通情况适配器
 */
public class BusinessListAdapter extends ArrayAdapter<BusinessBean> {

	/**
	 * Same list that is handed to ArrayAdapter; getView reads rows from it by position.
	 */
	private List<BusinessBean> objects = null;
	private Context mContext;
	private LayoutInflater inflater; 
	private int resource;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	public BusinessListAdapter(Context context, int resource, List<BusinessBean> objects) {
		super(context, resource, objects);
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.objects = objects;
		this.resource = resource;

		// Icons get rounded corners of radius 20 and are cached in memory and on disk;
		// default_image is shown while loading, when the URI is empty and when loading fails.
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
		if(convertView == null){
			// The layout id comes from the constructor, so the caller decides the row layout, but
			// it must contain every id looked up below.
			convertView = inflater.inflate(resource, null);   
			holder = new ViewHolder();
			holder.ll_not_open = (LinearLayout)convertView.findViewById(R.id.ll_not_open); //整条记录的点击
			holder.circleIcon = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.circleTitle = (TextView)convertView.findViewById(R.id.tv_app_name);
			holder.circleDesc = (TextView)convertView.findViewById(R.id.tv_acount);
			holder.circleMan = (TextView)convertView.findViewById(R.id.tv_ysy);
			holder.circleComment = (TextView)convertView.findViewById(R.id.tv_open_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final BusinessBean interestCircle = objects.get(position);
		imageLoader.displayImage(interestCircle.getIcon(),holder.circleIcon,options);
		holder.circleTitle.setText(interestCircle.getName());
		// The price text is only the default: payType 2 replaces it with the unit-paid text, and
		// otherwise any non-zero package4Year replaces it. For example, price 10, payType 1 and
		// package4Year 0 shows "10元/月", while package4Year 2 shows "半年包".
		holder.circleDesc.setText(interestCircle.getPrice()+"元/月");
		int package4Year = interestCircle.getPackage4Year();
		if(interestCircle.getPayType() == 2){
			holder.circleDesc.setText("已由单位统付");
		}else{
			if(package4Year != 0){
				// 1 means the yearly package; every other non-zero value is shown as the half-year
				// package.
				holder.circleDesc.setText(package4Year==1?"年包":"半年包");
			}
		}
		holder.circleMan.setText("已使用："+interestCircle.getUsedMonth()+"个月");
		String openTime = DateUtil.getMillisecondFormatTime(interestCircle.getOpenedDate());
		String enDate = DateUtil.getMillisecondFormatTime(interestCircle.getExpiredDate());
		// package4Year 0 shows the open time and any other value shows the expiry time, so both
		// dates are formatted even though only one is displayed.
		holder.circleComment.setText(package4Year==0?"开通时间："+openTime:"到期时间："+enDate);
		
		//整条记录的点击
		holder.ll_not_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BusinessOpenActivity.class);
				intent.putExtra("bean", interestCircle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Caches the row's child views so that findViewById runs only once per inflated row.
	 */
	public final class ViewHolder {
		LinearLayout ll_not_open;//去开通的item
		ImageView circleIcon;//icon
		TextView circleTitle;//标题
		TextView circleDesc;//价格
		TextView circleMan;//已使用 
		TextView circleComment;//开通时间 到期时间
	}
	
}
