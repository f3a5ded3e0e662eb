/*
 * Shows a teacher how one homework was completed. Once the view is built, it asks the server for
 * the completion situation of the bound homework. onGetResult turns the three returned id lists
 * (finished, not finished, not fed back) into contacts from the local contacts database. initData
 * then draws a doughnut chart of the three groups, fills one grid of names per group and writes a
 * note with the class total, and each group's grid can be shown or hidden with its check box. The
 * bean must be present by the time onCreateView runs, because the request reads its id.
 */
package cn.teltaren.xxt.teacher.ui.report.fragment_gz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.bean.homework.HomeworkFinishBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.teacher.adapter.ReportGridViewAdapter;
import cn.teltaren.xxt.teacher.ui.report.doughnutchart.BudgetDoughnutChart;
import cn.teltaren.xxt.teacher.ui.report.doughnutchart.IDemoChart;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.view.NoScrollGridView;

import hw.cn.teltaren.xxt.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 作业完成情况
 */

@SuppressLint("ValidFragment")
public class HomeworkFinishFragment extends XXTBaseFragment implements View.OnClickListener,IApiCallBack{
	/**
	 * Taken from the hosting activity in onCreateView; initData uses it for the chart view and the
	 * three grid adapters.
	 */
	private Context context = null;

	/**
	 * One grid per group, paired in initData as finished with list1, not finished with list2 and
	 * not fed back with list3.
	 */
	NoScrollGridView finishGv, noFinishGv, noFeekGv;

	/**
	 * Builds the doughnut chart view from labels, values and colours; each initData call appends
	 * the view it returns to chartLayout.
	 */
	private IDemoChart mChart = new BudgetDoughnutChart();
	LinearLayout chartLayout;
	private TextView acountTv;
	private CheckBox finishCheck,noFinishCheck,noFeedbackCheck;
	/**
	 * Set by the one-argument constructor and kept across a system re-creation of the fragment,
	 * which goes through the no-argument constructor; finishHomework reads bean.getId().
	 */
	private HomeworkBean bean;
	
	public HomeworkFinishFragment() {
		super();
	}
	/**
	 * The report is bound through this constructor rather than arguments; a system re-creation of
	 * the fragment goes through the empty constructor and takes the bean from the saved state.
	 */
	public HomeworkFinishFragment(HomeworkBean bean) {
		this.bean = bean;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved bean is used only when none came through the constructor, so a bean passed in
		// directly takes precedence.
		if (bean == null && savedInstanceState != null) {
			bean = (HomeworkBean) savedInstanceState.getSerializable("bean");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Storing the bean lets onCreate restore it when the fragment is re-created through the
		// empty constructor.
		outState.putSerializable("bean", bean);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.report_finish_fragment, null);
		context = this.getActivity();
		initView(view);
		initListener();
		// The request is sent on every view creation, so coming back to this fragment reloads the
		// report; the answer arrives in onGetResult because this fragment is passed as the
		// callback.
		finishHomework();
		return view;
	}	
	private void initListener() {
		
	}
	private void finishHomework() {
		// onGetResult closes this dialog whatever the result; making it cancelable lets the user
		// dismiss it while waiting.
		DialogUtil.showProgressDialog(getActivity(), "正在加载数据，请稍候...");
		DialogUtil.setDialogCancelable(true);
		// Reads bean.getId() directly, so bean must be non-null here.
		HomeWorkRequestApi.getInstance().HomeworkCompleteSituation(getActivity(),bean.getId(),this);
	}
	
