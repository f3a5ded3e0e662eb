/*
 * Shows the result of a finished pass: a title, the accuracy, the time used and a medal image. All
 * of these are read from the host activity through PassSuccessCallback each time the fragment
 * resumes. The back button, the continue button and the system back key all call onExit on the
 * host, and the retry button calls onRepass. The host must implement the callback, or attaching
 * throws.
 */
package com.zendeza.cloud.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.ui.CloudFragment;

public class PassSuccessFragment extends CloudFragment implements
		View.OnClickListener {

	public static final String TAG = PassSuccessFragment.class.getSimpleName();

	private String sectionId;
	private int score;
	private String chapterName;
	private int seconds;

	private Button repassButton;
	private Button continueButton;
	private LinearLayout backButton;

	private PassSuccessCallback callback;
	public TextView titleView;
	public ImageView resultImage;
	public TextView scoreView;
	public TextView timeView;

	public static PassSuccessFragment newInstance() {
		return new PassSuccessFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof PassSuccessCallback)) {
			throw new IllegalArgumentException(
					"The container activity should implement the " + TAG
							+ "#Callback.");
		}
		callback = (PassSuccessCallback) activity;

	}

	public void onContinue() {
		callback.onExit();
	}

	public void onRepass() {
		callback.onRepass();
	}

	/**
	 * Reads the values from the host on the UI thread and writes them into the views bound in
	 * bindViews. The int score goes through PassFragment's formatters, so 85 widens to 85.0 and
	 * prints as 85, and 125 seconds prints as 2分5秒.
	 */
	public void refreshResult() {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				chapterName = callback.getPaperId();
				OralArithmeticFragment.ChapterItem oralItem = callback.getSubjectInfo();
				sectionId = oralItem.id;

				score = callback.getScore();
				seconds = callback.getUsedSeconds();
				titleView.setText(getResources().getString(R.string.pass_title));

				scoreView.setText(getResources()
						.getString(R.string.pass_score)
						+ PassFragment.formatScore(score) + "%");

				String strSec = PassFragment.formatSeconds(seconds);
				String reuslt = getResources().getString(R.string.pass_time)
						+ strSec;
				timeView.setText(reuslt);

				// Same thresholds as the section cards: 100 or more gold, 80 silver, 60 bronze;
				// e.g. 85 shows silver. Below 60 the image is left unchanged.
				if (score >= 100) {
					resultImage.setImageResource(R.mipmap.pass_success_gold);
				} else if (score >= 80) {
					resultImage.setImageResource(R.mipmap.pass_success_silver);
				} else if (score >= 60) {
					resultImage.setImageResource(R.mipmap.pass_success_bronze);
				}

			}
		});
	}

	public void back() {
		callback.onExit();
	}

	@Override
	public void onClick(View view) {
		if (view == backButton) {
			back();
		} else if (view == repassButton) {
			onRepass();
		} else if (view == continueButton) {
			onContinue();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle saved) {
		return inflater.inflate(R.layout.fragment_pass_success, group, false);
	}

	/**
	 * Returns true so the back key is consumed and the host decides where to go.
	 */
	@Override
	public boolean onFragmentBackPressed() {
		callback.onExit();
		return true;
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		refreshResult();
	}

	@Override
	public void onViewCreated(View view, Bundle saved) {
		super.onViewCreated(view, saved);
		bindViews(view);
	}

	/**
	 * Must run before refreshResult, which is triggered on resume and writes into these views.
	 */
	private void bindViews(View view) {
		titleView = (TextView) view.findViewById(R.id.tv_title);
		resultImage = (ImageView) view.findViewById(R.id.iv_result);
		scoreView = (TextView) view.findViewById(R.id.tv_socre);
		timeView = (TextView) view.findViewById(R.id.tv_time);

		backButton = findView(R.id.ll_back);
		backButton.setOnClickListener(this);
		repassButton = findView(R.id.btn_repass);
		continueButton = findView(R.id.btn_continue);
		repassButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
	}

	/**
	 * Host contract: result data for the last pass, plus the exit and retry actions.
	 */
	public interface PassSuccessCallback {
		public OralArithmeticFragment.ChapterItem getSubjectInfo();

		public void onExit();

		public String getPaperId();

		public int getScore();

		public int getUsedSeconds();

		public void onRepass();
	}

}
