package cn.teltaren.xxt.ui;

import android.view.View;

import cn.teltaren.ssp.http.IApiCallBack;

/**
 * 老师资料：ContactsDetailsActivity 的老师入口（action "gdTeacherDetailsActivity"）。
 * Extras as ContactsDetailsActivity reads them: "from" 1 = one's own profile, 2 = a contact
 * ("userdetais", else XXTBaseActivity.mContactsInformation), 3 = a role of one's own ("Role").
 * The interfaces are named again: the request layer's proxy takes the class's own interfaces.
 */
public class TeacherDetailsActivity extends ContactsDetailsActivity implements View.OnClickListener, IApiCallBack {
}
