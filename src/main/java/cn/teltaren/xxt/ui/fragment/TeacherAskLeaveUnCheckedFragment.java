/*
 * Shows a teacher the leave requests still awaiting approval in a pull-to-refresh list and lets
 * them approve or reject several at once. List requests go out through getAsk4LeaveList, and
 * onGetResult handles both list replies and approval replies, choosing by the reply's cmd and by
 * refreshAction, and fills the list it shares with the adapter. Batch mode is driven by
 * AskLeavePostEvent over EventBus: INIT opens the selection header, SELECT and REJECT move rows
 * between two name-to-id lists, UPLOAD opens a confirm dialog through mHandler2, and FINISH
 * resets. Confirming sends approvals and then rejections in sequence, tracked by bathLeaveAction,
 * and ends with a reload; pausing the fragment discards the selection.
 */
package cn.teltaren.xxt.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.Ask4LeavaListAdapter;
import cn.teltaren.xxt.adapter.Ask4LeavaListAdapter.OnItemButtonClickListener;
import cn.teltaren.xxt.attendance.utils.AskLeavePostEvent;
import cn.teltaren.xxt.attendance.utils.Utils.BathAskLeaveStatus;
import cn.teltaren.xxt.bean.Ask4LeaveList;
import cn.teltaren.xxt.bean.Ask4LeaveListBean;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.ui.TeacherAskLeaveDetailActivity;
import cn.teltaren.xxt.ui.TeacherAskLeaveInfoActivity;
import cn.teltaren.xxt.ui.XXTBaseFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title:老师端 - 待审批的请假审批
 */
@SuppressLint("ValidFragment")
public class TeacherAskLeaveUnCheckedFragment extends XXTBaseFragment implements OnClickListener, OnItemClickListener, IApiCallBack, OnItemButtonClickListener {

    /**
     * Set from getActivity() in onCreateView and used for the adapter, the toasts and the cast in
     * updateUnCheckCount, so it is null until the view is created.
     */
    Context context = null;
    private PullToRefreshListView mRefreshListView;
    private ListView pullListView;
    /**
     * Items currently shown; the same instance is handed to the adapter, and positions carried by
     * SELECT and REJECT events index into it. A pull refresh clears and refills it, a load-more
     * appends to it.
     */
    private List<Ask4LeaveListBean> list = new ArrayList<Ask4LeaveListBean>();
    /**
     * First page handed in through getInstance; if it has items they are copied into list when the
     * view is built, and onResume then empties it so that later resumes fetch from the server.
     */
    private Ask4LeaveList firstlist = null;
    private Ask4LeavaListAdapter adapter;

    /**
     * Page size sent with every list request.
     */
    private int pageSize = 10;
    /**
     * Remembers which kind of list request was sent last, so onGetResult knows whether to replace
     * or append; a request with any other action code leaves it unchanged.
     */
    private int refreshAction = -1;
    private static final int PULL_REFRESH = 1;
    private static final int PUSH_MORE = 2;
    /**
     * CHECK_LEAVE and REJECT_LEAVE serve three roles: the what of messages to mHandler2, the
     * values of bathLeaveAction, and the approval code passed to TeacherPassAskLeave (1 approve, 2
     * reject, going by the progress texts in checkAsk4Leave).
     */
    private static final int CHECK_LEAVE = 1;
    private static final int REJECT_LEAVE = 2;

    /**
     * Used only to delay the reload in onResume and to cancel it in onPause.
     */
    private Handler mHandler = new Handler();

    private LinearLayout headerView;
    private TextView bathCheckNameCount;
    private TextView bathCheckNameList;
    private CheckBox checkLeaveBox;
    private CheckBox bathCheckAllLeaveCheckBox;
    private CheckBox bathRejectAllLeaveCheckBox;
    private TextView bathRejectNameCount;
    private TextView bathRejectNameList;
    private CheckBox rejectLeaveBox;
    private LinearLayout bathCheckNameLayout;
    private LinearLayout bathRejectNameLayout;
    private LinearLayout listLayout;



