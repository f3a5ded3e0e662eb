/*
 * Lists the class menu entries that do not fit in the first six, as a three-column grid. onCreate
 * sets up the grid and calls initData, which copies every item after index 5 from the "menus"
 * extra into an adapter. A tap matches the item's "name", pushes a click statistic, then opens a
 * screen. Class info opens ClassQrCodeActivity for the role's class, the schedule and recipe items
 * open BrowserActivity on a URL built from the role and the session, and the rest start activities
 * by action name.
 */
package cn.teltaren.xxt.classmsg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.pcg.adapter.ChatSideMenuAdapter;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

/**
 * 班级模块，更多菜单
 */

public class MoreMenuActivity extends XXTBaseActivity {

    private RecyclerView menuGrid;
    private ChatSideMenuAdapter menuGridAdapter;

    /**
     * Items are dispatched on the exact "name" string; a name that matches no branch does nothing.
     */
    private ChatSideMenuAdapter.OnItemClickListener itemClickListener = new ChatSideMenuAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Map<String, String> item) {
            if("班级信息".equals(item.get("name"))) {
                StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusClassInfo);
                Intent intent = new Intent(mContext, ClassQrCodeActivity.class);
                // The role's class id and name become the classId and className extras that
                // ClassQrCodeActivity reads in onCreate.
                intent.putExtra("classId", role.getClassId());
                intent.putExtra("className", role.getClassName());
                startActivity(intent);
            }else if("通讯录".equals(item.get("name"))) {
                StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusClassContacts);
                IntentProjectUtil.startActivityByActionName((Activity) mContext,
                        IntentStaticString.GroupContactsActivityStr);
            }else if("投票".equals(item.get("name"))) {
                StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusClassVote);
                IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.VoteListActivityStr);
            }else if("相册".equals(item.get("name"))){
                StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusClassAlbum);
                IntentProjectUtil.startActivityByActionName((Activity) mContext,
                        IntentStaticString.ClassCircleHomeActivityStr);
            }else if("资料共享".equals(item.get("name"))) {
                StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusClassShareDoc);
                IntentProjectUtil.startActivityByActionName((Activity) mContext,
                        IntentStaticString.ShareDocumentListActivityStr);
            }else if("课程表".equals(item.get("name"))) {
                StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusClassSchedule);
                Intent intent = new Intent(mContext, BrowserActivity.class);
                // The page URL carries the role's area, user id and user type plus the current
                // session as query parameters; fromType 1 is passed alongside in a bundle.
                intent.putExtra("url", URLHelper.ROOT_URL + "/site/courseschedule/index?"
                        + "CityId=" + role.getAreaAbb() + "&UserId=" + role.getUserId()
                        + "&RoleType=" + role.getUserType()	+ "&Session="
                        + BaseApplication.getSession());
                intent.putExtra("title", "课程表");
                Bundle bundle = new Bundle();
                bundle.putInt("fromType", 1);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }else if("班级动态".equals(item.get("name"))) {
                StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusClassDynamic);
                IntentProjectUtil.startActivityByActionName((Activity) mContext,
                        IntentStaticString.HomeSchooleRingActivityStr);
            }else if("活动".equals(item.get("name"))) {
                StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusClassActivity);
                IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.HuoDongListActivity);
            }else if("食谱".equals(item.get("name"))) {
                StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusClassRecipe);
                Intent intent = new Intent(mContext, BrowserActivity.class);
                // Built the same way as the schedule URL, differing only in the meal path and the
                // title.
                intent.putExtra("url", URLHelper.ROOT_URL + "/site/meal/index?"
                        + "CityId=" + role.getAreaAbb() + "&UserId=" + role.getUserId()
                        + "&RoleType=" + role.getUserType() + "&Session="
                        + BaseApplication.getSession());
                intent.putExtra("title", "食谱");
                Bundle bundle = new Bundle();
                bundle.putInt("fromType", 1);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }
    };

    private void initData(){

        Intent intent = getIntent();

        // Without a "menus" extra no adapter is set, and the grid stays empty.
        if(intent.hasExtra("menus")){

            // The extra must be a serializable List of String-to-String maps, since it is cast
            // unchecked.
            List<Map<String, String>> source = (List<Map<String, String>>) intent.getSerializableExtra("menus");
            List<Map<String, String>> menuList = new ArrayList<Map<String, String>>();

            //前6项之后的菜单放到更多菜单中
            for(int i = 6; i < source.size(); i ++){
                menuList.add(source.get(i));
            }

            menuGridAdapter = new ChatSideMenuAdapter(this, -1);
            menuGridAdapter.setOnItemClickListener(itemClickListener);
            menuGridAdapter.setItems(menuList);

            menuGrid.setAdapter(menuGridAdapter);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_menu);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // menuGrid must be assigned and given its layout manager before initData runs, because
        // initData sets the adapter on it.
        menuGrid = (RecyclerView) findViewById(R.id.meun_recycler_view);
        // The grid shows three items per row.
        menuGrid.setLayoutManager(new GridLayoutManager(this, 3));

        initData();
    }
}
