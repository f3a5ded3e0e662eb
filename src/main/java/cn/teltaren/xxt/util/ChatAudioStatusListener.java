/*
 * Shows the voice playback animation on a chat screen's voice icon and restores a static icon when
 * playback ends, as a RecordListener driven by an AudioPlayer. setAnimation must bind an ImageView
 * and AnimationDrawable before the play callbacks have any effect. Only onPlayStart and onPlayStop
 * do work.
 */
package cn.teltaren.xxt.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import cn.teltaren.xxt.resources.ResourceIds;
import cn.teltaren.xxt.utils.audio.AudioPlayer;

/*
 * 聊天界面显示语音动画
 * 更改语音图片
 * */
public class ChatAudioStatusListener implements RecordListener{

	ImageView imageView;
	AudioPlayer player;
	AnimationDrawable animationDrawable;
	
	public ChatAudioStatusListener(Context context){
	}
	
	public void setPlayer(AudioPlayer player){
		this.player=player;
	}
	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
	
	public void setAnimation(ImageView iv,AnimationDrawable ad){
		onPlayStop();
		// Because of short-circuiting, player is only read when both arguments are non-null.
		// Rebinding to a real view therefore needs setPlayer to have been called, and it halts
		// audio that belongs to the old view.
		if(iv!=null&&ad!=null&&player.getCurrentAudio()!=null){
			player.stop();
		}
		this.imageView=iv;
		this.animationDrawable=ad;
	}
	
	@Override
	public void onPrepare() {
		
	}
	
	@Override
	public void onPlayStart() {
		if(this.imageView!=null&&this.animationDrawable!=null){
			this.imageView.setImageDrawable(this.animationDrawable);
			this.animationDrawable.start();
		}
	}
	
	@Override
	public void onPlayStop() {
		if(this.imageView!=null&&this.animationDrawable!=null){
			// keyed tag first, plain tag as fallback
			String tag = (String) this.imageView.getTag(ResourceIds.voiceTag);
			// If the keyed tag is absent or empty, the plain tag is used instead.
			if (tag == null || tag.equals(""))
				tag = (String) this.imageView.getTag();
			// Tags "1" and "3" select the sent and other icons. A value outside "0", "1" and "3"
			// leaves the animated drawable shown, although the animation stops.
			if ("0".equals(tag)) {
				this.imageView.setImageResource(ResourceIds.voiceTag);
			}else if ("1".equals(tag)) {
				this.imageView.setImageResource(ResourceIds.voiceIconSend);
			}else if ("3".equals(tag)) {
				this.imageView.setImageResource(ResourceIds.voiceIconOther);
			}
			this.animationDrawable.stop();
		}
	}
	
	@Override
	public void onPause() {
		
	}

	@Override
	public void onProgress(String path, int progress) {
		
	}
	@Override
	public void onComplete() {
		
	}
	@Override
	public void onError() {
		
	}
}
