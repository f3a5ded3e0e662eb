/*
 * Banner click listener that looks up the ad at the clicked index in dataList2 and opens it by
 * passing its URL, image, id and title to gotoWebView.
 */
package cn.teltaren.xxt.ui;

import cn.teltaren.xxt.bean.GuangGaoBean;

import com.gc.flashview.listener.FlashViewListener;

class GuizhouHuDongMsgActivity$11 implements FlashViewListener{
	final GuizhouHuDongMsgActivity activity;
	GuizhouHuDongMsgActivity$11(GuizhouHuDongMsgActivity guizhouhudongmsgactivity) {
		super();
		activity = guizhouhudongmsgactivity;
	}

	@Override
	public void onClick(int index) {
		// index must be a valid position in dataList2, and the numeric id is turned into a string
		// for gotoWebView.
		String url = ((GuangGaoBean) activity.dataList2.get(index)).getAdUrl();
		String imgUrl = ((GuangGaoBean) activity.dataList2.get(index)).getAdImage();
		String title=((GuangGaoBean) activity.dataList2.get(index)).getTitle();
		String id=String.valueOf(((GuangGaoBean) activity.dataList2.get(index)).getId());
		activity.gotoWebView(url, imgUrl, id, title);
	}

}
