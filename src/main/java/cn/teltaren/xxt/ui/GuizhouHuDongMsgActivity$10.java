/*
 * Runnable that empties the activity's currentsendCPmsgandsmsbean collection, then posts message 1
 * so the handler reacts after the clear.
 */
package cn.teltaren.xxt.ui;

class GuizhouHuDongMsgActivity$10 implements Runnable{
	final GuizhouHuDongMsgActivity activity;
	GuizhouHuDongMsgActivity$10(GuizhouHuDongMsgActivity guizhouhudongmsgactivity) {
		super();
		activity = guizhouhudongmsgactivity;
	}

    public void run() {
        activity.currentsendCPmsgandsmsbean.clear();
        activity.handler.sendEmptyMessage(1);
    }
}
