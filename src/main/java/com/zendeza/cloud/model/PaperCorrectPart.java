/*
 * Describes one part of a paper under correction: a title, an int type, an AnswerCardAdapter whose
 * items the part reports, and how many items are still uncorrected and where the first one sits.
 * getReports and isAllCorrected both read those items through the adapter.
 */
package com.zendeza.cloud.model;

import com.zendeza.cloud.ui.adapters.AnswerCardAdapter;

import java.io.Serializable;
import java.util.List;

public class PaperCorrectPart implements Serializable {
    public AnswerCardAdapter adapter;

    public int firstUnCorrectIndex = -1;
    public String title;

    public int type;
    public int unCorrectedCount = 0;

    public AnswerCardAdapter getAdapter() {
        return this.adapter;
    }

    public int getFirstUnCorrectIndex() {
        return this.firstUnCorrectIndex;
    }

    /**
     * Returns null rather than an empty list while no adapter is set.
     */
    public List<AnswerCardAdapter.AnswerItem> getReports() {
        if (this.adapter != null) {
            return this.adapter.getItems();
        }
        return null;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    public int getUnCorrectedCount() {
        return this.unCorrectedCount;
    }

    /**
     * Type 1 or 3 counts as done at once. Other types are done when there are no items or the
     * count is 0 or less, so type 2 with five items and a count of 2 gives false.
     */
    public boolean isAllCorrected() {
        List<AnswerCardAdapter.AnswerItem> reports = getReports();
        boolean isSubject = this.type == 1 || this.type == 3;
        return isSubject || reports == null || reports.size() == 0 || this.unCorrectedCount <= 0;
    }

    public void setAdapter(AnswerCardAdapter adapter) {
        this.adapter = adapter;
    }

    public void setFirstUnCorrectIndex(int firstUnCorrectIndex) {
        this.firstUnCorrectIndex = firstUnCorrectIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnCorrectedCount(int unCorrectedCount) {
        this.unCorrectedCount = unCorrectedCount;
    }
}
