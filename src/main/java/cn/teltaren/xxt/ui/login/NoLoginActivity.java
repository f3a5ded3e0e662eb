/*
 * Shows a sign-in prompt whose title and message depend on the "type" extra, which names the
 * screen that sent the user here, and then routes the login button to one of two destinations. The
 * user's role level is read when the activity is constructed, so that the click handler can choose
 * between UIUtil.toOpenXXT and the login screen opened by its action name. Pressing the back key
 * calls exit().
 */
package cn.teltaren.xxt.ui.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import settings.cn.qtone.xxt.R;

public class NoLoginActivity extends XXTBaseActivity implements View.OnClickListener {


    String type;
    /**
     * Read once in the constructor, before onCreate, so a role change made while this screen is
     * open is not seen by onClick.
     */
    int userLevel = 0;

    public NoLoginActivity() {
        userLevel = BaseApplication.getRole().getLevel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_login_activity);
        type = getIntent().getStringExtra("type");
        TextView title = (TextView) findViewById(R.id.noLogin_title);
        TextView noLoginTv = (TextView) findViewById(R.id.no_login_tv);
        // Each type is matched exactly, so a null or unrecognised type leaves the layout's default
        // title and message in place.
        if (type != null && type.equals("HuDongMsgActivity")) {// 学习
            title.setText(R.string.study_circle);
            noLoginTv.setText("要看老师发送的作业信息、通知公告等消息吗？\r\n" + "登录“咻”一下就可以了哦。");
        } else if (type != null && type.equals("GroupContactsActivity")) {
            title.setText("通讯录");
            noLoginTv.setText("要联系老师、群聊、了解公众号资讯吗？\r\n" + "登录“咻”一下就可以了哦。");
        } else if (type != null && type.equals("HomeSchoolMainActivity")) {
            title.setText("圈子");
            noLoginTv.setText("家校圈登录后才可以浏览哦～");
        } else if (type != null && type.equals("FoundActivity")) {
            title.setText("学习");
            noLoginTv.setText("要使用各种教学辅助类应用吗？\r\n" + "登录“咻”一下就可以了哦。");
        }else if (type != null && type.equals("GrowTreeACTIVITY")) { // 成长帮手
            title.setText("成长帮手");
            noLoginTv.setText("成长帮手登录后才可以浏览哦~");
        }
        findViewById(R.id.go_login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        if (arg0.getId() == R.id.go_login_btn) {
            // UIUtil.toOpenXXT is used only for the HomeSchoolMainActivity type combined with role
            // level 1 or 3. For example, that type with level 2, or any other type including null,
            // starts the login screen by its action name instead.
            if (type != null && type.equals("HomeSchoolMainActivity") && (userLevel == 1 || userLevel == 3)){
                UIUtil.toOpenXXT(this);
            }else  {
                IntentProjectUtil.startActivityByActionName(this, IntentStaticString.LoginActivityStr);
            }
        }
    }

    // 监听物理按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回键
        if (keyCode == 4) {
            // Key code 4 is the back key, as the comment above notes. super.onKeyDown is never
            // called, so the base Activity's own key handling is skipped for every key.
            exit();
        }
        return false;
    }

}
