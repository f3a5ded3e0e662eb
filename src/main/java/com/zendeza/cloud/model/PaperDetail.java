/*
 * Holds one node of a paper tree. The id, title and parent id are fixed at construction, while
 * point and type have setters. A node links to its parent only through the parentId string; no
 * child list is kept.
 */
package com.zendeza.cloud.model;

/** One node of a paper's structure: a section (parentId "0") or a question under it. */
public class PaperDetail {

    private String _id;
    private String title;
    private String parentId;
    private int point;
    private int type;

    public PaperDetail(String id, String title, String parentId, int point, int type) {
        this._id = id;
        this.title = title;
        this.parentId = parentId;
        this.point = point;
        this.type = type;
    }

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getParentId() {
        return parentId;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
