/*
 * Holds one entry of a paper as a tree node. Its identity and type are copied once from the
 * PaperDetail, while count, expand and disabled change as the user works. TreeBuilder links nodes
 * through the package-private setParent and the children list, and the adapter reads getScore and
 * getIcon to draw each row.
 */
package com.zendeza.cloud.widgets.tree;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.PaperDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a paper's structure tree: a section (with questions under it) or a question, its score
 * (count) and whether it is expanded or disabled.
 */
public class PaperItem {

    private final String id;
    private final String name;
    private final int type;
    private final PaperDetail detail;
    /**
     * Set only by code in this package; null for a root.
     */
    private PaperItem parent;
    private final List<PaperItem> children = new ArrayList<PaperItem>();
    /**
     * Kept apart from children, so items here play no part in getScore, getIcon or visibility.
     */
    private final List<PaperItem> questions = new ArrayList<PaperItem>();
    private int count;
    private boolean expand;
    private boolean disabled;

    public PaperItem(PaperDetail detail) {
        this.detail = detail;
        this.id = detail.get_id();
        this.name = detail.getTitle();
        this.type = detail.getType();
        // The starting count is the detail's point value.
        this.count = detail.getPoint();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        // A null title comes back as an empty string, so callers can put it on a view directly.
        return name == null ? "" : name;
    }

    public int getType() {
        return type;
    }

    public PaperDetail getDetail() {
        return detail;
    }

    public PaperItem getParent() {
        return parent;
    }

    void setParent(PaperItem parent) {
        this.parent = parent;
    }

    public List<PaperItem> getChildren() {
        return children;
    }

    /** The questions of a solution section (type 9) that are set apart from the tree. */
    public List<PaperItem> getQuestions() {
        return questions;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** The score of the item: its count, or the sum of its children's. */
    public int getScore() {
        // A leaf returns its own count; a node with children ignores its own count and sums
        // theirs, so a section over questions of 3 and 5 scores 8.
        if (children.isEmpty()) {
            return count;
        }
        int s = 0;
        for (PaperItem c : children) {
            s += c.getScore();
        }
        return s;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /** The indicator of a row with children (open or closed arrow), or -1 for a leaf. */
    public int getIcon() {
        if (children.isEmpty()) {
            return -1;
        }
        return expand ? R.drawable.ic_arrow_up_white : R.drawable.ic_arrow_down_white;
    }
}
