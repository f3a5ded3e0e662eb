/*
 * Turns the flat details into PaperItem nodes in two passes, first indexing them by id and then
 * linking each one to its parent, and finally flattens the tree depth first. The adapter uses the
 * flattened list as its full row list and calls filterVisibleNodes again after each expand or
 * collapse.
 */
package com.zendeza.cloud.widgets.tree;

import com.zendeza.cloud.model.PaperDetail;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Builds the tree of a paper from its flat list of sections and questions. */
public class TreeBuilder {

    /**
     * The nodes in tree order: each section (parent "0") followed by its questions. The role is
     * the reader: a student (2) sees sections collapsed, others expanded.
     */
    public static <T> List<PaperItem> getSortedNodes(List<T> details, int role) throws IllegalAccessException {
        // LinkedHashMap keeps the order of details, so roots and siblings appear in input order; a
        // repeated id replaces the earlier item but keeps its first position.
        Map<String, PaperItem> byId = new LinkedHashMap<String, PaperItem>();
        List<PaperItem> roots = new ArrayList<PaperItem>();
        if (details == null) {
            return roots;
        }
        for (T t : details) {
            if (!(t instanceof PaperDetail)) {
                throw new IllegalAccessException("not a paper detail: " + t);
            }
            PaperItem item = new PaperItem((PaperDetail) t);
            byId.put(item.getId(), item);
        }
        for (PaperItem item : byId.values()) {
            String parentId = item.getDetail().getParentId();
            // A parent id that matches no item also makes the item a root.
            PaperItem parent = parentId == null || "0".equals(parentId) ? null : byId.get(parentId);
            if (parent == null) {
                // Only roots get the role-based expand state; nested nodes start collapsed.
                item.setExpand(role != 2);
                roots.add(item);
            } else {
                item.setParent(parent);
                parent.getChildren().add(item);
            }
        }
        List<PaperItem> sorted = new ArrayList<PaperItem>();
        // For details ordered Q1 (parent S), S (parent 0), Q2 (parent S), the roots are [S], S's
        // children are [Q1, Q2], and the result is S, Q1, Q2.
        for (PaperItem root : roots) {
            add(sorted, root);
        }
        return sorted;
    }

    /**
     * Preorder, so every section sits directly above its own questions in the list.
     */
    private static void add(List<PaperItem> out, PaperItem item) {
        out.add(item);
        for (PaperItem c : item.getChildren()) {
            add(out, c);
        }
    }

    /** The nodes whose ancestors are all expanded. */
    public static List<PaperItem> filterVisibleNodes(List<PaperItem> all) {
        List<PaperItem> visible = new ArrayList<PaperItem>();
        if (all == null) {
            return visible;
        }
        for (PaperItem item : all) {
            boolean shown = true;
            // Walks every ancestor, so a question under an expanded section inside a collapsed one
            // stays hidden; roots are always shown.
            for (PaperItem p = item.getParent(); p != null; p = p.getParent()) {
                if (!p.isExpand()) {
                    shown = false;
                    break;
                }
            }
            if (shown) {
                visible.add(item);
            }
        }
        return visible;
    }
}
