/*
 * Wraps the flat, tree-ordered node list from TreeBuilder as a ListView adapter. allNodes holds
 * every node, and visibleNodes holds only those under expanded ancestors. Each expand or collapse
 * rebuilds visibleNodes from allNodes, so positions always refer to visibleNodes. Count changes
 * and removals go through recountScore, which sums leaf counts into the static totalScore and then
 * calls the mark-changed listener. Subclasses draw each row in getItemView.
 */
package com.zendeza.cloud.widgets.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of a paper's structure tree in a list: tapping a section opens or closes it and
 * tells the item listener; the scores of the questions add up to totalScore.
 */
public abstract class PaperQuestionList<T> extends BaseAdapter {

    public interface ItemClickListener {
        void onItemClick(PaperItem item, int position);
    }

    public interface OnQuestionsLoadedListener {
        void onQuestionsLoaded(List<PaperItem> items);
    }

    public interface OnSetMarkChangedListener {
        void onSetMarkChanged();
    }

    /** The score of the whole paper being published. */
    public static int totalScore;

    public final Context context;
    public final LayoutInflater inflater;
    protected final ListView listView;
    protected List<PaperItem> allNodes;
    protected List<PaperItem> visibleNodes;
    private ItemClickListener itemClickListener;
    private OnSetMarkChangedListener setMarkChangedListener;
    /**
     * Position in visibleNodes that is drawn as selected, or -1 for none.
     */
    private int selected = -1;

    public PaperQuestionList(ListView listView, Context context, List<T> details, int role)
            throws IllegalArgumentException, IllegalAccessException {
        this.listView = listView;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Fails with IllegalAccessException if any element of details is not a PaperDetail.
        allNodes = TreeBuilder.getSortedNodes(details, role);
        visibleNodes = TreeBuilder.filterVisibleNodes(allNodes);
        // The adapter installs its own click handler on the list view, replacing any handler set
        // there before.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PaperItem item = visibleNodes.get(position);
                // Only rows with children toggle; the click position stays valid because toggling
                // changes only the rows after the tapped one.
                if (!item.getChildren().isEmpty()) {
                    item.setExpand(!item.isExpand());
                    visibleNodes = TreeBuilder.filterVisibleNodes(allNodes);
                    notifyDataSetChanged();
                }
                // The listener hears every tap, on a leaf or a section, after any toggle.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position);
                }
            }
        });
    }

    public abstract View getItemView(PaperItem item, int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return visibleNodes == null ? 0 : visibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = getItemView(visibleNodes.get(position), position, convertView, parent);
        // The selected flag is set again on every bind because a recycled view keeps the state of
        // the row it last showed.
        v.setSelected(position == selected);
        return v;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnSetMarkChangedListener(OnSetMarkChangedListener listener) {
        this.setMarkChangedListener = listener;
    }

    /** Hands the leaf questions (the ones that are scored) to the listener. */
    public void setOnQuestionsLoadedListener(OnQuestionsLoadedListener listener) {
        // Leaves are all nodes without children, so a section with no questions counts as one; the
        // listener is called at once and must not be null.
        List<PaperItem> leaves = new ArrayList<PaperItem>();
        for (PaperItem item : allNodes) {
            if (item.getChildren().isEmpty()) {
                leaves.add(item);
            }
        }
        listener.onQuestionsLoaded(leaves);
    }

    public void selectPosition(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public void removeItemAt(int position) {
        // The row is removed by its visible position; its whole subtree then leaves both lists,
        // and the row leaves its parent's children.
        PaperItem item = visibleNodes.remove(position);
        allNodes.remove(item);
        removeDescendants(item);
        if (item.getParent() != null) {
            item.getParent().getChildren().remove(item);
        }
        recountScore();
        notifyDataSetChanged();
    }

    private void removeDescendants(PaperItem item) {
        // Depth first, so grandchildren go before their parents; hidden nodes are simply not found
        // in visibleNodes.
        for (PaperItem c : item.getChildren()) {
            removeDescendants(c);
            allNodes.remove(c);
            visibleNodes.remove(c);
        }
    }

    public void disableItemViews(PaperItem item) {
        // Only marks the item; how a disabled row looks is up to getItemView.
        item.setDisabled(true);
        notifyDataSetChanged();
    }

    /** A question's score was set: the children of a set take it too, and the total is counted again. */
    public void onCountSet(PaperItem item, int count) {
        item.setCount(count);
        // Only direct children take the count: setting a section of four questions to 2 makes each
        // of them 2, adding 8 to the total.
        for (PaperItem c : item.getChildren()) {
            c.setCount(count);
        }
        recountScore();
        notifyDataSetChanged();
    }

    /** A row's score after its one step up or down (the row has stepped it): its children follow, the total is recounted. */
    public void onCountStep(PaperItem item, boolean up) {
        // Pushes the item's current count down to its children through onCountSet.
        onCountSet(item, item.getCount());
    }

    private void recountScore() {
        int total = 0;
        for (PaperItem item : allNodes) {
            // Only leaves are counted, matching getScore, so a section's own count is never added:
            // leaves of 2, 3 and 5 give 10.
            if (item.getChildren().isEmpty()) {
                total += item.getCount();
            }
        }
        totalScore = total;
        if (setMarkChangedListener != null) {
            setMarkChangedListener.onSetMarkChanged();
        }
    }
}
