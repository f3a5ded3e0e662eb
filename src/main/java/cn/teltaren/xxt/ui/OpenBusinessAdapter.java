/*
 * Renders a list of business items in one of two row layouts, chosen by the type given to the
 * constructor, showing each item's name and monthly price. Tapping an item's details text opens a
 * browser screen with that item's intro URL. getView inflates each row once, caches its child
 * views in a holder kept as the view's tag, and rebinds recycled rows through that holder.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.xxt.R;
import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.OpenBussinessItem;

public class OpenBusinessAdapter extends XXTWrapBaseAdapter<OpenBussinessItem> {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Layout selector: 1 shows the general section and hides the gz section, and any other value
     * does the reverse. The constructor always overwrites this default.
     */
    private int type = 1;


    public OpenBusinessAdapter(Context mContext, int type) {
        this.mContext = mContext;
        this.type = type;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OpenbussinessListHolder holder;
        // Only fresh rows are inflated and looked up; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.open_business_list_item, null);
            holder = new OpenbussinessListHolder();
            holder.generalLayout = (LinearLayout) convertView.findViewById(R.id.open_business_general_layout);
            holder.nameText = (TextView) convertView.findViewById(R.id.open_business_list_item_text);

            holder.gzLayout = (RelativeLayout) convertView.findViewById(R.id.open_business_gz_layout);
            holder.details = (TextView) convertView.findViewById(R.id.open_business_details);
            holder.tariff = (TextView) convertView.findViewById(R.id.open_business_tariff);
            holder.content = (TextView) convertView.findViewById(R.id.open_business_content);
            convertView.setTag(holder);
        } else {
            holder = (OpenbussinessListHolder) convertView.getTag();
        }
        // Both branches set both visibilities, because a recycled row keeps whatever state its
        // previous bind left.
        if (type == 1) {
            holder.generalLayout.setVisibility(View.VISIBLE);
            holder.gzLayout.setVisibility(View.GONE);
        } else {
            holder.gzLayout.setVisibility(View.VISIBLE);
            holder.generalLayout.setVisibility(View.GONE);
        }
        OpenBussinessItem item = this.getItem(position);
        holder.nameText.setText(item.getName());
        // Both name views get the name so whichever section is visible shows it; the price gets a
        // per-month unit appended, e.g. a price of 5 gives "5元/月".
        holder.content.setText(item.getName());
        holder.tariff.setText(item.getPrice() + "元/月");

        // The item travels on the view's tag, so the listener reads whatever item the row holds at
        // click time, even after the row is recycled.
        holder.details.setTag(item);
        holder.details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenBussinessItem item = (OpenBussinessItem) v.getTag();
                Intent intent = new Intent(mContext, BrowserActivity.class);
                intent.putExtra("url", item.getIntroUrl());
                intent.putExtra("title", "业务说明");
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    static class OpenbussinessListHolder {
        TextView nameText, details, tariff, content;
        LinearLayout generalLayout;
        RelativeLayout gzLayout;
    }
}
