/*
 * Fills a list of monthly points rows from CentMainItemBean entries. getView inflates the row
 * layout passed to the constructor only when no view can be reused, caches its text views in a
 * ViewHolder stored as the view's tag, and passes each non-null item to ViewHolder.bindData.
 * bindData builds colored SpannableStrings from string resources, substituting fixed text when a
 * field is null, and shows the reminder view only on the first row. The backing list can be
 * replaced through setList.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cents.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.xxt.bean.CentMainItemBean;

import com.android.volley.toolbox.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class CentsMainAdapter extends BaseAdapter {

    private LayoutInflater inflater=null;
    private Context context;
    private int resource;

    private DisplayImageOptions options;
    private ImageLoader mmimageLoader=RequestManager.getImageLoader();

    /**
     * Parsed once and shared by every row to highlight earned-point values; the pending-point
     * lines use red instead.
     */
    private int color=Color.parseColor("#3184ca");

    /**
     * Read directly by getCount, getItem and getView, so it must not be null.
     */
    private List<CentMainItemBean> mCentMainItemBean;

    public CentsMainAdapter(Context context, int resource, List<CentMainItemBean> mCentMainItemBean) {
        this.context=context;
        this.resource=resource;
        this.inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mCentMainItemBean=mCentMainItemBean;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A null view means nothing can be reused, so a row is inflated and its views are looked
        // up once; recycled rows get their holder back from the tag and skip findViewById.
        if (null == view) {
            view =LayoutInflater.from(viewGroup.getContext()).inflate(resource, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CentMainItemBean item = mCentMainItemBean.get(i);

        // Null entries are not bound.
        if (item!=null)
        {
            holder.bindData(item,i);
        }

        return view;
    }

    @Override
    public int getCount() {
        return mCentMainItemBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mCentMainItemBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Non-static so bindData can read the adapter's context and color.
     */
    public final class ViewHolder{
        private TextView mmonth;
        private TextView cent;
        private TextView sms;
        private TextView order;
        private TextView client;
        private TextView unsms;
        private TextView unorder;
        private TextView unclient;
        private TextView tixingview;
        private ViewHolder(View convertView) {
            cent=(TextView)convertView.findViewById(R.id.cent_main_cent_id);
            sms=(TextView)convertView.findViewById(R.id.cent_main_sms_id);
            order=(TextView)convertView.findViewById(R.id.cent_main_order_id);
            client=(TextView)convertView.findViewById(R.id.cent_main_client_id);
            mmonth=(TextView)convertView.findViewById(R.id.cent_main_mmonth_id);
            unsms=(TextView)convertView.findViewById(R.id.cent_main_sms_unget_id);
            unorder=(TextView)convertView.findViewById(R.id.cent_main_order_unget_id);
            unclient=(TextView)convertView.findViewById(R.id.cent_main_client_unget_id);
            tixingview=(TextView)convertView.findViewById(R.id.cent_main_tixing_id);
        }
        public void bindData(CentMainItemBean item,int i){

            // A non-null month is split after its fourth character and joined with a hyphen before
            // formatting, e.g. "123456" becomes "1234-56"; a month shorter than four characters
            // makes substring throw StringIndexOutOfBoundsException. The whole text is black.
            SpannableString msp = new SpannableString(item.getMonth()==null?"0月":String.format(context.getResources().getString(R.string.cents_month_string), item.getMonth().substring(0, 4)+"-"+item.getMonth().substring(4)));
            msp.setSpan(new ForegroundColorSpan(Color.BLACK), 0,msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mmonth.setText(msp);

            // The span starts at index 5 and covers the cent text's length, so a cent of "12"
            // colors indices 5 and 6; this lines up with the value only while the formatted
            // resource places it at that offset.
            SpannableString csp = new SpannableString(item.getCent()==null?"本月已拿到0积分，最高可得80分":String.format(context.getResources().getString(R.string.cent_total_string), item.getCent()));
            // the fallback text shows a single-digit "0" at index 5
            csp.setSpan(new ForegroundColorSpan(color), 5,(item.getCent()==null?1:item.getCent().length())+5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cent.setText(csp);

            // Colors everything but the final character; the null fallback " 分" has two
            // characters, so only its leading space is colored. The order and client lines below
            // reuse this format resource and span rule.
            SpannableString sp = new SpannableString(item.getSms()==null?" 分":String.format(context.getResources().getString(R.string.cents_sms_string), item.getSms()));
            sp.setSpan(new ForegroundColorSpan(color), 0,sp.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sms.setText(sp);

            SpannableString ord = new SpannableString(item.getOrder()==null?" 分":String.format(context.getResources().getString(R.string.cents_sms_string), item.getOrder()));
            ord.setSpan(new ForegroundColorSpan(color), 0,ord.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            order.setText(ord);

            SpannableString clt = new SpannableString(item.getClient()==null?" 分":String.format(context.getResources().getString(R.string.cents_sms_string), item.getClient()));
            clt.setSpan(new ForegroundColorSpan(color), 0,clt.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            client.setText(clt);

            // The three pending lines always format the fixed value "300", whatever the item
            // holds, and color all but their last three characters red.
            SpannableString unusp = new SpannableString(String.format(context.getResources().getString(R.string.cents_sms_string2), "300"));
            unusp.setSpan(new ForegroundColorSpan(Color.RED), 0,unusp.length()-3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            unsms.setText(unusp);

            SpannableString unordsp = new SpannableString(String.format(context.getResources().getString(R.string.cents_sms_string2), "300"));
            unordsp.setSpan(new ForegroundColorSpan(Color.RED), 0,unordsp.length()-3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            unorder.setText(unordsp);

            SpannableString unsclt = new SpannableString(String.format(context.getResources().getString(R.string.cents_sms_string2), "300"));
            unsclt.setSpan(new ForegroundColorSpan(Color.RED), 0,unsclt.length()-3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            unclient.setText(unsclt);

            // Both branches are needed because rows are recycled: without GONE, a view first used
            // at position 0 would keep the reminder visible when reused for a later position.
            if (i==0)
            {
                tixingview.setVisibility(View.VISIBLE);
            }else {
                tixingview.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Only swaps the reference; the caller has to call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setList(List<CentMainItemBean> mCentMainItemBean) {
        this.mCentMainItemBean = mCentMainItemBean;
    }
}
