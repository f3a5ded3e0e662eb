/*
 * Binds circle entries (SquareBean) to list rows and lets the user follow or unfollow a circle
 * from its row. dataType picks the row layout and decides whether the label and the follow button
 * show. For dataType 3 and above, an empty list is padded with a placeholder entry that getView
 * draws as an empty view. A tap on the follow button records the entry, shows a progress dialog
 * and sends a request. The reply reaches the handler field, which updates that entry and calls
 * notifyDataSetChanged so the rows are bound again.
 */
package cn.teltaren.xxt.adapter.gz.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.http.circle.CircleApiRequest;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述:校园圈适配器
 */
@SuppressLint("HandlerLeak")
public class SchoolCircleAdapter extends ArrayAdapter<SquareBean>{
	
	private LayoutInflater inflater;
	private int resource;
	Context mContext;
	/**
	 * getView and getCount read this field directly, and notifyDataSetChanged may add the
	 * placeholder to it or remove it.
	 */
	List<SquareBean> objects;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	View topBarLayout;
	Handler myCircleHandler;
	/**
	 * Values 0 to 3 each set a different mix of label and button visibility in getView; any value
	 * of 3 or more also turns on the placeholder handling.
	 */
	private int dataType;
	private SquareBean emptyItem;
	/**
	 * True after notifyDataSetChanged finds real entries with dataType 3 or more. While it is
	 * true, getView ignores convertView, so a recycled empty view, which has no ViewHolder tag, is
	 * never cast to one.
	 */
	private boolean isRemoveEmpty;
	/**
	 * The list item whose follow state was last requested. The reply updates this item.
	 */
	private SquareBean followItem;
	
	public void setTopBarLayout(View view){
		topBarLayout = view;
	}
	
	public void setMyCircleHandler(Handler handler){
		myCircleHandler = handler;
	}
	
	public void setDataType(int dataType){
		this.dataType = dataType;
	}
	
	public int getDataType(){
		return dataType;
	}

	public SchoolCircleAdapter(Context context, int resource, List<SquareBean> objects) {
		super(context, resource, objects);
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.objects = objects;
		this.resource = resource;
		// placeholder item shown as the empty view when there is no data
		emptyItem = new SquareBean();
		// getView and notifyDataSetChanged recognise the placeholder by this id, not by reference.
		emptyItem.setId(-99999);
	}

