/*
 * Shows the homework's time and difficulty report as a list. After building its view, the fragment
 * requests the report data for the bound homework, and onGetResult hands the returned items to
 * ReportFinishAdapter, which draws one row per item. Nothing is requested when no bean was passed
 * in or restored.
 */
package cn.teltaren.xxt.teacher.ui.report.fragment_gz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.bean.homework.HomeworkTimeAndEasyBean;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.ui.XXTBaseFragment;

import hw.cn.teltaren.xxt.R;

import org.json.JSONObject;

/**
 * 作业时间及难易
 */
@SuppressLint("ValidFragment")
public class HomeworkFinishTimeFragment extends XXTBaseFragment implements View.OnClickListener,IApiCallBack{
	private Context context;
	private ListView reportLv;
	
	/**
	 * Passed through the constructor or restored in onCreate; homeworkTime reads its id.
	 */
	private HomeworkBean bean;
	
	public HomeworkFinishTimeFragment() {
		super();
	}
	public HomeworkFinishTimeFragment(HomeworkBean bean) {
		this.bean = bean;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to the saved bean only when the constructor supplied none.
		if (bean == null && savedInstanceState != null) {
			bean = (HomeworkBean) savedInstanceState.getSerializable("bean");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreate can restore it after re-creation through the empty constructor.
		outState.putSerializable("bean", bean);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.report_finish_time_fragment, null);
		context = this.getActivity();
		initView(view);
		initListener();
		// Sent on every view creation; the reply comes back to onGetResult on this fragment.
		homeworkTime();
		return view;
	}	
	private void initListener() {
		
	}
	private void homeworkTime() {
		// Without a bean, no dialog is shown and no request is made, so the list stays empty.
		if(bean!=null){
			DialogUtil.showProgressDialog(getActivity(), "加载数据中，请稍候...");
			DialogUtil.setDialogCancelable(true);
			// The same report call is given the fixed value 1 for this fragment.
			HomeWorkRequestApi.getInstance().HomeworkReportData(getActivity(), bean.getId(),1, this);
		}
		
	}
	
	private void initData(HomeworkTimeAndEasyBean bean) {
		reportLv.setAdapter(new ReportFinishAdapter(context, R.layout.report_item, bean.getItems()));
	}
	
	private void initView(View view) {
		reportLv = (ListView) view.findViewById(R.id.lv_report);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}
	@Override
	public void onGetResult(String tag, String data, JSONObject resultSet, int state) {
		// The dialog is closed before the detach check so it cannot stay open.
		DialogUtil.closeProgressDialog();
		if (getActivity() == null) {
			return;
		}
		// A state of 1 or a missing JSON object is reported as a network error.
		if(state == 1 || null == resultSet) {
			Toast.makeText(getActivity(), "网络链接出错", Toast.LENGTH_SHORT).show();
		} else {
			HomeworkTimeAndEasyBean bean = JsonUtil.parseObject(resultSet.toString(),
					HomeworkTimeAndEasyBean.class);
			// A null bean or an empty item list leaves the list empty, without a message.
			if(bean != null && bean.getItems() != null && bean.getItems().size() > 0) {
				initData(bean);
			}
		}
	}

}
