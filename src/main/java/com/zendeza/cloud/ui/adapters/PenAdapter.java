/*
 * Lists pen page records, each row showing a line formatted with the scene id plus the page id.
 * addDevice appends records and clearDevices drops them all. Neither calls notifyDataSetChanged,
 * so the caller must do so for the list to redraw. Row views are reused through a holder kept in
 * each view's tag.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.example.stukid.penwrapper.PenPageInfo;
import com.zendeza.cloud.R;

import java.util.ArrayList;

public class PenAdapter extends BaseAdapter
{

    private Context context = null;
    private LayoutInflater inflater = null;
    private ArrayList<PenPageInfo> devices;
    public static final String TAG = PenAdapter.class.getSimpleName();

    private class PenViewHolder
    {
        public CheckedTextView nameView;
        public TextView addressView;

        public PenViewHolder(View view)
        {
            nameView = (CheckedTextView) view.findViewById(R.id.deviceName);
            addressView = (TextView) view.findViewById(R.id.deviceAddress);
        }
    }

    public PenAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        devices = new ArrayList<PenPageInfo>();
    }

    public void addDevice(PenPageInfo penInfo)
    {
        devices.add(penInfo);
    }

    @Override
    public int getCount()
    {
        return devices.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        // Only a newly inflated view gets a holder attached here, so the getTag cast below works
        // for both new and recycled views.
        if (convertView == null)
        {
            view = inflater.inflate(R.layout.pen_adapter_item, null);
            PenViewHolder viewHolder = new PenViewHolder(view);
            view.setTag(viewHolder);
        }
        else
        {
            view = convertView;
        }
        PenViewHolder holder = (PenViewHolder) view.getTag();

        PenPageInfo penPageInfo = getItem(position);
        // The connecting_lookpen string resource is formatted with the scene id as its single
        // argument.
        holder.nameView.setText(context.getString(
                R.string.connecting_lookpen, penPageInfo.getSceneId()));
        holder.addressView.setText(penPageInfo.getPageId());

        return view;
    }

    public void clearDevices()
    {
        devices.clear();
    }

    @Override
    public PenPageInfo getItem(int position)
    {
        return devices.get(position);
    }

    @Override
    public long getItemId(int id)
    {
        // The position doubles as the id, so ids follow list order and change after clearDevices
        // and new additions.
        return id;
    }
}
