/*
 * A Chronometer used as a countdown. Its tick listener takes one second off useTime on each tick,
 * counts ticks in progress and shows the remaining time through dateFormat. When useTime reaches
 * zero, the next tick stops the chronometer and notifies the OnTimeCompleteListener. baseTime
 * keeps the last starting value so restartCountdown can run the same countdown again. The date
 * format and tick listener are set up in the two-argument constructor.
 */
package com.zendeza.cloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

import com.zendeza.cloud.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Description: 倒计时 <br />
 */
@SuppressLint({"ViewConstructor", "SimpleDateFormat"})
public class Anticlockwise extends Chronometer {

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }

    /**
     * 倒计时起始时间
     */
    private long baseTime;

    /**
     * 当前计时，单位秒
     */
    private long useTime;


    /**
     * 时间轴进度
     */
    private int progress;


    /**
     * 时间轴格式化
     */
    private SimpleDateFormat dateFormat;

    private OnTimeCompleteListener timeCompleteListener;

    public Anticlockwise(Context context) {
        super(context);
    }

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
        dateFormat = new SimpleDateFormat(context.getString(R.string.assignment_message_click_recording));
        setOnChronometerTickListener(tickListener);
    }

    /**
     * 获取当前进度
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 获取当前计时
     *
     * @return 当前计时
     */
    public long getUseTime() {
        return useTime;
    }


    /**
     * 设置计时完成监听器
     */
    public void setOnTimeCompleteListener(OnTimeCompleteListener timeCompleteListener) {
        this.timeCompleteListener = timeCompleteListener;
    }

    /**
     * 设置时间格式化，格式符参看{@link SimpleDateFormat}
     *
     * @param format 时间格式
     */
    public void setTimeFormat(String format) {
        dateFormat = new SimpleDateFormat(format);
    }

    private void updateText() {
        // UTC is forced so a count of seconds formats as a plain duration with no local offset.
        // For example, useTime 75 becomes the Date at 75000 ms, which shows as 01:15 under a mm:ss
        // pattern.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        setText(dateFormat.format(new Date(useTime * 1000)));
    }

    /**
     * 停止倒计时
     */
    public void stopCountdown() {
        stop();
    }

    /**
     * 从用时值开始倒计时，传入-1时从上次的起始时间重新开始
     *
     * @param useTime 单位秒
     */
    public void startCountdownFrom(long useTime) {
        // -1 means reuse baseTime. Any other value becomes both the current count and the new
        // base. progress goes back to 0 in either case.
        if (useTime == -1) {
            this.useTime = baseTime;
        } else {
            this.useTime = useTime;
            baseTime = useTime;
        }
        progress = 0;
        start();
    }

    /**
     * 从上次的起始时间重新倒计时
     */
    public void restartCountdown(){
        startCountdownFrom(-1);
    }

    /**
     * @param useTime 用时时间
     */
    public void setUseTime(long useTime) {
        this.useTime = useTime;
        this.baseTime = useTime;
        updateText();
    }

    /**
     * 从当前计时继续倒计时
     */
    public void startCountdown() {
        start();
    }

    /**
     * Tick监听器
     */
    OnChronometerTickListener tickListener = new OnChronometerTickListener() {


        public void onChronometerTick(Chronometer chronometer) {
            // Each tick uses up one second and redraws the text. At exactly 0 the tick stops the
            // countdown and fires completion. A negative useTime matches neither branch, so the
            // text is left unchanged.
            if (useTime > 0) {
                useTime--;
                progress++;
                updateText();
            } else if (useTime == 0) {
                stop();
                if (timeCompleteListener != null) {
                    timeCompleteListener.onTimeComplete();
                }
            }
        }
    };


}