	private void initView(View view) {

		chartLayout = (LinearLayout) view.findViewById(R.id.ll_chart_view);

		finishGv = (NoScrollGridView) view.findViewById(R.id.rv_yes_finish);
		noFinishGv = (NoScrollGridView) view.findViewById(R.id.rv_no_access);
		noFeekGv = (NoScrollGridView) view.findViewById(R.id.rv_no_feek);

		acountTv = (TextView) view.findViewById(R.id.tv_account);

		finishCheck = (CheckBox) view.findViewById(R.id.cb_finish_a);
		noFinishCheck = (CheckBox) view.findViewById(R.id.cb_finish_b);
		noFeedbackCheck = (CheckBox) view.findViewById(R.id.cb_finish_c);
				
		// Each box toggles only its own grid; GONE rather than INVISIBLE means a hidden grid takes
		// no room in the layout.
		finishCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					finishGv.setVisibility(View.VISIBLE);
				}else{
					finishGv.setVisibility(View.GONE);
				}
			}
		});
		
		noFinishCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					noFinishGv.setVisibility(View.VISIBLE);
				}else{
					noFinishGv.setVisibility(View.GONE);
				}
			}
		});
		noFeedbackCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					noFeekGv.setVisibility(View.VISIBLE);
				}else{
					noFeekGv.setVisibility(View.GONE);
				}
			}
		});
		
	}

	/**
	 * Takes the finished, not-finished and not-fed-back contact lists, in that parameter order,
	 * and is only called from onGetResult when at least one list is non-empty.
	 */
	private void initData(List<ContactsInformation> list1,List<ContactsInformation> list2,List<ContactsInformation> list3) {

		// 表格及数据准备
		List<double[]> values = new ArrayList<double[]>();
		// The chart's slice order is not fed back, finished, not finished; the labels and colours
		// below must follow the same order.
		values.add(new double[] {list3.size(),list1.size(),list2.size()});

		List<String[]> labels = new ArrayList<String[]>();
		DecimalFormat    df   = new DecimalFormat("#");
		// The total is never zero here because the caller requires at least one contact. With 2
		// not fed back, 5 finished and 3 not finished, the total is 10, giving 20%, 50% and 30%.
		double totle = list3.size() + list1.size() + list2.size();
		double per1 =  list3.size() / totle * 100;
		double per2 =  list1.size()  / totle * 100;
		double per3 =  list2.size() / totle * 100;
		// The "#" pattern prints whole numbers using DecimalFormat's default half-even rounding,
		// so 33.33 shows as 33 and 12.5 as 12; the three shown percents need not add to 100.
		labels.add(new String[] {"未反馈"+list3.size()+"人占" + df.format(per1) + "%",
				"已完成"+list1.size()+"人占" + df.format(per2) + "%",
				"做不完"+list2.size()+"人占" + df.format(per3) + "%" });

		// Colours pair with the slices in the same order: not fed back, finished, not finished.
		int[] color = new int[] { Color.parseColor("#00A6AE"),
				Color.parseColor("#FFB901"), Color.parseColor("#FE962F") };

		// 调用复用的饼图的封装类（即，获取饼图视图）
		View mview = mChart.executeView(context, labels, values, color);
		// The chart is added rather than replacing earlier content, so chartLayout holds one chart
		// per successful result.
		chartLayout.addView(mview);
		
		// 显示三个GridView数据
		ReportGridViewAdapter adapter = new ReportGridViewAdapter(context,
				R.layout.report_persons_item, list1);
		finishGv.setAdapter(adapter);
		
		ReportGridViewAdapter adapter2 = new ReportGridViewAdapter(context,
				R.layout.report_persons_item, list2);
		noFinishGv.setAdapter(adapter2);
		
		ReportGridViewAdapter adapter3 = new ReportGridViewAdapter(context,
				R.layout.report_persons_item, list3);
		noFeekGv.setAdapter(adapter3);
		
	
		// The class total counts only the ids that matched a local contact, not every id the
		// server sent.
		acountTv.setText("注："+"\r\n1、全班"+df.format(totle)+"参与统计"+"\r\n"+"2、未反馈人数包含未安装APP的家长，这些家长的孩子可能已经完成作业但未通过APP进行反馈。");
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
	public void onGetResult(String tag, String data, JSONObject resultSet,
			int state) {
		// The dialog is closed before the activity check, so it is not left open when the fragment
		// has already been detached.
		DialogUtil.closeProgressDialog();
		// A detached fragment has no activity for toasts or the database helper, so the result is
		// dropped.
		if (getActivity() == null) {
			return;
		}
		// A state of 1 or a missing JSON object is treated as a network failure.
		if(state == 1 || null == resultSet) {
			Toast.makeText(getActivity(), "网络链接出错", Toast.LENGTH_SHORT).show();
		} else {
			HomeworkFinishBean bean = JsonUtil.parseObject(resultSet.toString(),
					HomeworkFinishBean.class);
			String items1 = bean.getFinishedItems();//已完成
			String items2 = bean.getNotFinishedItems();//未完成
			String items3 = bean.getNotFeedbackedItems();//未反馈
			// All three id strings empty means the class has no parents to count, and nothing is
			// drawn.
			if(StringUtil.isEmpty(items1) && StringUtil.isEmpty(items2) && StringUtil.isEmpty(items3)){
				ToastUtil.showToast(getActivity(), "该班级没有家长，无法统计作业报告!");
			} else {
				// A null id string is treated as a list with no ids.
				String[] ids1 = items1 == null ? new String[0] : items1.split(",");
				String[] ids2 = items2 == null ? new String[0] : items2.split(",");
				String[] ids3 = items3 == null ? new String[0] : items3.split(",");
				
				// An empty but non-null string still splits into one empty id, so "" yields ids of
				// length 1.
				List<ContactsInformation> list1 = new ArrayList<ContactsInformation>();
				List<ContactsInformation> list2 = new ArrayList<ContactsInformation>();
				List<ContactsInformation> list3 = new ArrayList<ContactsInformation>();
				try {
					ContactsDBHelper contactsDBHelper = ContactsDBHelper.getInstance(getActivity());
					// For each id, only the first contact the database returns is kept, so each id
					// adds at most one person.
					for (String id : ids1) {
						ArrayList<ContactsInformation> organizationList = contactsDBHelper.queryInfromationFromstud(id);
						if (organizationList != null && organizationList.size() > 0){
							list1.add(organizationList.get(0));
						}
					}
					for (String id : ids2) {
						ArrayList<ContactsInformation> organizationList = contactsDBHelper.queryInfromationFromstud(id);
						if (organizationList != null && organizationList.size() > 0){
							list2.add(organizationList.get(0));
						}
					}
					for (String id : ids3) {
						ArrayList<ContactsInformation> organizationList = contactsDBHelper.queryInfromationFromstud(id);
						if (organizationList != null && organizationList.size() > 0){
							list3.add(organizationList.get(0));
						}
					}
					// If ids were received but none matched a local contact (for example 3 ids and
					// 0 contacts), the teacher is asked to load the contacts, and no chart is
					// drawn.
					if(ids1.length+ids2.length+ids3.length != 0 && list1.size()+list2.size()+list3.size() <= 0){
						ToastUtil.showToast(getActivity(), "请加载通讯录");
					} else if (list1.size()+list2.size()+list3.size() > 0) {
						initData(list1,list2,list3);
					} 
				} catch (Exception e) {
					// Any failure in the lookups or in initData is only printed; whatever was
					// partly built stays as it is.
					e.printStackTrace();
				}
			}
		}
	}

}
