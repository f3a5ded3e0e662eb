/*
 * Binds each exchanged-gift record to a row of the cents_record_item layout, reusing inflated rows
 * through a holder kept in the view's tag. getView looks up the record with getItem, loads its
 * icon through Volley's image loader, fills in the title, cost and formatted exchange time, and
 * then styles the status label by the record's status code. Statuses 0, 1 and 2 each set the
 * label's text, color and left icon; any other code leaves the label exactly as the recycled row
 * last had it.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cents.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.cents.CentsExchangedGiftBean;
import cn.teltaren.xxt.ui.BaseApplication;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class CentsRecordAdapter extends XXTWrapBaseAdapter<CentsExchangedGiftBean> {

    private LayoutInflater inflater;
    private Role role;
    private Context context;
    /**
     * The Volley image loader is fetched once when the adapter is built and passed to every
     * NetworkImageView request this adapter makes.
     */
    private ImageLoader mimageLoader = RequestManager.getImageLoader();
    
    public CentsRecordAdapter(Context context){
    	inflater = LayoutInflater.from(context);
    	this.context = context;
    	role = BaseApplication.getRole();
    }

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		PrizeBeanHolder holder=null;
		// A null view means no row is available for reuse, so one is inflated and its child views
		// are looked up once and stored in the holder; otherwise the holder is read back from the
		// tag.
		if(view==null){
			holder=new PrizeBeanHolder();
			view=inflater.inflate(R.layout.cents_record_item, null);
			
			holder.prizeIcon=(NetworkImageView) view.findViewById(R.id.iv_exchange_icon);
			holder.cents=(TextView) view.findViewById(R.id.tv_centsNeed);
			holder.exchangedTime=(TextView) view.findViewById(R.id.tv_exchanged_time);
			holder.prizeName=(TextView) view.findViewById(R.id.tv_prize_name);
			holder.exchanged_status=(TextView) view.findViewById(R.id.tv_exchanged_status);
			view.setTag(holder);
		}else{
			holder=(PrizeBeanHolder) view.getTag();
		}
		
		CentsExchangedGiftBean bean=getItem(position);
		//载入奖品图片
		holder.prizeIcon.setDefaultImageResId(R.drawable.cents_gift_default);
		// The default image set just above shows while the icon loads or when no icon can be
		// fetched for this URL.
		holder.prizeIcon.setImageUrl(bean.getIconUrl(), mimageLoader);

		//设置奖品名称
		String gift = bean.getTitle();
		// The cost set two lines down is concatenated with "" so setText receives text; a bare int
		// would pick the overload that reads it as a string resource id.
		holder.prizeName.setText(gift);

		//设置所需智慧币
		holder.cents.setText(bean.getCentCost()+"");

		//设置兑换时间
		holder.exchangedTime.setText("兑换时间: "+DateUtil.getMillisecondFormatTime(bean.getDt()));

		//0表示为未确认,1表示已确认,2表示已过期
		int status =  bean.getStatus();
		// Example: status 1 gives the neutral button color with no icon, and status 2 gives the
		// fixed grey color with the out-of-date icon on the left.
		if(status == 1){
			holder.exchanged_status.setText("已兑换");
			holder.exchanged_status.setCompoundDrawables(null, null, null, null);
			holder.exchanged_status.setTextColor(context.getResources().getColor(R.color.but_color_n));
		}else if(status == 2){
			holder.exchanged_status.setText("已过期");
			holder.exchanged_status.setTextColor(Color.parseColor("#A5A5A6"));
			Drawable drawable = context.getResources().getDrawable(R.drawable.exchange_outof_date);
			// setCompoundDrawables needs explicit bounds; here they are the drawable's minimum
			// size. The icon is set only for status 2 and cleared in the status 0 and 1 branches.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.exchanged_status.setCompoundDrawables(drawable, null, null, null);
		}else if(status == 0){
			holder.exchanged_status.setText("未确认");
			holder.exchanged_status.setCompoundDrawables(null, null, null, null);
			holder.exchanged_status.setTextColor(context.getResources().getColor(R.color.but_color_n));
		}

		return view;
	}
	/**
	 * Caches the five child views of one row so that rebinding a recycled row does not call
	 * findViewById again.
	 */
	private static class PrizeBeanHolder
	{
		private TextView cents;//兑换所需要的智慧币
		private TextView prizeName;//礼品名称
		private TextView exchangedTime;//兑换时间
		private TextView exchanged_status;
		private NetworkImageView prizeIcon;
	}

}
