/*
 * Shows FoundCpBean courses from a caller-supplied list using a caller-supplied layout.
 * ViewHolder.bindData fills image, title, ages and user count, tags the button with the bean and,
 * unless the course is type 8 and paid, gives it a StudyCpListViewOnItemClickListener. getView
 * then, when a MyClickListener was given, replaces that listener and retags the button with the
 * row position, which MyClickListener.onClick reads back as an Integer. setList swaps the list
 * without notifying, so the caller must call notifyDataSetChanged.
 */
package cn.teltaren.xxt.adapter.guangdong;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.listener.StudyCpListViewOnItemClickListener;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import found.cn.qtone.xxt.R;

import java.util.List;

public class GuangdongFoundCpListAdapter extends BaseAdapter{
	 /**
	 * @declare 课程图片加载器
	 */
	private ImageLoader mmimageLoader = RequestManager.getImageLoader();
	
	/**
	 * Layout id inflated for every row; it must contain every id ViewHolder looks up.
	 */
	private int resource;
	private List<FoundCpBean> mfoundcpbeanlist;
	private Context context;
	/**
	 * May be null; getView then leaves the listener and tag that bindData set.
	 */
	private MyClickListener mListener;
	
	
	
	public GuangdongFoundCpListAdapter(Context context,int resource,List<FoundCpBean> mfoundcpbeanlist,MyClickListener mListener){
		this.context=context;
		this.resource=resource;
		this.mfoundcpbeanlist=mfoundcpbeanlist;
		this.mListener=mListener;
	}
	
	@Override
	public int getCount() {
		
		// The list must be non-null; getCount reads its size directly.
		return mfoundcpbeanlist.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mfoundcpbeanlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(resource, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder) view.getTag();
		}
		FoundCpBean b=mfoundcpbeanlist.get(position);
		// A null entry leaves a recycled row showing its previous content.
		if(b!=null){
			holder.bindData(b);
		}
		// without a listener of the screen's own, the button keeps the one bindData gave it
		if (mListener != null) {
			holder.mbutton.setOnClickListener(mListener);
			// This overwrites the bean tag from bindData with an Integer; MyClickListener.onClick
			// casts the tag to Integer, so this must follow bindData.
			holder.mbutton.setTag(position);
		}
		return view;
	}
	public class ViewHolder{
		private NetworkImageView mimageview;
		private TextView mtitle;
		private TextView mage;
		private TextView numberview;
		private Button mbutton;
		private ViewHolder(View view) {

			mimageview = (NetworkImageView) view.findViewById(R.id.guangdong_found_cplist_item_image_id);
			mtitle = (TextView) view.findViewById(R.id.guangdong_found_cplist_item_title_id);
			mage = (TextView) view.findViewById(R.id.guangdong_found_cplist_item_age_id);
			numberview=(TextView) view.findViewById(R.id.guangdong_found_cplist_item_number_id);
			mbutton = (Button) view.findViewById(R.id.guangdong_cplist_button_id_found);
			
		}
		public void bindData(FoundCpBean bean){
			// With no else branch, a recycled row whose bean has no valid thumb keeps the previous
			// image.
			if(!(StringUtil.isEmpty(bean.getThumb()))&&UIUtil.isUrl(bean.getThumb())){
				mimageview.setImageUrl(bean.getThumb(), mmimageLoader);
			}
			mimageview.setScaleType(ImageView.ScaleType.FIT_XY);
			mtitle.setText(bean.getName());
			// Ages fill the cplistitem_age_string format; null ages become a single space.
			mage.setText(String.format(context.getResources().getString(R.string.cplistitem_age_string), bean.getAges()==null?" ":bean.getAges()));
			numberview.setTextColor(context.getResources().getColor(R.color.comment_add_bg_color));
			
			numberview.setText("使用人数:"+bean.getUsers());
			mbutton.setTag(bean);
			
			// Type 8 with isPay 1 calls setClickable(false) and assigns no listener here; every
			// other course gets a fresh listener and is made clickable.
			if(bean.getType()==8&&bean.getIsPay()==1){
				mbutton.setClickable(false);
			}
			else {
				mbutton.setClickable(true);
				mbutton.setOnClickListener(new StudyCpListViewOnItemClickListener(context));
			}
		}
	}
	
	/**
	 * Does not call notifyDataSetChanged; the caller must.
	 */
	public void setList(List<FoundCpBean> mfoundcpbeanlist) {
		this.mfoundcpbeanlist = mfoundcpbeanlist;
	}

	/**
	 * Subclasses implement myOnClick; onClick casts the view tag to Integer, so it depends on the
	 * position tag getView sets.
	 */
	public static abstract class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			myOnClick((Integer)view.getTag(), view);
		}
		public abstract void myOnClick(int position, View view);
	}
}
