/*
 * Carries a cents-detail response: the current balance, the list of detail items and two int
 * values about the teacher's classes and the parent role, on top of the fields inherited from
 * BaseResponse.
 */
package cn.teltaren.xxt.bean.cents;

import cn.teltaren.xxt.bean.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class CentsDetailBeanList extends BaseResponse implements Serializable {
    /**
     * Kept constant so that serialized instances stay compatible while the class shape is
     * unchanged; the static getter at the end only returns this value.
     */
    private static final long serialVersionUID = 1L;

    public CentsDetailBeanList() {
        super();

    }

    private int centBalance;
    /**
     * Null until setItems is called, so readers must check it before iterating.
     */
    private ArrayList<CentsDetailBean> items;
    private int teacherHaveClasses;
    private int isOnlyOneParentRole;

    public int getCentBalance() {
        return centBalance;
    }

    public ArrayList<CentsDetailBean> getItems() {
        return items;
    }

    public int getTeacherHaveClasses() {
        return teacherHaveClasses;
    }

    public void setCentBalance(int centBalance) {
        this.centBalance = centBalance;
    }

    /**
     * Writes the inherited cmd field directly, which compiles only because cmd is visible to this
     * subclass.
     */
    @Override
    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setItems(ArrayList<CentsDetailBean> items) {
        this.items = items;
    }

    public void setTeacherHaveClasses(int teacherHaveClasses) {
        this.teacherHaveClasses = teacherHaveClasses;
    }

    public int getIsOnlyOneParentRole() {
        return isOnlyOneParentRole;
    }

    public void setIsOnlyOneParentRole(int isOnlyOneParentRole) {
        this.isOnlyOneParentRole = isOnlyOneParentRole;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
