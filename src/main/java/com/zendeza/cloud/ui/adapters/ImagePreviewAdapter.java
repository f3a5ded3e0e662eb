/*
 * Supplies ViewPager pages that each show one image from a list of path strings, loaded
 * asynchronously by Universal Image Loader with one shared set of display options. instantiateItem
 * inflates a page, starts its image load, attaches a tap handler and adds the page to the
 * container. It returns that same view as the page key, so isViewFromObject matches by identity
 * and destroyItem can remove the key directly. Taps on every page go to one listener, which may be
 * set or replaced at any time.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zendeza.cloud.CloudApplication;
import com.zendeza.cloud.R;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.common.BaseApplication;

import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {

    private Context mContext;

    /**
     * Holds absolute URLs or server-relative paths that start with "/". Its size is the page
     * count, so it must be non-null before the pager asks for pages.
     */
    private List<String> mImagePaths;

    /**
     * Read at tap time, so a listener set after pages were built still gets their taps. While it
     * is null, taps do nothing.
     */
    private OnPreviewClickListener mListener;

    private DisplayImageOptions mImageOptions;

    public ImagePreviewAdapter(Context context, List<String> imagePaths) {
        mContext = context;
        mImagePaths = imagePaths;

        // Built once per adapter: every page is decoded with ARGB_8888 and in-sample scaling, shows
        // the same placeholder while loading, on empty URI and on failure, and sends the
        // application's auth headers with each download.
        mImageOptions = new DisplayImageOptions.Builder()
                .cloneFrom(DisplayImageOptions.createSimple())
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.ic_cache_img_default)
                .showImageForEmptyUri(R.drawable.ic_cache_img_default)
                .showImageOnFail(R.drawable.ic_cache_img_default)
                .extraForDownloader(
                        ((CloudApplication) BaseApplication.getInstance()).getAuthHeaders()).build();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mImagePaths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.item_image_preview, null);
        ImageView imageView = (ImageView) v.findViewById(R.id.image_view);
        String url = mImagePaths.get(position);
        // A leading slash marks a server-relative path. For example, "/img/a.jpg" becomes
        // getBaseUrl(false) followed by "/img/a.jpg". Any other string goes to the loader
        // unchanged.
        if (url.startsWith("/")) {
            url = ApiRequestFactory.getInstance().getBaseUrl(false) + url;
        }
        ImageLoader.getInstance().displayImage(url, imageView, mImageOptions);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPreviewClick();
                }
            }
        });

        container.addView(v);
        return v;
    }

    public void setPreviewClickListener(OnPreviewClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // Pages are keyed by their root view, the object that instantiateItem returns.
        return v == o;
    }

    public interface OnPreviewClickListener {
        void onPreviewClick();
    }
}
