/*
 * Renders a list of vote entries held by the base adapter, filling a recycled VoteHolder with the
 * creator's avatar, time, unread marker, status badge, title and voter count. Each row shows
 * either a "go vote" or a "check result" button, chosen from the vote status, the userType fixed
 * at construction and whether the user already voted. Both click paths mark the vote read through
 * MsgDBHelper (type 16 with the vote id), set the bean's unread flag and open BrowserActivity with
 * the vote URL plus city, user, role and session query parameters. When the app runs under the
 * Guangdong package, the go path first runs a user-level filter and stops if it rejects the role.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.vote.VoteBean;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import settings.cn.qtone.xxt.R;

public class VoteListAdapter extends XXTWrapBaseAdapter<VoteBean>{

     /**投票列表图片加载器*/
	ImageLoader mmimageloader = RequestManager.getImageLoader();
	private Activity mContext;
	private LayoutInflater inflater;
	/**
	 * Stays null if getInstance throws; the click handlers call it inside try blocks, so a
	 * resulting exception is caught and printed there.
	 */
	private MsgDBHelper msgDBHelper=null;
	
	/**
	 * userType 1 puts every row with a URL into check-result mode.
	 */
	public VoteListAdapter(int userType,Activity context){
		this.mContext    = context;
		this.userType    = userType;
		inflater         = LayoutInflater.from(context);
		// A failure to get the database helper is only printed, so the adapter is still built.
		try {
            msgDBHelper = MsgDBHelper.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Read on every getView; assigned only by the constructor.
	 */
	private int userType;
	/**
	 * Cached as the row view's tag so recycled rows skip the findViewById lookups.
	 */
	static class VoteHolder{
		CircleImageView userIcon;//用户图像
		TextView userName;//用户姓名
		TextView dt;//用户发布的时间
		TextView status;//投票状态
		TextView title;//投票标题
		TextView unreadview;//未读标志
		TextView votedCount;//已投票人数
		TextView goBtn;//投票按钮
		TextView checkBtn;//查看结果按钮
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		VoteHolder holder;
		if(view == null){
			view          = inflater.inflate(R.layout.vote_list_item, null);
			holder        = new VoteHolder();
			holder.userIcon   = (CircleImageView)view.findViewById(R.id.user_icon);
			holder.userName   = (TextView)view.findViewById(R.id.user_name);
			holder.dt  = (TextView)view.findViewById(R.id.vote_dt);
			holder.status     = (TextView)view.findViewById(R.id.vote_status);
			holder.title      = (TextView)view.findViewById(R.id.vote_title);
			holder.votedCount = (TextView)view.findViewById(R.id.vote_count);
			holder.goBtn      = (TextView)view.findViewById(R.id.vote_go_btn);
			holder.checkBtn   = (TextView)view.findViewById(R.id.vote_check_btn);
			holder.unreadview= (TextView) view.findViewById(R.id.guangdong_vote_unread_count);
			view.setTag(holder);
		
		}else{
			// The tag is always a VoteHolder because the inflate branch above is the only place
			// this adapter sets it.
			holder =  (VoteHolder) view.getTag();
		}
		final VoteBean bean = getItem(position);
		// getItem returns null for out-of-range positions; the row is then returned with whatever
		// a recycled view last showed.
		if(bean == null){
			return view;
		}
		
		// The avatar is loaded only for a non-empty thumb that passes UIUtil.isUrl; otherwise the
		// default face drawable replaces any image left by a recycled row.
		if(!(StringUtil.isEmpty(bean.getCreatedThumb()))&&UIUtil.isUrl(bean.getCreatedThumb())){
			holder.userIcon.setImageUrl(bean.getCreatedThumb(), mmimageloader);
		}else{
			holder.userIcon.setImageResource(R.drawable.person_face_img);
		}
		
		holder.userName.setText(bean.getCreated());
		// The raw dt is first normalised by getMillisecondFormatDateTo24 and then turned into the
		// dynamic display form.
		holder.dt.setText(DateUtil.getDynamicFormateDate(
    			DateUtil.getMillisecondFormatDateTo24(bean.getDt())));
		
		// The click handlers set this flag to 1 after opening a vote, so 1 hides the unread marker
		// and any other value shows it.
		if(bean.isunread()==1){
			holder.unreadview.setVisibility(View.INVISIBLE);
		}else{
			holder.unreadview.setVisibility(View.VISIBLE);
		}
		
		
		// Status 1 gives an orange "in progress" badge, 2 a grey "ended" badge, and any other
		// value hides the badge.
		if(bean.getStatus()==1){
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setText("进行中");
			holder.status.setBackgroundColor(Color.parseColor("#FF8500"));
		}else if(bean.getStatus()==2){
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setText("已结束");
			holder.status.setBackgroundColor(Color.parseColor("#C2BEB7"));
		}else{
			holder.status.setVisibility(View.GONE);
		}
		
		holder.title.setText(bean.getTitle());
		
		// For example a count of 5 shows "5人已投票".
		holder.votedCount.setText(bean.getCount()+"人已投票");
		
		//给投票条目设置状态，前往或者查看结果
		final String  url=bean.getUrl();
		// Held in finals so the anonymous click listeners below can capture them.
		final String  titleStr=bean.getTitle();
		final String  voteid=String.valueOf(bean.getId());
		// A row without a URL hides both buttons and clears their listeners, so neither can open
		// the browser.
		if(bean.getUrl()!=null&&bean.getUrl().length()>0){
			// Result mode when the vote ended, userType is 1, or the user voted; for example
			// status 1, userType 2, voted 0 shows the go button.
			if(bean.getStatus()==2||userType==1||bean.getVoted()==1){
				
				holder.goBtn.setVisibility(View.GONE);
				holder.checkBtn.setVisibility(View.VISIBLE);
				// Listeners on the hidden button are cleared because a recycled view may still
				// carry one bound to another row.
				holder.goBtn.setOnClickListener(null);
				holder.checkBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Without a role the click does nothing, not even marking the vote read.
						Role role =BaseApplication.getRole();
			    		if(role!=null){
			    			try {
			    				msgDBHelper.UpdateOnceMsg(16,voteid);
			    			} catch (Exception e) {
			    				e.printStackTrace();
			    			}
			    			// Only the bean changes here; the unread marker updates the next time
			    			// getView binds this row.
			    			bean.setIsunread(1);
			    		    Intent intent = new Intent(mContext, BrowserActivity.class);
			    		    // The separator is "&" when the URL already holds "?", else "?", so a
			    		    // URL ending "?a=1" becomes "?a=1&CityId=..." and one without a query
			    		    // becomes "?CityId=...".
			    		    intent.putExtra("url",url+(url.indexOf("?")>-1 ? "&":"?")+"CityId="+role.getAreaAbb()+"&UserId="+role.getUserId()+"&RoleType="+role.getUserType()+"&Session="+BaseApplication.getSession());
			    		    intent.putExtra("title", titleStr);
			    		    // The empty Bundle adds no extras; url and title are already on the
			    		    // intent.
			    		    intent.putExtras(new Bundle());
			    		    mContext.startActivity(intent);
			    		}
					}
				});
			}else{
				holder.goBtn.setVisibility(View.VISIBLE);
				holder.checkBtn.setVisibility(View.GONE);
				holder.goBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unlike the result path, the vote is marked read before the role check
						// and filter run, so a rejected click still clears the unread state.
						try {
							msgDBHelper.UpdateOnceMsg(16,voteid);
						} catch (Exception e) {
							e.printStackTrace();
						}
						bean.setIsunread(1);
						//广东版需要对身份做校验
						 if(XXTPackageName.GDXXTPK.equals(mContext.getPackageName())){		   
					    	boolean   aboolv=true;
					    	// A false result ends the click before BrowserActivity is started.
					    	if(!UserLevelFilterUtil.userLevelFilterGD2to4(mContext,BaseApplication.getRole())){
					    		 aboolv=false;
					    	}
					    	if(aboolv==false){
					    		return;
					    	}
				       }
					    		Role role =BaseApplication.getRole();
					    		if(role!=null){
					    		    Intent intent = new Intent(mContext, BrowserActivity.class);
					    		    intent.putExtra("url",url+(url.indexOf("?")>-1 ? "&":"?")+"CityId="+role.getAreaAbb()+"&UserId="+role.getUserId()+"&RoleType="+role.getUserType()+"&Session="+BaseApplication.getSession());
					    		    intent.putExtra("title", titleStr);
					    		    intent.putExtras(new Bundle());
					    		    mContext.startActivity(intent);
					    		    }
					}
				});
				
				// Cleared for the same reason as the go listener in the result branch: recycled
				// rows may hold a stale listener.
				holder.checkBtn.setOnClickListener(null);
			}
		}else{
			holder.goBtn.setVisibility(View.GONE);
			holder.checkBtn.setVisibility(View.GONE);
			holder.goBtn.setOnClickListener(null);
			holder.checkBtn.setOnClickListener(null);
		}
		
		return view;
	}

}
