/*
 * Lets the user pick which small tools appear on the home page and stores the picks per user.
 * onCreate reads the saved picks from SharedPreferences, where each is a comma-separated string of
 * resource ids. It then builds the full catalogue of drawable and string ids from an array
 * resource chosen by the user's role, and initview hands both catalogue and picks to the adapter.
 * Tapping a row toggles its ids in the pick lists. The back button discards the changes, and the
 * OK button sorts and writes the lists back before closing.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.adapter.ZheJiangHomeToolsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 首页小应用选择，选中项保存在按用户区分的 SharedPreferences 中
 */
public class ZheJiangHomeToolsActivity extends XXTBaseActivity implements View.OnClickListener {
	private Context mContext;
	private TextView backview;
	private TextView okview;
	private PullToRefreshListView pullListView;
	private ListView mlistview;
	private ZheJiangHomeToolsAdapter mZheJiangHomeToolsAdapter;
	/**
	 * Catalogue ids, filled in array order by addtools and addStrings; an unresolved name is
	 * skipped, so these two lists can differ in length.
	 */
	private ArrayList<Integer> mImages;
	private ArrayList<Integer> mStrings;
	/**
	 * Selected ids. They are loaded from preferences, toggled in place by row taps and written
	 * back by onClick; the adapter receives these same list objects.
	 */
	private ArrayList<Integer> mcheckImages;
	private ArrayList<Integer> mcheckStrings;
	private String packageName;
	private String packageName2;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_zhejiang_tools_activity);
		role=BaseApplication.getRole();
		// The file name is keyed by user id, e.g. user 5 gives "5_checkassiant"; with no role it
		// is "_checkassiant".
		mSharedPreferences = getSharedPreferences((role != null ? String.valueOf(role.getUserId()) : "") + "_"
			+ "checkassiant", 0);
		mImages = new ArrayList<Integer> (24);
		mStrings = new ArrayList<Integer> (24);
		mcheckImages = new ArrayList<Integer> (24);
		mcheckStrings = new ArrayList<Integer> (24);
		String images = mSharedPreferences.getString("images", "");
		String strings = mSharedPreferences.getString("strings", "");
		mEditor = mSharedPreferences.edit();
		// Splitting "12,34" gives ["12","34"], which become 12 and 34. An empty stored value
		// splits into one empty element, which the filter below skips, leaving both pick lists
		// empty.
		String mimages[] = images.split(",");
		String mstrings[] = strings.split(",");
		if(mimages.length!=0){
		for(int i = 0;i<mimages.length;i++){
			if(mimages[i] != null&&!mimages[i].equals("")){
				mcheckImages.add(Integer.parseInt(mimages[i]));
			}
		}
		for(int j = 0;j<mstrings.length;j++){
			if(mstrings[j] != null&&!mstrings[j].equals("")){
				mcheckStrings.add(Integer.parseInt(mstrings[j]));
			}
		}
		}
		//判断是教师还是家长
		if(role != null  && role.getUserId()!=112){
			long usertype = role.getUserType();
			if(usertype==1){
				packageName = getResources().getResourcePackageName(R.array.tools_menu);
				packageName2 = getResources().getResourcePackageName(R.array.tools_strings);
				addtools(getResources(),packageName,R.array.tools_menu);
				addStrings(getResources(),packageName2,R.array.tools_strings);
			}else{
				packageName = getResources().getResourcePackageName(R.array.tools_menu2);
				packageName2 = getResources().getResourcePackageName(R.array.tools_strings2);
				addtools(getResources(),packageName,R.array.tools_menu2);
				addStrings(getResources(),packageName2,R.array.tools_strings2);
			}
		}else{
				packageName = getResources().getResourcePackageName(R.array.tools_menu2);
				packageName2 = getResources().getResourcePackageName(R.array.tools_strings2);
				addtools(getResources(),packageName,R.array.tools_menu2);
				addStrings(getResources(),packageName2,R.array.tools_strings2);
		}
		initview();
	}
	
	private void addtools(Resources resources, String packageName, int id) {
		String[] extras = resources.getStringArray(id);
		for (String extra : extras) {
			// getIdentifier returns 0 when no drawable has that name, so missing entries are
			// dropped rather than added as 0.
			int res = resources.getIdentifier(extra, "drawable", packageName);
			if (res != 0) {
				mImages.add(res);
			}
		}
	}
	
	private void addStrings(Resources resources, String packageName, int id) {
		String[] extras = resources.getStringArray(id);
		for (String extra : extras) {
			int res = resources.getIdentifier(extra, "string", packageName);
			if (res != 0) {
				mStrings.add(res);
			}
		}
	}
	
	private void initview() {
		backview = (TextView)this.findViewById(R.id.home_zhejiang_tools_back_id);
		backview.setOnClickListener(this);
		okview = (TextView)this.findViewById(R.id.home_zhejiang_tools_ok_id);
		okview.setOnClickListener(this);
		pullListView = (PullToRefreshListView)this.findViewById(R.id.home_zhejiang_home_tools_listview_id);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		mlistview = pullListView.getRefreshableView();
		mZheJiangHomeToolsAdapter = new ZheJiangHomeToolsAdapter(this, mImages, mStrings,mcheckImages,mcheckStrings);
		mlistview.setAdapter(mZheJiangHomeToolsAdapter);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The drawable and title ids come from the tapped row's ViewHolder tag, not from
				// the position.
				ZheJiangHomeToolsAdapter.ViewHolder mviewholder = (ZheJiangHomeToolsAdapter.ViewHolder) arg1.getTag();
				int text = mviewholder.getText();
				int imageid = mviewholder.getImageId();
				
				ArrayList<Integer> tempmcheckStrings = mcheckStrings;
				if(tempmcheckStrings.contains(text)){
					// Removing by index after matching with equals avoids remove(int), which would
					// treat the int id as a list position.
					for(int i = 0;i<tempmcheckStrings.size();i++){
						if(tempmcheckStrings.get(i).equals(text)){
							tempmcheckStrings.remove(i);
							break;
						}
					}
				}else{
					tempmcheckStrings.add(text);
				}
				mcheckStrings = tempmcheckStrings;
				
				ArrayList<Integer> tempmcheckImages= mcheckImages;
				if(tempmcheckImages.contains(imageid)){
					for(int i = 0;i<tempmcheckImages.size();i++){
						if(tempmcheckImages.get(i).equals(imageid)){
							tempmcheckImages.remove(i);
							break;
						}
					}
				}else{
					tempmcheckImages.add(imageid);
				}
				mcheckImages = tempmcheckImages;
				
				mZheJiangHomeToolsAdapter.setDatas(mcheckImages, mcheckStrings);
				mZheJiangHomeToolsAdapter.notifyDataSetChanged();
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home_zhejiang_tools_back_id) {
			this.finish();
		} else if (id == R.id.home_zhejiang_tools_ok_id) {
			images_string = new StringBuffer();
			strings_string = new StringBuffer();
			
			// Sorting puts the ids in ascending numeric order, so the stored order is id order
			// rather than tap order; e.g. picks [34,12] are saved as "12,34".
			Collections.sort(mcheckImages,new DateComparator());
			Collections.sort(mcheckStrings,new DateComparator());
			for(int i = 0;i<mcheckImages.size();i++){
				if(i == 0){
				images_string.append(mcheckImages.get(i));
				}else{
				images_string.append(","+String.valueOf(mcheckImages.get(i)));
				}
			}
			for(int j = 0;j<mcheckStrings.size();j++){
				if(j == 0){
				strings_string.append(mcheckStrings.get(j));
				}else{
				strings_string.append(","+String.valueOf(mcheckStrings.get(j)));
				}
			}
			mEditor.putString("images", images_string.toString());
			mEditor.putString("strings", strings_string.toString());
			// commit writes synchronously, so the saved picks are on disk before the activity
			// finishes.
			mEditor.commit();
			this.finish();
		}
	}
	
	StringBuffer images_string=new StringBuffer();

	StringBuffer strings_string=new StringBuffer();
	
	private class DateComparator implements Comparator<Integer> {

		@Override
		public int compare(Integer lhs, Integer rhs) {
			// Orders ascending: a larger lhs sorts after rhs.
			return lhs> rhs ? 1 : -1;
		}

	}

}