	/**
	 * Before the rows are bound again, this keeps a rule for dataType 3 and above: an empty list
	 * gets the placeholder, and a list that holds anything other than the lone placeholder loses
	 * it. For example, an empty list becomes a list of size 1 holding the placeholder. Once two
	 * circles have been added, the next call removes the placeholder and leaves size 2.
	 */
	@Override
	public void notifyDataSetChanged() {
		isRemoveEmpty = false;
		if(objects==null){
			objects = new ArrayList<SquareBean>();
		}
		if(dataType>=3){
			if(objects.size() == 0){
				objects.add(emptyItem);
			}
			else if(!(objects.size() == 1 && objects.get(0).getId() == -99999)){
				objects.remove(emptyItem);
				// This is set even when no placeholder was present, so any list with real entries
				// turns off view reuse until the next call.
				isRemoveEmpty = true;
			}
		}
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the lone placeholder row gets the empty view, which is built fresh each time and
        // carries no ViewHolder.
        if(dataType>=3 && objects!=null && objects.size() == 1 && objects.get(0).getId()==-99999){
        	convertView = UIUtil.getEmptyView(mContext, null);
        }
        else{
	        if(isRemoveEmpty){
	        	convertView = null;
	        }
	        final ViewHolder viewHolder ;
	        if (convertView == null) {  
	        	// The school layout is used only for dataType 0 and the other types share one
	        	// layout; both must contain all six views looked up below.
	        	if(dataType == 0){
	        		convertView = inflater.inflate(R.layout.gz_school_circle_item_school, null);  
	        	}else{
	        		convertView = inflater.inflate(R.layout.gz_school_circle_item, null);  
	        	}
	        	viewHolder = new ViewHolder();
	        	viewHolder.name = (TextView) convertView.findViewById(R.id.gz_more_circle_listview_item_introduce);
	        	viewHolder.faceImagIv = (ImageView) convertView.findViewById(R.id.gz_home_circle_list_image);
	        	viewHolder.focuseNumTv = (TextView) convertView.findViewById(R.id.gz_school_circle_person_number);
	        	viewHolder.comemntNumTv = (TextView) convertView.findViewById(R.id.gz_school_circle_comment_number);
	        	viewHolder.lable = (ImageView) convertView.findViewById(R.id.but_shoole_circle_lable);
	        	viewHolder.focusBt = (Button) convertView.findViewById(R.id.gz_home_circle_listview_item_btn);
	        	
	        	convertView.setTag(viewHolder);
	        }  
	        else  
	        {  
	        	viewHolder = (ViewHolder) convertView.getTag();  
	        }
	        
	        final SquareBean item = objects.get(position);
	        if(item!=null){
		        	// The options are rebuilt on each bind from the target ImageView, with the
		        	// circle icon as the default drawable.
		        	options = ImageUtil.getRoundedDisplayerOptions(mContext, viewHolder.faceImagIv, R.drawable.interest_circle_icon);
				 	imageLoader.displayImage(item.getThumb(), viewHolder.faceImagIv, options);
				 	viewHolder.name.setText(item.getName());
					// The counts are joined to an empty string so setText receives text; a bare
					// int would be read as a string resource id.
					viewHolder.focuseNumTv.setText(item.getUsers()+"");
					viewHolder.comemntNumTv.setText(item.getContents()+"");
					
					if(dataType == 0){
						viewHolder.lable.setVisibility(View.VISIBLE);		
						viewHolder.focusBt.setVisibility(View.GONE);	
					}else if(dataType == 1){
						viewHolder.lable.setVisibility(View.GONE);		 	
						viewHolder.focusBt.setVisibility(View.GONE);	
					}else if(dataType == 2){
						viewHolder.lable.setVisibility(View.GONE);		 	
						viewHolder.focusBt.setVisibility(View.VISIBLE);	
					}else if(dataType == 3){
						viewHolder.lable.setVisibility(View.GONE);		 	
						viewHolder.focusBt.setVisibility(View.VISIBLE);
					}
					// The button follows getFollowing(): 1 means already followed, so it offers
					// cancel, and any other value offers follow.
					if(dataType == 2 || dataType == 3){
						if(item.getFollowing()==1){
							viewHolder.focusBt.setText(R.string.cancelFollow);
							viewHolder.focusBt.setBackgroundResource(R.drawable.deep_gray_color_public_btn);
						}else{
							viewHolder.focusBt.setText(R.string.follow);
							viewHolder.focusBt.setBackgroundResource(R.drawable.btn_bg_theme_color);
						}
						// A new listener is set on every bind, so a recycled button always acts on
						// the entry at the current position.
						viewHolder.focusBt.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								followItem = item;
								if(item.getFollowing()==1){
									DialogUtil.showProgressDialog(mContext, "正在取消关注");
									// Action code 2 asks to cancel the follow and 1 asks to
									// follow; the reply is posted to handler below.
									CircleApiRequest.getInstance().focusPublicCircle(mContext,2, item.getId(),handler);
								}else{
									DialogUtil.showProgressDialog(mContext, "正在关注");
									CircleApiRequest.getInstance().focusPublicCircle(mContext,1, item.getId(),handler);
								}
							}
						});
					}
	        }
        }
        return convertView;  
	}
	
	 /**
	  * This counts the field list, so the placeholder is one row and getView receives position 0
	  * for it.
	  */
	 @Override  
    public int getCount()  
    {  
        return objects.size();  
    } 
	
    /**
     * Holds the child views of one row and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    public final class ViewHolder{  
    	ImageView faceImagIv;
    	TextView name;
    	ImageView lable;
    	Button focusBt;
    	TextView focuseNumTv;
    	TextView comemntNumTv;
    }  

	 /**
	  * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	  * the adapter. The progress dialog is closed for every message, including what 0 and unknown
	  * codes.
	  */
	 Handler handler = new Handler(){
		

		@Override
		public void handleMessage(Message msg) {
			DialogUtil.closeProgressDialog();
			switch (msg.what) {
			case 0:
				break;
			case 1:
				// For what 1 the object is the circle as the server reports it. The local entry is
				// marked followed only when that reports following 1, and the list is bound again
				// either way.
				SquareBean item = (SquareBean) msg.obj;
				if(item.getFollowing()==1){
					UIUtil.showToast(mContext, "关注成功");
					followItem.setFollowing(1);
				}else{
					UIUtil.showToast(mContext, "关注失败");						
				}
				notifyDataSetChanged();
				break;
			case 2:
				// The mirror of case 1: the entry is marked unfollowed only when the reply reports
				// following 0.
				SquareBean item2 = (SquareBean) msg.obj;
				if(item2.getFollowing()==0){
					UIUtil.showToast(mContext, "取消关注成功");
					followItem.setFollowing(0);
				}else{
					UIUtil.showToast(mContext, "取消关注失败");						
				}
				notifyDataSetChanged();
				break;
			default:
				break;
			}	
		}
		 
	 };


   
}
