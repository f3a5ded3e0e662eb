/*
 * Lists exchangeable gifts, loading each icon through Volley's NetworkImageView and styling the
 * exchange button from the gift's status. An exchangeStatus of 1 overrides the status styling with
 * the already-exchanged look. When the package name equals XXTPackageName.GDXXTPK, rows show a
 * required-cents block instead of the description and count. With pageType 1 the list is capped at
 * three rows.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cents.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.cents.CentsGiftBean;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.ui.BaseApplication;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class CentsExchangeAdapter  extends XXTWrapBaseAdapter<CentsGiftBean> {
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader mimageLoader;
	private Role role;
	private String pkName;
	private int pageType;
	/**
	 * Leaves pageType at 0, so getCount never caps the list for this constructor.
	 */
	public CentsExchangeAdapter(Context context, String pkName) {
		mimageLoader = RequestManager.getImageLoader();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.role = BaseApplication.getRole();
		this.pkName = pkName;
	}

	public CentsExchangeAdapter(Context context, String pkName, int pageType) {
		mimageLoader = RequestManager.getImageLoader();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.role = BaseApplication.getRole();
		this.pkName = pkName;
		this.pageType = pageType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrizeBeanHolder holder;
		if (convertView == null) {
			holder = new PrizeBeanHolder();
			convertView = inflater.inflate(R.layout.cents_exchange_item, null);
			holder.prizeIcon = (NetworkImageView) convertView.findViewById(R.id.iv_exchange_icon);
			holder.centsNeed = (TextView) convertView.findViewById(R.id.tv_centsneed);
			holder.prizeName = (TextView) convertView.findViewById(R.id.tv_prize_name);
			holder.describe = (TextView) convertView.findViewById(R.id.cents_describe);
			holder.cents = (TextView) convertView.findViewById(R.id.tv_cents);
			holder.centsCount = (TextView) convertView.findViewById(R.id.cents_count);
			holder.exchange = (Button) convertView.findViewById(R.id.btn_exchange);
			holder.ll_gd_cents = (LinearLayout)convertView.findViewById(R.id.ll_gd_cents);
			convertView.setTag(holder);
		} else {
			holder = (PrizeBeanHolder) convertView.getTag();
		}

		final CentsGiftBean cb = getItem(position);

		// pkName is fixed for the adapter's life, so every row takes the same branch and recycled
		// views never need these visibilities undone.
		if (XXTPackageName.GDXXTPK.equals(pkName)) {
			holder.describe.setVisibility(View.GONE);
			holder.centsCount.setVisibility(View.GONE);
			holder.ll_gd_cents.setVisibility(View.VISIBLE);
			holder.centsNeed.setText(String.valueOf(cb.getCentsNeed()));
		}

		// The default image is set before the URL so it shows while the icon loads or when the URL
		// is empty.
		holder.prizeIcon.setDefaultImageResId(R.drawable.cents_gift_default);
		holder.prizeIcon.setImageUrl(cb.getIconUrl(), mimageLoader);
		String title = cb.getTitle();

		holder.prizeName.setText(title);

		int status = cb.getStatus();

		// Only statuses 1 to 4 restyle the button; 0, negative values and anything above 4 leave
		// its text and colors as they already were.
		if (status > 0) {
			switch (status) {
			case 1:
				holder.exchange.setText("兑换");
				holder.exchange.setTextColor(Color.parseColor("#3F88C2"));
				holder.exchange.setBackgroundResource(R.drawable.cents_color_exchange_btn);
				break;
			case 2:
				holder.exchange.setText("已抢光");
				holder.exchange.setTextColor(Color.parseColor("#de773f"));
				holder.exchange.setBackgroundResource(R.drawable.cents_color_exchange_yellow_btn);
				break;
			case 3:
				holder.exchange.setText("已结束");
				holder.exchange.setTextColor(Color.parseColor("#a3a3a3"));
				holder.exchange.setBackgroundResource(R.drawable.cents_color_exchange_gray_btn);
				break;
			case 4:
				holder.exchange.setText("未开始");
				holder.exchange.setTextColor(Color.parseColor("#93d200"));
				holder.exchange.setBackgroundResource(R.drawable.cents_color_exchange_green_btn);
				break;
			default:
				break;
			}
		}

		// Checked after the status switch so an exchanged gift shows "已兑换" in gray whatever its
		// status; for example, status 1 with exchangeStatus 1 ends up gray, not blue.
		if(cb.getExchangeStatus() == 1) {
			holder.exchange.setText("已兑换");
			holder.exchange.setTextColor(Color.parseColor("#a3a3a3"));
			holder.exchange.setBackgroundResource(R.drawable.cents_color_exchange_gray_btn);

		}


		return convertView;
	}

	/**
	 * With pageType 1, five gifts report a count of 3 and two gifts report 2; any other pageType
	 * reports the full count.
	 */
	@Override
	public int getCount() {
		if (this.pageType == 1){
			// 最多显示3条
			return Math.min(3, super.getCount());
		}
		return super.getCount();
	}

	/**
	 * Caches the row views; cents is looked up but never written during binding.
	 */
	private static class PrizeBeanHolder {
		private NetworkImageView prizeIcon;
		private TextView centsNeed;
		private TextView prizeName;
		private TextView describe;
		private TextView cents;
		private TextView centsCount;
		private TextView exchange;
		private LinearLayout ll_gd_cents;//广东的积分
	}

}
