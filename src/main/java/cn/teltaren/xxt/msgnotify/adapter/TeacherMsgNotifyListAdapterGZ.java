/*
 * Binds a list of notification items to rows that show a title, an importance icon, a reply count,
 * a time, text, an image grid and the first audio clip. getView reuses row views through
 * ViewHolder and refills the shared imageList and audioList for each row. It also installs click
 * handlers: a row click opens the detail screen, and a grid click opens the image pager with that
 * row's URLs. The audio button downloads the clip to the cache if needed and then toggles
 * playback. One AudioUtility and ChatAudioStatusListener pair serves all rows, so starting one
 * clip stops another. The adapter-wide type decides whether reply counts or a cancel button
 * appear.
 */
package cn.teltaren.xxt.msgnotify.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.adapter.AudioAdapter;
import cn.teltaren.xxt.adapter.NetworkImageViewAdapter;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.http.filedown.FileDownload;
import cn.teltaren.xxt.listener.ChatAudioStatusListener;
import cn.teltaren.xxt.msgnotify.ui.TeacherMsgNotifyDetailActivity;
import cn.teltaren.xxt.view.MyGridView;
import cn.teltaren.xxt.ui.BaseApplication;
import com.android.volley.toolbox.NetworkImageView;

import com.android.volley.toolbox.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

public class TeacherMsgNotifyListAdapterGZ extends BaseAdapter{

	/**
	 * Held by reference, not copied; the constructor and setList put an empty list in place of
	 * null, so list is non-null after either returns.
	 */
	private List<NotifyListBean> list = new ArrayList<NotifyListBean>();
	 Context mContext;
	 
	private LayoutInflater inflater;
	private int userId;
	/**
	 * Both constants are in milliseconds: 3,600,000 for an hour and 86,400,000 for a day.
	 */
	private static final long ONEHOUR = 60*60*1000;
	private static final long ONEDAY = 24*60*60*1000;
	/**
	 * Adapter-wide mode, set by the constructor or setType: value 2 allows the unreplied count and
	 * value 4 shows the cancel button on every row.
	 */
	int type = 0;
	private ImageLoader mmimageloader;
	
	private ChatAudioStatusListener chatAudioStatusListener;
	private AudioUtility audioutility;
	private NetworkImageViewAdapter imageAdapter;
	private AudioAdapter audioAdapter;

	private List<Image> imageList = new ArrayList<Image>();
	private List<Audio> audioList = new ArrayList<Audio>();
	private DisplayImageOptions options ;
	/**
	 * Must be set through setHandler before a cancel button is tapped when type is 4, because the
	 * click handler calls it directly.
	 */
	Handler mHandler ;
	/**
	 * Replaced on each bind of a row that has images, so it refers only to the grid bound last.
	 */
	private ImageGridViewAdapter imageGridAdapter ;
	/**
	 * Maximum grid width, used to size the grids that hold one or two images.
	 */
	private int width ;
	
	private OnItemButtonClickListener mListener = null;
	
	public interface OnItemButtonClickListener{
		public void onItemButtomClick();
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	public void setHandler(Handler handler){
		this.mHandler = handler;
	}

	/**
	 * 
	 * @param context
	 * @param list
	 * @param type
	 * @param width gridview 最大宽度
	 */
	public TeacherMsgNotifyListAdapterGZ(Context context,List<NotifyListBean> list,int type,int width) {
		this.mContext = context;
		mmimageloader = RequestManager.getImageLoader();
		// The user id is read once here from the current role.
		this.userId = BaseApplication.getRole().getUserId();
		inflater = LayoutInflater.from(mContext);
		if(list == null)
			this.list = new ArrayList<NotifyListBean>();
		else 
			this.list = list;
		this.type = type;
		this.width = width;
		options = ImageUtil.getDisplayImageOptions();
	}

