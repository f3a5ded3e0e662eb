/*
 * Lists contacts with an avatar, name, voice duration and a play button for each contact's
 * recorded reply. Tapping play finds the audio by the last segment of its URL in the local audio
 * cache. If the file is there it plays at once; if not, it is downloaded and then played. One
 * AudioUtility and its ChatAudioStatusListener are created on the first bind and shared by every
 * row, and playAudio uses them to start, stop or switch playback.
 */
package cn.teltaren.xxt.teacher.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.http.filedown.FileDownload;
import cn.teltaren.xxt.listener.ChatAudioStatusListener;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import hw.cn.teltaren.xxt.R;

import java.io.File;
import java.util.List;

public class VoiceReplyGridViewAdapter extends ArrayAdapter<ContactsInformation> {
	private LayoutInflater inflater;
	private List<ContactsInformation> objects;
	private int resource;
	/**
	 * One image loader is used for all avatars.
	 */
	private ImageLoader mmimageloader = RequestManager.getImageLoader();
	 /** 动画播放 **/
    private AnimationDrawable animationdrawable;
    /**
     * Created on the first bind of a row with content and kept for the adapter's lifetime, so all
     * rows go through the same player.
     */
    private AudioUtility audioutility;
    private ChatAudioStatusListener chatAudioStatusListener;
	 private Context mContext;

	public VoiceReplyGridViewAdapter(Context context, int resource,
			List<ContactsInformation> objects) {
		super(context, resource, objects);
		mContext=context;
		inflater = LayoutInflater.from(context);
		this.objects = objects;
		this.resource = resource;

	}


	  /**
	   * Seconds above 60 become minutes'seconds, so 75 gives 1'15＂. Exactly 60 stays 60＂.
	   */
	  public static String getTimeFromInt(int copy) {
	        String time = "";
	        if(copy > 60){
	            int d = copy / 60;
	            int f = copy % 60;
	            time = String.valueOf(d) + "'" + String.valueOf(f) + "＂";
	        }else {
	            time = copy + "＂";
	        }
	        return time;
	    }

	 private void playAudio(final ViewHolder holder, String audioname, AnimationDrawable animationdrawable) {
	        holder.iv_play_voice.setTag("2");
	        // Three cases: nothing playing starts this clip; tapping the clip that is playing
	        // stops it; tapping another clip stops the current one and starts this one.
	        if (audioutility.getAudioOnPlay() == null) {// 未播放声音
	            chatAudioStatusListener.init(holder.iv_play_voice,
	                    animationdrawable);
	            audioutility.playAudio(audioname);// 开始播放
	        } else {
	            if (holder.iv_play_voice == chatAudioStatusListener
	                    .getPlayView()) {// 再次点击同一声音
	                audioutility.stopPlayAudio();
	            } else {
	                audioutility.stopPlayAudio();
	                holder.iv_play_voice.clearAnimation();
	                // The listener is re-pointed to this row's view and animation before playback
	                // starts, so the status updates land on the tapped row.
	                chatAudioStatusListener.init(holder.iv_play_voice,
	                        animationdrawable);
	                audioutility.playAudio(audioname);
	            }
	        }
	    }

	 private void showAudios(final String filePath,
	            final ViewHolder holder, final AnimationDrawable animationDrawable) {
	        holder.iv_play_voice.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View view) {
	                // A contact with no URL gets a button that does nothing.
	                if (filePath == null) {
	                    return;
	                }
	                // 从服务器下载到本地再播放
	                int index = filePath.lastIndexOf("/");
	                final String audioName = filePath.substring(index + 1);
	                String locationfilename = FileManager.getAudioCachePath(mContext) + File.separator + audioName;
	                File file = new File(locationfilename);
	                if (file.exists()) {// 该录音文件已在本地存在，直接播放
	                    playAudio(holder, audioName, animationDrawable);
	                } else {// 否则先去网络下载，然后再播放
	                    FileDownload.downloadFileCallBack(filePath, locationfilename,
	                            new FileDownload.FileDownloadCallBack() {

	                                @Override
	                                public void downloadSuccess(File paramFile) {
	                                    // Plays only after the download succeeds; on failure a
	                                    // toast is shown and nothing plays.
	                                    playAudio(holder, audioName, animationDrawable);// 下载成功播放录音
	                                }

	                                @Override
	                                public void downloadFiled(Throwable error) {
	                                    ToastUtil.showToast(mContext, "语音下载失败");
	                                }
	                            });
	                }
	            }
	        });
	    }
	 
	public View getView(int position, View convertView, ViewGroup parent) {	
		ViewHolder holder;
		if (convertView == null) {
			// Views are inflated from the layout resource passed to the constructor.
			convertView = inflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_text);
			holder.circleImageView = (CircleImageView) convertView.findViewById(R.id.iv_img);
            holder.relativelayout_play_voice=(RelativeLayout) convertView.findViewById(R.id.relativelayout_play_voice);
            holder.iv_play_voice = (ImageView)convertView.findViewById(R.id.iv_play_voice);
			 holder.tv_voice_duration = (TextView) convertView.findViewById(R.id.tv_voice_duration);
			 convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ContactsInformation contactsInformation = objects.get(position);
		if (contactsInformation != null) {
			// The avatar is loaded only for a non-empty URL; otherwise the image of a recycled
			// view is cleared.
			if (!StringUtil.isEmpty(contactsInformation.getAvatarThumb())
					&& UIUtil.isUrl(contactsInformation.getAvatarThumb())) {
				holder.circleImageView.setImageUrl(
						contactsInformation.getAvatarThumb(), mmimageloader);
			} else {
				holder.circleImageView.setImageUrl(null, mmimageloader);
			}
			holder.name.setText(contactsInformation.getName());
			
			int duration = contactsInformation.getDuration();
			// Values of 500 or more are treated as milliseconds and rounded up to whole seconds:
			// 2000 gives 2 and 2001 gives 3. Values below 500 are shown unchanged.
			if (duration >= 500) {
                if (duration % 1000 == 0) {
                    duration = duration / 1000;
                }else {
                    duration = duration / 1000 + 1 ;
                }
			 } 
			
			LogUtil.showLog("[app]", "duration=" + duration);
			String time = getTimeFromInt(duration);
			holder.tv_voice_duration.setText(time);
			  //初始化声音信息
            if (audioutility == null) {
                chatAudioStatusListener = new ChatAudioStatusListener(mContext);
                audioutility = new AudioUtility(mContext, chatAudioStatusListener);
                chatAudioStatusListener.setAudioUtility(audioutility);
            }
            animationdrawable = (AnimationDrawable)mContext.getResources().getDrawable(R.anim.public_voice_playing_left_anim);
           
            // The click listener is replaced on every bind, so a recycled view plays the current
            // contact's clip.
            showAudios(contactsInformation.getUrl(), holder, animationdrawable);
		}


		return convertView;
	}
	private class ViewHolder {
         CircleImageView circleImageView;
         TextView name;
         RelativeLayout relativelayout_play_voice;
         ImageView iv_play_voice;
         TextView tv_voice_duration;//声音长度
	}



}
