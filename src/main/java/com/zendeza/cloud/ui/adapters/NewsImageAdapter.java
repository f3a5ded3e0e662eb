/*
 * Shows a grid of images named by file name; each name is turned into a URL under the API base
 * URL's /extimg/file/ path and loaded with Universal Image Loader. The display options are built
 * once in the constructor and shared by every cell. They show one small placeholder while loading,
 * for an empty URI and on failure, and they pass the app's auth headers to the downloader.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zendeza.cloud.CloudApplication;
import com.zendeza.cloud.R;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.common.BaseApplication;

import java.util.List;

public class NewsImageAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    /**
     * File names, not full URLs; list order gives the grid position.
     */
    List<String> imageNames;
    private DisplayImageOptions displayOptions;

    public NewsImageAdapter(Context context, List<String> imageNames) {
        super();
        this.context = context;
        this.imageNames = imageNames;
        inflater = LayoutInflater.from(this.context);
        // ARGB_8888 keeps colour; in-sample scaling reduces memory. The auth headers are captured
        // once here, so headers that change later are not seen by this adapter.
        displayOptions = new DisplayImageOptions.Builder().cloneFrom(DisplayImageOptions.createSimple()).
                imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.ic_cache_img_default_small)
                .showImageForEmptyUri(R.drawable.ic_cache_img_default_small)
                .showImageOnFail(R.drawable.ic_cache_img_default_small)
                .cacheInMemory(true).extraForDownloader(
                        ((CloudApplication)BaseApplication.getInstance()).getAuthHeaders()).build();
    }

    @Override
    public int getCount() {
        return imageNames.size();
    }

    @Override
    public Object getItem(int position) {
        return imageNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        String imageName = imageNames.get(position);
        if (convertView == null) {
            holder = new ImageViewHolder();
            convertView = inflater.inflate(R.layout.item_home_news_gridview_item, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        // The URL is the base URL, then /extimg/file/, then the name. For example, "a.jpg" loads
        // from the base URL followed by /extimg/file/a.jpg. The loader ties each request to its
        // ImageView, so a recycled cell shows the newly bound image.
        ImageLoader.getInstance().displayImage(ApiRequestFactory.getInstance().getBaseUrl(false)
                        + "/extimg/file/" + imageName,
                holder.imageView, displayOptions);
        return convertView;
    }

    private class ImageViewHolder {
        ImageView imageView;
    }
}
