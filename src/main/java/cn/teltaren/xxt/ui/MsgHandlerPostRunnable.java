package cn.teltaren.xxt.ui;

class MsgHandlerPostRunnable implements Runnable{
	final MsgHandler msgHandler;
	MsgHandlerPostRunnable(MsgHandler msgHandler){
		this.msgHandler = msgHandler;
	}

	@Override
	public void run() {
		msgHandler.activity.handler.sendEmptyMessage(1);
	}
}
