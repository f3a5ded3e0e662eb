package cn.teltaren.xxt.ui;

import cn.teltaren.xxt.bean.SendGroupsMsgBean;

import java.util.Comparator;

/**
 * 群发消息时间比较器
 */
class SendGroupsMsgDateComparator implements Comparator<SendGroupsMsgBean> {
	final GuizhouHuDongMsgActivity activity;
	SendGroupsMsgDateComparator(GuizhouHuDongMsgActivity activity){
		this.activity = activity;
	}

	@Override
	public int compare(SendGroupsMsgBean sbean1, SendGroupsMsgBean sbean2) {
		int returnint;
		if (sbean1.getDt() < sbean2.getDt()) {
			returnint = 1;
		} else if (sbean1.getDt() > sbean2.getDt()) {
			returnint = -1;
		} else {
			returnint = 0;
		}
		return returnint;
	}
}
