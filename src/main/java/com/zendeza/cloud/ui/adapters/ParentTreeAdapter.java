/*
 * Renders a question tree as plain rows of a name and an indicator icon, without counts or
 * checking. getItemView reuses a ParentViewHolder per row; rows with children wrap their name over
 * several lines and show the item's icon, while leaves stay single-line with the indicator image
 * cleared. setDetails rebuilds allNodes from a new PaperDetail list with TreeBuilder, derives the
 * visible rows from it and notifies the list so it redraws.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.PaperDetail;
import com.zendeza.cloud.view.CheckedImageView;
import com.zendeza.cloud.widgets.tree.PaperItem;
import com.zendeza.cloud.widgets.tree.PaperQuestionList;
import com.zendeza.cloud.widgets.tree.TreeBuilder;

import java.util.ArrayList;
import java.util.List;

public class ParentTreeAdapter<T> extends PaperQuestionList<T> {
    public ParentTreeAdapter(ListView listView, Context context, List<T> details, int role) throws IllegalArgumentException, IllegalAccessException {
        super(listView, context, details, role);
    }

    @Override
    public View getItemView(PaperItem item, int position, View convertView, ViewGroup parent) {
        ParentViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_treelist_item_parent, parent, false);
            holder = new ParentViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.indicator = (CheckedImageView) convertView.findViewById(R.id.indicator);
            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }
        // INVISIBLE keeps the indicator's space in the layout when the item has no icon.
        if (item.getIcon() == -1) {
            holder.indicator.setVisibility(View.INVISIBLE);
        } else {
            holder.indicator.setVisibility(View.VISIBLE);
            holder.indicator.setImageResource(item.getIcon());
        }

        // For leaves the image is cleared with resource 0 after any icon set above, so a recycled
        // leaf row shows no image.
        if (item.getChildren() != null && item.getChildren().size() > 0) {
            holder.name.setSingleLine(false);
        } else {
            holder.name.setSingleLine(true);
            holder.indicator.setImageResource(0);
        }
        holder.name.setText(item.getName());
        return convertView;
    }

    public void setDetails(List<PaperDetail> details, int role) {
        // The visible list is cleared, or created if absent, before being replaced by the filtered
        // result below.
        if (visibleNodes != null) {
            visibleNodes.clear();
        } else {
            visibleNodes = new ArrayList<PaperItem>();
        }
        // If sorting fails, the stack trace is printed and allNodes keeps its previous nodes,
        // which are then filtered again.
        try {
            allNodes = TreeBuilder.getSortedNodes(details, role);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        visibleNodes = TreeBuilder.filterVisibleNodes(allNodes);
        notifyDataSetChanged();
    }

    private final class ParentViewHolder {
        TextView name;
        CheckedImageView indicator;
    }
}
