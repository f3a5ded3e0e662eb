package cn.teltaren.xxt.ui;

import cn.teltaren.xxt.view.XxtScrollLayout;

class DataLoadingScreenListener implements XxtScrollLayout.OnScreenChangeListenerDataLoad{
	final GuizhouHuDongMsgActivity.DataLoading dataLoading;
	DataLoadingScreenListener(GuizhouHuDongMsgActivity.DataLoading dataLoading){
		this.dataLoading=dataLoading;
	}

	@Override
	public void onScreenChange(int currentIndex) {
	}
}
