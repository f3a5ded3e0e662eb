package cn.teltaren.xxt.ui;

import cn.teltaren.ssp.xxtUitl.comparator.MapComparator;

import framework.task.QueryTask;

class QueryCPMsgTask extends QueryTask {
	final GuizhouHuDongMsgActivity activity;
	
	QueryCPMsgTask(GuizhouHuDongMsgActivity activity,String key){
		super(key);
		this.activity = activity;
	}

	@Override
	public void doTask(Object bean) {
		activity.currentsendCPmsgandsmsbean = activity.msgDBHelper.QueryGuangdongCPMsgList();
		MapComparator.InitUnRead(activity.mtoolbeanlist,activity.msgDBHelper);
		activity.handler.sendEmptyMessage(8);
	}
 }
