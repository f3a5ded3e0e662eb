/*
 * Binds a list of committee group users to grid cells. setData swaps in the list the adapter
 * reads. getView then inflates or reuses a cell and fills in the name and the muted mark. It also
 * starts an asynchronous avatar load through the shared ImageLoader, using the display options
 * built once in the constructor.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.CommitteeGroupUser;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * The members of the committee group as a parent sees them: avatar and name, and the muted mark
 * of a muted member.
 */
public class ParentCommiteeParentGridViewAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * Starts empty, so the grid shows no cells and getCount is 0 until setData supplies a list.
	 */
	private List<CommitteeGroupUser> mList = new ArrayList<CommitteeGroupUser>();
	private final DisplayImageOptions options;

	public ParentCommiteeParentGridViewAdapter(Context context) {
		this.mContext = context;
		// Images are cached in memory and on disc, and one default face stands in while loading,
		// on failure and for an empty URI.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.showImageOnFail(R.drawable.person_face_img).showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img).build();
	}

	public void setData(List<CommitteeGroupUser> list) {
		if (list != null) {
			// The caller's list is kept by reference, not copied, so later changes to it show on
			// the next redraw. A null argument is ignored and the previous list stays; this method
			// does not itself tell the grid to redraw.
			this.mList = list;
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_view_item_parent_commitee, null);
		}
		CommitteeGroupUser user = mList.get(position);
		CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.groupmember_avatar);
		((TextView) convertView.findViewById(R.id.groupmember_name)).setText(user.getUserName());
		// Only the exact value 1 shows the mark. Any other value sets it to GONE, which must
		// happen on every bind, or a recycled cell would keep a previous user's mark.
		convertView.findViewById(R.id.iv_forbid).setVisibility(user.getIsDisabled() == 1 ? View.VISIBLE : View.GONE);
		// A null thumb is turned into an empty URI rather than passed as null, so the options'
		// empty-URI placeholder is shown for users without a picture.
		ImageLoader.getInstance().displayImage(TextUtils.isEmpty(user.getUserThumb()) ? "" : user.getUserThumb(), avatar, options);
		return convertView;
	}
}
