/*
 * A grid adapter that shows the thumbnail of each MorePhoto item in a centre-cropped ImageView.
 * Items are read through getItem from XXTWrapBaseAdapter, rows are recycled with a ViewHolder, and
 * images are loaded by the shared ImageLoader.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.MorePhoto;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PhotoGalleryAdapter extends XXTWrapBaseAdapter<MorePhoto> {
    private Activity context;
    private DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Display options come from ImageUtil, and the ImageLoader singleton is initialised with a
     * default configuration for this activity.
     */
    public PhotoGalleryAdapter(Activity ctx) {
        this.context = ctx;
        this.options =  ImageUtil.getDisplayImageOptions();
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
    }

    
    public final class ViewHolder {
        ImageView study_icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.image_item, null);
            holder = new ViewHolder();
            holder.study_icon = (ImageView)convertView.findViewById(R.id.ItemImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        //获得每个Item的对象
        MorePhoto lib = getItem(position);
        // The thumb URL is loaded asynchronously into the recycled view, replacing whatever image
        // it held for an earlier position.
        imageLoader.displayImage(lib.getThumb(),holder.study_icon, options);
        
        
        // CENTER_CROP fills the cell and crops the overflow, so thumbnails of any shape keep their
        // aspect ratio.
        holder.study_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return convertView;
    }
    
    /**
     * Logs the change and then redraws the grid from the current items.
     */
    public void refreshData(){
        LogUtil.showLog("[app]", "数目改变了");
        notifyDataSetChanged();
    }



}
