/*
 * Lists subscription categories with an icon, a name, a formatted subscriber count and a checkbox
 * showing whether isSubscribe is 1. A click on the checkbox flips the category's isSubscribe flag.
 * Roles that pass the role check also send a subscribe or cancel request through
 * AttentionRequestApi. Other roles only post a Handler message instead. SubscribeCallBack either
 * confirms the change with a toast and Handler message what=2 (subscribed) or what=3 (cancelled),
 * or reverts the flag and redraws the list. Both paths use the same message codes and pass the
 * CategoryBean as msg.obj, so the Handler can treat either path the same way.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.attention.AttentionSubscribeBean;
import cn.teltaren.xxt.bean.attention.CategoryBean;
import cn.teltaren.xxt.http.attention.AttentionRequestApi;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItemAdapter extends XXTWrapBaseAdapter<CategoryBean> {
	private Activity mContext;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private String tempUserId;
	private Role role;
	private Handler mHandler ;
	/**
	 * Operation codes passed both to the API call and to SubscribeCallBack, which compares against
	 * SUBSCRIBE to pick its toast and how to revert.
	 */
	private static int SUBSCRIBE = 1;
	private static int CANCELSUBSCRIBE = 2;

	public CategoryItemAdapter(Activity context, String tempUserId, Role role, Handler mHandler) {
		this.mContext = context;
		this.tempUserId = tempUserId;
		this.mHandler = mHandler;
		this.inflater = LayoutInflater.from(context);
		// Radius 0 keeps the icons square; attention_column_default_bg covers loading, empty-URI
		// and failure.
		options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0)).cacheOnDisc()
		.showImageOnFail(R.drawable.attention_column_default_bg).showStubImage(R.drawable.attention_column_default_bg).showImageForEmptyUri(R.drawable.attention_column_default_bg)
				.cacheInMemory().build();
		this.role = role;
		// ImageLoader配置,使用默认配置
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.add_subscription_category_item, null);
			holder = new ViewHolder();
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.category_item_layout);
			holder.itemIcon = (ImageView) convertView.findViewById(R.id.category_item_icon);
			holder.itemName = (TextView) convertView.findViewById(R.id.category_item_name);
			holder.itemDes = (TextView) convertView.findViewById(R.id.category_item_des);
			holder.itemCheck = (CheckBox) convertView.findViewById(R.id.category_item_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CategoryBean category = getItem(position);
		// A null item leaves the recycled view showing whatever it was last bound to.
		if (category == null) {
			return convertView;
		}
		imageLoader.displayImage(category.getCategoryIcon(), holder.itemIcon, options);
		holder.itemName.setText(category.getCategoryName());
		// The subscriber count is inserted as a string into the subscribeCountTxt format resource.
		holder.itemDes.setText(String.format(mContext.getResources().getString(R.string.subscribeCountTxt),
				String.valueOf(category.getSubscribeCount())));
		holder.itemCheck.setChecked(category.getIsSubscribe() == 1);
		// An OnClickListener is used rather than a checked-change listener, so the setChecked call
		// above never sends a request when a row is rebound.
		holder.itemCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 非默认游客角色时直接请求订阅/取消订阅，否则交给Handler处理
				if (role != null
						&& (!StringUtil.isEmpty(role.getAccount()) 
								||( role.getLevel() != 0 || role.getUserId() !=112 ))) {

					// The request always carries a single-element list with this category's age
					// section and category id.
					List<AttentionSubscribeBean> selectCategoryBeans = new ArrayList<AttentionSubscribeBean>();
					AttentionSubscribeBean bean = new AttentionSubscribeBean();
					bean.setAgeSectionId(category.getAgeSectionId());
					bean.setCategoryId(category.getCategoryId());
					selectCategoryBeans.add(bean);
					if (category.getIsSubscribe() == 0) {
						// The local flag is flipped before the request; the callback sets it back
						// when the server reports failure.
						category.setIsSubscribe(1);
						AttentionRequestApi.getInstance().setSubscribeOrUnsubscribe(mContext,
								selectCategoryBeans, tempUserId, SUBSCRIBE, new SubscribeCallBack(SUBSCRIBE, category));
					} else {
						category.setIsSubscribe(0);
						AttentionRequestApi.getInstance().setSubscribeOrUnsubscribe(mContext,
								selectCategoryBeans, tempUserId, CANCELSUBSCRIBE, new SubscribeCallBack(CANCELSUBSCRIBE,category));
					}
				} else {
					// The flag is flipped and the message sent only when a Handler was supplied;
					// msg.what 2 marks a subscribe and 3 a cancel, the same codes the callback
					// uses.
					if (category.getIsSubscribe() == 0) {
						if(mHandler != null){
							Message msg = new Message();
							msg.what = 2;
							category.setIsSubscribe(1);
							msg.obj = category;
							mHandler.sendMessage(msg);
						}
					} else {
						if(mHandler != null){
							Message msg = new Message();
							msg.what = 3;
							category.setIsSubscribe(0);
							msg.obj = category;
							mHandler.sendMessage(msg);
						}
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Keeps the operation type and the exact category it applies to, so the result can confirm or
	 * revert that one item.
	 */
	private class SubscribeCallBack implements IApiCallBack {

		private int subscribeType;
		private CategoryBean categoryBean;
		
		public SubscribeCallBack(int subscribeType,CategoryBean categoryBean) {
			this.subscribeType = subscribeType;
			this.categoryBean = categoryBean;
		}
		@Override
		public void onGetResult(String requestUrl, String requestTag, JSONObject jObject, int errorCode)
				throws JSONException {
			try {
				// A result counts only when JSON is present and errorCode is 0; then state 1 means
				// success. For example, state 0 with an empty msg reverts the flag and shows
				// "操作失败".
				if (jObject != null && errorCode == 0) {
					int state = jObject.getInt("state");
					String msg = jObject.getString("msg");
					if (state == 1) {
						if (subscribeType == SUBSCRIBE) {
							Toast.makeText(mContext, "订阅成功", Toast.LENGTH_SHORT).show();
							if(mHandler != null){
								Message msg1 = new Message();
								msg1.what = 2;
								msg1.obj = categoryBean;
								mHandler.sendMessage(msg1);
							}
						} else {
							Toast.makeText(mContext, "已取消订阅", Toast.LENGTH_SHORT).show();
							if(mHandler != null){
								Message msg1 = new Message();
								msg1.what = 3;
								msg1.obj = categoryBean;
								mHandler.sendMessage(msg1);
							}
						}
					}else{
						// Reverting restores the value from before the click (0 after a failed
						// subscribe, 1 after a failed cancel), and notifyDataSetChanged redraws
						// the checkbox to match.
						categoryBean.setIsSubscribe(subscribeType == SUBSCRIBE ? 0 : 1);
						notifyDataSetChanged();
						Toast.makeText(mContext, StringUtil.isEmpty(msg) ? "操作失败" : msg, Toast.LENGTH_SHORT).show();
					}
				}else{
					categoryBean.setIsSubscribe(subscribeType == SUBSCRIBE ? 0 : 1);
					notifyDataSetChanged();
					Toast.makeText(mContext, "网络连接出错，请检查网络...", Toast.LENGTH_SHORT).show();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	public final class ViewHolder {
		RelativeLayout itemLayout;
		ImageView itemIcon;
		TextView itemName;
		TextView itemDes;
		CheckBox itemCheck;
	}
}
