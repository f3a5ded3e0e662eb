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

/**
 * Lists teachers with a checkbox each; checking one reports the bound ContactsInformation to the
 * registered listener.
 */
public class CommentGiveFlowerAdapter extends RecyclerView.Adapter<CommentGiveFlowerAdapter.MyViewHolder> implements
        CompoundButton.OnCheckedChangeListener {

	private Activity context;
	private List<ContactsInformation> mDatas;
	private OnCommentRecycleItemClickListener itemClickListener;
	private MyViewHolder holder;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
    public CommentGiveFlowerAdapter(Activity context, List<ContactsInformation> mDatas) {

        this.context = context;
        this.mDatas = mDatas;
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.showImageOnFail(R.drawable.person_face_img)
		.showStubImage(R.drawable.person_face_img)
		.showImageForEmptyUri(R.drawable.person_face_img)
		.build();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        View v = LayoutInflater.from(context).inflate(cn.teltaren.xxt.guangdong.R.layout.item_comment_give_flower, viewGroup, false);
        // Only the most recently created holder is kept in this field; onBindViewHolder uses its
        // own parameter instead.
        holder = new MyViewHolder(v);
        holder.comment_teacher_little_flower.setOnCheckedChangeListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
		holder.comment_teacher_name.setText(mDatas.get(i).getName());
		if(!StringUtil.isEmpty(mDatas.get(i).getAvatarThumb())&& UIUtil.isUrl(mDatas.get(i).getAvatarThumb())) {

			imageLoader.displayImage(mDatas.get(i).getAvatarThumb(), holder.comment_teacher_head_image, options);

		} else {
			holder.comment_teacher_head_image.setImageBitmap(null);
			holder.comment_teacher_head_image.setBackgroundDrawable(null);
			// Passing a non-URL lets the loader fall back to its fail/empty-URI image, so the
			// default face shows instead of a recycled avatar.
			imageLoader.displayImage("yy", holder.comment_teacher_head_image, options);
		}
		// The tag carries the row's data to onCheckedChanged, so it must be set on every bind,
		// before any checked state is changed.
		holder.comment_teacher_little_flower.setTag(mDatas.get(i));
		// The listener is detached first so that setChecked on a recycled checkbox does not report
		// a change the user never made.
		holder.comment_teacher_little_flower.setOnCheckedChangeListener(null);
		// Already-selected teachers stay checked and disabled, with no listener, so they cannot be
		// toggled again.
		if (mDatas.get(i).isSelected()){
			holder.comment_teacher_little_flower.setChecked(true);
			holder.comment_teacher_little_flower.setEnabled(false);
		}else{
			holder.comment_teacher_little_flower.setEnabled(true);
			// The listener is re-attached after setChecked(false), so unchecking a recycled box that
			// was checked reports nothing; only the user's own taps reach onCheckedChanged.
			holder.comment_teacher_little_flower.setChecked(false);
			holder.comment_teacher_little_flower.setOnCheckedChangeListener(this);
		}

		holder.comment_teacher_subject.setText(mDatas.get(i).getRelation());
		holder.comment_teacher_name.setText(mDatas.get(i).getName());
    }

    @Override
    public int getItemCount() {

        return mDatas.size();
    }

	public void setOnItemClickListener(OnCommentRecycleItemClickListener listener){
		itemClickListener = listener;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (itemClickListener != null){
			itemClickListener.onItemClick(buttonView, (ContactsInformation) buttonView.getTag(), isChecked);
		}

	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		CircleImageView comment_teacher_head_image;
		TextView comment_teacher_name;
		TextView comment_teacher_subject;
		CheckBox comment_teacher_little_flower;
        public MyViewHolder(View view) {
            super(view);
			comment_teacher_head_image = (CircleImageView) view.findViewById(cn.teltaren.xxt.guangdong.R.id.comment_teacher_head_image);
			comment_teacher_name = (TextView) view.findViewById(cn.teltaren.xxt.guangdong.R.id.comment_teacher_name);
			comment_teacher_subject = (TextView) view.findViewById(cn.teltaren.xxt.guangdong.R.id.comment_teacher_subject);
			comment_teacher_little_flower = (CheckBox) view.findViewById(cn.teltaren.xxt.guangdong.R.id.comment_teacher_little_flower);
        }
    }

    public interface OnCommentRecycleItemClickListener{
        void onItemClick(CompoundButton view, ContactsInformation data, boolean isChecked);
    }
}
