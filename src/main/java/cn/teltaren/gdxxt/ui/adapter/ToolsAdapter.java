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

public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ViewHolder> implements View.OnClickListener {

    private ItemClickListener clickListener;
    private Activity activity;
    private List<SchoolItemBean> items;
    private int unreadCount;
    private ViewHolder currentHolder;
    private int itemHeight = 0;
    private int itemWidth = 0;

    public ToolsAdapter(Activity activity,
            List<SchoolItemBean> items) {
        this.activity = activity;
        this.items = items;

    }

    public void setItems(List<SchoolItemBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    
    @Override public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v, (SchoolItemBean)v.getTag());
        }
    }

    public interface ItemClickListener {

        void onItemClick(View view, SchoolItemBean bean);
    }
    
    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.teacher_item_school, parent, false);
        currentHolder = new ViewHolder(view);

        currentHolder.toolsLayout.setOnClickListener(this);

        return currentHolder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.nameView.setText(items.get(position).getItemName());
        holder.iconView.setImageResource(items.get(position).getIconRes());
        unreadCount = items.get(position).getUnreadCount();

        if (items.get(position).getSendType() == 4) {
            holder.redTipView.setVisibility(View.GONE);
            if (unreadCount > 0) {
                holder.redNumberView.setVisibility(View.VISIBLE);
                holder.redNumberView.setText(
                        unreadCount <= 99 ? unreadCount + "" : "99+");
            } else {
                holder.redNumberView.setVisibility(View.GONE);
            }
        } else if (items.get(position).getSendType() == 33) {
            if (items.get(position).getSubSendType() == 41) {
                if (unreadCount > 0) {
                    holder.redTipView.setVisibility(View.VISIBLE);
                    holder.redNumberView.setVisibility(View.GONE);
                } else {
                    holder.redTipView.setVisibility(View.GONE);
                    holder.redNumberView.setVisibility(View.GONE);
                }
            } else {
                if (unreadCount > 0) {
                    holder.redTipView.setVisibility(View.GONE);
                    holder.redNumberView.setVisibility(View.VISIBLE);
                    holder.redNumberView.setText(
                            unreadCount <= 99 ? unreadCount + "" : "99+");
                } else {
                    holder.redTipView.setVisibility(View.GONE);
                    holder.redNumberView.setVisibility(View.GONE);
                }
            }
        } else {
            if (unreadCount > 0) {
                holder.redTipView.setVisibility(View.VISIBLE);
                holder.redNumberView.setVisibility(View.GONE);

            } else {
                holder.redTipView.setVisibility(View.GONE);
                holder.redNumberView.setVisibility(View.GONE);

            }
        }

        holder.toolsLayout.setTag(items.get(position));
        // 只测量一次条目尺寸并记录下来
        if (itemHeight == 0) {
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            holder.itemView.measure(w, h);
            itemHeight = holder.itemView.getMeasuredHeight();
            itemWidth = holder.itemView.getMeasuredWidth();
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView iconView;
        ImageView redTipView;
        TextView redNumberView;
        RelativeLayout toolsLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            toolsLayout = (RelativeLayout) itemView.findViewById(R.id.relative_tools);

            iconView = (ImageView) itemView.findViewById(R.id.iv_module_icon);
            redTipView = (ImageView) itemView.findViewById(R.id.red_tip_red);
            redNumberView = (TextView) itemView.findViewById(R.id.red_number_tip);
            nameView = (TextView) itemView.findViewById(msg.cn.teltaren.xxt.R.id.tv_name);

        }

    }

}
