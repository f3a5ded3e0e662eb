/*
 * Shows committee group members in a grid, each cell with an avatar, a name and a forbid icon for
 * members whose isDisabled is 1. setData replaces the list unless it is null. The last position
 * always shows the tools_add image instead of that member's avatar. Other avatars load through
 * Universal Image Loader with memory and disk caching, and person_face_img is shown while loading,
 * on failure and for an empty URI.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.CommitteeGroupUser;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 群成员网格适配器
 *
 */
public class ParentCommiteeTeacherGridViewAdapter extends BaseAdapter{

	/**
	 * 上下文
	 */
    private Context mContext;

    /**
     * 数据集合
     */
    private List<CommitteeGroupUser> mList ;

    private LayoutInflater inflater ;
    
    /**
     * 头像加载
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * 显示选项
     */
    private DisplayImageOptions options;

    /**
     * 构造方法
     */
    public ParentCommiteeTeacherGridViewAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        mList = new ArrayList<CommitteeGroupUser>();

        // Built once per adapter; the same person_face_img is used for the stub, failure and
        // empty-URI images.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .showImageOnFail(R.drawable.person_face_img)
                .showStubImage(R.drawable.person_face_img)
                .showImageForEmptyUri(R.drawable.person_face_img)
                .build();
    }

    /**
     * 获取数据数量
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * 获取指定位置数据
     */
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * 获取数据ID
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Item Layout加载
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommitteeGroupUser mData = mList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.grid_view_item_parent_commitee, null);
            viewHolder.groupmember_avatar = (CircleImageView) convertView
                    .findViewById(R.id.groupmember_avatar);
            viewHolder.groupmember_name = (TextView) convertView
                    .findViewById(R.id.groupmember_name);
            viewHolder.iconForbid =  convertView
                    .findViewById(R.id.iv_forbid);
            // 储存数据
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 根据禁言状态显示禁言图标
        if(mData.getIsDisabled() == 0){
        	viewHolder.iconForbid.setVisibility(View.GONE);
        }else if(mData.getIsDisabled() == 1){
        	viewHolder.iconForbid.setVisibility(View.VISIBLE);
        }
        
        viewHolder.groupmember_name.setText(mData.getUserName());
        // The final cell is always drawn as the add tile; with getCount 5, position 4 shows
        // tools_add while its name text still comes from the data.
        if (position == (getCount() - 1)) {
            viewHolder.groupmember_avatar.setImageResource(R.drawable.tools_add);
        } else if (!TextUtils.isEmpty(mData.getUserThumb())) {
            imageLoader.displayImage(mData.getUserThumb(),
                    viewHolder.groupmember_avatar, options);
        } else {
                // Members without a thumb still go through the loader with these options, which
                // show person_face_img when a load fails.
                imageLoader.displayImage("y",
                        viewHolder.groupmember_avatar, options);
        }
        return convertView;

    }

    /**
     * 数据源
     */
    public void setData(List<CommitteeGroupUser> mlist) {
    	// A null list is ignored and the previous data is kept; otherwise the list is stored by
    	// reference.
    	if(mlist!=null)
    	{
    	    this.mList = mlist;
    	}
    }

    /**
     * 视图缓存
     */
    class ViewHolder {
        public CircleImageView groupmember_avatar;
        public TextView groupmember_name;
        /**
         * Private, but the enclosing adapter can still reach it because ViewHolder is an inner
         * class.
         */
        private View iconForbid;
    }

}
