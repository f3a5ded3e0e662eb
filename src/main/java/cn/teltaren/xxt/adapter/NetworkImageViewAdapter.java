/*
 * Feeds a grid of image thumbnails, loaded through Volley's NetworkImageView and the ImageLoader
 * shared by RequestManager. When the list holds exactly one image, the cell wraps its content, is
 * capped at 150 dp high and scales the picture inside its bounds, keeping its aspect ratio.
 * Otherwise the cell keeps the layout's own sizing. Thumbnails that UIUtil.isUrl rejects are never
 * requested.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.Image;
import com.android.volley.toolbox.NetworkImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

/**
 * @ClassName: NetworkImageViewAdapter
 * @Description: 显示圈子的图片九宫格图片的适配器
 */
public class NetworkImageViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private List<Image> imageList;
    /**
     * Volley loader taken from RequestManager and used for every cell.
     */
    private com.android.volley.toolbox.ImageLoader mmimageloader= RequestManager.getImageLoader();

    public NetworkImageViewAdapter(List<Image> imageList, Context context) {
        this.imageList = imageList;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // imageList must not be null, since its size is read directly.
        return imageList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder = null;
        if (convertView == null) {
            holder = new ImageViewHolder();
            // Inflating against the parent without attaching it lets the root's XML layout params
            // take effect.
            convertView = mLayoutInflater.inflate(R.layout.network_image_view_item, parent, false);
            holder.imageView = (NetworkImageView) convertView.findViewById(R.id.album_image);
            //如果圈子中只有一张图片的时候那么在显示传来的图片要保持图片的比例，如果超出九宫格的尺寸就算了。
            if (imageList.size() == 1) {
                holder.imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, mContext.getResources()
                        .getDisplayMetrics());
                holder.imageView.setMaxHeight(maxHeight);
                holder.imageView.setAdjustViewBounds(true);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        Image image = getItem(position);
        String imageUrl = image.getThumb();
        // A thumbnail that fails the URL check starts no request, and the view is left as it was.
        if (UIUtil.isUrl(imageUrl)) {
            holder.imageView.setImageUrl(imageUrl,mmimageloader);
        }
        return convertView;
    }

    @Override
    public Image getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ImageViewHolder {
        NetworkImageView imageView;
    }
}
