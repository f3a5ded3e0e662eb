/*
 * Started by MainActivity.loadContactsAsync with the gzip body from onGetResultZip. It inflates
 * the body on the task thread, parses it through MainActivity.parseContacts and stores the bean.
 * It then records the processing state: 1 after the attempt, or 3 on an exception.
 */
package cn.teltaren.gdxxt.ui;

import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.db.ContactsDBHelper;

import framework.task.QueryTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * 在后台解压、解析主界面下载的通讯录（gzip），存入通讯录数据库。
 */
class ContactsLoadTask extends QueryTask<Object> {

    private static final int BUFFER = 1024;
    private final MainActivity activity;
    private final byte[] responseBody;

    ContactsLoadTask(MainActivity activity, String name, byte[] responseBody) {
        super(name);
        this.activity = activity;
        this.responseBody = responseBody;
    }

    @Override
    public void doTask(Object parameter) {
        try {
            InputStream in = new GZIPInputStream(new ByteArrayInputStream(responseBody));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[BUFFER];
            int n;
            // Reads up to 1024 bytes per pass until end of stream, so the whole inflated text is
            // held in memory.
            while ((n = in.read(buf, 0, BUFFER)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            ContactsBean bean = activity.parseContacts(new String(out.toByteArray(), "UTF-8"));
            // For a null bean, parseContacts has already posted GET_CONTACTS_FAIL. The bean is not
            // stored, yet the state still becomes 1.
            if (bean != null) {
                // The stamped id lets checkContactsCache tell whose contacts are cached.
                bean.setUserId(activity.cachedUserId);
                ContactsDBHelper.getInstance(MainActivity.appContext).insetContactsBean(bean);
                activity.contactsBean = bean;
            }
            Contacts_Utils.changeContactDataProcessState(MainActivity.appContext, 1);
        } catch (Exception e) {
            e.printStackTrace();
            Contacts_Utils.changeContactDataProcessState(MainActivity.appContext, 3);
            activity.contactsHandler.sendEmptyMessage(MainActivity.GET_CONTACTS_FAIL);
        }
    }
}
