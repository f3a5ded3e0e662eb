/*
 * Shows one class's details: head teacher, school, icon, introduction and member counts. onCreate
 * takes the class id either from a ContactsGroups extra (when fromType is 1) or from plain extras,
 * then builds the views and sends one class-information request. The reply comes back through
 * onGetResult, which fills the views. Row clicks open the introduction editor, the member list or
 * grid, or the class/QR code screen. The introduction editor and the member list return results
 * through onActivityResult, and the clear row deletes the group's chat records after a confirm
 * dialog.
 */
package cn.teltaren.xxt.classmsg.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * 班级信息页
 */
public class ClassInformationActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack
{
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to tell the
	 * introduction editor's result from the member list's result.
	 */
	private static final int CLASSINTRODUCE = 1;
	private static final int CLASSMEMBERS = 2;
	private ImageView btnBack;
	private CircleImageView classIcon;
	private TextView classHeadMaster;
	private TextView schoolName;
	private RelativeLayout introduceLayout;
	private TextView introduceContent;
	private ImageView introduceArrow;
	private RelativeLayout membersLayout;
	private TextView membersNumber;
	private RelativeLayout classCodeLayout;
	private RelativeLayout qrCodeLayout;
	private LinearLayout clearLayout;

	/**
	 * Taken from contactsGroups when fromType is 1, otherwise from the "classId" extra; 0 when
	 * neither supplies it, and 0 is still sent to the server.
	 */
	private long classId;
	private String className;
	/**
	 * Only the value 1 makes the chat-clearing row visible and clickable; any other value,
	 * including the default 0, hides it.
	 */
	private int fromType;

	/**
	 * Holds the last non-empty "intro" from the server and is handed to the editor as its starting
	 * text; it stays null when the server sent none.
	 */
	private String introduce;

	/**
	 * May be null when the "groups" extra is absent; it supplies the groupType extra and the id
	 * whose chat records are deleted.
	 */
	private ContactsGroups contactsGroups;

	/**
	 * Must run after classId is set; the progress dialog shown here is closed in onGetResult's
	 * finally block on every path.
	 */
	private void initData()
	{
		DialogUtil.showProgressDialog(this, "正在加载...");
		ContactsRequestApi.getInstance().getClassInformation(this, classId, this);
	}

