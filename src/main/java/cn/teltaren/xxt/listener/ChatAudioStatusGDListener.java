/*
 * Swaps a voice message's play icon for an animation while audio plays and restores a static icon
 * when it finishes; the recording callbacks do nothing. A caller sets the AudioUtility, then calls
 * init for each view. The player then drives onPlayStart and onPlayCompletion on whichever view
 * and animation are held at that time.
 */
package cn.teltaren.xxt.listener;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import cn.teltaren.xxt.util.RecordListener;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.xxt.R;

public class ChatAudioStatusGDListener implements RecordListener{
	
	AnimationDrawable animationDrawable;
	ImageView mplayView;
	
	public ImageView getPlayView() {
		return mplayView;
	}
	AudioUtility mAudioUtility;
	public ChatAudioStatusGDListener(Context context){
		
	}
	/**初始化mplayView和动画
	 * @param playView 点击播放的语音图标ImageView
	 * @param animationDrawable 动画资源播放器
	 */
	public void init(ImageView playView,AnimationDrawable animationDrawable){
		// Restores the previously held view before the fields are replaced, then stops current
		// playback; mAudioUtility must be set by then whenever both arguments are non-null.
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
			// An empty or missing tag under the resource-id key falls back to the view's plain
			// tag; both tags are cast to String.
			if(tempString==null||tempString.equals("")){
				tempString=(String) mplayView.getTag();
			}
			//取播放状态判断播放完毕后恢复哪个图片
			if("0".equals(tempString))
				mplayView.setImageResource(R.drawable.public_voice_playing_right_f4);
			else if("1".equals(tempString))
				mplayView.setImageResource(R.drawable.public_voice_playing_left_f4);
			else if("3".equals(tempString))
				mplayView.setImageResource(R.drawable.chat_button_audio);
			
			// For any tag other than 0, 1 or 3, no icon is set, so the view keeps the stopped
			// animation as its image.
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
