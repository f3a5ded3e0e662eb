/*
 * Shows a row of ContactsGroups names in a RecyclerView, each as a plain TextView built in code.
 * The last item is drawn in the theme colour and the others in grey. One shared click listener
 * reads the group from the tapped view's tag and forwards it to the registered
 * OnItemClickListener. setItems only swaps the list reference, so the caller must notify the
 * adapter afterwards.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ContactsGroups;

import com.ryg.utils.DpUtil;

import contacts.cn.qtone.xxt.R;

import java.util.List;

/**
 * 导航适配器 
 */
public class NavigateBarAdapter extends RecyclerView.Adapter<NavigateBarAdapter.ViewHolder> {
    private List<ContactsGroups> items;
    private Context mContext;
   
    private OnItemClickListener mItemClickListener = null;

    public interface OnItemClickListener {
        public void onItemClick(ContactsGroups item);
    }

    /**
     * Shared by all rows. Views without a ContactsGroups tag are ignored, and nothing happens
     * while no item listener is registered.
     */
    private android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof ContactsGroups) {
                if (mItemClickListener != null)
                    mItemClickListener.onItemClick((ContactsGroups) v.getTag());
            }
        }
    };

    class ViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View itemview) {
            super(itemview);
            // The item view must itself be a TextView, which onCreateViewHolder guarantees by
            // creating one.
            name = (TextView) itemview;
        }
    }

    public NavigateBarAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * No notify call happens here, so the shown rows change only after the caller refreshes the
     * adapter.
     */
    public void setItems(List<ContactsGroups> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(items!=null&&items.size()>0){
	        holder.name.setText(items.get(position).getName());
	        holder.name.setTag(items.get(position));
	        holder.name.setOnClickListener(listener);
	        // With three items, positions 0 and 1 are grey and position 2 gets the theme colour.
	        if (position == items.size() - 1) {
	            holder.name.setTextColor(mContext.getResources().getColor(R.color.gd_new_theme_color)); //当前页名称变色
	        } else {
	            holder.name.setTextColor(mContext.getResources().getColor(R.color.common_gray));
	        }
         }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
            int item) {
        TextView mtext = new TextView(mContext);
        mtext.setGravity(Gravity.CENTER_VERTICAL);
        // 3 dp of bottom padding is converted to pixels, and setTextSize(14) is in sp, the default
        // unit.
        mtext.setPadding(0, 0, 0, DpUtil.dpToPx(3));
        mtext.setTextSize(14);
        return new ViewHolder(mtext);
    }

}
