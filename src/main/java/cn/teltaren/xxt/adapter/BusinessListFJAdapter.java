/*
 * Binds BusinessBean items to rows that show an icon, a name, either a monthly price with its
 * order date or a free-trial label, and a cancel link. Row views are reused through a ViewHolder
 * kept as the view tag. Icons load asynchronously through the shared Universal Image Loader
 * instance. Tapping cancel opens a confirmation AlertDialog on the hosting Activity.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.BusinessAllList;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import settings.cn.qtone.xxt.R;

public class BusinessListFJAdapter extends XXTWrapBaseAdapter<BusinessBean> {
	/**
	 * Kept as an Activity because the cancel dialog is built on it, and an AlertDialog needs an
	 * Activity window to show in.
	 */
	Activity mContext;
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ProgressDialog dialog;
	private Role role = BaseApplication.getRole();

	public BusinessListFJAdapter(Activity context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		options = ImageUtil.getDisplayImageOptions();
		// ImageLoader.getInstance returns a process-wide singleton, so this default configuration
		// is handed to the one loader that every adapter shares.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent; the five child views are looked up once here and cached
			// in the holder for later binds.
			convertView = inflater.inflate(R.layout.business_list_fj_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.business_fj_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.business_fj_item_app_name);
			holder.charge = (TextView) convertView.findViewById(R.id.business_fj_item_charge);
			holder.time = (TextView) convertView.findViewById(R.id.business_fj_item_time);
			holder.cancel = (TextView) convertView.findViewById(R.id.business_fj_item_cancel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BusinessBean businessFJBean = getItem(position);
		final BusinessAllList bean = new BusinessAllList();
		
		// No image load is started for a null or empty icon URL.
		if (!TextUtils.isEmpty(businessFJBean.getIcon())) {
			imageLoader.displayImage(businessFJBean.getIcon(), holder.icon, options);
		}
		
		// Concatenating with the empty string shows a null name as the text "null" instead of
		// throwing.
		holder.name.setText("" + businessFJBean.getName());
		// Paid and free items differ by price alone: a price of 10 gives "10元/月" plus the
		// formatted order date, while 0 or less gives a blank charge and the free-trial text. Both
		// branches write both views, so a recycled row drops the previous item's text.
		if( businessFJBean.getPrice()>0 ){
			holder.charge.setText(businessFJBean.getPrice() + "元/月");
			holder.time.setText("订购时间:  " + DateUtil.getDateForBusiness(businessFJBean.getOpenedDate()));
		} else {
			holder.charge.setText( " ");
			holder.time.setText("免费体验");
		}

		// A fresh listener is set on each bind and replaces the one a recycled row carried, so the
		// closures capture this position's item.
		holder.cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					bean.setName(businessFJBean.getName());
					bean.setPrice(businessFJBean.getPrice());
					bean.setType(businessFJBean.getType());
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("取消优选后系统会进行关闭相关增值业务操作,操作时间可能为3~5分钟！");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
			}

		});
		return convertView;
	}

	/**
	 * Caches the row's child views so getView skips findViewById on recycled rows.
	 */
	public final class ViewHolder {
		ImageView icon;
		TextView name;
		TextView charge;
		TextView time;
		TextView cancel;
	}

}
