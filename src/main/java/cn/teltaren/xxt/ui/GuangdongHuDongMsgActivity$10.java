/*
 * Reloads the activity's message lists from msgDBHelper when run as a query task. It then hides
 * messages, recomputes unread counts for mtoolbeanlist and signals the activity's handler. Every
 * result is written straight into fields of the activity, which its list click handlers read by
 * position.
 */
package cn.teltaren.xxt.ui;

import cn.teltaren.ssp.xxtUitl.comparator.MapComparator;

import framework.task.QueryTask;

class GuangdongHuDongMsgActivity$10 extends QueryTask {
    final GuangdongHuDongMsgActivity activity;

    GuangdongHuDongMsgActivity$10(GuangdongHuDongMsgActivity activity, String taskName) {
        super(taskName);
        this.activity = activity;
    }

    @Override
    public void doTask(Object param) {
        // User type 1 loads the teacher query and types 2 or 3 the parent query. Any other type
        // leaves currentsendmsgandsmsbean as it was.
        if (this.activity.role.getUserType() == 1)
            this.activity.currentsendmsgandsmsbean = this.activity.msgDBHelper.QueryGuangdongMsgListForTeacher();
        else if ((this.activity.role.getUserType() == 2) || (this.activity.role.getUserType() == 3))
            this.activity.currentsendmsgandsmsbean = this.activity.msgDBHelper.QueryGuangdongMsgListForParent();
        this.activity.currentsendCPmsgandsmsbean = this.activity.msgDBHelper.QueryGuangdongCPMsgList();
        this.activity.classgroupsendmsgandsmsbean = this.activity.msgDBHelper.QueryGuangdongMsgListForClassGroup();
        this.activity.toolsmsgsendmsgandsmsbean = this.activity.msgDBHelper.QueryGuangdongUnreadForToolsList();
        this.activity.HideMsg();
        MapComparator.InitUnRead(this.activity.mtoolbeanlist, this.activity.msgDBHelper);
        // Sent last, so the handler sees every list already loaded.
        this.activity.handler.sendEmptyMessage(6);
    }
}