	/**
	 * Replaces the data with the caller's list, or with an empty one for null, then asks the
	 * attached views to redraw.
	 */
	public void setList(List<NotifyListBean> list) {
		this.list = null;
		if (list == null) {
			this.list = new ArrayList<NotifyListBean>();
		} else {
			this.list = list;
			for(int i=0;i<this.list.size();i++){
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public NotifyListBean getItem(int position) {
		// Returns null only when the list is empty; otherwise position must lie in 0..size-1, or
		// List.get throws.
		if(list!=null&&list.size()>0)
			return list.get(position);
		else 
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi") 
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		final NotifyListBean item = getItem(position);
		// A new row is inflated and its views are looked up once; recycled rows get the holder
		// back from the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.teacher_msg_notify_item_gz, null);
			holder = new ViewHolder();
			holder.newMsgIcon = (TextView) convertView.findViewById(R.id.tv_newMsgIcon);
			holder.content = (TextView) convertView.findViewById(R.id.teacher_msg_notify_content);
			holder.time = (TextView) convertView.findViewById(R.id.teacher_msg_notify_time);
			holder.title = (TextView) convertView.findViewById(R.id.teacher_msg_notify_info);
			holder.noResponsedCount  = (TextView) convertView.findViewById(R.id.msg_notify_no_responsed_count);
			holder.cancle_msg_notify_bt = (TextView) convertView.findViewById(R.id.cancle_msg_notify_bt);
			holder.typeView = (ImageView) convertView.findViewById(R.id.teacher_msg_notify_type_image);
			
			holder.pic = (NetworkImageView) convertView.findViewById(R.id.teacher_msg_notify_recivePic);
			holder.voice_layout = convertView.findViewById(R.id.teacher_msg_notify_reciveVideo);
			holder.image_gridview = (MyGridView) convertView.findViewById(R.id.homework_teacher_content_gridview);
			holder.audioLayout = (LinearLayout) convertView.findViewById(R.id.homework_teacher_audio_layout);
			holder.audioLength = (TextView) convertView.findViewById(R.id.homework_teacher_audio_length);
			holder.audioPlay = (ImageView) convertView.findViewById(R.id.homework_teacher_audio_play);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// imageList and audioList are shared by all rows and are cleared and refilled for each
		// row bound.
		imageList.clear();
		if(item.getImages() != null){
			imageList.addAll(item.getImages());
			// For width 720, one image gives a one-column grid (720-40)/4 = 170 wide, and two
			// images give 170*2 = 340 wide. Three or more fill the parent in four columns.
			if(item.getImages().size() == 1){
				holder.image_gridview.setLayoutParams(new RelativeLayout.LayoutParams((width-40)/4,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
				holder.image_gridview.setNumColumns(1);
			}else if(item.getImages().size() == 2){
				holder.image_gridview.setLayoutParams(new RelativeLayout.LayoutParams((width-40)/4*2,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
				holder.image_gridview.setNumColumns(2);
			}else {
				holder.image_gridview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
				holder.image_gridview.setNumColumns(4);
			}
		}
		
		// A fresh grid adapter is built on each bind, so a recycled row never shows another row's
		// images.
		if(imageList.size() > 0 ){
			imageGridAdapter = new ImageGridViewAdapter(mContext, width);
			holder.image_gridview.setAdapter(imageGridAdapter);
			imageGridAdapter.clear();
			imageGridAdapter.appendToTopList(imageList);
			holder.image_gridview.setVisibility(View.VISIBLE);
		} else {
			holder.image_gridview.setVisibility(View.GONE);
		}
		
		// The URLs are copied into a per-row array because the shared imageList is refilled when
		// the next row binds, while this row's click listener must keep its own originals.
		final String[] urls = new String[imageList.size()];
		for(int i = 0; i < urls.length; i++){
			urls[i] = imageList.get(i).getOriginal();
		}
		
		holder.image_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				imageBrower(position, urls);
			}
		});
		
		audioList.clear();
		if(item.getAudios()!=null){
			audioList.addAll(item.getAudios());
		}
		
		// Only the first clip of a row is shown and can be played.
		if(audioList.size() <= 0){
			holder.audioLayout.setVisibility(View.GONE);
		}else{
			holder.audioLayout.setVisibility(View.VISIBLE);
			int seconds = audioList.get(0).getDuration();
			// Durations of 500 or more are turned from milliseconds into whole seconds, rounding
			// up: 2500 gives 3 and 3000 gives 3.
			if(seconds>=500){
				if(seconds%1000==0){
					seconds = seconds/1000;
				}else{
					seconds = (seconds/1000) + 1;
				}
			}
			holder.audioLength.setText(seconds + "＂");
			// One player and listener are made the first time a row with audio is bound and are
			// shared by all rows, so playAudio always acts on the same player.
			if(audioutility == null){
				chatAudioStatusListener = new ChatAudioStatusListener(mContext);
				audioutility = new AudioUtility(mContext,chatAudioStatusListener);
				chatAudioStatusListener.setAudioUtility(audioutility);
			}
			// A new animation drawable is loaded on each bind and passed to showAudios to animate
			// the button while playing.
			AnimationDrawable animationDrawable = (AnimationDrawable) mContext.getResources().getDrawable(R.anim.public_voice_playing_left_anim);
			showAudios(position, audioList.get(0).getUrl(), holder, animationDrawable);
		}
		
		// The new-message marker is always hidden in this list.
		holder.newMsgIcon.setVisibility(View.GONE);
		
		holder.title.setText(item.getTitle());
		if(item.getImportant() == 2){
			holder.typeView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notice_importance_h));
		}else{
			holder.typeView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notice_common_v));
		}
		// The unreplied count appears only when important is 2, type is 2 and the item has at
		// least one receiver.
		if (item.getImportant() == 2&&type==2&&item.getReceiverCount()!=0) {
			holder.noResponsedCount.setVisibility(View.VISIBLE);
			holder.noResponsedCount.setText(getNoReplyCountString(item.getNotResponsed()));
		} else {
			holder.noResponsedCount.setVisibility(View.GONE);
		}
		if (type == 4) {
			holder.noResponsedCount.setVisibility(View.GONE);
			holder.cancle_msg_notify_bt.setVisibility(View.VISIBLE);
			holder.cancle_msg_notify_bt.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					// handleMessage is called directly, so message 1 carrying this row's item runs
					// at once on the current thread instead of being queued.
					Message msg = mHandler.obtainMessage(1);
					msg.obj = item;
					mHandler.handleMessage(msg);
					
				}
				
			});
		}
		// If dt is not a number, a toast is shown and -1 is passed to the date formatter.
		long d= -1;
		try{
			d = Long.parseLong(item.getDt());
		}catch(Exception e){
			ToastUtil.showToast(mContext, "服务器数据异常！");
			e.printStackTrace();
		}
		holder.time.setText(DateUtil.getModularizationDateForMsgNotice(d));
		holder.content.setText(item.getContent());
		
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				// The item is looked up again at click time, so the detail screen gets whatever
				// sits at this position in the current list.
				NotifyListBean itemTemp = getItem(position);
				if (itemTemp!=null) {
					// mContext must be an Activity; the detail screen starts with request code 1
					// and receives the bean and the adapter type.
					Intent intent = new Intent();
					intent.setClass(mContext, TeacherMsgNotifyDetailActivity.class);
					intent.putExtra("bean", itemTemp);
					intent.putExtra("msgNotifyType", type);
					((Activity)mContext).startActivityForResult(intent, 1);
				}
				
			}
			
		});

		return convertView;
	}

	public void setOnItemButtonClickListener(OnItemButtonClickListener listener){
		this.mListener = listener;
	}

	private String getNoReplyCountString(String value) {
		
		// The value "0" yields a fixed text; any other value is put into the resource format
		// string.
		if ("0".equals(value)) {
			return "全部已回复";
		} else {
			return String.format(mContext.getResources().getString(R.string.notict_no_reply_account_string), value);
		}
	}

	/**
	 * Caches one row's views in the row's tag, so findViewById runs only when a row is inflated.
	 */
	public static class ViewHolder {

		TextView newMsgIcon;
		TextView title;
		TextView time;
		TextView content;
		TextView cancle_msg_notify_bt;
		TextView noResponsedCount;
		ImageView typeView;
		
		NetworkImageView pic;
		private LinearLayout audioLayout;
		private TextView audioLength;
		private ImageView audioPlay;
		MyGridView image_gridview;
		View voice_layout;
		
	}
	/**
	 * Opens the image pager by its action name with the tapped index and all of the row's URLs;
	 * mContext must be an Activity.
	 */
	final void imageBrower(int position, String[] urls) {

		IntentProjectUtil.startActivityByActionNameStringValue((Activity) mContext, IntentStaticString.ImagePagerActivityStr, "image_index",
				position, "image_urls", urls);
	}
	
	/**
	 * Installs the play button's handler. The cache file name is the part of the URL after the
	 * last slash, so .../a/b.amr gives b.amr. A null URL makes the tap do nothing.
	 */
	private void showAudios(final int position,final String filePath,final ViewHolder holder,final AnimationDrawable anima){
		holder.audioPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView imageView = (ImageView) v;
				if(filePath!=null){
					final String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
					String cachePath = FileManager.getAudioCachePath(mContext)+File.separator+fileName;
					File f = new File(cachePath);
					// A clip already in the cache plays at once; otherwise it is downloaded to
					// that path first, and a failed download only shows a toast.
					if(f.exists()){
						playAudio(position, holder, fileName, anima);
					}else{
						// play from the local cache once the download has finished
						FileDownload.downloadFileCallBack(filePath, cachePath, new FileDownload.FileDownloadCallBack() {
							@Override
							public void downloadSuccess(File file) {
								playAudio(position, holder, fileName, anima);
							}
							
							@Override
							public void downloadFiled(Throwable e) {
								ToastUtil.showToast(mContext, "语音下载失败");
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Toggles the shared player. With nothing playing, it binds the listener to this button and
	 * plays the clip. A tap on the button that is playing stops it. A tap on another row stops the
	 * current clip, clears this button's animation, rebinds the listener and plays this clip.
	 */
	final void playAudio(int position,ViewHolder holder,String fileName,AnimationDrawable anima){
		holder.audioPlay.setTag("2");
		// audioutility is non-null here, because getView creates it before any audio row's button
		// handler is installed.
		if(audioutility.getAudioOnPlay()==null){
			chatAudioStatusListener.init(holder.audioPlay,anima);
			audioutility.playAudio(fileName);
		}else{
			if(holder.audioPlay==chatAudioStatusListener.getPlayView()){
				audioutility.stopPlayAudio();
			}else{
				audioutility.stopPlayAudio();
				holder.audioPlay.clearAnimation();
				chatAudioStatusListener.init(holder.audioPlay,anima);
				audioutility.playAudio(fileName);
			}
		}
	}
}