	private void initView()
	{
		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		classIcon = (CircleImageView) findViewById(R.id.classinfo_icon);
		classHeadMaster = (TextView) findViewById(R.id.classinfo_headmaster);
		schoolName = (TextView) findViewById(R.id.classinfo_schoolname);
		introduceLayout = (RelativeLayout) findViewById(R.id.classinfo_introduce_layout);
		introduceContent = (TextView) findViewById(R.id.classinfo_introduce_content);
		introduceArrow = (ImageView) findViewById(R.id.classinfo_introduce_right);
		membersLayout = (RelativeLayout) findViewById(R.id.classinfo_members_layout);
		membersLayout.setOnClickListener(this);
		membersNumber = (TextView) findViewById(R.id.classinfo_members_content);
		classCodeLayout = (RelativeLayout) findViewById(R.id.classinfo_class_code_layout);
		classCodeLayout.setOnClickListener(this);
		qrCodeLayout = (RelativeLayout) findViewById(R.id.classinfo_qr_code_layout);
		qrCodeLayout.setOnClickListener(this);
		clearLayout = (LinearLayout) findViewById(R.id.classinfo_class_clear_layout);
		if(fromType==1){
			clearLayout.setVisibility(View.VISIBLE);
			clearLayout.setOnClickListener(this);
		}else{
			clearLayout.setVisibility(View.GONE);
		}
		// The introduction row gets a click listener only for sub-role type 5 whose own class id
		// equals this classId; in every other case, including a null role, the arrow is hidden and
		// clicks on the row never reach onClick.
		if(role!=null)
		{
			if (role.getSubRoleType() == 5 && role.getClassId() == classId)
			{
				introduceArrow.setVisibility(View.VISIBLE);
				introduceLayout.setOnClickListener(this);
			}
			else
			{
				introduceArrow.setVisibility(View.GONE);
			}
		}
		else
		{
			introduceArrow.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled results are ignored. A new introduction only replaces the shown text and does
		// not update the introduce field.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == CLASSINTRODUCE)
			{
				String introduceResult = data.getStringExtra("introduce");
				introduceContent.setText(introduceResult);
			}
			else if (requestCode == CLASSMEMBERS)
			{
				// Falls back to 0 when the member list returns no "membersCount".
				int membersCount = data.getIntExtra("membersCount", 0);
				membersNumber.setText(String.format(getResources().getString(R.string.classinfo_members),
						membersCount));
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		if (viewId == R.id.btn_back)
		{
			this.finish();
		}
		else if (viewId == R.id.classinfo_introduce_layout)
		{
			Intent intent = new Intent(this, ClassIntroduceEditActivity.class);
			intent.putExtra("classId", classId);
			intent.putExtra("introduce", introduce);
			this.startActivityForResult(intent, CLASSINTRODUCE);
		}
		else if (viewId == R.id.classinfo_members_layout)
		{
			// Role userType 1 opens the list screen for a result. Any other userType, or no role,
			// opens the grid screen, which returns nothing.
			if (role!=null && role.getUserType() == 1)
			{
				Intent intent = new Intent(this, ClassMembersListActivity.class);
				if (contactsGroups != null)
				{
					intent.putExtra("groupType", contactsGroups.getType());
				}
				intent.putExtra("classId", classId);
				intent.putExtra("className", className);
				this.startActivityForResult(intent, CLASSMEMBERS);
			}
			else
			{
				Bundle b = new Bundle();
				b.putLong("classId", classId);
				IntentUtil.startActivity(this, ClassMembersGridViewActivity.class, b);
			}
		}
		else if (viewId == R.id.classinfo_class_code_layout)
		{
			// Opens the same screen as the QR row; only "type" differs: 2 here, 1 there.
			Bundle b = new Bundle();
			b.putLong("classId", classId);
			b.putInt("type", 2);
			b.putString("className", className);
			IntentUtil.startActivity(this, ClassOrQrCodeActivity.class, b);
		}
		else if (viewId == R.id.classinfo_qr_code_layout)
		{
			Bundle b = new Bundle();
			b.putLong("classId", classId);
			b.putInt("type", 1);
			b.putString("className", className);
			IntentUtil.startActivity(this, ClassOrQrCodeActivity.class, b);
		}else if (viewId == R.id.classinfo_class_clear_layout){
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setTitle("提示");
			dialog.setMessage("确定是否删除本群的所有聊天记录！");
			// The confirm action sits on the negative button. The neutral "暂不" button has a null
			// listener, so it only dismisses the dialog.
			dialog.setNegativeButton("确定",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Nothing happens without a group. The static flag is set before the delete
					// and stays set even if the delete throws.
					if(contactsGroups!=null){
					    try
					    {
					    	Contacts_Utils.isfinishchat=true;
					        MsgDBHelper.getInstance().deleteChatMessagelist(contactsGroups.getId());
					    }
					    catch(Exception e)
					    {
					        e.printStackTrace();
					    }
					}
				}
			});
			dialog.setNeutralButton("暂不", null);
			AlertDialog dial = dialog.create();
			dial.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classinfo_activity);
		contactsGroups = (ContactsGroups) getIntent().getSerializableExtra("groups");
		fromType = getIntent().getIntExtra("fromType", 0);
		// The group's class id wins only when fromType is 1 and the group exists; if reading it
		// throws, classId falls back to 0.
		if(fromType == 1&&contactsGroups!=null){
			try
			{
				classId = contactsGroups.getClassId();
			}
			catch (Exception localException1)
			{
				classId = 0L;
				localException1.printStackTrace();
			}
			className = contactsGroups.getName();
		}else{
			classId = getIntent().getLongExtra("classId", 0L);
			className = getIntent().getStringExtra("className");
		}
		// initView reads classId and fromType, and initData sends classId, so both calls must
		// follow the extraction above.
		initView();
		initData();
	}

