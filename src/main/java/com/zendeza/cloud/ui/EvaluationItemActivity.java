/*
 * Shows one evaluation screen, chosen by the SHOW_FRAGMENT_KEY extra, in a single container, and
 * acts as the shared host that those screens reach through their callback interfaces. It keeps the
 * user, grade, subject and evaluation id read from the intent. It also keeps the elapsed seconds
 * and the answer JSON that the knowledge test hands over before asking replaceWithSubmit to swap
 * in the submit screen, and it exposes both again through getSecondsSpent and getPaperId. Only the
 * answer JSON is written to the saved state; every other field is read again from the intent in
 * onCreate. attachFragment does the same kind of swap, from the subject report to the knowledge
 * test.
 */
package com.zendeza.cloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.EvaluationEntity;
import com.zendeza.cloud.model.User;

/**
 * 评测界面。学业水平测试/学业报告界面; 知识点测试界面/评测答题界面/答题统计
 */

public class EvaluationItemActivity extends CloudActivity implements EvaluationLearnAbilityTestFragment.Callback,
        EvaluationLearnAbilityReportFragment.Callback, EvaluationKnowledgeTestFragment.KnowledgeTestHost, EvaluationKnowledgeTestSubmitFragment.SubmitHost,
        EvaluationSubjectReportFragment.ReportCallback {
    
    public static final String TAG = "EvaluationItemActivity";
    
    public static final String USER_ID_KEY = "userid";
    
    public static final String SHOW_FRAGMENT_KEY = "showfragment";
    
    public static final String EVALUATION_ID_KEY = "eid";
    
    public static final String SUBJECT_KEY = "subject";
    
    public static final String GRADE_KEY = "grade";
    
    public static final String EVALUATION_USER_INFO_KEY = "evaluation_user_info";
    
    /**
     * When true, hasSavedEvaluation reports true to the fragments; defaults to false when the
     * extra is absent.
     */
    public static final String SAVE_USER_INFO_KEY = "save_user_info";
    
    /**
     * One of the SHOW_ constants below; decides which fragment onCreate adds.
     */
    public int showFragment;
    
    public String userId;
    public User user;
    public String evaluationId;
    
    public String grade;
    
    public boolean saveUserInfo = false;
    
    public EvaluationEntity evaluationEntity;
    
    /**
     * Set by the knowledge test through setAnswerJson and returned by getPaperId, so the paper id
     * seen by callers is the full sections JSON that test builds.
     */
    public String answerJson;
    public String subject;
    /**
     * Seconds counted by the knowledge test's timer, stored through setSecondsSpent.
     */
    public long secondsSpent;
    
    /**
     * Values for SHOW_FRAGMENT_KEY; any other value leaves the container empty, since no branch in
     * onCreate matches it.
     */
    public static final int SHOW_LEARN_ABILITY_REPORT = 1;
    public static final int SHOW_LEARN_ABILITY_TEST = 2;
    public static final int SHOW_KNOWLEDGE_TEST = 3;
    public static final int SHOW_SUBJECT_REPORT = 4;
    
    @Override
    public void setAnswerJson(String answerJson) {
        this.answerJson = answerJson;
    }
    
    @Override
    public String getEvaluationId() {
        return this.evaluationId;
    }
    
    @Override
    public boolean hasSavedEvaluation() {
        return this.saveUserInfo;
    }
    
    @Override
    public void setSecondsSpent(long secondsSpent) {
        this.secondsSpent = secondsSpent;
    }
    
    @Override
    public String getCloudUserId() {
        return this.userId;
    }
    
    @Override
    public String getSubject() {
        return subject;
    }
    
    @Override
    public String getGrade() {
        return grade;
    }
    
    /**
     * Stores the title into subject, so once a fragment calls this, getSubject returns that title
     * instead of the subject code from the intent.
     */
    @Override
    public void setTitle(String title) {
        this.subject = title;
    }
    
    @Override
    public long getSecondsSpent() {
        return secondsSpent;
    }
    
    @Override
    public String getPaperId() {
        return answerJson;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal);
        Intent intent = getIntent();
        // A missing extra falls back to the learn-ability report.
        showFragment = intent.getIntExtra(SHOW_FRAGMENT_KEY, SHOW_LEARN_ABILITY_REPORT);
        this.userId = intent.getStringExtra(USER_ID_KEY);
        // The user travels under the literal key "extra-args-user", the same key
        // EvaluationKnowledgeFragment puts it under.
        this.user = intent.getParcelableExtra("extra-args-user");
        this.grade = intent.getStringExtra(GRADE_KEY);
        this.subject = intent.getStringExtra(SUBJECT_KEY);
        this.evaluationId = intent.getStringExtra(EVALUATION_ID_KEY);
        this.saveUserInfo = intent.getBooleanExtra(SAVE_USER_INFO_KEY, false);
        this.evaluationEntity = (EvaluationEntity) intent.getSerializableExtra(EVALUATION_USER_INFO_KEY);
        
        // This runs again on every recreation, so a restored instance keeps the fragment the system
        // restored.
        if (savedInstanceState != null) {
            // The restored fragment stays in the container, with the answers handed to this
            // activity before.
            this.answerJson = savedInstanceState.getString("answer_json");
        } else if (showFragment == SHOW_LEARN_ABILITY_REPORT) {
            EvaluationLearnAbilityReportFragment fragment = EvaluationLearnAbilityReportFragment.newInstance();
            // Each branch uses replace with a fixed tag so getFragmentByTag can find the fragment
            // later; the knowledge test uses its TAG constant, which attachFragment looks up.
            beginFragmentTransaction().replace(R.id.container, fragment, "EvaluationLearnAbilityReportFragment").commit();
        } else if (showFragment == SHOW_LEARN_ABILITY_TEST) {
            EvaluationLearnAbilityTestFragment fragment = EvaluationLearnAbilityTestFragment.newInstance();
            beginFragmentTransaction().replace(R.id.container, fragment, "EvaluationLearnAbilityTestFragment").commit();
        } else if (showFragment == SHOW_KNOWLEDGE_TEST) {
            EvaluationKnowledgeTestFragment fragment = EvaluationKnowledgeTestFragment.newInstance();
            beginFragmentTransaction().replace(R.id.container, fragment, EvaluationKnowledgeTestFragment.TAG).commit();
        } else if (showFragment == SHOW_SUBJECT_REPORT) {
            EvaluationSubjectReportFragment fragment = EvaluationSubjectReportFragment.newInstance();
            beginFragmentTransaction().replace(R.id.container, fragment, "EvaluationSubjectReportFragment").commit();
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the read in onCreate; without it, getPaperId would return null after the
        // activity is recreated.
        outState.putString("answer_json", answerJson);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    public EvaluationEntity getEvaluationEntity() {
        return evaluationEntity;
    }
    
    /**
     * Removes the finished test and brings in the submit fragment in one transaction; a submit
     * fragment already present under its tag is reused and refreshed through onFragmentResume
     * instead of being created again.
     */
    @Override
    public void replaceWithSubmit(EvaluationKnowledgeTestFragment fragment) {
        FragmentTransaction transaction = beginFragmentTransaction();
        
        transaction.remove(fragment);
        
        EvaluationKnowledgeTestSubmitFragment submitFragment = getFragmentByTag("EvaluationKnowledgeTestSubmitFragment");
        if (submitFragment == null) {
            submitFragment = EvaluationKnowledgeTestSubmitFragment.newInstance();
            // Only a newly added fragment records a back-stack entry named TAG; popping it
            // reverses the transaction, taking the submit fragment out and putting the removed
            // test back.
            transaction.add(R.id.container, submitFragment, "EvaluationKnowledgeTestSubmitFragment").addToBackStack(EvaluationItemActivity.TAG);
        } else {
            if (submitFragment.isHidden()) {
                transaction.show(submitFragment);
            }
            // Called directly here, while the show only takes effect when the transaction below is
            // committed and run.
            submitFragment.onFragmentResume();
        }
        
        transaction.commit();
    }
    
    @Override
    public User getCloudUser() {
        return user;
    }
    
    /**
     * Same pattern as replaceWithSubmit: the subject report is removed and the knowledge test
     * fragment, found or created under EvaluationKnowledgeTestFragment.TAG, is brought in.
     */
    @Override
    public void attachFragment(EvaluationSubjectReportFragment fragment) {
        FragmentTransaction transaction = beginFragmentTransaction();
        
        transaction.remove(fragment);
        
        EvaluationKnowledgeTestFragment submitFragment = getFragmentByTag(EvaluationKnowledgeTestFragment.TAG);
        if (submitFragment == null) {
            submitFragment = EvaluationKnowledgeTestFragment.newInstance();
            // A new test fragment attaches to this activity, which passes its KnowledgeTestHost
            // check in onAttach.
            transaction.add(R.id.container, submitFragment, EvaluationKnowledgeTestFragment.TAG).addToBackStack(EvaluationItemActivity.TAG);
        } else {
            if (submitFragment.isHidden()) {
                transaction.show(submitFragment);
            }
            submitFragment.onFragmentResume();
        }
        
        transaction.commit();
    }
}
