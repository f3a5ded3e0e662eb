/*
 * Shows one page of at most three points tasks, cut out of the full task list by page index when
 * the adapter is built. getView binds each task's name, progress count and reward text, and sets
 * up a button: its label depends on the task type and its background changes once the task is
 * completed. The holder class is an inner class, so its setList and getList read and write the
 * adapter's own page list.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cents.cn.qtone.xxt.R;

import cn.teltaren.xxt.bean.cents.CentsTaskBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分任务分页网格适配器
 */
public class SDCentsGridAdapter extends XXTWrapBaseAdapter<CentsTaskBean> {
    
    private Context context;
    private LayoutInflater inflater;
    /**
     * Page size; each adapter instance holds only this many tasks.
     */
    private final int APP_PAGE_SIZE = 3;
    /**
     * Raw list holding this page's copy of the tasks; getItem casts each entry to CentsTaskBean.
     */
    private List mList;
    
    public SDCentsGridAdapter(Context context, int moudleIndex, List centstabList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        
        // 设置每页显示3条
        int startIndex = moudleIndex * APP_PAGE_SIZE;
        int endIndex = startIndex + APP_PAGE_SIZE;
        mList = new ArrayList();
        // Bounding the loop by size handles a short last page, and the break stops after endIndex.
        for (int i = startIndex; i < centstabList.size(); i++) {
            if (i < endIndex) {
                mList.add(centstabList.get(i));
            } else {
                break;
            }
        }
    }
    @Override
    public int getCount() {
        return mList.size();
    }
    
    @Override
    public CentsTaskBean getItem(int position) {
        return (CentsTaskBean)mList.get(position);
    }
    
    
    
    /**
     * Non-static so setList and getList can reach the adapter's mList.
     */
    public class ViewHolder {
        ImageView imageView;
        TextView taskCount;
        TextView taskName;
        TextView taskReword;
        Button btn;
        TextView tv_reword;
        
        public ViewHolder() {}
        
        public void setList(List<CentsTaskBean> list){
            mList = list;
        }
        public List<CentsTaskBean> getList(){
            return mList;
            
        }
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.cents_grid_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The views are looked up again on every bind, recycled rows included, so the holder
        // always points into the current view.
        holder.imageView = (ImageView)convertView.findViewById(R.id.iv_gift);
        holder.taskName = (TextView)convertView.findViewById(R.id.taskName);
        holder.taskCount = (TextView)convertView.findViewById(R.id.cents_taskCount);
        holder.taskReword = (TextView)convertView.findViewById(R.id.cents_rewordCount);
        holder.tv_reword = (TextView)convertView.findViewById(R.id.tv_reword);
        holder.btn = (Button)convertView.findViewById(R.id.btn);
        CentsTaskBean bean = getItem(position);
        
        holder.taskName.setText(bean.getTaskName());
        // Fills the resource format strings with current and total task counts, then the reward
        // count.
        holder.taskCount.setText(String.format(context.getResources().getString(R.string.cents_task_count), bean.getCurrentTimesPerTask(),bean.getTotalTimesPerTask()));
        holder.taskReword.setText(String.format(context.getResources().getString(R.string.cents_reword_count), bean.getCentCountPerTask()));
        holder.tv_reword.setText("奖励");
        int taskType = bean.getTaskType();
        int isComplete = bean.getIsCompletedTask();
        // A task type of 1 gets one label; every other type gets the "go to" label.
        if (taskType==1) {
            holder.btn.setText(context.getResources().getString(R.string.cents_qidao));
        }else {
            holder.btn.setText(context.getResources().getString(R.string.cents_goto));
        }
        // The background is set only for completed tasks; otherwise the button keeps whatever
        // background its view already has.
        if (isComplete==1) {
            holder.btn.setBackground(context.getResources().getDrawable(R.drawable.cents_color_tiem_btn));
        }
        holder.setList(mList);
        
        return convertView;
    }
    
}
