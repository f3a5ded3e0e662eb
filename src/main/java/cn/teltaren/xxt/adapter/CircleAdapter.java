/*
 * Binds circle items to rows of the circle_item layout, holding each row's views in a holder kept
 * in the view's tag. Items of type 4 switch the row to a second layout whose visibility also
 * depends on a "url" value in a private preferences file; all other items use the general layout.
 * Every row gets a circle icon, name, latest reply title, a combined post-and-reply count, a
 * member count and up to five member avatars, loaded through the Universal Image Loader singleton.
 * The avatar slots a row does not use are cleared on each bind so recycled rows show no earlier
 * avatars.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.bean.CircleItem;
import cn.teltaren.xxt.bean.User;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import homecircles.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

public class CircleAdapter extends XXTWrapBaseAdapter<CircleItem> {
    private Context mContext;
    private LayoutInflater inflater;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private SharedPreferences sp;
    private DisplayImageOptions mOptions;// 图片显示属性
    private DisplayImageOptions mUserAvatarOptions;

    public CircleAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        // Two sets of display options are kept: one for the circle icon and one for the round
        // member avatars.
        mOptions = ImageUtil.getDisplayImageOptions();
        mUserAvatarOptions = ImageUtil.getAvatarDisplayImageOptions2();

        // The singleton loader must be configured before displayImage is first called; the default
        // configuration is built from this adapter's context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        sp= mContext.getSharedPreferences("quanzirul.xml", Context.MODE_PRIVATE);

    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot be used to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CircleHolder holder=null;
        if (view==null){
            view = inflater.inflate(R.layout.circle_item,null);
            holder = new CircleHolder();
            holder.generalLayout = (RelativeLayout)view.findViewById(R.id.circle_general_layout);
            holder.moreCircleLayout = (RelativeLayout)view.findViewById(R.id.circle_more_circle_layout);
            holder.imgIcon = (ImageView)view.findViewById(R.id.image_icon);
            holder.circleName = (TextView)view.findViewById(R.id.name);
            holder.circleDesc = (TextView)view.findViewById(R.id.desc);
            holder.replyCount = (TextView)view.findViewById(R.id.comment_num);
            holder.userIconLayout = (LinearLayout)view.findViewById(R.id.user_icon_layout);
            holder.userCount = (TextView)view.findViewById(R.id.user_count);
            holder.userIconOne = (CircleImageView)view.findViewById(R.id.user_one);
            holder.userIconTwo = (CircleImageView)view.findViewById(R.id.user_two);
            holder.userIconThree = (CircleImageView)view.findViewById(R.id.user_three);
            holder.userIconFour = (CircleImageView)view.findViewById(R.id.user_four);
            holder.userIconFive = (CircleImageView)view.findViewById(R.id.user_five);
            holder.userIcons = new ArrayList<CircleImageView>();
            holder.userIcons.add(holder.userIconOne);
            holder.userIcons.add(holder.userIconTwo);
            holder.userIcons.add(holder.userIconThree);
            holder.userIcons.add(holder.userIconFour);
            holder.userIcons.add(holder.userIconFive);

            view.setTag(holder);
        }else{
            holder = (CircleHolder) view.getTag();
        }
        CircleItem item  = getItem(position);
        // Worked cases for type 4: with no stored url the general layout is hidden and the
        // more-circles layout shown; with a non-empty url both layouts end up gone, so the row
        // shows neither. Items of any other type show only the general layout.
        if(item.getType()==4){
        	holder.generalLayout.setVisibility(View.GONE);
        	holder.moreCircleLayout.setVisibility(View.VISIBLE);
        	String url = sp.getString("url", "");
        	if(!StringUtil.isEmpty(url)){
        		holder.moreCircleLayout.setVisibility(View.GONE);
        	}
        	LogUtil.showLog("URL", url);
		}else{
			holder.generalLayout.setVisibility(View.VISIBLE);
        	holder.moreCircleLayout.setVisibility(View.GONE);
		}
        // An image URL of exactly "1" selects the bundled class-circle icon instead of a network
        // load; the URL must not be null, since equals is called on it.
        if(item.getImageUrl().equals("1")){
        	holder.imgIcon.setImageResource(R.drawable.class_circle_icon);
        }else{
        	imageLoader.displayImage(item.getImageUrl(), holder.imgIcon, mOptions);
        }
        holder.circleName.setText(item.getCircleName());
        holder.circleDesc.setText(item.getNewReplayTitle());
        // The count shown adds posts and replies, so 3 posts and 7 replies display as "10".
        holder.replyCount.setText("" + (item.getPostCount() + item.getReplayCount()));
        holder.userCount.setText("" + item.getUserCount());

        List<User> users = item.getUsers();
        if(users != null && users.size()>0){
            // At most five avatars are filled, matching the five icon views in the holder. Slots
            // past the user count are cleared below so recycled rows show no earlier avatars.
            int showCount = users.size()>5? 5:users.size();
            for (int i = 0; i < showCount;i ++){
                String userIcon = users.get(i).getImageUrl();
                imageLoader.displayImage(userIcon,holder.userIcons.get(i),mUserAvatarOptions);
            }
        }
        // Example: null users gives 0, 2 users gives 2, 8 users gives 5, and slots from that index
        // to the end are cleared. Cancelling the display task first stops a load still running
        // from an earlier bind from filling the slot after it is emptied.
        int filledCount = (users == null) ? 0 : Math.min(users.size(), 5);
        for (int i = filledCount; i < holder.userIcons.size(); i++) {
            imageLoader.cancelDisplayTask(holder.userIcons.get(i));
            holder.userIcons.get(i).setImageDrawable(null);
        }
        return view;
    }


    /**
     * The five avatar views are also stored in userIcons in order, so index i of the list is the
     * slot for the i-th user.
     */
    static class CircleHolder{
        RelativeLayout generalLayout;
        RelativeLayout moreCircleLayout;
         ImageView imgIcon;
         TextView circleName;
         TextView circleDesc;
         TextView replyCount;
         LinearLayout userIconLayout;
         TextView userCount;
         CircleImageView userIconOne,userIconTwo,userIconThree,userIconFour,userIconFive;
         List<CircleImageView> userIcons;
    }


}
