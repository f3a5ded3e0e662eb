/*
 * Shows a three-page swipeable introduction with a circle indicator and tells the host activity
 * when the user is done, either by the adapter's start click or by a drag on the last page.
 * Creating the view also stores first_login as true in the app's private preferences.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.CirclePageIndicator;
import com.zendeza.cloud.R;
import com.zendeza.cloud.ui.adapters.GuiderAdapter;
import com.zendeza.common.util.ListUtils;

import java.util.List;

/**
 * <p>
 *     Fragment for showing the guider of application
 * </p>
 *
 */
public class GuiderFragment extends CloudFragment implements GuiderAdapter.GuiderAdapterListener {
    public static final String TAG = "GuiderFragment";

    private GuiderCallback callback;

    private ViewPager viewPager;

    /**
     * Drawable ids of the pages in order, built in onAttach before the adapter that shows them is
     * created.
     */
    private List<Integer> guideImages;

    /**
     * Previous pager scroll state, used to tell a drag that ends on the last page from a settle
     * onto it.
     */
    private int scrollState;

    public static GuiderFragment newInstance() {
        return new GuiderFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement GuiderCallback, or else attaching throws.
        if (activity instanceof GuiderCallback) {
            this.callback = (GuiderCallback) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the GuiderFragment#Callback.");
        }

        this.guideImages = ListUtils.newList();
        this.guideImages.add(R.drawable.bg_guider_first);
        this.guideImages.add(R.drawable.bg_guider_second);
        this.guideImages.add(R.drawable.bg_guider_tertiary);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_indicator_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences sp =  getActivityContext().
                getSharedPreferences("com.zendeza.cloud", Context.MODE_PRIVATE);
        // Written on every view creation, before the guide is finished; apply() saves it in the
        // background.
        sp.edit().putBoolean("first_login", true).apply();

        this.viewPager = findView(R.id.pager);
        GuiderAdapter guiderAdapter = new GuiderAdapter(getActivityContext(), this.guideImages);
        guiderAdapter.setListener(this);

        viewPager.setAdapter(guiderAdapter);

        CirclePageIndicator indicator = findView(R.id.indicator);
        indicator.setViewPager(viewPager);
        // The listener is set on the indicator because, once attached with setViewPager, it relays
        // the pager's page events.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Finishes only when the pager goes idle on the last page straight after a drag,
                // which is a drag past the end that does not change the page. Swiping onto the
                // last page passes through settling first, so it does not finish.
                if (state == ViewPager.SCROLL_STATE_IDLE
                        && viewPager.getCurrentItem() == guideImages.size() - 1
                        && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {

                    callback.onGuideFinished(GuiderFragment.this);
                }

                // Saved after the test so that the next call compares against this state.
                scrollState = state;
            }
        });
    }

    @Override
    public void onStartClicked() {
        this.callback.onGuideFinished(this);
    }

    public interface GuiderCallback {
        void onGuideFinished(GuiderFragment f);
    }
}
