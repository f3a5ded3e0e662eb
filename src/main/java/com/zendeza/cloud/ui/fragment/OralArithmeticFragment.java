/*
 * Shows an arithmetic chapter path for the grade saved in shared preferences. Each resume sets the
 * container margins and reads the grade; with no grade saved it opens ChooseClassesActivity, and
 * otherwise it fetches the grade's chapters with the host activity's credentials. The JSON reply
 * is parsed into PassChapters, converted by buildChapterItems into ChapterItem entries carrying
 * icon, progress text and lock state, then drawn by layoutChapters as image-and-label stacks
 * alternating left and right in rlContent. The host activity must implement
 * OralArithmeticCallback; it supplies the credentials and receives chapter taps and grade
 * requests. The one pending request is kept in mRequest so a pause or a chapter tap can cancel it.
 */
package com.zendeza.cloud.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.PassChapters;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.CloudFragment;
import com.zendeza.cloud.ui.activity.ChooseClassesActivity;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.DensityUtil;
import com.zendeza.cloud.util.SharedPrefsHelper;
import com.zendeza.cloud.util.ScreenInfo;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OralArithmeticFragment extends CloudFragment implements ContentView.ErrorClickListener,
        OnClickListener {

    /**
     * Used in the exception message thrown by onAttach.
     */
    public static final String TAG = OralArithmeticFragment.class.getSimpleName();

    public static final String KEY_CHAPTER_ID = "chapter_id";

    /**
     * Shared-preference key whose value refreshGrade copies into mPassGradeId; an empty value
     * means no grade is chosen yet.
     */
    public static final String KEY_PASS_GRADE_ID = "pass_grade_id";

    /**
     * Shared-preference key for the grade label shown in tvGrade.
     */
    public static final String KEY_PASS_GRADE_NAME = "pass_grade_name";

    private TextView tvGrade;
    
    private LinearLayout llBack;
    private LinearLayout llGrade;

    /**
     * Container that layoutChapters clears and refills; updateContainerMargins casts its layout
     * params to LinearLayout.LayoutParams, so its parent must be a LinearLayout.
     */
    public RelativeLayout rlContent;

    /**
     * Raw chapters from the last successful response; layoutChapters draws nothing while this is
     * null or empty.
     */
    private List<PassChapters> mList;

    /**
     * Display-ordered items built from mList; created in bindViews, so buildChapterItems relies on
     * the view having been bound.
     */
    private List<ChapterItem> mChapterItems;

    private OralArithmeticCallback mCallback;

    /**
     * Latest chapter request, kept so onFragmentPause, a chapter tap or an error reply can cancel
     * it.
     */
    private Request mRequest;

    private String mPassGradeId;

    private ContentView contentView;

    /**
     * Set once ChooseClassesActivity has been launched for a missing grade, so later resumes
     * without a grade do not launch it again; cleared as soon as a grade is found.
     */
    private boolean isWaitingForGrade = false;

    /**
     * Does nothing if no request has been made yet.
     */
    private void cancelRequest() {
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * Contract the host activity must implement; onAttach rejects any other activity.
     */
    public interface OralArithmeticCallback {

        public User getCloudUser();

        public String getCloudUserId();

        public String getPhone();

        public String getToken();

        /**
         * Called only for unlocked chapters, after the pending request is cancelled.
         */
        public void onChapterSelected(ChapterItem item);

        public void onGradeRequested();

    }

    /**
     * One chapter as drawn: grade is filled from the chapter score, iconRes picks the passed,
     * passing or lock image, text holds progress such as 3/5 or null, and locked items get no tap
     * listener.
     */
    public static class ChapterItem {
        public String id;
        public int grade;
        public int iconRes;
        public String title;
        public String text;
        public boolean locked;

        public ChapterItem(String id, int grade, int iconRes, String title, String text,
                boolean locked) {
            this.id = id;
            this.grade = grade;
            this.iconRes = iconRes;
            this.title = title;
            this.text = text;
            this.locked = locked;
        }
    }

    /**
     * Places items alternately, index 0 on the left and 1 on the right, and chains view ids: the
     * first image gets id 2 and sits below id 1, the second gets id 3 below id 2, and so on. If an
     * add method returns 0, the next item starts the chain again at id 1.
     */
    private void layoutChapters() {
        rlContent.removeAllViews();
        if (mList != null && mList.size() > 0) {
            boolean isLeft = true;
            int lastId = 1;
            for (int i = 0; i < mChapterItems.size(); i++) {
                if (isLeft) {
                    lastId = addLeftChapterItem(rlContent, lastId, mChapterItems.get(i));
                } else {
                    lastId = addRightChapterItem(rlContent, lastId, mChapterItems.get(i));
                }

                // Left and right swap every item, matching the odd-index right-side icons chosen
                // in buildChapterItems.
                isLeft = !isLeft;
            }
        }
    }

    /**
     * Sets side margins from a dp value scaled by screen width over 720, so a 1440-pixel-wide
     * screen gets twice the pixels a 720-pixel one gets for the same density. Screens with density
     * below 2 use 60 dp as the base, others 20 dp.
     */
    private void updateContainerMargins() {
        int containerMargins;
        int width = ScreenInfo.SCREEN_WIDTH;
        float density = ScreenInfo.SCALED_DENSITY;
        if (density < 2) {
            // Multiplying before dividing by 720 keeps integer precision; dividing first would
            // truncate width/720 to 0 or 1.
            containerMargins = width * DensityUtil.dpToPx(60, density) / 720;
        } else {
            containerMargins = width * DensityUtil.dpToPx(20, density) / 720;
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlContent.getLayoutParams();
        params.setMargins(containerMargins, 0, containerMargins, 0);
        rlContent.setLayoutParams(params);
    }

    public static OralArithmeticFragment newInstance() {
        OralArithmeticFragment f = new OralArithmeticFragment();
        return f;
    }

    @Override
    public void onErrorClick(View view) {

    }

    public void onGradeClick() {
        mCallback.onGradeRequested();
    }

    /**
     * Reads the saved grade on the UI thread. With no grade saved, the user is sent once to
     * ChooseClassesActivity instead of loading chapters, and onFragmentResume reads the grade
     * again on return.
     */
    public void refreshGrade() {
        // Posted to the UI thread because it touches tvGrade and starts an activity.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mPassGradeId = SharedPrefsHelper.getInstance().getString(KEY_PASS_GRADE_ID, "");
                String passGradeName = SharedPrefsHelper.getInstance().getString(
                        KEY_PASS_GRADE_NAME, "");
                if (TextUtils.isEmpty(mPassGradeId)) {
                    if (!isWaitingForGrade) {
                        Intent intent = new Intent(getActivity(), ChooseClassesActivity.class);
                        startActivity(intent);

                        isWaitingForGrade = true;
                    }
                } else {
                    isWaitingForGrade = false;
                    tvGrade.setText(passGradeName);
                    loadData();
                }
            }
        });
    }

    public void back() {
        getActivity().finish();
    }

    /**
     * Shows the loading state, then requests chapters for mPassGradeId with the phone, token and
     * user id from the callback. The request is stored in mRequest before being passed to
     * ApiRequestFactory.add, so cancelRequest can reach it.
     */
    public void loadData() {
        contentView.showLoading();
        mRequest = ApiRequestFactory.getInstance().getCalculationChapters(mCallback.getPhone(),
                mCallback.getToken(), mCallback.getCloudUserId(), mPassGradeId,
                new Response.ResponseListener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        contentView.showContent();
                        // optInt gives 0 when code is missing, so such a reply takes the error
                        // branch.
                        int errorCode = response.optInt("code");
                        // Codes 1 and 2 both carry chapters; code 2 also shows its msg as a toast
                        // first.
                        if (errorCode == 1 || errorCode == 2) {
                            if (errorCode == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 2000)
                                        .show();
                            }
                            Gson gson = new Gson();
                            // optString gives an empty string when chapters is missing; Gson
                            // parses that to null, which leads to the empty state.
                            String jsonString = response.optString("chapters");
                            Type type = new TypeToken<List<PassChapters>>() {
                            }.getType();
                            mList = gson.fromJson(jsonString, type);
                            if (mList != null && mList.size() > 0) {
                                // Items must be built before layout, since layoutChapters iterates
                                // mChapterItems.
                                buildChapterItems(mList);
                                layoutChapters();
                            } else {
                                contentView.showEmpty();
                            }
                        } else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg,
                                        3500).show();
                            }
                            // Other codes reuse the network-error path so the request is cancelled
                            // and the error view is shown.
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelRequest();
                        contentView.showError();
                    }

                });

        ApiRequestFactory.add(mRequest);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails fast at attach time so later calls to mCallback cannot hit a wrong type.
        if (!(activity instanceof OralArithmeticCallback)) {
            throw new IllegalArgumentException(
                    "The container activity should implement the " + TAG + "#Callback.");
        }

        mCallback = (OralArithmeticCallback) activity;
    }

    @Override
    public void onClick(View v) {
        // Both rows share this listener, so the source is picked by view identity.
        if (v == llBack) {
            back();
        } else if (v == llGrade) {
            onGradeClick();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oral_arithmetic, container, false);
        return view;
    }
    
    /**
     * Finishes the host activity on back and returns true.
     */
    @Override
    public boolean onFragmentBackPressed() {
        getActivity().finish();
        return true;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();

        // Cancels any in-flight chapter request so its reply does not update this fragment after
        // the pause.
        cancelRequest();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Margins are set before refreshGrade so the layout is ready when chapters arrive.
        updateContainerMargins();
        refreshGrade();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * Finds the views, registers this fragment as click and content listener, and creates the
     * empty item list that later loads fill.
     */
    private void bindViews(View view) {
        
        tvGrade = (TextView) view.findViewById(R.id.tvGrade);
        contentView = (ContentView) findView(R.id.content);
        rlContent = (RelativeLayout) findView(R.id.rl_content);

        llBack = (LinearLayout) findView(R.id.ll_back);
        llGrade = (LinearLayout) findView(R.id.ll_grade);
        llBack.setOnClickListener(this);
        llGrade.setOnClickListener(this);
        
        contentView.setContentListener(this);
        mChapterItems = new ArrayList<ChapterItem>();
    }

    /**
     * Adds a right-aligned chapter: the image sits below view lastId and takes id lastId + 1,
     * which is returned so the next item stacks below it. Locked images are fixed at 125 dp
     * square, unlocked ones wrap their drawable. Returns 0 without adding anything when the
     * container is null or the fragment has no activity.
     */
    private int addRightChapterItem(RelativeLayout container, int lastId,
            final ChapterItem chapter) {
        if (container == null) {
            return 0;
        }

        if(getActivity() == null) {
            return 0;
        }

        ImageView imageView = new ImageView(getActivity());

        LayoutParams params;
        if (chapter.locked) {
            params = new LayoutParams(CloudUtils.dipToPx(125), CloudUtils.dipToPx(125));
        } else {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        params.addRule(RelativeLayout.BELOW, lastId);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView.setLayoutParams(params);
        imageView.setImageResource(chapter.iconRes);
        imageView.setId(lastId + 1);

        container.addView(imageView);

        // The title is 125 dp wide and centred under the image, with 12 dp padding above and
        // below.
        if (chapter.title != null) {
            LayoutParams paramsTitle = new LayoutParams(CloudUtils.dipToPx(125),
                    LayoutParams.WRAP_CONTENT);
            TextView title = new TextView(getActivity());
            paramsTitle.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);// 表示右对齐
            paramsTitle.addRule(RelativeLayout.BELOW, imageView.getId());// 表示在哪个View的下面
            title.setLayoutParams(paramsTitle);
            title.setGravity(Gravity.CENTER);
            CloudUtils.setTextSizeDip(title, 12);
            int padding = CloudUtils.dipToPx(12);
            title.setPadding(0, padding, 0, padding);
            title.setTextColor(getResources().getColor(R.color.text_blue));
            title.setText(chapter.title);
            container.addView(title);
        }

        // Progress text is placed below the previous item, not below the image, and pushed down 45
        // dp, so it lies over this chapter's image rather than under the title.
        if (chapter.text != null) {
            LayoutParams paramsText = new LayoutParams(CloudUtils.dipToPx(125),
                    LayoutParams.WRAP_CONTENT);
            TextView text = new TextView(getActivity());
            paramsText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);// 表示右对齐
            paramsText.addRule(RelativeLayout.BELOW, lastId);// 表示在哪个View的下面
            paramsText.setMargins(0, CloudUtils.dipToPx(45), 0, 0);// (left, top, right, bottom)
            text.setLayoutParams(paramsText);
            text.setGravity(Gravity.CENTER);
            CloudUtils.setTextSizeDip(text, 12);
            text.setTextColor(getResources().getColor(R.color.text_red));
            text.setText(chapter.text);
            container.addView(text);
        }

        // Only unlocked chapters react to taps; the pending chapter request is cancelled before
        // the host is told, so no late reply redraws the list.
        if (!chapter.locked) {
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    cancelRequest();
                    if (mCallback != null) {
                        mCallback.onChapterSelected(chapter);
                    }
                }
            });
        }

        return imageView.getId();
    }

    /**
     * Mirror of addRightChapterItem for the left side; the image has no horizontal rule, so it
     * stays at the left edge, while the labels are aligned to the parent's left. The same id
     * chaining, sizes and 0 return for a null container or detached fragment apply.
     */
    private int addLeftChapterItem(RelativeLayout container, int lastId, final ChapterItem chapter) {
        if (container == null) {
            return 0;
        }

        if(getActivity() == null) {
            return 0;
        }

        ImageView imageView = new ImageView(getActivity());

        LayoutParams params;
        if (chapter.locked) {
            params = new LayoutParams(CloudUtils.dipToPx(125), CloudUtils.dipToPx(125));
        } else {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        params.addRule(RelativeLayout.BELOW, lastId);
        imageView.setLayoutParams(params);
        imageView.setImageResource(chapter.iconRes);
        imageView.setId(lastId + 1);
        container.addView(imageView);

        if (chapter.title != null) {
            LayoutParams paramsTitle = new LayoutParams(CloudUtils.dipToPx(125),
                    LayoutParams.WRAP_CONTENT);
            TextView title = new TextView(getActivity());
            paramsTitle.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramsTitle.addRule(RelativeLayout.BELOW, imageView.getId());
            title.setLayoutParams(paramsTitle);
            title.setGravity(Gravity.CENTER);
            CloudUtils.setTextSizeDip(title, 12);
            int padding = CloudUtils.dipToPx(12);
            title.setPadding(0, padding, 0, padding);
            title.setTextColor(getResources().getColor(R.color.text_blue));
            title.setText(chapter.title);
            container.addView(title);
        }

        if (chapter.text != null) {
            LayoutParams paramsText = new LayoutParams(CloudUtils.dipToPx(125),
                    LayoutParams.WRAP_CONTENT);
            TextView text = new TextView(getActivity());
            paramsText.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramsText.addRule(RelativeLayout.BELOW, lastId);
            paramsText.setMargins(0, CloudUtils.dipToPx(45), 0, 0);// (left, top, right, bottom)
            text.setLayoutParams(paramsText);
            text.setGravity(Gravity.CENTER);
            CloudUtils.setTextSizeDip(text, 12);
            text.setTextColor(getResources().getColor(R.color.text_red));
            text.setText(chapter.text);
            container.addView(text);
        }
        
        // As on the right side, locked chapters get no listener.
        if (!chapter.locked) {
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    cancelRequest();
                    if (mCallback != null) {
                        mCallback.onChapterSelected(chapter);
                    }
                }
            });
        }

        return imageView.getId();
    }

    /**
     * Turns chapters into display items in order, clearing old items first. Index 0 is always
     * unlocked; any later chapter is unlocked only while every earlier chapter has doneCount equal
     * to subCount. Once one chapter is unfinished, every later chapter is locked, with the lock
     * icon and no progress text.
     */
    private void buildChapterItems(List<PassChapters> passChapters) {

        if (passChapters != null && passChapters.size() > 0) {

            if (mChapterItems != null && mChapterItems.size() > 0) {
                mChapterItems.clear();
            }

            // True only while every chapter so far is complete; it decides whether the next
            // chapter unlocks.
            boolean preChapterFinishFlag = false;
            ChapterItem chapterItem = null;
            int size = passChapters.size();
            for (int i = 0; i < size; i++) {
                PassChapters passChapter = passChapters.get(i);
                int doneCount = passChapter.getDoneCount();
                int subCount = passChapter.getSubCount();
                // The first chapter is always open and always uses a left icon, since it is drawn
                // on the left.
                if (i == 0) {
                    // A finished chapter gets the passed icon and no text; an unfinished one gets
                    // the passing icon and text such as 3/5.
                    if (doneCount == subCount) {
                        chapterItem = new ChapterItem(
                                passChapter.getId(),
                                passChapter.getScore(),
                                R.drawable.passed_l,
                                passChapters.get(i).getName(),
                                null,
                                false);
                        mChapterItems.add(chapterItem);
                        preChapterFinishFlag = true;
                    } else {
                        chapterItem = new ChapterItem(
                                passChapter.getId(),
                                passChapter.getScore(),
                                R.drawable.passing_l,
                                passChapters.get(i).getName(),
                                passChapters.get(i).getDoneCount() + "/"
                                        + passChapters.get(i).getSubCount(),
                                false);
                        mChapterItems.add(chapterItem);
                        preChapterFinishFlag = false;
                    }
                } else {
                    // Example: counts 5/5, 3/5, 0/4 give index 0 passed_l, index 1 passing_r with
                    // text 3/5, and index 2 locked, because index 1 was unfinished.
                    if (preChapterFinishFlag) {
                        if (doneCount == subCount) {
                            // Odd indices use right-hand icons because layoutChapters draws odd
                            // indices on the right.
                            int leftRightFlag = i % 2;
                            if (leftRightFlag != 0) {
                                chapterItem = new ChapterItem(
                                        passChapter.getId(),
                                        passChapter.getScore(),
                                        R.drawable.passed_r,
                                        passChapters.get(i).getName(),
                                        null,
                                        false);
                            } else {
                                chapterItem = new ChapterItem(
                                        passChapter.getId(),
                                        passChapter.getScore(),
                                        R.drawable.passed_l,
                                        passChapters.get(i).getName(),
                                        null,
                                        false);
                            }
                            mChapterItems.add(chapterItem);
                            preChapterFinishFlag = true;
                        } else {
                            int leftRightFlag = i % 2;
                            if (leftRightFlag != 0) {
                                chapterItem = new ChapterItem(
                                        passChapter.getId(),
                                        passChapter.getScore(),
                                        R.drawable.passing_r,
                                        passChapters.get(i).getName(),
                                        passChapters.get(i).getDoneCount() + "/"
                                                + passChapters.get(i).getSubCount(),
                                        false);
                            } else {
                                chapterItem = new ChapterItem(
                                        passChapter.getId(),
                                        passChapter.getScore(),
                                        R.drawable.passing_l,
                                        passChapters.get(i).getName(),
                                        passChapters.get(i).getDoneCount() + "/"
                                                + passChapters.get(i).getSubCount(),
                                        false);
                            }
                            mChapterItems.add(chapterItem);
                            preChapterFinishFlag = false;
                        }
                    } else {
                        // Locked items use the same lock icon on either side and keep the flag
                        // false, so every later chapter is locked as well.
                        chapterItem = new ChapterItem(
                                passChapter.getId(),
                                passChapter.getScore(),
                                R.drawable.arithmetic_lock,
                                passChapters.get(i).getName(),
                                null,
                                true);
                        mChapterItems.add(chapterItem);
                        preChapterFinishFlag = false;
                    }
                }
            }
        }
    }
}
