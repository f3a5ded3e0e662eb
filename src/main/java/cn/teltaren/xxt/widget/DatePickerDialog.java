/*
 * Wraps a DatePicker in a custom two-button dialog and keeps the chosen date as epoch milliseconds
 * in time. Each constructor inflates the layout, wires both buttons to onClick, and starts the
 * picker with a change listener that writes the chosen date into calendar and time. The mHide
 * variants then hide one picker column. Button presses are passed to the
 * OnDatePickerOperationListener, and callers read the result with getDatePickTime.
 */
package cn.teltaren.xxt.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.teltaren.xxt.R;

import java.util.Calendar;

public class DatePickerDialog extends Dialog implements View.OnClickListener {
	private TextView txt_left;
	private TextView txt_right;
	private DatePicker datePicker;
	// 0:only no year extent; 1:only no month; 2:only no day
	public static final int YEAR_CHOSE_VIEW_HIDE = 0;
	public static final int MONTH_CHOSE_VIEW_HIDE = 1;
	public static final int DAY_CHOSE_VIEW_HIDE = 2;
	/**
	 * -1, like any value outside 0..2, fails the range check in the mHide constructors, so no
	 * column is hidden.
	 */
	public static final int NO_CHOSE_VIEW_HIDE = -1;
	OnDatePickerOperationListener operationListener;
	public interface OnDatePickerOperationListener{
		public void onDatePickerLeftClick();
		public void onDatePickerRightClick();
	}
	
	private Calendar calendar;
	/**
	 * -1 means no date has been chosen yet; in that case getDatePickTime returns the moment it is
	 * called.
	 */
	private long time=-1;
	public DatePickerDialog(Context context) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.dialog_date_picker);
		txt_left=(TextView) findViewById(R.id.dialogLeftBtn);
		txt_right=(TextView) findViewById(R.id.dialogRightBtn);
		datePicker=(DatePicker) findViewById(R.id.dpPicker);
		txt_left.setOnClickListener(this);
		txt_right.setOnClickListener(this);
		calendar = Calendar.getInstance();
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
				// calendar.set changes only year, month and day, so time keeps the hour and minute
				// that calendar held before.
				calendar.set(year, monthOfYear, dayOfMonth);
				time=calendar.getTimeInMillis();
			}
		});
	}
	
	public DatePickerDialog(Context context, int mHide) {
		this(context);
		if(mHide>=0 && mHide<=2){
			// Takes the picker's first child, then that child's first child, whose children are
			// the columns; mHide indexes them, so for example 1 hides the second column.
			ViewGroup v = (ViewGroup)datePicker.getChildAt(0);
			View child = ((ViewGroup)v.getChildAt(0)).getChildAt(mHide);
			child.setVisibility(View.GONE);
		}
	}
	
	
	public DatePickerDialog(Context context,long timeMils) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.dialog_date_picker);
		txt_left=(TextView) findViewById(R.id.dialogLeftBtn);
		txt_right=(TextView) findViewById(R.id.dialogRightBtn);
		datePicker=(DatePicker) findViewById(R.id.dpPicker);
		txt_left.setOnClickListener(this);
		txt_right.setOnClickListener(this);
		calendar = Calendar.getInstance();
		// A timeMils of zero or less keeps today's date and leaves time at -1, so the current
		// moment is returned until the user changes the date.
		if(timeMils>0){
			calendar.setTimeInMillis(timeMils);
			time=calendar.getTimeInMillis();
		}
		
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
				calendar.set(year, monthOfYear, dayOfMonth);
				time=calendar.getTimeInMillis();
			}
		});
	}
	
	public DatePickerDialog(Context context , long timeMils, int mHide) {
		this(context,timeMils);
		if(mHide>=0 && mHide<=2){
			ViewGroup v = (ViewGroup)datePicker.getChildAt(0);
			View child = ((ViewGroup)v.getChildAt(0)).getChildAt(mHide);
			child.setVisibility(View.GONE);
		}
	}
	
	
	public long getDatePickTime(){
		// Zero counts as a picked time, because the check is >= 0 rather than > 0.
		if(time>=0){			
			return time;
		}else{
			return Calendar.getInstance().getTimeInMillis();
		}
	}
	

	@Override
	public void onClick(View v) {
		// operationListener must be set before any button is pressed; clicks here do not dismiss
		// the dialog themselves.
		if(v.getId()==R.id.dialogLeftBtn){
			operationListener.onDatePickerLeftClick();
		}else if(v.getId()==R.id.dialogRightBtn){
			operationListener.onDatePickerRightClick();
		}
		
	}
	
	public void setButtonsText(CharSequence left_Text, CharSequence right_Text){
		((TextView)findViewById(R.id.dialogLeftBtn)).setText(left_Text);		
		((TextView)findViewById(R.id.dialogRightBtn)).setText(right_Text);		
	}
	
	public void setOperationListener(
			OnDatePickerOperationListener operationListener) {
		this.operationListener = operationListener;
	}
	

}
