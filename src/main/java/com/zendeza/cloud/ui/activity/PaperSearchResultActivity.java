/*
 * Hosts PaperSearchResultFragment and acts as its PaperSearchCallback, supplying the user, the
 * search key and a title that shows the result count. initView chooses between a category search,
 * built from the launching Intent's paper extras, and a plain search. It then places the fragment
 * in R.id.container. Tapping the title-right image opens PaperScreeningActivity for a result. A
 * confirmed result clears the title and makes the fragment search again with the returned filters.
 */
package com.zendeza.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.ui.CloudActivity;
import com.zendeza.cloud.ui.fragment.PaperSearchResultFragment;

public class PaperSearchResultActivity extends CloudActivity  implements PaperSearchResultFragment.PaperSearchCallback,View.OnClickListener {

    public ImageView rightImage;
    private View backView;
    public TextView titleText;
    private View screeningButton;
    private static final int REQUEST_SCREENING=1;

    private PaperSearchResultFragment resultFragment;

    private void initView() {
        // The default is true, so the filter icon appears unless the caller passes false, as both
        // PaperSearchActivity and PaperSpecialActivity do.
        boolean shouldScreening = getIntent().getBooleanExtra("args-paper-enable-screening",true);
        if(shouldScreening) {
            rightImage.setImageResource(R.drawable.paper_screen);
        }

        boolean isCateSearch = getIntent().getBooleanExtra("args-paper-is_catesearch",false);
        if(isCateSearch){
            String subject = getIntent().getStringExtra("args-paper-subject");
            String grade = getIntent().getStringExtra("args-paper-grade");
            String year = getIntent().getStringExtra("args-paper-year");
            String term = getIntent().getStringExtra("args-paper-term");
            String area = getIntent().getStringExtra("args-paper-area");
            String paperType = getIntent().getStringExtra("args-paper-papertype");
            // newInstance takes term before year, while setSearchArgs in onActivityResult takes
            // year before term, so the two calls order their arguments differently.
            resultFragment = PaperSearchResultFragment.newInstance(isCateSearch,subject,grade,term,year,area,paperType);
        }else {
            resultFragment = PaperSearchResultFragment.newInstance();
        }
        // replace removes whatever fragment the container held, so only this result fragment is
        // shown.
        beginFragmentTransaction().replace(R.id.container, resultFragment, PaperSearchResultFragment.TAG).commit();
    }

    public void openScreening(){
        Intent intent = new Intent(this,PaperScreeningActivity.class);
        // REQUEST_SCREENING lets onActivityResult tell this reply apart from any other result the
        // activity receives.
        startActivityForResult(intent,REQUEST_SCREENING);
    }

    @Override
    public User getCloudUser() {
        return currentUser;
    }

    public void back(){
        handleBackPressed();
    }

    @Override
    public String getUid() {
        // The fragment's uid is the search keyword from the search_key extra, not a user id, and
        // it is null when the launcher set no key.
        return getIntent().getStringExtra("search_key");
    }

    @Override
    public void setTotalCount(int totalCount) {
        String tip = getString(R.string.paper_number);
        // The count is substituted into the paper_number string used as a format pattern.
        titleText.setText(String.format(tip,totalCount));
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        // Only a RESULT_OK reply to this request re-runs the search; any other request or result
        // code leaves the current results as they are.
        if(reqCode==REQUEST_SCREENING && resCode==RESULT_OK){
            if(data!=null){
                String sub = data.getStringExtra("args-paper-subject");
                String grade = data.getStringExtra("args-paper-grade");
                String year = data.getStringExtra("args-paper-year");
                String term = data.getStringExtra("args-paper-term");
                String type = data.getStringExtra("args-paper-papertype");
                String area = data.getStringExtra("args-paper-area");
                // The title is cleared so the previous count is not shown next to results for the
                // new filters.
                titleText.setText("");
                resultFragment.setSearchArgs(sub,grade,year,term,type,area);
                resultFragment.searchByCate(false);
            }
        }

        super.onActivityResult(reqCode, resCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_search_result);
        currentUser = (User) getIntent().getParcelableExtra("extra-args-user");
        loadCurrentUser();
        titleText = (TextView) findTypedView(R.id.tvTitleCenter);
        rightImage = (ImageView) findTypedView(R.id.imgTitleRight);

        backView = findTypedView(R.id.layBack);
        // screeningButton and rightImage are the same view, looked up twice by R.id.imgTitleRight,
        // and it takes clicks whether or not the filter icon was set.
        screeningButton=findTypedView(R.id.imgTitleRight);

        backView.setOnClickListener(this);
        screeningButton.setOnClickListener(this);


        initView();
    }

    @Override
    public void onClick(View v) {
        if(v == backView){
            back();
        }else if(v == screeningButton){
            openScreening();
        }
    }
}
