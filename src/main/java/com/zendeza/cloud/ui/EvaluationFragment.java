/*
 * Hosts three evaluation tabs in a ViewPager under a header view, and serves as the callback host
 * that its tab fragments reach as their parent fragment, giving them the user and the evaluation
 * entity one of them selected. The containing activity must implement Callback, and onAttach takes
 * the user from it, so getCloudUserId works only after attach. onViewCreated builds the header,
 * the titles, the adapter and the indicator, and opens the tab named by the activity intent.
 * onFragmentResume then moves to the tab stored in preferences under POSITION_KEY. When
 * setShowBack(true) was called, it also turns the header's left button into a plain back action.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.EvaluationEntity;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.common.util.ListUtils;

import java.util.List;

/**
 * 评测入口 Fragment。
 */
public class EvaluationFragment extends CloudFragment implements EvaluationLearnAbilityFragment.LearnAbilityCallback,
        EvaluationKnowledgeFragment.HostCallback, HeadView.LeftViewClickListener,
        EvaluationReportFragment.EvaluationActionListener {
    
    public static final String TAG = "EvaluationActivity";
    
    /**
     * Key used both as an intent extra and as a preference entry holding a tab index;
     * EvaluationKnowledgeFragment writes TAB_KNOWLEDGE under it before starting a test.
     */
    public static final String POSITION_KEY = "evaluation_position";
    
    /**
     * Tab indexes follow the order of tabTitles and the branches in PageAdapter.getItem.
     */
    public static final int TAB_LEARN_ABILITY = 0;
    
    public static final int TAB_KNOWLEDGE = 1;
    
    public static final int TAB_REPORT = 2;
    
    public HeadView headView;
    
    public TabPageIndicator tabIndicator;
    
    public ViewPager viewPager;
    
    public String userId;
    
    private User user;
    private Callback callback;
    private EvaluationEntity evaluationEntity;
    
    public List<String> tabTitles = ListUtils.newArrayList();
    
    public int startPosition = 0;
    /**
     * When true, the left header button runs back handling and shows the back text; when false it
     * finishes the activity. Only onFragmentResume and onLeftViewClick read it.
     */
    private boolean showBack;
    
    public static EvaluationFragment newInstance() {
        return new EvaluationFragment();
    }
    
    
    @Override
    public User getCloudUser() {
        return user;
    }
    
    /**
     * Rebuilds userId from user.mId on every call, so it needs onAttach to have set user first.
     */
    @Override
    public String getCloudUserId() {
        this.userId = String.valueOf(user.mId);
        return this.userId;
    }
    
    /**
     * Reacts to a report update by selecting the knowledge tab through the indicator, which also
     * moves the pager.
     */
    @Override
    public void onReportUpdated() {
        tabIndicator.setCurrentItem(TAB_KNOWLEDGE);
    }
    
    /**
     * Rejects an activity that lacks Callback, then reads the user once; the field is not
     * refreshed later.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof Callback)) {
            throw new IllegalArgumentException("The container activity should implement the EvaluationActivity#Callback.");
        }
        callback = (Callback) activity;
        user = callback.getCloudUser();
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_evaluation, container, false);
    }
    
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The stored position defaults to the learn-ability tab, and when this runs after
        // onViewCreated it replaces the position taken from the intent.
        SharedPreferences prefs = getPreferences();
        int position = prefs.getInt(POSITION_KEY, TAB_LEARN_ABILITY);
        tabIndicator.setCurrentItem(position);
        // Overrides the header set up in onViewCreated by replacing its back text with
        // R.string.back; the listener is this fragment either way.
        if (showBack) {
            headView.setLeftIcon(R.drawable.ic_back);
            headView.setLeftClickListener(this);
            headView.setLeftText(R.string.back);
        }
    }
    
    @Override
    public void onLeftViewClick(TextView v) {
        if (showBack) {
            onActivityBackPressed();
        } else {
            getActivity().finish();
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        headView = findView(R.id.head_view);
        headView.setLeftIcon(R.drawable.ic_back);
        headView.setLeftClickListener(this);
        headView.setLeftText(R.string.back_to_he_edu);
        
        // 检查是否需要跳转到指定位置
        startPosition = getActivity().getIntent().getIntExtra(POSITION_KEY, TAB_LEARN_ABILITY);
        
        // tabTitles is a field, so it outlives the view; the check keeps a recreated view from
        // appending a second set of three titles.
        if (tabTitles.size() <= 0) {
            tabTitles.add(getString(R.string.center_evaluation_learnability));
            tabTitles.add(getString(R.string.center_evaluation_subjecttest));
            tabTitles.add(getString(R.string.center_evaluation_report));
        }
        
        // The child fragment manager makes the tab fragments children of this one, which lets them
        // find it with getParentFragment.
        PageAdapter adapter = new PageAdapter(getChildFragmentManager());
        viewPager = findView(R.id.pager);
        viewPager.setAdapter(adapter);
        
        tabIndicator = findView(R.id.indicator);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setCurrentItem(startPosition);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageSelected(int position) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    
    @Override
    public EvaluationEntity getEvaluationEntity() {
        return evaluationEntity;
    }
    
    /**
     * Called by a tab fragment; the stored entity is what getEvaluationEntity returns to any tab
     * afterwards.
     */
    @Override
    public void onEvaluationSelected(EvaluationEntity evaluationInfo) {
        this.evaluationEntity = evaluationInfo;
    }
    
    /**
     * Supplies one new fragment per tab; FragmentPagerAdapter reuses fragments it already created,
     * so getItem runs once per position while the child manager keeps them.
     */
    class PageAdapter extends FragmentPagerAdapter {
        
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public int getCount() {
            return tabTitles.size();
        }
        
        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the learn-ability tab, 1 the knowledge tab, and any other position,
            // such as 2, the report tab.
            return (position == TAB_LEARN_ABILITY) ? EvaluationLearnAbilityFragment.newInstance() : ((position == TAB_KNOWLEDGE) ?
                    EvaluationKnowledgeFragment.newInstance() : EvaluationReportFragment.newInstance());
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo wraps the index; with three titles, position 4 would read index 1.
            return tabTitles.get(position % tabTitles.size());
        }
    }
    
    /**
     * Takes effect at the next onFragmentResume, so it should be set before the fragment resumes.
     */
    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }
    
    /**
     * Implemented by the containing activity to supply the user handed to every tab.
     */
    public interface Callback {
        User getCloudUser();
    }
    
}
