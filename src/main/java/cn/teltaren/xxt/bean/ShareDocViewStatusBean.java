/*
 * A Serializable bean holding one class's counts, with the class identified by an int id and a
 * name. Every setter stores its value unchanged, and nothing ties the three counts to each other.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

/**
 * @title 共享课件  发送课件后班级数量统计（包括已阅读人数，未阅读人数，下载数量）
 */
public class ShareDocViewStatusBean implements Serializable {

    /**
     * A fixed explicit version id keeps stored serialized objects readable while the field layout
     * stays compatible. Changing it makes earlier serialized instances fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -4929022471205572424L;
    
    private int classId;

    private String className;

    private int downloadCount;

    private int notViewCount;

    private int viewCount;

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public int getNotViewCount() {
        return notViewCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setNotViewCount(int notViewCount) {
        this.notViewCount = notViewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

}