    /**
     * 批量请假相关
     */
    List<HashMap<String, Integer>> bathCheckLeaveList;
    /**
     * Both batch lists hold single-entry maps of student name to leave id and are created lazily.
     * Because HashMap equality compares contents, a freshly built map with the same name and id
     * finds and removes an earlier entry.
     */
    List<HashMap<String, Integer>> bathRejectLeaveList;
    /**
     * Which batch request is in flight; onGetResult reads it to decide whether rejections still
     * have to be sent after the approvals.
     */
    int bathLeaveAction = -1;//1：批量同意 2：批量拒绝


    /**
     * Receives the CHECK_LEAVE message posted for an UPLOAD event; the dialog opens if either
     * batch list has entries, otherwise a toast asks the teacher to pick leave notes first.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CHECK_LEAVE) {
				/*创建显示对话框*/
                if (bathCheckLeaveList != null && bathCheckLeaveList.size() > 0) {
                    creatUpdateLeaveStatusDialog();
                } else if (bathRejectLeaveList != null && bathRejectLeaveList.size() > 0) {
                    creatUpdateLeaveStatusDialog();
                } else {
                    ToastUtil.showToast(context, "请选择审批的请假条!");
                }
            } else if (msg.what == REJECT_LEAVE) {


            }
        }
    };


    /**
     * firstlist is set directly on the field of the new instance, so a preloaded first page
     * reaches initView without a network round trip.
     */
    public static TeacherAskLeaveUnCheckedFragment getInstance(Ask4LeaveList firstlist) {
        TeacherAskLeaveUnCheckedFragment f = new TeacherAskLeaveUnCheckedFragment();
        //每次进来都会生成一个新的对象
        f.firstlist = firstlist;
        return f;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so batch events keep arriving while the
        // fragment is paused; onPause therefore resets the batch state itself.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run after context is set because the adapter is built from it;
        // initListHead fills the header counts, which read the two batch lists while they are
        // still null and so show zero.
        View view = inflater.inflate(R.layout.teacher_ask_leave_unchecked_activity, null);
        context = getActivity();
        initView(view);
        initListHead(view);

        return view;
    }


    /**
     * Always a full reload from the first page; called by the delayed runnable and after a batch
     * finishes.
     */
    final void getData() {
        getAsk4LeaveList(PULL_REFRESH);
    }

    /*批量请假头部*/
    private void initListHead(View view) {
        headerView = (LinearLayout) view.findViewById(R.id.teacher_batch_ask_leave_top);
        bathCheckNameCount = (TextView) view.findViewById(R.id.teacher_batch_ask_leave_select_count);
        bathCheckNameList = (TextView) view.findViewById(R.id.teacher_batch_ask_leave_name);
        bathCheckAllLeaveCheckBox = (CheckBox) view.findViewById(R.id.teacher_batch_ask_leave_select_all);
        bathRejectAllLeaveCheckBox = (CheckBox) view.findViewById(R.id.teacher_batch_reject_leave_select_all);
        bathRejectNameCount = (TextView) view.findViewById(R.id.teacher_batch_reject_leave_select_count);
        bathRejectNameList = (TextView) view.findViewById(R.id.teacher_batch_reject_leave_name);
        bathCheckNameLayout = (LinearLayout) view.findViewById(R.id.teacher_batch_ask_leave_list_linear);
        bathRejectNameLayout = (LinearLayout) view.findViewById(R.id.teacher_batch_reject_leave_list_linear);

        bathCheckAllLeaveCheckBox.setOnClickListener(this);
        bathRejectAllLeaveCheckBox.setOnClickListener(this);

        bathCheckNameCount.setText(getCheckLeaveTextBuilder());
        bathRejectNameCount.setText(getRejectLeaveTextBuilder());
    }

    private void addListHead() {
        headerView.setVisibility(View.VISIBLE);
    }

    private void removeListHead() {
        headerView.setVisibility(View.GONE);
    }


    private void initView(View view) {
        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.teacher_ask_leave_unchecked_refresh_id);
        // BOTH enables pull-down to reload and pull-up to fetch more; batch mode switches this to
        // DISABLED and quiteBathLeaveStatus restores it.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getAsk4LeaveList(PULL_REFRESH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getAsk4LeaveList(PUSH_MORE);
            }

        });
		/*listView*/
        pullListView = mRefreshListView.getRefreshableView();
        pullListView.setOnItemClickListener(this);
		/*如果firstlist有数据，直接展示*/
        if (null != firstlist && firstlist.getItems().size() > 0) {
            // A copy is taken so that onResume can clear firstlist's items without emptying the
            // shown list.
            list = new ArrayList<Ask4LeaveListBean>(firstlist.getItems());
        }
        adapter = new Ask4LeavaListAdapter(context, list);
        adapter.setType(0);//隐藏checkbox选项框
        adapter.setOnItemButtonClickListener(this);
        pullListView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after a preloaded page, the page is consumed and no request is made;
        // on any other resume a full reload is posted 500 ms later, and onPause cancels it if the
        // fragment leaves first.
        if (null != firstlist && firstlist.getItems().size() > 0) {
            firstlist.getItems().clear();
        } else {
            if (null != mHandler) {
                mHandler.postDelayed(updateThread, 500);
            }
        }
    }

    Runnable updateThread = new Runnable() {
        @Override
        public void run() {
            getData();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if (null != mHandler) {
            mHandler.removeCallbacks(updateThread);
        }
		/*页面关闭前，清空批量请假的数据*/
        quiteBathLeaveStatus();
        // Tells listeners that batch mode is over; this fragment's own event handler has no branch
        // for NONE, so it ignores its own post.
        EventBus.getDefault().post(new AskLeavePostEvent(BathAskLeaveStatus.NONE, null, 0, 0));
    }

    /**
     * Order matters: rows are unmarked with FINISH while the lists still exist, then both lists
     * are emptied, then both select-all boxes are unticked and the header counts and name rows are
     * redrawn from the now empty lists.
     */
    private void quiteBathLeaveStatus() {
        removeListHead();
        pareseBathLeaveList(BathAskLeaveStatus.FINISH);
        adapter.setType(0);//隐藏checkbox选项框
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		/*清空批量操作的数据*/
        if (null != bathCheckLeaveList && bathCheckLeaveList.size() > 0) {
            bathCheckLeaveList.clear();
        }

        if (null != bathRejectLeaveList && bathRejectLeaveList.size() > 0) {
            bathRejectLeaveList.clear();
        }
		/*跟新头部*/
        updateBathLeaveAllCheckBoxUI(BathAskLeaveStatus.FINISH);
        updateBathLeaveUI();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            // nothing to do
        } else if (id == R.id.teacher_batch_ask_leave_select_all) {
            // Select-all toggles: if every loaded item is already in the approve list, both lists
            // are emptied and all rows unmarked; otherwise both are emptied and every item is
            // added to the approve list. The reject list is emptied in either case, and the
            // clicked box's state is set explicitly rather than left to its own toggle. Example: 8
            // loaded, 3 approved, 2 rejected; the click leaves 8 approved and 0 rejected.
            if (null == bathCheckLeaveList) {
                initBathCheckLeaveList();
            }
            if (isAllCheckLeaveList()) {
                bathCheckLeaveList.clear();
                if (null != bathRejectLeaveList) {
                    bathRejectLeaveList.clear();
                }
                pareseBathLeaveList(BathAskLeaveStatus.FINISH);
                bathCheckAllLeaveCheckBox.setChecked(false);
            } else {
                bathCheckLeaveList.clear();
                if (null != bathRejectLeaveList) {
                    bathRejectLeaveList.clear();
                }
                pareseBathLeaveList(BathAskLeaveStatus.ALL_SELECT);
                bathCheckAllLeaveCheckBox.setChecked(true);
            }
            bathRejectAllLeaveCheckBox.setChecked(false);
            updateBathLeaveUI();
            adapter.setList(list);
        } else if (id == R.id.teacher_batch_reject_leave_select_all) {
            // Mirror of the approve case: toggles every loaded item into or out of the reject list
            // and always empties the approve list.
            if (null == bathRejectLeaveList) {
                initBathRejectLeaveList();
            }
            if (isAllRejectLeaveList()) {
                bathRejectLeaveList.clear();
                if (null != bathCheckLeaveList) {
                    bathCheckLeaveList.clear();
                }
                pareseBathLeaveList(BathAskLeaveStatus.FINISH);
                bathRejectAllLeaveCheckBox.setChecked(false);
            } else {
                bathRejectLeaveList.clear();
                if (null != bathCheckLeaveList) {
                    bathCheckLeaveList.clear();
                }
                pareseBathLeaveList(BathAskLeaveStatus.ALL_REJECT);
                bathRejectAllLeaveCheckBox.setChecked(true);
            }
            bathCheckAllLeaveCheckBox.setChecked(false);
            updateBathLeaveUI();
            adapter.setList(list);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // Positions above zero are shifted down by one before indexing the adapter; position 0 is
        // used unchanged.
        if (paramInt > 0) {
            paramInt = paramInt - 1;
        }
        final Ask4LeaveListBean leaveBean = adapter.getItem(paramInt);
        Intent intent = new Intent(getActivity(), TeacherAskLeaveDetailActivity.class);
        Bundle bundle = new Bundle();
        // The selected bean is passed whole, serialized under the key leaveDetail.
        bundle.putSerializable("leaveDetail", leaveBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void updateUnCheckCount(int unCheckCount) {
        // The hosting activity must be a TeacherAskLeaveInfoActivity or this cast throws; the
        // count goes to its handler as message 100 with the count in arg1, and nothing is sent if
        // that handler is null.
        TeacherAskLeaveInfoActivity mainActivity = (TeacherAskLeaveInfoActivity) context;
        Message msg = new Message();
        msg.what = 100;
        msg.arg1 = unCheckCount;
        if (mainActivity.handler != null) {
            mainActivity.handler.sendMessage(msg);
        }
    }

    //获取待审批的请假列表
    final void getAsk4LeaveList(int action) {
        DialogUtil.showProgressDialog(getActivity(), "正在查询列表，请稍候...");
        DialogUtil.setDialogCancelable(true);
        // Pull refresh asks for the newest page by passing 0 as the position argument; load-more
        // passes the dt of the last loaded item so the reply continues after it. dt must be
        // decimal number text, since Long.parseLong throws otherwise; with an empty list it falls
        // back to "0", the same as a refresh.
        if (PULL_REFRESH == action) {
            refreshAction = PULL_REFRESH;
            AttendanceRequestApi.getInstance().TeacherAskLeaveList(getActivity(), this, 1, 0, 0, 0, pageSize);
        } else if (PUSH_MORE == action) {
            refreshAction = PUSH_MORE;
            String dt = "0";
            if (null != list && list.size() > 0) {
                Ask4LeaveListBean item = list.get(list.size() - 1);
                dt = item.getDt();
            }
            AttendanceRequestApi.getInstance().TeacherAskLeaveList(getActivity(), this, 1, 0, 0, Long.parseLong(dt), pageSize);
        } else {
            AttendanceRequestApi.getInstance().TeacherAskLeaveList(getActivity(), this, 1, 0, 0, 0, pageSize);
        }
    }

    //老师审核请假
    final void checkAsk4Leave(String leaveIds, int checkLeave) {
        // A checkLeave of 1 shows the approving text and any other value the rejecting text; the
        // value is passed through unchanged as the approval code. leaveIds is the comma-joined
        // text built by getLeaveIds.
        if (1 == checkLeave) {
            DialogUtil.showProgressDialog(getActivity(), "正在确认请假，请稍候...");
        } else {
            DialogUtil.showProgressDialog(getActivity(), "正在拒绝请假，请稍候...");
        }
        DialogUtil.setDialogCancelable(true);
        AttendanceRequestApi.getInstance().TeacherPassAskLeave(getActivity(), this, String.valueOf(leaveIds), checkLeave);
    }

    @Override
    public void onGetResult(String cmd, String errorCode, JSONObject result, int totleCount) {
        // Every reply, list or approval, closes the progress dialog and ends the pull animation.
        DialogUtil.closeProgressDialog();
        mRefreshListView.onRefreshComplete();
        // A null result or a count of 1 is reported as a network error and nothing else changes.
        // Otherwise the cmd field selects list handling or approval handling; a JSONException
        // stops handling midway and is only printed.
        if (1 != totleCount && null != result) {
            try {
                int resultCmdId = result.getInt("cmd");
                if (100124 == resultCmdId) {
                    Ask4LeaveList leaveList = JsonUtil.parseObject(result.toString(), Ask4LeaveList.class);//解析json
                    JSONObject json = new JSONObject(result.toString());
                    int unCheckCount = 0;
                    // A missing or null unReadCount reports 0 to the host activity.
                    if (!json.isNull("unReadCount")) {
                        unCheckCount = json.getInt("unReadCount");
                    }
                    updateUnCheckCount(unCheckCount);

                    // With items, a pull refresh replaces the list and load-more appends. With no
                    // items, a pull refresh empties the list but load-more leaves it as it is, so
                    // reaching the end keeps what is shown.
                    if (null != leaveList && null != leaveList.getItems() && leaveList.getItems().size() > 0) {
                        ArrayList<Ask4LeaveListBean> items = leaveList.getItems();
                        if (PULL_REFRESH == refreshAction) {
                            list.clear();
                        }
                        list.addAll(items);
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (PULL_REFRESH == refreshAction) {
                            list.clear();
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (100125 == resultCmdId) {
				/*老师审核请假，仅返回审核状态，刷新列表由客户端自行执行*/
                    if (!result.isNull("state") && 1 == result.getInt("state")) {
					/*如果有拒绝选项，继续执行拒绝请假*/
                        if (CHECK_LEAVE == bathLeaveAction && null != bathRejectLeaveList && bathRejectLeaveList.size() > 0) {
                            bathLeaveAction = REJECT_LEAVE;
                            String leaveIds = getLeaveIds(bathLeaveAction);
                            if (null != leaveIds && !leaveIds.equals("")) {
                                checkAsk4Leave(leaveIds, 2);
                            }
                        } else {
                            ToastUtil.showToast(context, "审批成功!");
                            // Batch state is cleared before the FINISH post, and since this
                            // fragment is registered it also receives that FINISH and clears
                            // again; the reload then shows what is still pending.
                            quiteBathLeaveStatus();
                            EventBus.getDefault().post(new AskLeavePostEvent(BathAskLeaveStatus.FINISH, null, 0, 0));
                            getData();
                        }
                    } else {
                        // On failure the action is reset but both batch lists are kept, so the
                        // teacher can confirm again without reselecting.
                        bathLeaveAction = -1;
                        if (!result.isNull("msg")) {
                            ToastUtil.showToast(context, result.getString("msg"));
                        } else {
                            ToastUtil.showToast(context, "审批失败!");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showToast(context, "网络连接出错，请重试...");
        }
    }

    /**
     * 组合字列串
     *
     * @param leaveList
     * @param action    0 姓名 1 id
     */
    private String getBathLeaveInfo(List<HashMap<String, Integer>> leaveList, int action) {
        // Joins the names (action 0) or ids (action 1) of all entries; any other action returns
        // "". With more than one entry, a comma follows each entry including the last. Example:
        // [{A=5},{B=7}] gives "5,7," for ids and "A,B," for names, while a single [{A=5}] gives
        // "5".
        String result = "";
        if (null != leaveList && leaveList.size() > 0) {
            String ids = "";
            String names = "";
            for (int i = 0; i < leaveList.size(); i++) {
                HashMap<String, Integer> leaveInfo = leaveList.get(i);
                Iterator<Map.Entry<String, Integer>> it = leaveInfo.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Integer> entry = it.next();
                    String key = entry.getKey();
                    int value = entry.getValue();
                    names = names + key;
                    ids = ids + String.valueOf(value);
                }
                if (leaveList.size() > 1) {
                    ids = ids + ",";
                    names = names + ",";
                }
            }
            if (0 == action) {
                result = names;
            } else if (1 == action) {
                result = ids;
            }
        }
        return result;
    }

    /**
     * 获取请假条id
     *
     * @param checkLeave
     */
    final String getLeaveIds(int checkLeave) {
        // Returns "" when the matching list is null or empty, or when the code is neither
        // CHECK_LEAVE nor REJECT_LEAVE; callers skip the request on "".
        String leaveIds = "";
        if (CHECK_LEAVE == checkLeave) {
            if (null != bathCheckLeaveList && bathCheckLeaveList.size() > 0) {
                leaveIds = getBathLeaveInfo(bathCheckLeaveList, 1);
            }
        } else if (REJECT_LEAVE == checkLeave) {
            if (null != bathRejectLeaveList && bathRejectLeaveList.size() > 0) {
                leaveIds = getBathLeaveInfo(bathRejectLeaveList, 1);
            }
        }
        return leaveIds;
    }

    public void onEvent(String str) {

    }

    /**
     * Delivered by EventBus on the main thread, which every branch needs since each touches views.
     * INIT opens batch mode with the header, selectable rows and pull disabled; FINISH leaves it;
     * UPLOAD hands off to mHandler2; SELECT and REJECT toggle one row by position.
     */
    public void onEventMainThread(AskLeavePostEvent eventInfo) {
        BathAskLeaveStatus status = eventInfo.getStatus();
        if (BathAskLeaveStatus.INIT == status) {
            addListHead();
            adapter.setType(2);//显示checkbox选项框
            mRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else if (BathAskLeaveStatus.FINISH == status) {
                       /*页面重置，取消全部选中状态，取消展开、收取状态*/
            quiteBathLeaveStatus();
        } else if (BathAskLeaveStatus.UPLOAD == status) {
            Message msg = Message.obtain();
            msg.what = CHECK_LEAVE;
            mHandler2.sendMessage(msg);

        } else if (BathAskLeaveStatus.SELECT == status) {
            // Out-of-range positions are ignored. The row is first marked 1 and reset to 0 if it
            // was already approved, so a second tap deselects it. An item found in the reject list
            // is moved over, so an item sits in at most one list.
            int postion = eventInfo.getPosition();
            if (postion >= 0 && null != list && postion < list.size()) {
                list.get(postion).setIsCheck(1);
                Ask4LeaveListBean leaveInfo = list.get(postion);
                HashMap<String, Integer> leaveMap = new HashMap<String, Integer>();
                leaveMap.put(leaveInfo.getName(), leaveInfo.getId());

                if (null == bathCheckLeaveList) {
                    initBathCheckLeaveList();
                }

                /**全部选中的情况下，如果想单选其中一个，需要把全选状态去掉*/
                if (-1 != bathCheckLeaveList.indexOf(leaveMap)) {//已存在列表中，去除
                    // Leaving full selection: passing SELECT unticks both select-all boxes.
                    if (isAllCheckLeaveList()) {
                        updateBathLeaveAllCheckBoxUI(BathAskLeaveStatus.SELECT);
                    }
                    bathCheckLeaveList.remove(leaveMap);//单选状态下，修改checkbox状态，全选选项框则不改变
                    list.get(postion).setIsCheck(0);

                } else if (null != bathRejectLeaveList && -1 != bathRejectLeaveList.indexOf(leaveMap)) {//此项在拒绝列表中
                    bathCheckLeaveList.add(leaveMap);//加入同意列表
                    bathRejectLeaveList.remove(leaveMap);//从拒绝列表中移除

                    // Example: with 5 rows loaded, moving the fifth row over makes the sizes equal
                    // and ticks the approve-all box.
                    if (isAllCheckLeaveList()) {
                        updateBathLeaveAllCheckBoxUI(BathAskLeaveStatus.ALL_SELECT);
                    } else {
                        updateBathLeaveAllCheckBoxUI(BathAskLeaveStatus.SELECT);
                    }
                } else {
                    bathCheckLeaveList.add(leaveMap);
                    if (isAllCheckLeaveList()) {
                        updateBathLeaveAllCheckBoxUI(BathAskLeaveStatus.ALL_SELECT);
                    } else {
                        updateBathLeaveAllCheckBoxUI(BathAskLeaveStatus.SELECT);
                    }
                }
                updateBathLeaveUI();
                adapter.setList(list);
            }
        } else if (BathAskLeaveStatus.REJECT == status) {
            int postion = eventInfo.getPosition();
            if (postion >= 0 && null != list && postion < list.size()) {
                // Mirror of SELECT for the reject list: the row is marked 2, moved over from the
                // approve list if it was there, or removed and reset to 0 if it was already
                // rejected.
                list.get(postion).setIsCheck(2);
                Ask4LeaveListBean leaveInfo = list.get(postion);
                HashMap<String, Integer> leaveMap = new HashMap<String, Integer>();
                leaveMap.put(leaveInfo.getName(), leaveInfo.getId());

                if (null == bathRejectLeaveList) {
                    initBathRejectLeaveList();
                }

                if (null != bathCheckLeaveList && -1 != bathCheckLeaveList.indexOf(leaveMap)) {
                    bathCheckLeaveList.remove(leaveMap);
                    bathRejectLeaveList.add(leaveMap);
                    if (isAllRejectLeaveList()) {
                        updateBathLeaveAllCheckBoxUI(BathAskLeaveStatus.ALL_REJECT);
                    } else {
                        updateBathLeaveAllCheckBoxUI(BathAskLeaveStatus.REJECT);
                    }
                } else if (-1 != bathRejectLeaveList.indexOf(leaveMap)) {
                    if (isAllRejectLeaveList()) {
                        updateBathLeaveAllCheckBoxUI(BathAskLeaveStatus.REJECT);
                    }
                    bathRejectLeaveList.remove(leaveMap);//单选状态下，修改checkbox状态，全选选项框则不改变
                    list.get(postion).setIsCheck(0);
                } else {
                    bathRejectLeaveList.add(leaveMap);
                    if (isAllRejectLeaveList()) {
                        updateBathLeaveAllCheckBoxUI(BathAskLeaveStatus.ALL_REJECT);
                    } else {
                        updateBathLeaveAllCheckBoxUI(BathAskLeaveStatus.REJECT);
                    }
                }
                updateBathLeaveUI();
                adapter.setList(list);
            }
        }
    }


    /**
     * 更新全选按钮状态
     * @param status
     */
    private void updateBathLeaveAllCheckBoxUI(BathAskLeaveStatus status) {
        // Only ALL_REJECT and ALL_SELECT tick a box, and never both at once; every other status
        // unticks both.
        if (BathAskLeaveStatus.ALL_REJECT == status) {
            bathCheckAllLeaveCheckBox.setChecked(false);
            bathRejectAllLeaveCheckBox.setChecked(true);
        } else if (BathAskLeaveStatus.ALL_SELECT == status) {
            bathCheckAllLeaveCheckBox.setChecked(true);
            bathRejectAllLeaveCheckBox.setChecked(false);
        } else {
            bathCheckAllLeaveCheckBox.setChecked(false);
            bathRejectAllLeaveCheckBox.setChecked(false);
        }
    }

    /**
     * 更新显示状态
     */
    private void updateBathLeaveUI() {
        // Each name row is shown only while its list has entries; the counters are redrawn in
        // every case so they fall back to (0).
        if (null != bathCheckLeaveList && bathCheckLeaveList.size() > 0) {
            bathCheckNameLayout.setVisibility(View.VISIBLE);
            String names = getBathLeaveInfo(bathCheckLeaveList, 0);
            bathCheckNameList.setText(names);
        } else {
            bathCheckNameLayout.setVisibility(View.GONE);
        }
        bathCheckNameCount.setText(getCheckLeaveTextBuilder());
        if (null != bathRejectLeaveList && bathRejectLeaveList.size() > 0) {
            bathRejectNameLayout.setVisibility(View.VISIBLE);
            String names = getBathLeaveInfo(bathRejectLeaveList, 0);
            bathRejectNameList.setText(names);
        } else {
            bathRejectNameLayout.setVisibility(View.GONE);
        }
        bathRejectNameCount.setText(getRejectLeaveTextBuilder());
    }

    /**
     * 判断同意请假列表中条目数是否等于列表的数量
     */
    private boolean isAllCheckLeaveList() {
        // Compares counts only: true when the approve list is non-empty and as long as the loaded
        // list, e.g. 10 of 10; an empty loaded list never counts as all selected.
        if (null != list && null != bathCheckLeaveList && bathCheckLeaveList.size() > 0 && bathCheckLeaveList.size() == list.size()) {
            return true;
        }
        return false;
    }

    /**
     * 判断拒绝请假列表中条目数是否等于列表的数量
     */
    private boolean isAllRejectLeaveList() {
        if (null != list && null != bathRejectLeaveList && bathRejectLeaveList.size() > 0 && bathRejectLeaveList.size() == list.size()) {
            return true;
        }
        return false;
    }

    /**
     * 初始化列表
     */
    private void initBathCheckLeaveList() {
        // Guarded so repeated calls keep the existing list and its entries.
        if (null == bathCheckLeaveList) {
            bathCheckLeaveList = new ArrayList<HashMap<String, Integer>>();
        }
    }

    private void initBathRejectLeaveList() {
        if (null == bathRejectLeaveList) {
            bathRejectLeaveList = new ArrayList<HashMap<String, Integer>>();
        }
    }

    /**
     * ALL_SELECT and ALL_REJECT append one entry per loaded item and mark rows 1 or 2; FINISH only
     * resets marks to 0 and leaves the lists alone; other statuses do nothing. The target list
     * must already exist, and callers empty it first so entries are not doubled.
     */
    private void pareseBathLeaveList(BathAskLeaveStatus status) {
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Ask4LeaveListBean leaveInfo = list.get(i);
                HashMap<String, Integer> leaveMap = new HashMap<String, Integer>();
                leaveMap.put(leaveInfo.getName(), leaveInfo.getId());
                if (BathAskLeaveStatus.ALL_SELECT == status) {
                    bathCheckLeaveList.add(leaveMap);
                    list.get(i).setIsCheck(1);
                } else if (BathAskLeaveStatus.ALL_REJECT == status) {
                    bathRejectLeaveList.add(leaveMap);
                    list.get(i).setIsCheck(2);
                } else if (BathAskLeaveStatus.FINISH == status) {
                    list.get(i).setIsCheck(0);
                }
            }
        }
    }

    /**
     * 同意请假数
     */
    private SpannableStringBuilder getCheckLeaveTextBuilder() {
        // The prefix 同意请假( is five characters, so the span starts at index 5 and covers the
        // count's digits. Example: a count of 12 gives 同意请假(12) with indexes 5 to 7 coloured.
        // getActivity() must be non-null when this runs.
        ForegroundColorSpan CountSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.app_theme_color1));
        int checkCount = 0;
        if (null != bathCheckLeaveList) {
            checkCount = bathCheckLeaveList.size();
        }
        SpannableStringBuilder spannableStringWait = new SpannableStringBuilder("同意请假" + "(" + checkCount + ")");
        spannableStringWait.setSpan(CountSpan, 5, String.valueOf(checkCount).length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringWait;
    }

    /**
     * 拒绝请假数
     */
    private SpannableStringBuilder getRejectLeaveTextBuilder() {
        // Same layout as the approve counter, coloured red; the prefix 拒绝请假( is also five
        // characters.
        ForegroundColorSpan CountSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.red));
        int rejectCount = 0;
        if (null != bathRejectLeaveList) {
            rejectCount = bathRejectLeaveList.size();
        }
        SpannableStringBuilder spannableStringWait = new SpannableStringBuilder("拒绝请假" + "(" + rejectCount + ")");
        spannableStringWait.setSpan(CountSpan, 5, String.valueOf(rejectCount).length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringWait;
    }

    /**
     * 消息提示框
     */
    final void creatUpdateLeaveStatusDialog() {
        // The dialog repeats both counts; cancel only dismisses and keeps the selection. Confirm
        // sends approvals when there are any, else rejections; rejections pending after approvals
        // are sent from onGetResult once the approval reply succeeds.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.custom_attendance_dialog);
        TextView checkContent = (TextView) window.findViewById(R.id.custom_dialog_content1);
        TextView rejectContent = (TextView) window.findViewById(R.id.custom_dialog_content2);
        TextView cancle = (TextView) window.findViewById(R.id.custom_dialog_cancle);
        TextView sure = (TextView) window.findViewById(R.id.custom_dialog_submit);
        checkContent.setText(getCheckLeaveTextBuilder());
        rejectContent.setText(getRejectLeaveTextBuilder());
        cancle.setText("取消");
        sure.setText("确定");
        checkContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        rejectContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != bathCheckLeaveList && bathCheckLeaveList.size() > 0) {
                    bathLeaveAction = CHECK_LEAVE;
                    String leaveIds = getLeaveIds(bathLeaveAction);
                    if (null != leaveIds && !leaveIds.equals("")) {
                        checkAsk4Leave(leaveIds, bathLeaveAction);
                    }
                } else if (null != bathRejectLeaveList && bathRejectLeaveList.size() > 0) {
                    bathLeaveAction = REJECT_LEAVE;
                    String leaveIds = getLeaveIds(bathLeaveAction);
                    if (null != leaveIds && !leaveIds.equals("")) {
                        checkAsk4Leave(leaveIds, bathLeaveAction);
                    }
                }
            }
        });
    }

    //由OnItemButtonClickListener接口提供
    @Override
    public void onItemButtomClick() {
        // Any button press reported by the adapter triggers a full reload from the first page.
        getAsk4LeaveList(PULL_REFRESH);
    }



}
