/*
 * ORMLite row for table "foundcplist" that extends BaseResponse and carries the advertisements and
 * FoundCpBean entries for a region.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 根据地区ID，获取发现的应用和广告列表
 */
@DatabaseTable(tableName = "foundcplist")
public class FoundCpAndAdsList extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the database when the row is inserted.
     */
    @DatabaseField(generatedId = true)
    private int id;

    private Collection<FoundAdsBean> advertisements;

    /**
     * Declared as the concrete ArrayList type, while advertisements uses Collection, so callers
     * must pass an ArrayList to setItems.
     */
    private ArrayList<FoundCpBean> items;

    public Collection<FoundAdsBean> getAdvertisements() {
        return advertisements;
    }

    public int getId() {
        return id;
    }

    public ArrayList<FoundCpBean> getItems() {
        return items;
    }

    public void setAdvertisements(Collection<FoundAdsBean> advertisements) {
        this.advertisements = advertisements;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItems(ArrayList<FoundCpBean> items) {
        this.items = items;
    }
}
