package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.StudyCpListBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.ui.BaseApplication;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import found.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

public class MyAppAdapter extends BaseAdapter implements View.OnClickListener{

    private ImageLoader mmimageLoader = RequestManager.getImageLoader();
    private Context context = null;
    private List<StudyCpListBean> list = null;
    private List<SendGroupsMsgBean> studycpmsglist = new  ArrayList<SendGroupsMsgBean>();
    private MyClickListener mListener;//自定义监听器对象
    private LayoutInflater mInflater;

    private MsgDBHelper msgDBHelper = null;

    private String dl_time;

    /**
     * Subclasses get the position from the view's Integer tag. The tag must be set before the
     * click, or the cast fails.
     */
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

    public MyAppAdapter(Context context, List<StudyCpListBean> list, MyClickListener listener, Role role, String cpId) {
    	this.role = role;
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
        this.mListener = listener;
        this.cpId=cpId;
    }
    /**
     * 替换数据，不刷新页面
     */
    public void setItems(List<StudyCpListBean> items) {
        list = items;
    }

    public void setData(List<StudyCpListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null?0:list.size();
    }

    @Override
    public StudyCpListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 计算时间差
     */
    public String getStandardDate(String timeStr) {
		StringBuffer sb = new StringBuffer();
		long t = Long.parseLong(timeStr);
		long time = System.currentTimeMillis() - (t * 1000);
		// In this line time/1000 is long division, so ceil has no effect. The mill value is not
		// read.
		long mill = (long) Math.ceil(time / 1000);//秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
		// Subtracting 1 means a unit is used only when its rounded-up value is at least 2. This is
		// because ceil turns any nonzero fraction into 1.
		if (day-1 > 0) {
			sb.append(day + "天");
		} else if (hour-1 > 0) {
			if (hour >= 24) {
				sb.append("1天");
			} else {
				sb.append(hour + "小时");
			}
		} else if (minute-1 > 0) {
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
		// The result is also kept in dl_time, which getView reads right after the call.
		this.dl_time = sb.toString();
		return this.dl_time;
	}
    
    int position1 = -1;

	@Override
	public View getView(final int position, View view, final ViewGroup viewGroup) {
        ViewHolder holder;
        if (null==view) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.include_study_myapply_item, null);
            holder.myapp_icon = (NetworkImageView) view.findViewById(R.id.myapp_icon);
            holder.myapp_name = (TextView)view.findViewById(R.id.myapp_name);
            holder.myapp_introduce = (TextView)view.findViewById(R.id.myapp_introduce);
            holder.myapp_sc_date = (TextView)view.findViewById(R.id.myapp_sc_date);
            holder.myapp_btn_into = (Button)view.findViewById(R.id.myapp_btn_into);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        
        StudyCpListBean item = getItem(position);
        holder.myapp_icon.setImageUrl(item.getThumb(), mmimageLoader);
        holder.myapp_name.setText(item.getName());
        // If getInstance throws, msgDBHelper keeps any earlier value. The query below still runs.
        try {
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The database is queried again for every row that is drawn.
		studycpmsglist = msgDBHelper.QueryGuangdongCPMsgList();
		if(studycpmsglist.size()!=0){
			// With a single stored message, every row compares against that one message.
			if(studycpmsglist.size()==1){
				SendGroupsMsgBean GroupsMsgBean =studycpmsglist.get(0);
				String ext = GroupsMsgBean.getExt();
				String cpId = JsonUtil.getElementFromJson(ext, "cpId");
				if(item.getAppId().equals(cpId)){
					holder.myapp_introduce.setText(GroupsMsgBean.getContent());
				}else{
					holder.myapp_introduce.setText("暂时没有新消息");
				}
			}else if(studycpmsglist.size()>1){
				// With several messages, the row shows the first message whose cpId matches the
				// row's app.
				holder.myapp_introduce.setText("暂时没有新消息");
				for(SendGroupsMsgBean GroupsMsgBean : studycpmsglist){
					String ext = GroupsMsgBean.getExt();
					String cpId = JsonUtil.getElementFromJson(ext, "cpId");
					if(item.getAppId().equals(cpId)){
						holder.myapp_introduce.setText(GroupsMsgBean.getContent());
						break;
					}
				}
			}
		}else{
			holder.myapp_introduce.setText("暂时没有新消息");
		}
        //登录时间
	    holder.myapp_btn_into.setTag(position);
        // Login times are stored per user and per row position under the key userId +
        // "CP_LOGIN_DATE_" + position. An empty string means no login has been recorded.
        String ms = SharedPreferencesUtil.getString(BaseApplication.getAppContext(), role.getUserId()+"CP_LOGIN_DATE_"+position, "");
        if(!ms.equals("")){
        	if(holder.myapp_btn_into.getTag()!=null){
        		// The tag was just set to position a few lines above, so this comparison holds on
        		// this path.
        		if((Integer)holder.myapp_btn_into.getTag()==position){
        			getStandardDate(ms);
        			holder.myapp_sc_date.setText("您"+dl_time+"登录过");
        		}else{
        			holder.myapp_sc_date.setText("您还没登录过");
        		}
        	}
   
        }else{
        	holder.myapp_sc_date.setText("您还没登录过");
        }
        final ViewHolder holder2 = holder;
        holder.myapp_btn_into.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tapped position is recorded before the callback. The tag is then set again
				// after the callback.
				position1=position;
				mListener.myOnClick(position, v);//回调
				holder2.myapp_btn_into.setTag(position);
			}
		});
        return view;
    }

    class ViewHolder{
        NetworkImageView myapp_icon;
        TextView myapp_name;
        TextView myapp_introduce;
        TextView myapp_sc_date;
        Button myapp_btn_into;
    }

	private Role role;
	String cpId;
	@Override
	public void onClick(View arg0) {
	}
}
