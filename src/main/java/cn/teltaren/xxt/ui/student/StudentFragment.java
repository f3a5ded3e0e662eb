/*
 * Loads the class album list for the current role and shows it in a grid. The request uses type 2
 * and FramgentActivity.classId, and results are sorted by album id from largest to smallest.
 * Tapping a cell opens PhotoDetailsActivity with that album's data. The static
 * UIUtil.isfirstenter2 flag controls loading. onCreate sets it so the first load shows a progress
 * dialog, the first onResume clears it without reloading, and every later onResume reloads and
 * replaces the list. onGetResult closes the dialog in every case.
 */
package cn.teltaren.xxt.ui.student;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.StudentGridViewAdapter;
import cn.teltaren.xxt.bean.ClassAlbum;
import cn.teltaren.xxt.bean.ClassAlbumList;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.FramgentActivity;
import cn.teltaren.xxt.ui.PhotoDetailsActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.utils.ClassAlbumIntentUtil;
import cn.teltaren.xxt.view.MyGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class StudentFragment extends XXTBaseActivity implements IApiCallBack {
    /**
     * Holds getParent(), the hosting activity when this screen is embedded and null otherwise. It
     * is used for the adapter and one toast.
     */
    private Context context;
    private MyGridView gridview;
    private StudentGridViewAdapter adapter;
    /**
     * Click handling looks albums up here by grid position, so it must hold the same items in the
     * same order as the adapter.
     */
    private List<ClassAlbum> dataList = new ArrayList<>();
    private int UserType;
    private int UserId;
    private ArrayList<ImageView> images = null;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_fragment);
        // Set before getData so the first load shows a progress dialog. The onResume that directly
        // follows onCreate clears it instead of loading twice.
        UIUtil.isfirstenter2 = true;
        context = this.getParent();
        initview();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!UIUtil.isfirstenter2) {
            getData();
        } else {
            UIUtil.isfirstenter2 = false;
        }
    }

    private void getData() {
        // Role data is re-read on every load, so a role change takes effect on the next onResume.
        UserId = BaseApplication.getRole().getUserId();
        UserType = BaseApplication.getRole().getUserType();
        if (UIUtil.isfirstenter2) {
            DialogUtil.showProgressDialog(this, "加载中，请稍候...");
            DialogUtil.setDialogCancelable(true);
        }
        ClassAlbumRequestApi.getInstance().classAlbumList(mContext, 2, FramgentActivity.classId, this);
    }

	private void initview() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        // Screen width in pixels is passed to the adapter together with the parent context.
        adapter = new StudentGridViewAdapter(context, this, screenWidth);
        gridview = (MyGridView) findViewById(R.id.student_gridview);
        gridview.setHaveScrollbar(false);
        gridview.setAdapter(adapter);
        gridview.setSelector(R.drawable.item_press_black10_selector);

        adapter.notifyDataSetChanged();

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                // Passes the album id, name and type of the tapped position, read from dataList,
                // which was built in the same sorted order as the adapter.
                bundle.putString("classid", dataList.get(position).getId());
                bundle.putInt("type", 2);
                bundle.putString("stu_tea_name", dataList.get(position).getName());
                bundle.putString("viewusertype", dataList.get(position).getType());
                ClassAlbumIntentUtil.startActivity(StudentFragment.this, PhotoDetailsActivity.class, bundle);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });


    }

    // 按相册id从大到小排序
    private class DateComparator implements Comparator<ClassAlbum> {
        /**
         * Returns 1 when u1's id is smaller, so larger ids come first. Example: ids "3" and "7"
         * give 1, placing 7 before 3. Non-numeric ids throw NumberFormatException, which
         * onGetResult catches.
         */
        @Override
        public int compare(ClassAlbum u1, ClassAlbum u2) {
            if (Integer.parseInt(u1.getId()) < Integer.parseInt(u2.getId())) {
                return 1;
            } else {
                return -1;
            }

        }
    }


    @Override
    public void onGetResult(String key, String tag, JSONObject json, int errorCode) {
        try {
            // Only a non-null reply with errorCode 0 and tag "110051" or "10051" updates the grid.
            // Any other tag shows a service toast, and a failed request shows a failure toast.
            if (json != null && errorCode == 0) {
                if ("110051".equals(tag)
                        || "10051".equals(tag)) {
                    ClassAlbumList classAlbumList = JsonUtil.parseObject(json.toString(), ClassAlbumList.class);
                    List<ClassAlbum> list = new ArrayList<ClassAlbum>();
                    // Null or empty items leave list empty, which still replaces what the grid
                    // shows.
                    if (null != classAlbumList && classAlbumList.getItems() != null
                            && classAlbumList.getItems().size() > 0) {
                        for (ClassAlbum classAlbum : classAlbumList.getItems()) {
                            list.add(classAlbum);
                        }
                        Collections.sort(list, new DateComparator());
                    }
                    // On a reload the adapter is cleared before appending so old albums don't
                    // accumulate. On first entry the adapter is expected to be empty, so the list
                    // is appended directly.
                    if (!UIUtil.isfirstenter2) {
                        dataList.clear();
                        adapter.clear();
                        dataList = list;
                        adapter.appendToList(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        dataList = list;
                        adapter.appendToList(list);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    UIUtil.showToast(context, "无法响应您请求的服务!");
                }
            } else {
                UIUtil.showToast(mContext, "请求失败!");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success, failure or exception, so the progress dialog never stays open
            // after a reply.
            if (DialogUtil.isProgressDialogShowing()) {
                DialogUtil.closeProgressDialog();
            }
        }
    }
}
