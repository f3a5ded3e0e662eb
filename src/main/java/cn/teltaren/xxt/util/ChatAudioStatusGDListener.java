/*
 * Switches a chat voice icon between an animated drawable while audio plays and a static icon once
 * it stops, acting as a RecordListener for an AudioPlayer. setAnimation binds the view and
 * animation pair, then onPlayStart and onPlayStop act on that pair. The remaining callbacks do
 * nothing.
 */
package cn.teltaren.xxt.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import cn.teltaren.xxt.resources.ResourceIds;
import cn.teltaren.xxt.utils.audio.AudioPlayer;

/*
 * 显示语音动画
 * 更改语音图片
 * */
public class ChatAudioStatusGDListener implements RecordListener{
	
	ImageView imageView;
	AudioPlayer player;
	AnimationDrawable animationDrawable;
	
	public ChatAudioStatusGDListener(Context context){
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
	
	/**
	 * Resets the previously bound view to its static icon and stops any current audio before
	 * rebinding. With both arguments non-null, setPlayer must have been called first, since player
	 * is only dereferenced in that case.
	 */
	public void setAnimation(ImageView iv,AnimationDrawable ad){
		onPlayStop();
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
			// An empty or missing keyed tag falls back to the plain tag. Both are cast to String,
			// so a tag of any other type throws ClassCastException.
			if (tag == null || tag.equals(""))
				tag = (String) this.imageView.getTag();
			// Tag "0" selects the received icon, "1" the sent icon and "3" the other icon. Any
			// other value keeps the current drawable, though the animation still stops.
			if ("0".equals(tag)) {
				this.imageView.setImageResource(ResourceIds.gdVoiceIconReceive);
			}else if ("1".equals(tag)) {
				this.imageView.setImageResource(ResourceIds.gdVoiceIconSend);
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
