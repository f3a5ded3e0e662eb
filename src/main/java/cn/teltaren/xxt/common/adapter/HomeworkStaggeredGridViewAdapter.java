/*
 * Shows achievement thumbnails in a staggered grid, loading each image through ImagesLoader.
 * Tapping a thumbnail opens the achievement details activity with the tapped position and a
 * serialized response that wraps the adapter's item list. The launch goes through the fragment
 * when one has been set, so the result reaches it, and through the activity otherwise; both use
 * request code 111.
 */
package cn.teltaren.xxt.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.common.bean.AchievementsBean;
import cn.teltaren.xxt.common.bean.AchievementsListResponse;
import cn.teltaren.xxt.common.ui.achievements.HomeWorkAchievementsDetailsActivity;
import cn.teltaren.xxt.common.utils.ImagesLoader;
import cn.teltaren.xxt.ui.XXTBaseFragment;

import hw.cn.teltaren.xxt.R;

import java.util.List;

public class HomeworkStaggeredGridViewAdapter extends XXTWrapBaseAdapter<AchievementsBean> {
	private LayoutInflater inflater;
	private Context context;
	private int width;
	
    private List<AchievementsBean> list;
    /**
     * Carries the items to the details screen as a single Serializable extra.
     */
    private AchievementsListResponse response = new  AchievementsListResponse();//列表集合对象
    
    private Activity activity;
    private ImagesLoader mLoader;
	public HomeworkStaggeredGridViewAdapter(Activity activity) {
		super();
		this.activity=activity;
		this.context = activity;
		inflater=LayoutInflater.from(activity);
		// The response wraps the list returned by getList at construction time; it is not
		// reassigned anywhere in this class.
		list=getList();
		
		response.setItems(list);
		
		mLoader = new ImagesLoader(activity);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.home_work_staggered_gridview_item, null);
            holder = new ViewHolder();
            holder.icon=(ImageView)convertView.findViewById(R.id.homework_staggered_gridview_icon);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
		AchievementsBean task=getItem(position);
		// Thumbnails are loaded through ImagesLoader rather than the universal image loader.
		mLoader.DisplayImage(task.getThumb(), holder.icon);
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity,HomeWorkAchievementsDetailsActivity.class);
	        	Bundle bundle = new Bundle();
	        	// The captured position is passed so the details screen can start at the matching
	        	// item in the response's list.
	        	bundle.putInt("position", position);
	        	bundle.putSerializable("response", response);
	        	intent.putExtras(bundle);
	        	// Starting from the fragment sends the result with code 111 to the fragment's
	        	// onActivityResult rather than only to the activity.
	        	if(fragment != null){
	        		fragment.startActivityForResult(intent, 111);
	        	}else{
	        		activity.startActivityForResult(intent, 111);
	        	}
	        	
	        	// Called after the activity is started so the slide-in and slide-out transition
	        	// applies to this launch.
	        	activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		return convertView;
	}
    
	
	
	/**
	 * Null until setFragment is called; while null, clicks launch through the activity.
	 */
	private XXTBaseFragment fragment;
	
    public void setFragment(XXTBaseFragment fragment) {
		this.fragment = fragment;
	}


	public static class ViewHolder {
    	ImageView icon;
    }

}
