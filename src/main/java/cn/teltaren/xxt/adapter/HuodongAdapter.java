package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.image.ImageLoaderTools;
import cn.teltaren.xxt.bean.HuoDongBean;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * The lint suppression covers passing color resource ids where the lint check expects resolved
 * colors.
 */
@SuppressLint("ResourceAsColor")
public class HuodongAdapter extends XXTWrapBaseAdapter<HuoDongBean> {

	private List<HuoDongBean> huoDongLists = new ArrayList<HuoDongBean>();
	private Context mContext;
	private CharSequence defaultBtnText;

	/**
	 * The list passed in replaces the field's initial empty list. Rows are read through getItem,
	 * which comes from the base adapter.
	 */
	public HuodongAdapter(Context context, List<HuoDongBean> huoDongLists) {
		this.mContext = context;
		this.huoDongLists = huoDongLists;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused, but its child views are looked up again on every
            // call because no holder is kept.
            HuoDongBean bean = getItem(position);
            if (convertView == null) {
                // A null parent means the root layout params of the inflated layout are not
                // applied.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.huodong_list_item, null);
                defaultBtnText = ((TextView) convertView.findViewById(R.id.btn_huodong)).getText();
            }
            ImageView coverImg = (ImageView) convertView.findViewById(R.id.huodong_image);
            ImageView hint_img = (ImageView) convertView.findViewById(R.id.huodong_img_notice);
            TextView huodong_item_title = (TextView) convertView.findViewById(R.id.huodong_item_title);
            TextView huodong_item_category = (TextView) convertView.findViewById(R.id.huodong_item_category);
            TextView start_time = (TextView) convertView.findViewById(R.id.start_time);
            TextView end_time = (TextView) convertView.findViewById(R.id.end_time);
            TextView huodongState = (TextView) convertView.findViewById(R.id.huodongState);
            TextView huodong_content = (TextView) convertView.findViewById(R.id.huodong_content);
            TextView btn_htodong = (TextView) convertView.findViewById(R.id.btn_huodong);
            TextView huodonguploadNotice = (TextView) convertView.findViewById(R.id.huodonguploadNotice);
            ImageView img_huodong_disable = (ImageView) convertView.findViewById(R.id.img_huodong_disable);
            huodong_item_title.setText(bean.getTitle());
            huodong_item_category.setText(bean.getCategory());
            huodong_content.setText(bean.getDesc());
            huodonguploadNotice.setText(bean.getPush());
            ImageLoaderTools.displayImage(bean.getImage(),coverImg,R.drawable.gd_huodong_loading_fail,R.drawable.gd_huodong_loading_fail);
            start_time.setText(DateUtil.getMillisecondFormatTime(bean.getStart()));
            end_time.setText(DateUtil.getMillisecondFormatTime(bean.getEnd()));
            // 是否阅读
            if(bean.getIsRead() == 0){
            	hint_img.setVisibility(View.VISIBLE);
            }else{
            	hint_img.setVisibility(View.GONE);
            }

            // A state of 1 means running and 2 means expired. Every other value falls through to
            // "not started".
            int state = bean.getState();
            // 获取各种活动状态的颜色
            Resources resource = mContext.getResources();
            // All three color lists are loaded on every call, whichever one the state ends up
            // using.
            ColorStateList csl_ing = resource.getColorStateList(R.color.huodong_ing);
            ColorStateList csl_over = resource.getColorStateList(R.color.huodong_over);
            ColorStateList csl_unstart = resource.getColorStateList(R.color.huodong_unstart);
            if (state == 1) {
                huodongState.setText("进行中");
                huodongState.setTextColor(csl_ing);
                btn_htodong.setText(defaultBtnText);
                img_huodong_disable.setVisibility(View.GONE);
            }else if(state == 2){
            	// The disable overlay is shown only for the expired state. The other branches hide
            	// it again so a recycled row does not keep it.
            	img_huodong_disable.setVisibility(View.VISIBLE);
                huodongState.setText("已过期");
                btn_htodong.setText("点击查看");
                huodongState.setTextColor(csl_over);
             } else {
                 huodongState.setText("未开始");
                 huodongState.setTextColor(csl_unstart);
                 btn_htodong.setText(defaultBtnText);
                 img_huodong_disable.setVisibility(View.GONE);
             }

            // The tag holds the bean, so click handlers can read the item from the row view.
            convertView.setTag(bean);
            return convertView;
        }

	/**
	 * The position is used as the id, so ids are not stable when the list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
}
