/*
 * Shows a list of Audio clips as rows with a duration label, a play image and a delete mark, and
 * plays a clip when its image is tapped. A clip plays from its local filePath, or from a cache
 * file named after the last segment of its URL, which is downloaded first when it is not yet on
 * disk. A single AudioUtility and ChatAudioStatusListener serve every row: a tap on the row that
 * is playing stops it, and a tap on another row rebinds the listener to that row before playing.
 * Delete marks remove items from the caller's list in place, and on lists marked dynamic a long
 * press on the duration reveals the mark.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.http.filedown.FileDownload;
import cn.teltaren.xxt.http.filedown.FileDownload.FileDownloadCallBack;
import cn.teltaren.xxt.listener.ChatAudioStatusListener;

import java.io.File;
import java.util.List;

/***
 * 语音列表适配器
 * */
public class AudioAdapter extends BaseAdapter {

    private List<Audio> audioList;

    private LayoutInflater inflater;

    private Context mContext;

    /**
     * One animation is shared and handed to the status listener for whichever row starts playing.
     */
    private AnimationDrawable mAudioBtnAnimLeft;
    private AudioUtility mAudioUtility;
    private ChatAudioStatusListener chatAudioStatusListener;
    /**
     * When true, a long press on a row's duration text reveals that row's delete mark.
     */
    private boolean isDynamic = false; // 是否来自动态

    public AudioAdapter(Context context, List<Audio> list, boolean isDynamic) {
        this.audioList = list;
        this.mContext = context;
        this.isDynamic = isDynamic;
        this.inflater = LayoutInflater.from(mContext);

        // The listener and the utility refer to each other: the listener is built first, passed
        // into the AudioUtility, then given the utility back, so both are wired before any
        // playback.
        chatAudioStatusListener = new ChatAudioStatusListener(mContext);
        mAudioUtility = new AudioUtility(mContext, chatAudioStatusListener);
        chatAudioStatusListener.setAudioUtility(mAudioUtility);

        // The animation resource is cast to AnimationDrawable, so it must be an animation list or
        // the cast throws.
        Drawable drawable = mContext.getResources().getDrawable(R.anim.public_voice_playing_left_anim);
        mAudioBtnAnimLeft = (AnimationDrawable) drawable;
    }

    @Override
    public int getCount() {
        return audioList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the position itself, not the Audio object at that position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final Audio audio = audioList.get(position);
        if (null == convertView) {
            // 加载视频的布局文件
            convertView = this.inflater.inflate(R.layout.dymic_video_adapter, null);
            holder = new ViewHolder();
            holder.deleteMark = (ImageView) convertView.findViewById(R.id.delete_markView);
            holder.audio_image = (ImageView) convertView.findViewById(R.id.video_image);
            holder.video_text = (TextView) convertView.findViewById(R.id.video_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Captured as final so the long-press listener reveals the mark of this row.
        final ImageView mark = holder.deleteMark;
        if (isDynamic) {
            holder.video_text.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    mark.setVisibility(View.VISIBLE);
                    return true;
                }
            });
        }
        // Each bind hides the mark again, so a revealed mark disappears whenever the row is
        // redrawn; the label set below shows whole seconds, for example a duration of 5300 ms
        // gives 5" by integer division.
        holder.deleteMark.setVisibility(View.GONE);
        holder.deleteMark.setTag(position + "");
        // Removes the item at the captured position and refreshes; later items shift down one
        // place, and because every row is rebound, their listeners then capture the new positions.
        holder.deleteMark.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                audioList.remove(position);
                AudioAdapter.this.notifyDataSetChanged();
            }
        });
        // 设置显示的录音时间
        holder.video_text.setText((audio.getDuration() / 1000) + "\"");
        // 设置语音播放图片的事件监听
        initAudioImageView(audio, holder.audio_image);

        return convertView;
    }

    /**
     * 条目中显示的语音上添加点击事件
     * 
     * @param audioBean 语音实体，封装语音信息
     * @param audio ImageView 语音上的图片控件
     * */
    private void initAudioImageView(final Audio audioBean, final ImageView audio) {

        audio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImageView audiosView = (ImageView) v;
                String filePath = audioBean.getFilePath();
                String url = audioBean.getUrl();
                String fileName = "";

                // With neither a local path nor a URL there is nothing to play, so the tap does
                // nothing.
                if (filePath == null && url == null) {
                    return;
                }
                // Without a local path the clip is expected in the audio cache under the URL's
                // last segment, for example "a/b/x.amr" gives "x.amr".
                if (filePath == null) {
                    fileName = url.substring(url.lastIndexOf("/") + 1);
                    filePath = FileManager.getAudioCachePath(mContext) + File.separator + fileName;

                } else {
                    fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

                }

                File file = new File(filePath);

                // A file that is not on disk is downloaded from the URL to filePath and played
                // from the success callback; a failed download only shows a toast.
                if (!file.exists()) {
                    // 下载完回调播放
                    FileDownload.downloadFileCallBack(url, filePath, new FileDownloadCallBack() {

                        @Override
                        public void downloadSuccess(File file) {
                            // 语音下载完成就播放
                            String fileName = file.getAbsolutePath();
                            // Only the bare file name is passed on, as in the branch for a file
                            // already on disk, for example ".../cache/x.amr" becomes "x.amr".
                            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                            playAudio(audiosView, mAudioBtnAnimLeft, fileName);
                        }

                        @Override
                        public void downloadFiled(Throwable arg0) {

                            ToastUtil.showToast(mContext, "语音下载失败");
                        }
                    });

                } else {
                    // 语音已存在,直接播放
                    playAudio(audiosView, mAudioBtnAnimLeft, fileName);

                }

            }
        });
    }

    /**
     * 播放语音文件
     * 
     * @param view 点击的语音View
     * @param anim 语音播放动画
     * @param fileName filePath url的一下级地址
     * */
    private void playAudio(ImageView view, AnimationDrawable anim, String fileName) {
        view.setTag("2");

        // With nothing playing, the shared listener is bound to this view and animation and the
        // file starts; when something plays and it is this same view, the tap stops it; otherwise
        // the listener is rebound to this view and the new file played.
        if (null == mAudioUtility.getAudioOnPlay()) {
            chatAudioStatusListener.init(view, anim);
            mAudioUtility.playAudio(fileName);

        } else {
            if (view == chatAudioStatusListener.getPlayView()) {
                mAudioUtility.stopPlayAudio();
            } else {
                chatAudioStatusListener.init(view, anim);
                mAudioUtility.playAudio(fileName);
            }
        }
    }

    /**
     * 停止播放语音
     */
    public void stopPlayAudio() {

        // Only calls stop when a clip is currently playing, so it is harmless to call when idle.
        if (null != mAudioUtility.getAudioOnPlay()) {
            mAudioUtility.stopPlayAudio();
        }
    }

    static class ViewHolder {
        ImageView deleteMark;
        ImageView audio_image;
        TextView video_text;
    }
}
