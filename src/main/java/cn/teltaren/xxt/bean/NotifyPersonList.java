/*
 * Wraps a list of NotifyPersonBean entries together with a separate count. The count is set on its
 * own and never taken from the list's size, so the two can disagree.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @title 家长通知参数列表包装类
 */

public class NotifyPersonList  extends BaseResponse implements Serializable{
    private static final long serialVersionUID = 1L;

    private ArrayList<NotifyPersonBean> items;

    private int count;

    public ArrayList<NotifyPersonBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<NotifyPersonBean> items) {
        this.items = items;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        // Prints count before items. The items part comes from ArrayList.toString, which calls
        // each element's toString, and a null list prints as null.
        return "NotifyPersonList{" +
                "count=" + count +
                ", items=" + items +
                '}';
    }
}
