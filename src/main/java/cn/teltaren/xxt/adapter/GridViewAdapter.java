/*
 * Renders class albums as grid cells with a cover image and a name label, reading each entry
 * through getItem inherited from XXTWrapBaseAdapter. The height of each cover image is derived
 * from the width given to the constructor. Covers load through the shared ImageLoader, which the
 * constructor initialises with a default configuration.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.xxt.bean.ClassAlbum;
import cn.teltaren.xxt.ui.ClassAlbumActivity;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.view.AlwaysMarqueeTextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class GridViewAdapter extends XXTWrapBaseAdapter<ClassAlbum> {

    /**
     * Scratch field overwritten on every getView call with the image view's current layout
     * parameters.
     */
    private LinearLayout.LayoutParams linearParams;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private Activity activity;
    private int width;

    private DisplayImageOptions options;

    public GridViewAdapter(Context context, ClassAlbumActivity activity, int width) {
        this.context = context;
        this.width = width;
        this.activity = activity;

        options = ImageUtil.getDisplayImageOptions();

        imageLoader.init(ImageLoaderConfiguration
                .createDefault(context));

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.myclass_gridview_item, null);
            holder = new ViewHolder();
            holder.study_icon = (ImageView) convertView.findViewById(R.id.study_icon);
            holder.study_name = (AlwaysMarqueeTextView) convertView.findViewById(R.id.study_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ClassAlbum classAlbum = getItem(position);

        //设置ImageView的高度
        int iheight = (width - 16) / 2;
        // The height is (width - 16) / 2 in integer division, so a width of 720 gives 352. The
        // cast requires study_icon to sit inside a LinearLayout, and only the height is changed
        // while the width keeps the layout's value.
        linearParams = (LinearLayout.LayoutParams) holder.study_icon.getLayoutParams(); //取控件当前的布局参数
        linearParams.height = iheight;
        holder.study_icon.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        imageLoader.displayImage(classAlbum.getCover(), holder.study_icon, options);
        // Centre-crop fills the fixed-height box by trimming the cover's edges instead of leaving
        // empty bands.
        holder.study_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

        holder.study_name.setText(classAlbum.getName());
        return convertView;
    }


    public static class ViewHolder {
        ImageView study_icon;
        AlwaysMarqueeTextView study_name;
    }

}
