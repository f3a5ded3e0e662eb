/*
 * Runnable that hides both the text notice row and the image notice frame by setting them GONE,
 * which frees their layout space.
 */
package cn.teltaren.xxt.ui;

import android.view.View;

class GuizhouHuDongMsgActivity$12 implements Runnable{
	final GuizhouHuDongMsgActivity activity;
	GuizhouHuDongMsgActivity$12(GuizhouHuDongMsgActivity guizhouhudongmsgactivity) {
		super();
		activity = guizhouhudongmsgactivity;
	}

    public void run() {
        activity.txt_notice_linear.setVisibility(View.GONE);
        activity.img_notice_framelayout.setVisibility(View.GONE);
    }
}
