/*
 * Lists, for one homework, which students sent voice replies, which are already checked and which
 * are still unchecked, each on its own tab. The homework and a start tab come in the launching
 * extras. The homework id is fetched from the server, and on success a worker thread resolves
 * student ids to contact records through the local contacts database. The worker then posts
 * message 1, and on the main thread the three fragments are built and wired to the radio group.
 * From the header, the back button closes the screen and the report button opens parent feedback
 * for the same homework.
 */
package cn.teltaren.xxt.teacher.ui.check;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.FragmentTabAdapter;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.homework.HomeworkAccessBean;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.bean.homework.HomeworkVoiceReplyBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.teacher.ui.check.fragment.HomeWorkCheckDetailsNotSignatureFragment;
import cn.teltaren.xxt.teacher.ui.check.fragment.HomeWorkCheckDetailsOverSignatureFragment;
import cn.teltaren.xxt.teacher.ui.check.fragment.HomeWorkVoiceReplyFragment;
import cn.teltaren.xxt.teacher.ui.report.HomeworkReportActivity;
import cn.teltaren.xxt.ui.XXTBaseFragmentActivity;

import hw.cn.teltaren.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkCheckDetailsActivity extends XXTBaseFragmentActivity implements View.OnClickListener
{

    /**
     * Both context fields are set to this activity in initView, which runs before the request
     * starts. The callback toasts and the database helper depend on them being set by then.
     */
    private Context mContext;

    //小头帽
    private ImageView back;
    private TextView report;//家长反馈

    //提交数据
    private Bundle bundle;

    //fragment
    private HomeWorkCheckDetailsOverSignatureFragment homeWorkCheckDetailsOverCheckFragment;
    private HomeWorkCheckDetailsNotSignatureFragment homeWorkCheckDetailsNotCheckFragment;
    private HomeWorkVoiceReplyFragment homeWorkVoiceReplyFragment;

    /**
     * Entries are added in the order voice reply, checked, unchecked, and are handed to the tab
     * adapter in that order.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentTabAdapter tabAdapter;
    private RadioGroup radiogroup;

    private Intent intent;
    private HomeworkBean bean;//作业信息
    private Activity context;

    private List<ContactsInformation> voiceReplyInformation = new ArrayList<ContactsInformation>();//语音回复的list
    private List<ContactsInformation> readContactsInformation = new ArrayList<ContactsInformation>();//已批的list
    private List<ContactsInformation> noReadContactsInformation = new ArrayList<ContactsInformation>();//未批的list

    /**
     * The default of -1 matches none of the branches in showFragment, so no radio button is
     * checked programmatically.
     */
    private int position = -1;//回传的位置

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_work_check_details_activity);
        getBundle();
        initView();
        accessHomework();
    }

    /**
     * 返回的bundle中提取数据
     **/
    private void getBundle()
    {
        // The extras must carry "bean". Its toString is logged here, and its id is read in
        // accessHomework and showFragment.
        bundle = getIntent().getExtras();
        if (null != bundle)
        {
            if (bundle.containsKey("bean"))
            {
                bean = (HomeworkBean) bundle.getSerializable("bean");

            }

            LogUtil.showLog("[app]", "bean=" + bean.toString());

            if (bundle.containsKey("position"))
            {
                position = bundle.getInt("position");
                LogUtil.showLog("[app]", "位置为:" + position);
            }

        }

    }

    /**
     * 根据作业id获取与之对应的具体数据
     */
    private void accessHomework()
    {
        DialogUtil.showProgressDialog(this, "加载数据中，请稍候...");
        // The dialog is made cancelable, so the user can dismiss it while the request or the
        // database work is still running.
        DialogUtil.setDialogCancelable(true);
        HomeWorkRequestApi.getInstance().HomeworkCheckList(this, bean.getId(), new IApiCallBack()
        {

            @Override
            public void onGetResult(String action, String errorCode, JSONObject response, int flag)
            {
                if (flag == 0)
                {
                    try
                    {
                        // On success the whole response is parsed into one bean. The dialog stays
                        // open until the handler has built the fragments.
                        if (response.getInt("state") == 1)
                        {
                            final HomeworkAccessBean homeworkAccessBean = JsonUtil.parseObject(response.toString(), HomeworkAccessBean.class);

                            // 使用异步线程初始化数据
                            new Thread(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    initTimeOut(homeworkAccessBean);
                                    handler.sendEmptyMessage(1);
                                }
                            }).start();

                        }
                        else
                        {
                            // A non-success state, a JSON error and a failed flag all end the same
                            // way: the dialog is closed, a toast is shown and the activity
                            // finishes.
                            DialogUtil.closeProgressDialog();
                            ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
                            finish();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        DialogUtil.closeProgressDialog();
                        ToastUtil.showToast(mContext, "解析数据出错，请重试...");
                        finish();
                    }
                }
                else
                {
                    DialogUtil.closeProgressDialog();
                    ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
                    finish();
                }
            }
        });
    }

    /**
     * The handler is created with no looper argument while the activity is being constructed, so
     * it delivers messages on the main thread. That is where showFragment must touch views.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                showFragment();
                DialogUtil.closeProgressDialog();
            }
        }
    };

    /**
     * 数据初始化
     **/
    private void initTimeOut(HomeworkAccessBean homeworkAccessBean)
    {
        // This runs on the worker thread and fills the three lists that showFragment later reads.
        List<HomeworkVoiceReplyBean> list = null;

        String noFinishItems = homeworkAccessBean.getNotFinishItems();// 未批
        String finishItems = homeworkAccessBean.getFinishItems();// 已批
        List<HomeworkVoiceReplyBean> vo = homeworkAccessBean.getVoiceReplyList();// 语音回复
        list = vo;

        try
        {
            ContactsDBHelper helper = ContactsDBHelper.getInstance(context);
            String userId = "";
            if (null != list && list.size() > 0)
            {
                // Replies with an empty student id, or with no matching contact, are skipped. For
                // example, three replies where one id has no contact give two entries, each
                // carrying its audio url and duration.
                for (int i = 0; i < list.size(); i++)
                {
                    HomeworkVoiceReplyBean bean = list.get(i);
                    userId = bean.getStudentID();
                    if (!StringUtil.isEmpty(userId))
                    {
                        ContactsInformation information = helper.queryInfromationByStudentId1(userId);
                        if (null != information)
                        {
                            information.setUrl(bean.getUrl());// 音频的地址
                            information.setDuration(bean.getDuration());// 音频的时长
                            voiceReplyInformation.add(information);
                        }
                    }
                }
            }

            // Both lists are replaced by new lookups on the raw item strings from the response.
            // The voice-reply list, by contrast, is appended to.
            noReadContactsInformation = helper.queryInfromationByStudentId(noFinishItems);
            readContactsInformation = helper.queryInfromationByStudentId(finishItems);

        }
        catch (SQLException e)
        {
            // If the database throws, the lists keep whatever was filled before the failure, and
            // the handler message is still sent afterwards.
            e.printStackTrace();
        }

    }

    /** 组件初始化 **/
    private void initView()
    {
        context = this;
        mContext = this;

        //小头帽
        back = (ImageView) findViewById(R.id.home_work_check_details_btn_back);
        report = (TextView) findViewById(R.id.home_work_check_details_report);
        //radiogroup
        radiogroup = (RadioGroup) findViewById(R.id.home_work_check_details_rg);
        back.setOnClickListener(this);
        report.setOnClickListener(this);
    }

    /** 显示fragment **/
    private void showFragment()
    {

        // The radio group is made visible only once data has arrived.
        findViewById(R.id.home_work_check_details_rg).setVisibility(View.VISIBLE);

        homeWorkVoiceReplyFragment = new HomeWorkVoiceReplyFragment(voiceReplyInformation);
        if (!fragments.contains(homeWorkVoiceReplyFragment))
        {
            fragments.add(homeWorkVoiceReplyFragment);
        }

        homeWorkCheckDetailsOverCheckFragment = new HomeWorkCheckDetailsOverSignatureFragment(readContactsInformation);
        if (!fragments.contains(homeWorkCheckDetailsOverCheckFragment))
        {
            fragments.add(homeWorkCheckDetailsOverCheckFragment);
        }

        // Only the unchecked fragment also receives the homework id.
        homeWorkCheckDetailsNotCheckFragment = new HomeWorkCheckDetailsNotSignatureFragment(noReadContactsInformation, bean.getId());
        if (!fragments.contains(homeWorkCheckDetailsNotCheckFragment))
        {
            fragments.add(homeWorkCheckDetailsNotCheckFragment);
        }

        // The adapter is built after all three fragments are in the list, and before any radio
        // button is checked below.
        tabAdapter = new FragmentTabAdapter(this, fragments, R.id.home_work_check_details_content_framelayout, radiogroup);

        // When require is 5, the extra button rb5 is shown and position 0 selects it, while 1 and
        // 2 select rb1 and rb2. Otherwise rb5 is hidden and 0 and 1 select rb1 and rb2. For
        // example, position 2 with a require other than 5 checks nothing.
        if (bean.getRequire() == 5)
        {
            findViewById(R.id.home_work_check_details_rb5).setVisibility(View.VISIBLE);
            if (position == 0)
            {
                ((RadioButton) findViewById(R.id.home_work_check_details_rb5)).setChecked(true);
            }
            else if (position == 1)
            {
                ((RadioButton) findViewById(R.id.home_work_check_details_rb1)).setChecked(true);
            }
            else if (position == 2)
            {
                ((RadioButton) findViewById(R.id.home_work_check_details_rb2)).setChecked(true);
            }
        }
        else
        {
            findViewById(R.id.home_work_check_details_rb5).setVisibility(View.GONE);
            if (position == 0)
            {
                ((RadioButton) findViewById(R.id.home_work_check_details_rb1)).setChecked(true);
            }
            else if (position == 1)
            {
                ((RadioButton) findViewById(R.id.home_work_check_details_rb2)).setChecked(true);
            }
        }
    }

    /** 单击事件 **/
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.home_work_check_details_btn_back)
        {
            finish();
            // The slide-right transition is set right after finish so that the closing uses it.
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        else if (v.getId() == R.id.home_work_check_details_report)//家长反馈
        {
            intent = new Intent(context, HomeworkReportActivity.class);
            // The bundle field that held the incoming extras is replaced here. Only the homework
            // bean is forwarded, under the same "bean" key.
            bundle = new Bundle();
            bundle.putSerializable("bean", bean);
            intent.putExtras(bundle);
            context.startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Only a log line is written. No request is made here; loading happens once, from
        // onCreate.
        LogUtil.showLog("[app]", "在onResume中延迟请求，主要是为了获取数据是及时性");

    }

}
