/*
 * Lists teachers in a RecyclerView, each row with an avatar, name, relation and a checkbox for
 * giving a flower. Teachers already marked selected are shown checked and disabled, so they can't
 * be picked again. The other rows use this adapter as their check listener, which passes the
 * teacher stored in the checkbox tag to the OnFlowerCheckedListener set through setListener.
 */
package cn.teltaren.gdxxt.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendeza.cloud.R;

import java.util.List;

/**选择老师送红花的适配器*/
public class TeacherFlowerAdapter extends RecyclerView.Adapter<TeacherFlowerAdapter.TeacherViewHolder> implements CompoundButton.OnCheckedChangeListener{

	/**当前activity*/
	private Activity activity;
	/**老师集合*/
	private List<ContactsInformation> teachers;
	/**格式化图片加载器*/
	private  DisplayImageOptions displayOptions;
	/**最后创建的ViewHolder*/
	private TeacherViewHolder lastViewHolder;
	/**图片加载原件*/
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public TeacherFlowerAdapter(Activity activity,List<ContactsInformation> teacherList){
		this.activity=activity;
		this.teachers=teacherList;
		// The default face image covers failures, loading and empty uris, and images are cached in
		// memory and on disc.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.showImageOnFail(
						R.drawable.person_face_img)
				.showStubImage(
						R.drawable.person_face_img)
				.showImageForEmptyUri(
						R.drawable.person_face_img).build();
	}
	
	@Override
	public void onBindViewHolder(TeacherViewHolder holder, int position) {
		
		holder.nameText.setText(teachers.get(position).getName());
		// Only a non-empty URL is loaded. Otherwise the view is cleared, so a recycled holder
		// doesn't show the previous teacher, and the loader is given a fixed string instead.
		if(!StringUtil.isEmpty(teachers.get(position).getAvatarThumb()) && UIUtil.isUrl(teachers.get(position).getAvatarThumb())){
			imageLoader.displayImage(teachers.get(position).getAvatarThumb(), holder.headImage, displayOptions);
		}else{
			holder.headImage.setImageBitmap(null);
	        holder.headImage.setBackgroundDrawable(null);
	        imageLoader.displayImage( "yy", holder.headImage, displayOptions);
		}
		// The teacher is kept in the tag so onCheckedChanged can find it without a position.
		holder.flowerBox.setTag(teachers.get(position));
		// The listener is removed before setChecked so that restoring a recycled holder's state
		// reports no change. It is attached again only for teachers who are not selected.
		holder.flowerBox.setOnCheckedChangeListener(null);
		
		// A selected teacher stays checked, disabled and without a listener.
		if(teachers.get(position).isSelected()){
			holder.flowerBox.setChecked(true);
			holder.flowerBox.setEnabled(false);
		}else{
			// A recycled holder may have been disabled by a selected teacher, so this branch
			// enables it again.
			holder.flowerBox.setEnabled(true);
			holder.flowerBox.setChecked(false);
			holder.flowerBox.setOnCheckedChangeListener(this);
		}
		
		holder.subjectText.setText(teachers.get(position).getRelation());
		holder.nameText.setText(teachers.get(position).getName());
		
	}
	
	@Override
	public int getItemCount() {
		return teachers.size();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// Without a listener, checks are dropped; arg1 is the new checked state.
		if(listener!=null){
			listener.onFlowerChecked(arg0, (ContactsInformation) arg0.getTag(), arg1);
		}
	}
	
	@Override
	public TeacherViewHolder onCreateViewHolder(ViewGroup viewGroup, int arg1) {
		 // Inflated against the parent without attaching it, so the item keeps its layout params
		 // and RecyclerView adds it itself.
		 View view = LayoutInflater.from(activity).inflate(cn.teltaren.xxt.guangdong.R.layout.item_comment_give_flower, viewGroup, false);
		 lastViewHolder = new TeacherViewHolder(view);
		 // This listener is replaced at the first bind, so it only matters until then.
		 lastViewHolder.flowerBox.setOnCheckedChangeListener(this);
	     return lastViewHolder;
	}
	
	/**滑动viewholder*/
	class TeacherViewHolder extends RecyclerView.ViewHolder{
		CircleImageView headImage;
		TextView nameText;
		TextView subjectText;
		CheckBox flowerBox;
		public TeacherViewHolder(View itemView) {
			super(itemView);
			headImage=(CircleImageView) itemView.findViewById(cn.teltaren.xxt.guangdong.R.id.comment_teacher_head_image);
			nameText=(TextView) itemView.findViewById(cn.teltaren.xxt.guangdong.R.id.comment_teacher_name);
			subjectText=(TextView) itemView.findViewById(cn.teltaren.xxt.guangdong.R.id.comment_teacher_subject);
			flowerBox=(CheckBox) itemView.findViewById(cn.teltaren.xxt.guangdong.R.id.comment_teacher_little_flower);
		}
	}
	
	private OnFlowerCheckedListener listener;
	
	/**
	 * Can be set at any time, because onCheckedChanged reads the field on each event.
	 */
	public void setListener(OnFlowerCheckedListener listener) {
		this.listener = listener;
	}

	public interface OnFlowerCheckedListener{
		public void onFlowerChecked(CompoundButton arg0,ContactsInformation contacts,boolean selected);
	}

}
