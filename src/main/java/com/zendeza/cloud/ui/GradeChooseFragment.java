/*
 * Lets the user pick a school stage and a grade on two linked wheels and hands the result to the
 * host activity, which is then asked to create or to join depending on its create mode. The stages
 * offered depend on the first number in the subject JSON from the host: 0, 4, 6 or unreadable JSON
 * give three stages, and any other value drops the first stage and leaves two. Scrolling the stage
 * wheel rebuilds the grade wheel for that stage, and the grade last picked in each stage is
 * remembered and restored. Confirm turns the wheel indexes into the stage and grade numbers sent
 * to the host.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelClickedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.zendeza.cloud.R;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.HeadView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <p/>
 * Fragment for choosing the user's grade
 */
public class GradeChooseFragment extends CloudFragment implements View.OnClickListener, HeadView.LeftViewClickListener {
    public static final String TAG = "GradeChooseFragment";

    /**
     * Labels of the stage wheel, one per row of gradeOptions.
     */
    private String[] stageNames;
    /**
     * Grade labels per stage. The row count, 3 or 2, also tells onClick which stage numbering to
     * use.
     */
    private String[][] gradeOptions;
    /**
     * Grade index last chosen in each stage, restored when that stage is shown again.
     */
    private int[] selectedGradeIndexes;
    /**
     * Stage whose grades the grade wheel shows, so a grade change is stored under it.
     */
    private int currentStageIndex;
    /**
     * True while the stage wheel scrolls; both changing listeners skip their work then.
     */
    private boolean ignoreStageChanges;

    private GradeCallback callback;

    private WheelVerticalView stageWheel;

    private WheelVerticalView gradeWheel;

    private TextView tipsView;

    public static GradeChooseFragment newInstance() {
        return new GradeChooseFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement GradeCallback, or else attaching throws.
        if (activity instanceof GradeCallback) {
            this.callback = (GradeCallback) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the " +
                    "GradeChooseFragment#Callback.");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm) {
            // Stage numbers count from 1 at the first of three stages, and with two stages the
            // first one shown is number 2. So index 1 with three stages gives 2, and index 0 with
            // two stages also gives 2.
            int stage = stageWheel.getCurrentItem()
                    + (gradeOptions.length == 3 ? 1 : 2);
            // Grade numbers count from 1 within the stage, so index 0 gives 1.
            int grade = gradeWheel.getCurrentItem() + 1;
            callback.setStage(stage);
            callback.setGrade(grade);
            // Create mode 1 asks the host to create; any other mode asks it to join.
            if (callback.getCreateMode() == 1) {
                callback.onCreateRequested(this);
            } else {
                callback.onJoinRequested(this);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_grade, container, false);
    }

    @Override
    public boolean onFragmentBackPressed() {
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();

    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        this.onFragmentBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // process different subject to different grade options.
        int stage = 0;
        String scooseSubjects = callback.getSubject();
        // Stage stays 0 when the string is not a JSON array, which leads to the three-stage
        // layout. optInt also gives 0 for an empty array or a first element that is not a number.
        try {
            JSONArray subjects = new JSONArray(scooseSubjects);
            stage = subjects.optInt(0);
        } catch (JSONException e) {
        }
        if (stage == 0 || stage == 4 || stage == 6) {
            gradeOptions = new String[][]{
                    getResources().getStringArray(R.array.primary_grade),
                    getResources().getStringArray(R.array.junior_grade),
                getResources().getStringArray(R.array.senior_grade)};
            stageNames = getResources().getStringArray(R.array.stages);
            selectedGradeIndexes = new int[]{2, 1, 1};// default grade index of each stage
        } else {
            gradeOptions = new String[][]{
                    getResources().getStringArray(R.array.junior_grade),
                    getResources().getStringArray(R.array.senior_grade)};
            stageNames = getResources().getStringArray(R.array.stages_no_primary);
            selectedGradeIndexes = new int[]{1, 1};// default grade index of each stage
        }


        HeadView headView = findView(R.id.head_view);
        headView.setLeftClickListener(this);

        TextView confirmView = findView(R.id.confirm);
        confirmView.setOnClickListener(this);

        stageWheel = findView(R.id.stage);
        stageWheel.setVisibleItems(3);
        AbstractWheelTextAdapter stageAdapter =
                new ArrayWheelAdapter<String>(getActivityContext(), stageNames);
        stageAdapter.setTextColor(getResources()
                .getColor(R.color.text_secondary));
        stageWheel.setViewAdapter(stageAdapter);

        gradeWheel = findView(R.id.grade);
        gradeWheel.setVisibleItems(6);

        // Outside a scroll, for example on a click, each stage change rebuilds the grade wheel at
        // once.
        stageWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (!ignoreStageChanges) {
                    updateGrades(newValue);
                }
            }
        });

        // During a scroll, stage changes are ignored, and the grade wheel is rebuilt once for the
        // stage the wheel stops on.
        stageWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                ignoreStageChanges = false;
                updateGrades(stageWheel.getCurrentItem());
            }

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                ignoreStageChanges = true;
            }
        });

        stageWheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex);
            }
        });

        // Records the chosen grade under the current stage; this is skipped while the stage wheel
        // is scrolling.
        gradeWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (!ignoreStageChanges) {
                    selectedGradeIndexes[currentStageIndex] = newValue;
                }
            }
        });

        gradeWheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex);
            }
        });

        // Opens on the second stage. The change reaches the changing listener above, which fills
        // the grade wheel, so the listeners must be added before this call.
        stageWheel.setCurrentItem(1);

        tipsView = (TextView) findView(R.id.tv_class_create_tips);

        // A nonzero role type is formatted into the tip text.
        int role_type = callback.getRoleType();
        if(role_type != 0){
           tipsView.setText(getString(R.string.class_create_max_tips, Integer.valueOf(role_type)));
        }
        //假期显示
        updateVacationTips();
    }

    /**
     * Runs after the role tip is set, so it decides the tip's final state. During summer vacation
     * it shows the vacation text in place of any other text; otherwise it hides the tip view.
     */
    private void updateVacationTips() {
        if(CloudUtils.isSummerVacation()){
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(getString(R.string.class_creat_join_sumer_vacation_tips));
        }else{
            tipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets currentStageIndex before the new adapter and item. The grade change fired by
     * setCurrentItem is then stored under the new stage, where it writes back the index already
     * remembered.
     */
    private void updateGrades(int stage) {
        currentStageIndex = stage;
        AbstractWheelTextAdapter gradeAdapter = new ArrayWheelAdapter<String>(getActivityContext(),
                gradeOptions[stage]);
        gradeAdapter.setTextColor(getResources().getColor(R.color.text_secondary));
        gradeWheel.setViewAdapter(gradeAdapter);
        gradeWheel.setCurrentItem(selectedGradeIndexes[stage]);
    }

    /**
     * Implemented by the host activity, which receives the chosen stage and grade and handles the
     * create or join request.
     */
    public interface GradeCallback {
        int getCreateMode();

        int getRoleType();

        void setStage(int stageIndex);

        void setGrade(int gradeIndex);

        void onJoinRequested(GradeChooseFragment f);

        void onCreateRequested(GradeChooseFragment f);

        String getSchoolId();

        String getSubject();
    }
}
