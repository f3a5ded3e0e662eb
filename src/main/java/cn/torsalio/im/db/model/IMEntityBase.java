/*
 * Gives every subclass a long id field with a getter and setter, mapped to a database column by
 * the xUtils annotation.
 */
package cn.torsalio.im.db.model;

import com.lidroid.xutils.db.annotation.Column;

/**
 * Base of the SDK's stored entities: the row id, the key column "_id" (IMDAOConstants).
 */
public abstract class IMEntityBase {

    @Column(column = "_id")
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
