/*
 * Plays an animation on a chat voice icon while audio plays and puts back a static icon, chosen by
 * the view's tag, when playback ends; the recording callbacks are empty. Callers set the
 * AudioUtility first, then call init with each new view and animation. onPlayStart and
 * onPlayCompletion act on whatever pair init last stored.
 */
package cn.teltaren.xxt.listener;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import cn.teltaren.xxt.util.RecordListener;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.xxt.R;

public class ChatAudioStatusListener implements RecordListener{
	
	AnimationDrawable animationDrawable;
	ImageView mplayView;
	
	public ImageView getPlayView() {
		return mplayView;
	}
	AudioUtility mAudioUtility;
	public ChatAudioStatusListener(Context context){
		
	}
	/**初始化mplayView和动画
	 * @param playView 点击播放的语音图标ImageView
	 * @param animationDrawable 动画资源播放器
	 */
	public void init(ImageView playView,AnimationDrawable animationDrawable){
		// Resets the old view first, since the fields are overwritten just below; the stop call
		// needs mAudioUtility set whenever both arguments are non-null.
		onPlayCompletion();
		if(playView!=null&&animationDrawable!=null&&mAudioUtility.getAudioOnPlay() != null){
			mAudioUtility.stopPlayAudio();
		}
		mplayView=playView;
		this.animationDrawable=animationDrawable;
	}
	
	
	@Override
	public void onRecordPrepare() {

	}

	@Override
	public void onRecordStart() {

	}

	@Override
	public void onRecordStop(String path,int duration) {

	}

	@Override
	public void onRecordTooShort() {

	}

	@Override
	public void onRecordError() {

	}

	@Override
	public void onPlayStart() {
		if(mplayView!=null&&animationDrawable!=null){
			mplayView.setImageDrawable(animationDrawable);
			animationDrawable.start();
		}
	}

	@Override
	public void onPlayCompletion() {
		if(mplayView!=null&&animationDrawable!=null){
			//读取底层播放状态 播放左或右
			String tempString=(String) mplayView.getTag(R.drawable.chat_item_audio_left_icon);
			// The String tag stored under this resource id takes priority; if it is null or empty,
			// the view's plain tag is used instead.
			if(tempString==null||tempString.equals("")){
				tempString=(String) mplayView.getTag();
			}
			//取播放状态判断播放完毕后恢复哪个图片
			if("0".equals(tempString))
				mplayView.setImageResource(R.drawable.chat_item_audio_left_icon);
			else if("2".equals(tempString))
				mplayView.setImageResource(R.drawable.chat_button_audio_n);
			else if("1".equals(tempString))
				mplayView.setImageResource(R.drawable.chat_item_audio_icon);
			else if("3".equals(tempString))
				mplayView.setImageResource(R.drawable.chat_button_audio);
			else if("4".equals(tempString))
				mplayView.setImageResource(R.drawable.chat_button_audio_n);
			else if("5".equals(tempString))
				mplayView.setImageResource(R.drawable.chat_button_audio_n);
			
			// Tags 2, 4 and 5 above all restore chat_button_audio_n. Any tag other than 0 to 5
			// sets no icon, so the view keeps the stopped animation.
			animationDrawable.stop();
		}
	}
	public void setMplayView(ImageView mplayView){
		this.mplayView = mplayView;
	}
	public void setAudioUtility(AudioUtility mAudioUtility){
		this.mAudioUtility = mAudioUtility;
	}
	
}
