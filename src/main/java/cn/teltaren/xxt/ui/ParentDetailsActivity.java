package cn.teltaren.xxt.ui;

import android.view.View;

import cn.teltaren.ssp.http.IApiCallBack;

/**
 * 家长资料：ContactsDetailsActivity 的家长入口（action "gdParentDetailsActivity"）。
 * Extras as ContactsDetailsActivity reads them: "from" 1 = one's own profile, 2 = a contact
 * ("userdetais", else XXTBaseActivity.mContactsInformation), 3 = a role of one's own ("Role").
 * The interfaces are named again: the request layer's proxy takes the class's own interfaces.
 */
public class ParentDetailsActivity extends ContactsDetailsActivity implements View.OnClickListener, IApiCallBack {
}
