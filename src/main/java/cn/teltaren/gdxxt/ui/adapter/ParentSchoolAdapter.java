package cn.teltaren.gdxxt.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.xxt.bean.SchoolItemBean;
import cn.teltaren.xxt.guangdong.R;

import java.util.List;

/**
 * Grid of school modules with unread badges; it also records the size of one measured item so
 * callers can lay out the container.
 */
public class ParentSchoolAdapter extends RecyclerView.Adapter<ParentSchoolAdapter.MyViewHolder> implements
        View.OnClickListener {

	private Activity context;
	private List<SchoolItemBean> mDatas;
	private OnRecycleItemClickListener itemClickListener;
	private MyViewHolder holder;
	/**
	 * Holds only the count of the item bound last; it is reassigned on every bind.
	 */
	private int unread;
	private int itemViewHeight = 0;
	private int itemViewWidth = 0;

	/**
	 * Replaces the list reference without copying it and redraws every item.
	 */
	public void setDatas(List<SchoolItemBean> mDatas){
		this.mDatas = mDatas;
		this.notifyDataSetChanged();
	}

    public ParentSchoolAdapter(Activity context, List<SchoolItemBean> mDatas) {

        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        View v = LayoutInflater.from(context).inflate(R.layout.parent_item_school, viewGroup, false);
        holder = new MyViewHolder(v);
        // The click target is relative_tools, not the whole item, and its tag supplies the
        // SchoolItemBean in onClick.
        holder.relative_tools.setOnClickListener(this);

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {

        holder.tvName.setText(mDatas.get(i).getItemName());
        holder.iv_module_icon.setImageResource(mDatas.get(i).getIconRes());
		holder.tvDescript.setText(mDatas.get(i).getDescript());

        unread = mDatas.get(i).getUnreadCount();

        // Send type 4 shows a numeric badge and never the dot; counts above 99 show as "99+", so
        // 150 shows "99+" and 7 shows "7".
        if (mDatas.get(i).getSendType() == 4) {
            holder.new_msg_point.setVisibility(View.GONE);
            if (unread > 0) {
                holder.red_number_tip.setVisibility(View.VISIBLE);
                holder.red_number_tip.setText(unread > 99 ? "99+" : ("" + unread));
            } else {
                holder.red_number_tip.setVisibility(View.GONE);
            }

        } else{
            // Send type 33 with sub type 41 shows only the dot; other sub types of 33 show the
            // number badge like type 4.
            if (mDatas.get(i).getSendType() == 33){
                if (mDatas.get(i).getSubSendType() == 41){
                    if (unread > 0) {
                        holder.new_msg_point.setVisibility(View.VISIBLE);
                        holder.red_number_tip.setVisibility(View.GONE);
                    }else{
                        holder.new_msg_point.setVisibility(View.GONE);
                        holder.red_number_tip.setVisibility(View.GONE);
                    }
                }else{
                    if (unread > 0) {
                        holder.new_msg_point.setVisibility(View.GONE);
                        holder.red_number_tip.setVisibility(View.VISIBLE);
                        holder.red_number_tip.setText(unread > 99 ? "99+" : ("" + unread));
                    }else {
                        holder.new_msg_point.setVisibility(View.GONE);
                        holder.red_number_tip.setVisibility(View.GONE);
                    }
                }
            }else {
                // Every other send type shows only the dot when anything is unread.
                if (unread > 0){
                    holder.new_msg_point.setVisibility(View.VISIBLE);
                    holder.red_number_tip.setVisibility(View.GONE);
                }else{
                    holder.new_msg_point.setVisibility(View.GONE);
                    holder.red_number_tip.setVisibility(View.GONE);
                }
            }
        }
        holder.relative_tools.setTag(mDatas.get(i));
        // Measure the first bound item once to cache the item size
        if (itemViewHeight == 0){
            // Measuring with UNSPECIFIED gives the item's natural size, not its size under the
            // RecyclerView's constraints.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            holder.itemView.measure(w, h);
            itemViewHeight = holder.itemView.getMeasuredHeight();
            itemViewWidth = holder.itemView.getMeasuredWidth();
        }
    }

    @Override
    public int getItemCount() {

        return mDatas.size();
    }

	/**
	 * Returns 0 until at least one item has been bound.
	 */
	public int getItemViewHeight(){
		return itemViewHeight;
	}

	public int getItemViewWidth(){
		return itemViewWidth;
	}

	public void setOnItemClickListener(OnRecycleItemClickListener listener){
		itemClickListener = listener;
	}

    @Override
    public void onClick(View v) {
		// Taps are ignored while no listener is set.
		if (itemClickListener != null)
        itemClickListener.onItemClick(v, (SchoolItemBean) v.getTag());
    }

	class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_module_icon;
		ImageView new_msg_point;
        RelativeLayout relative_tools;
	    TextView tvDescript;
        TextView red_number_tip;
		TextView tvName;
		public MyViewHolder(View view) {
			super(view);
			relative_tools = (RelativeLayout) view.findViewById(R.id.relative_tools);
			iv_module_icon = (ImageView) view.findViewById(settings.cn.teltaren.xxt.R.id.iv_icon);
			new_msg_point = (ImageView) view.findViewById(R.id.red_tip_red);
            red_number_tip = (TextView) view.findViewById(R.id.red_number_tip);
			tvName = (TextView) view.findViewById(msg.cn.teltaren.xxt.R.id.tv_name);
			tvDescript = (TextView) view.findViewById(found.cn.teltaren.xxt.R.id.tv_descript);
		}
	}

    public interface OnRecycleItemClickListener{
        void onItemClick(View view, SchoolItemBean data);
    }
}
