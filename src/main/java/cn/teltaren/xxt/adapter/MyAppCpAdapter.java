package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.widget.PrivacyPolicyForwardDialog;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.StudyCpListBean;
import cn.teltaren.xxt.ui.BaseApplication;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import found.cn.qtone.xxt.R;

import java.util.List;

/**
 * Tapping the enter button first shows the privacy dialog. The listener callback runs only from
 * onClink, which this adapter receives as the dialog's listener.
 */
public class MyAppCpAdapter extends BaseAdapter implements PrivacyPolicyForwardDialog.DisAgreeLinstener {

    private ImageLoader imageLoader = RequestManager.getImageLoader();
    private Context context = null;
    private List<StudyCpListBean> list = null;
    private List<SendGroupsMsgBean> cpMsgList;
    private MyClickListener mListener;//自定义监听器对象
    private LayoutInflater mInflater;
    private MyAppCpAdapter myAppCpAdapter = null;
    private View viewIndex = null;
    /**
     * holder is a field rather than a local. After getView it refers to the most recently bound
     * row, and onClink uses it.
     */
    private ViewHolder holder = null;

    public abstract static class MyClickListener implements View.OnClickListener {

        /**
         * 基类的onClick方法
         */
        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }

        public abstract void myOnClick(int position, View v);
    }

    public MyAppCpAdapter(Context context, List<StudyCpListBean> list, MyClickListener listener, List<SendGroupsMsgBean> cpMsgList) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
        this.mListener = listener;
        this.cpMsgList = cpMsgList;
        // This self-reference is what gets passed to the dialog as its listener.
        myAppCpAdapter = this;
    }

    /**
     * 替换数据，不刷新页面
     */
    public void setItems(List<StudyCpListBean> items) {
        list = items;
    }

    /**
     * The message list and the app list are replaced together, then the view is redrawn.
     */
    public void setData(List<StudyCpListBean> list, List<SendGroupsMsgBean> cpMsgList) {
        this.list = list;
        this.cpMsgList = cpMsgList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public StudyCpListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private String dl_time;

    /**
     * 计算时间差
     */
    public String getStandardDate(String timeStr) {
        StringBuffer sb = new StringBuffer();
        long t = Long.parseLong(timeStr);
        long time = System.currentTimeMillis() - (t * 1000);
        long mill = (long) Math.ceil(time / 1000);//秒前
        long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
        long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
        // A unit is used only when its rounded-up count is at least 2. For example, 61 minutes
        // gives hour=2, so the result is "2小时前".
        if (day - 1 > 0) {
            sb.append(day + "天");
        } else if (hour - 1 > 0) {
            if (hour >= 24) {
                sb.append("1天");
            } else {
                sb.append(hour + "小时");
            }
        } else if (minute - 1 > 0) {
            if (minute == 60) {
                sb.append("1小时");
            } else {
                sb.append(minute + "分钟");
            }
        } else {
            sb.append("刚刚");
        }
        if (!sb.toString().equals("刚刚")) {
            sb.append("前");
        }
        this.dl_time = sb.toString();

        return this.dl_time;
    }

    int position1 = -1;

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        if (null == view) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.include_study_myapply_item, null);
            holder.myapp_icon = (NetworkImageView) view.findViewById(R.id.myapp_icon);
            holder.myapp_name = (TextView) view.findViewById(R.id.myapp_name);
            holder.circleRed = (ImageView) view.findViewById(R.id.circle_red);
            holder.myapp_introduce = (TextView) view.findViewById(R.id.myapp_introduce);
            holder.myapp_sc_date = (TextView) view.findViewById(R.id.myapp_sc_date);
            holder.myapp_btn_into = (Button) view.findViewById(R.id.myapp_btn_into);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final StudyCpListBean item = getItem(position);
        holder.myapp_icon.setImageUrl(item.getThumb(), imageLoader);
        holder.myapp_name.setText(item.getName());

        // A null or empty message list shows the no-message text and hides the red dot.
        if (cpMsgList == null || cpMsgList.size() <= 0) {
            holder.circleRed.setVisibility(View.GONE);
            holder.myapp_introduce.setText("暂时没有新消息");
        } else {
            // Each message overwrites the row's state, and the loop stops only at the first
            // matching message with unread items. The last message examined decides the result.
            for (SendGroupsMsgBean sendMsgBean : cpMsgList) {
                String ext = sendMsgBean.getExt();
                String cpId = JsonUtil.getElementFromJson(ext, "cpId");
                if (item.getAppId().equals(cpId)) {
                    // getUnreadcount must be a numeric string, or parseInt throws.
                    int unreadCount = Integer.parseInt(sendMsgBean.getUnreadcount());
                    if (unreadCount > 0) {
                        holder.circleRed.setVisibility(View.VISIBLE);
                        holder.myapp_introduce.setText("您有" + sendMsgBean.getUnreadcount() + "条新的消息");
                        break;
                    } else {
                        holder.circleRed.setVisibility(View.GONE);
                        holder.myapp_introduce.setText("暂时没有新消息");
                    }
                } else {
                    holder.circleRed.setVisibility(View.GONE);
                    holder.myapp_introduce.setText("暂时没有新消息");
                }
            }
        }

        //登录时间
        holder.myapp_btn_into.setTag(position);
        // The user id comes from the global role here, not from a constructor argument. The key
        // format is userId + "CP_LOGIN_DATE_" + position.
        String ms = SharedPreferencesUtil.getString(BaseApplication.getAppContext(), BaseApplication.getRole().getUserId() + "CP_LOGIN_DATE_" + position, "");
        if (!ms.equals("")) {
            if (holder.myapp_btn_into.getTag() != null) {
                if ((Integer) holder.myapp_btn_into.getTag() == position) {
                    getStandardDate(ms);
                    holder.myapp_sc_date.setText("您" + dl_time + "登录过");
                } else {
                    holder.myapp_sc_date.setText("您还没登录过");
                }
            }

        } else {
            holder.myapp_sc_date.setText("您还没登录过");
        }
        holder.myapp_btn_into.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position and the tapped view are stored so onClink can use them after the
                // dialog closes.
                position1 = position;
                viewIndex = v;
                PrivacyPolicyForwardDialog.showPrivacyForwardPolicyDialog(context, myAppCpAdapter);
            }
        });
        return view;
    }

    @Override
    public void onClink() {
        mListener.myOnClick(position1, viewIndex);//回调
        holder.myapp_btn_into.setTag(position1);
    }

    class ViewHolder {
        NetworkImageView myapp_icon;
        ImageView circleRed;
        TextView myapp_name;
        TextView myapp_introduce;
        TextView myapp_sc_date;
        Button myapp_btn_into;
    }
}
