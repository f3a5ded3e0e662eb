/*
 * Shows the start screen of the learning-ability evaluation and, when start is tapped, opens
 * EvaluationItemActivity with the user supplied by its parent fragment. The parent fragment, not
 * the activity, must implement LearnAbilityCallback, and onAttach fails otherwise.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;

/**
 * <p>生涯规划学习力测评</p>
 */
public class EvaluationLearnAbilityFragment
        extends CloudFragment
        implements
        View.OnClickListener,
        HeadView.LeftViewClickListener,
        ContentView.ErrorClickListener {

    public static final String TAG = "EvaluationLearnAbilityFragment";
    /** The text view which starts the evaluation of Learn power*/
    private TextView startButton;
    /**
     * Set in onAttach from getParentFragment, which throws first if the parent lacks the callback,
     * so onClick uses it without a null check.
     */
    private LearnAbilityCallback callback;

    public static EvaluationLearnAbilityFragment newInstance() {
        return new EvaluationLearnAbilityFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(getParentFragment() instanceof LearnAbilityCallback)) {
            throw new IllegalArgumentException("The container activity should implement " +
                    "the EvaluationLearnAbilityFragment#Callback.");
        }
        callback =(LearnAbilityCallback) getParentFragment();
    }

    @Override
    public void onClick(View v) {
        if(v== startButton) {
            Intent intent = new Intent(getApplicationContext(), EvaluationItemActivity.class);
            // Passes showfragment 2 together with the user id and the User object taken from the
            // callback.
            intent.putExtra("showfragment", 2);
            intent.putExtra("userid", callback.getCloudUserId());
            intent.putExtra("extra-args-user", callback.getCloudUser());
            // Resets evaluation_position to 0 before launching; the knowledge-test submit screen
            // writes 2 under the same key in the same file.
            getActivity().getSharedPreferences("com.zendeza.cloud", 0).edit().putInt("evaluation_position", 0).apply();
            startActivity(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_evalearnability, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startButton = (TextView) findView(R.id.start);
        startButton.setOnClickListener(this);
    }

    @Override
    public void onErrorClick(View view) {

    }

    /**
     * Empty: both the header's back button and error clicks do nothing on this screen.
     */
    @Override
    public void onLeftViewClick(TextView leftView) {
    }

    public static interface LearnAbilityCallback {
        /**
         * @return The current user.
         */
        User getCloudUser();

        /**
         * @return The current user id.
         */
        String getCloudUserId();

    }
}
