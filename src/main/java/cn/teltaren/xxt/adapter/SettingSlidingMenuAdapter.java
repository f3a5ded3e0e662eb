/*
 * Draws the side menu's rows from maps of strings: the name text, an icon from the digits in
 * imageUrl, a badge driven by "new", and a "new" tag driven by isNew. Each key is checked on every
 * bind and shown or hidden to match, so recycled rows never keep an earlier item's icon, badge or
 * tag.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.guangdong.R;

import java.util.List;
import java.util.Map;

/**
 * 侧滑菜单（我的）的选项：name 名称，imageUrl 图标的资源 id，new 为"1"时显示小红点、为数字时显示未读数，
 * isNew 为"1"时显示"新"标记。
 */
public class SettingSlidingMenuAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<Map<String, String>> list;

    public SettingSlidingMenuAdapter(Context context, List<Map<String, String>> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Only swaps the list reference; the menu redraws when the caller next calls
     * notifyDataSetChanged.
     */
    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows an empty menu.
        return list == null ? 0 : list.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.setting_sliding_menu_item, parent, false);
        }
        Map<String, String> item = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.menu_item_icon);
        TextView name = (TextView) convertView.findViewById(R.id.menu_item_name);
        TextView badge = (TextView) convertView.findViewById(R.id.menu_item_badge);
        TextView newTag = (TextView) convertView.findViewById(R.id.menu_item_new);
        name.setText(item.get("name"));
        String image = item.get("imageUrl");
        // Only an all-digit imageUrl is treated as a resource id; a blank or non-numeric value,
        // for example "abc", clears the icon.
        if (!TextUtils.isEmpty(image) && TextUtils.isDigitsOnly(image)) {
            icon.setImageResource(Integer.parseInt(image));
        } else {
            icon.setImageDrawable(null);
        }
        String count = item.get("new");
        // A missing or empty "new" value hides the badge.
        if (TextUtils.isEmpty(count)) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setVisibility(View.VISIBLE);
            // "1" or any non-digit value shows the badge with no text; other digit strings show
            // the count, so "5" shows 5.
            badge.setText("1".equals(count) || !TextUtils.isDigitsOnly(count) ? "" : count);
        }
        // Only the exact string "1" shows the tag; a missing key or any other value hides it.
        newTag.setVisibility("1".equals(item.get("isNew")) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
