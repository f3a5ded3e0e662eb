/*
 * Shows picked album images in a grid followed by one extra cell for the add-picture button,
 * working directly on the caller's list of Image objects. Thumbnails are decoded through
 * NativeImageLoader to the size last measured for a cell, and a bitmap that arrives later is
 * matched to its cell by looking up the file path stored as the image view's tag. A long press
 * reveals a cell's delete mark, whose click removes that image from the list and redraws the grid.
 * A plain click opens a picture pager with every path and the tapped index.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.ui.pic.MyImageView;
import cn.teltaren.xxt.ui.pic.NativeImageLoader;

import java.util.Iterator;
import java.util.List;

/**
 * @功能描述 班级相册图片适配器
 */
@SuppressLint("NewApi")
public class ClassAlbumImageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Image> imageFileList; // 图片数据源
    private Context mContext; // 上下文
    /**
     * Shared by all cells: each measure of any cell's image view overwrites it, and it stays 0 by
     * 0 until the first measure.
     */
    private Point mPoint = new Point(0, 0);  //图片的宽和高
    private GridView gridView;
    /**
     * Limit on images: once the list holds 9 or more, the add-picture cell is made invisible.
     */
    private static int ALBUM_MAX_SIZE = 9;

    public ClassAlbumImageAdapter(Context context, List<Image> imageFileList,GridView gridview) {
        this.imageFileList = imageFileList;
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        this.gridView = gridview;
    }

    public int getCount() {
        // The extra position equal to the list size is the add-picture cell, so a list of 3 images
        // yields 4 cells.
        return imageFileList.size() + 1;

    }

    /**
     * Returns the position itself rather than an Image; callers must index imageFileList
     * themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dymic_image_adapter, null);
            holder = new ViewHolder();

            holder.imageView = (MyImageView) convertView.findViewById(R.id.dymic_image);
            holder.imageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {
                @Override
                public void onMeasureSize(int width, int height) {
                    mPoint.set(width, height);
                }
            });
            holder.deleteMark = (ImageView) convertView.findViewById(R.id.delete_markView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        if (position == imageFileList.size()) { //添加图片的按钮
            holder.deleteMark.setVisibility(View.GONE);
            holder.imageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.homework_add_yes_pic_icon));

            // INVISIBLE rather than GONE keeps the cell's space in the grid, so with 9 images the
            // tenth cell stays as an empty slot.
            if (imageFileList.size() < ALBUM_MAX_SIZE) {
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.INVISIBLE);
            }
            // Clickability is turned off because a recycled image cell may still carry the click
            // and long-click listeners set below.
            holder.imageView.setLongClickable(false);
            holder.imageView.setClickable(false);
        } else {
            final Image image = imageFileList.get(position);
            holder.imageView.setLongClickable(true);
            holder.imageView.setClickable(true);
            holder.imageView.setVisibility(View.VISIBLE);
            final String path = image.getFilePath();

            // The path tag is what the asynchronous callback searches for; if this view has since
            // been rebound to another path, the lookup finds no view and the late bitmap is
            // dropped rather than shown in the wrong cell.
            holder.imageView.setTag(path);

            // With an empty path nothing is loaded, so the view keeps whatever bitmap it showed
            // before.
            if (!StringUtil.isEmpty(path)) {

                Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, mPoint, new NativeImageLoader.NativeImageCallBack() {

                    @Override
                    public void onImageLoader(Bitmap bitmap, String tag) {

                        ImageView mImageView = (ImageView) gridView.findViewWithTag(tag);
                        if (bitmap != null && mImageView != null) {
                            mImageView.setImageBitmap(bitmap);
                        }
                    }
                });

                // A non-null return is shown at once; otherwise the placeholder stays until the
                // callback supplies the bitmap.
                if (bitmap != null) {
                    holder.imageView.setImageBitmap(bitmap);

                } else {
                    holder.imageView.setImageResource(R.drawable.friends_sends_pictures_no);
                }
            }

            LogUtil.showLog("ClassAlbumImageAdapter", "图片路径==" + path);

            final ImageView mark = holder.deleteMark;
            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mark.setVisibility(View.VISIBLE);
                    return true;
                }
            });
            holder.imageView.setOnClickListener(new View.OnClickListener() { //查看大图

                @Override
                public void onClick(View v) {

                    // The pager receives all paths in list order plus the tapped position as the
                    // start index, and is started for a result with request code 111.
                    String[] images = new String[imageFileList.size()];
                    int k = 0;
                    for (Iterator<Image> iterator = imageFileList.iterator(); iterator.hasNext(); ) {
                        Image mImageBean = iterator
                                .next();
                        images[k] = mImageBean.getFilePath();
                        k++;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putInt("image_index", position);
                    bundle.putStringArray("image_urls", images);

                    IntentProjectUtil.startActivityByActionNameForResult((Activity) mContext,
                            IntentStaticString.PicturePagerActivityStr,
                            111,
                            bundle);
                }
            });
            holder.deleteMark.setTag("" + position);
            // 删除动作
            holder.deleteMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time; notifyDataSetChanged then
                    // rebinds the cells so their listeners pick up the shifted positions.
                    imageFileList.remove(position);
                    notifyDataSetChanged();
                }
            });


            // The mark is hidden on every bind, so it appears only after a long press and
            // disappears when the grid is redrawn, such as after a deletion.
            holder.deleteMark.setVisibility(View.GONE);

        }
        return convertView;
    }

    static class ViewHolder {
        MyImageView imageView;
        TextView video_text;
        ImageView deleteMark;
    }


}
