package cn.teltaren.xxt.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;

import cn.teltaren.ssp.xxtUitl.comparator.MapComparator;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.adapter.GuangdongAppAdapter;
import cn.teltaren.xxt.listener.GdHuDongMsgToolsListener;
import cn.teltaren.xxt.view.PageControlView;

import msg.cn.qtone.xxt.R;

/**
 * 在主线程中处理Message
 */
class MsgHandler extends Handler{
	final GuizhouHuDongMsgActivity activity;
	MsgHandler(GuizhouHuDongMsgActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what==1){  //刷新数据
			activity.filtertemplist(activity.templist2);
			activity.upNewmsg();
			activity.templist.clear();
			activity.templist.addAll(activity.templist2);
			activity.newAdapter.setList(activity.templist);
			activity.newAdapter.notifyDataSetChanged();
		}else if(msg.what == 2){
			if(!activity.pkName.equals("cn.teltaren.xxt")){
				if(activity.pkName.equals("teltaren.xxt.gz")&&!activity.isFirst)
				activity.toolsAdapter.notifyDataSetChanged();
				else{
					activity.isFirst=false;
					activity.mScrollLayout.requestLayout();
					activity.lv.fullScroll(ScrollView.FOCUS_UP);
				}
			}else{
				activity.toolsAdapter.notifyDataSetChanged();
			}
		}else if(msg.what==3){
			activity.handler.post(new MsgHandlerPostRunnable(MsgHandler.this));
		}else if(msg.what==4){
			
		}else if(msg.what==6){
			GuizhouHuDongMsgActivity.MyThread myThread = activity.new MyThread();
			new Thread(myThread).start();
		}else if(msg.what==7){ //每页4个，分页显示工具
			MapComparator.InitUnRead(activity.mtoolbeanlist,activity.msgDBHelper);
			int totalScreens = (int)Math.ceil( activity.mtoolbeanlist.size() / 4.0f);
			activity.mScrollLayout.removeAllViews();
			activity.guangdongAppAdapterList.clear();
			for(int i = 0; i < totalScreens; i++) {
				GridView grid=new GridView(activity.mContext); 
				GuangdongAppAdapter guangdongAppAdapter = new GuangdongAppAdapter(activity.mContext, i, activity.mtoolbeanlist);
				activity.guangdongAppAdapterList.add(guangdongAppAdapter);
			    grid.setAdapter(guangdongAppAdapter);
			    grid.setNumColumns(4);
			    grid.setOnItemClickListener(new GdHuDongMsgToolsListener(activity.mContext, activity.role));
			    activity.mScrollLayout.addView(grid);
			}
			activity.pageControl = (PageControlView) activity.findViewById(R.id.pageControl);
			activity.pageControl.bindScrollViewGroup(activity.mScrollLayout);
			activity.dataLoad.bindScrollViewGroup(activity.mScrollLayout);
			activity.mScrollLayout.snapToScreen(0);
			activity.mScrollLayout.requestLayout();
			if(totalScreens==1){
				activity.pageControl.setVisibility(View.GONE);
			}else{
				activity.pageControl.setVisibility(View.VISIBLE);
			}
		}else if(msg.what==8){//刷新Adapter,关闭加载对话框
			activity.handler.sendEmptyMessage(1);
			for (GuangdongAppAdapter mGuangdongAppAdapter : activity.guangdongAppAdapterList) {
				mGuangdongAppAdapter.notifyDataSetChanged();
			}
			DialogUtil.closeProgressDialog();
		}
	}
}
