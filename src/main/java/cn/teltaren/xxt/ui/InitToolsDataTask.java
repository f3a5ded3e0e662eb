package cn.teltaren.xxt.ui;

import framework.task.QueryTask;

/**
 * 初始化工具数据的任务
 */
class InitToolsDataTask extends QueryTask{
	final GuizhouHuDongMsgActivity activity;
	
	InitToolsDataTask(GuizhouHuDongMsgActivity activity,String key){
		super(key);
		this.activity = activity;
	}

	@Override
	public void doTask(Object bean) {
		activity.initToolsDataGz();
		activity.handler.sendEmptyMessage(6);
	}
}
