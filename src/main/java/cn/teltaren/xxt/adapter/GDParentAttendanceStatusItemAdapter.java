/*
 * Shows a child's attendance records as rows holding a photo, an optional temperature with a fever
 * or normal badge, a status label and a time. getView picks one of two layout branches per record,
 * both of which fill the status and time views the same way. The adapter-wide type field switches
 * between a coloured status badge and writing the label into the location text.
 * getAttendanceStatus turns each record's numeric status code into the label used throughout. The
 * constructor keeps the caller's list by reference, while setList copies it and refreshes the
 * view.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.GDParentAttendanceBean;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤页面适配器
 */
public class GDParentAttendanceStatusItemAdapter extends BaseAdapter {

	private Context                 mContext;

	private LayoutInflater          inflater;

	private List<GDParentAttendanceBean>   list = new ArrayList<GDParentAttendanceBean>();

	/**
	 * Decides which layout branch getView uses. It is set again for each row bound, so only a row
	 * with a thumb and no temperature uses branch 1.
	 */
	private int						layoutType = 0;
	private int						userId = BaseApplication.getRole().getUserId();

	// 图片缓存
	private DisplayImageOptions     options;
	private ImageLoader             imageLoader = ImageLoader.getInstance();

	/**
	 * 考勤类型
	 */
	int type = 0;

	public GDParentAttendanceStatusItemAdapter(Context mContext, List<GDParentAttendanceBean> list) {
		this.mContext = mContext;
		BaseApplication.getRole();
		inflater = LayoutInflater.from(mContext);
		if (list == null) {
			this.list = new ArrayList<GDParentAttendanceBean>();
		} else {
			this.list = list;
		}
		// Every photo request falls back to the same face drawable while loading, on failure and
		// for an empty URI, and loaded images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().showImageOnFail(R.drawable.person_face_img)
		.showStubImage(R.drawable.person_face_img).showImageForEmptyUri(R.drawable.person_face_img).build();
		
		// The shared ImageLoader singleton is initialised with a default configuration each time
		// an adapter is constructed.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public GDParentAttendanceBean getItem(int i) {
		// An empty list gives null; otherwise an index outside 0..size-1 throws from List.get.
		if (list != null && list.size() > 0) {
			return list.get(i);
		}
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * 大图浏览
	 * @param urls
	 */
	private void imageBrower(int position, String[] urls) {
		// The cast requires the adapter to be built with an Activity context; the extras pass the
		// start index and the URL array to the image pager screen.
		IntentProjectUtil.startActivityByActionNameStringValue((Activity) mContext, IntentStaticString.ImagePagerActivityStr, "image_index", position, "image_urls", urls);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final GDParentAttendanceBean campusnews = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gd_parent_attendance_detail_linearlayout, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.gd_attendance_date);
			holder.temperature = (TextView) convertView.findViewById(R.id.gd_attendance_temperature);
			holder.status = (TextView) convertView.findViewById(R.id.gd_attendance_text_2);
			holder.temperatureStatus = (TextView) convertView.findViewById(R.id.gd_attendance_temperature_text_2);
			holder.headView = (CircleImageView) convertView.findViewById(R.id.gd_attendance_student_image);
			holder.headViewFrameLayout = (FrameLayout) convertView.findViewById(R.id.gd_attendance_frameLayout);
			holder.temperatureLinearLayout = (LinearLayout) convertView.findViewById(R.id.gd_attendance_child_linearLayout);
			holder.locationStatus = (TextView) convertView.findViewById(R.id.gd_attendance_text_1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each row decides layoutType: a non-null thumb with no temperature (at most 0) selects the
		// photo-only layout for this row.
		layoutType = (campusnews.getThumb() != null && campusnews.getTemperature() <= 0) ? 1 : 0;
		// Branch 0 is reached either with a null thumb or with a temperature above 0, so its
		// no-temperature case below applies only to rows without a thumb.
		if (layoutType == 0) {
			// The photo shows only when the thumb is non-empty and passes UIUtil.isUrl; the click
			// listener captures this row's record, so a tap opens the viewer at index 0 with that
			// single URL.
			if (!StringUtil.isEmpty(campusnews.getThumb()) && UIUtil.isUrl(campusnews.getThumb())) {
				holder.headView.setVisibility(View.VISIBLE);
				holder.headViewFrameLayout.setVisibility(View.VISIBLE);
				imageLoader.displayImage(campusnews.getThumb(), holder.headView, options);
				holder.headView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						imageBrower(0, new String[] { campusnews.getThumb() });
					}
				});
			}else {
				if(null != holder.headView){    
					holder.headView.setVisibility(View.GONE);
				}
				if(null !=holder.headViewFrameLayout){
			      holder.headViewFrameLayout.setVisibility(View.GONE);
			    }
			}
			if (holder.temperatureStatus != null) {			
	            // 没有上传体温
	            if (campusnews.getTemperature() <= 0) {
	            	holder.temperatureStatus.setVisibility(View.GONE);
	            	holder.temperature.setVisibility(View.GONE);
	            	if(null != holder.temperatureLinearLayout){
	            		holder.temperatureLinearLayout.setVisibility(View.GONE);
	            	}
	            }
	            
	            // 发烧
	            else if (campusnews.getTemperature() > 37.5) {
	            	holder.temperature.setVisibility(View.VISIBLE);
	            	holder.temperatureStatus.setVisibility(View.VISIBLE);
	            	if(null != holder.temperatureLinearLayout){
	            		holder.temperatureLinearLayout.setVisibility(View.VISIBLE);
	            	}
	            	holder.temperature.setText(campusnews.getTemperature() +"℃");
	                holder.temperatureStatus.setText("发烧");
					holder.temperatureStatus.setBackgroundResource(R.drawable.public_light_red_color_btn);
	            } 
	            
	            // 体温正常
	            else if (campusnews.getTemperature() > 0 && campusnews.getTemperature() <= 37.5) {
	            	holder.temperature.setVisibility(View.VISIBLE);
	            	holder.temperatureStatus.setVisibility(View.VISIBLE);
	            	if(null != holder.temperatureLinearLayout){
	            		holder.temperatureLinearLayout.setVisibility(View.VISIBLE);
	            	}
	            	holder.temperature.setText(campusnews.getTemperature() +"℃");
	                holder.temperatureStatus.setText("体温正常");
					holder.temperatureStatus.setBackgroundResource(R.drawable.public_light_green_color_btn);
	            }
	        }

