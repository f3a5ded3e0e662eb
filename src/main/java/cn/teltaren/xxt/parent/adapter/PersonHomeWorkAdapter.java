/*
 * Lists per-subject homework totals. Each row shows a name, the total count with "份", the finished
 * count with "次", and the unfinished count, which is the total minus the finished count. Rows
 * reuse their views through a ViewHolder kept in the view's tag.
 */
package cn.teltaren.xxt.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.parent.model.HomeWorkDetailsModel;

import java.util.ArrayList;
import java.util.List;

import schoolbehavior.cn.teltaren.xxt.R;

public class PersonHomeWorkAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<HomeWorkDetailsModel> homeWorkList = new ArrayList<HomeWorkDetailsModel>();

    public PersonHomeWorkAdapter(Context context, List<HomeWorkDetailsModel> homeWorkList) {
        inflater = LayoutInflater.from(context);
        this.homeWorkList = homeWorkList;
        this.mContext = context;
    }


    /**
     * The last line subtracts before it appends, because "-" and "+" run left to right on the two
     * ints first. A total of 10 with 7 finished shows "3次".
     */
    public void bindData(ViewHolder holder,HomeWorkDetailsModel model){
        holder.tv_subject_name.setText(model.getHomeworkName());
        holder.tv_subject_value.setText(model.getSumHomework()+"份");
        holder.complete_count.setText(model.getFinishHomework() +"次");
        holder.unfinished_count.setText(model.getSumHomework() - model.getFinishHomework()+"次");
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so getView and getItem are never called for it.
        return homeWorkList != null && homeWorkList.size() > 0 ? homeWorkList.size() : 0;
    }

    @Override
    public HomeWorkDetailsModel getItem(int position) {
        return homeWorkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates a row only when none can be recycled, and caches its four TextViews in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.activity_person_home_work_item,null);
            holder.tv_subject_name = (TextView) convertView.findViewById(R.id.tv_subject_name);
            holder.tv_subject_value = (TextView) convertView.findViewById(R.id.tv_subject_value);
            holder.complete_count = (TextView) convertView.findViewById(R.id.complete_count);
            holder.unfinished_count = (TextView) convertView.findViewById(R.id.unfinished_count);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        bindData(holder, homeWorkList.get(position));
        return convertView;
    }

    /**
     * 列表项控件缓存
     */
    private static class ViewHolder{
        private TextView tv_subject_name,tv_subject_value;
        private TextView complete_count,unfinished_count;
    }
}
