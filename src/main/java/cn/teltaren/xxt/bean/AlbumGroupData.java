/*
 * Serializable holder for one album group: a type string, its child entries and a separate count.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class AlbumGroupData  implements Serializable{

    private   String  ablumType;
    private   List<AlbumChildData> childDatas;
    /**
     * Set on its own; nothing here keeps it equal to childDatas.size().
     */
    private int count;

    public String getAblumType() {
        return ablumType;
    }

    public void setAblumType(String ablumType) {
        this.ablumType = ablumType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<AlbumChildData> getChildDatas() {
        return childDatas;
    }

    public void setChildDatas(List<AlbumChildData> childDatas) {
        this.childDatas = childDatas;
    }
}
