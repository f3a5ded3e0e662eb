/*
 * Shows one button per class item, labelled with the item's name, and routes a button tap to
 * clickBt with that row's position.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import cn.teltaren.xxt.bean.ClassItem;

import homecircles.cn.qtone.xxt.R;

import java.util.List;

@SuppressLint("NewApi")
public class ClassesSelectAdapter extends BaseAdapter {
    private List<ClassItem> videoFileList; // 数据源
    private Context mContext; // 上下文
    private LayoutInflater inflater;
    private Point mPoint = new Point(0, 0);
    private GridView gridView;

    public ClassesSelectAdapter(Context context, List<ClassItem> imageFileList) {
        this.videoFileList = imageFileList;
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        return videoFileList.size();
    }

    public Object getItem(int position) {
        // Returns the position, not the ClassItem; the item itself is read from videoFileList in
        // getView.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        ClassItem item = videoFileList.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.classes_select_item, null);
            holder = new ViewHolder();
            holder.button = (Button) convertView.findViewById(R.id.bt_select_classes);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.button.setText(item.getName());

        // A new listener is set on each bind so the captured position matches the row the recycled
        // button now shows.
        holder.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickBt(position);

            }
        });

        return convertView;
    }

    /**
     * Does nothing here; code that needs the tap overrides it, for example in an anonymous
     * subclass, and receives the tapped position.
     */
    public void clickBt(int position){};

    static class ViewHolder {
        Button button;
    }

}
