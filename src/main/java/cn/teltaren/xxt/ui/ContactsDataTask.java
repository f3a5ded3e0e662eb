/*
 * Unzips a gzip response body into a JSON string, parses it into the activity's contacts bean and
 * saves that bean to the database under the activity's user id. The task writes its result
 * straight into the activity's shared bean field. It sends message 2 to the activity's handler
 * when the insert does not return 1. The finally block sets the contact processing state to 1
 * whether unzipping, parsing or saving succeeds or fails.
 */
package cn.teltaren.xxt.ui;

import android.os.Message;

import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.db.ContactsDBHelper;

import framework.task.QueryTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.SQLException;
import java.util.zip.GZIPInputStream;

class ContactsDataTask extends QueryTask<Object> {
    final ContactsParentActivity activity;
    final byte[] responseBody;

    ContactsDataTask(ContactsParentActivity activity, String name, byte[] responseBody) {
        super(name);
        this.activity = activity;
        this.responseBody = responseBody;
    }

    public void doTask(Object data) {
        try {
            // The response body is gzip-compressed JSON
            GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(this.responseBody));
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            // Reads in 1024-byte chunks until read returns -1, writing only the count actually
            // read, so a partial last chunk adds no stale bytes.
            while (true) {
                int in = gzipInputStream.read(buff, 0, 1024);
                if (in == -1) {
                    break;
                }
                stream.write(buff, 0, in);
            }
            byte[] jsons = stream.toByteArray();
            stream.close();
            gzipInputStream.close();
            // Decodes with the platform default charset.
            String json = new String(jsons);
            this.activity.bean = ContactsParentActivity.analyticalContactsJson(json);
            // A null parse result becomes an empty bean, and nothing is written to the database.
            if (this.activity.bean == null) {
                this.activity.bean = new ContactsBean();
            } else {
                try {
                    this.activity.bean.setUserId(this.activity.userid);
                    if (ContactsDBHelper.getInstance(this.activity.mContext).insetContactsBean(this.activity.bean) != 1) {
                        Message msg = new Message();
                        msg.what = 2;
                        this.activity.mHandler.sendMessage(msg);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Contacts_Utils.changeContactDataProcessState(this.activity.mContext, 1);
        }
    }
}
