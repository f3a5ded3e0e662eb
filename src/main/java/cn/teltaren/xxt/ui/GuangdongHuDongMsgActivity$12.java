/*
 * Orders SendGroupsMsgBean items by getDt in descending order, so larger dt values sort first.
 */
package cn.teltaren.xxt.ui;

import cn.teltaren.xxt.bean.SendGroupsMsgBean;

import java.util.Comparator;

class GuangdongHuDongMsgActivity$12 implements Comparator<SendGroupsMsgBean> {
    final GuangdongHuDongMsgActivity activity;

    GuangdongHuDongMsgActivity$12(GuangdongHuDongMsgActivity activity) {
        this.activity = activity;
    }

    // Newest first
    @Override
    public int compare(SendGroupsMsgBean first, SendGroupsMsgBean second) {
        // Plain comparisons instead of subtraction cannot overflow. Equal dt values return 0 and
        // keep their relative order in a stable sort.
        if (first.getDt() < second.getDt())
            return 1;
        if (first.getDt() > second.getDt())
            return -1;
        return 0;
    }
}
