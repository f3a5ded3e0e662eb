/*
 * Timer task that posts empty message 5 to the activity's handler on each run, so the handler does
 * the work.
 */
package cn.teltaren.xxt.ui;

import java.util.TimerTask;

class GuizhouHuDongMsgActivity$1 extends TimerTask{
	final GuizhouHuDongMsgActivity activity;
	GuizhouHuDongMsgActivity$1(GuizhouHuDongMsgActivity guizhouhudongmsgactivity) {
		super();
		activity = guizhouhudongmsgactivity;
	}

    public void run() {
        activity.handler.sendEmptyMessage(5);
    }
}
