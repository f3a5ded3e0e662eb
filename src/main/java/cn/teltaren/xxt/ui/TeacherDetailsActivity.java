package cn.teltaren.xxt.ui;

/**
 * 老师资料：ContactsDetailsActivity 的老师入口（action "gdTeacherDetailsActivity"）。
 * Extras as ContactsDetailsActivity reads them: "from" 1 = one's own profile, 2 = a contact
 * ("userdetais", else XXTBaseActivity.mContactsInformation), 3 = a role of one's own ("Role").
 */
public class TeacherDetailsActivity extends ContactsDetailsActivity {
}
