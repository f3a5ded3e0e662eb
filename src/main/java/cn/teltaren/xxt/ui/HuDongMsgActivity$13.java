/*
 * Handles taps on HuDongMsgActivity's tool grid by checking the account first and then opening a
 * screen or web page chosen by the tapped item's "type" string. Free users are routed by UIUtil to
 * a teacher, complete or register screen and never reach the dispatch, and a true result from
 * gotoNolong also ends the tap. Otherwise the type is read from the list held by the tapped view's
 * ViewHolder and compared against Contacts_Utils constants in one fixed chain. Several branches
 * split further on the activity's pkName. Web pages go to BrowserActivity with a "url" extra built
 * from role fields and the session. The listener keeps no state of its own and only reads and
 * writes fields of the enclosing activity.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.AppAdapter;
import cn.teltaren.xxt.bean.H5Item;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.RoleOpenControlDBHelper;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

class HuDongMsgActivity$13
  implements AdapterView.OnItemClickListener
{
  /**
   * Enclosing activity, set once by the constructor; every branch reads its context, role, pkName
   * and userType through this reference.
   */
  final HuDongMsgActivity activity;

  HuDongMsgActivity$13(HuDongMsgActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (UIUtil.isFreeUser())
    {
      boolean roleFound;
      try
      {
        // The lookup key comes from BaseApplication.getRole(), the application-wide role, not from
        // activity.role, which the rest of the method uses.
        roleFound = RoleOpenControlDBHelper.getInstance(this.activity.mContext).findRole(BaseApplication.getRole().getJoinId());
      }
      catch (SQLException e)
      {
        e.printStackTrace();
        // Any failed lookup counts as no matching role, so the user ends up on the register screen
        // rather than the complete screen.
        roleFound = false;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        roleFound = false;
      }
      // userType 1 is tested before roleFound, so a teacher gets teacherUi even after a successful
      // lookup; userType 2 with roleFound true goes to completeUi.
      if (this.activity.userType == 1)
        UIUtil.teacherUi(this.activity.mContext);
      else if (roleFound)
        UIUtil.completeUi(this.activity);
      else
        UIUtil.registerUi(this.activity);
      return;
    }
    // When gotoNolong returns true for this user id, the tap stops here, before any item data is
    // read.
    if (UIUtil.gotoNolong(this.activity.mContext, this.activity.role.getUserId()))
      return;

    // The map is taken from the tapped view's ViewHolder list at this position, not from the
    // activity's own list; a type that StringUtil counts as empty ends the tap.
    String type = (String)((Map)((AppAdapter.ViewHolder)view.getTag()).getList().get(position)).get("type");
    if (StringUtil.isEmpty(type))
      return;

    // A type matching none of the constants below does nothing. For toolstype0 the final else
    // gives the same screen as the first package literal, so only the gz package differs.
    if (type.equals(Contacts_Utils.toolstype0))
    {
      if (this.activity.pkName.equals("cn.teltaren.xxt"))
        IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.HomeworkCreateActivity);
      else if (this.activity.pkName.equals("teltaren.xxt.gz"))
        IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.GZCreateHomeworkActivity);
      else
        IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.HomeworkCreateActivity);
    }
    else if (type.equals(Contacts_Utils.toolstype2))
    {
      // Packages other than these two literals get no action for toolstype2.
      if (this.activity.pkName.equals("cn.teltaren.xxt"))
      {
        IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.QTClassNoticeListActivity);
      }
      else if (this.activity.pkName.equals("teltaren.xxt.gz"))
      {
        // The Intent is built before the role check; when role is null it is never started, and
        // the activity opens login and finishes instead.
        Intent browserIntent = new Intent(this.activity.getApplicationContext(), BrowserActivity.class);
        if (this.activity.role == null)
        {
          IntentProjectUtil.startActivityByActionName((Activity)this.activity.mContext, IntentStaticString.LoginActivityStr);
          this.activity.finish();
        }
        else
        {
          // the course schedule page is the H5 item with id "2"
          String url = "";
          if (this.activity.role.getHtml5Items() != null)
          {
            List<H5Item> html5Items = this.activity.role.getHtml5Items();
            if ((html5Items != null) && (html5Items.size() > 0))
            {
              for (int index = 0; index < html5Items.size(); index++)
              {
                if (html5Items.get(index).getId().equals("2"))
                {
                  url = html5Items.get(index).getUrl();
                  break;
                }
              }
            }
          }
          // If no item had id "2", url is still the empty string here, and the browser opens
          // anyway with that empty extra.
          browserIntent.putExtra("url", url);
          browserIntent.putExtra("title", "课程表");
          this.activity.startActivity(browserIntent);
        }
      }
    }
    else if (type.equals(Contacts_Utils.toolstype3))
    {
      // As with toolstype2, packages other than these two literals get no action.
      if (this.activity.pkName.equals("cn.teltaren.xxt"))
      {
        IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.QTAttendanceActivity);
      }
      else if (this.activity.pkName.equals("teltaren.xxt.gz"))
      {
        Intent browserIntent = new Intent(this.activity.getApplicationContext(), BrowserActivity.class);
        // The puts and startActivity below sit outside the role check, so when role is null login
        // is opened, the activity finishes and the browser still starts with the empty url.
        String url = "";
        if (this.activity.role == null)
        {
          IntentProjectUtil.startActivityByActionName((Activity)this.activity.mContext, IntentStaticString.LoginActivityStr);
          this.activity.finish();
        }
        else if (this.activity.role.getHtml5Items() != null)
        {
          // the score query page is the H5 item with id "3"
          List<H5Item> html5Items = this.activity.role.getHtml5Items();
          // The scan stops at the first item whose id equals "3"; later duplicates with the same
          // id are ignored.
          for (int index = 0; index < html5Items.size(); index++)
          {
            if (html5Items.get(index).getId().equals("3"))
            {
              url = html5Items.get(index).getUrl();
              break;
            }
          }
        }
        browserIntent.putExtra("url", url);
        browserIntent.putExtra("title", "查成绩");
        this.activity.startActivity(browserIntent);
      }
    }
    else if (type.equals(Contacts_Utils.toolstype4))
    {
      IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.ClassAlbumActivityStr);
    }
    else if (type.equals(Contacts_Utils.toolstype5))
    {
      // The index 1 extra reaches the discussion group screen through IntentProjectUtil's bundle
      // overload.
      Bundle bundle = new Bundle();
      bundle.putInt("index", 1);
      IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.DiscussionGroupActivityStr, bundle);
    }
    else if (type.equals(Contacts_Utils.toolstype7))
    {
      Intent sendIntent = new Intent();
      sendIntent.setClass(this.activity.getApplicationContext(), SendMsgAndSmsActivity.class);
      this.activity.startActivity(sendIntent);
    }
    else if (type.equals(Contacts_Utils.toolstype8))
    {
      Intent browserIntent = new Intent(this.activity.getApplicationContext(), BrowserActivity.class);
      // The query string is plain concatenation; areaAbb "x", user 5 and type 2 give
      // ".../site/growtree/index?CityId=x&UserId=5&RoleType=2&Session=..." followed by the class,
      // school and phone values.
      browserIntent.putExtra("url", URLHelper.ROOT_URL + "/site/growtree/index?CityId=" + this.activity.role.getAreaAbb() + "&UserId=" + this.activity.role.getUserId() + "&RoleType=" + this.activity.role.getUserType() + "&Session=" + BaseApplication.getSession() + "&classId=" + this.activity.role.getClassId() + "&schoolId=" + this.activity.role.getSchoolId() + "&phone=" + this.activity.role.getPhone());
      // fromType 1 and the title are merged in by putExtras next to the url extra set just above.
      Bundle bundle = new Bundle();
      bundle.putInt("fromType", 1);
      bundle.putString("title", "成长树");
      browserIntent.putExtras(bundle);
      this.activity.startActivity(browserIntent);
    }
    else if (type.equals(Contacts_Utils.toolstype10))
    {
      // Packages other than these two literals get no action for toolstype10.
      if (this.activity.pkName.equals("cn.teltaren.xxt"))
      {
        Intent browserIntent = new Intent(this.activity.getApplicationContext(), BrowserActivity.class);
        // Same parameter order as the growth-tree URL, but it stops after Session, without class,
        // school or phone.
        browserIntent.putExtra("url", URLHelper.ROOT_URL + "/site/courseschedule/index?CityId=" + this.activity.role.getAreaAbb() + "&UserId=" + this.activity.role.getUserId() + "&RoleType=" + this.activity.role.getUserType() + "&Session=" + BaseApplication.getSession());
        Bundle bundle = new Bundle();
        bundle.putInt("fromType", 1);
        browserIntent.putExtras(bundle);
        this.activity.startActivity(browserIntent);
      }
      else if (this.activity.pkName.equals("teltaren.xxt.gz"))
      {
        IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.CreatSchoolNoticeActivity);
      }
    }
    else if (type.equals(Contacts_Utils.toolstype26))
    {
      IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.QTAttendanceActivity);
    }
    else if (type.equals(Contacts_Utils.toolstype27))
    {
      IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.QTCallPhoneActivityStr);
    }
    else if (type.equals(Contacts_Utils.toolstype28))
    {
      IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.TeacherCreateMsgNotifyActivity);
    }
    else if (type.equals(Contacts_Utils.toolstype29))
    {
      // Only user type 1 opens the teacher attendance view; every other value, 2 and 3 included,
      // opens the parent detail view.
      if (this.activity.role.getUserType() == 1)
        IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.TeacherAttendanceActivityStr);
      else
        IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.ParentAttendanceDetailActivityStr);
    }
    else if (type.equals(Contacts_Utils.toolstype30))
    {
      // red_unread is cleared before initToolsDataFj and sendBroadcastRed run, so both see the
      // cleared value; the browser opens only after that.
      this.activity.red_unread = "";
      this.activity.initToolsDataFj();
      this.activity.sendBroadcastRed();
      Intent browserIntent = new Intent(this.activity.getApplicationContext(), BrowserActivity.class);
      // user id 112 is the guest account
      String url;
      // The guest test reads BaseApplication.getRole(), while the query values come from
      // activity.role; a null application role or id 112 both fall through to the userId=0 page.
      if ((BaseApplication.getRole() != null) && (BaseApplication.getRole().getUserId() != 112))
        url = URLHelper.ROOT_URL + "/mobile3/activity/hotActivity/activityList.html?userId=" + this.activity.role.getUserId() + "&userType=" + this.activity.role.getUserType() + "&area=" + this.activity.role.getAreaAbb() + "&schoolId=" + this.activity.role.getSchoolId();
      else
        url = URLHelper.ROOT_URL + "/mobile3/activity/hotActivity/activityList.html?userId=0";
      browserIntent.putExtra("url", url);
      Bundle bundle = new Bundle();
      bundle.putInt("fromType", 1);
      browserIntent.putExtras(bundle);
      this.activity.startActivity(browserIntent);
    }
  }
}
