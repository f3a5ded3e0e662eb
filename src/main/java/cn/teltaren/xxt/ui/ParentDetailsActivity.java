package cn.teltaren.xxt.ui;

/**
 * 家长资料：ContactsDetailsActivity 的家长入口（action "gdParentDetailsActivity"）。
 * Extras as ContactsDetailsActivity reads them: "from" 1 = one's own profile, 2 = a contact
 * ("userdetais", else XXTBaseActivity.mContactsInformation), 3 = a role of one's own ("Role").
 */
public class ParentDetailsActivity extends ContactsDetailsActivity {
}
