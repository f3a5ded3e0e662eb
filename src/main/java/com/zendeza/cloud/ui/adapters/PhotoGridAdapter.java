/*
 * Shows a grid of homework photos for one of two host fragments, with a null bitmap entry acting
 * as the tile that adds a photo. Each constructor stores its fragment and sets fromPaper, and
 * every click handler uses that flag to send camera, viewing and delete actions by position to
 * that fragment. The adapter only reads the bitmaps list it was given, so the grid changes only
 * when the list is changed elsewhere.
 */
package com.zendeza.cloud.ui.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zendeza.cloud.CloudApplication;
import com.zendeza.cloud.R;
import com.zendeza.cloud.ui.MessageHomeworkFragment;
import com.zendeza.cloud.ui.PaperHomeworkPhotoFragment;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.SelectableRoundedImageView;
import com.zendeza.common.BaseApplication;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
    PaperHomeworkPhotoFragment paperFragment;
    MessageHomeworkFragment messageFragment;
    List<Bitmap> bitmaps;
    private LayoutInflater inflater;
    /**
     * True after the paper-photo constructor, false after the message one; only the matching
     * fragment field is set and the other stays null.
     */
    boolean fromPaper = true;
    List<String> photoPaths;
    private DisplayImageOptions displayOptions;

    public PhotoGridAdapter(PaperHomeworkPhotoFragment photoFragment, List<Bitmap> bitmaps) {
        this.paperFragment = photoFragment;
        this.bitmaps = bitmaps;
        this.inflater = LayoutInflater.from(photoFragment.getActivityContext());
        fromPaper = true;
        initDisplayOptions();
    }

    public PhotoGridAdapter(MessageHomeworkFragment messageFragment, List<Bitmap> bitmaps) {
        this.messageFragment = messageFragment;
        this.bitmaps = bitmaps;
        this.inflater = LayoutInflater.from(messageFragment.getActivityContext());
        fromPaper = false;
        initDisplayOptions();
    }

    /**
     * Options set up for image loading: ARGB_8888 keeps the colours, and the downloader gets
     * the application's auth headers with each request.
     */
    private void initDisplayOptions() {
        // Starts from the library's simple defaults, decodes at a whole-number downscale factor,
        // keeps loaded images in memory, and uses the same small default drawable while loading,
        // for an empty URI and on failure.
        displayOptions = new DisplayImageOptions.Builder()
                .cloneFrom(DisplayImageOptions.createSimple())
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.ic_cache_img_default_small)
                .showImageForEmptyUri(R.drawable.ic_cache_img_default_small).showImageOnFail(R.drawable.ic_cache_img_default_small)
                .cacheInMemory(true)
                .extraForDownloader(((CloudApplication) BaseApplication.getInstance()).getAuthHeaders())
                .build();
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The bitmap is read once here and captured by both click listeners, so a click acts on
        // the entry bound at this position.
        final Bitmap bitmap = bitmaps.get(position);
        PhotoViewHolder holder = null;
        if (convertView == null) {
            holder = new PhotoViewHolder();
            convertView = inflater.inflate(R.layout.item_homework_photo_gridview, parent, false);
            holder.photoImage = (SelectableRoundedImageView) convertView.findViewById(R.id.photo_image);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.icon_delete);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        // a null bitmap is the "add photo" placeholder
        if (bitmap == null) {
            holder.photoImage.setImageResource(R.drawable.bg_photo_icon);
            // Both branches set image, border and delete icon, so a recycled tile never keeps the
            // other kind's border or icon.
            holder.photoImage.setBorderWidthDP(0);
            holder.deleteIcon.setVisibility(View.GONE);
        } else {
            holder.photoImage.setImageBitmap(bitmap);
            holder.photoImage.setBorderWidthDP(1);
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }
        holder.photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap == null) {
                    if (fromPaper) {
                        // getCount counts every entry, placeholder included, so 5 photos plus the
                        // placeholder give 6 and the camera is blocked with the limit toast.
                        if (getCount() >= 6) {
                            CloudToast toast = CloudToast.makeText(paperFragment.getActivityContext(), paperFragment.getActivityContext().getString(R.string.paper_homewor_photo_answer_limit), 2000);
                            toast.show();
                            return;
                        }
                        paperFragment.openCamera();
                    } else {
                        if (getCount() >= 6) {
                            CloudToast toast = CloudToast.makeText(messageFragment.getActivityContext(), messageFragment.getActivityContext().getString(R.string.paper_homewor_photo_answer_limit), 2000);
                            toast.show();
                            return;
                        }
                        messageFragment.openCamera();
                    }
                } else {
                    // 查看大图
                    if (fromPaper) {
                        // The tapped tile's index in bitmaps is passed on so the viewer can open
                        // at that photo.
                        paperFragment.openViewPager(position);
                    } else {
                        messageFragment.openViewPager(position);
                    }
                }
            }
        });
        // The delete icon is visible only on photo tiles; the bound position is passed straight to
        // the fragment.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromPaper) {
                    paperFragment.deletePhoto(position);
                } else {
                    messageFragment.deletePhoto(position);
                }
            }
        });
        return convertView;
    }

    private class PhotoViewHolder {
        SelectableRoundedImageView photoImage;
        ImageView deleteIcon;
    }
}
