/*
 * Fragment that shows parents who have signed a homework as a grid, with a count label. The
 * contacts arrive through the constructor. onCreateView inflates the layout and has initview find
 * the label and grid; initData then binds a ReportGridViewAdapter over the list and formats the
 * count into a string resource.
 */
package cn.teltaren.xxt.teacher.ui.check.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.teacher.adapter.ReportGridViewAdapter;
import cn.teltaren.xxt.ui.XXTBaseFragment;

import hw.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class HomeWorkCheckDetailsOverSignatureFragment extends XXTBaseFragment {

	private Context context = null;
	private long homeworkId = 0;
	private TextView number;
	private GridView gridview;
	/**
	 * Starts as an empty list, so the no-argument constructor still gives an empty grid and a
	 * count of zero.
	 */
	private List<ContactsInformation> readContactsInformation = new ArrayList<ContactsInformation>();

	public HomeWorkCheckDetailsOverSignatureFragment(){

	}

	public HomeWorkCheckDetailsOverSignatureFragment(List<ContactsInformation> readContactsInformation){
		this.readContactsInformation = readContactsInformation;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.over_signature_fragment, null);
		context = view.getContext();
		initview(view);
		// initData uses the context and views set just before, so it must run after initview.
		initData();
		return view;
	}

	private void initview(View view){
		number = (TextView)view.findViewById(R.id.over_signature_fragment_number);
		gridview = (GridView)view.findViewById(R.id.over_signature_fragment_gridview);
		// Item clicks are accepted but do nothing.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	private void initData(){
		
		ReportGridViewAdapter reportGridViewAdapter = new ReportGridViewAdapter(context, R.layout.report_persons_item, readContactsInformation);
		gridview.setAdapter(reportGridViewAdapter);
		
		String persons = getResources().getString(R.string.over_signatare_fragment_number);
		// The resource is a format pattern whose placeholder receives the list size, for example 0
		// when no contacts were given.
		String content = String.format(persons, readContactsInformation.size());
		number.setText(content);
	
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	
	}
}
