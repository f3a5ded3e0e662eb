/*
 * Renders the rows of a paper-and-question tree list and rebuilds that tree from paper details.
 * The parent PaperQuestionList supplies the inflater and the allNodes and visibleNodes lists.
 * getItemView draws one node with its name and an indicator icon, and setPapers replaces both node
 * lists and refreshes the list.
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

public class PaperTreeAdapter<T> extends PaperQuestionList<T> {

    public PaperTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getItemView(PaperItem node, int position, View convertView, ViewGroup parent) {
        TreeHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_selfstudy_treelist_item_parent, parent, false);
            holder = new TreeHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.indicator = (CheckedImageView) convertView.findViewById(R.id.indicator);
            convertView.setTag(holder);

        } else {
            holder = (TreeHolder) convertView.getTag();
        }

        // Three icons: one for an expanded node with children, one for a collapsed node with
        // children, and one for a node with no children.
        if (node.getChildren().size() > 0 && node.isExpand()){
            holder.indicator.setImageResource(R.mipmap.icon_expandlistview_more);
        }else if(node.getChildren().size() > 0 && !node.isExpand()){
            holder.indicator.setImageResource(R.mipmap.icon_expandlistview_more1);
        }else {
            holder.indicator.setImageResource(R.mipmap.icon_expandlistview_more2);
        }
        holder.name.setText(node.getName());

        return convertView;
    }



    /**
     * If building the sorted nodes throws IllegalAccessException, the trace is printed and
     * allNodes keeps its previous value, so the visible list is then filtered from the old tree.
     */
    public void setPapers(List<PaperDetail> papers, int questionTypeId) {
        if (visibleNodes != null) {
            visibleNodes.clear();
        } else {
            visibleNodes = new ArrayList<PaperItem>();
        }

        try {
            allNodes = TreeBuilder.getSortedNodes(papers, questionTypeId);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        visibleNodes = TreeBuilder.filterVisibleNodes(allNodes);
        notifyDataSetChanged();
    }

    private final class TreeHolder {
        TextView name;
        CheckedImageView indicator;
    }
}
