/*
 * Fills one ListView with groups of school portals built in code, using SchoolPortalAdapter and
 * the school_item layout. Each group is a SchoolPortalsBean that holds an address label and a list
 * of SchoolPortalBean schools.
 */
package cn.teltaren.xxt.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.teltaren.xxt.R;
import cn.teltaren.xxt.adapter.SchoolPortalAdapter;
import cn.teltaren.xxt.bean.SchoolPortalBean;
import cn.teltaren.xxt.bean.SchoolPortalsBean;

import java.util.ArrayList;
import java.util.List;

public class SchoolPortalFragment extends Fragment{

	private ListView schoolList = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_school_portal, null);
		
		initView(v);
		return v;
	}

	private void initView(View v) {
		schoolList = (ListView)v.findViewById(R.id.lv_school_list);
		List<SchoolPortalsBean> portalListBeans = new ArrayList<SchoolPortalsBean>();
		//本地0
		SchoolPortalsBean portalsBean1 = new SchoolPortalsBean();
		portalsBean1.setAddr("本地0");
		List<SchoolPortalBean> beans = new ArrayList<SchoolPortalBean>();
		SchoolPortalBean bean = new SchoolPortalBean();
		bean.setSchoolName("福州实验学校1"); 
		bean.setSchoolAddr("福州路xxx号");
		// The same bean is added three times, so the three schools are one object and a change to
		// it shows in all of them.
		beans.add(bean);
		beans.add(bean);
		beans.add(bean); 
		portalsBean1.setList(beans);
		portalListBeans.add(portalsBean1);
		// In the same way, the outer list holds one group object three times, and all three groups
		// share the same inner list.
		portalListBeans.add(portalsBean1);
		portalListBeans.add(portalsBean1);
		schoolList.setAdapter(new SchoolPortalAdapter(getActivity(), R.layout.school_item, portalListBeans));
	}
}
