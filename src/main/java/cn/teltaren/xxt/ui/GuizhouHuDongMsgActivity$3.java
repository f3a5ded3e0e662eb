package cn.teltaren.xxt.ui;

import android.widget.ScrollView;

import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;

class GuizhouHuDongMsgActivity$3
		implements PullToRefreshBase.OnRefreshListener<ScrollView>{

    final GuizhouHuDongMsgActivity activity;

    GuizhouHuDongMsgActivity$3(GuizhouHuDongMsgActivity guizhouhudongmsgactivity) {
        super();
        activity = guizhouhudongmsgactivity;
    }

    @Override
    public void onRefresh(
            PullToRefreshBase<ScrollView> refreshView) {
        // Only a logged-in user other than id 112, on the package cn.teltaren.xxt.guangdong, triggers
        // message 5; everyone else just gets the refresh closed.
        if (activity.role != null && activity.role.getUserId() != 112) {
            // 刷新
            if (activity.pkName.equals("cn.teltaren.xxt.guangdong")) {
                activity.handler.sendEmptyMessage(5);
            }
        }
        // 停止刷新
        activity.pullListView.onRefreshComplete();
        activity.updateAd();
    }
	
	


}
