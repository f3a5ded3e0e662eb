/*
 * Binds a two-level list of business offerings to an ExpandableListView. Each group row shows the
 * main bean of a BusinessAllList, and each child row shows one entry of that item's
 * getBusinessBeans() list. Group rows with getIsGroup()==1 toggle their children through the list
 * view passed to the constructor, and clicking one collapses every other group. Other rows open a
 * detail screen through startActivity. The "open" buttons branch on the role's user type: type 1
 * goes to gotoOpenBusiness, whose batch request answers in onGetResult, while other users are sent
 * to login or to a payment screen.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.xxt.bean.BusinessAllList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.login.QuickLoginActivity;
import cn.teltaren.xxt.ui.setting.business.BusinessExpandListActivity;
import cn.teltaren.xxt.ui.setting.business.BusinessExpandListActivityGD;
import cn.teltaren.xxt.ui.setting.business.BusinessNotOpenActivity;
import cn.teltaren.xxt.ui.setting.business.SelectPaymentActivityGD;
import cn.teltaren.xxt.util.StringReplace;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class BusinessExpandListAdapter extends BaseExpandableListAdapter implements IApiCallBack{
	private Context context;
	private List<BusinessAllList> list;
	/**
	 * Family ids the business is opened for. A size of exactly 1 switches gotoOpenBusiness to the
	 * single-parent message, and non-type-1 paths read only get(0).
	 */
	private ArrayList<Integer> familyIds;
	  private DisplayImageOptions options;
	  /**
	   * Shared loader singleton. The constructor initialises it before any row calls displayImage.
	   */
	  private ImageLoader imageLoader = ImageLoader.getInstance();
      private Role role;
      private ExpandableListView mNoScrollExpandListView;  //收起展开 list
      private boolean clickItemGoDetailPage=true;  //点击item是否进入详情页
    /**
     * Read from "SENSITIVE_PERMISSIONS" with default 0. A value of 1 makes gotoOpenBusiness mask
     * the parent's name and hide the phone behind asterisks.
     */
    private int onoff;

	  /**
	   * Delegates with null ids and then replaces them with a one-element list, so code holding
	   * this adapter always sees familyIds.size()==1.
	   */
	  public BusinessExpandListAdapter(Context context,List<BusinessAllList> list,int familyId,ExpandableListView mNoScrollExpandListView){
	        this(context, list, null,mNoScrollExpandListView);
	        familyIds = new ArrayList<Integer>();
	        familyIds.add(familyId);
            onoff = SharedPreferencesUtil.getInt(context,
                    "SENSITIVE_PERMISSIONS", 0);
		}
	  
	  public BusinessExpandListAdapter(Context context,List<BusinessAllList> list, ArrayList<Integer> familyId,ExpandableListView mNoScrollExpandListView){
		  this.context = context;
			this.list = list;
			this.familyIds = familyId;
			this.mNoScrollExpandListView=mNoScrollExpandListView;
			// Rounded corners of radius 20, with default_image shown while loading, on failure and
			// for an empty URI. Results are cached in memory and on disc.
			options =  new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(20)).cacheOnDisc().showImageOnFail(R.drawable.default_image).showStubImage(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image).cacheInMemory().build();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Cached once. The click handlers test this copy for null, while the button labels
			// call BaseApplication.getRole() again on every bind.
			role= BaseApplication.getRole();
			onoff = SharedPreferencesUtil.getInt(context,
                    "SENSITIVE_PERMISSIONS", 0);
	  }

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children of a group are the entries of its getBusinessBeans() list, indexed directly by
		// childPosition.
		return list.get(groupPosition).getBusinessBeans().get(childPosition);
	}
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, which matches hasStableIds() returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Rows are recycled: a new view is inflated only when convertView is null, and its views
		// are cached in an ItemHolder stored as the tag.
		ItemHolder holder = null;
		if(convertView == null){
			 holder = new ItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.business_wkt_child_item, null);
            // A left padding of 36 pixels indents child rows relative to the group rows.
            convertView.setPadding(36,0,2,0);
			holder.ll_not_open1 = (LinearLayout) convertView.findViewById(R.id.ll_not_open);
			holder.circleIcon1 = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.circleTitle1 = (TextView) convertView.findViewById(R.id.tv_app_name);
			holder.circleDesc1 = (TextView) convertView.findViewById(R.id.tv_acount);
			holder.circleMan1 = (TextView) convertView.findViewById(R.id.tv_introduce);
			holder.open1 = (Button) convertView.findViewById(R.id.but_open);
			holder.TcTv1 = (TextView) convertView.findViewById(R.id.tv_tc);
			holder.openTv1 = (TextView) convertView.findViewById(R.id.tv_open);
			convertView.setTag(holder);
		}else{
			holder = (ItemHolder) convertView.getTag();
		}
		
		final BusinessAllList interestCircle = list.get(groupPosition);
		holder.circleTitle1.setText(interestCircle.getBusinessBeans().get(childPosition).getName());
        // Whether the price is shown depends on the group's main bean, while the text comes from
        // the child. For example, a group price of -1 hides the price on all of its children.
        if(interestCircle.getBusinessBean().getPrice()< 0){
            holder.circleDesc1.setVisibility(View.GONE);
        }else{
            holder.circleDesc1.setVisibility(View.VISIBLE);
            holder.circleDesc1.setText(interestCircle.getBusinessBeans().get(childPosition).getPrice() + "元/月");
        }

		holder.circleMan1.setText(interestCircle.getBusinessBeans().get(childPosition).getDesc());
		holder.open1.setTextSize(14);
		if(BaseApplication.getRole().getUserType() == 1){
			holder.open1.setText("协办开通");
		}else{
			holder.open1.setText("开通");
		}
        // INVISIBLE rather than GONE keeps the button's space in the layout, so rows stay aligned
        // when the group's main bean is a package.
        if(interestCircle.getBusinessBean().getIsPackage() != 0){
            holder.open1.setVisibility(View.INVISIBLE);
        }else{
            holder.open1.setVisibility(View.VISIBLE);
        }
		// A child marked as a package gets the fixed package icon and label. Any other child loads
		// its icon URL through the image loader.
		if(interestCircle.getBusinessBeans().get(childPosition).getIsPackage() ==  1){
			holder.TcTv1.setVisibility(View.VISIBLE);
			holder.circleIcon1.setBackgroundResource(R.drawable.business_tc_icon);
		}else{
			holder.TcTv1.setVisibility(View.GONE);
			imageLoader.displayImage( interestCircle.getBusinessBeans().get(childPosition).getIcon(), holder.circleIcon1, options);
		}
		
		holder.ll_not_open1.setTag(groupPosition+"");
		// The child bean is wrapped in a fresh BusinessAllList because startActivity reads the
		// bean through getBusinessBean().
		holder.ll_not_open1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessAllList list = new BusinessAllList();
				list.setBusinessBean(interestCircle.getBusinessBeans().get(childPosition));
				startActivity(context, list,familyIds);
			}
		});
		
		holder.open1.setTag(groupPosition+"");
		holder.open1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessAllList list = new BusinessAllList();
				list.setBusinessBean(interestCircle.getBusinessBeans().get(childPosition));
				// User type 1 goes to the dialog flow. For all other users, the code acts only
				// when the configured package name equals XXTPackageName.GDXXTPK.
				if(BaseApplication.getRole().getUserType() == 1){
					gotoOpenBusiness(list,familyIds);
				}else{
                    String pkName = ShareData.getInstance().getConfigRead().getPkName();
                    if (pkName != null && pkName.equals(XXTPackageName.GDXXTPK)) {
                        // When there is no role, or its user id equals 112, the code records a
                        // "user_register" statistic, opens QuickLoginActivity with type 3 and
                        // stops.
                        if(role==null||role.getUserId()==112){
                            sendMessage("user_register", "2", 1, "2",
                                    "1");
                            CountUtil.onEvent(context,"user_register");
                            Intent intent = new Intent(context,QuickLoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 3);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            return ;
                        }
                        // The payment screen opens only when at least one family id exists. It
                        // receives the first id and an "open" flag of 1.
                        if (familyIds != null && familyIds.size() > 0) {
                            Intent intent = new Intent(context,SelectPaymentActivityGD.class);
                            intent.putExtra("bean", list.getBusinessBean());
                            intent.putExtra("familyId", familyIds.get(0));
                            intent.putExtra("open", 1);
                            context.startActivity(intent);
                        }
                    } else {
                        if (familyIds != null) {
                            familyIds.size();
                        }
                    }
				}
			}});
		return convertView;
	} 
	
	/**
	 * Caches the views of a child row so that recycled rows skip findViewById.
	 */
	public final class ItemHolder{
		  LinearLayout ll_not_open1;
		  ImageView circleIcon1;       
		  TextView circleTitle1;
		  TextView circleDesc1;
		  TextView circleMan1; 
		  TextView TcTv1;
		  TextView openTv1;
		  Button open1;
	  }

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose bean list is empty reports zero children, so expanding it shows nothing.
		return list.get(groupPosition).getBusinessBeans().size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// Uses the same recycling scheme as child rows, with GroupHolder as the cached tag.
		GroupHolder holder = null;
		if(convertView == null){
			 holder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.business_wkt_item, null);
			holder.ll_not_open = (LinearLayout) convertView.findViewById(R.id.ll_not_open);
			holder.circleIcon = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.circleTitle = (TextView) convertView.findViewById(R.id.tv_app_name);
			holder.circleDesc = (TextView) convertView.findViewById(R.id.tv_acount);
			holder.circleMan = (TextView) convertView.findViewById(R.id.tv_introduce);
			holder.open = (Button) convertView.findViewById(R.id.but_open);
			holder.TcTv = (TextView) convertView.findViewById(R.id.tv_tc);
			holder.openTv = (TextView) convertView.findViewById(R.id.tv_open);
			convertView.setTag(holder);
		}else{
			holder = (GroupHolder) convertView.getTag();
		}
		
		final BusinessAllList interestCircle = list.get(groupPosition);
		holder.circleTitle.setText(interestCircle.getBusinessBean().getName());
		holder.circleDesc.setText(interestCircle.getBusinessBean().getPrice()+"元/月");
		holder.circleMan.setText(interestCircle.getBusinessBean().getDesc());
        // The toggle label follows the list view's current expanded state each time the row is
        // rebound.
        if(isExpanded){
            holder.openTv.setText("收起");
        }else{
            holder.openTv.setText("展开");
        }

		if(BaseApplication.getRole().getUserType() == 1){
			holder.open.setText("协办开通");
		}else{
			holder.open.setText("开通");
		}
		if(interestCircle.getBusinessBean().getIsPackage() ==  1){
			holder.TcTv.setVisibility(View.VISIBLE);
			holder.circleIcon.setBackgroundResource(R.drawable.business_tc_icon);
		}else{
			holder.TcTv.setVisibility(View.GONE);
			imageLoader.displayImage( interestCircle.getBusinessBean().getIcon(), holder.circleIcon, options);
		}

        // A combined group hides the open button and the price and shows the expand label. A
        // single business shows the open button, and its price only when the price is not
        // negative.
        if(interestCircle.getIsGroup()==1){
            holder.open.setVisibility(View.GONE);
            holder.openTv.setVisibility(View.VISIBLE);
            holder.circleDesc.setVisibility(View.GONE);
        }else{
            holder.open.setVisibility(View.VISIBLE);
            holder.openTv.setVisibility(View.GONE);
            if(interestCircle.getBusinessBean().getPrice()< 0){
                holder.circleDesc.setVisibility(View.GONE);
            }else{
                holder.circleDesc.setVisibility(View.VISIBLE);
            }
        }

        // Both branches set the listener again on every bind, because a recycled row may
        // previously have held the other kind of group.
        if(interestCircle.getIsGroup()==1){  // 判断是套餐则展开
            holder.ll_not_open.setTag(groupPosition+"");
            holder.ll_not_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandList(groupPosition);
                }
            });
        }else{
            holder.ll_not_open.setTag(groupPosition+"");
            holder.ll_not_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read at click time, so calling setOnClickItemGoDetailPage later
                    // also affects rows that are already bound.
                    if(clickItemGoDetailPage){  //允许点击item可进入详情页
                        startActivity(context, interestCircle,familyIds);
                    }
                }
            });
        }

		holder.open.setTag(groupPosition+"");
		// This button uses the same login gate as child rows. Non-type-1 users reach
		// SelectPaymentActivityGD with only the bean, without a family id or "open" flag.
		holder.open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(role==null||role.getUserId()==112){
					sendMessage("user_register", "2", 1, "2",
							"1");
					CountUtil.onEvent(context,"user_register");
					Intent intent = new Intent(context,QuickLoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("type", 3);
					intent.putExtras(bundle);
					context.startActivity(intent);
					return ;
				}
				if(BaseApplication.getRole().getUserType() == 1){
					gotoOpenBusiness(interestCircle,familyIds);
				}else{
					//家长版   开通跳新流程
							Intent intent = new Intent(context, SelectPaymentActivityGD.class);
						    intent.putExtra("bean", interestCircle.getBusinessBean());
							context.startActivity(intent);
                    
                }
			}});
        
		return convertView;
	}

    /**
     * Walks every group: the clicked one flips its state and all others collapse. For example, if
     * group 2 is open and group 0 is clicked, 0 expands and 2 collapses; clicking 0 again leaves
     * none open.
     */
    private void expandList(int groupPosition) {
        for(int i=0;i<list.size();i++){
            if(i==groupPosition){
            	if(mNoScrollExpandListView.isGroupExpanded(i)){
            		mNoScrollExpandListView.collapseGroup(i);
            	}else{
            		mNoScrollExpandListView.expandGroup(i);
            	}
            }else{
            	mNoScrollExpandListView.collapseGroup(i);
               
            }
        }
    }

    public final class GroupHolder{
		  LinearLayout ll_not_open;
		  ImageView circleIcon;       
		  TextView circleTitle;
		  TextView circleDesc;
		  TextView circleMan; 
		  TextView TcTv;
		  TextView openTv;
		  Button open;
	  }

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	 /**
	  * Builds a confirmation message and shows a dialog offering two opening modes. Both modes
	  * send the same batch request, with mode 0 for SMS confirmation and 1 for a verification
	  * code. familyIds must be non-null because its size is read directly.
	  */
	 public void gotoOpenBusiness(BusinessAllList interestCircle,
			 List<Integer> familyIds) {
		    //业务名称
	        String name=interestCircle.getBusinessBean().getName();
	        String msg="";
	        // With one family, the message names the parent using the static fields of
	        // BusinessExpandListActivity. With several, it shows only the count; for three ids it
	        // reads "您将为3位家长协办开通…".
	        if(familyIds.size()==1){
	        	String parentName= "";
	        	String parentPhone="";
	        	if(onoff==1){
	        		parentName= StringReplace.endReplace(BusinessExpandListActivity.parentName);
	        		parentPhone="********";
	        	}else{
	        		parentName=BusinessExpandListActivity.parentName;
	        		parentPhone=BusinessExpandListActivity.parentPhone;
	        	}
	            msg="您将为"+parentName+"(" + parentPhone
	                    +")协办开通\"" + name+"\"。";
	        }else{
	            msg="您将为"+familyIds.size()+"位家长协办开通\"" + name+"\"。";
	        }
	        AlertDialog.Builder builder = new AlertDialog.Builder(context);
			View view = View.inflate(context, R.layout.common_dialog, null);
			//设置对话框显示的View对象
			builder.setView(view);
			// The dialog is created before the handlers are attached, because each handler must
			// capture it in order to dismiss it.
			final AlertDialog dialog =builder.create();
			//处理布局中控件的业务逻辑
			((TextView)view.findViewById(R.id.dialog_content)).setText(msg+"\n"+"若选择“短信确认开通”，系统将发送业务开通短信给家长，请及时通知家长查收并在72小时内回复“1”或“Y”或“是”，确认开通。\n"
					  +"若选择“验证码开通”，系统将发送业务开通验证码给家长，请及时将纸质通知书交给学生家长，在家长填写回执（包括验证码等信息）后尽快回收。\n");
			TextView btnSingle = (TextView)view.findViewById(R.id.btn_cancle);
			btnSingle.setText("短信确认开通");
			btnSingle.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                dialog.dismiss();
	                // The progress dialog opened here is closed at the start of onGetResult, which
	                // receives the response because the adapter is passed as the callback.
	                DialogUtil.showProgressDialog(context, "正在加载中...");
	                FoundRequestApi.getInstance().BusinessBatchOperation(context,
	                		familyIds, String.valueOf(interestCircle.getBusinessBean().getBusinessCode()), 0,
	                		BusinessExpandListAdapter.this);
	            }
	        });
			
	        TextView btnMore = (TextView) view.findViewById(R.id.btn_confirm);
	        btnMore.setText("验证码开通");
	        btnMore.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                dialog.dismiss();
	                DialogUtil.showProgressDialog(context, "正在加载中...");
	                FoundRequestApi.getInstance().BusinessBatchOperation(context,
	                		familyIds, String.valueOf(interestCircle.getBusinessBean().getBusinessCode()), 1,
	                		BusinessExpandListAdapter.this);
	            }
	        });
			
	        // Close only dismisses the dialog and sends no request.
	        View btnClose = view.findViewById(R.id.btn_close);
	        btnClose.setVisibility(View.VISIBLE);
	        btnClose.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                dialog.dismiss();
	            }
	        });
			builder.setCancelable(false);
			dialog.show();
		}

	/**
	 * Closes the loading dialog before inspecting the result. Error "50005" returns silently.
	 * Error "100871" with a body shows its "msg" field, or a generic failure if that field is
	 * absent. A null body shows the generic failure. Any other error with a body shows nothing.
	 */
	@Override
	public void onGetResult(String url, String error, JSONObject object,
			int requestType) {
        //关闭loading
        try {
            DialogUtil.closeProgressDialog();
            //处理返回的内容
            if ("50005".equals(error)) {
                return;
            }

            if (object != null && "100871".equals(error)) {
                if (object.has("msg")) {
                    ToastUtil.showToast(context,object.getString("msg"));
                }  else {
                    ToastUtil.showToast(context, "请求失败!");
                }
            } else if (object == null) {
                ToastUtil.showToast(context, "请求失败!");
            }

        } catch (Exception e) {
            // A JSONException from getString, or any other exception, is only printed, so the user
            // sees no toast in that case.
            e.printStackTrace();
        }
    }
	
	/**
	 * Sends a statistics event with fixed values 103 and "1". The boolean argument is true only
	 * when there is no role, and the reply is ignored by the empty callback.
	 */
	protected void sendMessage(String eventId,String pageCode,int bizType,String extra1,String extra2) {
		if(role==null){
			StatisticsRequestApi.getInstance().getStatisticsApi(context, true, 103, pageCode, "1", eventId, bizType, extra1, extra2,new IApiCallBack() {
				
				@Override
				public void onGetResult(String url, String error, JSONObject object, int requestType) {
				}
			});
		}else{
			StatisticsRequestApi.getInstance().getStatisticsApi(context, false, 103, pageCode, "1", eventId, bizType, extra1, extra2,new IApiCallBack() {
				
				@Override
				public void onGetResult(String url, String error, JSONObject object, int requestType) {
				}
			});
		}
		
	}

    // 其他业务索取点击进去的详情页有的不是进入cp页，此方法用于区分进入哪个页面
    protected void startActivity(Context context,BusinessAllList list, ArrayList<Integer> familyIds) {
        // User type 1 always lands on BusinessNotOpenActivity with the full id list and the parent
        // details held by BusinessExpandListActivity.
        if(BaseApplication.getRole().getUserType() == 1){
            Intent intent = new Intent(context, BusinessNotOpenActivity.class);
            intent.putExtra("bean", list);
            intent.putIntegerArrayListExtra("familyIds", familyIds);
            intent.putExtra("parentName", BusinessExpandListActivity.parentName);
            intent.putExtra("parentPhone", BusinessExpandListActivity.parentPhone);
            context.startActivity(intent);
        }else{
            // A cpId that is non-empty and not "0" opens the detail activity by action name with
            // OrderAction "ToPay". This casts the context to Activity, so the adapter needs an
            // Activity context on this path.
            if (!StringUtil.isEmpty(list.getBusinessBean().getCpId())
                    && !"0".equals(list.getBusinessBean().getCpId())){
                Bundle bundle = new Bundle();
                bundle.putString("id", list.getBusinessBean().getCpId());
                bundle.putString("OrderAction", "ToPay");
                bundle.putSerializable("bean", list.getBusinessBean());
                IntentProjectUtil.startActivityByActionName((Activity) context,IntentStaticString.GuangdongFoundDetailActivityStr, bundle);
            } else {
                // Otherwise the activity receives only the first family id and the parent details
                // from BusinessExpandListActivityGD. An empty familyIds list makes get(0) throw.
                Intent intent = new Intent(context, BusinessNotOpenActivity.class);
                intent.putExtra("bean", list);
                intent.putExtra("familyId", familyIds.get(0));
                intent.putExtra("parentName", BusinessExpandListActivityGD.parentName);
                intent.putExtra("parentPhone", BusinessExpandListActivityGD.parentPhone);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Affects only plain group rows. Child rows always open their detail page when clicked.
     */
    public void setOnClickItemGoDetailPage(boolean b){
         clickItemGoDetailPage=b;
    }

}
