/*
 * Shows a full-screen popup that lists the sentence contents of a CommentDirectionBean and reports
 * picks through the item-click listener the caller passes in. The constructor inflates the layout
 * and fills the list through SentenceAdapter. It also wires a cancel button and a touch handler,
 * both of which dismiss the popup. SentenceAdapter reuses row views through a ViewHolder kept in
 * each row's tag.
 */
package cn.teltaren.gdxxt.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.xxt.bean.comment.CommentDirectionBean;
import cn.teltaren.xxt.guangdong.R;

import java.util.List;

public class CommentSentencePopup extends PopupWindow {
    private Button cancelButton;
    private ListView sentenceList;
    private View popupView;

    //构造函数的实现
    public CommentSentencePopup(Activity context, CommentDirectionBean bean, AdapterView.OnItemClickListener listener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //把布局文件转换为View
        View view = inflater.inflate(R.layout.layout_comment_sentence_popupwindow,null);
        //下面进行一些popupwindow的初始化
        popupView=view;
        cancelButton= (Button) view.findViewById(R.id.comment_cancel);
        sentenceList = (ListView) view.findViewById(R.id.comment_sentences_listView);
        bindSentences(context,sentenceList,bean);
        // The popup itself does nothing when a row is picked; any dismissing is left to that
        // listener.
        sentenceList.setOnItemClickListener(listener);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //设置顶级view
        setContentView(view);
        //设置宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Width and height both match the parent, so the background drawable set below, a black
        // with alpha 0xb0, dims the whole area around the panel.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置可以获取焦点
        setFocusable(true);

        //设置动画效果
        setAnimationStyle(com.zendeza.cloud.R.style.AnimBottom);
        //设置背景
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        //让空白区域可点击
        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The touch y is compared with the top of pop_layout: with that top at 600 and an
                // ACTION_UP at y 250, the popup closes, while a release at or below 600 leaves it
                // open.
                int height = popupView.findViewById(com.zendeza.cloud.R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                // Every touch that reaches this handler is consumed, including those at or below
                // the panel's top.
                return true;
            }
        });
    }

    private void bindSentences(Context context, ListView sentenceList, CommentDirectionBean bean) {
        // The list from bean.getItems() is handed straight to the adapter, which reads it on each
        // getCount and getView.
        sentenceList.setAdapter(new SentenceAdapter(context,bean.getItems()));
    }

    class SentenceAdapter extends BaseAdapter{

        private Context context;
        private List<CommentDirectionBean.ItemsBean> items;

        public SentenceAdapter(Context context, List<CommentDirectionBean.ItemsBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // The row count follows the list's current size.
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The position itself serves as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is given; a recycled row brings its
            // holder in the tag, which skips the findViewById lookup.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_comment_sentence, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Each row shows only the content of the item at its position.
            holder.contentView.setText(items.get(i).getContent());
            return view;
        }

        class ViewHolder {
            TextView contentView;

            public ViewHolder(View view) {
                contentView = (TextView) view.findViewById(R.id.comment_sentence);
            }
        }

    }
}
