/*
 * Shows every member of a class in a grid. onCreate reads the class id, creates the adapter,
 * attaches it to the grid and sends one members request. onGetResult parses the reply's "items"
 * array and then its "notInItems" array into a shared list, which is passed to the adapter, and
 * shows the total in a count label.
 */
package cn.teltaren.xxt.classmsg.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.classmsg.ClassMemberBean;
import cn.teltaren.xxt.classmsg.adapter.ClassMembersGridViewAdapter;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassMembersGridViewActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack
{
	private ImageView back;
	private GridView gridview;
	private ClassMembersGridViewAdapter adapter;
	/**
	 * Set to this activity in initClass and used for the adapter, the progress dialog and the
	 * toasts.
	 */
	private Context mContext;
	private TextView memberCount;
	
	private long classId;
	/**
	 * Filled once per reply; it is handed to the adapter as the same list object.
	 */
	private List<ClassMemberBean> memberList=new ArrayList<ClassMemberBean>();
	
	/**
	 * Must run before initView: the adapter made here is attached there, and the classId read here
	 * is sent in the request.
	 */
	private void initClass(){
		classId=getIntent().getLongExtra("classId", 0L);
		mContext=this;
		adapter=new ClassMembersGridViewAdapter(mContext);
	}
	
	private void initListener(){
		back.setOnClickListener(this);
	}
	
	private void initView(){
		back=(ImageView)findViewById(R.id.btn_back);
		memberCount=(TextView)findViewById(R.id.member_count);
		gridview=(GridView)findViewById(R.id.gridview);
		gridview.setAdapter(adapter);
		gridview.setVisibility(View.VISIBLE);
		// The request goes out during view setup; onGetResult's finally block closes this dialog.
		DialogUtil.showProgressDialog(mContext, "正在加载...");
		ContactsRequestApi.getInstance().getClassMembers(this, classId, this);
	}
	
	@Override
	public void onClick(View v)
	{
		if(v.getId()==R.id.btn_back){
			this.finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classinfo_members_gridview_activity);
		initClass();
		initView();
		initListener();
	}
	
	@Override
	public void onGetResult(String caseKey, String resultStr, JSONObject obj, int state)
	{
		try
		{
            // A state of 1 or a null body counts as a network failure; the return still runs the
            // finally block that closes the dialog.
            if (state == 1 || obj == null) {
                ToastUtil.showToast(mContext, "网络连接出错，请重试...");
                return;
            }
            if ("100215".equals(resultStr)) {
                {
                    // Parses the lists when state is 1. Otherwise "msg" is read; if that key is
                    // missing, getString throws and the catch shows the network toast.
                    if (obj.getInt("state") == 1 || obj.getString("msg") == null) {
                        {
                            // Members from "items" are added first and "notInItems" members after
                            // them, so both groups share one grid. Fields missing from an entry
                            // keep the bean's defaults.
                            if (obj.has("items")) {
                                JSONArray items = (JSONArray) obj.get("items");
                                for (int i = 0; i < items.length(); i++) {
                                    // If an element is not a JSONObject, the cast throws and the
                                    // catch shows the network toast; members added before that
                                    // element stay in the list.
                                    JSONObject item = (JSONObject) items.get(i);
                                    ClassMemberBean bean = new ClassMemberBean();
                                    if (item.has("userId")) {
                                        bean.setUserId(item.getLong("userId"));
                                    }
                                    if (item.has("userName")) {
                                        bean.setUserName(item.getString("userName"));
                                    }
                                    if (item.has("userThumb")) {
                                        bean.setUserThumb(item.getString("userThumb"));
                                    }
                                    if (item.has("userType")) {
                                        bean.setUserType(item.getInt("userType"));
                                    }
                                    memberList.add(bean);
                                }
                            }
                            if (obj.has("notInItems")) {
                                JSONArray items = (JSONArray) obj.get("notInItems");
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject item = (JSONObject) items.get(i);
                                    ClassMemberBean bean = new ClassMemberBean();
                                    if (item.has("userId")) {
                                        bean.setUserId(item.getLong("userId"));
                                    }
                                    if (item.has("userName")) {
                                        bean.setUserName(item.getString("userName"));
                                    }
                                    if (item.has("userThumb")) {
                                        bean.setUserThumb(item.getString("userThumb"));
                                    }
                                    if (item.has("userType")) {
                                        bean.setUserType(item.getInt("userType"));
                                    }
                                    memberList.add(bean);
                                }
                            }
                        }
                        // The count covers both arrays; for example, 18 items plus 4 notInItems
                        // shows 22.
                        memberCount.setText(String.format(getResources().getString(R.string.classinfo_members_count), memberList.size()));
                        adapter.setMemberList(memberList);
                    } else {
                        ToastUtil.showToast(mContext, obj.getString("msg"));
                    }
                }
            }
		}
		catch (Exception e)
		{
			// JSON errors while parsing the reply also end up here and show the same network-error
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
