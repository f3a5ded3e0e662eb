/*
 * Binds recorded voice clips (DymicBean) to rows showing the clip length and a delete mark, and
 * plays a clip when its row is tapped. The constructor links one ChatAudioStatusListener and one
 * AudioUtility to each other, and every row shares them along with a single playing animation. A
 * row tap strips the path down to its file name and hands it to playAudio, which starts, stops or
 * switches playback depending on what is playing and which view owns it. Long-pressing a row
 * reveals its delete mark, which removes the item from the shared list.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.DymicBean;
import cn.teltaren.xxt.listener.ChatAudioStatusListener;

import java.util.List;

/**
 * 动态发送视频，语音
 */
@SuppressLint("NewApi")
public class DymicVideoAdapter extends BaseAdapter{
	private List<DymicBean> videoFileList;
    private LayoutInflater inflater;
    private Context mContext;
    /**音频功能工具类*/
	private AudioUtility mAudioUtility;
	
	private ChatAudioStatusListener chatAudioStatusListener;
	/**语音播放动画*/
	private AnimationDrawable mAudioBtnAnimLeft;
	
	public DymicVideoAdapter(Context mContext,List<DymicBean> videoFileList){
		this.videoFileList = videoFileList;
		this.mContext = mContext;
		inflater=LayoutInflater.from(this.mContext);
		
		chatAudioStatusListener = new ChatAudioStatusListener(mContext);
		mAudioUtility = new AudioUtility(mContext, chatAudioStatusListener);
		// The listener and the utility each need the other, so this second link is set only after
		// both exist; playAudio relies on both being wired.
		chatAudioStatusListener.setAudioUtility(mAudioUtility);
		
		// 定义动画
		mAudioBtnAnimLeft = (AnimationDrawable) mContext.getResources()
				.getDrawable(R.anim.public_voice_playing_left_anim);
		
	}
	/**
	 * <p>播放语音</p>
	 * @param v
	 * @param mAudioBtnAnim
	 * @param filePath
	 */
	private void playAudio(ImageView v, AnimationDrawable mAudioBtnAnim, String filePath) {
		// The view is tagged "2" on every tap, before any of the branches below run.
		v.setTag("2");// 点击后背设置为播放完成
		// There are three cases: when nothing is playing, the clip starts; tapping the view that
		// owns the current playback stops it; tapping any other view re-points the listener at
		// that view and plays the new clip.
		if (mAudioUtility.getAudioOnPlay() == null) {// 第一次播放语音
			chatAudioStatusListener.init(v, mAudioBtnAnim);
			mAudioUtility.playAudio(filePath);
		} else {// 才不是第一次播放语音
			if (v == chatAudioStatusListener.getPlayView()) {
				mAudioUtility.stopPlayAudio();
			} else {
				chatAudioStatusListener.init(v, mAudioBtnAnim);
				mAudioUtility.playAudio(filePath);
			}
		}
	}
	/**
	 * <p>显示语音</p>
	 * @param voiceFilePath
	 * @param audiosView
	 */
	private void showAudios(final String voiceFilePath, ImageView audiosView) {
		audiosView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView v2=(ImageView)v;
				if (!StringUtil.isEmpty(voiceFilePath)) {
	            String mVoicePath = voiceFilePath;
	            // Only the part after the last '/' is passed on, so "/a/b/rec1" becomes "rec1"; a
	            // path with no '/' is passed whole because lastIndexOf returns -1.
	            String voiceFileName = mVoicePath.substring(mVoicePath.lastIndexOf("/") + 1);
	            playAudio(v2, mAudioBtnAnimLeft, voiceFileName);
				}
			}
		});
	}
	public int getCount(){
		return videoFileList.size();
	}
	
	public Object getItem(int position){
		// Returns the position, not the DymicBean.
		return position;
	}
	
	public long getItemId(int position){
		return position;
	}
	
	public View getView(final int position,View view,ViewGroup parent){
		final DymicBean video = videoFileList.get(position);
		ViewHolder holder;
			if(view==null){
				view=inflater.inflate(R.layout.dymic_video_adapter, null);
				holder=new ViewHolder();
				holder.deleteMark=(ImageView)view.findViewById(R.id.delete_markView);
				holder.video_image=(ImageView)view.findViewById(R.id.video_image);
				holder.video_text=(TextView)view.findViewById(R.id.video_text);
				holder.rl=(RelativeLayout)view.findViewById(R.id.rl_radio_layout);
				view.setTag(holder);
			}else{
				holder=(ViewHolder)view.getTag();
			}
            
            final ImageView mark = holder.deleteMark;
            // The listener covers the whole row; returning false leaves the long press unconsumed.
            view.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					mark.setVisibility(View.VISIBLE);
					return false;
				}
			});
            holder.deleteMark.setTag(position+"");
            holder.deleteMark.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes the item at the position captured at bind time, then rebinds so the
					// visible rows get the shifted positions.
					videoFileList.remove(position);
					notifyDataSetChanged();
					
				}
			});
            // Hidden on every bind, so a recycled row does not keep a mark revealed for another
            // item.
            holder.deleteMark.setVisibility(View.GONE);
            // Appends a double-quote character to the duration, so 12 is shown as 12".
            holder.video_text.setText(video.getDuration()+"\"");
            // The tap target is the row's RelativeLayout, while the tag and animation go to
            // video_image.
            showAudios(video.getFilePaht().getPath(), holder.rl, holder.video_image);
            return view;
		
	}
	/**
	 * <p>停止播放语音</p>
	 */
	public void stopPlayAudio(){
		// Stops playback only when the utility reports a clip in play; when idle, the call does
		// nothing.
		if (mAudioUtility.getAudioOnPlay() != null) {
			mAudioUtility.stopPlayAudio();
		}
	}
	/**
	 * <p>点击语音回复播放</p>
	 * @param voiceFilePath
	 * @param view
	 * @param audiosView
	 */
	private void showAudios(final String voiceFilePath, View view, ImageView audiosView) {
		final ImageView audiosView2 = audiosView;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtil.isEmpty(voiceFilePath)) {
	            String mVoicePath = voiceFilePath;
	            String voiceFileName = mVoicePath.substring(mVoicePath.lastIndexOf("/") + 1);
	            playAudio(audiosView2, mAudioBtnAnimLeft, voiceFileName);
				}
			}
		});
	}
	static class ViewHolder{
		ImageView deleteMark;
		ImageView video_image;
		TextView video_text;
		RelativeLayout rl;
	}
}
