/*
 * Lists the grades of one school stage as tappable rows. Tapping a row opens
 * PaperGradeScreeningActivity with that grade and the subject as extras. The stage and subject
 * come from the arguments set by newInstance and are read in onViewCreated before the rows are
 * built.
 */
package com.zendeza.cloud.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.ui.BaseFragment;
import com.zendeza.cloud.ui.activity.PaperGradeScreeningActivity;
import com.zendeza.cloud.util.ExamTextUtils;

public class SegmentFragment extends BaseFragment {
	public static final String TAG = SegmentFragment.class.getSimpleName();
	
	/**
	 * Grade codes are passed to ExamTextUtils for display names and sent unchanged as the grade
	 * extra.
	 */
	public static final String[] PRIMARY_GRADES = {"3","4","5","6"};
	public static final String[] JUNIOR_GRADES = {"7","8","9"};
	public static final String[] SENIOR_GRADES = {"10","11","12"};
	/**
	 * Indexed by the TYPE constants, so type 1 gives grades 7 to 9. Any other value makes initView
	 * throw ArrayIndexOutOfBoundsException.
	 */
	private static final String[][] GRADE_GROUPS = {
			PRIMARY_GRADES,
			JUNIOR_GRADES,
			SENIOR_GRADES
	};
	
	public static final int TYPE_PRIMARY = 0;
	public static final int TYPE_JUNIOR = 1;
	public static final int TYPE_SENIOR = 2;
    public ViewGroup container;

    private String subject;
    private int type;
	/**
	 * The click listener reads the subject field when tapped, not when the row is created.
	 */
	private View createGradeItem(final String grade){
    	String gradeName = ExamTextUtils.getGradeName(getActivityContext(), grade);
    	
    	View root = LayoutInflater.from(getActivity()).inflate(R.layout.segment_item_layout, null, false);
    	((TextView) root.findViewById(R.id.tvGradeName)).setText(gradeName);
    	
    	root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PaperGradeScreeningActivity.class);
				intent.putExtra("args-paper-grade", grade);
				intent.putExtra("args-paper-subject", subject);
				startActivity(intent);
			}
		});
    	return root;
	}
	
	/**
	 * Appends one row per grade of the current type, without clearing the container first.
	 */
	private void initView(){
		for (int i = 0; i < GRADE_GROUPS[type].length; i++) {
			View root = createGradeItem(GRADE_GROUPS[type][i]);
			container.addView(root);
		}
		
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_segment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        container = (ViewGroup) findView(R.id.container);
        // A missing type defaults to 0, the primary grades. getArguments must be non-null, which
        // newInstance ensures.
        type = getArguments().getInt("type", 0);
        subject = getArguments().getString("subject");
        
    	initView();
    	
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Stores type and subject in the arguments bundle, which the framework keeps across
     * re-creation, instead of in fields.
     */
    public static SegmentFragment newInstance(int type, String subject) {
    	SegmentFragment fragment = new SegmentFragment();
    	Bundle args = new Bundle();
    	args.putInt("type", type);
    	args.putString("subject", subject);
        fragment.setArguments(args);
        return fragment;
    }
}
