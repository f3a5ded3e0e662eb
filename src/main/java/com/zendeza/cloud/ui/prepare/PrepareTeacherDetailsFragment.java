/*
 * Shows the detail of one question in a teacher's report. The title shows the current question's
 * index and the total, both taken from the host activity through DetailsCallback. initData fetches
 * the details for the current user and question. showReport then loads a signed question page into
 * the WebView, fills in the answer and analysis, and builds one row per option A to D. Each row
 * shows how many students chose that option and their share; rows marked wrong also list those
 * students' names, and the message line gives the overall wrong count and rate. The loading view
 * stays until the WebView reports full progress.
 */
package com.zendeza.cloud.ui.prepare;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.DetailsReport;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.CloudFragment;
import com.zendeza.cloud.ui.LoginActivity;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.common.util.ParamsBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Report details
 */
public class PrepareTeacherDetailsFragment extends CloudFragment implements View.OnClickListener,
        HeadView.LeftViewClickListener {

    public static final String TAG = "PrepareTeacherDetailsFragment";

    private HeadView headView;
    private ContentView contentView;
    private TextView answerText;
    private TextView analysisText;
    private TextView messageText;
    private LinearLayout optionContainer;
    private WebView webView;

    private DetailsCallback callback;
    private Request request;

    /**
     * Row i of the option stats takes its letter from charAt(i). The four answer groups line up
     * with these four letters in order.
     */
    private String optionLetters = "ABCD";

    public static PrepareTeacherDetailsFragment newInstance() {
        return new PrepareTeacherDetailsFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_teacher_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);

        contentView = (ContentView) findView(R.id.content);
        optionContainer = (LinearLayout) findView(R.id.details_select_layout);
        answerText = (TextView) findView(R.id.tv_details_trueanswer);
        analysisText = (TextView) findView(R.id.tv_details_analysis);
        messageText = (TextView) findView(R.id.tv_details_messge);

        webView = (WebView) findView(R.id.teacher_details_webview);
        // JavaScript is enabled for the question page loaded in showReport.
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置默认编码
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // 设置是否支持缩放
        webView.getSettings().setSupportZoom(true);
        // 设置是否支持触摸缩放
        webView.getSettings().setBuiltInZoomControls(true);
        // Together with load-with-overview-mode, the page is laid out at a wide viewport and
        // zoomed out to fit the view's width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 优先使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 应用将会按照屏幕大小调整
        webView.getSettings().setLoadWithOverviewMode(true);
        // A transparent background lets the fragment's own background show behind the page.
        webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);

        // setMixedContentMode only exists from API level 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // This is the only place in the fragment where loading gives way to content. A
                // successful JSON response alone leaves the loading view up until the page reaches
                // 100.
                if (newProgress == 100) {
                    contentView.showContent();
                }
            }
        });

        // Needs callback, which onAttach sets before onViewCreated runs. The current question's
        // index and the total fill the two placeholders of the title string.
        String headTitle = getResources().getString(R.string.homefragment_teacher_report_cur_all,
                callback.getCurrentQuestion().index, callback.getQuestionTotal());
        headView.setTitleText(headTitle);

        initData();
    }

    @Override
    public void onFragmentPause() {
        // Cancels the details request; the WebView load is not stopped here.
        if (null != request) {
            request.cancel();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without DetailsCallback makes attach fail with an IllegalArgumentException that
        // carries no message.
        if (activity instanceof DetailsCallback) {
            this.callback = (DetailsCallback) activity;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Pops this fragment off the back stack right away and reports the press as handled.
        getSupportFragmentManager().popBackStackImmediate();
        return true;
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    private void initData() {
        contentView.showLoading();

        // Only one details request can be pending; a retry from the error view cancels the earlier
        // one first.
        if (null != request) {
            request.cancel();
        }
        // The user's numeric mId is sent as a string together with the current question's id.
        request = ApiRequestFactory.getInstance().requestDetails(String.valueOf(callback.getCloudUser().mId),
                callback.getCurrentQuestion().id, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DetailsReport report = CloudUtils.fromJson(response.toString(),
                        DetailsReport.class);
                // Codes 1 and 2 count as success, with code 2 also showing msg for 2000 ms. Any
                // other code shows msg if non-empty and then goes through the error path with a
                // null error.
                if (report.code == 1 || report.code == 2) {

                    if (report.code == 2) {
                        String hint = response.optString("msg");
                        CloudToast.make(getActivityContext(), hint, 2000).show();
                    }

                    showReport(report);
                } else {
                    String message = response.optString("msg");
                    if (!TextUtils.isEmpty(message)) {
                        CloudToast.make(getActivityContext(), message, 3500).show();
                    }
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the error view, and a tap on it calls initData again.
                contentView.showError();
                contentView.setContentListener(new ContentView.ErrorClickListener() {
                    @Override
                    public void onErrorClick(View v) {
                        initData();
                    }
                });
                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });

        ApiRequestFactory.addToQueue(request);
    }

    @Override
    public void onClick(View view) {

    }

    private void showReport(DetailsReport report) {
        // The same createTime is used both in the signed parameter map and as the ts query value
        // of the URL.
        long createTime = System.currentTimeMillis();
        // The signature is computed by CloudUtils.signParams over qid, subject, ts and key. Null
        // values become empty strings before signing.
        String sign = CloudUtils.signParams(ParamsBuilder.create()
                .put("qid", CloudUtils.nullToEmpty(report.detail.id))
                .put("subject", CloudUtils.nullToEmpty(report.subjectCode))
                .put("ts", CloudUtils.nullToEmpty("" + createTime))
                .put("key", "APP_KEY_PLACEHOLDER").build());

        // The page address is built from the base URL returned by getBaseUrl(false), the question
        // id, the subject code, the timestamp and the signature.
        String url = ApiRequestFactory.getInstance().getBaseUrl(false) + "/ques/detail/app" +
                "?qid=" + report.detail.id +
                "&subject=" + report.subjectCode +
                "&ts=" + createTime +
                "&keyAPP_KEY_PLACEHOLDER&sign=" + sign;
        webView.loadUrl(url);
        // The correct answer and the analysis come straight from the report's detail.
        answerText.setText(report.detail.answerChar);
        analysisText.setText(report.detail.analysis);
        showOptionStats(report);
    }

    /**
     * Groups answers into A, B, C, and D. Any other value, including lowercase or empty, falls
     * into D. A null answer also falls into D.
     */
    private void showOptionStats(DetailsReport report) {
        // A B C D答案的学生数
        List<DetailsReport.Answer> answera = new ArrayList<DetailsReport.Answer>();
        List<DetailsReport.Answer> answerb = new ArrayList<DetailsReport.Answer>();
        List<DetailsReport.Answer> answerc = new ArrayList<DetailsReport.Answer>();
        List<DetailsReport.Answer> answerd = new ArrayList<DetailsReport.Answer>();
        // Holds the groups in A, B, C, D order, so group index i matches optionLetters.charAt(i).
        List<List<DetailsReport.Answer>> answerlist = new ArrayList<List<DetailsReport.Answer>>();
        // 全班人数
        int cout = report.answers.size();
        try {
            // 给A B C D答案的学生赋值
            for (int i = 0; i < report.answers.size(); i++) {
                String aa = report.answers.get(i).answer;
                if ("A".equals(aa)) {
                    answera.add(report.answers.get(i));
                } else if ("B".equals(aa)) {
                    answerb.add(report.answers.get(i));
                } else if ("C".equals(aa)) {
                    answerc.add(report.answers.get(i));
                } else

                    answerd.add(report.answers.get(i));
            }
        } catch (Exception e) {
        }


        // A B C D答案的学生文本
        answerlist.add(answera);
        answerlist.add(answerb);
        answerlist.add(answerc);
        answerlist.add(answerd);

        // Old rows are removed first so a reload does not stack a second set of rows.
        optionContainer.removeAllViews();

        // Sums the sizes of the groups whose first answer is marked "false". It feeds both the
        // message count and the error rate.
        int errorNumber = 0;
        try {
            for (int i = 0; i < answerlist.size(); i++) {
                View itemView;
                LayoutInflater layoutInflater = LayoutInflater.from(getActivityContext());
                // Each row is inflated without a parent and then added to optionContainer at the
                // end of the loop.
                itemView = layoutInflater.inflate(R.layout
                        .item_details_select_display, null);
                TextView optionText = (TextView) itemView.findViewById(R.id.tv_option);
                TextView detail = (TextView) itemView.findViewById(R.id.details_number_percent);
                ScrollView scrollView = (ScrollView) itemView.findViewById(R.id.details_display_scrollview);
                TextView stuName = (TextView) itemView.findViewById(R.id.details_name);
                String content = "";
                List<DetailsReport.Answer> a = answerlist.get(i);
                // Only the first answer of a group is checked for correct equal to the string
                // "false". If it is, the group lists student names and adds its size to errorNumber.
                if (a.size() > 0) {
                    if (a.get(0).correct.equals("false")) {
                        scrollView.setVisibility(View.VISIBLE);
                        for (int j = 0; j < a.size(); j++) {
                            String temp = a.get(j).studentName;
                            // Builds a comma-separated list of names with a trailing comma. For
                            // names P and Q the content is "P,Q," and the substring up to the last
                            // comma yields "P,Q".
                            content += temp + ",";
                        }
                        errorNumber += a.size();
                        stuName.setText(content.substring(0, content.lastIndexOf(",")));
                    } else {
                        scrollView.setVisibility(View.GONE);
                    }

                } else {
                    scrollView.setVisibility(View.GONE);
                }
                int num = a.size();
                // The group's size is shown against the total number of answers. With 3 of 12
                // students on C, num is 3 and the rate is CloudUtils.formatPercent(3, 12).
                String rate = CloudUtils.formatPercent(num, cout);
                detail.setText(getResources().getString(R.string
                        .homefragment_details_number_percent, String.valueOf(num), rate));
                // Only the row whose letter equals the correct answer is shown in blue; every
                // other row uses the quaternary text colour. If answerChar is "B", only row 1 is
                // blue.
                if (String.valueOf(optionLetters.charAt(i)).equals(report.detail.answerChar)) {
                    optionText.setTextColor(getResources().getColor(R.color.text_report_blue));
                    detail.setTextColor(getResources().getColor(R.color.text_report_blue));
                } else {
                    optionText.setTextColor(getResources().getColor(R.color.text_quaternary));
                    detail.setTextColor(getResources().getColor(R.color.text_quaternary));
                }
                char option = optionLetters.charAt(i);
                optionText.setText(String.valueOf(option));
                optionContainer.addView(itemView);
            }
        } catch (Resources.NotFoundException e) {
        }

        // errorNumber counts students in options marked wrong, divided by the total
        // number of answers.
        String errorRate = CloudUtils.formatPercent(errorNumber, cout);
        // The message string is filled with the correct answer, the count of students in wrong
        // options and the rate computed just above.
        messageText.setText(getResources().getString(R.string
                .homefragment_teacher_report_record_text_count, report.detail.answerChar, errorNumber, errorRate));
    }

    /**
     * The host activity must implement this. It supplies the logged-in user, the question being
     * shown and the total used in the title.
     */
    public interface DetailsCallback {
        User getCloudUser();

        PrepareReport.Questions getCurrentQuestion();

        String getQuestionTotal();
    }
}