	@Override
	public void onGetResult(String caseKey, String resultStr, JSONObject obj, int state)
	{
		try
		{
			// A state of 1 or a null body counts as a network failure; the early return still runs
			// the finally block that closes the dialog.
			if (state == 1 || obj == null)
			{
				ToastUtil.showToast(mContext, "网络连接出错，请重试...");
				return;
			}
			else if ("100213".equals(resultStr))
			{
				{
					// Fills the views when state is 1. Otherwise "msg" is read; if that key is
					// missing, getString throws and the catch shows the network toast.
					if (obj.getInt("state") == 1 || obj.getString("msg") == null)
					{
						if (obj.has("thumb"))
						{
							String thumb = obj.getString("thumb");
							// The icon is replaced only for a non-empty string that UIUtil accepts
							// as a URL; otherwise the view keeps its existing image.
							if (!StringUtil.isEmpty(thumb) && UIUtil.isUrl(thumb))
							{
								ImageLoader loader = RequestManager.getImageLoader();
								classIcon.setImageUrl(thumb, loader);
							}
						}
						// A missing or empty "teacher" is formatted as "" into the head-teacher
						// string resource, so the label still shows.
						String headmaster = "";
						if (obj.has("teacher"))
						{
							headmaster = obj.getString("teacher");
							if (headmaster == null || headmaster.length() <= 0)
							{
								headmaster = "";
							}
						}
						classHeadMaster.setText(String.format(
								getResources().getString(R.string.classinfo_headmaster), headmaster));

						String schoolname = "";
						if (obj.has("school"))
						{
							schoolname = obj.getString("school");
							if (schoolname == null || schoolname.length() <= 0)
							{
								schoolname = "";
							}
						}
						schoolName.setText(String.format(
								getResources().getString(R.string.classinfo_schoolname), schoolname));

						if (obj.has("intro"))
						{
							String intro = obj.getString("intro");
							// An empty or absent intro leaves both the text view and the introduce
							// field unchanged.
							if (intro != null && intro.length() > 0)
							{
								introduce = intro;
								introduceContent.setText(intro);
							}
						}
						if(role!=null)
						{
							// Same check as in initView. For inClass 20 and notInClass 5 the label
							// reads "未激活APP5人，已激活APP20人"; a missing key counts as 0.
							if (role.getSubRoleType() == 5 && role.getClassId() == classId)
							{
								int inCount = 0;
								if (obj.has("inClass"))
								{
									inCount = obj.getInt("inClass");
								}
								int notInCount = 0;
								if (obj.has("notInClass"))
								{
									notInCount = obj.getInt("notInClass");
								}
								membersNumber.setText("未激活APP" + notInCount + "人，已激活APP" + inCount + "人");
							}
							else
							{
								// All other roles see a single total from "members" (0 when
								// absent), formatted through the members string resource.
								int members = 0;
								if (obj.has("members"))
								{
									members = obj.getInt("members");
								}
								membersNumber.setText(String.format(
										getResources().getString(R.string.classinfo_members), members));
							}
						}
						else
						{
							int members = 0;
							if (obj.has("members"))
							{
								members = obj.getInt("members");
							}
							membersNumber.setText(String.format(
									getResources().getString(R.string.classinfo_members), members));
						}

					}
					else
					{
						ToastUtil.showToast(mContext, obj.getString("msg"));
					}
				}
			}
		}
		catch (Exception e)
		{
			// JSON errors while parsing a reply also end up here and show the same network-error
			// toast.
			ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			e.printStackTrace();
		}
		finally
		{
			DialogUtil.closeProgressDialog();
		}
	}
}
