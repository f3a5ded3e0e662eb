/*
 * Lists reading-history entries, each a map whose first key is an article id and whose value is
 * that article's title. Tapping a row first records the id as read in the SharedPreferences passed
 * in, for the role held by BaseApplication. It then starts the detail screen for a result with
 * request code 1000. setRefresh swaps in a whole new list and rebinds the rows.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.AttentionColumnDetailActivity;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.utils.AttentionUtil;

import java.util.List;
import java.util.Map;

public class MyHistoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Map<Long, String>>  list;
    private SharedPreferences sp;
    private Activity activity;
    private Role role;
    public MyHistoryAdapter(Context context,List<Map<Long, String>> list,SharedPreferences sp){
    	this.context=context;
    	this.list=list;
    	this.inflater=LayoutInflater.from(this.context);
    	this.sp=sp;
    	// The context must be an Activity; any other Context makes this cast throw
    	// ClassCastException.
    	activity=(Activity) context;
    	role=BaseApplication.getRole();
    }
	@Override
	public int getCount() {
		// A null list is treated as empty, giving a count of 0.
		if(null!=list&&list.size()>0){
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		if(null!=list&&list.size()>0){
			return list.get(arg0);
		}
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<Long, String> map = list.get(position);
		//代表当前获取的数据
		Long id = null;
		// Only the first key is used, and with several keys which one comes first depends on the
		// map's iteration order. For an empty map id stays null and the title is looked up with a
		// null key.
		Object[] objects = map.keySet().toArray();
		if(objects!=null&&objects.length>0){
			id=(Long) objects[0];
		}
		ViewHolder holder=null;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.my_history_item, null);
			holder.item_title=(TextView) convertView.findViewById(R.id.item_title);
			holder.root_layout=(RelativeLayout) convertView.findViewById(R.id.root_layout);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}	
		LogUtil.showLog("[app]","获取的文章id为:"+id);
		LogUtil.showLog("[app]","获取的文章标题为:"+map.get(id));
		holder.item_title.setText(map.get(id));
		// Copied into a final local so the anonymous click listener can capture it.
		final Long finalId = id;
		holder.root_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//获得当前位置的文章id
				Intent intent=new Intent(context,AttentionColumnDetailActivity.class);
				Bundle bundle=new Bundle();
				// putLong unboxes finalId, so a null id throws NullPointerException when the row
				// is tapped.
				bundle.putLong("articleId", finalId);
				intent.putExtras(bundle);
				//修改有文章浏览记录状态
			    AttentionUtil.saveArticleReadedIdWithIdExists(sp, role.getUserId(), role.getUserType(),finalId);
			    LogUtil.showLog("[app]","更新历史记录成功了");
				activity.startActivityForResult(intent, 1000);
			}
		});
		convertView.setBackgroundResource(R.drawable.click_white_bg_attention);
		return convertView;
	}
	static class ViewHolder{
		private TextView item_title;
		private RelativeLayout root_layout;
	}
	/**用于重新刷新当前的数据*/
    public void setRefresh(List<Map<Long, String>> list){
    	this.list=list;
    	this.notifyDataSetChanged();
    	LogUtil.showLog("[app]","已经重新更新数据了");
    }
}
