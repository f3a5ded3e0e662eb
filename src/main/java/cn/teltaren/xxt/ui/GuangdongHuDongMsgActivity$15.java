/*
 * Hides txt_notice_linear by setting its visibility to View.GONE (8). Since it changes a view, it
 * has to run on the UI thread.
 */
package cn.teltaren.xxt.ui;

class GuangdongHuDongMsgActivity$15 implements Runnable {
    final GuangdongHuDongMsgActivity activity;

    GuangdongHuDongMsgActivity$15(GuangdongHuDongMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.txt_notice_linear.setVisibility(8);
    }
}
