/*
 * Shows a fixed list of textbook entries and reports the tapped entry to the host activity.
 * getData builds the entries locally when the view is created and wraps them in Grade objects, so
 * the GradeSectionAdapter used for grades can display them. A tap passes the entry name to
 * MaterialCallback.onMaterialSelected and then asks the host to return to the previous screen,
 * which the back row also does.
 */
package com.zendeza.cloud.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Grade;
import com.zendeza.cloud.ui.CloudFragment;
import com.zendeza.cloud.ui.adapters.GradeSectionAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseMaterialFragment extends CloudFragment implements View.OnClickListener {
    public static final String TAG = ChooseMaterialFragment.class.getSimpleName();

    private LinearLayout backLayout;
    private TextView titleView;
    private MaterialCallback callback;

    /**
     * Host contract, since onAttach throws IllegalArgumentException for any activity that does not
     * implement it.
     */
    public static interface MaterialCallback {
        public void returnToPrevious();
        public void onMaterialSelected(String name);
    }

    private ListView listView;
    private GradeSectionAdapter adapter;
    private List<Grade> materials;



    /**
     * Builds ten entries named "语文0" through "语文9"; only the name is set, as that is all the click
     * handler reads.
     */
    private void getData() {
        materials = new ArrayList<Grade>();
        for (int i=0;i<10;i++) {
            Grade grade = new Grade();
            grade.name = "语文" + i;
            materials.add(grade);
        }
    }

    public static ChooseMaterialFragment newInstance() {
        ChooseMaterialFragment fragment = new ChooseMaterialFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof MaterialCallback)) {
            throw new IllegalArgumentException("The container activity should implement the " + TAG + "#Callback.");
        }
        callback = (MaterialCallback) activity;
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            if (callback != null) {
                callback.returnToPrevious();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_material,container,false);
    }

    @Override
    public boolean onFragmentBackPressed() {
        // The result from super is discarded and the press is always reported as handled.
        super.onFragmentBackPressed();
        return true;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backLayout = (LinearLayout) findView(R.id.ll_back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findView(R.id.tv_title);
        titleView.setText("选择教材");

        listView = (ListView) findView(R.id.list_view);
        // Must run before the adapter is built, because both the adapter and the click listener
        // read materials.
        getData();
        adapter = new GradeSectionAdapter(getActivity(),materials);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    // The name is reported before navigation, so the host has the selection when
                    // it returns.
                    callback.onMaterialSelected(materials.get(position).name);
                    callback.returnToPrevious();
                }
            }
        });
    }
}
