/*
 * Lists the user's groups from ContactsDBHelper and opens a chat when one is tapped. Each onResume
 * reloads the data. initData removes entries with a repeated id, drops groups whose type is
 * disabled, fills in each name's pinyin and sorts before handing the list to the adapter. The
 * create button first passes UserLevelFilterUtil, then opens an agreement page in BrowserActivity.
 */
package cn.teltaren.xxt.pcg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.comparator.ContactsGroupPinyinAndNumComparator;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.DisableGroups;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.pcg.adapter.MyGroupAdapter;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.CharacterParser;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 我的群组
 *
 */
public class MyGroupActivity extends XXTBaseActivity implements View.OnClickListener{

    private Context mContext;
    private MyGroupAdapter mygroupAdapter;

    /**
     * The same list is given to the adapter and indexed by the item click listener, so a tapped
     * position maps to the group shown on that row.
     */
    private List<ContactsGroups> groupClassList = null;
    private CharacterParser characterParser;
    private ListView groupList;
    private ImageView dis_back;
    private TextView tv_create_group;//创建群组

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group);
        init();
    }
    
    /**
     * 初始化，添加监听等操作
     */
    private void init() {
    	initModule();
        addListener();
    }

    /**
     * 初始化组件
     */
    private void initModule() {
        mContext = this;
        characterParser = CharacterParser.getInstance();

        dis_back = (ImageView) findViewById(R.id.dis_back);
        tv_create_group = (TextView) findViewById(R.id.tv_create_group);
        
        groupList = (ListView) findViewById(R.id.groupList);
        mygroupAdapter = new MyGroupAdapter(mContext);
        groupList.setAdapter(mygroupAdapter);
    }

    /**
     * 添加监听器
     */
    private void addListener() {
    	
        dis_back.setOnClickListener(this);
        tv_create_group.setOnClickListener(this);
        
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (groupClassList != null && groupClassList.size() > 0) {
                    ContactsGroups groups = groupClassList.get(i);
                    Bundle bundle = new Bundle();
                    bundle.putInt("flag", 2);
                    bundle.putString("from","myGroup");
                    bundle.putSerializable("groups",groups);
                    IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.NewsChatActivityStr, bundle);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means groups added or removed while another screen was open
        // appear when the user returns.
        initData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dis_back) {
                finish();
        } else if (view.getId() == R.id.tv_create_group) {
            	
            	// When the level filter returns false, nothing is opened. Otherwise the
            	// create-group agreement page opens under ROOT_URL.
            	if(!UserLevelFilterUtil.userLevelFilterGD2to4(this, role)){//判断gd2 到 gd4发起群需要身份验证
					return;
				}else {
					//跳转群流程协议
					Intent intent = new Intent(mContext, BrowserActivity.class);
					intent.putExtra("url", URLHelper.ROOT_URL+"/static/agreement/create-group/single.html");
					mContext.startActivity(intent);
				}
        }
    }

    /**
     * 初始化数据，查询数据库展示界面数据
     */
    private void initData() {
        try {
            // Duplicate ids are removed before the disabled-type filter, and both steps change
            // this list in place.
            groupClassList = removeDuplicateWithOrder(ContactsDBHelper.getInstance(mContext).queryGroups(30));
            List<DisableGroups> list = BaseApplication.getmDisableGroupslist();

            // The iterator's remove is used so groups can be dropped during iteration. The inner
            // loop stops after the first match so remove is called at most once per group.
            Iterator<ContactsGroups> iterator = groupClassList.iterator();
            while (iterator.hasNext()) {
                ContactsGroups contactsGroups = iterator.next();
                for (DisableGroups disableGroup : list) {
                    // A group is dropped when its type equals the type of any DisableGroups entry
                    // whose status is 1. Entries with another status never remove anything.
                    if (contactsGroups.getType() == disableGroup.getType() && disableGroup.getStatus() == 1) {
                        iterator.remove();
                        break;
                    }
                }
            }

            if (groupClassList != null && groupClassList.size() > 0) {
                for (ContactsGroups contactsGroups : groupClassList) {
                    // The pinyin of each name is stored so ContactsGroupPinyinAndNumComparator can
                    // order the groups by it.
                    String pinyin = characterParser.getSelling(contactsGroups.getName());
                    contactsGroups.setPinyin(pinyin);
                }
                Collections.sort(groupClassList, new ContactsGroupPinyinAndNumComparator());
                mygroupAdapter.setContactGroupList(groupClassList);
                mygroupAdapter.notifyDataSetChanged();
            } else {
                mygroupAdapter.setContactGroupList(groupClassList);
                mygroupAdapter.notifyDataSetChanged();
                // With no groups left, the adapter gets the empty list and the isGroupName_tv view
                // is hidden.
                findViewById(R.id.isGroupName_tv).setVisibility(View.GONE);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /** 集合去重
     * @param mlist 群集合
     * @return 去重后的集合
     */
    public static List<ContactsGroups> removeDuplicateWithOrder(List<ContactsGroups> mlist) {  
		// Keeps the first occurrence of each non-empty id and removes later ones from the given
		// list, which is also returned. Null entries and empty ids are never compared, so they
		// stay. Example: ids A, B, A, A. With i=0, j=3 removes the last A, j=2 removes the other,
		// and j=1 keeps B, leaving A, B.
		if(mlist!=null && mlist.size()>0){
			for (int i = 0; i < mlist.size() - 1; i++) {  
				// j walks down from the end, so removing index j only shifts positions that were
				// already checked.
				for ( int j = mlist.size() - 1; j > i; j--) {
					if(mlist.get(j) != null && mlist.get(i) != null){
	            		if (!TextUtils.isEmpty(mlist.get(j).getId()) && !TextUtils.isEmpty(mlist.get(i).getId()) && mlist.get(j).getId().equals(mlist.get(i).getId())) {  
	            			mlist.remove(j);  
						}
					}
				}  
			}
		}
		return mlist;  
	}  

}
