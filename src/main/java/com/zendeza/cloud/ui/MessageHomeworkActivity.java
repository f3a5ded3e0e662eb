/*
 * Hosts the homework message screens in a single container, choosing the first fragment from
 * intent extras: the tool-selection fragment when the pen is used, the status is
 * STATUS_SELECT_TOOLS and the user's role is 2, and the message fragment otherwise. Fragments then
 * call back to move forward: tool selection leads to pen setup or the message fragment, pen
 * connection leads to the message fragment, and the message fragment leads to correction. Each
 * step pauses the calling fragment, reuses the target by its tag if it already exists, or adds it
 * on the back stack. The intent values and the choices fragments report through selectEntity and
 * setCameraMode are stored in fields and handed back by the getters.
 */
package com.zendeza.cloud.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.example.stukid.penwrapper.PenCallbacks;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.view.actionsheet.BackPressListener;

public class MessageHomeworkActivity extends CloudPenActivity
	implements MessageHomeworkFragment.Callback, PenConnectionFragment.Callback,
	MessageHomeworkCorrectFragment.CorrectCallback, PaperHomeworkSelectToolsFragment.Callback {
	
	public static final String TAG3 = "MessageHomeworkActivity";
	
	/**
	 * Intent key for messageStatus; an absent value reads as 0, which matches none of the
	 * constants.
	 */
	public static final String EXTRA_MESSAGE_STATUS = "message_status";
	// 选择课件，传入此status
	public static final int STATUS_SELECT_TOOLS = 1;
	/**
	 * Among these, onCreate checks only STATUS_SELECT_TOOLS; the status itself is returned
	 * unchanged by getRole.
	 */
	public static final int STATUS_CORRECTION = 2;
	public static final int STATUS_PREVIEW = 3;
	
	private int messageStatus;
	private boolean usePen;
	private String userId;
	private String assignmentId;
	private String exerciseId;
	/**
	 * Set through setCameraMode and returned by getAnswerType.
	 */
	private int penStatus;
	/**
	 * Set through selectEntity and returned by getDoneEntity.
	 */
	private Object penData;

	/**
	 * Answers with the usePen extra rather than with the user's role.
	 */
	@Override
	public boolean isTeacher(){
		return usePen;
	}

	@Override
	public String getGroupId(){
		return userId;
	}
	
	@Override
	public Object getDoneEntity() {
		return penData;
	}
	
	@Override
	public int getAnswerType(){
		return penStatus;
	}
	
	@Override
	public void attachFragment(MessageHomeworkFragment new_f){
		// The caller is paused first; the correction fragment is either added on the back stack or
		// re-shown and resumed.
		pauseFragment(new_f);
		final FragmentTransaction transaction = beginFragmentTransaction();
		final MessageHomeworkCorrectFragment f = (MessageHomeworkCorrectFragment) getFragmentByTag("MessageHomeworkCorrectFragment");
		if (f == null) {
			final MessageHomeworkCorrectFragment fragment = MessageHomeworkCorrectFragment.newInstance();
			transaction.add(R.id.container, fragment, "MessageHomeworkCorrectFragment").
				addToBackStack(TAG3);
		} else {
			if (f.isHidden()) transaction.show(f);
			f.onFragmentResume();
		}
		transaction.commit();
	}
	
	@Override
	public int getRole() {
		return messageStatus;
	}

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//set the back as transparent
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_normal);
		Intent intent = this.getIntent();
		// The user comes from the intent, and onCreate reads its role when choosing the first
		// fragment.
		currentUser = intent.getParcelableExtra("extra-args-user");
		this.loadCurrentUser();
		exerciseId=intent.getStringExtra("exerciseID");
		assignmentId=intent.getStringExtra("assignmentID");
		usePen = intent.getBooleanExtra("usePen", false);
		messageStatus = intent.getIntExtra(EXTRA_MESSAGE_STATUS, 0);
		userId = intent.getStringExtra("userID");
		if(usePen){
			// Only this combination opens tool selection; every other combination starts on the
			// message fragment.
			if (messageStatus == STATUS_SELECT_TOOLS && currentUser.mRole == 2) {
				final PaperHomeworkSelectToolsFragment fragment = PaperHomeworkSelectToolsFragment.newInstance();
				beginFragmentTransaction().replace(R.id.container, fragment, "PaperHomeworkSelectToolsFragment").
				commit();
			}else{
				final MessageHomeworkFragment fragment = MessageHomeworkFragment.newInstance();
				beginFragmentTransaction().replace(R.id.container, fragment, "MessageHomeworkFragment").
					commit();
			}
		}else{
			final MessageHomeworkFragment fragment = MessageHomeworkFragment.newInstance();
			beginFragmentTransaction().replace(R.id.container, fragment, "MessageHomeworkFragment").
					commit();
		}
	}

	@Override
	public PenCallbacks.ConnectionListener getPenConfig() {
		return this.penStateListener;
	}

	@Override
	public User getCloudUser() {
		return currentUser;
	}

	@Override
	public void onMessageHomeworkPen(PenConnectionFragment new_f) {
		pauseFragment(new_f);
		final FragmentTransaction transaction = beginFragmentTransaction();
		final MessageHomeworkFragment f = (MessageHomeworkFragment) getFragmentByTag("MessageHomeworkFragment");
		if (f == null) {
			final MessageHomeworkFragment fragment = MessageHomeworkFragment.newInstance();
			transaction.add(R.id.container, fragment, "MessageHomeworkFragment").
				addToBackStack(TAG3);
		} else {
			if (f.isHidden()) transaction.show(f);
			f.onFragmentResume();
		}
		transaction.commit();
	}
	
	/**
	 * The assignment id takes precedence, and the exercise id is used only when no assignment id
	 * was passed.
	 */
	@Override
	public String getHomeworkId() {
		// Opened on the homework itself (the teacher's list, a message's link pass only its
		// exerciseID), there is no student's assignment: the homework's id stands for it.
		return assignmentId != null ? assignmentId : exerciseId;
	}
	
	@Override
	public int getRoleType() {
		// Falls back to role 3 when no user was passed.
		return currentUser == null ? 3 : currentUser.mRole;
	}

	@Override
	public void onPenBackPressed(PenConnectionFragment penConnectionFragment) {
		
	}
	
	@Override
	public void selectEntity(Object entity) {
		penData = entity;
	}
	
	@Override
	public void setCameraMode(int cameraMode) {
		penStatus = cameraMode;
	}
	
	@Override
	public void openPenSetup(PaperHomeworkSelectToolsFragment new_f) {
		pauseFragment(new_f);
		final FragmentTransaction transaction = beginFragmentTransaction();
		final PenConnectionFragment f = (PenConnectionFragment) getFragmentByTag("PenConnectionFragment");
		if (f == null) {
			final PenConnectionFragment fragment = PenConnectionFragment.newInstance();
			transaction.add(R.id.container, fragment, "PenConnectionFragment").
				addToBackStack(TAG3);
		} else {
			if (f.isHidden()) transaction.show(f);
			f.onFragmentResume();
		}
		transaction.commit();
	}
	
	@Override
	public void openPenPaper(PaperHomeworkSelectToolsFragment fragment) {
		
	}
	
	@Override
	public void openPhotoPaper(PaperHomeworkSelectToolsFragment fragment) {
		
	}
	
	@Override
	public void openMessagePen(PaperHomeworkSelectToolsFragment new_f) {
		pauseFragment(new_f);
		final FragmentTransaction transaction = beginFragmentTransaction();
		final MessageHomeworkFragment f = (MessageHomeworkFragment) getFragmentByTag("MessageHomeworkFragment");
		if (f == null) {
			final MessageHomeworkFragment fragment = MessageHomeworkFragment.newInstance();
			transaction.add(R.id.container, fragment, "MessageHomeworkFragment").
				addToBackStack(TAG3);
		} else {
			if (f.isHidden()) transaction.show(f);
			f.onFragmentResume();
		}
		transaction.commit();
	}
	
	@Override
	public String getPaperTitle() {
		return null;
	}
	
	@Override
	public String getActivityName() {
		return TAG3;
	}
	
	@Override
	public PaperHomeworkPreviewFragment.SectionGroup getCurrentSection() {
		return null;
	}
	
	@Override
	public String getCourseId() {
		return exerciseId;
	}



	/**
	 * Set by an open action sheet so that it gets the first chance to handle Back.
	 */
	private BackPressListener backPressListener;
    @Override
    public void registerActionSheet(BackPressListener backlis) {
        backPressListener = backlis;
    }

    @Override
    public void onBackPressed() {
        // If the action sheet reports it handled Back, nothing else happens; otherwise normal back
        // handling pops the fragment stack or finishes the activity.
        if (backPressListener != null && backPressListener.onBackPressClick()) { //  有actionsheet
        } else {
            super.onBackPressed();
        }
    }


	@Override
	public void onBackToList(PaperHomeworkSelectToolsFragment f) {

	}

	@Override
	public void onPaperHomeworkPen(PenConnectionFragment fragment) {

	}
}
