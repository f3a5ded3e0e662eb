package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/** The guide pages shown at the first start: one image a page; tapping the last one starts. */
public class GuiderAdapter extends PagerAdapter {

    public interface GuiderAdapterListener {
        void onStartClicked();
    }

    private final Context context;
    private final List<Integer> images;
    private GuiderAdapterListener listener;

    public GuiderAdapter(Context context, List<Integer> images) {
        this.context = context;
        this.images = images;
    }

    public void setListener(GuiderAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(images.get(position));
        if (position == images.size() - 1) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onStartClicked();
                    }
                }
            });
        }
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
