/*
 * Binds HomeBean items to list rows for the home-school section. getView reuses a recycled row
 * through the ViewHolder stored in its tag, or inflates the layout resource and creates a
 * ViewHolder for it. It then takes the item at that position from the base adapter and passes it
 * to bindData. bindData loads the thumbnail through the shared Volley ImageLoader and fills in the
 * title, description and formatted date. It also keeps the bound bean, id and title, so code
 * holding a row's ViewHolder can read that row's url, id, title and image url.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.HomeBean;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * 家园共育
 */
public class EducationInfoAdapter2 extends XXTWrapBaseAdapter<HomeBean> {  //数据源必须是List，到cn.teltaren.xxt.adapter.XXTWrapBaseAdapter中找到对应的List即可
	
	private Context context;      //上下文
	private int resource;      //数据源的布局
	private LayoutInflater inflater = null;
	/**
	 * The loader is fetched once per adapter from RequestManager and shared by every row's
	 * NetworkImageView.
	 */
	private ImageLoader mmimageLoader = RequestManager.getImageLoader();
	private List<HomeBean> homebeanList;
	
    //构造函数，初始化成员变量
	public EducationInfoAdapter2(Context context,int resource){
		//获取上下文
		this.context = context;
		//获取数据源布局
		this.resource = resource;
		//布局填充器，用于访问xml里面的布局
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder = null;
		// Inflation happens only when the list offers no recycled view; a recycled view already
		// carries its ViewHolder as its tag, which avoids repeating the findViewById lookups.
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(resource,null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		final HomeBean object = getItem(position);      //根据索引获取数据源中的元素
		// A null item leaves the row showing whatever the recycled view displayed last.
		if(object!= null){
			holder.bindData(object);
		}
		return convertView;
	}
	/**
	 * ViewHolder
	 */
	
	final public class ViewHolder{
		// 主页接口的返回的服务器对象
		private HomeBean mmHomeBean;
		// 定义适配器需要的对象（图片，标题，内容，时间）
		private NetworkImageView mimageview;
		private TextView mtitle;
		private TextView mcontent;
		private TextView mdate;
		// 定义获取链接
		public String getUrl() {
			// getUrl and getImageUrl read the bean saved by the latest bindData call, so they may
			// only be called on a holder that has been bound.
			return mmHomeBean.getUrl();
		}
		// 定义获取编号
		public int getId() {
			return id;
		}
		// 定义获取标题
		public String getTitle() {
			return title;
		}
		// 定义获取图片链接
		public String getImageUrl() {
			return mmHomeBean.getThumb();
		}
		// b. 定义整型变量（编号）
		private int id;
		// c. 定义字符串（标题）
		private String title;
		
		// 加载xml
		private ViewHolder(View v) {
			mimageview = (NetworkImageView) v.findViewById(R.id.iv_icon);
			mtitle = (TextView) v.findViewById(R.id.tv_title);
			mcontent = (TextView) v.findViewById(R.id.tv_content);
			// 时间
			mdate = (TextView) v.findViewById(R.id.tv_date);
		}
		//view资源与数据绑定
		public void bindData(HomeBean mHomeBean) {
			// The image is loaded only for a non-empty thumb that passes UIUtil.isUrl; otherwise
			// the image of the recycled view is cleared.
			if (!StringUtil.isEmpty(mHomeBean.getThumb()) && UIUtil.isUrl(mHomeBean.getThumb())) {
				mimageview.setImageUrl(mHomeBean.getThumb(), mmimageLoader);
			} else {
				mimageview.setImageUrl(null, mmimageLoader);
			}
			// FIT_XY stretches the thumbnail to fill the view regardless of its aspect ratio.
			mimageview.setScaleType(ImageView.ScaleType.FIT_XY);
			mtitle.setText(mHomeBean.getTitle());
			String desc = mHomeBean.getDesc();
			// When desc is null the content text is not cleared, so a recycled row keeps the
			// previous item's description.
			if (desc != null) {
				mcontent.setText(desc);
			}
			// 设置时间
			String dateTime = DateUtil.getModularizationDateForHome(DateUtil
					.getDate(Long.parseLong(mHomeBean.getDt())));
			// Long.parseLong throws NumberFormatException unless dt is a decimal number, so every
			// bound bean must carry a numeric timestamp string in dt.
			mdate.setText(dateTime);
			mdate.setVisibility(View.VISIBLE);
			// The bean, id and title are saved after all views are filled; they back the getters
			// above.
			mmHomeBean = mHomeBean;
			// 编号
			id = mHomeBean.getId();
			title = mHomeBean.getTitle();
		}
	}
}
