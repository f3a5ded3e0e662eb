/*
 * Runs a filter screen with four TypeSelectView pickers: year, area, paper type and term. Confirm
 * opens PaperSearchResultActivity as a category search with screening turned off. It passes on the
 * grade and subject received in the intent, plus each picker's valueCode. Reset clears the four
 * pickers, and Back leaves the screen.
 */
package com.zendeza.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.ui.CloudActivity;
import com.zendeza.cloud.view.TypeSelectView;

public class PaperGradeScreeningActivity extends CloudActivity implements View.OnClickListener {

	public TextView titleView;
	public TypeSelectView yearSelect;
	public TypeSelectView areaSelect;
	public TypeSelectView paperTypeSelect;
	public TypeSelectView termSelect;

	private View backButton;
	private View resetButton;
	private View confirmButton;

	private String grade;
	private String subject;

	public static final String TYPE_DATA_KEY = "KEY_TYPE_DATA";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_grade_screening);
		// The user is read here only so it can be forwarded to the results screen.
		currentUser = getIntent().getParcelableExtra("extra-args-user");
		loadCurrentUser();
		titleView = (TextView) findTypedView(R.id.tvTitleCenter);
		yearSelect = (TypeSelectView) findTypedView(R.id.iconYear);
		areaSelect = (TypeSelectView) findTypedView(R.id.iconArea);
		paperTypeSelect = (TypeSelectView) findTypedView(R.id.iconPaperType);
		termSelect = (TypeSelectView) findTypedView(R.id.iconTerm);

		backButton = findTypedView(R.id.layBack);
		backButton.setOnClickListener(this);

		resetButton = findTypedView(R.id.tvReset);
		resetButton.setOnClickListener(this);

		confirmButton = findTypedView(R.id.tvConfirm);
		confirmButton.setOnClickListener(this);

		// Grade and subject are not shown or changed here. They are only forwarded with the filter
		// values.
		grade = this.getIntent().getStringExtra("args-paper-grade");
		subject = this.getIntent().getStringExtra("args-paper-subject");

		initView();
	}

	private void initView() {
		titleView.setText(PaperGradeScreeningActivity.this.getString(R.string.screening));
	}

	public void openSearchResult() {
		Intent fullActivityIntent = new Intent(PaperGradeScreeningActivity.this, PaperSearchResultActivity.class);
		// These two flags mark the results as a category search and turn off screening there.
		fullActivityIntent.putExtra("args-paper-is_catesearch", true);
		fullActivityIntent.putExtra("args-paper-enable-screening", false);

		fullActivityIntent.putExtra("args-paper-grade", grade);
		fullActivityIntent.putExtra("args-paper-subject", subject);
		// Each picker's current valueCode is sent as it stands, so after a reset whatever value
		// resetValue leaves is sent.
		fullActivityIntent.putExtra("args-paper-term", termSelect.valueCode);
		fullActivityIntent.putExtra("args-paper-year", yearSelect.valueCode);
		fullActivityIntent.putExtra("args-paper-area", areaSelect.valueCode);
		fullActivityIntent.putExtra("args-paper-papertype", paperTypeSelect.valueCode);
		fullActivityIntent.putExtra("extra-args-user", currentUser);

		// This screen does not finish, so Back from the results returns here with the selections
		// kept.
		startActivity(fullActivityIntent);

	}

	public void resetSelections() {
		// Each picker resets on its own, and no search is started afterwards.
		yearSelect.resetValue();
		areaSelect.resetValue();
		paperTypeSelect.resetValue();
		termSelect.resetValue();
	}

	public void back() {
		handleBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			back();
		} else if (v == confirmButton) {
			openSearchResult();
		} else if (v == resetButton) {
			resetSelections();
		}
	}
}
