/*
 * Collects paper filter choices from five TypeSelectView pickers and hands them back to the
 * activity that started this screen for a result. onCreate binds the pickers and the back, reset
 * and confirm views, and onClick sends each tap to one handler. Confirm packs every picker's
 * valueCode into an Intent and finishes with RESULT_OK. Reset clears all five pickers and keeps
 * the screen open. Back goes through handleBackPressed and sets no result here.
 */
package com.zendeza.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.ui.CloudActivity;
import com.zendeza.cloud.view.TypeSelectView;

public class PaperScreeningActivity extends CloudActivity implements View.OnClickListener{

    private View backView;
    private View resetView;
    private View confirmView;
    public TextView titleText;
    public TypeSelectView gradeView;
    public TypeSelectView subjectView;
    public TypeSelectView termView;
    public TypeSelectView yearView;
    public TypeSelectView paperTypeView;


    /**
     * The extra keys here must match the ones PaperSearchResultActivity.onActivityResult reads; a
     * key spelled differently on either side arrives there as null.
     */
    public void returnResult(){
        Intent result = new Intent();

        result.putExtra("args-paper-enable-screening",false);
        result.putExtra("args-paper-grade",gradeView.valueCode);
        result.putExtra("args-paper-subject",subjectView.valueCode);
        result.putExtra("args-paper-term",termView.valueCode);
        result.putExtra("args-paper-year",yearView.valueCode);
        result.putExtra("args-paper-papertype",paperTypeView.valueCode);

        //返回数据给onActivityResult
        setResult(RESULT_OK,result);
        // setResult has to run before finish so that the Intent is delivered to the caller's
        // onActivityResult.
        finish();
    }


    /**
     * Only the pickers' own values are cleared; nothing is returned to the caller until confirm is
     * tapped.
     */
    public void reset(){
        termView.resetValue();
        yearView.resetValue();
        gradeView.resetValue();
        paperTypeView.resetValue();
        subjectView.resetValue();
    }

    public void back(){
        handleBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_screening);
        currentUser = (User) getIntent().getParcelableExtra("extra-args-user");
        loadCurrentUser();
        titleText = (TextView) findTypedView(R.id.tvTitleCenter);
        yearView = (TypeSelectView) findTypedView(R.id.iconYear);
        gradeView = (TypeSelectView) findTypedView(R.id.iconGrade);
        paperTypeView = (TypeSelectView) findTypedView(R.id.iconPaperType);
        termView = (TypeSelectView) findTypedView(R.id.iconTerm);
        subjectView = (TypeSelectView) findTypedView(R.id.iconSubject);
        paperTypeView = (TypeSelectView) findTypedView(R.id.iconPaperType);

        backView = findTypedView(R.id.layBack);
        backView.setOnClickListener(this);
        resetView = findTypedView(R.id.tvReset);
        resetView.setOnClickListener(this);
        confirmView = findTypedView(R.id.tvConfirm);
        confirmView.setOnClickListener(this);

        titleText.setText(getString(R.string.screening));

    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the fields stored in onCreate, so a tap from any
        // other view does nothing.
        if(v==backView){
            back();
        }else if(v==confirmView){
            returnResult();
        }else if(v==resetView){
            reset();
        }
    }
}
