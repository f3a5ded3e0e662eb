/*
 * Handles taps on HuDongMsgActivity's message category list by reading the tapped map from
 * templist and opening the screen its "type" string selects. Free users are sent to onboarding
 * screens unless the item's name is the one exempt literal. Guests (user id 112) get only
 * gotoNolong for every type except "10". Many category branches first mark that category read
 * through MsgDBHelper and send a MESSAGEDBCHANGET local broadcast, then start the screen. That
 * work sits inside a try block whose failures are only printed. The listener keeps no state and
 * writes only the activity's mChatMessage and intent fields and the static
 * Contacts_Utils.mChatMessage.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.db.RoleOpenControlDBHelper;
import cn.teltaren.xxt.ui.thepublic.PublicAccountMessListActivity;

import java.sql.SQLException;
import java.util.Map;

class HuDongMsgActivity$4
  implements AdapterView.OnItemClickListener
{
  /**
   * Enclosing activity, set once by the constructor; its templist, role, pkName and userType drive
   * every branch.
   */
  final HuDongMsgActivity activity;

  HuDongMsgActivity$4(HuDongMsgActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Stays false if the role lookup throws, which sends a non-teacher free user to registerUi.
    boolean roleFound = false;
    // user id 112 is the guest account
    boolean isGuest = this.activity.role.getUserId() == 112;
    // templist is indexed by the tapped position; the name is used only for the free-user
    // exemption, and every later check uses type.
    Map map = (Map)this.activity.templist.get(position);
    String type = (String)map.get("type");
    // The free-user gate runs first. Unlike the tool listeners, userType 1 is tested before the
    // database lookup, so teachers never query it.
    if ((!"热门话题".equals(map.get("name"))) && (UIUtil.isFreeUser()))
    {
      if (this.activity.userType == 1)
      {
        UIUtil.teacherUi(this.activity.mContext);
      }
      else
      {
        try
        {
          roleFound = RoleOpenControlDBHelper.getInstance(this.activity.mContext).findRole(BaseApplication.getRole().getJoinId());
        }
        catch (SQLException e)
        {
          e.printStackTrace();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        if (roleFound)
          UIUtil.completeUi(this.activity);
        else
          UIUtil.registerUi(this.activity);
      }
    }
    else if ((isGuest) && (!type.equals("10")))
    {
      // For a guest on any type but "10", the return value of gotoNolong is ignored because
      // nothing else in the chain runs.
      UIUtil.gotoNolong(this.activity.mContext, this.activity.role.getUserId());
    }
    else if (type.equals("2"))
    {
      // The first literal and every package other than guangdong or gz open the homework list. In
      // guangdong or gz, user type 1 gets the teacher screen and types 2 or 3 the parent screen.
      // Any other type opens nothing; for example, gz with userType 4 does nothing.
      if ("cn.teltaren.xxt".equals(this.activity.pkName))
      {
        IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.HomeworkListActivityStr);
      }
      else if ((!"cn.teltaren.xxt.guangdong".equals(this.activity.pkName)) && (!"teltaren.xxt.gz".equals(this.activity.pkName)))
      {
        IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.HomeworkListActivityStr);
      }
      else if (this.activity.role.getUserType() == 1)
      {
        IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.HomeWorkTeacherActivityStr);
      }
      else if ((this.activity.role.getUserType() == 2) || (this.activity.role.getUserType() == 3))
      {
        IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.HomeWorkParentActivityStr);
      }
    }
    else if (type.equals("9"))
    {
      Intent groupIntent = new Intent();
      groupIntent.setClass(this.activity.getApplicationContext(), GroupAndOneListActivity.class);
      this.activity.startActivity(groupIntent);
    }
    else if (type.equals("5"))
    {
      if (this.activity.role.getUserType() == 1)
      {
        try
        {
          // The counts are updated before the broadcast and the screen start, so a throw here
          // skips both.
          MsgDBHelper.getInstance().updateUnReadSumMsg3(4);
          Intent changeIntent = new Intent();
          changeIntent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
          UIUtil.getLocalBroadcastManager(this.activity.mContext.getApplicationContext()).sendBroadcast(changeIntent);
          Intent showIntent = new Intent();
          showIntent.setClass(this.activity.getApplicationContext(), ShowMsgAndSmsActivity.class);
          this.activity.startActivity(showIntent);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        Intent groupIntent = new Intent();
        // Non-teachers get the group list with sendType "4" instead of the message screen.
        groupIntent.putExtra("sendType", "4");
        groupIntent.setClass(this.activity.getApplicationContext(), GroupAndOneListActivity.class);
        this.activity.startActivity(groupIntent);
      }
    }
    else if (type.equals("6"))
    {
      // Both branches run the same steps: load the public account message for 22, keep it on the
      // activity, copy it into the static Contacts_Utils field, then start the list activity.
      if (this.activity.pkName.equals("teltaren.xxt.gz"))
      {
        try
        {
          this.activity.mChatMessage = MsgDBHelper.getInstance().queryChatMessageForPublicAccount(22);
          Intent accountIntent = new Intent(this.activity.mContext, PublicAccountMessListActivity.class);
          Contacts_Utils.mChatMessage = this.activity.mChatMessage;
          this.activity.startActivity(accountIntent);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        try
        {
          this.activity.mChatMessage = MsgDBHelper.getInstance().queryChatMessageForPublicAccount(22);
          Intent accountIntent = new Intent(this.activity.mContext, PublicAccountMessListActivity.class);
          Contacts_Utils.mChatMessage = this.activity.mChatMessage;
          this.activity.startActivity(accountIntent);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    else if (type.equals("7"))
    {
      // The gz, zhejiang and android teacher packages take the school notice path that clears
      // notice unread counts first; any other package opens ShowMsgAndSmsActivity with type
      // "istudy".
      if ((!this.activity.pkName.equals("teltaren.xxt.gz")) && (!this.activity.pkName.equals("cn.teltaren.xxt.zhejiang")) && (!this.activity.pkName.equals("cn.teltaren.xxt.android.teacher")))
      {
        Intent showIntent = new Intent();
        showIntent.putExtra("type", "istudy");
        showIntent.setClass(this.activity.getApplicationContext(), ShowMsgAndSmsActivity.class);
        this.activity.startActivity(showIntent);
      }
      else
      {
        try
        {
          MsgDBHelper.getInstance().updateUnReadGonggao();
          Intent changeIntent = new Intent();
          changeIntent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
          UIUtil.getLocalBroadcastManager(this.activity.mContext.getApplicationContext()).sendBroadcast(changeIntent);
          IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.SchoolNoticeActivity);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    else if (type.equals("8"))
    {
      try
      {
        // This runs in the same order as the other categories: mark read, broadcast the change,
        // then open the screen.
        MsgDBHelper.getInstance().updateUnReadHuodong();
        Intent changeIntent = new Intent();
        changeIntent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
        UIUtil.getLocalBroadcastManager(this.activity.mContext.getApplicationContext()).sendBroadcast(changeIntent);
        // Stored in the activity's intent field, replacing whatever Intent it held before.
        this.activity.intent = new Intent(this.activity.mContext, HuoDongListActivity.class);
        this.activity.startActivity(this.activity.intent);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else if (type.equals("10"))
    {
      // Outside the "teltaren.xxt.gz" package this type does nothing, though guests are let through
      // for it.
      if (this.activity.pkName.equals("teltaren.xxt.gz"))
      {
        try
        {
          // The news unread state is cleared and broadcast before XiaoYuanNewsActivity starts; a
          // throw anywhere skips the rest.
          MsgDBHelper.getInstance().updateUnReadXinwen();
          Intent changeIntent = new Intent();
          changeIntent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
          UIUtil.getLocalBroadcastManager(this.activity.mContext.getApplicationContext()).sendBroadcast(changeIntent);
          Intent newsIntent = new Intent(this.activity.mContext, XiaoYuanNewsActivity.class);
          this.activity.startActivity(newsIntent);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    else if (type.equals("11"))
    {
      try
      {
        // Attendance unread is cleared and broadcast first; then user type 1 opens the teacher
        // view and any other type the parent detail view.
        MsgDBHelper.getInstance().updateUnReadPinganE();
        Intent changeIntent = new Intent();
        changeIntent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
        UIUtil.getLocalBroadcastManager(this.activity.mContext.getApplicationContext()).sendBroadcast(changeIntent);
        if (this.activity.role.getUserType() == 1)
          IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.TeacherAttendanceActivityStr);
        else
          IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.ParentAttendanceDetailActivityStr);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else if ((type.equals("15")) && (this.activity.pkName.equals("cn.teltaren.xxt.guangdong")))
    {
      if (this.activity.role.getUserType() == 1)
      {
        IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.TeacherMsgNotifyListActivityStr);
      }
      else
      {
        Intent groupIntent = new Intent();
        // Non-teachers get the group list with sendType "4", the same Intent the type "5" branch
        // builds.
        groupIntent.putExtra("sendType", "4");
        groupIntent.setClass(this.activity.getApplicationContext(), GroupAndOneListActivity.class);
        this.activity.startActivity(groupIntent);
      }
    }
  }
}
