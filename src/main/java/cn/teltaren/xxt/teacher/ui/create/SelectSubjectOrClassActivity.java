/*
 * Shows the entries of the static sujectList in a grid and lets the user pick subjects (type 0,
 * one pick only) or classes (any other type, several picks). The picks go into the static
 * checkList, which outlives the activity. onCreate wires the views first, then initData empties
 * checkList and marks every entry unselected before it binds the adapter. A tap toggles an entry's
 * "check" value and its membership in checkList. Confirm returns RESULT_OK carrying only type,
 * while back empties checkList before closing.
 */
package cn.teltaren.xxt.teacher.ui.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.teltaren.xxt.teacher.adapter.MoreSubjectAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import hw.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description：选择科目或者班级
 */
public class SelectSubjectOrClassActivity extends XXTBaseActivity {
    GridView more_subject_grid;
    /** type 0 科目  1为班级*/
    public static int type;
    /**
     * Never assigned here, so it must hold the entries before onCreate; click positions index
     * straight into it and its maps are changed in place.
     */
    public static List<Map<String, String>> sujectList;
    /**
     * Holds the same map objects as sujectList; contains and remove(Object) use Map.equals, which
     * compares contents.
     */
    public static List<Map<String, String>> checkList = new ArrayList<Map<String, String>>();
    private MoreSubjectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.more_subject_layout);
        // initView must run first because initData sets the adapter on more_subject_grid, which
        // initView looks up.
        initView();
        initData();
    }

    /**
     * Description：初始化数据
     */
    private void initData() {
        adapter = new MoreSubjectAdapter(this, sujectList);
        // The list is static, so picks from an earlier opening would carry over without this.
        checkList.clear();

        if (sujectList != null && sujectList.size() > 0) {
            for (Map<String, String> map : sujectList) {
                // "1" marks an entry as unselected; a tap sets "0" for selected.
                map.put("check", "1");
            }
        }

        more_subject_grid.setAdapter(adapter);
        adapter.setType(type);
    }

    private void initView() {
        more_subject_grid = (GridView) findViewById(R.id.more_subject_grid);
        findViewById(R.id.create_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                // Only type is sent back; the chosen entries are left in the static checkList.
                it.putExtra("type", type);
                setResult(RESULT_OK, it);
                finish();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkList.clear();
                finish();
            }
        });

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (type == 0) {
            tv_title.setText("选择科目");
        } else {
            tv_title.setText("选择班级");
        }

        more_subject_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = sujectList.get(position);
                if (checkList.contains(map)) {
                    map.put("check", "1");
                    checkList.remove(map);
                } else {
                    map.put("check", "0");
                    checkList.add(map);
                }

                // 科目只允许单选，移除先前选中的一项
                if (type == 0 && checkList.size() >= 2) {
                    checkList.get(0).put("check", "1");
                    checkList.remove(0);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Clearing here discards the picks, so leaving by the system back key returns nothing
        // selected.
        checkList.clear();
        finish();
    }
}
