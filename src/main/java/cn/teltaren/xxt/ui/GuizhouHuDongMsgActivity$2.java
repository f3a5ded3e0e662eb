/*
 * Query task whose doTask runs initData3 and then posts message 1, so the handler reacts only
 * after that data step finishes.
 */
package cn.teltaren.xxt.ui;

import framework.task.QueryTask;

class GuizhouHuDongMsgActivity$2 extends QueryTask{
	final GuizhouHuDongMsgActivity activity;
	GuizhouHuDongMsgActivity$2(GuizhouHuDongMsgActivity guizhouhudongmsgactivity, String s) {
		super(s);
		activity = guizhouhudongmsgactivity;
	}

    @Override
    public void doTask(Object obj) {
        activity.initData3();
        activity.handler.sendEmptyMessage(1);
    }
}
