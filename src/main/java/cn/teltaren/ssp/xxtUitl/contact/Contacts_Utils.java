/*
 * Holds static state for the contact and chat screens that lasts for the whole process: a
 * contact-loading status, shared message, contact and list objects, flags, and fixed string and
 * int codes. Other classes read and write these fields directly, so a value stays until the
 * process ends or some code changes it. changeContactDataProcessState is the only method; it moves
 * the loading status and sends a broadcast when loading fails.
 */
package cn.teltaren.ssp.xxtUitl.contact;

import android.content.Context;
import android.content.Intent;

import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.MsgList;
import cn.teltaren.xxt.bean.PublicCountDetailsList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Contacts_Utils {

    /**
     * Contact-loading status, starting at 1, which changeContactDataProcessState sets to 1, 2 or
     * 3; being atomic, a write made on a loader thread is visible to readers on other threads.
     */
    public final static AtomicInteger isloadcontact = new AtomicInteger(1);

    public static boolean isexit = false;

    public static MsgList msgs;

    public static int notificationFlag;

    /**
     * BizSys, BizType, MimeType and BizSys_System are final, so callers cannot reassign them.
     */
    public final static String BizSys = "chat";

    public final static String BizType = "private";

    public final static String MimeType = "text/json";

    public final static String BizSys_System = "system";

    public static ContactsInformation mContactsInformation;

    public static List<ChatMessage> mChatMessage;

    public static String groupname = "";

    public static PublicCountDetailsList mPublicCountDetailsList;

    public static int isqunfasms = -1;

    /**
     * suodaibanji and suodaikecheng are single shared StringBuffer instances, so text appended by
     * one caller stays there for every later reader until some code changes it.
     */
    public static StringBuffer suodaibanji = new StringBuffer();

    public static StringBuffer suodaikecheng = new StringBuffer();

    public static boolean ISOPENMQTT = false;

    public static int isguanzhuenter = 0;

    public static ClassList mclasslist = null;

    public static boolean isfirstshowhuodong = true;

    /**
     * Each finalN constant equals N.
     */
    public final static int final0 = 0;
    public final static int final1 = 1;
    public final static int final2 = 2;
    public final static int final3 = 3;
    public final static int final4 = 4;
    public final static int final5 = 5;
    public final static int final6 = 6;
    public final static int final7 = 7;
    public final static int final8 = 8;
    public final static int final9 = 9;

    /**
     * Unlike the finalN constants, the toolstypeN strings are not final, so any class can reassign
     * them; each starts as its own number written as text.
     */
    public static String toolstype0 = "0";
    public static String toolstype1 = "1";
    public static String toolstype2 = "2";
    public static String toolstype3 = "3";
    public static String toolstype4 = "4";
    public static String toolstype5 = "5";
    public static String toolstype6 = "6";
    public static String toolstype7 = "7";
    public static String toolstype8 = "8";
    public static String toolstype9 = "9";
    public static String toolstype10 = "10";
    public static String toolstype11 = "11";
    public static String toolstype26 = "26";
    public static String toolstype27 = "27";
    public static String toolstype28 = "28";
    public static String toolstype29 = "29";
    public static String toolstype30 = "30";

    public static boolean isupdatequestion = false;

    public static boolean isfirstentermain = true;

    public static boolean islogin = false;

    public static List<Map<String, String>> templist = null;

    public static boolean isfinishchat = false;

    public static boolean isenterapp = true;

    /**
     * Created when the class loads, so every caller adds to and reads the same list instance and
     * never finds null.
     */
    public static List<Image> mimagelist = new ArrayList<Image>();

    public static String SQLPWD = "";

    public static String ISGETCONTACTSDATA = "0";

    public static int IS_DELETEGROUPMSG = 0;


    /**
     *
     * 改变通讯录数据加载状态
     *
     * @param mcontext
     * @param type
     */
    public static void changeContactDataProcessState(Context mcontext, int type) {
        // 3: 加载出错，广播通知
        if (type == 3) {
            // The error status is stored before the broadcast is sent, so a receiver that reads
            // isloadcontact sees 3.
            isloadcontact.set(3);
            Intent intent = new Intent();
            intent.setAction("cn.teltaren.xxt.guangdong.loadcontacts.error");
            UIUtil.getLocalBroadcastManager(mcontext).sendBroadcast(intent);
        } else if (type == 2) {
            // Types 2 and 1 only update the status and send nothing; any other type value leaves
            // the status as it was.
            isloadcontact.set(2);
        } else if (type == 1) {
            isloadcontact.set(1);
        }

    }

}