	        // 上下课状态
	        if (holder.status != null) {
	        	// 上下课签到
	            if (1 == type) {
	                holder.status.setVisibility(View.VISIBLE);
	                // 无体温且无头像时显示考勤状态
	                if (campusnews.getTemperature() <= 0 && !UIUtil.isUrl(campusnews.getThumb())) {
	                    holder.time.setText(getAttendanceStatus(campusnews.getType()));
	                }
					// The badge is green only for status 0; any other code, for example 1 with its
					// label 迟到, gets a red badge.
					holder.status.setText(getAttendanceStatus(campusnews.getType()));
					if(campusnews.getType()!=0){
						holder.status.setBackgroundResource(R.drawable.public_light_red_color_btn);
					}else{
						holder.status.setBackgroundResource(R.drawable.public_light_green_color_btn);
					}
	            } else {
					holder.status.setVisibility(View.GONE);
					// Outside check-in mode the label goes to the location text view instead; for
					// example code 7 writes 进入学校 there.
					holder.locationStatus.setText(getAttendanceStatus(campusnews.getType()));
	            }
	        }

	        // 考勤时间
	        if (holder.time != null) {
	            // This block runs after the status block, so it sets the final text of
	            // holder.time: a non-zero time is formatted, but statuses 3 to 6 replace it with
	            // their label, and a zero time always shows the label, so status 0 with time 0
	            // shows 正常.
	            if (campusnews.getTime() != 0) {
					String dateStr = DateUtil.getAttendanceTime(campusnews.getTime());
					holder.time.setText(dateStr);
	                if (campusnews.getType() >= 3 && campusnews.getType() <= 6) {
						holder.time.setText(getAttendanceStatus(campusnews.getType()));
	                }
	            } else {
	            	 holder.time.setText(getAttendanceStatus(campusnews.getType()));
	            }
	        }
			
		}else{
			// As in branch 0, the head view is hidden when there is no usable photo.
			if (!StringUtil.isEmpty(campusnews.getThumb()) && UIUtil.isUrl(campusnews.getThumb())) {
				holder.headView.setVisibility(View.VISIBLE);
				holder.headViewFrameLayout.setVisibility(View.VISIBLE);
				imageLoader.displayImage(campusnews.getThumb(), holder.headView, options);
				holder.headView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						imageBrower(0, new String[] { campusnews.getThumb() });
					}
				});
			} else {
				if(null != holder.headView){
					holder.headView.setVisibility(View.GONE);
				}
				if(null !=holder.headViewFrameLayout){
					holder.headViewFrameLayout.setVisibility(View.GONE);
				}
			}
			       // Branch 1 is only reached when the temperature is at most 0, so the whole
			       // temperature group is hidden for these rows.
			       holder.temperatureLinearLayout.setVisibility(View.GONE);
			        
					// Status and time handling here matches branch 0 step for step.
					if (holder.status != null) {
			            if (1 == type) {
			                // 上下课签到
			                // 无体温且无头像时显示考勤状态
			                if (campusnews.getTemperature() <= 0 && !UIUtil.isUrl(campusnews.getThumb())) {
			                    holder.time.setText(getAttendanceStatus(campusnews.getType()));
			                }
			                holder.status.setVisibility(View.VISIBLE);
							holder.status.setText(getAttendanceStatus(campusnews.getType()));
							if(campusnews.getType()!=0){
								holder.status.setBackgroundResource(R.drawable.public_light_red_color_btn);
							}else{
								holder.status.setBackgroundResource(R.drawable.public_light_green_color_btn);
							}
			            } else {
							holder.status.setVisibility(View.GONE);
							holder.locationStatus.setText(getAttendanceStatus(campusnews.getType()));
			            }
			        }

			        // 考勤时间
			        if (holder.time != null) {
			            if (campusnews.getTime() != 0) {
							String dateStr = DateUtil.getAttendanceTime(campusnews.getTime());
							holder.time.setText(dateStr);
			                if (campusnews.getType() >= 3 && campusnews.getType() <= 6) {
								holder.time.setText(getAttendanceStatus(campusnews.getType()));
			                }
			            } else {
			            	 holder.time.setText(getAttendanceStatus(campusnews.getType()));
			            }
			        }
		}
		return convertView;
	}

	public static class ViewHolder {
		TextView    time,temperature, status, temperatureStatus, locationStatus;
		CircleImageView headView;
		FrameLayout     headViewFrameLayout;
		LinearLayout    temperatureLinearLayout;
	}

	public void setList(List<GDParentAttendanceBean> list) {
		this.list = null;
		if (list == null) {
			this.list = new ArrayList<GDParentAttendanceBean>();
		} else {
			// Copies the argument and turns null into an empty list, so getView never reads a list
			// the caller keeps changing.
			this.list = new ArrayList<GDParentAttendanceBean>(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Sets the adapter-wide mode, where 1 means class check-in with a coloured badge and any other
	 * value writes the label into the location text; it is separate from each record's own getType
	 * status code.
	 */
	public void setType(int type) {
		this.type = type;
	}

    /**
     * Maps a status code to its label: codes 0 to 10 each have one, and any other value, such as
     * -1 or 11, gives 未知. Codes 3 to 6 are the ones whose label replaces the formatted time in
     * getView.
     */
    private String getAttendanceStatus(int statusType) {
        String str = "未知";
        switch (statusType) {
            case 0:
                str = "正常";
                break;
            case 1:
                str = "迟到";
                break;
			case 2:
				str = "早退";
				break;
            case 3:
                str = "未打卡";
                break;
            case 4:
                str = "病假";
                break;
            case 5:
                str = "事假";
                break;
			case 6:
				str = "旷课";
				break;
			case 7:
				str = "进入学校";
				break;
			case 8:
				str = "进入宿舍";
				break;
			case 9:
				str = "离开宿舍";
				break;
			case 10:
				str = "离开学校";
				break;
        }
        return str;
    }

}
